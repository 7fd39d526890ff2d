package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.IExpression;

/**
 * A named filter expression as the designer shows it (a business view's pre-filter, or the one
 * the user built): its name, display name and description, the expression, and the error met
 * while building the expression, if any.
 */
public class IExpressionInfo {
	private String name;
	private String displayName;
	private String description;
	private IExpression iExp;
	private Throwable exception;

	public IExpressionInfo() {
	}

	public IExpressionInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public IExpression getIExp() {
		return iExp;
	}

	public void setIExp(IExpression iExp) {
		this.iExp = iExp;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public String toString() {
		return "IExpressionInfo[" + name + ": " + iExp + "]";
	}
}
