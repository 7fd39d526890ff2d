/*
 * Describes one group of a table as a node in a tree that TableLogic walks. Inner groups and
 * details go in children, in the order they are added. Headers and footers are kept in their own
 * vectors. Every add or set of a part points that part's parent back at this group, so the tree
 * can be followed upward through getParent. The group's sort, filter, select and property settings
 * sit beside the tree and are stored as given, without being checked.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.specialFunc.SpecialFunction;

/**
 * The description of a table part that TableLogic builds a table from or gives back.
 */
public class GroupInfo extends jet.report.chart.JetChartGroupInfo {

	/**
	 * Leaves the names and special function null and the sort type 0. The vectors still start
	 * empty, and advOption starts as an AdvanceOption whose select type is "0".
	 */
	public GroupInfo() {
	}

	private String blName;
	private String groupFieldName;
	/** The sort order of the groups (a GroupConstant order code, -1 for none). */
	private int sortType;
	private SpecialFunction specialFunction;
	private String instName;
	private Object parent;
	/** The inner groups and details of the group, in order. */
	private Vector children = new Vector();
	private Vector headerInfos = new Vector();
	private Vector footerInfos = new Vector();
	private DisplayFieldInfo groupFieldInfo;
	/** The header or detail that shows the group's name, or null. */
	private TablePartInfo groupNameContainer;
	private boolean createWithGroupName;
	private int groupNameRowLocation;
	private int groupNameLocation;
	private int groupType;
	private int actionStatus;
	private boolean createGroupColumn;
	private boolean combineGroupHeader;
	private boolean indentGroupName;
	private int indentSize;
	private Vector sortInfos = new Vector();
	private Vector groupFilterInfos = new Vector();
	private AdvanceOption advOption = new AdvanceOption();
	private SpecifieldOption specOption;
	/** The first row of the group that is shown. */
	private Object firstVisibleRow;
	private Hashtable properties = new Hashtable();

	/**
	 * The name and sort settings are fixed here and have no setters, so changing them means
	 * building a new GroupInfo.
	 */
	public GroupInfo(String blName, String groupFieldName, int sortType, SpecialFunction specialFunction) {
		this.blName = blName;
		this.groupFieldName = groupFieldName;
		this.sortType = sortType;
		this.specialFunction = specialFunction;
	}

	public String getBLName() {
		return blName;
	}

	public String getGroupFieldName() {
		return groupFieldName;
	}

	public int getSortType() {
		return sortType;
	}

	public SpecialFunction getSpecialFunction() {
		return specialFunction;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String s) {
		instName = s;
	}

	/** The table or group description the group is in. */
	public Object getParent() {
		return parent;
	}

	public void setParent(Object p) {
		parent = p;
	}

	/**
	 * Gives back the vector itself. Anything added to it directly skips the setParent call that
	 * addChild makes.
	 */
	public Vector getChildren() {
		return children;
	}

	/**
	 * Appends the group and sets its parent to this group. Nothing checks for duplicates, so a
	 * group added twice shows up twice in children.
	 */
	public void addChild(GroupInfo group) {
		children.addElement(group);
		group.setParent(this);
	}

	/**
	 * Details share the children vector with inner groups, so their order there is the order of
	 * the addChild calls.
	 */
	public void addChild(DetailInfo detail) {
		children.addElement(detail);
		detail.setParent(this);
	}

	/** A header of the group goes with its other headers. */
	public void addChild(HeaderInfo header) {
		headerInfos.addElement(header);
		header.setParent(this);
	}

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	public HeaderInfo getHeaderInfo(int i) {
		return (HeaderInfo) headerInfos.elementAt(i);
	}

	/**
	 * Keeps the given vector itself, not a copy, and turns null into an empty vector. Each element
	 * is cast to TablePartInfo, so any other element type throws ClassCastException. Each element
	 * is then given this group as its parent.
	 */
	public void setHeaderInfos(Vector v) {
		headerInfos = v == null ? new Vector() : v;
		for (int i = 0; i < headerInfos.size(); i++)
			((TablePartInfo) headerInfos.elementAt(i)).setParent(this);
	}

	public Vector getFooterInfos() {
		return footerInfos;
	}

	/**
	 * Works the same way as setHeaderInfos, for the footer descriptions.
	 */
	public void setFooterInfos(Vector v) {
		footerInfos = v == null ? new Vector() : v;
		for (int i = 0; i < footerInfos.size(); i++)
			((TablePartInfo) footerInfos.elementAt(i)).setParent(this);
	}

	public DisplayFieldInfo getGroupFieldInfo() {
		return groupFieldInfo;
	}

	public void setGroupFieldInfo(DisplayFieldInfo info) {
		groupFieldInfo = info;
	}

	public TablePartInfo getGroupNameContainer() {
		return groupNameContainer;
	}

	public void setGroupNameContainer(TablePartInfo container) {
		groupNameContainer = container;
	}

	/** Whether the group shows its name in one of its rows. */
	public boolean doseCreateWithGroupName() {
		return createWithGroupName;
	}

	public void setCreateWithGroupName(boolean b) {
		createWithGroupName = b;
	}

	public int getGroupNameRowLocation() {
		return groupNameRowLocation;
	}

	public void setGroupNameRowLocation(int i) {
		groupNameRowLocation = i;
	}

	public int getGroupNameLocation() {
		return groupNameLocation;
	}

	public void setGroupNameLocation(int i) {
		groupNameLocation = i;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int t) {
		groupType = t;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int s) {
		actionStatus = s;
	}

	public boolean isCreateGroupColumn() {
		return createGroupColumn;
	}

	public void setCreateGroupColumn(boolean b) {
		createGroupColumn = b;
	}

	public boolean isCombineGroupHeader() {
		return combineGroupHeader;
	}

	public void setCombineGroupHeader(boolean b) {
		combineGroupHeader = b;
	}

	public boolean isIndentGroupName() {
		return indentGroupName;
	}

	public void setIndentGroupName(boolean b) {
		indentGroupName = b;
	}

	public int getIndentSize() {
		return indentSize;
	}

	public void setIndentSize(int i) {
		indentSize = i;
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	/**
	 * Turns null into an empty vector, so getSortInfos never returns null.
	 */
	public void setSortInfos(Vector v) {
		sortInfos = v == null ? new Vector() : v;
	}

	public Vector getGroupFilterInfos() {
		return groupFilterInfos;
	}

	public void setGroupFilterInfos(Vector v) {
		groupFilterInfos = v == null ? new Vector() : v;
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	/**
	 * Unlike the vector setters, this stores null as given, so getAdvOption can return null
	 * afterwards.
	 */
	public void setAdvOption(AdvanceOption option) {
		advOption = option;
	}

	public SpecifieldOption getSpecOption() {
		return specOption;
	}

	public void setSpecOption(SpecifieldOption option) {
		specOption = option;
	}

	public Object getFirstVisibleRow() {
		return firstVisibleRow;
	}

	public void setFirstVisibleRow(Object row) {
		firstVisibleRow = row;
	}

	public Hashtable getProperties() {
		return properties;
	}

	/**
	 * A null value removes the name instead of storing it. A null name throws
	 * NullPointerException, because Hashtable does not accept null keys.
	 */
	public void setProperty(String name, String value) {
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}
}
