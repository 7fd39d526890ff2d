package jet.server.jrserver;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The reports the server runs on demand (opened from the web, in the background or not), by task
 * id: who runs which report of which catalog, with which parameters, and the task's status
 * ("processing" ... "completed").
 */
public class JROndemandReportManager {

	public static final String STATUS_COMPLETED = "completed";

	/** One registered report run. */
	public static class OndemandReport {
		public String taskId;
		public String user;
		public String catalog;
		public int catalogVersion;
		public String report;
		public JRReportSheetInfo sheetInfo;
		public int reportVersion;
		public Properties parameters;
		public boolean dhtml;
		public String openTaskId;
		public int type;
		public String status = "waiting";
		public Date completed;
	}

	private Hashtable reports = new Hashtable();

	/**
	 * Registers a report run under taskId; a run registered under the same id before is replaced.
	 * resultInfo and other are kept by the caller's kind of run and not used here.
	 */
	public synchronized void registerOndemandReport(String taskId, String user, String catalog, int catalogVersion,
			String report, JRReportSheetInfo sheetInfo, int reportVersion, Properties parameters, Object resultInfo,
			boolean dhtml, String openTaskId, Object other, int type) {
		OndemandReport r = new OndemandReport();
		r.taskId = taskId;
		r.user = user;
		r.catalog = catalog;
		r.catalogVersion = catalogVersion;
		r.report = report;
		r.sheetInfo = sheetInfo;
		r.reportVersion = reportVersion;
		r.parameters = parameters;
		r.dhtml = dhtml;
		r.openTaskId = openTaskId;
		r.type = type;
		reports.put(taskId, r);
	}

	/** The task id of the run that the user opened as openTaskId, or null. */
	public synchronized String getOndemandID(String user, String openTaskId) {
		Enumeration e = reports.elements();
		while (e.hasMoreElements()) {
			OndemandReport r = (OndemandReport) e.nextElement();
			if (openTaskId != null && openTaskId.equals(r.openTaskId) && (user == null || user.equals(r.user)))
				return r.taskId;
		}
		return null;
	}

	public synchronized OndemandReport getOndemandReport(String taskId) {
		return taskId == null ? null : (OndemandReport) reports.get(taskId);
	}

	public synchronized void changeStatus(String taskId, String status) {
		OndemandReport r = getOndemandReport(taskId);
		if (r != null)
			r.status = status;
	}

	public synchronized void notifyOndemandCompleted(String taskId) {
		OndemandReport r = getOndemandReport(taskId);
		if (r != null) {
			r.status = STATUS_COMPLETED;
			r.completed = new Date();
		}
	}
}
