package jet.rptengine.creator;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptPagePanel;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.EngineErrorListener;

/**
 * The environment the creators of one report run share: the report engine, the creator of the
 * report body, the error listener, the stack of page panels (page contexts) the layout is in, the
 * table of contents, and what the creators register while they run (which containers iterate for
 * the last time, the formula values prepared per creator, the no-record state). A sub report or a
 * section object runs in a copy made from its parent's environment: the copy shares the engine,
 * listener, report creator and registrations, and has its own no-record state.
 * Page-level formulas are kept as the records they are due on (plain stand-in for the product's
 * page-level formula calculation, which the formula engine does).
 */
public class ExecuteEnv {

	/** The engine of the report (a sub report's engine in a sub report's environment). */
	public JReportEngine engine;

	private ReportBodyCreator reportCreator;
	private AbstractCreator rootCreator;
	private EngineErrorListener rptListener;
	private boolean needNLS;
	private boolean logicPage;
	private boolean noRecord;
	private int pageNumber = 1;
	/** The page panels of the open page contexts, innermost last. */
	private Stack pagePanels = new Stack();
	/** Container template -> Boolean: iterated for the last time. Shared with copies. */
	private Hashtable iterateInfo = new Hashtable();
	/** Creator -> the record its formula values are taken from. Shared with copies. */
	private Hashtable formulaValues = new Hashtable();
	/** Container templates whose data a control (DHTML) filter narrows. Shared with copies. */
	private Vector controlFiltered = new Vector();
	/** Container templates whose fields column-level security denies. Shared with copies. */
	private Vector deniedByCLS = new Vector();

	public ExecuteEnv(JReportEngine engine) {
		this.engine = engine;
	}

	/** A copy for a sub layout: shares the engine, creator, listener and registrations. */
	public ExecuteEnv(ExecuteEnv parent) {
		this.engine = parent.engine;
		this.reportCreator = parent.reportCreator;
		this.rootCreator = parent.rootCreator;
		this.rptListener = parent.rptListener;
		this.needNLS = parent.needNLS;
		this.logicPage = parent.logicPage;
		this.pageNumber = parent.pageNumber;
		this.iterateInfo = parent.iterateInfo;
		this.formulaValues = parent.formulaValues;
		this.controlFiltered = parent.controlFiltered;
		this.deniedByCLS = parent.deniedByCLS;
	}

	public void setRptEngine(JReportEngine engine) {
		this.engine = engine;
	}

	public ReportBodyCreator getReportCreator() {
		return reportCreator;
	}

	public void setReportCreator(ReportBodyCreator creator) {
		reportCreator = creator;
	}

	public void setRootCreator(AbstractCreator creator) {
		rootCreator = creator;
	}

	public EngineErrorListener getRptListener() {
		return rptListener;
	}

	public void setRptListener(EngineErrorListener l) {
		rptListener = l;
	}

	public boolean isNeedNLS() {
		return needNLS;
	}

	public void setNeedNLS(boolean b) {
		needNLS = b;
	}

	public boolean isLogicPage() {
		return logicPage;
	}

	public boolean isNoRecord() {
		return noRecord;
	}

	public void setNoRecord(boolean b) {
		noRecord = b;
	}

	// ---- page contexts

	public int getPageContextSize() {
		return pagePanels.size();
	}

	public void pushPagePanel(JetRptPagePanel panel) {
		pagePanels.push(panel);
	}

	/** Pops the innermost page panel; null when no page context is open. */
	public JetRptPagePanel popPagePanel() {
		return pagePanels.isEmpty() ? null : (JetRptPagePanel) pagePanels.pop();
	}

	/** Starts a new page in the current page context. */
	public void startANewPageContext() {
		pageNumber++;
	}

	// ---- registrations of the creators

	public void registerIterateInfo(JRObjectTemplate container, boolean lastTime) {
		if (container != null)
			iterateInfo.put(container, Boolean.valueOf(lastTime));
	}

	/** A creator is done with its group: its registrations are dropped and its group released. */
	public void notifyFreeGroupFromCreator(AbstractCreator creator, JRObjectTemplate container) {
		if (container != null)
			iterateInfo.remove(container);
		if (creator != null)
			formulaValues.remove(creator);
		if (creator instanceof ContainerCreator)
			((ContainerCreator) creator).setGroup(null);
	}

	/**
	 * The group tree a container iterates: the engine's group tree of the container (of its one
	 * query; the stand-in's group trees apply no link conditions, so link changes nothing).
	 */
	public Group getGroupTree(JRObjectTemplate container, boolean cache, JSubLinkContainer link, LayoutManager parent)
			throws JRScheduleException, JRStopEngineException {
		if (!(container instanceof JetRptDataContainer))
			return parent == null ? null : parent.getGroupTree();
		return engine.getGroupTree((JetRptDataContainer) container, 0);
	}

	public boolean ifControlFilterInvolved(JRObjectTemplate container) {
		return container != null && controlFiltered.contains(container);
	}

	/** True when column-level security denies the object (or the whole container it is in). */
	public boolean isDenyByCLS(JRObjectTemplate container, JRObjectTemplate obj) {
		return deniedByCLS.contains(obj) || deniedByCLS.contains(container);
	}

	/** The key of the parameter values a container runs with: the hash of its name and the values. */
	public int getParameterKey(JRObjectTemplate container) {
		StringBuffer key = new StringBuffer(container == null ? "" : String.valueOf(container.getInstName()));
		Vector params = engine == null ? null : engine.getParameters();
		if (params != null) {
			for (int i = 0; i < params.size(); i++)
				key.append('|').append(params.get(i));
		}
		return key.toString().hashCode();
	}

	/** True when the object's "Invisible" property is set. */
	public boolean isInvisible(JRObjectTemplate obj, JRecord record) {
		if (obj == null)
			return false;
		JetProperty p = obj.getProperty("Invisible");
		return p instanceof JetBoolean && ((JetBoolean) p).get();
	}

	// ---- formula values

	/** Starts the formula values of a creator: none are prepared yet. */
	public void initialFormulaValueStorage(AbstractCreator creator, LayoutManager lm) {
		formulaValues.remove(creator);
	}

	/** Prepares the formula values of a creator's result from the record. */
	public void prepareFormulaValue(AbstractCreator creator, JRVisiableResult result, JRecord record) {
		if (creator != null && record != null)
			formulaValues.put(creator, record);
	}

	/** The page-level formulas of a container's first page are due on the parent's record. */
	public void calculatePLFormula(LayoutManager lm, JRObjectTemplate container, AbstractCreator creator) {
		initialFormulaValueStorage(creator, lm);
		calculatePLFormulaM(lm, container, creator);
	}

	/** The page-level formulas of a container's next page are due on the parent's record. */
	public void calculatePLFormulaM(LayoutManager lm, JRObjectTemplate container, AbstractCreator creator) {
		LayoutManager parent = lm == null ? null : lm.getParent();
		JRecord rec = parent != null ? parent.getCurrentRecord() : (lm == null ? null : lm.getCurrentRecord());
		prepareFormulaValue(creator, null, rec);
	}

	// ---- table of contents

	/**
	 * Opens the TOC node of an object under its parent's node: only objects inside a TOC entry
	 * get one, showing the object's name until its result sets the text and place.
	 */
	public void createTOCNode(LayoutManager parent, LayoutManager child, JRObjectTemplate obj) {
		if (child == null)
			return;
		if (parent == null || parent.currentNode == null || obj == null) {
			child.currentNode = null;
			return;
		}
		child.currentNode = new TOCNode(obj.getInstName(), pageNumber, 0, 0, obj.getObjectType());
	}

	/** Sets the page and place of the layout's TOC node from its result. */
	public void setTOCNodeInfo(LayoutManager lm, JRVisiableResult result, JRecord record) {
		if (lm == null || lm.currentNode == null || result == null)
			return;
		TOCNode old = lm.currentNode;
		TOCNode node = new TOCNode(old.getNodeDisplayValue(), pageNumber, result.getX(), result.getY(), result.getObjectType());
		node.setAnchor(old.getAnchor());
		for (int i = 0; i < old.getNodeCount(); i++)
			node.addNode(old.getNode(i));
		lm.currentNode = node;
	}

	/** A node without text of its own shows its result's template name. */
	public void dealWithFormulaCTOC(TOCNode node, JRVisiableResult result, JRecord record) {
		if (node == null || node.getNodeDisplayValue() != null || result == null)
			return;
		Object t = result.getTemplate();
		if (t instanceof JRObjectTemplate)
			node.setNodeDisplayValue(((JRObjectTemplate) t).getInstName());
	}
}
