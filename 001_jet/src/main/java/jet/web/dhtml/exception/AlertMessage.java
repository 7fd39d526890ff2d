package jet.web.dhtml.exception;

import java.util.Hashtable;

/**
 * Thrown when a request can't be done and the user is to be told why: the message (an id of the
 * viewer's message catalogue) and its arguments, shown by the alert page.
 */
public class AlertMessage extends Exception
{
	private String messageId;
	private Object[] args;

	public AlertMessage(String messageId, Object[] args)
	{
		super(messageId);
		this.messageId = messageId;
		this.args = args;
	}

	/** The reply that shows the alert: alertMsgId (and alertMsgArgs when there are any). */
	public Hashtable toHashtable()
	{
		Hashtable ret = new Hashtable();
		ret.put("alertMsgId", messageId);
		if (args != null)
			ret.put("alertMsgArgs", args);
		ret.put("targeturi", "actionjsp/alert.jsp");
		return ret;
	}
}
