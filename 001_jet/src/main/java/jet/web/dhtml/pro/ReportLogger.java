package jet.web.dhtml.pro;

import com.mirevo.util.JDLog;

/**
 * Traces how the viewer opens and runs reports, at the log's most verbose trace level.
 */
public class ReportLogger
{
	public static void log(String msg)
	{
		if (JDLog.isTrace(9))
			JDLog.print("[report] " + msg);
	}
}
