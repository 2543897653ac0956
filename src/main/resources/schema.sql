CREATE TABLE pxemxsrvxcnfg (
	ixsrxem NUMBER PRIMARY KEY,
	nmxsrxem VARCHAR2(100),
	typxsrxem VARCHAR2(20),
	hstxsrxem VARCHAR2(100),
	nmuxsrxem VARCHAR2(100),
	wdxpsrxem VARCHAR2(100),
	prtxsrxem VARCHAR2(10)
);

CREATE TABLE Pxprdctxm (
	ixprdt NUMBER PRIMARY KEY,
	nmxprdt VARCHAR2(100),
	srvxrlyxsmtp NUMBER
);

CREATE TABLE Pxemlxcng (
	ixcfgxem NUMBER PRIMARY KEY,
	ixprdt NUMBER,
	fxsttsxem VARCHAR2(1),
	nm1xflxatchxem VARCHAR2(200),
	lc1xflxatchxem VARCHAR2(500),
	nm2xflxatchxem VARCHAR2(200),
	lc2xflxatchxem VARCHAR2(500),
	nm3xflxatchxem VARCHAR2(200),
	lc3xflxatchxem VARCHAR2(500),
	adsxfrmxem VARCHAR2(200),
	ixbncdxem VARCHAR2(200),
	ixemxrply VARCHAR2(200),
	srcxbdyxem VARCHAR2(1),
	sbxem VARCHAR2(500),
	bdyxem VARCHAR2(4000),
	fxflxpathxem VARCHAR2(500)
);

CREATE TABLE CREDIT_CARD_MSTR_BIN (
	cardbin_no VARCHAR2(6) PRIMARY KEY,
	card_sub_type VARCHAR2(100)
);

CREATE TABLE Pxemlimgdtls (
	ixcfgxem NUMBER,
	imgxurl VARCHAR2(500)
);

CREATE TABLE Dxprdtnxdtlsxm (
	ixprdtn NUMBER PRIMARY KEY,
	ixprcs NUMBER,
	ixprdt NUMBER,
	crn VARCHAR2(30),
	ixem VARCHAR2(200),
	ixemxalt VARCHAR2(200),
	dxstmt VARCHAR2(20),
	nmxstmteml VARCHAR2(200),
	lctnxstmteml VARCHAR2(500),
	ixcfgxem NUMBER,
	flxchnlxdlvy VARCHAR2(50),
	stxstxdt VARCHAR2(20),
	stxenxdt VARCHAR2(20),
	dxprcs VARCHAR2(20),
	mdxgxgen VARCHAR2(1),
	mdxrxgen VARCHAR2(1),
	fxestamp VARCHAR2(1),
	sttsxestamp VARCHAR2(20),
	fxsntxem VARCHAR2(1),
	dxsntxem TIMESTAMP
);

CREATE TABLE DXCSTMRXDTLS (
	ixprcs NUMBER,
	cust_no VARCHAR2(30),
	noxacnt VARCHAR2(30),
	nmxcust VARCHAR2(200)
);

CREATE TABLE Cxprcsxm (
	ixprcs NUMBER PRIMARY KEY,
	fxprcsxeml VARCHAR2(1)
);

CREATE TABLE Cxprcsxdtls (
	ixprcs NUMBER PRIMARY KEY,
	emxttl NUMBER,
	emlxttlxpnding NUMBER,
	msdxemxttl NUMBER
);
