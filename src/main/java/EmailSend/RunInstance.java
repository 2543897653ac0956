/*
 * Sends one batch of statement emails: the program reads the database's mail-server record and its
 * subject, body and attachment setups, opens a single SMTP transport, and then turns each
 * '#'-separated line of the batch file into a CyroVik task on a fixed thread pool. All tasks share
 * that session, transport and JDBC Statement. Once the pool drains, the email reconciliation
 * update runs, resources are closed and the JVM exits. Lines that fail before submission are
 * flagged "N" and appended to Missed.txt.
 */
package EmailSend;

import DBConnection.DBConnection_2;

import Properties.ApplicationProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;

import cyrovik.CyroVik;
import cyrovik.QueryExecution;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RunInstance {

	/**
	 * Static so that the anonymous Authenticator below can read them; both are set from the server
	 * record before the session is created.
	 */
	static String username = "";
	static String password = "";
	private static Logger logger = LogManager.getLogger(RunInstance.class);

	public static void main(String[] args) throws AddressException,
			MessagingException {

		// Positional arguments; index 4 is not read, and a call with fewer than eight arguments
		// fails here, outside every try block.
		String productid = args[0];
		String processID = args[1];
		String modofgeneration = args[2];
		String billDate = args[3];
		String batchfile = args[5];
		String Logpath = args[6];
		String prdName = args[7];

		QueryExecution allqueryexec = null;
		DBConnection_2 dbconnection = null;
		ApplicationProperties props = null;

		String[] emailserverDetails = null;
		Map AllSubBodyAtt = null;
		Map crediCardName = null;
		Connection con = null;
		Statement stmt = null;

		String genMode = "";

		Session session = null;
		Properties mailProperty = null;
		String isAuthenticate="";
		Transport tr = null;

		ExecutorService pool = null;

		String DB_TYPE = "ORACLE";
		String ccbackbillingpath = "";
		String imagePath="";
		String emlAttchMskingLogic="";
		String emailAlias="";
		String isEmailAlias="";
		String emailValidationExpr="";

		try {

			props = ApplicationProperties.getInstance();
			// Creating DBConnection Object for getting Db Details
			dbconnection = new DBConnection_2();

			// Getting connection
			con = dbconnection.getConnection(props);
			stmt = con.createStatement();
			
			// The value read into DB_TYPE replaces the "ORACLE" default.
			DB_TYPE = props.getClickProperty("DB_TYPE");

			// Creating QueryExecution object for getting data from DB
			allqueryexec = new QueryExecution();
			System.out.println("processID :::" + processID);

			// Getting Email server details
			emailserverDetails = allqueryexec.GetEmailServerDetails(productid,
					stmt).split("#");

			// Getting all subject, body and attachment setup details
			AllSubBodyAtt = allqueryexec
					.getAllSubBodyAttachDetails(productid, stmt);
			
			// Only product "2" loads card names, and later only product "2" reads them, keyed by
			// the first six characters of the CRN.
			if(productid.equals("2")){
				
				crediCardName = allqueryexec.getCreditCardNames(productid, stmt);
				
			}

			if (emailserverDetails.length != 0) {

				if (modofgeneration.equalsIgnoreCase("G")) {
					genMode = "Generate";
				} else if (modofgeneration.equalsIgnoreCase("R")) {
					genMode = "Re-Generate";
				}

				isAuthenticate = props.getClickProperty("ISAUTHENTICATEREQUIRED");
				// Creating a thread pool sized by the NoOfThreads property
				pool = Executors.newFixedThreadPool(Integer.parseInt(props.getClickProperty("NoOfThreads")));

				String[] bodyvariable = props.getClickProperty("CUSTOMER_LST").split(",");

				ccbackbillingpath = props.getClickProperty("CC_BACKBILLING_FILEPATH");
				imagePath = props.getClickProperty("EMBEDDING_IMAGES_PhysicalPATH");
				// The property key has the product id appended, for example
				// EMAIL_ATTCH_NAMEMASKING2 for product "2".
				emlAttchMskingLogic = props.getClickProperty("EMAIL_ATTCH_NAMEMASKING"+productid);
				emailAlias = props.getClickProperty("EML_ALIAS");
				isEmailAlias = props.getClickProperty("IS_EML_ALIAS");
				emailValidationExpr = props.getClickProperty("EMAIL_ID_VALIDATION_EXP");
				
				username = emailserverDetails[3];
				password = emailserverDetails[4];

				logger.info("host:"+emailserverDetails[2]);
				logger.info("port:"+emailserverDetails[5]);
				logger.info("protocol:"+emailserverDetails[1]);
				logger.info("isAuthenticate:"+isAuthenticate);
				
				mailProperty = new Properties();
				// Only "YES", in any letter case, adds SMTP auth and the password Authenticator;
				// the protocol, host and port settings are the same in both branches.
				if (isAuthenticate.equalsIgnoreCase("YES")) {
					System.out.println("auth required...");
					mailProperty.put("mail.smtp.auth", "true");
					mailProperty.setProperty("mail.transport.protocol",
							emailserverDetails[1]);
					mailProperty.setProperty("mail.smtp.host",
							emailserverDetails[2]);
					mailProperty.setProperty("mail.smtp.port",
							emailserverDetails[5]);
					session = Session.getInstance(mailProperty,
							new Authenticator() {
								protected PasswordAuthentication getPasswordAuthentication() {
									return new PasswordAuthentication(username,
											password);
								}
							});
				} else {
					mailProperty.setProperty("mail.transport.protocol",
							emailserverDetails[1]);
					mailProperty.setProperty("mail.smtp.host",
							emailserverDetails[2]);
					mailProperty.setProperty("mail.smtp.port",
							emailserverDetails[5]);
					session = Session.getInstance(mailProperty);
				}
				
				// The transport is connected once here and handed to every task, so all sends of
				// the batch go over this one connection.
				tr = session.getTransport("smtp");
				logger.info("Connecting SMTP...");
				tr.connect();
				logger.info("SMTP Connected...");
				
				Map imagemap=null;

				CyroVik multithread = null;
				BufferedReader br = null;
				String line = null;

				br = new BufferedReader(new FileReader(batchfile));
				try {
					logger.info("Email Sending Started for the batch:" + batchfile);
					logger.info("..........Email Sending Started......");
					// Each line's fields by index after the '#' split: 0 CRN, 1 to-address, 2 cc,
					// 4 statement name, 5 location, 6 config id, 8 customer name, 9 statement
					// date, 10 the IXPRDTN value, 11 month text such as "Mar-YY".
					while ((line = br.readLine()) != null) {
						String[] str = line.split("#");
						try {

							multithread = new CyroVik();

							multithread.setCrn(str[0]);
							multithread.setToEmail(str[1]);
							multithread.setCcEmail(str[2]);
							multithread.setBillcycledate(billDate);
							multithread.setStmtName(str[4]);
							multithread.setStmtLocation(str[5]);
							multithread.setEmailconfigid(str[6]);
						
							// An unknown config id makes get() return null, and toString() then
							// throws, so the line goes to the catch below.
							String[] alldetails = AllSubBodyAtt.get(str[6]).toString().split("##");
						
							String stmtdateBahasa=getMonthInBahasa(str[11]);

							String stmtDateEng=getMonthInEnglish(str[11]);
							
						
						
							// Attachments are nested: a second pair is read only after the first,
							// and a third only after the second, with the file at odd indexes and
							// the location at even indexes.
							if (alldetails[1] != null) {
								multithread.setAttachmentFile1(alldetails[1]);
								multithread.setAttachmentLoc1(alldetails[2]);
								if (alldetails[3] != null) {
									multithread.setAttachmentFile2(alldetails[3]);
									multithread.setAttachmentLoc2(alldetails[4]);
									if (alldetails[5] != null) {
										multithread.setAttachmentFile3(alldetails[5]);
										multithread.setAttachmentLoc3(alldetails[6]);
									}
								}
							}

							 multithread.setFrmEmail(alldetails[7]);
							 multithread.setBounceEmailId(alldetails[8]);
							 multithread.setReplyTo(alldetails[9]);
							 multithread.setEmlBodySrc(alldetails[10]);
							 // The subject uses the translated month, so for "Mar-YY" every
							 // BILLCYCLEDATE becomes "Maret-YY".
							 multithread.setEmailSub(setDynamicSubj(alldetails[11], stmtdateBahasa));

							// Index 10 selects the body source: "S" takes the text at index 12 and
							// "F" takes the file path at index 13; any other value sets neither.
							if(alldetails[10].equalsIgnoreCase("S")){//Body From Static

								 multithread.setEmlBody(alldetails[12]);

							}  else if(alldetails[10].equalsIgnoreCase("F")){//Body From Disk

								 multithread.setHtmlbodyfile(alldetails[13]);
							}
						
						
						
							multithread.setBodyVariable(bodyvariable);
							multithread.setCustname(str[8]);
							multithread.setStmtenddate(stmtdateBahasa);
							multithread.setStmtdateEng(stmtDateEng);
							multithread.setStmtdate(str[9]);
							multithread.setIXPRDTN(str[10]);
							multithread.setLogpath(Logpath);
							multithread.setEmailAlias(emailAlias);
							multithread.setIsEmailAlias(isEmailAlias);
							multithread.setEmlAttchMskingLogic(emlAttchMskingLogic);
							multithread.setEmailValidationExpr(emailValidationExpr);
							multithread.setProcessid(processID);
							multithread.setProductid(productid);
						
						
							if(productid.equals("2")){
							
								// With a CRN starting "123456", the card entry under "123456" is
								// split on "##" and its second part becomes the product name; a
								// missing entry throws into the catch.
								multithread.setPrdName(crediCardName.get(str[0].substring(0,6)).toString().split("##")[1]);
							
							} else{
							
								multithread.setPrdName("");
							}
						
						
							multithread.setCcBackbillingFlPath(ccbackbillingpath);
							multithread.setImagePath(imagePath);
							multithread.setStmt(stmt);
							multithread.setImagemap(imagemap);
							multithread.setSession(session);
						
							// If no transport exists yet, one is opened with the host, port and
							// credentials given directly.
							if (tr == null) {

								 tr = session.getTransport("smtp");
								 tr.connect(emailserverDetails[2],Integer.parseInt(emailserverDetails[5]),username,password);
								 multithread.setTransport(tr);
							} else{
								multithread.setTransport(tr);
							}
						

							// Failures inside the running task are captured by the Future that
							// submit returns and never reach the catch below.
							pool.submit(multithread);
						} catch (Exception e) {
							// Errors while building a line mark that CRN with sent flag "N" and
							// log the CRN, address, time and message to Missed.txt, and the loop
							// then moves on to the next line.
							allqueryexec.updateSentFlag(str[0], processID, "N", stmt);
							allqueryexec.logCreated(Logpath + "/Missed.txt", "CRN: " + str[0] + " # EmailId: " + str[1] + "|" + new java.util.Date(), " # " + e.getMessage());
						}

					}
					// shutdown() lets the queued tasks finish but accepts no new ones, so it has
					// to come after the whole file has been read.
					pool.shutdown();
					if (br != null) {
						br.close();
					}

					// The loop polls with random sleeps under one second until every task is done,
					// so the reconciliation below sees the final sent flags.
					while (!pool.isTerminated()) {
						try {
							Thread.currentThread().sleep(
									new Random().nextInt(1000));
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}

					logger.info("Email Sending Completed for the batch:" + batchfile);
					allqueryexec.UpdateEmailRecon(con, processID);

					
					
				} catch (Exception e) {
					logger.error("Exception while sending data to email send:"+e);
					e.printStackTrace();
				} finally {
					if(con!=null){
						con.close();
					}
					if(stmt!=null){
						stmt.close();
					}
					if(tr!=null){
						tr.close();
					}
					
					// The exit runs after cleanup whether sending succeeded or failed, so the
					// outer catch only sees errors raised before the batch loop.
					System.exit(0);
				}
				 
			} else {
				logger.info("EmailServer Detail Are not configured. Please configure and start the email send again....");
				System.exit(0);
			}

		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Replaces every literal "BILLCYCLEDATE" in the subject, for example "Bill BILLCYCLEDATE" with
	 * "Maret-YY" gives "Bill Maret-YY".
	 */
	private static String setDynamicSubj(String emlSubject, String billmonth) {
		
		String subj = emlSubject.replace("BILLCYCLEDATE", billmonth);
		return subj;
	}

	/**
	 * Splits on '-' and maps the first part by case-insensitive substring ("MAR-YY" gives
	 * "Maret-YY"). Null, the text "null" or an unmatched month gives "". A matched month with no
	 * '-' throws ArrayIndexOutOfBoundsException, which the caller's per-line catch logs.
	 */
	private static String getMonthInBahasa(String englishMon) {
		String bahasaMon="";
		if(englishMon!=null && !englishMon.equalsIgnoreCase("null")){
		String[] engMonYear= englishMon.split("-");
		
		if(engMonYear[0].toLowerCase().contains("jan")){
			bahasaMon = "Januari"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("feb")){
			bahasaMon = "Februari"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("mar")){
			bahasaMon = "Maret"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("apr")){
			bahasaMon = "April"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("may")){
			bahasaMon = "Mei"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("jun")){
			bahasaMon = "Juni"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("jul")){
			bahasaMon = "Juli"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("aug")){
			bahasaMon = "Agustus"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("sep")){
			bahasaMon = "September"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("oct")){
			bahasaMon = "Oktober"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("nov")){
			bahasaMon = "November"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("dec")){
			bahasaMon = "Desember"+"-"+engMonYear[1];
		} 
		
		}
		return bahasaMon;
	}
	
	/**
	 * Same matching as getMonthInBahasa but with full English names, so "mar-YY" gives "March-YY".
	 * Later checks override earlier ones if a text contains more than one abbreviation.
	 */
	private static String getMonthInEnglish(String englishMon) {
		String englishMonYear="";
		
		if(englishMon!=null && !englishMon.equalsIgnoreCase("null")){
		String[] engMonYear= englishMon.split("-");
		
		if(engMonYear[0].toLowerCase().contains("jan")){
			englishMonYear = "January"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("feb")){
			englishMonYear = "February"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("mar")){
			englishMonYear = "March"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("apr")){
			englishMonYear = "April"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("may")){
			englishMonYear = "May"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("jun")){
			englishMonYear = "June"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("jul")){
			englishMonYear = "July"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("aug")){
			englishMonYear = "August"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("sep")){
			englishMonYear = "September"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("oct")){
			englishMonYear = "October"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("nov")){
			englishMonYear = "November"+"-"+engMonYear[1];
		} 
		if(engMonYear[0].toLowerCase().contains("dec")){
			englishMonYear = "December"+"-"+engMonYear[1];
		} 
		
		}
		return englishMonYear;
	}

}
