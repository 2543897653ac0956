/*
 * Supports a batch that emails statements: it reads mail-server, template, image and recipient
 * data through JDBC, builds MIME multiparts from HTML bodies, inline images and PDF attachments,
 * and records send results back in the database. A typical flow fetches recipients with
 * gettotalEmailRecords, builds each message with callReplaceImage or handleEmailBodyCIDImage and
 * the attach helpers, then records the outcome with updateSentFlag and UpdateEmailRecon. Most
 * query methods store their cursor in the shared rs field and close it in finally, so calls on one
 * instance must not overlap. Database and mail errors are mostly logged and replaced by empty,
 * partial or null results instead of being thrown.
 */
package cyrovik;

import Properties.ApplicationProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class QueryExecution {

	/**
	 * Holds the query text for the methods that don't declare their own local sql variable; it is
	 * overwritten on every such call.
	 */
	String sql = "";
	/**
	 * Cursor shared by most query methods. Each one assigns it and, except gettotalEmailRecords,
	 * closes it in finally. A second call on the same instance therefore replaces the cursor of
	 * the first.
	 */
	ResultSet rs = null;
	private static Logger logger = LogManager.getLogger(QueryExecution.class);

	/**
	 * Returns seven server columns of the product's SMTP relay joined by "#". If several rows
	 * match, the last one wins. If no row matches or an error occurs, the result is an empty
	 * string.
	 */
	public String GetEmailServerDetails(String productid, Statement stmt) {
		String EserverDetails = "";
		PreparedStatement ps = null;
		try {
			sql = " select distinct a.NMXSRXEM,a.TYPXSRXEM,a.HSTXSRXEM,"
					+ "a.NMUXSRXEM,a.WDXPSRXEM,a.PRTXSRXEM,  b.nmxprdt from pxemxsrvxcnfg a  join Pxprdctxm b" + "  on b.srvxrlyxsmtp=a.ixsrxem where b.ixprdt=?";

			logger.info("sqL:" + sql);
			ps = stmt.getConnection().prepareStatement(sql);
			ps.setString(1, productid);
			rs = ps.executeQuery();
			while (rs.next()) {

				// Null columns become the text "null" in the joined string, because string
				// concatenation turns null into that text.
				EserverDetails = (rs.getString(1) + "#" + rs.getString(2) + "#" + rs.getString(3) + "#" + rs.getString(4) + "#" + rs.getString(5) + "#" + rs.getString(6) + "#"
						+ rs.getString(7));
			}
		} catch (Exception e) {
			logger.error("Exeption while getting emailserver configuration details...", e);
			e.printStackTrace();
		}

		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception se) {
					// Close failures are swallowed so that the value already read is still
					// returned.
					se.toString();
				}
			}
			closeStatement(ps);
		}
		return EserverDetails;

	}

	/**
	 * Maps each template config id used by the process to its non-null HTML file path. The result
	 * is an empty map when nothing matches, and holds the entries read so far if an error occurs
	 * part way through.
	 */
	public Map gethtmlFileDetails(String processid, Statement stmt) {
		String sql = "";
		Map AllhtmlDetails = null;
		PreparedStatement ps = null;
		try {
			AllhtmlDetails = new HashMap();

			sql = "select distinct c.ixcfgxem,c.FXFLXPATHXEM   from Pxemlxcng c where c.FXFLXPATHXEM is not null "
					+ "and c.ixcfgxem in (select distinct ixcfgxem from" + " Dxprdtnxdtlsxm where  ixprcs=?)";
			ps = stmt.getConnection().prepareStatement(sql);
			ps.setString(1, processid);
			rs = ps.executeQuery();

			while (rs.next()) {
				AllhtmlDetails.put(rs.getString(1), rs.getString(2));
			}

		} catch (Exception e) {
			logger.error("Exception while getting all email sub, body and attachments..." + e.getMessage());
			e.printStackTrace();
		}

		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception se) {
					se.toString();
				}
			}
			closeStatement(ps);
		}
		return AllhtmlDetails;

	}

	/**
	 * Returns the product's name, or an empty string if the product is unknown or the query fails.
	 * If several rows match, the last one wins.
	 */
	public String getProductName(String productid, Statement stmt) {
		String productName = "";
		PreparedStatement ps = null;
		try {
			sql = " select nmxprdt from Pxprdctxm where ixprdt=?";

			logger.info("sqL:" + sql);
			ps = stmt.getConnection().prepareStatement(sql);
			ps.setString(1, productid);
			rs = ps.executeQuery();
			while (rs.next()) {

				productName = rs.getString(1);
			}
		} catch (Exception e) {
			logger.error("Exeption while getting productName...");
			e.printStackTrace();
		}

		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception se) {
					se.toString();
				}
			}
			closeStatement(ps);
		}
		return productName;

	}

	/**
	 * Maps each active template config id of the product to fourteen of its columns joined by
	 * "##", starting with the id itself. Callers must therefore split on "##" and skip the first
	 * field to get the attachment names and locations, sender, reply, subject, body and file path.
	 */
	public Map getAllSubBodyAttachDetails(String productid, Statement stmt) {
		String sql = "";
		Map AllDetails = null;
		PreparedStatement ps = null;
		try {
			AllDetails = new HashMap();

			sql = "select c.ixcfgxem, c.nm1xflxatchxem, c.lc1xflxatchxem, c.nm2xflxatchxem, "
					+ " c.lc2xflxatchxem,c.nm3xflxatchxem,c.lc3xflxatchxem,c.adsxfrmxem,  c.ixbncdxem,"
					+ "c.ixemxrply,c.Srcxbdyxem,c.sbxem,c.bdyxem,c.FXFLXPATHXEM "
					+ " from Pxemlxcng c where IXPRDT=? AND FXSTTSXEM='A'";

			logger.info("sql::" + sql);
			ps = stmt.getConnection().prepareStatement(sql);
			ps.setString(1, productid);
			rs = ps.executeQuery();
			while (rs.next()) {
				AllDetails.put(rs.getString(1), rs.getString(1) + "##" + rs.getString(2) + "##" + rs.getString(3) + "##" + rs.getString(4) + "##" + rs.getString(5) + "##" + rs.getString(6)
						+ "##" + rs.getString(7) + "##" + rs.getString(8) + "##" + rs.getString(9) + "##" + rs.getString(10) + "##" + rs.getString(11) + "##" + rs.getString(12) + "##"
						+ rs.getString(13) + "##" + rs.getString(14));
			}

		} catch (Exception e) {
			logger.error("Exception while getting all email sub, body and attachments..." + e.getMessage());
			e.printStackTrace();
		}

		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception se) {
					se.toString();
				}
			}
			closeStatement(ps);
		}
		return AllDetails;

	}

	/**
	 * Maps each card BIN to "BIN##subtype", read from the whole BIN table. The statement passed in
	 * is used directly and is not closed here, so the caller keeps ownership of it.
	 */
	public Map getCreditCardNames(String productid, Statement stmt) {
		String sql = "";
		Map AllDetails = null;
		try {
			AllDetails = new HashMap();

			sql = "select CARDBIN_NO,CARD_SUB_TYPE from CREDIT_CARD_MSTR_BIN";

			logger.info("sql::" + sql);
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				AllDetails.put(rs.getString(1), rs.getString(1) + "##" + rs.getString(2));
			}

		} catch (Exception e) {
			logger.error("Exception while getting all CREDITCARD NAMES..." + e.getMessage());
			e.printStackTrace();
		}

		finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception se) {
					se.toString();
				}
			}
		}
		return AllDetails;

	}

	/**
	 * Maps image file names to local paths for every image configured for the process's templates.
	 * These keys are the names that callReplaceImage looks for in img tags.
	 */
	public Map getEmailImages(String processid, Statement stmt, ApplicationProperties props) {
		String sql = "";
		Map<String, String> map = null;
		PreparedStatement ps = null;
		try {
			sql = "select a.Imgxurl from Pxemlimgdtls a join Pxemlxcng b on a.ixcfgxem= b.ixcfgxem "
					+ " where b.ixcfgxem in  (select distinct ixcfgxem from Dxprdtnxdtlsxm where ixprcs=?)";
			map = new HashMap<String, String>();

			ps = stmt.getConnection().prepareStatement(sql);
			ps.setString(1, processid);
			rs = ps.executeQuery();

			while (rs.next()) {
				if (rs.getString(1) != null) {
					// The third "/"-separated segment is the file name: "/images/logo.png" splits
					// into "", "images" and "logo.png", so the key is "logo.png". A URL with fewer
					// segments throws, which is logged, and the entries read so far are returned.
					String dbimagename = rs.getString(1).split("[/]")[2];

					String imagepath = (props.getClickProperty("EMBEDDING_IMAGES_PhysicalPATH") + "/" + dbimagename);
					map.put(dbimagename, imagepath);

				}
			}

		} catch (Exception e) {
			logger.error("Exception while getting email imges...." + e.getMessage());
			e.printStackTrace();

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception se) {
					se.toString();
				}
			}
			closeStatement(ps);
		}

		return map;

	}

	/**
	 * Builds and runs the recipient query for one process, product and bill date. It returns the
	 * open ResultSet for the caller to read and close. The statement behind it is not closed here,
	 * because closing it would also close the result set.
	 */
	public ResultSet gettotalEmailRecords(Date billcycledate, String processID, String modeofGen, String crnList, Statement stmt, String productid, String emailstatus) {
		ArrayList custlist = null;
		String sql = "";
		// Products "1" and "4" join customer rows on CUST_NO; every other product joins them on
		// NOXACNT.
		String noxacntQuery = "e.NOXACNT";
		if (productid.equals("1") || productid.equals("4"))
			noxacntQuery = "e.CUST_NO";
		String fieldvalue = "";
		ArrayList<String> crnValues = new ArrayList<String>();
		// A list longer than five characters selects specific CRNs. The last three characters are
		// dropped before splitting on "','". For example, "C100','C200','" becomes "C100','C200",
		// which splits into C100 and C200 and yields the placeholders "?,?".
		if (crnList.length() > 5) {
			crnList = crnList.substring(0, crnList.length() - 3);
			String[] crns = crnList.split("','", -1);
			StringBuilder marks = new StringBuilder();
			for (int c = 0; c < crns.length; c++) {
				marks.append(c == 0 ? "?" : ",?");
			}
			if (modeofGen.equalsIgnoreCase("G"))
				fieldvalue = "d.mdxgxgen='" + modeofGen + "'and d.crn in (" + marks + ")";
			else if (modeofGen.equalsIgnoreCase("R"))
				fieldvalue = "d.mdxrxgen='" + modeofGen + "'and d.crn in (" + marks + ")";
			// The CRN values are queued for binding only when a G or R clause actually holds the
			// placeholders, so the count of bound values matches the count of "?" marks.
			if (!fieldvalue.equals("")) {
				for (String crn : crns) {
					crnValues.add(crn);
				}
			}
		}

		else if (emailstatus.equalsIgnoreCase("F")) {
			if (modeofGen.equalsIgnoreCase("G"))
				fieldvalue = "mdxgxgen='" + modeofGen + "' and nvl(fxsntxem,'N') in ('N','F')";
			else if (modeofGen.equalsIgnoreCase("R"))
				fieldvalue = "mdxrxgen='" + modeofGen + "'";
		} else {
			if (modeofGen.equalsIgnoreCase("G"))
				fieldvalue = "d.mdxgxgen='" + modeofGen + "'";
			else if (modeofGen.equalsIgnoreCase("R"))
				fieldvalue = "d.mdxrxgen='" + modeofGen + "'";
		}
		try {
			// ESTMP selects only e-stamped rows that are not yet sent. The other branches either
			// pass the CRN list through or restrict to unsent rows that are not e-stamped.
			if (emailstatus.equalsIgnoreCase("ESTMP")) {
				sql = "select distinct d.crn,d.Ixem,d.Ixemxalt,d.Dxstmt,d.NMXSTMTEML,"
						+ "d.LCTNXSTMTEML,d.Ixcfgxem,d.flxchnlxdlvy,e.NMXCUST,d.stxstxdt,d.IXPRDTN,TO_CHAR(TO_DATE(d.stxenxdt),'Mon-RRRR') from Dxprdtnxdtlsxm D  " + "join  DXCSTMRXDTLS e on (d.crn=" + noxacntQuery
						+ " AND d.IXPRCS=e.IXPRCS) " + "where  d.ixprcs=? and d.ixprdt=? and d.flxchnlxdlvy like '%Email%' and  " + "d.ixem is not null  and d.dxprcs='"
						+ getDDMMMDateForamt(billcycledate) + "' and " + fieldvalue + " and  " + "FXESTAMP='Y' and STTSXESTAMP='ESTAMPED' AND NVL(FXSNTXEM,'N')='N'";

			} else {
				if (crnList.length() > 5)
				{
					sql = "select distinct d.crn,d.Ixem,d.Ixemxalt,d.Dxstmt,d.NMXSTMTEML,"
							+ "d.LCTNXSTMTEML,d.Ixcfgxem,d.flxchnlxdlvy,e.NMXCUST,d.stxstxdt,d.IXPRDTN,TO_CHAR(TO_DATE(d.stxenxdt),'Mon-RRRR') from Dxprdtnxdtlsxm D  " + "join  DXCSTMRXDTLS e on (d.crn="
							+ noxacntQuery + " AND d.IXPRCS=e.IXPRCS) " + "where d.ixprcs=? and d.ixprdt=?  and d.flxchnlxdlvy like '%Email%' and " + "d.ixem is not null  and d.dxprcs='"
							+ getDDMMMDateForamt(billcycledate) + "' and  " + fieldvalue + " ";
				} else {
					sql = "select distinct d.crn,d.Ixem,d.Ixemxalt,d.Dxstmt,d.NMXSTMTEML,"
							+ "d.LCTNXSTMTEML,d.Ixcfgxem,d.flxchnlxdlvy,e.NMXCUST,d.stxstxdt,d.IXPRDTN,TO_CHAR(TO_DATE(d.stxenxdt),'Mon-RRRR') from Dxprdtnxdtlsxm D  " + "join  DXCSTMRXDTLS e on (d.crn="
							+ noxacntQuery + " AND d.IXPRCS=e.IXPRCS) " + "where d.ixprcs=? and  d.ixprdt=? and d.flxchnlxdlvy like '%Email%' and " + "d.ixem is not null  and d.dxprcs='"
							+ getDDMMMDateForamt(billcycledate) + "' and "
							+ fieldvalue + "  AND NVL(FXSNTXEM,'N')='N' and NVL(FXESTAMP,'N')='N'";
				}

			}
			logger.info("sql:" + sql);
			PreparedStatement ps = stmt.getConnection().prepareStatement(sql);
			// Placeholders are bound in the order they appear in the SQL: process id, then product
			// id, then any CRNs from the filter clause.
			int idx = 1;
			ps.setString(idx++, processID);
			ps.setString(idx++, productid);
			for (String crn : crnValues) {
				ps.setString(idx++, crn);
			}
			rs = ps.executeQuery();
		} catch (Exception e) {
			logger.error("Exception while getting total email count for deliver...");
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Formats the date as dd-MMM-yyyy with the default locale's short month name. The result is
	 * compared as text against d.dxprcs in the recipient query.
	 */
	public static String getDDMMMDateForamt(Date date) {

		String dateString = "";

		SimpleDateFormat dFormat = new SimpleDateFormat("dd-MMM-yyyy");
		dateString = dFormat.format(date);

		return dateString;
	}

	/**
	 * Reads the whole file into one string, with line breaks removed because readLine strips them
	 * and none are added back. On a read failure it returns the text read so far, or an empty
	 * string.
	 */
	public String getHtmlBodyFromFile(String filepath) {

		BufferedReader br = null;
		String finalstr = "";
		String line = "";

		try {

			br = new BufferedReader(new FileReader(filepath));

			while ((line = br.readLine()) != null) {
				finalstr = finalstr + line;

			}
			if (br != null) {
				br.close();
			}

		} catch (Exception e) {
			logger.error("gethtmlbodyfromfile exception : " + e.getMessage());
		}

		return finalstr;

	}

	/**
	 * Adds the file at fileLocation as an attachment named after that file's own name. On a
	 * MessagingException it logs the error and still returns mp.
	 */
	public Multipart getMultiPartDataAttachFile(String fileName, String fileLocation, Multipart mp) {

		try {
			MimeBodyPart attachments = new MimeBodyPart();
			DataSource source = new FileDataSource(fileLocation);
			attachments.setDataHandler(new DataHandler(source));
			attachments.setFileName(source.getName());
			mp.addBodyPart(attachments);
		}

		catch (MessagingException ex) {
			logger.error("MessagingException while attaching statement: " + ex.getMessage());
			ex.printStackTrace();
		}
		return mp;
	}

	/**
	 * Attaches the first .pdf found directly inside the folder, in the order listFiles returns
	 * them. If the folder is missing, empty or has no PDF, mp comes back unchanged. It returns
	 * null only when attaching fails.
	 */
	public Multipart getMultiPartDataAttachExtraFile(String fileLocation, Multipart mp) {
		try {
			String fileName = "";
			File f3 = null;
			MimeBodyPart extraAttachment = null;
			DataSource source = null;

			f3 = new File(fileLocation);
			File[] list = f3.listFiles();
			// attaches the first PDF found directly in the folder, if any
			if (list != null && list.length != 0) {
				for (File fl : list) {
					if (!fl.isDirectory() && fl.getName().endsWith(".pdf")) {
						fileName = fl.getName();
						break;
					}
				}

				if (!fileName.equals("")) {
					extraAttachment = new MimeBodyPart();
					source = new FileDataSource(fileLocation + File.separator + fileName);
					extraAttachment.setDataHandler(new DataHandler(source));
					extraAttachment.setFileName(fileName);
					mp.addBodyPart(extraAttachment);

				}
				return mp;
			} else
				return mp;

		}

		catch (MessagingException ex) {
			logger.error("MessagingException while attaching extra file: " + ex.getMessage());
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Rewrites img sources that name a mapped image into cid references, adds the HTML part, and
	 * then attaches the images through callReplaceImageAttachFile. With an empty map the body is
	 * added unchanged. Any exception makes the method return null.
	 */
	public MimeMultipart callReplaceImage(String htmlBody, Map prmImgMap, MimeMultipart multipart, BodyPart messageBodyPart) {
		String[] replStr = null;
		String[] alt = null;
		String result = "";

		try {
			if (!prmImgMap.isEmpty()) {
				// Each piece after the first starts with a src value. Splitting that piece on
				// "alt" separates the path from the rest of the tag.
				replStr = htmlBody.split("img src=");

				for (int i = 0; i < replStr.length; i++) {
					alt = replStr[i].split("alt");
					for (int k = 0; k < alt.length; k++) {
						if (k == 0) {
							if (!result.equals("")) {
								// The fourth "/" segment is taken as the file name, and the last
								// two characters are removed using the untrimmed length. For
								// example, "\"/x/images/logo.png\" " yields the segment
								// "logo.png\" ", which has length 10. Trimming and keeping its
								// first 8 characters gives "logo.png".
								String keypath = replStr[i].split("alt")[0].split("[/]")[3];
								keypath = keypath.trim().substring(0, keypath.length() - 2);
								if (prmImgMap.containsKey(keypath)) {
									// A mapped name becomes "cid:" plus the name before its first
									// dot, so "logo.png" becomes cid:logo. This matches the
									// Content-ID set in callReplaceImageAttachFile.
									result = result + "img src=\"cid:" + keypath.split("[.]")[0] + "\" alt";
								} else {
									result = (result + ("img src=" + replStr[i].split("alt")[0]) + " alt");
								}
							} else
								result = (result + (replStr[i].split("alt")[0]));
						} else {
							result = (result + (replStr[i].split("alt")[k]));
						}
					}
				}
				messageBodyPart.setContent(result, "text/html; charset=utf-8");
				multipart.addBodyPart(messageBodyPart);
				multipart = callReplaceImageAttachFile(result, prmImgMap, multipart);
			}// end of if
			else {
				messageBodyPart.setContent(htmlBody, "text/html; charset=utf-8");
				multipart.addBodyPart(messageBodyPart);
			}
		} catch (Exception e) {
			logger.error("exception : " + e.getMessage());
			return null;
		}

		return multipart;
	}

	/**
	 * Adds one inline part per map entry, loading the image from the mapped path. Each part gets a
	 * Content-ID made from the name before its first dot, such as <logo> for "logo.png". A failure
	 * returns null.
	 */
	public MimeMultipart callReplaceImageAttachFile(String htmlBody, Map prmImgMap, MimeMultipart multipart) {
		String[] replStr = null;
		BodyPart messageBodyPart = null;

		try {
			replStr = htmlBody.split("img src=");

			Set imgSet = prmImgMap.keySet();
			Iterator itr = imgSet.iterator();
			while (itr.hasNext()) {
				MimeBodyPart mimeBodyPart = new MimeBodyPart();
				Object imageName = itr.next();
				String imgPath = (String) prmImgMap.get(imageName);
				DataSource fds = new FileDataSource(imgPath);

				mimeBodyPart.setDataHandler(new DataHandler(fds));
				mimeBodyPart.setHeader("Content-ID", "<" + imageName.toString().split("[.]")[0] + ">");
				multipart.addBodyPart(mimeBodyPart);
			}

		} catch (Exception e) {
			logger.error("callReplaceImageAttachFile exception : " + e.getMessage());
			return null;
		}

		return multipart;

	}

	/**
	 * Returns the configured file name for the product plus ".pdf". For example, product "3" reads
	 * property EMLFILE3. The statement date is only logged.
	 */
	public String maskingNo(String stmtdate, ApplicationProperties props, String productid) {
		String emailMaskLogic = "";
		logger.info("Masking ==== " + stmtdate);

		emailMaskLogic = props.getClickProperty("EMLFILE" + productid);
		emailMaskLogic = emailMaskLogic + ".pdf";
		return emailMaskLogic;

	}

	/**
	 * Masks the first five characters (the fixed range 0-4) with X. For example, "ABCDE123"
	 * becomes "XXXXX123". A CRN shorter than five characters throws, which is logged, and the CRN
	 * is returned unchanged.
	 */
	public String maskingCRNNo(String CRN) {
		// This method is to implement Masking logic

		String emailMaskLogic = "";
		String maskStr = "";
		int startLentgh = 0;
		int endLentgh = 0;

		emailMaskLogic = "0-4";
		String[] splitLogic = emailMaskLogic.split("[,]");

		try {
			for (int count = 0; count < splitLogic.length; count++) {
				startLentgh = Integer.parseInt(splitLogic[count].split("-")[0]);
				endLentgh = Integer.parseInt(splitLogic[count].split("-")[1]);
				maskStr = "";
				for (int count1 = 0; count1 <= (endLentgh - startLentgh); count1++) {
					maskStr = (maskStr + "X");
				}
				// replaceFirst treats the matched substring as a regular expression and replaces
				// its first occurrence in the string.
				CRN = CRN.replaceFirst(CRN.substring(startLentgh, endLentgh + 1), maskStr);
			}
		} catch (Exception e) {
			logger.error("Exception while masking...." + e.getMessage());
			e.printStackTrace();
		}

		return CRN;

	}

	/**
	 * Applies each comma-separated, inclusive start-end range in turn, replacing that slice with X
	 * characters. A range that runs past the string's end throws, which is logged, and the string
	 * as masked by the earlier ranges is returned.
	 */
	public String maskCCardNo(String CRN, String maskingLogic) {
		// This method is to implement Masking logic

		String maskStr = "";
		int startLentgh = 0;
		int endLentgh = 0;

		String[] splitLogic = maskingLogic.split("[,]");

		try {
			for (int count = 0; count < splitLogic.length; count++) {
				startLentgh = Integer.parseInt(splitLogic[count].split("-")[0]);
				endLentgh = Integer.parseInt(splitLogic[count].split("-")[1]);
				maskStr = "";
				for (int count1 = 0; count1 <= (endLentgh - startLentgh); count1++) {
					maskStr = (maskStr + "X");
				}
				CRN = CRN.substring(0, startLentgh) + maskStr + CRN.substring(endLentgh + 1);
			}
		} catch (Exception e) {
			logger.error("Exception while masking...." + e.getMessage());
			e.printStackTrace();
		}

		return CRN;

	}
	
	/**
	 * Prints "4423XXXXXXXX4567": range 4-11 keeps "4423" and "4567" and replaces the eight digits
	 * in between.
	 */
	public static void main(String[] args) {
		QueryExecution que = new QueryExecution();
		System.out.println(que.maskCCardNo("4423567890894567", "4-11"));
		

	}

	/**
	 * Differs from the three-argument overload in two ways: the attachment is named with the given
	 * fileName rather than the file's own name, and a failure returns null.
	 */
	public Multipart getMultiPartDataAttachFile(String fileName, String fileLocation, Multipart mp, String billcycledate, String crn) {

		try {
			MimeBodyPart attachments = new MimeBodyPart();
			DataSource source = new FileDataSource(fileLocation);
			attachments.setDataHandler(new DataHandler(source));
			attachments.setFileName(fileName);
			mp.addBodyPart(attachments);
		}

		catch (MessagingException ex) {
			logger.error("MessagingException while attaching statement: " + ex.getMessage());
			return null;
		}
		return mp;
	}

	/**
	 * Points every non-http img source at a cid equal to its file name and adds that name to list.
	 * For example, "images/logo.png" becomes cid:logo.png. A source used in several tags is added
	 * once per tag. The rewritten body is then added to mp as the HTML part.
	 */
	public Multipart handleEmailBodyCIDImage(String emlBody, MimeBodyPart mbp1, Multipart mp, ArrayList<String> list) throws MessagingException {
		String imageSrc = null;

		Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
		Matcher m = p.matcher(emlBody);

		try {
			while (m.find()) {
				imageSrc = m.group(1);
				if (!imageSrc.startsWith("http")) {
					String imageName = imageSrc.substring(imageSrc.lastIndexOf("/") + 1, imageSrc.length());
					list.add(imageName);
					// replace changes every occurrence of that source text in the body. The
					// matcher keeps scanning the original text, so the replacements don't disturb
					// the search.
					emlBody = emlBody.replace(imageSrc, "cid:" + imageName);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mbp1.setContent(emlBody, "text/html; charset=utf-8");

		mp.addBodyPart(mbp1);

		return mp;
	}

	/**
	 * Sets the sent flag and stamps the send time for one CRN in the process. It returns the
	 * number of rows updated, or 0 if the update fails.
	 */
	public int updateSentFlag(String CRN, String processID, String mailFlag, Statement stmt) {
		String sql = "";
		int i = 0;
		PreparedStatement ps = null;
		try {
			sql = "update Dxprdtnxdtlsxm set fxsntxem = ?, dxsntxem=SYSTIMESTAMP where ixprcs = ? and crn=?";
			ps = stmt.getConnection().prepareStatement(sql);
			ps.setString(1, mailFlag);
			ps.setString(2, processID);
			ps.setString(3, CRN);
			i = ps.executeUpdate();
		} catch (Exception e) {
			logger.error("Exception while updating the mail flag..." + e.getMessage());
		} finally {
			closeStatement(ps);
		}
		return i;
	}

	/*****************************
	 * Method Name: logCreated Description: This method appends entry followed by
	 * reason as one line to the log file.
	 * 
	 * @param logpath
	 *            path of log file, entry and reason the text to write
	 * @return none
	 ******************************/

	public void logCreated(String logpath, String entry, String reason) throws Exception {
		// The file is opened before the try block, so a failure to open it propagates to the
		// caller instead of being logged.
		FileOutputStream log = null;
		PrintStream ps = null;
		log = new FileOutputStream(logpath, true);
		ps = new PrintStream(log);
		try {
			// Entry and reason are written with no separator between them, followed by a line end.
			ps.println(entry + reason);
			if (ps != null)
				ps.close();
			if (log != null)
				log.close();
		} catch (Exception e) {
			logger.error("Error Occured while creating logfile: " + e.getMessage());
		}
	}

	/**
	 * Creates the folder and any missing parents. If creation fails, the method does not report
	 * it.
	 */
	public void CreateFolder(String folderPath) {
		File Folder = null;
		logger.info("folderPath:" + folderPath);
		Folder = new File(folderPath);
		if (!Folder.exists())
			Folder.mkdirs();

	}

	/*****************************
	 * Method Name: getFullPath Description: This method is used to get full
	 * path If path is not existed then it will create the path.
	 * 
	 * @param folderPath
	 * @return PathName
	 ******************************/

	public String getFullPath(String folderPath, boolean unnumbered) throws Exception {
		// Delegates to createPath, which creates the base folder and a PR_ subfolder and returns
		// the subfolder's path.
		String path = "";

		path = createPath(folderPath, unnumbered);

		return path;
	}

	/*****************************
	 * Method Name: createPath Description: This method is used to create the
	 * given path If some of the folders in the path are not created then it will
	 * create that.
	 * 
	 * @param folderPath
	 * @return PathName
	 ******************************/
	public String createPath(String folderPath, boolean unnumbered) throws Exception {
		// Ensures folderPath exists, then creates the next numbered subfolder, such as PR_00008,
		// and returns its path without a trailing slash. When unnumbered is true, the subfolder is
		// named just "PR_" and is reused on every call.
		String path = "";
		File f = new File(folderPath);
		if (!f.exists()) {
			logger.info("folderPath:" + folderPath);
			f.mkdirs();
		}
		String count = "";
		if (unnumbered == false)
			count = getFolderCount(f.toString());

		String folderPath1 = folderPath + "/" + "PR_" + count + "/";
		File f1 = new File(folderPath1);
		if (!f1.exists()) {
			f1.mkdirs();
		}
		path = f1.toString();

		return path;
	}// end of createPath method

	/*****************************
	 * Method Name: getFolderCount Description: This method returns the highest
	 * PR_ folder number in the folder plus one, zero-padded to five digits.
	 * 
	 * @param folderPath
	 * @return counter
	 ******************************/
	public String getFolderCount(String folderPath) throws Exception {

		// The folder must exist, because listFiles returns null for a missing folder, which fails
		// here; createPath creates it first. Only names of the exact form PR_<digits> count. For
		// example, PR_00003 and PR_00007 give 7+1 = 8, padded to "00008". A name like PR_3_old is
		// ignored.
		String logPath = folderPath;
		File fileExist = new File(logPath);
		File fileList[] = fileExist.listFiles();
		String f[] = null;
		int count = 0;
		for (int i = 0; i < fileList.length; i++) {
			f = fileList[i].getName().split("_");
			if (f.length == 2 && f[0].equals("PR") && f[1].matches("[0-9]+"))
				count = Math.max(count, Integer.parseInt(f[1]));
		}

		count = count + 1;

		String counter = String.valueOf(count);
		// Numbers of five or more digits are left unpadded.
		if (counter.length() < 5) {
			String tmpVar = "";
			for (int j = 0; j <= (5 - counter.length()) - 1; j++) {
				tmpVar = tmpVar + "0";
			}
			counter = tmpVar + counter;
		}
		return counter;
	}

	/**
	 * Creates the folder, or empties it if it already exists. Subfolders that still contain files
	 * remain, because File.delete removes only empty directories.
	 */
	public void createBatchFolder(String batchfileslocation) {
		File f = new File(batchfileslocation);
		if (!f.exists()) {
			f.mkdirs();
		} else
		{
			File[] files=f.listFiles();
			for(int i=0;i<files.length;i++)
			{
				files[i].delete();	
			}
			logger.info("Existing batch files are deleted....");
		}
	}

	/**
	 * Stores the process-level email status through conn. Failures are logged and not rethrown.
	 */
	public void updateProcessMaster(Connection conn, Statement stmt, String processid, String status) {
		PreparedStatement ps = null;
		try {
			String query = "";

			query = "update Cxprcsxm set FXPRCSXEML=? where ixprcs=?";
			logger.info("query:" + query);
			ps = conn.prepareStatement(query);
			ps.setString(1, status);
			ps.setString(2, processid);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.error("Exception while updating process master for email process flag=", e);
		} finally {
			closeStatement(ps);
		}
	}

	/**
	 * Recomputes the process's email totals: rows with sent flag 'Y' as sent, null as pending, and
	 * 'N' as missed. All four placeholders take the process id. The method returns an empty string
	 * whether or not the update succeeded.
	 */
	public String UpdateEmailRecon(Connection conn, String processid) {
		try {
			String query1 = "update Cxprcsxdtls set EMXTTL=(select count(crn) from DXPRDTNXDTLSXM where "
					+ "ixprcs=? and FLXCHNLXDLVY='Email' and "
					+ " fxsntxem='Y'),EMLXTTLXPNDING=(select count(crn) from "
					+ "DXPRDTNXDTLSXM where  ixprcs=? and FLXCHNLXDLVY='Email' and "
					+ "fxsntxem is null),MSDXEMXTTL=(select count(crn) from "
					+ "DXPRDTNXDTLSXM where  ixprcs=? and FLXCHNLXDLVY='Email' and "
					+ " fxsntxem='N') " + "WHERE ixprcs=?";
			PreparedStatement stmt = conn.prepareStatement(query1);
			try {
				stmt.setString(1, processid);
				stmt.setString(2, processid);
				stmt.setString(3, processid);
				stmt.setString(4, processid);
				stmt.executeUpdate();
			} finally {
				closeStatement(stmt);
			}

		} catch (Exception e) {
			logger.error("Exception in UpdateGenerationCount .. " + e.getMessage());
		}
		return "";
	}

	/**
	 * Closes the statement if it is not null, ignoring close errors so that cleanup in finally
	 * never throws.
	 */
	private static void closeStatement(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (Exception se) {
				se.toString();
			}
		}
	}

	/**
	 * Closes in order: result set, then statement, then connection. If one close throws, the later
	 * ones are skipped.
	 */
	public void CloseConnection(Connection con, Statement stmt, ResultSet rs) {
		try {

			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
			if (con != null)
				con.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
