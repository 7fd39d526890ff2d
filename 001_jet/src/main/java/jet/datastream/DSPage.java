package jet.datastream;

import java.awt.Rectangle;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One laid out page: its sections and their objects, its size (page area) and the part of it
 * that is printed (printable area), in units. It prints itself (Printable) scaled from units to
 * the printer's points.
 */
public class DSPage extends DSContainer implements java.awt.print.Printable {

	protected int pageNum;
	protected Rectangle pageArea = new Rectangle();
	protected Rectangle printableArea = new Rectangle();
	protected boolean dirty;
	protected boolean ignore;
	protected boolean lastPage;
	protected Locale locale;
	protected TimeZone timeZone;
	protected transient DataStream dataStream;

	public DSPage() {
	}

	public DSPage(DataStream ds, int pageNum) {
		this.dataStream = ds;
		this.pageNum = pageNum;
	}

	/** Prints the page (as page 0 of its own; other indexes do not exist). */
	public int print(java.awt.Graphics g, java.awt.print.PageFormat pf, int pageIndex) {
		if (pageIndex != 0)
			return NO_SUCH_PAGE;
		java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
		g2.translate(pf.getImageableX(), pf.getImageableY());
		double scale = 72.0 / getResolution();
		g2.scale(scale, scale);
		paint(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}

	/** Reads a page written by write. */
	public void read(java.io.DataInput in) throws java.io.IOException, jet.JRStopEngineException {
		pageNum = in.readInt();
		pageArea = new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		printableArea = new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		dirty = in.readBoolean();
		lastPage = in.readBoolean();
		readProperties(in, dataStream);
	}

	/** Writes the page: its number, areas and flags, then its objects. */
	public void write(java.io.DataOutput out) throws java.io.IOException {
		out.writeInt(pageNum);
		Rectangle[] rs = { pageArea, printableArea };
		for (int i = 0; i < rs.length; i++) {
			out.writeInt(rs[i].x);
			out.writeInt(rs[i].y);
			out.writeInt(rs[i].width);
			out.writeInt(rs[i].height);
		}
		out.writeBoolean(dirty);
		out.writeBoolean(lastPage);
		writeProperties(out);
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int n) {
		pageNum = n;
	}

	public Rectangle getPageArea() {
		return pageArea;
	}

	public void setPageArea(Rectangle r) {
		pageArea = r;
	}

	public Rectangle getPrintableArea() {
		return printableArea;
	}

	public void setPrintableArea(Rectangle r) {
		printableArea = r;
	}

	public DataStream getDataStream() {
		return dataStream;
	}

	/** The page's communicator: the one its data stream belongs to, unless one was set. */
	public Communicator getCommunicator() {
		Communicator c = super.getCommunicator();
		return c == null && dataStream != null ? dataStream.getCommunicator() : c;
	}

	public void setDataStream(DataStream ds) {
		dataStream = ds;
	}

	/** Whether the page holds values still to be computed (page totals, later pages). */
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean b) {
		dirty = b;
	}

	public void setBeDirty(boolean b) {
		dirty = b;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public void setIgnore(boolean b) {
		ignore = b;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean b) {
		lastPage = b;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale l) {
		locale = l;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone tz) {
		timeZone = tz;
	}

	/** Takes the page area and printable area of a saved result's page declaration (older formats). */
	public void setPageDescription(jet.ie.PageDecl decl) {
		pageArea = new Rectangle(decl.pageArea);
		printableArea = new Rectangle(decl.printableArea);
	}

	/**
	 * The height left free on the page: the printable area's height less the bottom of the
	 * lowest object laid out on it so far (never below 0).
	 */
	public int getAvailableHeight() {
		int used = 0;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JRVisiableResult) {
				JRVisiableResult v = (JRVisiableResult) o;
				used = Math.max(used, v.getY() + v.getHeight());
			}
		}
		return Math.max(0, printableArea.height - used);
	}
}
