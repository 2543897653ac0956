/*
 * Sends one statement email for one customer record when run on a thread. The caller first fills
 * the fields through the setters, including a Session, a connected Transport and a database
 * Statement, and then starts run. run checks the address against emailValidationExpr and builds an
 * SMTPMessage with a tracking header, sender, TO and CC. It assembles a MIME body from inline text
 * or an HTML file, with placeholders replaced and images embedded, and adds the statement and up
 * to three extra files. Each outcome is recorded with a Y or N flag from updateSentFlag and a line
 * in sendEmailIdLog.txt or Missed.txt under logpath.
 */
package cyrovik;

import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is responsible for the Email sending
 *
 */
public class CyroVik implements Runnable {

    private static Logger logger = LogManager.getLogger(CyroVik.class);
    private String prdName;
    private String productid;
    private String frmEmail;
    private String toEmail;
    private String ccEmail;
    private String replyTo;
    private String emailSub;
    /**
     * Used as the SMTP envelope sender, so bounces go to this address rather than to frmEmail.
     */
    private String bounceEmailId;
    /**
     * S takes the body from emlBody and F from htmlbodyfile; any other value sends the message
     * without a body part of its own.
     */
    private String emlBodySrc;
    private String emlBody;
    private String processid;
    private String billcycledate;
    private String attachmentLoc1;
    private String attachmentFile1;
    private String attachmentLoc2;
    private String attachmentFile2;
    private String attachmentLoc3;
    private String attachmentFile3;
    /**
     * Identifies the record in the tracking header, in the sent flag update and in every log line.
     */
    private String crn;
    private String stmtName;
    private String stmtLocation;
    private String logpath;
    private String stmtdate;
    private String stmtenddate;
    private String attachmentdate;

    private String emailconfigid;
    /**
     * Placeholder tokens: index 0 is never substituted, 1 becomes custname, 2 stmtenddate, 3
     * prdName and 4 stmtdateEng.
     */
    private String[] bodyVariable;
    private Session session;
    /**
     * Used only to send; run never connects or closes it, so the caller owns its lifecycle.
     */
    private Transport transport;
    private String emailAlias;
    private String isEmailAlias;
    SMTPMessage msg = null;
    /**
     * Created fresh at the start of each run and set back to null after a send attempt.
     */
    QueryExecution queryExe = null;
    /**
     * Passed to every updateSentFlag call, whatever the outcome.
     */
    private Statement stmt = null;
    Multipart mp = null;
    /**
     * When it is non-empty, the S branch builds the whole multipart through callReplaceImage
     * instead of using the CID image scan.
     */
    private Map imagemap = null;
    private String htmlbodyfile;

    private String intial;
    private String custname;
    private String dob;
    private String imagestr;
    private String productName = "";
    /**
     * Sent as UniqueRecordID inside the X-APIHEADER header.
     */
    private String IXPRDTN = "";
    private String ccBackbillingFlPath;
    private MimeBodyPart imp1 = null;
    private String imagePath;
    /**
     * Passed to maskCCardNo to rename the statement attachment when productid is 2.
     */
    private String emlAttchMskingLogic;
    /**
     * Applied with String.matches, so the whole address must match the pattern, not just part of
     * it.
     */
    private String emailValidationExpr;

//	Numeric bill date
    private String stmtdateEng;

    @Override
    public void run() {
        try {
            logger.info("CRN:" + crn + " And Email:" + toEmail);
            queryExe = new QueryExecution();
            // A failed match skips building the message and goes to the final else, which marks
            // the record N with the reason Invalid Email Id.
            if (toEmail.matches(emailValidationExpr)) {
                msg = new SMTPMessage(session);
                msg.setSubject(emailSub);
                // Example: crn C1, processid 9 and IXPRDTN R5 give
                // Unique==>E-Statement#UniqueStatementName==>C1#UniqueProcessID==>9#UniqueRecordID==>R5.
                msg.setHeader("X-APIHEADER", "Unique==>E-Statement#UniqueStatementName==>" + crn + "#UniqueProcessID==>" + processid + "#UniqueRecordID==>" + IXPRDTN);
                // The comparison ignores case, so Yes or YES also attach emailAlias as the display
                // name.
                if (isEmailAlias.equalsIgnoreCase("yes")) {
                    msg.setFrom(new InternetAddress(frmEmail, emailAlias));
                } else {
                    msg.setFrom(new InternetAddress(frmEmail, null));
                }
                // Parsed with strict checking off; if the TO address still cannot be parsed, the
                // record is marked N, logged to Missed.txt and run returns with nothing sent.
                try{
                    msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmail, false));
                }catch(Exception e){
                    queryExe.updateSentFlag(crn, processid, "N", stmt);
                    queryExe.logCreated(logpath + "/Missed.txt", "CRN: " + crn + " # EmailId: " + toEmail + "|" + new java.util.Date(), " # " + e.getMessage());
                    e.printStackTrace();
                    return;
                }
                try {
                    // CC is set only when it is non-blank and not the literal text null; a CC that
                    // fails to parse is only logged, and the email still goes to TO alone.
                    if (ccEmail != null && !ccEmail.trim().equalsIgnoreCase("") && !ccEmail.equalsIgnoreCase("null")) {
                        msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(ccEmail, false));
                    } else {
                        // Clearing it turns a blank value or the literal null into an empty string
                        // for later reads of ccEmail.
                        ccEmail = "";
                    }

                } catch (Exception e) {
                    logger.error("Exception while assign customer secondary emailid:" + ccEmail + " ::" + e.getMessage());
                }
                msg.setEnvelopeFrom(bounceEmailId);
                // Starts as an empty mixed multipart; the helper calls below may return a
                // different object, so mp is always reassigned from their results.
                mp = new MimeMultipart("mixed");
                String hiddenVar = "";
                String str = "";
                // Hidden marker placed before the body; for example prdName Card, billcycledate 15
                // and productid 2 give <div val= 'Product-Card-15-2'></div>.
                hiddenVar = "<div val= 'Product" + "-" + prdName + "-"+billcycledate+"-" + productid +"'></div>";
                ArrayList<String> imageList = new ArrayList<String>();
                if (emlBodySrc.equalsIgnoreCase("S")) {
                    hiddenVar = hiddenVar+emlBody;
                    str = hiddenVar;
                    // String.replace swaps every literal occurrence. For example, tokens {x,
                    // #NAME#, #END#} replace #NAME# with custname and #END# with stmtenddate,
                    // while the product and date tokens are left alone because the array is too
                    // short.
                    if (bodyVariable.length > 0) {
                        if (bodyVariable.length > 1) str = str.replace(bodyVariable[1], custname);
                        if (bodyVariable.length > 2) str = str.replace(bodyVariable[2], stmtenddate);
                        if (bodyVariable.length > 3) str = str.replace(bodyVariable[3], prdName);
                        
//                      Bill date in body
                        if (bodyVariable.length > 4) str = str.replace(bodyVariable[4], stmtdateEng);
                    }
                    // This path discards the mixed multipart made above and ignores imageList.
                    if (null != imagemap && imagemap.size() > 0) {
                        mp = queryExe.callReplaceImage(str, imagemap, new MimeMultipart(), new MimeBodyPart());
                    } else {

                        MimeBodyPart mbp1 = null;
                        mbp1 = new MimeBodyPart();
                        // imageList is empty before this call and only read after it, so the image
                        // names to embed come from handleEmailBodyCIDImage.
                        mp = queryExe.handleEmailBodyCIDImage(str, mbp1, mp, imageList);
                        for (String imageName : imageList) {
                            // Each image is looked up under imagePath, and a missing file is only
                            // logged. Its content ID is the file name in angle brackets, so a cid:
                            // reference to that name in the body resolves to it.
                            String image = imagePath + "/" + imageName;
                            File f = new File(image);

                            if (f.exists()) {
                                // imp1 is a field reused across images; each iteration replaces it
                                // with a new part before adding it to mp.
                                imp1 = new MimeBodyPart();
                                DataSource source = new FileDataSource(f);
                                imp1.setDataHandler(new DataHandler(source));
                                imp1.setFileName(f.getName());
                                imp1.setContentID("<" + f.getName() + ">");
                                imp1.setDisposition(MimeBodyPart.INLINE);
                                mp.addBodyPart(imp1);
                            } else {
                                logger.info("Image does not exist:" + image);
                            }
                        }

                    }
                } else if (getEmlBodySrc().equalsIgnoreCase("F")) {
                    // This branch applies the same substitutions but never reads imagemap, and it
                    // attaches images with attachFile instead of a FileDataSource.
                    String htmlstr = queryExe.getHtmlBodyFromFile(htmlbodyfile);
                    hiddenVar = hiddenVar+htmlstr;
                    str = hiddenVar;
                    if (bodyVariable.length > 0) {
                        if (bodyVariable.length > 1) str = str.replace(bodyVariable[1], custname);
                        if (bodyVariable.length > 2) str = str.replace(bodyVariable[2], stmtenddate);
                        if (bodyVariable.length > 3) str = str.replace(bodyVariable[3], prdName);
                        
//                      Bill date in body
                        if (bodyVariable.length > 4) str = str.replace(bodyVariable[4], stmtdateEng);
                    }

                    MimeBodyPart mbp1 = null;
                    mbp1 = new MimeBodyPart();
                    mp = queryExe.handleEmailBodyCIDImage(str, mbp1, mp, imageList);
                    for (String imageName : imageList) {
                        String image = imagePath + "/" + imageName;
                        File f = new File(image);
                        if (f.exists()) {
                            imp1 = new MimeBodyPart();
                            imp1.attachFile(f);
                            imp1.setContentID("<" + f.getName() + ">");
                            imp1.setDisposition(MimeBodyPart.INLINE);
                            mp.addBodyPart(imp1);
                        } else {
                            logger.info("Image does not exist:" + image);
                        }
                    }
                }
                // The statement and the extra files are added only when both stmtLocation and
                // stmtName are non-empty; otherwise the email carries just the body.
                String stmtpath = stmtLocation + "/" + stmtName;
                if (stmtLocation != null && !stmtLocation.equals("") && stmtName != null && !stmtName.equals("")) {
                    logger.info(stmtName + " ==== " + stmtpath + " ==== " + productid);
                    if (productid.equals("2")) {
                        // Only the text before the first dot is masked, and .pdf is appended, so
                        // 1234.5678.pdf keeps only 1234; stmtpath still points at the unmasked
                        // file on disk.
                        String maskedFileName = queryExe.maskCCardNo(stmtName.split("[.]")[0], emlAttchMskingLogic);
                        maskedFileName = maskedFileName + ".pdf";
                        logger.info("attachment name masked=" + maskedFileName);
                        // This overload also receives billcycledate and crn, unlike the calls for
                        // the extra files below.
                        mp = queryExe.getMultiPartDataAttachFile(maskedFileName, stmtpath, mp, billcycledate, crn);
                        // The extra file is added only for productid 2 and only when its path is
                        // non-empty.
                        if (ccBackbillingFlPath != null && ccBackbillingFlPath.length() > 0) {
                            mp = queryExe.getMultiPartDataAttachExtraFile(ccBackbillingFlPath, mp);
                        }
                    } else {
                        mp = queryExe.getMultiPartDataAttachFile(stmtName, stmtpath, mp, billcycledate, crn);
                    }
                    // Each extra file is skipped when it is null or the literal text null in any
                    // case.
                    if (attachmentFile1 != null && !attachmentFile1.equalsIgnoreCase("null")) {
                        mp = queryExe.getMultiPartDataAttachFile(attachmentFile1, attachmentLoc1, mp);
                    }
                    if (attachmentFile2 != null && !attachmentFile2.equalsIgnoreCase("null")) {
                        mp = queryExe.getMultiPartDataAttachFile(attachmentFile2, attachmentLoc2, mp);
                    }
                    if (attachmentFile3 != null && !attachmentFile3.equalsIgnoreCase("null")) {
                        mp = queryExe.getMultiPartDataAttachFile(attachmentFile3, attachmentLoc3, mp);
                    }
                }

                // A null mp means a helper call returned nothing, which is recorded as an
                // attaching error instead of a send.
                if (mp != null) {
                    msg.setContent(mp);
                    try {
                        // getAllRecipients covers TO and CC; any send failure marks the record N
                        // and logs the exception message to Missed.txt.
                        transport.sendMessage(msg, msg.getAllRecipients());
                        // The Y flag is written only after sendMessage returns without throwing.
                        queryExe.updateSentFlag(crn, processid, "Y", stmt);
                        queryExe.logCreated(logpath + "/sendEmailIdLog.txt", "CRN: " + crn + " # EmailId: " + toEmail + "|" + new java.util.Date(), "");
                        logger.info("Email Sent Successfully");
                    } catch (Exception e) {
                        queryExe.updateSentFlag(crn, processid, "N", stmt);
                        queryExe.logCreated(logpath + "/Missed.txt", "CRN: " + crn + " # EmailId: " + toEmail + "|" + new java.util.Date(), " # " + e.getMessage());
                        e.printStackTrace();

                    } finally {
                        // Runs after both success and failure of the send, but not on the earlier
                        // exits that return or fall into the else branches.
                        queryExe = null;
                    }
                } else {
                    logger.info("Can not send an email, Multipart", mp);
                    queryExe.updateSentFlag(crn, processid, "N", stmt);
                    queryExe.logCreated(logpath + "/Missed.txt", "CRN: " + crn + " # EmailId: " + toEmail + "|" + new java.util.Date(), " # Error while attaching the file");

                }
            } else {
                // An invalid address still gets an N flag, so the record reflects the attempt.
                queryExe.updateSentFlag(crn, processid, "N", stmt);
                queryExe.logCreated(logpath + "/Missed.txt", "CRN: " + crn + " # EmailId: " + toEmail + "|" + new java.util.Date(), " # Invalid Email Id");
            }
        } catch (Exception e) {
            // Any other exception, such as one from building the message or reading the HTML file,
            // is only logged here; this catch does not update the sent flag.
            logger.error("Exeption while email sending...." + e.getMessage());
            e.printStackTrace();
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCcBackbillingFlPath() {
        return ccBackbillingFlPath;
    }

    public void setCcBackbillingFlPath(String ccBackbillingFlPath) {
        this.ccBackbillingFlPath = ccBackbillingFlPath;
    }

 

    public String getStmtenddate() {
        return stmtenddate;
    }

    public void setStmtenddate(String stmtenddate) {
        this.stmtenddate = stmtenddate;
    }

    public String getIXPRDTN() {
        return IXPRDTN;
    }

    public void setIXPRDTN(String IXPRDTN) {
        this.IXPRDTN = IXPRDTN;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAttachmentdate() {
        return attachmentdate;
    }

    public void setAttachmentdate(String attachmentdate) {
        this.attachmentdate = attachmentdate;
    }

    public String getIsEmailAlias() {
        return isEmailAlias;
    }

    public void setIsEmailAlias(String isEmailAlias) {
        this.isEmailAlias = isEmailAlias;
    }

    public String getEmlAttchMskingLogic() {
        return emlAttchMskingLogic;
    }

    public void setEmlAttchMskingLogic(String emlAttchMskingLogic) {
        this.emlAttchMskingLogic = emlAttchMskingLogic;
    }

    public String getEmailValidationExpr() {
        return emailValidationExpr;
    }

    /**
     * Must be set before run, because the address is matched against it first.
     */
    public void setEmailValidationExpr(String emailValidationExpr) {
        this.emailValidationExpr = emailValidationExpr;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getEmailSub() {
        return emailSub;
    }

    public void setEmailSub(String emailSub) {
        this.emailSub = emailSub;
    }

    public String getBounceEmailId() {
        return bounceEmailId;
    }

    public void setBounceEmailId(String bounceEmailId) {
        this.bounceEmailId = bounceEmailId;
    }

    public String getEmlBodySrc() {
        return emlBodySrc;
    }

    public void setEmlBodySrc(String emlBodySrc) {
        this.emlBodySrc = emlBodySrc;
    }

    public String getEmlBody() {
        return emlBody;
    }

    public void setEmlBody(String emlBody) {
        this.emlBody = emlBody;
    }

    public String getAttachmentLoc1() {
        return attachmentLoc1;
    }

    public void setAttachmentLoc1(String attachmentLoc1) {
        this.attachmentLoc1 = attachmentLoc1;
    }

    public String getAttachmentFile1() {
        return attachmentFile1;
    }

    public void setAttachmentFile1(String attachmentFile1) {
        this.attachmentFile1 = attachmentFile1;
    }

    public String getAttachmentLoc2() {
        return attachmentLoc2;
    }

    public void setAttachmentLoc2(String attachmentLoc2) {
        this.attachmentLoc2 = attachmentLoc2;
    }

    public String getAttachmentFile2() {
        return attachmentFile2;
    }

    public void setAttachmentFile2(String attachmentFile2) {
        this.attachmentFile2 = attachmentFile2;
    }

    public String getAttachmentLoc3() {
        return attachmentLoc3;
    }

    public void setAttachmentLoc3(String attachmentLoc3) {
        this.attachmentLoc3 = attachmentLoc3;
    }

    public String getAttachmentFile3() {
        return attachmentFile3;
    }

    public void setAttachmentFile3(String attachmentFile3) {
        this.attachmentFile3 = attachmentFile3;
    }

    public String getCrn() {
        return crn;
    }

    public void setCrn(String crn) {
        this.crn = crn;
    }

    public String getStmtName() {
        return stmtName;
    }

    public void setStmtName(String stmtName) {
        this.stmtName = stmtName;
    }

    public String getStmtLocation() {
        return stmtLocation;
    }

    public void setStmtLocation(String stmtLocation) {
        this.stmtLocation = stmtLocation;
    }

    public String getFrmEmail() {
        return frmEmail;
    }

    public void setFrmEmail(String frmEmail) {
        this.frmEmail = frmEmail;
    }

    public String getToEmail() {
        return toEmail;
    }

    public void setToEmail(String toEmail) {
        this.toEmail = toEmail;
    }

    public String getCcEmail() {
        return ccEmail;
    }

    public void setCcEmail(String ccEmail) {
        this.ccEmail = ccEmail;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Transport getTransport() {
        return transport;
    }

    /**
     * Must already be connected, because run calls sendMessage on it directly.
     */
    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getBillcycledate() {
        return billcycledate;
    }

    public void setBillcycledate(String billcycledate) {
        this.billcycledate = billcycledate;
    }

    public String getEmailconfigid() {
        return emailconfigid;
    }

    public void setEmailconfigid(String emailconfigid) {
        this.emailconfigid = emailconfigid;
    }

    public String getProcessid() {
        return processid;
    }

    public void setProcessid(String processid) {
        this.processid = processid;
    }

    public String getEmailAlias() {
        return emailAlias;
    }

    public void setEmailAlias(String emailAlias) {
        this.emailAlias = emailAlias;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String[] getBodyVariable() {
        return bodyVariable;
    }

    /**
     * Its length is read in both body branches, so it must be non-null when emlBodySrc is S or F.
     */
    public void setBodyVariable(String[] bodyVariable) {
        this.bodyVariable = bodyVariable;
    }

    public Statement getStmt() {
        return stmt;
    }

    public void setStmt(Statement stmt) {
        this.stmt = stmt;
    }

    public Map getImagemap() {
        return imagemap;
    }

    /**
     * Only the S branch reads it; a null or empty map selects the CID image path.
     */
    public void setImagemap(Map imagemap) {
        this.imagemap = imagemap;
    }

    public String getLogpath() {
        return logpath;
    }

    public void setLogpath(String logpath) {
        this.logpath = logpath;
    }

    public String getIntial() {
        return intial;
    }

    public void setIntial(String intial) {
        this.intial = intial;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getHtmlbodyfile() {
        return htmlbodyfile;
    }

    /**
     * Read through getHtmlBodyFromFile only when emlBodySrc is F.
     */
    public void setHtmlbodyfile(String htmlbodyfile) {
        this.htmlbodyfile = htmlbodyfile;
    }

    public String getImagestr() {
        return imagestr;
    }

    public void setImagestr(String imagestr) {
        this.imagestr = imagestr;
    }

    public String getStmtdate() {
        return stmtdate;
    }

    public void setStmtdate(String stmtdate) {
        this.stmtdate = stmtdate;
    }

    public String getStmtdateEng() {
        return stmtdateEng;
    }

    /**
     * Fills the token at bodyVariable index 4 in the body.
     */
    public void setStmtdateEng(String stmtdateEng) {
        this.stmtdateEng = stmtdateEng;
    }

}
