package jet.rptengine.layoutManager;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.TOCNode;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPagePanel;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.AbstractCreator;

/**
 * The base of the layout managers. A creator owns one layout manager: it holds the result being
 * filled (currentResult), the space left in it, the record the objects show, the group tree of the
 * container, the page panel whose headers and footers frame it and the table-of-contents node of
 * the result. A child creator gets its parent's layout manager in init and reads the parent's
 * current record and position from it.
 */
public abstract class LayoutManager {

	/** The result object this manager fills. */
	public DSContainer currentResult;
	/** The table-of-contents node of currentResult; null when the object makes no TOC entry. */
	public TOCNode currentNode;
	/** The page panel whose headers and footers frame the current page; null for none. */
	public JetRptPagePanel currentPagePanel;
	public SpaceManager spaceManager = new SpaceManager();
	public ABSManager absManager = new ABSManager();

	protected JRecord currentRecord;
	protected JReportEngine engine;
	protected Group groupTree;
	protected AbstractCreator creator;
	protected LayoutManager parent;
	protected boolean embeded;
	protected boolean suppressEmpty;

	public JRecord getCurrentRecord() {
		return currentRecord;
	}

	public void setCurrentRecord(JRecord record) {
		currentRecord = record;
	}

	public JReportEngine getEngine() {
		return engine;
	}

	public void setMainEngine(JReportEngine engine) {
		this.engine = engine;
	}

	public Group getGroupTree() {
		return groupTree;
	}

	public void setGroupTree(Group group) {
		groupTree = group;
	}

	public void setCreator(AbstractCreator creator) {
		this.creator = creator;
	}

	public LayoutManager getParent() {
		return parent;
	}

	/** Joins this manager under its parent: the engine and record are taken from the parent. */
	public void setParent(LayoutManager parent) {
		this.parent = parent;
		if (parent != null) {
			if (engine == null)
				engine = parent.getEngine();
			if (currentRecord == null)
				currentRecord = parent.getCurrentRecord();
		}
	}

	public boolean isEmbeded() {
		return embeded;
	}

	public void setEmbeded(boolean embeded) {
		this.embeded = embeded;
	}

	public boolean isSuppressEmpty() {
		return suppressEmpty;
	}

	public void setSuppressEmpty(boolean suppressEmpty) {
		this.suppressEmpty = suppressEmpty;
	}

	/** Sets the rectangle (units) this manager may fill, relative to its result. */
	public void setAvailableSpace(int x, int y, int width, int height) {
		spaceManager.setSpace(x, y, width, height);
	}

	/**
	 * The rectangle {x, y, width, height} (units) of a child object inside the container: its
	 * template's position, cut to the space of this manager.
	 */
	public int[] getContainerPosition(JRObjectTemplate obj) {
		int x = obj == null ? 0 : obj.x.get();
		int y = obj == null ? 0 : obj.y.get();
		int w = obj == null ? spaceManager.getContainerWidth() : obj.width.get();
		int h = spaceManager.getContainerHeight() - y;
		if (w <= 0 || x + w > spaceManager.getContainerWidth())
			w = Math.max(0, spaceManager.getContainerWidth() - x);
		return new int[] { x, y, w, Math.max(0, h) };
	}

	public void setCuurentPagePanel(JetRptPagePanel panel) {
		currentPagePanel = panel;
	}

	/**
	 * Ends the current page of the container: the absolutely placed objects are finished only when
	 * the container was.
	 */
	public void breaking(boolean finished) {
		absManager.setFinished(finished);
	}

	/** Ends the layout of the container: every object is placed. */
	public void finish() {
		absManager.setFinished(true);
	}
}
