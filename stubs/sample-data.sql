-- Stand-in for the bank's data: loaded by stubs/start.sh into the H2 database after schema.sql.
-- Process 501: product 1 (statements of three customers, 1002 with an address that EMAIL_ID_VALIDATION_EXP refuses).
-- Process 502: product 2 (a credit card; body from stubs/body.html, masked attachment name, back-billing PDF).
INSERT INTO pxemxsrvxcnfg VALUES (1, 'GreenMail', 'smtp', '127.0.0.1', 'estatement', 'estatement', '3025');

INSERT INTO Pxprdctxm VALUES (1, 'SavingsAccount', 1);
INSERT INTO Pxprdctxm VALUES (2, 'CreditCard', 1);

INSERT INTO Pxemlxcng (ixcfgxem, ixprdt, fxsttsxem, nm1xflxatchxem, lc1xflxatchxem, adsxfrmxem, ixbncdxem, ixemxrply,
	srcxbdyxem, sbxem, bdyxem, fxflxpathxem)
VALUES (11, 1, 'A', 'Terms.pdf', 'stubs/Terms.pdf', 'estatement@bank.example', 'bounce@bank.example', 'noreply@bank.example',
	'S', 'E-Statement BILLCYCLEDATE',
	'<p>Dear {CUSTNAME},</p><p>your statement for {STMTMONTH} ({BILLMONTH}) is attached.</p><img src="images/logo.png" alt="Bank">', NULL);
INSERT INTO Pxemlxcng (ixcfgxem, ixprdt, fxsttsxem, adsxfrmxem, ixbncdxem, ixemxrply, srcxbdyxem, sbxem, fxflxpathxem)
VALUES (21, 2, 'A', 'cards@bank.example', 'bounce@bank.example', 'noreply@bank.example', 'F', 'Tagihan Kartu Kredit BILLCYCLEDATE',
	'stubs/body.html');

INSERT INTO CREDIT_CARD_MSTR_BIN VALUES ('442356', 'Platinum Card');

INSERT INTO Cxprcsxm VALUES (501, 'N');
INSERT INTO Cxprcsxm VALUES (502, 'N');
INSERT INTO Cxprcsxdtls VALUES (501, 0, 0, 0);
INSERT INTO Cxprcsxdtls VALUES (502, 0, 0, 0);

INSERT INTO DXCSTMRXDTLS VALUES (501, '1001', NULL, 'Andi Wijaya');
INSERT INTO DXCSTMRXDTLS VALUES (501, '1002', NULL, 'Budi Santoso');
INSERT INTO DXCSTMRXDTLS VALUES (501, '1003', NULL, 'Citra Lestari');
INSERT INTO DXCSTMRXDTLS VALUES (502, NULL, '4423567890894567', 'Dewi Anggraini');

INSERT INTO Dxprdtnxdtlsxm (ixprdtn, ixprcs, ixprdt, crn, ixem, ixemxalt, dxstmt, nmxstmteml, lctnxstmteml, ixcfgxem,
	flxchnlxdlvy, stxstxdt, stxenxdt, dxprcs, mdxgxgen)
VALUES (1, 501, 1, '1001', 'andi@example.com', NULL, '30-Nov-2026', '1001_Nov2026.pdf', 'stubs/statements', 11,
	'Email', '01-Nov-2026', '30-Nov-2026', '10-Dec-2026', 'G');
INSERT INTO Dxprdtnxdtlsxm (ixprdtn, ixprcs, ixprdt, crn, ixem, ixemxalt, dxstmt, nmxstmteml, lctnxstmteml, ixcfgxem,
	flxchnlxdlvy, stxstxdt, stxenxdt, dxprcs, mdxgxgen)
VALUES (2, 501, 1, '1002', 'budi.example.com', NULL, '30-Nov-2026', '1002_Nov2026.pdf', 'stubs/statements', 11,
	'Email', '01-Nov-2026', '30-Nov-2026', '10-Dec-2026', 'G');
INSERT INTO Dxprdtnxdtlsxm (ixprdtn, ixprcs, ixprdt, crn, ixem, ixemxalt, dxstmt, nmxstmteml, lctnxstmteml, ixcfgxem,
	flxchnlxdlvy, stxstxdt, stxenxdt, dxprcs, mdxgxgen)
VALUES (3, 501, 1, '1003', 'citra@example.com', 'citra.office@example.com', '30-Nov-2026', '1003_Nov2026.pdf',
	'stubs/statements', 11, 'Email', '01-Nov-2026', '30-Nov-2026', '10-Dec-2026', 'G');
INSERT INTO Dxprdtnxdtlsxm (ixprdtn, ixprcs, ixprdt, crn, ixem, ixemxalt, dxstmt, nmxstmteml, lctnxstmteml, ixcfgxem,
	flxchnlxdlvy, stxstxdt, stxenxdt, dxprcs, mdxgxgen)
VALUES (4, 502, 2, '4423567890894567', 'dewi@example.com', NULL, '30-Nov-2026', '4423567890894567.pdf',
	'stubs/statements', 21, 'Email', '01-Nov-2026', '30-Nov-2026', '10-Dec-2026', 'G');
