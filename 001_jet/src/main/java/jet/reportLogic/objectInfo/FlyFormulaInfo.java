package jet.reportLogic.objectInfo;

/**
 * An on-the-fly formula of a report (a formula added at run time): its expression and whether it
 * groups the records (a group-by formula).
 */
public class FlyFormulaInfo extends BusinessEntityInfo {
	private String formulaExpression;
	private boolean groupBy;

	public FlyFormulaInfo(String rcName, int container, String businessColumnName, String businessDisplayName, String formulaExpression) {
		super(rcName, container, businessColumnName, businessDisplayName);
		this.formulaExpression = formulaExpression;
	}

	public String getFormulaExpression() {
		return formulaExpression;
	}

	public void setGroupBy(boolean groupBy) {
		this.groupBy = groupBy;
	}
}
