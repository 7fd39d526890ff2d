package jet.rptservice.design;

/**
 * An on-the-fly formula as the designer adds, edits and reads it: its display name and its
 * expression, and once it exists the resource it stands for in the data set.
 */
public class FlyFormulaInfo {
	private String displayName;
	private String expression;
	private DisplayName flyFmlNameInfomation;

	public FlyFormulaInfo(String displayName, String expression) {
		this.displayName = displayName;
		this.expression = expression;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getExpression() {
		return expression;
	}

	public void setFlyFmlNameInfomation(DisplayName flyFmlNameInfomation) {
		this.flyFmlNameInfomation = flyFmlNameInfomation;
	}

	@Override
	public String toString() {
		return "FlyFormulaInfo[" + displayName + " = " + expression + "]";
	}
}
