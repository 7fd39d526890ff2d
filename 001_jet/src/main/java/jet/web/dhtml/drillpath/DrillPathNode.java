package jet.web.dhtml.drillpath;

/**
 * One step of a drill path: the group value drilled into (its name), the text shown for it, the
 * value as the request gives it, the engine's comparer for it, and the script the step's link
 * runs.
 */
public class DrillPathNode
{
	private String name;
	private String display;
	private String value;
	private Object fullValue;
	private String link;

	public DrillPathNode(String name, String display)
	{
		this.name = name;
		this.display = display == null ? name : display;
		this.value = name;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void setFullValue(Object fullValue)
	{
		this.fullValue = fullValue;
	}

	public void setLink(String link)
	{
		this.link = link;
	}
}
