package jet.api;

import jet.dataengine.api.expression.IExpression;

/**
 * A predefined filter of a business view: its name, the name shown, a description and the
 * filter expression.
 */
public class BLFilterInformation
{
	private String name;
	private String displayName;
	private String description;
	private IExpression expression;
	private Throwable exception;

	public BLFilterInformation()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayName()
	{
		return displayName == null ? name : displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public IExpression getIExpression()
	{
		return expression;
	}

	public void setIExpression(IExpression expression)
	{
		this.expression = expression;
	}

	/** Why the filter's expression could not be made from the catalog; null when it could. */
	public Throwable getException()
	{
		return exception;
	}
}
