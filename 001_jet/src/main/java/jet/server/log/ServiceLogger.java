package jet.server.log;

/**
 * The report server's log: errors go to the standard error stream, events and debug lines only
 * when the system property "jrs.debug" is true. An entry is a message or an error code, then the
 * values that go with it and a level; a Throwable among them is printed with its stack trace.
 */
public class ServiceLogger {
    private static boolean debug = Boolean.getBoolean("jrs.debug");

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void logError(Object... entry) {
        write("ERROR", entry);
    }

    public static void logEvent(Object... entry) {
        if (debug) write("EVENT", entry);
    }

    public static void logDebug(Object... entry) {
        if (debug) write("DEBUG", entry);
    }

    private static synchronized void write(String kind, Object[] entry) {
        StringBuffer sb = new StringBuffer(kind).append(':');
        Throwable t = null;
        for (int i = 0; i < entry.length; i++) {
            Object o = entry[i];
            if (o instanceof Throwable) t = (Throwable) o;
            if (o instanceof Object[]) o = java.util.Arrays.asList((Object[]) o);
            sb.append(' ').append(o);
        }
        System.err.println(sb);
        if (t != null && debug) t.printStackTrace();
    }
}
