package jet.lc.impl;

import jet.report.JetRptContainer;

/**
 * The objects a library component's objects refer to and that are no part of its layout: its
 * mode container, conditional format lists and on-the-fly measure sets.
 */
public class JetLCAidObjects extends JetRptContainer {

	public JetLCAidObjects() {
	}

	public String getInstancePrefix() {
		return "AidObjects";
	}
}
