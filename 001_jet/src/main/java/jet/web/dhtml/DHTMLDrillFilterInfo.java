package jet.web.dhtml;

/**
 * One drill filter set on a component: the column, the name shown for it, the value and the kind
 * of filter.
 */
public class DHTMLDrillFilterInfo
{
	private String colName;
	private String disName;
	private String value;
	private int type;

	public DHTMLDrillFilterInfo(String colName, String disName, String value, int type)
	{
		this.colName = colName;
		this.disName = disName == null ? colName : disName;
		this.value = value;
		this.type = type;
	}

	public String getColName()
	{
		return colName;
	}

	public String getDisName()
	{
		return disName;
	}

	public String getValue()
	{
		return value;
	}

	public int getType()
	{
		return type;
	}
}
