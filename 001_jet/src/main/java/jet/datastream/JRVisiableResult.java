package jet.datastream;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * A result object that has a place on the page: its bounds in units, relative to its parent.
 * A linked object also carries the index of the communicator it links to, its condition and its target.
 */
public class JRVisiableResult extends JRObjectResult {

	protected int x, y, width, height;
	protected int linkComm = -1;
	protected int linkCondition = -1;
	/** How far into the object this page's part starts; 0 when the object starts on this page. */
	protected int startXPos, startYPos;

	public JRVisiableResult() {
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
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

	/** The bounds in pixels at this object's resolution (getX, getWidth... are in units). */
	public Rectangle getBounds() {
		int res = getResolution();
		return new Rectangle(guitools.toolkit.Unit.convertUnitToPixel(x, res), guitools.toolkit.Unit.convertUnitToPixel(y, res),
				guitools.toolkit.Unit.convertUnitToPixel(width, res), guitools.toolkit.Unit.convertUnitToPixel(height, res));
	}

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}

	/** How far into a split object this page's part starts across; 0 when it starts on this page. */
	public int getStartXPos() {
		return startXPos;
	}

	public void setStartXPos(int i) {
		startXPos = i;
	}

	/** How far into a split object this page's part starts down; 0 when it starts on this page. */
	public int getStartYPos() {
		return startYPos;
	}

	public void setStartYPos(int i) {
		startYPos = i;
	}

	public int getLinkComm() {
		return linkComm;
	}

	public void setLinkComm(int i) {
		linkComm = i;
	}

	public int getLinkCondition() {
		return linkCondition;
	}

	public void setLinkCondition(int i) {
		linkCondition = i;
	}

	/** Paints the object; the base draws nothing. */
	public void paint(Graphics g) {
	}

	protected void readProperties(DataInput in, DSDataStreamable template) throws IOException, JRStopEngineException {
		super.readProperties(in, template);
		x = in.readInt();
		y = in.readInt();
		width = in.readInt();
		height = in.readInt();
		linkComm = in.readInt();
		linkCondition = in.readInt();
		// streams before 262673 carry no link target
		int version = in instanceof jet.util.VersionControlable ? ((jet.util.VersionControlable) in).getVersion() : 0;
		if (version >= 262673 || version == 0)
			linkTarget = in.readInt();
		startXPos = in.readInt();
		startYPos = in.readInt();
	}

	public void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(linkComm);
		out.writeInt(linkCondition);
		out.writeInt(linkTarget);
		out.writeInt(startXPos);
		out.writeInt(startYPos);
	}

	protected int propLength() {
		return super.propLength() + 36;
	}

	public JRObjectResult dup(JRObjectResult r) {
		super.dup(r);
		if (r instanceof JRVisiableResult) {
			JRVisiableResult v = (JRVisiableResult) r;
			v.x = x;
			v.y = y;
			v.width = width;
			v.height = height;
			v.linkComm = linkComm;
			v.linkCondition = linkCondition;
			v.startXPos = startXPos;
			v.startYPos = startYPos;
			v.linkTarget = linkTarget;
			v.compLevelValues = compLevelValues == null ? null : (java.util.Hashtable) compLevelValues.clone();
		}
		return r;
	}

	/** The values of the formulas computed at the object's (component) level, by formula name. */
	protected java.util.Hashtable compLevelValues;

	public void addCompLevelValue(String name, jet.connect.DbValue value) {
		if (compLevelValues == null)
			compLevelValues = new java.util.Hashtable();
		compLevelValues.put(name, value);
	}

	/** The component level values by formula name; null when none was added. */
	public java.util.Hashtable getAllCompLevelValues() {
		return compLevelValues;
	}

	public void setAllCompLevelValues(java.util.Hashtable values) {
		compLevelValues = values;
	}

	/** The index of the link target (the registered comparers or link info) in the linked communicator; -1: none. */
	protected int linkTarget = -1;

	/** Sets the communicator the object links to, the link's condition and its target index. */
	public void setLink(int comm, int condition, int target) {
		linkComm = comm;
		linkCondition = condition;
		linkTarget = target;
	}

	public int getLinkTarget() {
		return linkTarget;
	}
}
