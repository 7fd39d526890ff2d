package jet.log;

/**
 * The nested diagnostic context of the product's logging: a text (such as the report and user
 * of a run) kept per thread, so work handed to another thread can carry it on.
 */
public class JRLoggingUtil {

	private static final ThreadLocal ndc = new ThreadLocal();

	/** The context of the current thread; null when none is set. */
	public static String getNDC() {
		return (String) ndc.get();
	}

	public static void setNDC(String context) {
		ndc.set(context);
	}

	public static void removeNDC() {
		ndc.remove();
	}
}
