/*
 * Checks the numbered run folders that getFullPath makes in QueryExecution and
 * CreateFolderStructure, which number the same way, and that createBatchFolder either makes the
 * batch folder or empties it.
 */
package cyrovik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

class RunFolderTest {

	private static final String BASE = TestEnv.RUN + "folders/";

	@Test
	void eachRunGetsTheNextNumberedFolder() throws Exception {
		TestEnv.deleteTree(BASE);
		QueryExecution q = new QueryExecution();
		// Against an empty base the first call gives PR_00001 and the next PR_00002.
		assertEquals(new File(BASE + "logs/PR_00001").getPath(), q.getFullPath(BASE + "logs/", false));
		assertEquals(new File(BASE + "logs/PR_00002").getPath(), q.getFullPath(BASE + "logs/", false));
		CreateFolderStructure c = new CreateFolderStructure();
		assertEquals(new File(BASE + "cfs/PR_00001").getPath(), c.getFullPath(BASE + "cfs/", false));
		assertEquals(new File(BASE + "cfs/PR_00002").getPath(), c.getFullPath(BASE + "cfs/", false));
		// the next number follows the highest folder, whatever else the folder holds
		new File(BASE + "logs/PR_00001").delete();
		new File(BASE + "cfs/notes.txt").createNewFile();
		assertEquals(new File(BASE + "logs/PR_00003").getPath(), q.getFullPath(BASE + "logs/", false));
		assertEquals(new File(BASE + "cfs/PR_00003").getPath(), c.getFullPath(BASE + "cfs/", false));
	}

	@Test
	void batchFolderIsMadeOrEmptied() throws Exception {
		TestEnv.deleteTree(BASE);
		File batches = new File(BASE + "batch/1_501");
		new QueryExecution().createBatchFolder(batches.getPath());
		assertArrayEquals(new String[0], batches.list());
		new File(batches, "1_501_1.batch").createNewFile();
		// A second call on a folder holding a batch file leaves it empty.
		new QueryExecution().createBatchFolder(batches.getPath());
		assertArrayEquals(new String[0], batches.list());
	}

}
