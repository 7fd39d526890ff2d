package jet.reportLogic.action;

/**
 * An edit of a report template that could not be done.
 */
public class ActionException extends Exception {

	public ActionException(String msg) {
		super(msg);
	}

	public ActionException(Exception e) {
		super(e);
	}
}
