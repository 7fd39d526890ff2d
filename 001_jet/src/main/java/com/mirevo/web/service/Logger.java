package com.mirevo.web.service;

/**
 * The log of the WebOS services: the web report services' log (errors, warnings, information and
 * trace lines). infoEnabled and T tell whether information and trace lines are wanted, so callers can skip
 * building them. The web report client logs through it too.
 */
public class Logger extends com.mirevo.webreport.service.util.Logger {

	/** Whether information lines are logged. */
	public static boolean infoEnabled = com.mirevo.webreport.service.util.Logger.infoEnabled;

	protected Logger() {
	}
}
