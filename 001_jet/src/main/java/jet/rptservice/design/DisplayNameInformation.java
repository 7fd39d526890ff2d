package jet.rptservice.design;

import java.util.Vector;

/**
 * The resources of a data set or component as the designer lists them, in order, with whether
 * actions are limited to display names and whether the list is shown alphabetically.
 */
public class DisplayNameInformation {
	private Vector displayNames = new Vector();
	private boolean actionLimitedByDisplayName;
	private boolean alphabeticOrder;

	/** A resource that can't be listed comes as null and is left out. */
	public void addDisplayName(DisplayName displayName) {
		if (displayName != null)
			displayNames.addElement(displayName);
	}

	public DisplayName[] getDisplayNames() {
		return (DisplayName[]) displayNames.toArray(new DisplayName[displayNames.size()]);
	}

	public void setActionLimitedByDisplayName(boolean actionLimitedByDisplayName) {
		this.actionLimitedByDisplayName = actionLimitedByDisplayName;
	}

	public void setAlphabeticOrder(boolean alphabeticOrder) {
		this.alphabeticOrder = alphabeticOrder;
	}
}
