/*
 * Opens, holds and closes one JDBC connection built from a driver class name, URL and decoded
 * credentials read from application properties. The connection lives in a field, and getConnection
 * throws while it is set, so disConnect must run before each new connection or query.
 */
package DBConnection;

import Properties.ApplicationProperties;

import com.encryption.SecurePassword;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBConnection_2 {

	private Connection con = null;
	String DRIVER = "";
	String USER = "";
	String PASSWORD = "";
	String URL = "";

	public Connection getConnection(ApplicationProperties props) throws SQLException, Exception {


		DRIVER = props.getClickProperty("DRIVER");
		USER = SecurePassword.decode(props.getClickProperty("USER"));
		PASSWORD = SecurePassword.decode(props.getClickProperty("PASSWORD"));
		URL = props.getClickProperty("URL");
		if (isebpConnect()) {
			throw new SQLException("Already Connected");
		}
		try {
			// Loading the driver class lets DriverManager find it before connecting.
			Class.forName(DRIVER).newInstance();
			con = DriverManager.getConnection(URL, USER, PASSWORD);

			return con;
		} catch (SQLException se) {

			se.printStackTrace();
			throw new SQLException(se.getMessage());

		} catch (Exception e) {

			e.printStackTrace();
			// Any failure, including a missing driver class, reaches the caller as an SQLException
			// with only the message.
			throw new SQLException(e.getMessage());
		}

	}

	public boolean isebpConnect() {

		return (con != null);
	}

	public void disConnect() throws SQLException {

		try {
			if (isebpConnect()) {
				con.close();
				// Clearing the field is what lets getConnection open a new connection.
				con = null;
			}

		} catch (SQLException se) {
			throw new SQLException(se.getMessage());
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	public ResultSet queryresult(String query, ApplicationProperties props) throws Exception{
		con = getConnection(props);
		Statement st = con.createStatement();
		ResultSet rs1 = st.executeQuery(query);
		
		// The result set needs its statement and connection open, so it must be read before
		// disConnect closes them.
		return rs1;
		
	}

}
