package com.mirevo.webreport.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The channels a report channel links to (its link path): one map each, with the linked
 * channel's id (CHANNEL), its report set (RPTSET) and its current report (REPORT).
 */
public class LinkPathDef implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String LINKPATH = "linkpath";
	public static final String CHANNEL = "channel";
	public static final String RPTSET = "rptset";
	public static final String REPORT = "report";

	private final List linkPaths = new ArrayList();

	public void addLinkPath(KVMapDef path) {
		linkPaths.add(path);
	}

	public List getLinkPaths() {
		return linkPaths;
	}

	public String toString() {
		return linkPaths.toString();
	}
}
