package jet.api;

/**
 * What the catalog API tells of a node of a business view: its handle, name, the name shown,
 * its SQL type, whether it is a formula, and its element type (CATEGORY, DIMENSION, MEASURE,
 * DETAIL).
 */
public class BLNodeInformation
{
	public static final int CATEGORY = 18;
	public static final int DIMENSION = 19;
	public static final int MEASURE = 20;
	public static final int DETAIL = 22;

	private String handle;
	private String name;
	private String displayName;
	private int sqlType;
	private boolean formula;
	private int elementType;

	public BLNodeInformation(String handle, String name, String displayName, int sqlType, boolean formula,
			int elementType)
	{
		this.handle = handle;
		this.name = name;
		this.displayName = displayName;
		this.sqlType = sqlType;
		this.formula = formula;
		this.elementType = elementType;
	}

	public String getHandle()
	{
		return handle;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public boolean isFormula()
	{
		return formula;
	}

	public int getElementType()
	{
		return elementType;
	}
}
