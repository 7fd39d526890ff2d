package com.mirevo.webreport;

import com.mirevo.webreport.util.ID;

/**
 * The result of an action on a report channel: besides the result object, the channel and the
 * terminal (window) it ran for, and the report's memory version after it.
 */
public interface ActionResult extends Result {

	public ID getChannelID();

	public ID getTerminalID();

	public int getMemoryVersion();
}
