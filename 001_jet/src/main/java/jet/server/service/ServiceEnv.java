package jet.server.service;

import java.io.File;

import jet.server.jrserver.JRRptServer;

/**
 * The environment the server gives its managed services: the report server, the report home and
 * the temporary folder. Both paths end with a separator.
 */
public class ServiceEnv {

	private final JRRptServer rptServer;
	private final String reportHome;
	private final String tempPath;

	public ServiceEnv(JRRptServer rptServer, String reportHome, String tempPath) {
		this.rptServer = rptServer;
		this.reportHome = withSeparator(reportHome);
		this.tempPath = withSeparator(tempPath);
	}

	private static String withSeparator(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	public JRRptServer getRptServer() {
		return rptServer;
	}

	public String getReportHome() {
		return reportHome;
	}

	public String getTempPath() {
		return tempPath;
	}
}
