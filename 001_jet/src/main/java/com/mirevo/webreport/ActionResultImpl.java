/*
 * Carries an action's result object or exception through ResultImpl and adds three plain mutable
 * fields; no constructor sets them, so callers set the channel, terminal and memory version after
 * building the result.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.ID;

/**
 * An action's result, stamped with its channel, terminal and memory version.
 */
public class ActionResultImpl extends ResultImpl implements ActionResult {

	private static final long serialVersionUID = 1L;

	private ID channelID;
	private ID terminalID;
	/**
	 * Stays 0 until setMemoryVersion is called, since an int field has no unset state.
	 */
	private int memoryVersion;

	public ActionResultImpl() {
	}

	public ActionResultImpl(Object object) {
		super(object);
	}

	public ActionResultImpl(WRException exception) {
		super(exception);
	}

	public ID getChannelID() {
		return channelID;
	}

	public void setChannelID(ID channelID) {
		this.channelID = channelID;
	}

	public ID getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(ID terminalID) {
		this.terminalID = terminalID;
	}

	public int getMemoryVersion() {
		return memoryVersion;
	}

	public void setMemoryVersion(int memoryVersion) {
		this.memoryVersion = memoryVersion;
	}
}
