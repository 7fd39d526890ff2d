package jet.rptservice.design;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.util.ReportTools;

/**
 * The result of a design action on one report view: the edit services' per-object results folded
 * into one result per data container, completed by the executor with the data sets the edit
 * changed.
 */
public class ActionRst extends AbstractActionRst {
	private ReportSetActionResult reportSetActionResult;

	/**
	 * @param actionResultList the ActionResultInfo items the edit gave
	 * @param oriView the view before the edit, where removed objects are still found
	 * @param dcNodeRoot the data container tree before the edit
	 * @param hmDataSetInfo the data sets' state before the edit, by name
	 */
	public ActionRst(List actionResultList, AbstractActionExecutor executor, String rptName, String viewName,
			JetRptReport oriView, DataContainerNode dcNodeRoot, HashMap hmDataSetInfo,
			InfoCenterProvider infoCenterProvider) throws JRScheduleException {
		DataContainerActionResult[] dcResults = toDataContainerResults(actionResultList, oriView);
		ActionResult[] finals = executor.genFinalActionResults(rptName, viewName, dcResults, null);
		Vector dcs = new Vector();
		Vector dss = new Vector();
		for (int i = 0; finals != null && i < finals.length; i++) {
			if (finals[i] instanceof DataSetActionResult)
				dss.addElement(finals[i]);
			else
				dcs.addElement(finals[i]);
		}
		ReportActionResult rptResult = new ReportActionResult(rptName, viewName, executor.rptViewCenter, dcNodeRoot,
				(DataContainerActionResult[]) dcs.toArray(new DataContainerActionResult[dcs.size()]));
		reportSetActionResult = new ReportSetActionResult(new ReportActionResult[] { rptResult },
				(DataSetActionResult[]) dss.toArray(new DataSetActionResult[dss.size()]));
	}

	/**
	 * A result made without an edit, as when a linked or detail report runs with its master's
	 * settings.
	 */
	public ActionRst(String rptName, String viewName, DataContainerActionResult[] dcActionResults,
			DataSetActionResult[] dsActionResults, InfoCenterProvider infoCenterProvider) {
		ReportActionResult rptResult = new ReportActionResult(rptName, viewName, null, null, dcActionResults);
		reportSetActionResult = new ReportSetActionResult(new ReportActionResult[] { rptResult }, dsActionResults);
	}

	@Override
	public ReportSetActionResult getReportSetActionResult() {
		return reportSetActionResult;
	}

	/**
	 * One result per data container, in the order the objects come; a container's several
	 * objects merge into its one result.
	 */
	private static DataContainerActionResult[] toDataContainerResults(List infos, JetRptReport oriView) {
		Hashtable byName = new Hashtable();
		Vector order = new Vector();
		for (int i = 0; infos != null && i < infos.size(); i++) {
			ActionResultInfo info = (ActionResultInfo) infos.get(i);
			JetObject comp = info.getComponent();
			if (!(comp instanceof JetRptObject))
				continue;
			JetRptDataContainer dc = ReportTools.getDataContainer((JetRptObject) comp, true);
			// an object out of the view (removed, or its insert undone): the container it was in
			if (dc == null && info.getParentcomponent() instanceof JetRptObject)
				dc = ReportTools.getDataContainer((JetRptObject) info.getParentcomponent(), true);
			String name = dc != null ? dc.getInstName() : ((JetRptObject) comp).getInstName();
			// the object itself is the container when it is inserted or removed
			int op = dc == comp || info.getOperation() == 3 || info.getOperation() == 4 ? info.getOperation() : 3;
			if (op == 2 && oriView != null && oriView.nameToObject(name) != null)
				op = 3;
			DataContainerActionResult r = new DataContainerActionResult(name, op, info.getActionType());
			DataContainerActionResult old = (DataContainerActionResult) byName.get(name);
			if (old == null) {
				byName.put(name, r);
				order.addElement(name);
			} else {
				old.merge(r);
			}
		}
		DataContainerActionResult[] out = new DataContainerActionResult[order.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = (DataContainerActionResult) byName.get(order.elementAt(i));
		return out;
	}
}
