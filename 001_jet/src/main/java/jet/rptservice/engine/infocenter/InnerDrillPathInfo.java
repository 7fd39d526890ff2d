package jet.rptservice.engine.infocenter;

import java.util.Map;

/**
 * The engine's record of how a data container was drilled: the drill action's op code, the group
 * panels and groups passed on the way with their display names, and the action's values by group
 * index. The design service hands a copy of it to the designer as DrillPathInfo.
 */
public class InnerDrillPathInfo {
	private int actionOp;
	private String[] groupPanelNames;
	private String[] groupNames;
	private String[] displayNames;
	private Map actionValue;

	public InnerDrillPathInfo(int actionOp, String[] groupPanelNames, String[] groupNames, String[] displayNames,
			Map actionValue) {
		this.actionOp = actionOp;
		this.groupPanelNames = groupPanelNames;
		this.groupNames = groupNames;
		this.displayNames = displayNames;
		this.actionValue = actionValue;
	}

	public int getActionOp() {
		return actionOp;
	}

	public String[] getGroupPanelNames() {
		return groupPanelNames;
	}

	public String[] getGroupNames() {
		return groupNames;
	}

	public String[] getDisplayNames() {
		return displayNames;
	}

	public Map getActionValue() {
		return actionValue;
	}
}
