package com.mirevo.webreport.client.util;

/**
 * The log of the web report client: the services' log (com.mirevo.web.service.Logger). infoEnabled tells
 * whether information lines are wanted, so callers can skip building them.
 */
public final class Logger extends com.mirevo.web.service.Logger {

	private Logger() {
	}
}
