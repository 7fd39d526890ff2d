package jet.reportLogic.objectInfo;

/**
 * A business entity that is a measure: its aggregate function, and the SQL type of the column it
 * aggregates (the entity's own SQL type is the function's result type).
 */
public class MeasureInfo extends BusinessEntityInfo {
	private String aggFunctionName;
	private int baseSqlType = -1;

	public MeasureInfo(String rcName, int container, String businessColumnName, String businessDisplayName, String aggFunctionName) {
		super(rcName, container, businessColumnName, businessDisplayName);
		this.aggFunctionName = aggFunctionName;
	}

	public String getAggFunctionName() {
		return aggFunctionName;
	}

	public void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}
}
