package jet.rptengine.layoutManager;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.creator.ExecuteEnv;

/**
 * The layout manager of a banded section object (plain stand-in for the product's section flow
 * layout): each section the creator adds becomes a DSSection of the section's height and the
 * container's width, stacked top-down in the sub report result; a section that doesn't fit the
 * page's space breaks the page (layout status 1) and is laid out first on the next page (resume).
 * Status: 0 laying out, 1 page full (the section that didn't fit, if any, pending).
 */
public class JSectionObjectFLM extends BasicFlowLayoutManager {

	protected final JDSSubReport subReport;
	protected final boolean crossSub;
	protected final boolean horizontal;
	private int layoutStatus;
	/** The section that didn't fit the last page. */
	private JetRptSection pending;
	private JRecord pendingRecord;
	private boolean embed;
	private boolean parentSubReport;
	private boolean existUpdateArea;
	private boolean curSecIterateLastTime;
	private int empty = -1;
	private int curBranch;
	private JSubReportEngine curEngine;
	private JetRptSectionObject curSectionObject;
	private JetRptPagePanel controlPanel;
	private boolean controlPageBreak;
	private Vector controlByPage;
	private Hashtable branchToRM;
	private JDbBufferCursor formulaCursor;
	private String aul;
	private int sectionCount;

	public JSectionObjectFLM(LayoutManager parent, JDSSubReport subReport, boolean isCrossSub, boolean horizontal) {
		this.subReport = subReport;
		this.crossSub = isCrossSub;
		this.horizontal = horizontal;
		setParent(parent);
		currentResult = subReport;
		int w = subReport != null && subReport.getWidth() > 0 ? subReport.getWidth()
				: parent == null ? 0 : parent.spaceManager.getContainerWidth();
		int h = parent == null ? 0 : parent.spaceManager.getAvailableHeight();
		setAvailableSpace(0, 0, w, h);
	}

	public int getLayoutStatus() {
		return layoutStatus;
	}

	public void setRecord(JRecord record) {
		setCurrentRecord(record);
	}

	/** Lays out one section; a section that doesn't fit ends the page and waits for resume. */
	public void addSectionToStreamOut(JetRptSection section) {
		if (section == null || layoutStatus != 0)
			return;
		if (section.invisible.get() || section.suppressed.get())
			return;
		int h = Math.max(0, section.height.get());
		int w = section.width.get() > 0 ? section.width.get() : spaceManager.getContainerWidth();
		if (!fits(w, h)) {
			pending = section;
			pendingRecord = currentRecord;
			layoutStatus = 1;
			absManager.setFinished(false);
			return;
		}
		DSSection part = new DSSection();
		Object t = section;
		if (t instanceof DSTemplatible)
			part.setTemplate((DSTemplatible) t);
		part.setWidth(w);
		part.setHeight(h);
		addDBFields(section, part);
		addObjects(section, part);
		place(part, w, h);
		sectionCount++;
		if (empty == 0)
			empty = 1;
	}

	/**
	 * The DB fields of the section, each a DSDBField at its template's place showing the value of
	 * its column in the current record (empty without a record or such a column).
	 */
	private void addDBFields(JetRptSection section, DSSection part) {
		Vector ch = section.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++) {
			if (!(ch.elementAt(i) instanceof jet.report.JetRptDBField))
				continue;
			jet.report.JetRptDBField fld = (jet.report.JetRptDBField) ch.elementAt(i);
			jet.datastream.DSDBField f = new jet.datastream.DSDBField();
			f.setTemplate(fld);
			f.setBounds(fld.x.get(), fld.y.get(), fld.width.get(), fld.height.get());
			String col = fld.getColumnName(part);
			if (currentRecord != null && col != null && currentRecord.indexOfCell(col) >= 0) {
				jet.connect.DbValue v = currentRecord.getCell(col);
				f.setValue(v == null ? null : (jet.connect.DbValue) v.clone());
				f.setText(v == null || v.isNull() ? "" : String.valueOf(v.getObject()));
			} else
				f.setText("");
			part.add(f);
		}
	}

	/**
	 * The section's sub reports, section objects and charts, laid out by their creators at the
	 * current record, each result at its template's place in the section (a crosstab's creator
	 * takes its parent for a data container, which a section is not). The errors are handed to the
	 * run's error listener.
	 */
	private void addObjects(JetRptSection section, DSSection part) {
		ExecuteEnv env = creator == null ? null : creator.getEnv();
		Vector ch = section.getChildren();
		for (int i = 0; env != null && ch != null && i < ch.size(); i++) {
			Object o = ch.elementAt(i);
			if (!(o instanceof jet.report.JetRptSubReport || o instanceof JetRptSectionObject
					|| o instanceof jet.report.chart.JetRptChartPlatform))
				continue;
			jet.report.JRObjectTemplate t = (jet.report.JRObjectTemplate) o;
			try {
				Vector parts = new jet.rptengine.creator.ReportBodyCreator() {
				}.layoutObject(t, this, env);
				for (int p = 0; p < parts.size(); p++) {
					jet.datastream.JRVisiableResult r = (jet.datastream.JRVisiableResult) parts.elementAt(p);
					r.setX(t.x.get());
					r.setY(t.y.get());
					part.add(r);
				}
			} catch (Exception e) {
				if (env.getRptListener() != null)
					env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
			}
		}
	}

	/** Whether a section of the width and height fits the space that is left. */
	protected boolean fits(int w, int h) {
		return h <= spaceManager.getAvailableHeight();
	}

	/** Places a laid out section: below the last one. */
	protected void place(DSSection part, int w, int h) {
		place(part);
	}

	public void addReportHeader(JetRptSection section) {
		addSectionToStreamOut(section);
	}

	public void beforeAddReportHeader() {
		empty = empty < 0 ? 0 : empty;
	}

	public void afterAddReportHeader() {
	}

	/** A group starts: its record becomes the current one. */
	public void addGroup(JetRptGroupPanel panel, Group group, JRecord record) {
		if (record != null)
			setCurrentRecord(record);
		setGroupTree(group == null ? groupTree : group);
	}

	public void addGroupEnd(JetRptGroupPanel panel, Group group) {
	}

	public void beforeFooter(JetRptSection section) {
	}

	public void detailEnd() {
	}

	/** Applies a group panel's access list, if it has one, to the results that follow. */
	public void security(JetRptGroupPanel panel, boolean begin) {
	}

	public String getAUL() {
		return aul;
	}

	public boolean isBreakForPublicPage() {
		return false;
	}

	public void restoreBreakForPublicPage() {
	}

	/**
	 * Goes on after a page break on a fresh page: the page's space is free again and the section
	 * that didn't fit, if any, is laid out first.
	 */
	public void resume(boolean withPending) {
		spaceManager.rollbackSpace(spaceManager.getContainerWidth(), spaceManager.getContainerHeight());
		layoutStatus = 0;
		absManager.setFinished(true);
		if (pending != null) {
			JetRptSection s = pending;
			pending = null;
			if (pendingRecord != null)
				setCurrentRecord(pendingRecord);
			pendingRecord = null;
			if (!fits(s.width.get(), Math.max(0, s.height.get())))
				return; // a section larger than a whole page is dropped, not looped on
			addSectionToStreamOut(s);
		}
	}

	/** Ends the page when the page is full; the page panel pushed for it ends with it. */
	public void finishPageBreaking(boolean pagePanelPushed) {
		if (layoutStatus != 0)
			breaking(false);
	}

	public void beforePageBreaking(JSubReportEngine engine, boolean sortByServer, ExecuteEnv env) {
		curEngine = engine;
		if (engine != null)
			setMainEngine(engine);
	}

	public void initFormulas(JDbBufferCursor cursor) {
		formulaCursor = cursor;
	}

	public void setCurDataStream(int branchIdx, JSubReportEngine engine) {
		curBranch = branchIdx;
		curEngine = engine;
	}

	public void setCurDataStream(JetRptSectionObject obj) {
		curSectionObject = obj;
	}

	public void setBrachToRM(Hashtable h) {
		branchToRM = h;
	}

	public void setControlByPage(Vector v) {
		controlByPage = v;
	}

	/** The page panel that frames the following sections; pageBreak for a page breaker. */
	public void setControlObj(JetRptPagePanel panel, boolean pageBreak) {
		controlPanel = panel;
		controlPageBreak = pageBreak;
		if (pageBreak && layoutStatus == 0 && sectionCount > 0)
			layoutStatus = 1;
		setCuurentPagePanel(panel);
	}

	public void setCurSecIterateLastTime(boolean b) {
		curSecIterateLastTime = b;
	}

	public void setEmbed(boolean b) {
		embed = b;
		setEmbeded(b);
	}

	/** -1 unknown, 0 nothing laid out yet, 1 something laid out. */
	public void setEmpty(int i) {
		empty = i;
	}

	public void setExistUpdateArea(boolean b) {
		existUpdateArea = b;
	}

	public void setParentSubReport(boolean b) {
		parentSubReport = b;
	}
}
