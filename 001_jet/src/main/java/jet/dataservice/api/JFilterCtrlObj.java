package jet.dataservice.api;

import com.mirevo.dataservice.relational.IRelationData;

/**
 * What a filter control (a slider or list over several data components) draws its values from:
 * the relations of the components and the columns of each that the control filters. The last
 * column of each relation flags whether the row is selected.
 */
public class JFilterCtrlObj {

	private IRelationData[] relationData;
	private String[] columnNames;

	public JFilterCtrlObj(IRelationData[] relationData, String[] columnNames) {
		this.relationData = relationData;
		this.columnNames = columnNames;
	}

	public IRelationData[] getRelationData() {
		return relationData;
	}

	public String[] getColumnNames() {
		return columnNames;
	}
}
