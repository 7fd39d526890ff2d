package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * One specified group: its name and the condition (an operator and its operands) that puts a
 * value into it.
 */
public class SpecifieldDesc {

	private String groupName;
	private int operator;
	private Vector operands;

	public SpecifieldDesc(String groupName, int operator, Vector operands) {
		this.groupName = groupName;
		this.operator = operator;
		this.operands = operands;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getOperator() {
		return operator;
	}

	public Vector getOperands() {
		return operands;
	}
}
