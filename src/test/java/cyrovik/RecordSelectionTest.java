/*
 * Checks which CRNs QueryExecution.gettotalEmailRecords selects from the sample data in each mode:
 * pending modes A and F, ESTMP, the quoted-list mode S, regeneration R, and card product 2. Each
 * test starts from a freshly loaded database, and the helper sorts the returned column so the
 * query's row order does not matter.
 */
package cyrovik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecordSelectionTest {

	private Statement stmt;

	@BeforeEach
	void load() throws Exception {
		stmt = TestEnv.database();
	}

	@SuppressWarnings("deprecation")
	private List<String> crns(String productid, String processid, String modeofGen, String mode, String crnList) throws Exception {
		// The run date is fixed at 10-Dec-2026 for every call.
		List<String> crns = TestEnv.column(new QueryExecution().gettotalEmailRecords(new Date("10-Dec-2026"), processid, modeofGen,
				crnList, stmt, productid, mode));
		Collections.sort(crns);
		return crns;
	}

	@Test
	void pendingModesLeaveOutWhatIsSentOrEStamped() throws Exception {
		assertEquals(Arrays.asList("1001", "1002", "1003"), crns("1", "501", "G", "A", ""));
		stmt.executeUpdate("update Dxprdtnxdtlsxm set fxsntxem='Y' where crn='1001'");
		stmt.executeUpdate("update Dxprdtnxdtlsxm set fxsntxem='N' where crn='1002'");
		stmt.executeUpdate("update Dxprdtnxdtlsxm set fxestamp='Y', sttsxestamp='ESTAMPED' where crn='1003'");
		assertEquals(Arrays.asList("1002"), crns("1", "501", "G", "A", ""));
		assertEquals(Arrays.asList("1002"), crns("1", "501", "G", "F", ""));
		assertEquals(Arrays.asList("1003"), crns("1", "501", "G", "ESTMP", ""));
	}

	@Test
	void selectedModeTakesTheCrnsOfItsQuotedList() throws Exception {
		// The list is passed as the inside of a quoted SQL list with a trailing "','", here for
		// 1001 and 1003.
		assertEquals(Arrays.asList("1001", "1003"), crns("1", "501", "G", "S", "1001','1003','"));
	}

	@Test
	void reGenerationAndCardProductsPickTheirOwnRows() throws Exception {
		stmt.executeUpdate("update Dxprdtnxdtlsxm set mdxrxgen='R' where crn='1003'");
		assertEquals(Arrays.asList("1003"), crns("1", "501", "R", "A", ""));
		// product 2 joins its customers on the account number
		assertEquals(Arrays.asList("4423567890894567"), crns("2", "502", "G", "A", ""));
	}

}
