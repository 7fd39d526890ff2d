package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.log.JRLogger;

/**
 * Class tree node for the built-in classes (containers, draw objects and special fields).
 */
public class JetUBuildInClassNode extends JetUClassTreeNode
{
	// BuilInClass category

	/**
	 * Container
	 */
	public static Vector vContainers = null;

	/**
	 * Draw
	 */
	public static Vector vDraws = null;

	/**
	 * SpecialField
	 */
	public static Vector vSpecialFields = null;

	/**
	 * All BuiltIn Class resume in a list
	 */
	public static Vector vAllBuildIn = null;

	// BuilIn type name displayed in Catalog Explorer

	public static final String containersTag    = JResource.getMessage("Container");
	public static final String drawsTag         = JResource.getMessage("Draw");
	public static final String specialFieldsTag = JResource.getMessage("SpecialField");

	// BuildIn class name

	private static final String[] containerNames = {
		"Text",
		"Chart",
		"CrossTab",
		"Section",
		"GroupSort",
		"Subreport"
	};

	private static final String[] drawNames =
	{
		"Line",
		"Box",
		"RoundBox",
		"Arc",
		"Oval",
		"Label",
		"Image"
	};
	private static String[] specialFieldNames = {
		"PrintDate",
		"PrintTime",
		"FetchDate",
		"FetchTime",
		"RecordNumber",
		"GroupName",
		"GroupNumber",
		"TotalGroupNumber",
		"PageNumber",
		"TotalPageNumber",
		"SQLStatement",
		"PageNofM"
	};

	// Map container name with BuiltinCLass name

	public static Hashtable hashClassName = new Hashtable(3);

	// logger
	private static JRLogger logger = JRLogger.getLogger(JetUBuildInClassNode.class.getName());

	/**
	 * Runs after the tag constants above are set, since static initialisers run in source order.
	 * Moving this block above the tag declarations would put null keys into the Hashtable and
	 * throw.
	 */
	static
	{
		// Keys are the localised category names, so lookups must use containersTag, drawsTag or
		// specialFieldsTag and not a fixed English word.
		hashClassName.put(containersTag, containerNames);
		hashClassName.put(drawsTag, drawNames);
		hashClassName.put(specialFieldsTag, specialFieldNames);
	}
	
	private static final HashMap indexMap = new HashMap(2);
	static {
		indexMap.put("Description", new Integer(0));
		indexMap.put("Name", new Integer(1));
	}
/**
 * JetUBuildInClassNode constructor comment.
 */
public JetUBuildInClassNode()
{
	super();
}
/**
 * JetUBuildInClassNode constructor comment.
 * @param _name java.lang.String
 * @param _desc java.lang.String
 */
public JetUBuildInClassNode(String _name, String _desc) {
	super(_name, _desc);
}
/* ***************************** JetObject *********************************** */

/**
 * getPath Method
 * @return java.lang.String
 */
public String getPath() 
{
	return getTempPath();
}

/**
 * check if any child class exists
 * @return boolean
 */
protected boolean getDerived()
{
	if (getChildren().size() > 0)
		return true;
	else
		return false;
}
/**
 * @return java.lang.String
 */
public String toString()
{
	return super.toString();
}
/* ************************** static ***************************** */
/**
 * Create a list of nodes using  nodeName
 * @return java.util.Vector <JetUBuildInClassNode>
 * @param nodeNames java.lang.String[]
 */
private static Vector createBuildInNodes( String[] nodeNames )
{
	Vector vNodes      = null;
	Vector vChildren   = null;
	int    iCount      = nodeNames.length;

	vChildren = new Vector(iCount);
	for (int i = 0; i < iCount; i++)
	{
		String nodeName    = nodeNames[i];
		// The description is the "ClassDesc" message filled with the localised display name of the
		// class, so every node gets its text from the resource bundle.
		String description = JResource.getMessage("ClassDesc", JResource.getMessage(nodeName));
		JetUClassTreeNode node =
			new JetUBuildInClassNode(nodeName, description);
		vChildren.addElement(node);
	}

	return vChildren;
}
/**
 * append all elements in the source to the target vector
 * @param target java.util.Vector
 * @param source java.util.Vector
 */
private static void appendAll(Vector target, Vector source)
{
	int count = source.size();
	for (int i = 0; i < count; i++)
		target.addElement(source.elementAt(i));
}
/* ************* Implement JetObject ************ */
/**
 * Add the child at the index and return it
 * @return JetObject
 * @param child JetObject
 * @param index int
 */
public JetObject add(JetObject child, int index)
{
	super.add(child, index);
	return child;
}
/**
 * Change the class's type
 */
public synchronized JetUBuildInClassNode changeNode(JetUBuildInClassNode node)
{
	String oldName = getName();
	JetUUserDefinedClassNode parent = (JetUUserDefinedClassNode)getParent();
	// changeTo builds the replacement node. This node is then swapped for it in the parent and in
	// each static category list, so nothing keeps the old instance.
	JetUBuildInClassNode ret = (JetUBuildInClassNode)changeTo(node);

	if (parent != null)
	{
		parent.remove(this);
		parent.add(ret);
	}

	// search this old from vAllBuiltIn
	int index = -1;
	if (vAllBuildIn != null)
		index = vAllBuildIn.indexOf(this);
	if (index != -1)
	{
		vAllBuildIn.setElementAt(ret, index);
	}
	// A category list that was never built throws NullPointerException here. The catch only
	// reports it when assertions are enabled, and the replacement is still returned.
	try
	{
		index = vContainers.indexOf(this);
		if (index != -1)
		{
			vContainers.setElementAt(ret, index);
		}
		else
		{
			int index1 = vDraws.indexOf(this);
			if (index1 != -1)
			{
				vDraws.setElementAt(ret, index1);
			}
			else
			{
				int index2 = vSpecialFields.indexOf(this);
				if (index2 != -1)
				{
					vSpecialFields.setElementAt(ret, index2);
				}
				else
				{
					assert false : "Not found the buildIn which changing: " + this;
				}
			}
		}
	}
	catch (NullPointerException npe)
	{
		assert false : "Not found the buildIn which changing: " + this;
	}
	return ret;
}
/**
 * getBuildType
 *		returns the category tag of this built-in class, or null if it is none of them
 * @return java.lang.String
 */
public String getBuildType()
{
	String val = this.getName();
	// Names are compared case-sensitively. Containers are checked first, then draw objects, then
	// special fields, so the first category that holds the name wins.
	for (int i = 0; i < containerNames.length; i++)
	{
		if (val.equals(containerNames[i]))
			return containersTag;
	}
	for (int i = 0; i < drawNames.length; i++)
	{
		if (val.equals(drawNames[i]))
			return drawsTag;
	}
	for (int i = 0; i < specialFieldNames.length; i++)
	{
		if (val.equals(specialFieldNames[i]))
			return specialFieldsTag;
	}
	return null;
}
/**
 * @return the prefix used for instance names
 */
public String getInstancePrefix() {
	return "BuildInClassNode";
}

/**
 * @return map from property name to its index
 */
public HashMap getIndecialMap() {
	// The same shared map is returned to every caller, so a change made through it affects all
	// instances.
	return indexMap;
}

}
