package com.mirevo.webreport.service.util;

import java.util.logging.Level;

/**
 * The log of the web report services, written through java.util.logging under the name
 * "com.mirevo.webreport": errors, warnings, information, debug and trace lines. T and infoEnabled
 * tell whether trace and information lines are wanted, so callers can skip building them. The
 * WebOS services log through it too (com.mirevo.web.service.Logger).
 */
public class Logger {

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.mirevo.webreport");

	/** Whether trace lines are logged. */
	public static boolean T = LOG.isLoggable(Level.FINER);

	/** Whether information lines are logged. */
	public static boolean infoEnabled = LOG.isLoggable(Level.INFO);

	protected Logger() {
	}

	public static void logE(Throwable e) {
		LOG.log(Level.SEVERE, String.valueOf(e.getMessage()), e);
	}

	public static void logW(Throwable e) {
		LOG.log(Level.WARNING, String.valueOf(e.getMessage()), e);
	}

	public static void logI(String message) {
		LOG.info(message);
	}

	public static void logD(String message) {
		LOG.fine(message);
	}

	public static void logT(String message) {
		LOG.finer(message);
	}
}
