package jet;

/**
 * The report environment: the paths of Env and the product's licence answers. The project holds
 * no licence key, so every question that needs the licence's terms refuses with the licence
 * error, the copy is an evaluation copy, and live and web ad hoc reporting are off.
 */
public class ReportEnv extends Env {

	/** The id of the licensed product; -1 while no licence names one. */
	public static int productid = -1;

	private static final String VERSION = "1.0";

	private static final String NO_LICENSE = "No valid license is installed.";

	public static String getVersionNumber() {
		return VERSION;
	}

	/** Refuses without a licence. */
	public static void checkEnv(Object caller, Object key, int type) {
		throw new SecurityException(NO_LICENSE);
	}

	/** The number of concurrent reports the licence allows. */
	public static int getR() {
		throw new SecurityException(NO_LICENSE);
	}

	/** The number of concurrent users the licence allows. */
	public static int getUsers() {
		throw new SecurityException(NO_LICENSE);
	}

	/** The licensed user. */
	public static String getuid() {
		throw new SecurityException(NO_LICENSE);
	}

	/** Whether the licence is restricted. */
	public static boolean rid() {
		throw new SecurityException(NO_LICENSE);
	}

	public static String expire() {
		throw new SecurityException(NO_LICENSE);
	}

	public static String ltype() {
		throw new SecurityException(NO_LICENSE);
	}

	/** Whether this is an evaluation copy: without a licence it is. */
	public static boolean ie() {
		return true;
	}

	public static boolean isLive() {
		return false;
	}

	public static boolean isWebAdHoc() {
		return false;
	}
}
