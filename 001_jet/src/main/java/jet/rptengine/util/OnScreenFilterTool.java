package jet.rptengine.util;

import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;

/**
 * Helpers for the filter controls shown on a report (on-screen filters).
 */
public class OnScreenFilterTool {

	private OnScreenFilterTool() {
	}

	/**
	 * The columns (run-time column names) the filter controls filter a data container by, each
	 * once: the fields the container's query must give beside its own.
	 */
	public static List getColumnNameForOnScreenFilter(List filterControls, JetRptDataContainer dataContainer) {
		Vector names = new Vector();
		for (int i = 0; filterControls != null && i < filterControls.size(); i++) {
			JetProperty p = ((JetRptFilterControl) filterControls.get(i)).nameToProperty("RuntimeColumnName");
			Object name = p == null ? null : p.getObject();
			if (name != null && name.toString().length() > 0 && !names.contains(name.toString()))
				names.addElement(name.toString());
		}
		return names;
	}

	/**
	 * The filter of a data container by the values chosen in its filter controls: for each control
	 * with chosen values, its run-time column equals one of them (OR); the controls are ANDed. Null
	 * when no control has a chosen value.
	 */
	public static jet.dataengine.api.expression.IExpression buildOnScreenFilterExpression2(jet.universe.JetUUniverse universe,
			jet.reportset.JetRptReport report, jet.rptservice.api.infocenter.IReportViewCenter scenter,
			List filterControls, JetRptDataContainer dataContainer) throws jet.dataengine.api.expression.ConditionException {
		jet.dataengine.api.expression.IExpressionFactory ef = jet.dataengine.api.expression.ExpressionFactoryCreator.getIExpressionFactory();
		jet.dataengine.api.expression.IOperatorFactory pf = jet.dataengine.api.expression.ExpressionFactoryCreator.getIOperatorFactory();
		Vector ands = new Vector();
		for (int i = 0; filterControls != null && i < filterControls.size(); i++) {
			JetRptFilterControl fc = (JetRptFilterControl) filterControls.get(i);
			List column = getColumnNameForOnScreenFilter(java.util.Collections.singletonList(fc), dataContainer);
			List values = scenter == null ? null : scenter.getFilterCtrlValue(fc);
			if (column.isEmpty() || values == null || values.isEmpty())
				continue;
			jet.dataengine.api.expression.IExpression[] ors = new jet.dataengine.api.expression.IExpression[values.size()];
			for (int j = 0; j < ors.length; j++)
				ors[j] = ef.createBinaryConditionExp(pf.createBinaryConditionOp(jet.dataengine.api.expression.OperatorTypes.EQUALS),
						ef.createReference((String) column.get(0)), ef.createConstant(String.valueOf(values.get(j))));
			ands.addElement(ors.length == 1 ? ors[0] : jet.dataengine.api.expression.ExpressionToolKit.buildOrExpression(ors));
		}
		if (ands.isEmpty())
			return null;
		if (ands.size() == 1)
			return (jet.dataengine.api.expression.IExpression) ands.elementAt(0);
		return jet.dataengine.api.expression.ExpressionToolKit.buildAndExpression(
				(jet.dataengine.api.expression.IExpression[]) ands.toArray(new jet.dataengine.api.expression.IExpression[ands.size()]));
	}

	/**
	 * The value list of an on-screen filter: the records of the component queries of the data
	 * containers it filters (the channel opened for a container, else the accessor's component
	 * query), in the form the adapter info asks for. Null when none is open.
	 */
	public static jet.dataservice.api.adapter.DataFragment getValueList(jet.universe.JetUUniverse universe, jet.reportset.JetRptReport report,
			jet.rptservice.structurengine.engine.infocenter.SReportViewCenter scenter, DataChannelManager channels, FcWithDcManager fcManager,
			jet.report.OnScreenFilter filter, String dimFieldName, boolean onlyRuntimeCols, jet.dataservice.api.adapter.AdapterInfo adapterInfo)
			throws jet.dataengine.api.DSException, jet.JRStopEngineException {
		Vector ids = new Vector();
		Vector dcs = fcManager.getDataContainers(filter);
		for (int i = 0; i < dcs.size(); i++) {
			String dc = dcs.elementAt(i).toString();
			Integer id = channels.getDataChannel(dc);
			int[] accessorIds = id != null || channels.getQueryIDFetcher() == null ? new int[0]
					: channels.getQueryIDFetcher().getComponentQueryIDs(dc);
			if (id != null && !ids.contains(id))
				ids.addElement(id);
			for (int j = 0; j < accessorIds.length; j++)
				if (!ids.contains(Integer.valueOf(accessorIds[j])))
					ids.addElement(Integer.valueOf(accessorIds[j]));
		}
		if (ids.isEmpty())
			return null;
		int[] a = new int[ids.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = ((Integer) ids.elementAt(i)).intValue();
		return channels.getDataService().getResult(a, adapterInfo);
	}

	/**
	 * The filter controls whose values depend on fcFrom: those filtering a data container that
	 * fcFrom filters too. They are added (once) to shouldClearFcs, which is returned.
	 */
	public static List getShouldClearFCs(jet.universe.JetUUniverse universe, jet.reportset.JetRptReport report,
			jet.rptservice.structurengine.engine.infocenter.SReportViewCenter scenter, DataChannelManager channels, FcWithDcManager fcManager,
			JetRptFilterControl fcFrom, List shouldClearFcs) {
		if (shouldClearFcs == null)
			shouldClearFcs = new Vector();
		Vector dcs = fcManager.getDataContainers(fcFrom);
		for (int i = 0; i < dcs.size(); i++) {
			List fcs = fcManager.getFilterControls(dcs.elementAt(i).toString());
			for (int j = 0; fcs != null && j < fcs.size(); j++)
				if (fcs.get(j) != fcFrom && !shouldClearFcs.contains(fcs.get(j)))
					shouldClearFcs.add(fcs.get(j));
		}
		return shouldClearFcs;
	}
}
