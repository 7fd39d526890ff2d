package jet.rptengine.creator;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSSubBody;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The creator of a sub report's body. Plain stand-in for the product's body layout: each call of
 * doLayout makes one page part of the body (a DSSubBody of the body's template) as wide and high as
 * the space the sub report's layout manager gives it, holding the results of the body's section
 * objects, sub reports, crosstabs and charts (laid out by their creators, stacked top-down), and
 * the body is done after that page.
 */
public class SubReportBodyCreator extends ReportBodyCreator {

	private final JetRptReportBody body;
	/** The page starts (JetRptPageStart) of the body, in order. */
	private Vector vPPS = new Vector();
	private int subIdx = -1;

	public SubReportBodyCreator(JetRptReportBody body, ExecuteEnv env) {
		this.body = body;
		this.env = env;
		this.layoutManager = new SubReportBodyLayoutManager();
		this.layoutManager.setCreator(this);
		// the body's objects run on the sub report's engine
		this.layoutManager.setMainEngine(env.engine);
		this.stateCode = 3;
	}

	public void setSuppressEmpty(boolean b) {
		suppressEmpty = b;
		layoutManager.setSuppressEmpty(b);
	}

	public void setVPPS(Vector pageStarts) {
		vPPS = pageStarts == null ? new Vector() : pageStarts;
	}

	public void setSubIdx(int i) {
		subIdx = i;
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return body;
	}

	/** Joins the body under the sub report's layout manager: it shows the sub report's record. */
	@Override
	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException {
		super.init(parent);
		if (parent != null) {
			record = parent.getCurrentRecord();
			layoutManager.setCurrentRecord(record);
			layoutManager.setGroupTree(parent.getGroupTree());
			layoutManager.setEmbeded(parent.isEmbeded());
		}
		init();
	}

	@Override
	public JRVisiableResult doLayout(boolean isIterateLastTime)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if (bStopping)
			throw new JRStopEngineException();
		if (stateCode == 0)
			return null;
		DSSubBody part = new DSSubBody();
		part.setTemplate(body);
		part.setBounds(layoutManager.spaceManager.getX(), layoutManager.spaceManager.getY(),
				layoutManager.spaceManager.getContainerWidth(), layoutManager.spaceManager.getContainerHeight());
		layoutManager.currentResult = part;
		if (body != null && !vDataContainer.contains(body))
			vDataContainer.addElement(body);
		// the body's objects that have creators, laid out by them, stacked top-down
		int y = 0;
		Vector objs = body == null ? new Vector() : new Vector(body.getChildren());
		for (int i = 0; i < objs.size(); i++) {
			Vector parts = layoutObject((JRObjectTemplate) objs.elementAt(i), layoutManager, env);
			for (int p = 0; p < parts.size(); p++) {
				JRVisiableResult r = (JRVisiableResult) parts.elementAt(p);
				r.setX(0);
				r.setY(y);
				y += r.getHeight();
				part.add(r);
			}
		}
		stateCode = 0;
		return part;
	}
}
