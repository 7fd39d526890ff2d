package jet.rptengine.creator;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;

/**
 * The base of the creators of data containers (section objects, charts, crosstabs): a container
 * lays its template out over the group of records it is bound to, page by page, within the height
 * the page leaves it.
 */
public abstract class ContainerCreator extends AbstractCreator {

	/** The container's template. */
	protected JRObjectTemplate template;
	/** The group the container iterates; null until one is bound. */
	private Group group;
	/** The most height (units) one result of the container may take on the current page. */
	private int possibleMaxHeight = Integer.MAX_VALUE;

	protected ContainerCreator() {
	}

	protected ContainerCreator(JRObjectTemplate template) {
		this.template = template;
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return template;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}

	public void setPossibleMaxHeight(int h) {
		possibleMaxHeight = h < 0 ? 0 : h;
	}

	public int getPossibleMaxHeight() {
		return possibleMaxHeight;
	}

	/**
	 * Links a result of the container to the report it drills to, with the values of the parent
	 * record. A container without links does nothing.
	 */
	public void setLinkReport(JRVisiableResult result, ExecuteEnv env, JRecord parentRecord) {
	}

	/** True when the container's results may be seen by every user (no access list). */
	public boolean isPublic() {
		return getAUL() == null;
	}

	/** The container's access user list; null for none. */
	public String getAUL() {
		return null;
	}
}
