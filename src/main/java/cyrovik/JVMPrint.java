/*
 * Starts a separate program for one product run and waits for it to finish. The command is the
 * emailjvminstance text split into words, followed by eight fixed-position arguments taken from
 * the fields. It is executed directly, without a shell, and the thread running it stays blocked
 * until the child process exits.
 */
package cyrovik;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JVMPrint implements Runnable {

    private static Logger logger = LogManager.getLogger(JVMPrint.class);
    private String batchfile = "";
    private String processid = "";
    private String productid = "";
    private String modemail = "";
    private String billDate = "";
    private String modofgeneration = "";
    private String emailjvminstance = "";
    String emailjvmcommand = "";
    private String logpath = "";
    /**
     * Holds the started child; it stays null if exec throws.
     */
    Process process = null;
    private String productName="";

    @Override
    public void run() {
        try {
            // Trimmed and split on runs of whitespace, so "java -Xmx512m -jar mail.jar" gives four
            // words; quotes are not honoured, so a path containing spaces becomes several words.
            List<String> command = new ArrayList<String>(Arrays.asList(emailjvminstance.trim().split("\\s+")));
            // The order is fixed: productid, processid, modofgeneration, billDate, modemail,
            // batchfile, logpath, productName. A field left at its empty default still passes an
            // empty argument, keeping later positions in place.
            command.addAll(Arrays.asList(productid, processid, modofgeneration, billDate, modemail, batchfile, logpath, productName));
            // The joined text is only for the log; exec receives the separate array, so no shell
            // quoting is applied.
            emailjvmcommand=String.join(" ", command);
            logger.info("emailjvmcommand:" + emailjvmcommand);
            process = Runtime.getRuntime().exec(command.toArray(new String[0]));
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        try {
            // An interrupt ends the wait early and run returns while the child may still be
            // running; the exit status is not read.
            process.waitFor();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public String getBatchfile() {
        return batchfile;
    }

    public void setBatchfile(String batchfile) {
        this.batchfile = batchfile;
    }

    public String getProcessid() {
        return processid;
    }

    public void setProcessid(String processid) {
        this.processid = processid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getModemail() {
        return modemail;
    }

    public void setModemail(String modemail) {
        this.modemail = modemail;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getModofgeneration() {
        return modofgeneration;
    }

    public void setModofgeneration(String modofgeneration) {
        this.modofgeneration = modofgeneration;
    }

    public String getEmailjvminstance() {
        return emailjvminstance;
    }

    public void setEmailjvminstance(String emailjvminstance) {
        this.emailjvminstance = emailjvminstance;
    }

    public String getLogpath() {
        return logpath;
    }

    public void setLogpath(String logpath) {
        this.logpath = logpath;
    }

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	 

}
