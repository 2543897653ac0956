/*
 * Runs small main methods and QueryExecution.maskCCardNo, capturing standard output to compare
 * what they print.
 */
package cyrovik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import Properties.ApplicationProperties;
import Util.EnumTest;

class SmallProgramsTest {

	private static String output(Executable main) throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.execute();
		} finally {
			// System.out is restored even when main throws, so later tests print normally.
			System.setOut(out);
		}
		return printed.toString().trim();
	}

	@Test
	void enumTestPrintsTheBahasaMonthsInOrder() throws Throwable {
		// Splits on any line break; each line reads like "month of JANUARY is: Januari", and the
		// text after " is: " is compared.
		String[] lines = output(() -> EnumTest.main(new String[0])).split("\\R");
		assertEquals(Arrays.asList("Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober",
				"November", "Desember"), Arrays.stream(lines).map(line -> line.split(" is: ")[1]).toList());
		assertEquals("month of JANUARY is: Januari", lines[0]);
	}

	@Test
	void cardNumbersAreMaskedByEachRange() throws Throwable {
		assertEquals("4423XXXXXXXX4567", output(() -> QueryExecution.main(new String[0])));
		// Ranges are inclusive positions: "0-1,4-6" masks 44 and 567 of 4423567890894567, giving
		// XX23XXX890894567; "4-11" masks eight digits.
		assertEquals("XX23XXX890894567", new QueryExecution().maskCCardNo("4423567890894567", "0-1,4-6"));
		assertEquals("4111XXXXXXXX1111", new QueryExecution().maskCCardNo("4111111111111111", "4-11"));
	}

	@Test
	void applicationPropertiesPrintsTheInstalledDriver() throws Throwable {
		TestEnv.installSettings();
		assertEquals("DRIVER: org.h2.Driver", output(() -> ApplicationProperties.main(new String[0])));
	}

}
