/*
 * Drives EmailSend.RunInstance in a child JVM over a batch file the test writes, with GreenMail as
 * the SMTP server. Each test rebuilds the database, points the server rows at GreenMail through
 * serverRow, runs one batch with runBatch, then reads the outcome from GreenMail's inbox, the
 * database flags and counters, and files under TestEnv.RUN. Settings overrides are put back in a
 * finally block so later tests see the defaults.
 */
package EmailSend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import cyrovik.TestEnv;
import jakarta.mail.internet.MimeMessage;

class RunInstanceTest {

	/**
	 * The server accepts only the login estatement/estatement, so a run authenticates only when
	 * serverRow has written that password.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("estatement", "estatement"));

	private Statement stmt;

	/** Runs one batch of the given lines, in the layout SendEmail writes. */
	private void runBatch(String productid, String processid, String productName, String... lines) throws Exception {
		// For the card test this gives target/test-run/2_502_1.batch, which a later run of the
		// same product and process overwrites.
		String batch = TestEnv.RUN + productid + "_" + processid + "_1.batch";
		Files.createDirectories(Paths.get(TestEnv.RUN));
		Files.write(Paths.get(batch), Arrays.asList(lines));
		// The child's output goes to programs.out, so results show only through mail, database and
		// files; TestEnv.RUN is also the folder where the third test reads Missed.txt.
		TestEnv.runJava("EmailSend.RunInstance", productid, processid, "G", "10-Dec-2026", "A", batch, TestEnv.RUN, productName);
	}

	private void serverRow(String password) throws Exception {
		// Without a where clause this writes every row of pxemxsrvxcnfg.
		stmt.executeUpdate("update pxemxsrvxcnfg set prtxsrxem='" + greenMail.getSmtp().getPort() + "', wdxpsrxem='" + password + "'");
	}

	@Test
	void sendsACardStatementWithBodyFromFileMaskedNameCardNameAndBackBilling() throws Exception {
		stmt = TestEnv.database();
		serverRow("estatement");

		// A 16-digit CRN makes the attachment name masked, 4423XXXXXXXX4567.pdf, as asserted
		// below.
		runBatch("2", "502", "CreditCard", "4423567890894567#dewi@example.com#null#30-Nov-2026#4423567890894567.pdf#stubs/statements#21#Email"
				+ "#Dewi Anggraini#01-Nov-2026#4#Nov-2026");

		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("Tagihan Kartu Kredit November-2026", mails[0].getSubject());
		String whole = GreenMailUtil.getWholeMessage(mails[0]);
		assertTrue(whole.contains("<p>Dear Dewi Anggraini,</p><p>Your Platinum Card statement for November-2026 (November-2026)"), whole);
		assertTrue(whole.contains("<img src=\"cid:logo.png\" alt=\"Bank\">") && whole.contains("Content-ID: <logo.png>"));
		assertTrue(whole.contains("filename=4423XXXXXXXX4567.pdf") && !whole.contains("filename=4423567890894567"));
		assertTrue(whole.contains("filename=BackBilling.pdf"));
		assertEquals("Y", TestEnv.value("select fxsntxem from Dxprdtnxdtlsxm where crn='4423567890894567'"));
		assertEquals("1", TestEnv.value("select emxttl from Cxprcsxdtls where ixprcs=502"));
	}

	@Test
	void authenticatesWithTheServerRowsUserAndPassword() throws Exception {
		stmt = TestEnv.database();
		String line = "1001#andi@example.com#null#30-Nov-2026#1001_Nov2026.pdf#stubs/statements#11#Email#Andi Wijaya#01-Nov-2026#1#Nov-2026";
		TestEnv.installSettings("ISAUTHENTICATEREQUIRED=YES");
		try {
			serverRow("wrong");
			runBatch("1", "501", "SavingsAccount", line);
			// With the wrong password nothing is delivered and the flag stays NULL rather than N.
			assertEquals(0, greenMail.getReceivedMessages().length);
			assertNull(TestEnv.value("select fxsntxem from Dxprdtnxdtlsxm where crn='1001'"));

			serverRow("estatement");
			runBatch("1", "501", "SavingsAccount", line);
			assertEquals(1, greenMail.getReceivedMessages().length);
			assertEquals("Y", TestEnv.value("select fxsntxem from Dxprdtnxdtlsxm where crn='1001'"));
		} finally {
			// With no overrides the file is rewritten from the project file and the defaults,
			// dropping ISAUTHENTICATEREQUIRED=YES.
			TestEnv.installSettings();
		}
	}

	@Test
	void aLineThatFailsIsMissedAndTheRestOfTheBatchIsSentWithTheConfiguredPlaceholders() throws Exception {
		stmt = TestEnv.database();
		serverRow("estatement");
		// Deleted first so the check below sees only this run's missed line.
		Files.deleteIfExists(Paths.get(TestEnv.RUN + "Missed.txt"));
		// Only {CUSTNAME} and {STMTMONTH} are listed, so the sent body keeps {BILLMONTH} literally
		// where default settings put November-2026.
		TestEnv.installSettings("CUSTOMER_LST=CUSTOMER_LST,{CUSTNAME},{STMTMONTH}");
		try {
			// Andi's line differs from the working line of the test above only in its seventh
			// field, 99 instead of 11; it is the one expected to be missed while Citra's is sent.
			runBatch("1", "501", "SavingsAccount",
					"1001#andi@example.com#null#30-Nov-2026#1001_Nov2026.pdf#stubs/statements#99#Email#Andi Wijaya#01-Nov-2026#1#Nov-2026",
					"1003#citra@example.com#null#30-Nov-2026#1003_Nov2026.pdf#stubs/statements#11#Email#Citra Lestari#01-Nov-2026#3#Nov-2026");
		} finally {
			TestEnv.installSettings();
		}
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(1, mails.length);
		assertTrue(GreenMailUtil.getWholeMessage(mails[0]).contains("Dear Citra Lestari,</p><p>your statement for November-2026 ({BILLMONTH})"));
		assertEquals("N", TestEnv.value("select fxsntxem from Dxprdtnxdtlsxm where crn='1001'"));
		// One sent and one missed line leave each of the three counters of process 501 at 1.
		assertEquals("1 1 1", TestEnv.value("select emxttl||' '||emlxttlxpnding||' '||msdxemxttl from Cxprcsxdtls where ixprcs=501"));
		assertTrue(Files.readString(Paths.get(TestEnv.RUN + "Missed.txt")).startsWith("CRN: 1001 # EmailId: andi@example.com|"));
	}

}
