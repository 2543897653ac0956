/*
 * Prepares what every test uses: installSettings writes the project's settings with the H2 URL and
 * run folders to the fixed path the programs read, database rebuilds schema and sample rows over
 * one shared statement, runJava starts a program in a child JVM and waits, and the other helpers
 * read results and clear folders.
 */
package cyrovik;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import DBConnection.DBConnection_2;
import Properties.ApplicationProperties;

/**
 * Settings, database and child processes of the tests: the project's settings with a database and run folders
 * under target/, installed at the fixed path the programs read (the settings found there are put back at exit).
 */
public class TestEnv {

	public static final Path SETTINGS = Paths.get("/home/appuser/Applications/EmailSend/properties/CLICK_PSS_EML.properties");
	public static final String RUN = "target/test-run/";
	/**
	 * Null until the first installSettings call; an empty array means no settings file existed, so
	 * the exit hook deletes the written file instead of restoring it.
	 */
	private static byte[] before;
	private static Statement stmt;

	public static void installSettings(String... overrides) throws Exception {
		if (before == null) {
			before = Files.exists(SETTINGS) ? Files.readAllBytes(SETTINGS) : new byte[0];
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					if (before.length > 0)
						Files.write(SETTINGS, before);
					else
						Files.delete(SETTINGS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}));
		}
		// The three defaults go first and overrides after, so an override for the same key
		// replaces the default line.
		List<String> settings = new ArrayList<String>(Arrays.asList("URL=jdbc:h2:./target/testdb/emaildb;MODE=Oracle;AUTO_SERVER=TRUE",
				"EMAILBATCHPATH=" + RUN + "batch/", "CLCK_OUTPUT_PATH=" + RUN + "output/"));
		settings.addAll(Arrays.asList(overrides));
		List<String> lines = Files.readAllLines(Paths.get("properties/CLICK_PSS_EML.properties"));
		for (String setting : settings) {
			// The key is the text before the first '=' plus '=', e.g. CUSTOMER_LST= for
			// CUSTOMER_LST=CUSTOMER_LST,{CUSTNAME},{STMTMONTH}; only lines already in the project
			// file are replaced, none are added.
			String key = setting.split("=")[0] + "=";
			lines.replaceAll(line -> line.startsWith(key) ? setting : line);
		}
		Files.createDirectories(SETTINGS.getParent());
		Files.write(SETTINGS, lines);
	}

	/** The test database made anew from the schema and the sample rows of stubs/. */
	public static Statement database() throws Exception {
		// The statement and its connection are made once and shared by all tests; the first call
		// installs the default settings before connecting.
		if (stmt == null) {
			installSettings();
			stmt = new DBConnection_2().getConnection(ApplicationProperties.getInstance()).createStatement();
		}
		// Dropping everything before the two scripts gives each test the same rows whatever
		// earlier tests changed.
		stmt.execute("DROP ALL OBJECTS");
		stmt.execute("RUNSCRIPT FROM 'src/main/resources/schema.sql'");
		stmt.execute("RUNSCRIPT FROM 'stubs/sample-data.sql'");
		return stmt;
	}

	public static List<String> column(ResultSet rs) throws Exception {
		List<String> values = new ArrayList<String>();
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	public static String value(String sql) throws Exception {
		// First column of the first row; a SQL NULL comes back as null, while an empty result
		// throws from get(0).
		return column(stmt.executeQuery(sql)).get(0);
	}

	/** Starts a program the way JVMPrint does and waits for it. */
	public static void runJava(String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("java", "-cp", "target/classes:target/lib/*", mainClass));
		command.addAll(Arrays.asList(args));
		Files.createDirectories(Paths.get(RUN));
		Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(Redirect.appendTo(new File(RUN + "programs.out"))).start();
		assertTrue(process.waitFor(180, TimeUnit.SECONDS), mainClass + " did not end");
	}

	public static void deleteTree(String folder) throws Exception {
		if (Files.exists(Paths.get(folder)))
			try (Stream<Path> paths = Files.walk(Paths.get(folder))) {
				// Reverse order visits children before their parents, so each folder is empty when
				// it is deleted.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

}
