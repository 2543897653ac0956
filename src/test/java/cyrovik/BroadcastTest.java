/*
 * Runs cyrovik.SendEmail end to end for product 1, process 501, against the sample data and a
 * GreenMail SMTP server, then checks the batch files, the delivered messages and their
 * attachments, the per-row sent flags, the process counters and status, and the sent and missed
 * logs. A second test gives JVMPrint a command that cannot start and expects run to return without
 * throwing.
 */
package cyrovik;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

class BroadcastTest {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

	@Test
	void sendsThePendingStatementsOfAProcessInBatches() throws Exception {
		Statement stmt = TestEnv.database();
		stmt.executeUpdate("update pxemxsrvxcnfg set prtxsrxem='" + greenMail.getSmtp().getPort() + "'");
		// a product name with a space in the log folder, and a second extra attachment
		stmt.executeUpdate("update Pxprdctxm set nmxprdt='Savings Account' where ixprdt=1");
		stmt.executeUpdate("update Pxemlxcng set nm2xflxatchxem='BackBilling.pdf', lc2xflxatchxem='stubs/backbilling/BackBilling.pdf' where ixcfgxem=11");
		TestEnv.deleteTree(TestEnv.RUN + "output");

		TestEnv.runJava("cyrovik.SendEmail", "1", "501", "G", "10-Dec-2026", "A");

		// SendEmail leaves two batch files for process 501 under 1_501.
		assertEquals(2, new File(TestEnv.RUN + "batch/EmailBroadCasting/1_501").list().length);
		// one copy per recipient: 1001, 1003 and 1003's alternate address; 1001 has none, 1002's address is refused
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(3, mails.length);
		Set<String> to = new TreeSet<String>();
		for (MimeMessage mail : mails) {
			to.add(mail.getHeader("To", ","));
			assertEquals("E-Statement November-2026", mail.getSubject());
			String whole = GreenMailUtil.getWholeMessage(mail);
			// Only Andi's message contains andi@, so every other copy is taken as CRN 1003's.
			String crn = whole.contains("andi@") ? "1001" : "1003";
			assertTrue(whole.contains("filename=" + crn + "_Nov2026.pdf"), whole);
			assertTrue(whole.contains("filename=Terms.pdf") && whole.contains("filename=BackBilling.pdf"));
			assertTrue(whole.contains("Content-ID: <logo.png>") && whole.contains("src=\"cid:logo.png\""));
			if (crn.equals("1001")) {
				assertNull(mail.getHeader("Cc"));
				assertTrue(whole.contains("Dear Andi Wijaya,</p><p>your statement for November-2026 (November-2026)"));
			}
		}
		assertEquals(Set.of("andi@example.com", "citra@example.com"), to);

		// Ordered by CRN, the flags of 1001, 1002 and 1003 read Y, N, Y, since 1002's address is
		// refused.
		assertEquals(Arrays.asList("Y", "N", "Y"),
				TestEnv.column(stmt.executeQuery("select fxsntxem from Dxprdtnxdtlsxm where ixprcs=501 order by crn")));
		assertEquals("2 0 1", TestEnv.value("select emxttl||' '||emlxttlxpnding||' '||msdxemxttl from Cxprcsxdtls where ixprcs=501"));
		assertEquals("C", TestEnv.value("select fxprcsxeml from Cxprcsxm where ixprcs=501"));

		// The path holds the product name with its space, the run date and PR_00001, the first
		// numbered folder because output/ was deleted before the run.
		String logs = TestEnv.RUN + "output/logs/Savings Account/EmailBroadCastingLogs/10-Dec-2026/PR_00001/";
		List<String> sent = Files.readAllLines(Paths.get(logs + "sendEmailIdLog.txt"));
		assertEquals(2, sent.size());
		assertTrue(String.join("\n", sent).contains("CRN: 1001 # EmailId: andi@example.com|"));
		List<String> missed = Files.readAllLines(Paths.get(logs + "Missed.txt"));
		assertEquals(1, missed.size());
		// budi.example.com has no @, and the missed line ends with the reason.
		assertTrue(missed.get(0).startsWith("CRN: 1002 # EmailId: budi.example.com|") && missed.get(0).endsWith("# Invalid Email Id"));
	}

	@Test
	void aBatchCommandThatCannotStartEndsItsThread() {
		JVMPrint jvmprint = new JVMPrint();
		// No such program exists, so starting the process fails inside run.
		jvmprint.setEmailjvminstance("no-such-program");
		assertDoesNotThrow(jvmprint::run);
	}

}
