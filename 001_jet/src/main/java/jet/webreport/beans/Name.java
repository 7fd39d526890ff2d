package jet.webreport.beans;

/**
 * The name of an object of a report (a component), as the web report services list them.
 */
public class Name implements java.io.Serializable
{
	private String name;

	public Name(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}
}
