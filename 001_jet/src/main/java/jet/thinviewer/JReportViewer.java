package jet.thinviewer;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Stand-in for the report viewer (the viewer's components and their painters are not part of this
 * build). It pages through a communicator and its linked ones, and paints the current page
 * inside the client area (viewerClient): the page's objects paint themselves (a field its text
 * at its place, in its font size).
 */
public class JReportViewer extends Container {

	private static final long serialVersionUID = 1L;

	protected Communicator mainComm;
	protected Communicator curComm;
	protected DataStream dataStream;
	/** Dots per inch the pages are painted at. */
	protected int res = Unit.getResolution();
	protected TContainer viewerClient = new TContainer();
	protected boolean doSaveUndoRedoInfo = true;
	protected boolean isForPS;

	private DSPage curPage;
	private int curPageNum;

	public JReportViewer(Communicator c) {
		mainComm = c;
		curComm = c;
		if (c.getResolution() > 0) {
			res = c.getResolution();
		}
	}

	public void setIsForPS(boolean b) {
		isForPS = b;
	}

	public Component getContent() {
		return this;
	}

	/** The pages of the main communicator and its linked ones. */
	public int getTotalPageNumber() {
		int n = mainComm.getPageNum();
		Vector links = mainComm.getLinkComms();
		if (links != null) {
			for (int i = 0; i < links.size(); i++) {
				if (links.elementAt(i) != mainComm) {
					n += ((Communicator) links.elementAt(i)).getPageNum();
				}
			}
		}
		return n;
	}

	/** Makes page pageNum (from 1, over all linked communicators) the current one. */
	public boolean gotoPage(int pageNum, boolean refresh) {
		CommEnumeration ce = new CommEnumeration(mainComm);
		for (int i = 1; ce.hasMoreElements(); i++) {
			Communicator c = ce.getCurrentCommunicator();
			DSPage p = (DSPage) ce.nextElement();
			if (i == pageNum) {
				curComm = c;
				curPage = p;
				curPageNum = pageNum;
				if (refresh) {
					repaint();
				}
				return true;
			}
		}
		return false;
	}

	public DSPage getCurrentPage() {
		return curPage;
	}

	public int getCurrentPageNumber() {
		return curPageNum;
	}

	/** Lays the current page out in the client area; the plain painter needs no components. */
	public void addChild() {
		if (viewerClient.getParent() != this) {
			add(viewerClient);
		}
	}

	/**
	 * Paints the current page inside the client area's bounds: the page's objects paint themselves,
	 * scaled from the page's resolution to the viewer's where the graphics can scale.
	 */
	@Override
	public void paint(Graphics g) {
		if (curPage == null) {
			return;
		}
		Rectangle r = viewerClient.getBounds();
		Graphics pg = g.create();
		try {
			pg.translate(r.x, r.y);
			double scale = (double) res / curPage.getResolution();
			if (scale != 1 && pg instanceof Graphics2D) {
				((Graphics2D) pg).scale(scale, scale);
			}
			curPage.paint(pg);
		} finally {
			pg.dispose();
		}
	}
}
