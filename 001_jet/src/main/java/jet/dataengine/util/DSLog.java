/*
 * Wraps the java.util.logging Logger of a name: each getDSLog call makes a new wrapper, the
 * is...Enabled checks ask that logger about the matching level, and numbered messages are built by
 * text before they are logged.
 */
package jet.dataengine.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The data services' logger, over java.util.logging. Messages given by number carry the number
 * and their values: error and warn are SEVERE and WARNING, info is INFO, outline is CONFIG,
 * debug and externalDebug are FINE.
 */
public class DSLog {

	private final Logger logger;

	private DSLog(String name) {
		logger = Logger.getLogger(name);
	}

	public static DSLog getDSLog(String name) {
		return new DSLog(name);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return logger.isLoggable(Level.INFO);
	}

	public boolean isOutlineEnabled() {
		return logger.isLoggable(Level.CONFIG);
	}

	public boolean isWarnEnabled() {
		return logger.isLoggable(Level.WARNING);
	}

	public void debug(String msg) {
		logger.fine(msg);
	}

	public void debug(String msg, Throwable t) {
		logger.log(Level.FINE, msg, t);
	}

	public void externalDebug(int code, Object[] params) {
		logger.fine(text(code, params));
	}

	/**
	 * Logs the name at FINEST, a level finer than any that the is...Enabled checks report on.
	 */
	public void indent(String name) {
		logger.finest(name);
	}

	public void outline(int code, Object[] params) {
		logger.config(text(code, params));
	}

	public void info(int code, Object[] params) {
		logger.info(text(code, params));
	}

	public void warn(int code, Throwable t) {
		logger.log(Level.WARNING, text(code, null), t);
	}

	public void warn(int code, Object[] params, Throwable t) {
		logger.log(Level.WARNING, text(code, params), t);
	}

	public void error(int code, Throwable t) {
		logger.log(Level.SEVERE, text(code, null), t);
	}

	/**
	 * Builds "DS-" plus the code, then the values joined by ", " after a ": "; code 12 with values
	 * {"a", 3} gives "DS-12: a, 3", and null values give just "DS-12".
	 */
	private static String text(int code, Object[] params) {
		StringBuffer sb = new StringBuffer("DS-").append(code);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				sb.append(i == 0 ? ": " : ", ").append(params[i]);
			}
		}
		return sb.toString();
	}
}
