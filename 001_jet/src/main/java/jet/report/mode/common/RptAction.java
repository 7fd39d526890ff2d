package jet.report.mode.common;

/**
 * An action run when an event of a renderer happens.
 */
public interface RptAction {

	/** A copy of the action that shares nothing with it. */
	public RptAction cloneThis();

	/** Whether the other action does the same. */
	public boolean equalAs(RptAction other);
}
