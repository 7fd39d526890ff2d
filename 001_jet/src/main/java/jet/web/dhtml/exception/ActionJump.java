package jet.web.dhtml.exception;

import java.util.Hashtable;

/**
 * Thrown by a handler that hands the request on to another op: the request rewritten for it,
 * which the dispatcher runs from the start.
 */
public class ActionJump extends Exception
{
	private Hashtable modifiedParam;

	public ActionJump(Hashtable modifiedParam)
	{
		super("action jump");
		this.modifiedParam = modifiedParam;
	}

	public Hashtable getModifiedParam()
	{
		return modifiedParam;
	}
}
