/*
 * Wraps a java.util.logging Logger and turns each message object into text with String.valueOf, so
 * a null message is logged as the text null.
 */
package jet.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named logger of the product, over java.util.logging: debug is FINE, error is SEVERE.
 */
public class JRLogger {
    private Logger logger;

    private JRLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public static JRLogger getLogger(String name) {
        // Makes a new wrapper on each call, while Logger.getLogger returns the same underlying
        // logger for the same name.
        return new JRLogger(name);
    }

    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isErrorEnabled() {
        return logger.isLoggable(Level.SEVERE);
    }

    public void debug(Object msg) {
        logger.fine(String.valueOf(msg));
    }

    public void error(Object msg) {
        logger.severe(String.valueOf(msg));
    }

    public void error(Object msg, Throwable t) {
        logger.log(Level.SEVERE, String.valueOf(msg), t);
    }
}
