/*
 * Drives one email broadcast run from positional arguments. It updates the process record to
 * status "R", reads the mail server details and the batch properties, and fetches the recipient
 * rows for the bill date and mode. The rows are written as '#'-joined lines into numbered .batch
 * files of at most batchsize rows each. Each non-empty batch file then goes to a JVMPrint task on
 * a fixed thread pool. The main thread polls until the pool terminates, sets status "C", closes
 * the database resources and exits.
 */
package cyrovik;

import DBConnection.DBConnection_2;

import Properties.ApplicationProperties;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SendEmail {
	private static Logger logger = LogManager.getLogger(SendEmail.class);
	static String username = "";
	static String password = "";

	
	public static void main(String args[]) throws AddressException,
			MessagingException
	{

		String selectedCrnList = "";
		// Arguments are read by position before the try block, so a missing one throws
		// ArrayIndexOutOfBoundsException and nothing is logged or closed.
		String productid = args[0];
		String processID = args[1];
		String modofgeneration = args[2];
		String billDate = args[3];
		String modeEmail = args[4];
		logger.info("EmailSend for : " + productid + ", " + processID + "," + modofgeneration + "," + billDate + "," + modeEmail);
		
		// Only mode "S" needs a sixth argument; in every other mode an empty list is passed to the
		// record query.
		if (modeEmail.equalsIgnoreCase("S")) {
			selectedCrnList = args[5];
		}
	    QueryExecution allqueryexec = null;
		DBConnection_2 dbconnection = null;
		ApplicationProperties props = null;
		String[] emailserverDetails = null;
		Connection con =null;
		Statement stmt =null;
		String Logpath ="";
		ResultSet rs = null;
		ExecutorService pool = null;
		String  DB_TYPE = "ORACLE";
		String  emailBatchPath = "";
		int batchsize=100;
		String emailjvminstance="";
		String multipleinstances="";
		String prdName = "";
		BufferedWriter bw = null;
		try {
		logger.info("get the instance of app properties& db conn");
		props = ApplicationProperties.getInstance();
		dbconnection = new DBConnection_2();
		con = dbconnection.getConnection(props);
		stmt = con.createStatement();
		allqueryexec = new QueryExecution();
		allqueryexec.updateProcessMaster(con, stmt ,processID,"R");
		// The server details come back as one '#'-separated string, and element 6 becomes a folder
		// name in the log path below.
		emailserverDetails = allqueryexec.GetEmailServerDetails(productid,stmt).split("#");
		prdName = allqueryexec.getProductName(productid,stmt);
		// A missing property or a non-numeric batch size or instance count is caught here and ends
		// the JVM with exit status 0.
		try {
			emailBatchPath = props.getClickProperty("EMAILBATCHPATH") + "EmailBroadCasting/"  + productid + "_" + processID;
			
				DB_TYPE = props.getClickProperty("DB_TYPE");
			batchsize = Integer.parseInt(props.getClickProperty("EMAILBATCHSIZE"));
			emailjvminstance = props.getClickProperty("EMAILjvminstance");
			multipleinstances = props.getClickProperty("NoOfInstances");
			Logpath = props.getClickProperty("CLCK_OUTPUT_PATH")
						+ "logs/" + emailserverDetails[6]
						+ "/EmailBroadCastingLogs/" + billDate
						+ "/";
				 // The thread count, and so how many batch files are processed at once, comes from
				 // the NoOfInstances property.
				 pool = Executors.newFixedThreadPool(Integer.parseInt(multipleinstances));
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Exception while getting parameters. check all the parameters are exist or not in the "
					+ "properties file" + e.getMessage());
			System.exit(0);
		}
		if (emailserverDetails.length == 0){
			logger.info("EmailServer Detail Are not configured. Please configure and start the email send again.");
			System.exit(0);
		}
		Logpath = allqueryexec.getFullPath(Logpath, false);
		allqueryexec.createBatchFolder(emailBatchPath);
		rs = allqueryexec.gettotalEmailRecords(new Date(billDate), processID, modofgeneration, selectedCrnList, stmt,
				productid,modeEmail);

		 logger.info("batchPath : - " + emailBatchPath);
	        // split the records into batch files of batchsize lines each
	        int j=1;
	        int i=0;
	        // The first batch file is opened before any row is read, so an empty result still
	        // leaves an empty _1 file.
	        bw = new BufferedWriter(new FileWriter(emailBatchPath + "/" +  productid + "_" +
					processID + "_"+j+".batch"));
	        while(rs.next()){
	        	bw.write(rs.getString(1) + "#" + rs.getString(2) + "#" + rs.getString(3) + "#" + rs.getString(4) + "#" +
				rs.getString(5) + "#" + rs.getString(6) + "#" + rs.getString(7) + "#" + rs.getString(8) + "#" +
				rs.getString(9) + "#" + rs.getString(10) + "#" + rs.getString(11) + "#" + rs.getString(12));
	        	bw.newLine();
	        	i++;
				// With batchsize 100 and 250 rows this writes _1 and _2 with 100 lines each and _3
				// with 50. With exactly 200 rows, an empty _3 is created, and the length check
				// below skips it.
				if(i == batchsize){
					if(bw!= null)
						bw.close();
       			j++;
	        	bw = new BufferedWriter(new FileWriter(emailBatchPath + "/" + 
						productid + "_" +
						processID + "_"+j+".batch"));
				i = 0;
				}
	        }
	        if(bw!= null){
        	bw.close();
        	bw=null;
        }
	        if (rs != null){
        	rs.close();
        	rs=null;
        }
	        File folder = null;
	        File[] listfiles =null;
			if (new File(emailBatchPath).exists()) {
				folder = new File(emailBatchPath);
				listfiles = folder.listFiles();
				if (listfiles.length > 0) {
					logger.info("Submiting Data to Executor Service...");
					// Every file in the folder is checked, not just the ones written above. Only
					// non-empty regular files whose path contains ".batch" are submitted.
					for (int z = 0; z < listfiles.length; z++) {
						if (listfiles[z].isFile()
								&& listfiles[z].toString().indexOf(".batch") != -1
								&& listfiles[z].length() > 0) {
							JVMPrint jvmprint = new JVMPrint();
							jvmprint.setBatchfile(listfiles[z].getAbsolutePath());
							jvmprint.setProcessid(processID);
							jvmprint.setProductid(productid);
							jvmprint.setBillDate(billDate);
							jvmprint.setEmailjvminstance(emailjvminstance);
							jvmprint.setModemail(modeEmail);
							jvmprint.setModofgeneration(modofgeneration);
							jvmprint.setLogpath(Logpath);
							jvmprint.setProductName(prdName);
							pool.submit(jvmprint);
						}
					}
					// shutdown lets the queued tasks run but accepts no new ones. The loop then
					// waits a random 0 to 10 seconds between checks, and an interrupt is only
					// logged.
					pool.shutdown();
					while (!pool.isTerminated()) {
						try {
							Thread.currentThread().sleep(new Random().nextInt(10000));
						} catch (InterruptedException ex) {
							logger.error("Getting exception" + ex.getMessage());
							ex.printStackTrace();
						}
					}
					// If the connection was closed while the tasks ran, a new one is opened before
					// the final status update.
					if(con==null || con.isClosed()){
						con = dbconnection.getConnection(props);
					}
					allqueryexec.updateProcessMaster(con, stmt , processID,"C");
					logger.info("Email Broadcasting Completed....Please check reconcilation report.");
					allqueryexec.CloseConnection(con, stmt, rs);
					// Each branch ends the JVM explicitly once the connection is closed.
					System.exit(0);
				}else {
					logger.info("BatchFiles Are Not Exist:" + emailBatchPath);
					allqueryexec.CloseConnection(con, stmt, rs);
					System.exit(0);
				}
			}
			else {
				logger.info("BatchFiles Path Not Exist:" + emailBatchPath);
				allqueryexec.CloseConnection(con, stmt, rs);
				System.exit(0);
			}
		} catch (Exception e) {
			logger.error("Getting Exception" + e.getMessage());
			if (allqueryexec != null) {
				allqueryexec.CloseConnection(con, stmt, rs);
			}
			e.printStackTrace();
		}

	}

}
