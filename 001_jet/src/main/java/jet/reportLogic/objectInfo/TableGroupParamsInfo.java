package jet.reportLogic.objectInfo;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.reportset.JetRptReport;

/**
 * What inserting or moving a group in a table needs: the table and its report, the business
 * field the group is on (blName) and the field it groups by (byName), where the group goes
 * (refGroup with direction 99 before / up or 98 after / down), whether a group column is made and
 * where (gcRefLocation, gcRefLocDirection, its title gcTitleName), where the group name shows
 * (gpNameLocation), the indent of the group (indentSize, -1 for the default) and whether the
 * edit comes from the studio.
 */
public class TableGroupParamsInfo {

	private JetRptReport report;
	private JetRptNewTable table;
	private String blName;
	private String byName;
	private boolean createGC;
	private int direction = 98;
	private int gcRefLocation = -1;
	private int gcRefLocDirection = 98;
	private String gcTitleName;
	private int gpNameLocation;
	private int indentSize = -1;
	private JetRptTableGroup refGroup;
	private boolean studioEnv;

	public TableGroupParamsInfo(JetRptReport report, JetRptNewTable table) {
		this.report = report;
		this.table = table;
	}

	public JetRptNewTable getTable() {
		return table;
	}

	public String getBlName() {
		return blName;
	}

	public void setBlName(String blName) {
		this.blName = blName;
	}

	public String getByName() {
		return byName;
	}

	public void setByName(String byName) {
		this.byName = byName;
	}

	public boolean isCreateGC() {
		return createGC;
	}

	public void setCreateGC(boolean createGC) {
		this.createGC = createGC;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getGcRefLocation() {
		return gcRefLocation;
	}

	public void setGcRefLocation(int gcRefLocation) {
		this.gcRefLocation = gcRefLocation;
	}

	public int getGcRefLocDirection() {
		return gcRefLocDirection;
	}

	public void setGcRefLocDirection(int gcRefLocDirection) {
		this.gcRefLocDirection = gcRefLocDirection;
	}

	public String getGcTitleName() {
		return gcTitleName;
	}

	public void setGcTitleName(String gcTitleName) {
		this.gcTitleName = gcTitleName;
	}

	public int getGpNameLocation() {
		return gpNameLocation;
	}

	public void setGpNameLocation(int gpNameLocation) {
		this.gpNameLocation = gpNameLocation;
	}

	public void setIndentSize(int indentSize) {
		this.indentSize = indentSize;
	}

	public JetRptTableGroup getRefGroup() {
		return refGroup;
	}

	public void setRefGroup(JetRptTableGroup refGroup) {
		this.refGroup = refGroup;
	}

	public boolean isStudioEnv() {
		return studioEnv;
	}

	public void setStudioEnv(boolean studioEnv) {
		this.studioEnv = studioEnv;
	}
}
