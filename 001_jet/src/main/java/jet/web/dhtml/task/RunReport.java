package jet.web.dhtml.task;

import jet.web.dhtml.RunTimeReportInfo;

/**
 * The thread a report is opened in, in the background or while the user waits.
 */
public class RunReport extends Thread
{
	private RunTimeReportInfo info;

	public RunReport(RunTimeReportInfo info)
	{
		super("RunReport");
		this.info = info;
		setDaemon(true);
	}

	public void run()
	{
		info.run();
	}
}
