package jet.reportLogic.objectInfo;

/**
 * The description of a table part that TableLogic builds a table from or gives back.
 */
public class GroupInfo {

	public GroupInfo() {
	}
}
