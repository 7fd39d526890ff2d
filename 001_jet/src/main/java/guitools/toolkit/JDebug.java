package guitools.toolkit;

/**
 * Debug output of the product: trace messages and warnings go to the standard error stream when
 * the system property "jet.debug" is set; warnings are always written.
 */
public class JDebug {
    /** trace level at and below which OUTMSG writes (property jet.debug, 0 = off) */
    private static int level = Integer.getInteger("jet.debug", 0).intValue();

    public static void OUTMSG(String title, String where, String msg, int msgLevel) {
        if (msgLevel <= level)
            System.err.println(title + " [" + where + "]: " + msg);
    }

    public static void WARNING(Throwable t) {
        System.err.println("Warning: " + t);
        if (level > 0) t.printStackTrace();
    }
}
