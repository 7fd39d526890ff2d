package com.mirevo.webreport.client.util;

import java.util.logging.Level;

/**
 * The log of the web report client, written through java.util.logging under the name
 * "com.mirevo.webreport.client". I tells whether information lines are wanted, so callers can
 * skip building them.
 */
public final class Logger {

	private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.mirevo.webreport.client");

	/** Whether information lines are logged. */
	public static boolean I = LOG.isLoggable(Level.INFO);

	private Logger() {
	}

	public static void logE(Throwable e) {
		LOG.log(Level.SEVERE, String.valueOf(e.getMessage()), e);
	}

	public static void logI(String message) {
		LOG.info(message);
	}
}
