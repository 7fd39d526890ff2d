package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A group of a report body: the records are grouped by a column, with a header and a footer panel.
 */
public class JetRptGroupPanel extends JRObjectTemplate {

	/** The column the records are grouped by (or its business logic column), the kind of group and its order. */
	public JetColumnName groupBy = new JetColumnName(this, "GroupBy");
	public JetString blColumnName = new JetString(this, "BLColumnName");
	public JetEnumeration groupType = new JetEnumeration(this, "GroupType", 0);
	public JetString groupOrder = new JetString(this, "GroupOrder");
	/** Top or bottom N selection of groups: the kind, N, where to start, and what the rest is called. */
	public JetEnumeration selectType = new JetEnumeration(this, "SelectType", 0);
	public JetNumber selectN = new JetNumber(this, "SelectN");
	public JetNumber selectStartPosition = new JetNumber(this, "SelectStartPosition");
	public JetString othersName = new JetString(this, "OthersName");
	public JetBoolean keepOthers = new JetBoolean(this, "KeepOthers");
	/** Whether the group shows the data of its records (a value changed by another component counts as shown). */
	public JetBoolean isExpandData = new JetBoolean(this, "isExpandData", true);
	/** The groups are shown in blocks of itemsPerBlock; currentBlockIndex is the block shown. */
	public JetNumber itemsPerBlock = new JetNumber(this, "ItemsPerBlock");
	public JetNumber currentBlockIndex = new JetNumber(this, "CurrentBlockIndex");
	/** The columns the groups are sorted by and the order of each. */
	public JetVector sortBy = new JetVector(this, "SortBy", new Vector());
	public JetVector sortOrder = new JetVector(this, "SortOrder", new Vector());
	/** Special groups: each has a name, an operator, the number of operands and the operands. */
	public JetVector specNames = new JetVector(this, "SpecNames", new Vector());
	public JetVector specOperators = new JetVector(this, "SpecOperators", new Vector());
	public JetVector specOpNum = new JetVector(this, "SpecOpNum", new Vector());
	public JetVector specOprands = new JetVector(this, "SpecOprands", new Vector());


	public JetRptGroupPanel() {
	}

	/** The special function the group groups by, or none. */
	public jet.controls.JetProperty specFunc = new jet.controls.JetProperty(this, "SpecialFunction");

	public jet.report.specialFunc.SpecialFunction getSpecialFunction() {
		Object o = specFunc.getObject();
		return o instanceof jet.report.specialFunc.SpecialFunction ? (jet.report.specialFunc.SpecialFunction) o : null;
	}

	public void setSpecialFunction(jet.report.specialFunc.SpecialFunction f) {
		specFunc.setObject(f);
	}
}
