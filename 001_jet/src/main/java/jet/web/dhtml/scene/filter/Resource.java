package jet.web.dhtml.scene.filter;

import java.util.Vector;

/**
 * A node of the column tree a filter dialog shows: a category (with children) or a column
 * (its id, name shown, SQL type, input format, catalog handle, whether it is a formula, and its
 * resource type: 1 dimension, 2 measure, 3 detail).
 */
public class Resource
{
	private String id;
	private String displayName;
	private int sqlType;
	private String inputFormat;
	private String handle;
	private boolean formula;
	private int resourceType;
	private Vector children = new Vector();

	public Resource()
	{
	}

	/** A category of that name. */
	public Resource(String name)
	{
		this.id = name;
		this.displayName = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setSqlType(int sqlType)
	{
		this.sqlType = sqlType;
	}

	public void setInputFormat(String inputFormat)
	{
		this.inputFormat = inputFormat;
	}

	public void setHandle(String handle)
	{
		this.handle = handle;
	}

	public void setFormula(boolean formula)
	{
		this.formula = formula;
	}

	public void setResourceType(int resourceType)
	{
		this.resourceType = resourceType;
	}

	public void addChild(Resource child)
	{
		children.add(child);
	}

	public Vector getChildren()
	{
		return children;
	}

	public boolean hasChildren()
	{
		return !children.isEmpty();
	}

	/** The node and its children as XML (&lt;resource&gt; elements). */
	public String toXML()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<resource id=\"").append(esc(id)).append("\" name=\"").append(esc(displayName))
				.append("\" type=\"").append(resourceType).append("\" sqltype=\"").append(sqlType).append('"');
		if (handle != null)
			sb.append(" handle=\"").append(esc(handle)).append('"');
		if (children.isEmpty())
			return sb.append("/>").toString();
		sb.append('>');
		for (int i = 0; i < children.size(); i++)
			sb.append(((Resource) children.elementAt(i)).toXML());
		return sb.append("</resource>").toString();
	}

	private static String esc(String s)
	{
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
