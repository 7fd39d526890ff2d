/*
 * Supplies report sets to the engine by name. Each name is resolved either against a base folder
 * or to one fixed report set path, then loaded through ResourceKit as the configured user with the
 * given universe.
 */
package com.mirevo.webreport.service.provider;

import com.mirevo.webreport.UserInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;

import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetProvider;
import jet.universe.JetUUniverse;

public class ReportSetResourceProviderImpl
		implements
			ReportSetProvider {
	private String basePath;

	private JetUUniverse universe;

	private String userName;

	private String reportSetPath;

	public ReportSetResourceProviderImpl(String basePath, String userName,
			JetUUniverse universe) {
		// A missing trailing slash is added, so "reports" becomes "reports/" and names can be
		// appended directly.
		this.basePath = basePath.endsWith("/") ? basePath : basePath + "/";
		this.userName = userName;
		this.universe = universe;
	}

	// uses one fixed report set path instead of a base path
	public ReportSetResourceProviderImpl(JetUUniverse universe,
			String reportSetPath, String userName) {
		this.universe = universe;
		this.reportSetPath = reportSetPath;
		this.userName = userName;
	}

	/**
	 * The key must be a String. A WRException from loading is logged and reported as null instead
	 * of being thrown.
	 */
	public JetRptReportSet getReportSet(Object key) {
		ResourceDef current = buildResourceDef((String) key);
		try {
			return ResourceKit
					.getJetRptReportSet(current, new UserInfoImpl(userName),
							universe).rptset;
		} catch (WRException e) {
			Logger.logE(e);
			return null;
		}
	}

	/**
	 * In fixed-path mode the name is ignored, and in both modes the version passed is -1.
	 */
	private ResourceDef buildResourceDef(String name) {
		if (reportSetPath != null) {
			// fixed path is treated as a real path
			return new ResourceDef(reportSetPath, -1, true);
		} else {
			return new ResourceDef(basePath + name, -1, false);
		}
	}

}
