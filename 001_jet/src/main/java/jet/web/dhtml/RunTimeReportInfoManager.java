package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

/**
 * The reports the DHTML service runs or has run for its users, in the background or while the
 * user waits: it starts a run and finds it again by a report set it opened.
 */
public class RunTimeReportInfoManager
{
	private Vector infos = new Vector();

	public synchronized void registerRunTimeReportInfo(RunTimeReportInfo info)
	{
		if (!infos.contains(info))
			infos.add(info);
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
}
