package jet.rptservice.api.design;

import java.util.Arrays;
import java.util.Map;

import jet.rptservice.engine.infocenter.InnerDrillPathInfo;

/**
 * The drill path of a data container as the designer shows it: the action that made it, the
 * group panels and group values along the path with their display names, and the action's
 * values by group index. A copy of the engine's own drill path information.
 */
public class DrillPathInfo {
	private int actionOp;
	private String[] groupPanelNames;
	private String[] groupNames;
	private String[] displayNames;
	private Map actionValue;

	public DrillPathInfo(InnerDrillPathInfo info) {
		this.actionOp = info.getActionOp();
		this.groupPanelNames = info.getGroupPanelNames();
		this.groupNames = info.getGroupNames();
		this.displayNames = info.getDisplayNames();
		this.actionValue = info.getActionValue();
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

	@Override
	public String toString() {
		return "DrillPathInfo[op " + actionOp + ", panels " + Arrays.toString(groupPanelNames) + ", groups "
				+ Arrays.toString(groupNames) + "]";
	}
}
