package com.mirevo.webreport.client;

import java.util.Hashtable;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.util.ID;

/**
 * The client's open windows by terminal ID, and the results left for windows that expired (so a
 * late request of such a window learns why it is gone; taking the result forgets it).
 */
public class WindowManager {

	private final Hashtable windows = new Hashtable();
	private final Hashtable expired = new Hashtable();

	/** Forgets the window (it closes itself). */
	public synchronized ReportWindow closeWindow(ID terminalId) {
		return (ReportWindow) windows.remove(terminalId);
	}

	public synchronized void putExpiredWindow(ID terminalId, Result result) {
		expired.put(terminalId, result);
	}
}
