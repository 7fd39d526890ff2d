package jet.rptengine.util;

import jet.util.DbValueComparer;

/**
 * A link target: the condition a linked record must meet (a DbValueComparer) and the instance
 * name of the component the link goes to (null for the report itself).
 */
public class TargetDbValueComparer extends DbValueComparer {

	public String targetInstName;

	public TargetDbValueComparer() {
	}
}
