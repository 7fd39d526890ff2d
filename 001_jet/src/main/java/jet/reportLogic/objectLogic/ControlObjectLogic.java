package jet.reportLogic.objectLogic;

import java.util.List;

import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportset.JetRptReport;

/**
 * Logic of the controls placed on a report.
 */
public interface ControlObjectLogic {
	/**
	 * the data containers of the report a filter control filters: all of them when it applies to
	 * every data container, else the one it stands in; only those bound to a data set when
	 * boundOnly
	 */
	public List<JetRptDataContainer> getOnScreenFilterAppliedTo(JetRptFilterControl control, JetRptReport report,
			boolean boundOnly);

	/**
	 * what a filter control is made of: its columns, whether it applies to all data containers
	 * (else the one it stands in, under the current report's key "~@IDCURRENT@~") and its format
	 */
	public FilterControlInfo getOnScreenFilterInfo(JetRptFilterControl control);

	/**
	 * the data containers of a report (id reportId) that a filter column of a control of report
	 * entryReportId can filter: those whose data set reads the entry's query, as the comparator
	 * matches the two
	 */
	public List<JetRptDataContainer> getOSFEntryCanApplyTo(String entryReportId, jet.report.OnScreenFilter.OSFEntry entry,
			String reportId, jet.ireport.IReport report, jet.util.QueryKeyInfoComparator comparator);

	/**
	 * Gives a new parameter field the default behaviour of a parameter control: it shows the
	 * parameter's values in a drop-down list (renderer 9) the user picks the value from.
	 */
	public void appliedParamCtrlDefAction(jet.report.JetRptRefParameterField field);
}
