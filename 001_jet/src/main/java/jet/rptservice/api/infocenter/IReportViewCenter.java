package jet.rptservice.api.infocenter;

import java.util.HashMap;
import java.util.List;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.GoToInfoCenter;

/**
 * The run-time state of one report view that design actions read and change: its template view,
 * its data container tree, the browse filters and sorts by cursor, the go-to state and the filter
 * controls' values.
 */
public interface IReportViewCenter {
	String getRptName();

	String getViewName();

	JetRptReport getOriReportView();

	/** The view as it was before the first design action, once generateInitialView made it. */
	JetRptReport getInitialView();

	void generateInitialView();

	DataContainerNode getRootDataContainer();

	IBooleanExpression getBrowseFilter(String cursor);

	HashMap getBrowseFilters();

	JetRptSortContainer getBrowseSortContainer(String cursor);

	HashMap getRptSortContainers();

	GoToInfoCenter getGotoInfoCenter();

	List getFilterCtrlValue(JetRptFilterControl filterControl);
}
