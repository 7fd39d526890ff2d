package com.mirevo.web.service;

import java.util.logging.Level;

/**
 * The log of the WebOS services, written through java.util.logging under the name
 * "com.mirevo.web": errors, warnings, information and trace lines. I and T tell whether
 * information and trace lines are wanted, so callers can skip building them.
 */
public final class Logger {

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.mirevo.web");

	/** Whether information lines are logged. */
	public static boolean I = LOG.isLoggable(Level.INFO);

	/** Whether trace lines are logged. */
	public static boolean T = LOG.isLoggable(Level.FINER);

	private Logger() {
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

	public static void logT(String message) {
		LOG.finer(message);
	}
}
