package jet.web.dhtml.listener;

import java.util.Vector;

import jet.rptservice.api.ScheduleListener;
import jet.server.util.nls.PropertyMessageResourcesFactory;

/**
 * Follows the status the engine reports while it opens a report, so that the waiting page can
 * show it: the last status code and the texts of the statuses reported so far.
 */
public class OpenReportStatusListener implements ScheduleListener
{
	private PropertyMessageResourcesFactory msgFactory;
	private int status = -1;
	private Vector messages = new Vector();

	public OpenReportStatusListener(PropertyMessageResourcesFactory msgFactory)
	{
		this.msgFactory = msgFactory;
	}

	public synchronized void notifyMessage(int status)
	{
		this.status = status;
		String key = String.valueOf(status);
		messages.add(msgFactory == null ? key : msgFactory.getMessage(key));
	}

	/** Forgets the statuses, for a new run. */
	public synchronized void reset()
	{
		status = -1;
		messages.clear();
	}
}
