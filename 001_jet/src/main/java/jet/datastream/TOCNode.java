package jet.datastream;

import java.util.Vector;

/**
 * One entry of a result's table of contents: the text it shows, the page (from 1) and place
 * (units) it points to, the type of the object it stands for, an anchor name that links to it,
 * and its sub entries.
 */
public class TOCNode {

	private String displayValue;
	private int page;
	private int x;
	private int y;
	private int objType;
	private String anchor;
	private final Vector nodes = new Vector();

	public TOCNode(String displayValue, int page, int x, int y, int objType) {
		this.displayValue = displayValue;
		this.page = page;
		this.x = x;
		this.y = y;
		this.objType = objType;
		this.anchor = "toc_" + page + "_" + x + "_" + y;
	}

	public String getNodeDisplayValue() {
		return displayValue;
	}

	public void setNodeDisplayValue(String s) {
		displayValue = s;
	}

	public int getPage() {
		return page;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getObjType() {
		return objType;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public TOCNode getNode(int i) {
		return (TOCNode) nodes.elementAt(i);
	}

	public void addNode(TOCNode node) {
		nodes.addElement(node);
	}

	/** Same as addNode. */
	public void add(TOCNode node) {
		addNode(node);
	}
}
