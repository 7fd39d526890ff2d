package jet.api;

/**
 * What the catalog API tells of a parameter of a catalog: its name and type.
 */
public class ParameterInfo
{
	private String name;
	private String type;

	public ParameterInfo(String name, String type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}
}
