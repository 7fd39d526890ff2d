package jet.web.dhtml;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The reports the DHTML service runs or has run for its users, in the background or while the
 * user waits: it starts a run and finds it again by a report set it opened.
 */
public class RunTimeReportInfoManager
{
	private Vector infos = new Vector();

	/**
	 * Starts opening a report with the request's run parameters (sessionid, username, rpt_set_id
	 * or rptsetid, the engine's keys ...), in its own thread, and registers the run.
	 */
	public RunTimeReportInfo startReport(Hashtable runParameters, boolean background)
	{
		RunTimeReportInfo info = new RunTimeReportInfo(runParameters);
		info.setBackground(background);
		registerRunTimeReportInfo(info);
		info.start();
		return info;
	}

	public synchronized void registerRunTimeReportInfo(RunTimeReportInfo info)
	{
		if (!infos.contains(info))
			infos.add(info);
	}

	public synchronized void removeRunTimeReportInfo(RunTimeReportInfo info)
	{
		infos.remove(info);
	}

	/** The run that opened the report set, or null. */
	public synchronized RunTimeReportInfo getRunTimeReportInfoByReportSetId(String rptSetId)
	{
		for (int i = 0; i < infos.size(); i++)
		{
			RunTimeReportInfo info = (RunTimeReportInfo) infos.get(i);
			List ids = info.getRptSetIds();
			if (rptSetId != null && (rptSetId.equals(info.getRptSetId()) || (ids != null && ids.contains(rptSetId))))
				return info;
		}
		return null;
	}

	/** The runs of a user (all runs for null), in the order they were registered. */
	public synchronized Vector getRunTimeReportInfos(String userName)
	{
		Vector v = new Vector();
		for (int i = 0; i < infos.size(); i++)
		{
			RunTimeReportInfo info = (RunTimeReportInfo) infos.get(i);
			if (userName == null || userName.equals(info.getRunRptParameter() == null ? null : info.getRunRptParameter().get("username")))
				v.add(info);
		}
		return v;
	}
}
