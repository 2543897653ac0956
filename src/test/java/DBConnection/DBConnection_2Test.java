/*
 * Checks DBConnection_2 against the test database: the first connection runs as the emailsend user
 * and counts the two sample rows of Cxprcsxm, a second getConnection on the same object fails with
 * "Already Connected", and after disConnect a connection opens again.
 */
package DBConnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import Properties.ApplicationProperties;
import cyrovik.TestEnv;

class DBConnection_2Test {

	@Test
	void connectsWithTheDecodedUserAndRefusesASecondConnection() throws Exception {
		TestEnv.database();
		ApplicationProperties props = ApplicationProperties.getInstance();
		DBConnection_2 db = new DBConnection_2();
		ResultSet rs = db.queryresult("select lower(current_user), count(*) from Cxprcsxm", props);
		rs.next();
		assertEquals("emailsend", rs.getString(1));
		assertEquals(2, rs.getInt(2));

		SQLException refused = assertThrows(SQLException.class, () -> db.getConnection(props));
		assertEquals("Already Connected", refused.getMessage());
		db.disConnect();
		db.getConnection(props).close();
	}

}
