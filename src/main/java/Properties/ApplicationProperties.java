/*
 * Reads one fixed properties file into a concurrent map and hands out its values by key through a
 * single shared instance created on first use. getInstance builds that instance and loads the file
 * on its first call. After that, getClickProperty reads from the map and clearProperties empties
 * it. Load failures are logged and leave the map empty.
 */
package Properties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApplicationProperties {

	private static Logger logger = LogManager
			.getLogger(ApplicationProperties.class);
	public final static String filePathSeperator = System.getProperty("file.separator");
	private static ApplicationProperties applicationProperties = null;
	private Properties properties = null;
	private ConcurrentHashMap propertyMap = null;
	private FileInputStream fis = null;
	private String file ="";
	
	private ApplicationProperties() {
		properties = new Properties();
		propertyMap = new ConcurrentHashMap();
	}

	public static ApplicationProperties getInstance() {
		if (applicationProperties == null) {
			applicationProperties = new ApplicationProperties();
			applicationProperties.loadProperties();
		}
		return applicationProperties;
	}

	public void loadProperties() {
		file = "/home/appuser/Applications/EmailSend/properties/CLICK_PSS_EML.properties";
		try { 
			fis = new FileInputStream(file);
			properties.load(fis);
			// Copying into the map lets the Properties object be cleared and dropped in the
			// finally block while the values stay available.
			propertyMap.putAll(properties);
		} catch (FileNotFoundException e) {
			logger.error("Properties file is not exist:" + file); 
			e.printStackTrace();
		} catch (IOException e) {
			logger.error("Exception while reading Properties file:" + file);  
			e.printStackTrace();
		} catch (Exception e) {
			logger.error("Exception at Properties file:" + file);  
			e.printStackTrace();
		}finally{
			properties.clear();
			properties = null;
			// Closing sits in its own try, so a stream that was never opened, or that fails to
			// close, raises nothing out of loadProperties.
			try {
				fis.close();
				fis = null;
			} catch (Exception e) {

			}
		}

	}

	public String getClickProperty(String string) {
		
		return propertyMap.get(string).toString();
	}
	
	public void clearProperties() {

		try {
			if (propertyMap.size() > 0) {
				propertyMap.clear();
			}
		} catch (Exception e) {
			System.out.println("Exception while clearing the properties....."
					+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the DRIVER value as a quick check that the file loaded.
	 */
	public static void main(String[] args) {
		ApplicationProperties ap = ApplicationProperties.getInstance();
		System.out.println("DRIVER: "+ap.getClickProperty("DRIVER"));
	}

}
