/*
 * Describes a table to build: its data set and filter, a tree of groups and details, and the
 * table-level header and footer rows. The addChild, addHeaderInfo and addFooterInfo methods append
 * to the lists and set each part's parent back to this table. getGroupInfos and getRowInfo walk
 * the tree depth-first, reading each group's own children, headers and footers. The width, style,
 * sort and option fields are only stored here for TableLogic to read.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptDataSet;

/**
 * The description of a table part that TableLogic builds a table from or gives back.
 */
public class TableInfo {

	/**
	 * dataSet and filter stay null here; children is set to an empty Vector so the tree walks
	 * below never meet null.
	 */
	public TableInfo() {
		children = new Vector();
	}

	private JetRptDataSet dataSet;
	private IExpression filter;
	/** The groups and details of the table (GroupInfo, DetailInfo), in order. */
	private Vector children;
	private Vector headerInfos = new Vector();
	private Vector footerInfos = new Vector();
	private boolean horizontal;
	/**
	 * Both inherit flags start true, so a table uses its parent's data set and style unless a
	 * caller clears them.
	 */
	private boolean inheritDataSet = true;
	private boolean styleInherit = true;
	private String style;
	private int width;
	private int height;
	private Vector sortInfos = new Vector();
	private Vector columnInfos = new Vector();
	private AdvanceOption advOption = new AdvanceOption();
	/** 1 when the table's data comes from a business view. */
	private int tableEnv;
	private boolean alignSummaryVertically;
	/** The contents TableLogic counted for this description, kept so they are counted once. */
	private Object countedTableContents;
	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();
	private Hashtable flags = new Hashtable();

	/**
	 * Delegates with horizontal set to false.
	 */
	public TableInfo(JetRptDataSet dataSet, IExpression filter, Vector children) {
		this(dataSet, filter, children, false);
	}

	public TableInfo(JetRptDataSet dataSet, IExpression filter, Vector children, boolean horizontal) {
		this.dataSet = dataSet;
		this.filter = filter;
		// A null children vector becomes an empty one, keeping getGroupInfos and getRowInfo from
		// failing on an empty table.
		this.children = children == null ? new Vector() : children;
		this.horizontal = horizontal;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet ds) {
		dataSet = ds;
	}

	public IExpression getFilter() {
		return filter;
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * Only these adders set the parent link; an element put straight into the vector from
	 * getChildren gets no parent.
	 */
	public void addChild(GroupInfo group) {
		children.addElement(group);
		group.setParent(this);
	}

	public void addChild(DetailInfo detail) {
		children.addElement(detail);
		detail.setParent(this);
	}

	/** The groups of the table at any depth, outer groups first. */
	public Vector getGroupInfos() {
		// Example: children [G1 (children [G2, D1]), D2] yields [G1, G2]; details are skipped.
		Vector v = new Vector();
		collectGroups(children, v);
		return v;
	}

	private static void collectGroups(Vector children, Vector v) {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof GroupInfo) {
				v.addElement(children.elementAt(i));
				// Recursing right after adding the group puts an outer group before the groups
				// nested inside it.
				collectGroups(((GroupInfo) children.elementAt(i)).getChildren(), v);
			}
	}

	/** Every row description from top to bottom: table headers, the groups' rows and details, table footers. */
	public Vector getRowInfo() {
		// Starts from a copy of headerInfos, so adding rows to the result never changes the
		// table's own header list.
		Vector v = new Vector(headerInfos);
		collectRows(children, v);
		v.addAll(footerInfos);
		return v;
	}

	private static void collectRows(Vector children, Vector v) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Example: table header T, then group G with header H, child detail D and footer F
			// gives [T, H, D, F].
			if (o instanceof GroupInfo) {
				GroupInfo g = (GroupInfo) o;
				v.addAll(g.getHeaderInfos());
				collectRows(g.getChildren(), v);
				v.addAll(g.getFooterInfos());
			} else {
				// Any child that is not a GroupInfo counts as one row, e.g. a DetailInfo.
				v.addElement(o);
			}
		}
	}

	/** The width of the first detail, 0 when there is none. */
	public int getTableDetailWidth() {
		// Uses getRowInfo's order, so a detail nested in the first group is found before a later
		// top-level detail.
		Vector rows = getRowInfo();
		for (int i = 0; i < rows.size(); i++)
			if (rows.elementAt(i) instanceof DetailInfo)
				return ((DetailInfo) rows.elementAt(i)).getWidth();
		return 0;
	}

	public Vector getHeaderInfos() {
		return headerInfos;
	}

	/** The first table header, or null. */
	public HeaderInfo getHeaderInfo() {
		// Casts element 0, so the first entry of headerInfos is expected to be a HeaderInfo.
		return headerInfos.size() == 0 ? null : (HeaderInfo) headerInfos.elementAt(0);
	}

	public void addHeaderInfo(HeaderInfo header) {
		headerInfos.addElement(header);
		header.setParent(this);
	}

	public Vector getFooterInfos() {
		return footerInfos;
	}

	/** The first table footer, or null. */
	public FooterInfo getFooterInfo() {
		return footerInfos.size() == 0 ? null : (FooterInfo) footerInfos.elementAt(0);
	}

	public void addFooterInfo(FooterInfo footer) {
		footerInfos.addElement(footer);
		footer.setParent(this);
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean b) {
		inheritDataSet = b;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean b) {
		styleInherit = b;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String s) {
		style = s;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int w) {
		width = w;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int h) {
		height = h;
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	public void setSortInfos(Vector v) {
		// A null argument is stored as an empty Vector, so getSortInfos never returns null.
		sortInfos = v == null ? new Vector() : v;
	}

	public void setColumnInfos(Vector v) {
		columnInfos = v == null ? new Vector() : v;
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvanceOption option) {
		advOption = option;
	}

	public int getTableEnv() {
		return tableEnv;
	}

	public void setTableEnv(int env) {
		tableEnv = env;
	}

	public boolean isAlignSummaryVertically() {
		return alignSummaryVertically;
	}

	public void setAlignSummaryVertically(boolean b) {
		alignSummaryVertically = b;
	}

	public Object getCountedTableContents() {
		return countedTableContents;
	}

	public void setCountedTableContents(Object contents) {
		countedTableContents = contents;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public Hashtable getMarks() {
		return marks;
	}

	public Hashtable getFlags() {
		return flags;
	}
}
