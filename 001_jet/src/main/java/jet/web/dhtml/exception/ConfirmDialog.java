package jet.web.dhtml.exception;

import java.util.Hashtable;

/**
 * Thrown when a request needs the user's confirmation before it is done: the question (an id of
 * the viewer's message catalogue), the engine op and parameters to submit once confirmed, and
 * the reply to give then. The sheet keeps the dialog until the answer comes.
 */
public class ConfirmDialog extends Exception
{
	private String messageId;
	private Hashtable engineParams;
	private int engineOP;
	private Hashtable actionReturnParams = new Hashtable();

	public ConfirmDialog(String messageId, Hashtable engineParams)
	{
		super(messageId);
		this.messageId = messageId;
		this.engineParams = engineParams == null ? new Hashtable() : engineParams;
	}

	public Hashtable getEngineParams()
	{
		return engineParams;
	}

	public int getEngineOP()
	{
		return engineOP;
	}

	public void setEngineOP(int op)
	{
		engineOP = op;
	}

	/** A key of the reply given once the action is confirmed and done. */
	public void putActionReturnParam(String key, String value)
	{
		actionReturnParams.put(key, value);
	}

	/**
	 * The answer: when the request says "confirm" is "true", the reply of the confirmed action
	 * (the action is then submitted); otherwise an empty table (nothing is done).
	 */
	public Hashtable doConfirm(Hashtable request)
	{
		if (request != null && "true".equals(request.get("confirm")))
			return (Hashtable) actionReturnParams.clone();
		return new Hashtable();
	}

	/** The reply that shows the question: confirmMsgId and the confirm page. */
	public Hashtable toHashtable()
	{
		Hashtable ret = new Hashtable();
		ret.put("confirmMsgId", messageId);
		ret.put("targeturi", "actionjsp/confirm.jsp");
		return ret;
	}
}
