package jet.rptservice.util;

/**
 * Hands out the ids under which the report services keep their open report sets: unique within
 * this process, and not reused after a report set is closed.
 */
public class RptSetIdGenerator {
	private static long counter = 0;

	public static synchronized String getRptSetId() {
		counter++;
		return "rptset" + System.currentTimeMillis() + "_" + counter;
	}
}
