package jet;

import java.io.File;

/**
 * The product's environment: the report home the program runs on and the folders under it. The
 * home comes from the system property "reporthome" or from the start's argument through
 * setReportHome; every path ends with a separator, and all are null while no home is set.
 */
public class Env {

	public static String homePath;
	public static String stylePath;
	public static String helpPath;
	public static String libPath;
	public static String temporaryPath;
	public static String gisinfoPath;

	static {
		String home = System.getProperty("reporthome");
		if (home != null) {
			setReportHome(home);
		}
	}

	/** Points every path at the given report home. */
	public static void setReportHome(String home) {
		homePath = new File(home).getAbsolutePath() + File.separator;
		stylePath = homePath + "style" + File.separator;
		helpPath = homePath + "help" + File.separator;
		libPath = homePath + "lib" + File.separator;
		temporaryPath = homePath + "temp" + File.separator;
		gisinfoPath = homePath + "gisinfo" + File.separator;
	}

	/** The report home without its trailing separator, or null while none is set. */
	public static String getReportHome() {
		return homePath == null ? null : homePath.substring(0, homePath.length() - 1);
	}

	public static String getFontPath() {
		return homePath == null ? null : homePath + "font" + File.separator;
	}
}
