/*
 * Answers which data containers an on-screen filter control acts on, and builds the control's info
 * object. Both ask the data container logic from ObjectLogicFactory for the enclosing, bound or
 * used data of each container. To match a filter entry to containers, it compares query keys built
 * from owner id, catalog, data source and query through a comparator the caller passes in.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportset.JetRptReport;

/**
 * The ControlObjectLogic that ObjectLogicFactory hands out.
 */
class ControlObjectLogicImpl implements ControlObjectLogic {

	public List<JetRptDataContainer> getOnScreenFilterAppliedTo(JetRptFilterControl control, JetRptReport report,
			boolean boundOnly) {
		DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
		Vector result = new Vector();
		if (control.isApplyToAllDataContainer()) {
			Vector all = new Vector();
			// A null report leaves the list empty, so an apply-to-all control then filters
			// nothing.
			if (report != null)
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptDataContainer.class, all);
			for (int i = 0; i < all.size(); i++) {
				JetRptDataContainer dc = (JetRptDataContainer) all.elementAt(i);
				if (!boundOnly || dcl.isBindDataContainer(dc))
					result.addElement(dc);
			}
		} else {
			// When boundOnly is set, this follows data inheritance up to the container owning the
			// data set; otherwise it takes the nearest enclosing container.
			JetRptDataContainer dc = boundOnly ? dcl.getBindDataContainer(control) : dcl.getDataContainer(control, false);
			if (dc != null)
				result.addElement(dc);
		}
		return result;
	}

	public FilterControlInfo getOnScreenFilterInfo(JetRptFilterControl control) {
		FilterControlInfo info = new FilterControlInfo(new java.util.ArrayList(control.getFilterEntries()));
		info.setApplyToAll(control.isApplyToAllDataContainer());
		String format = control.format.get();
		// An empty format string is stored as null, the same as no format.
		info.setFormat(format == null || format.length() == 0 ? null : format);
		if (!control.isApplyToAllDataContainer()) {
			// the containers the control names, else the one it stands in
			java.util.List names = control.getApplyToInstNames("~@IDCURRENT@~");
			// With no names, the report is passed as null; this branch only runs when the control
			// does not apply to all containers, so the lookup goes to the enclosing container and
			// needs no report.
			if (names == null || names.isEmpty()) {
				List<JetRptDataContainer> dcs = getOnScreenFilterAppliedTo(control, null, false);
				names = new java.util.ArrayList();
				for (int i = 0; i < dcs.size(); i++)
					names.add(dcs.get(i).getInstName());
			}
			info.appendApplyTo("~@IDCURRENT@~", names);
		}
		return info;
	}

	public List<JetRptDataContainer> getOSFEntryCanApplyTo(String entryReportId, final jet.report.OnScreenFilter.OSFEntry entry,
			String reportId, jet.ireport.IReport report, jet.util.QueryKeyInfoComparator comparator) {
		Vector result = new Vector();
		// Only a report that is a JetObject can be searched for containers; any other gives an
		// empty list.
		if (!(report instanceof jet.controls.JetObject))
			return result;
		jet.util.QueryKeyInfo entryKey = queryKey(entryReportId, entry.getCatalogName(), entry.getDataSourceName(),
				entry.getQueryName());
		Vector all = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((jet.controls.JetObject) report,
				JetRptDataContainer.class, all);
		DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
		for (int i = 0; i < all.size(); i++) {
			JetRptDataContainer dc = (JetRptDataContainer) all.elementAt(i);
			jet.reportset.DataSet ds = dcl.getUsedDataSet(dc);
			// Containers whose data set lacks a data source or query name are skipped; the entry's
			// key carries entryReportId as owner and each container's key carries reportId, and
			// the comparator alone decides equality.
			if (ds != null && ds.getDataSourceName() != null && ds.getQueryName() != null
					&& comparator.isEquals(queryKey(reportId, ds.getCatalogName(), ds.getDataSourceName(), ds.getQueryName()), entryKey))
				result.addElement(dc);
		}
		return result;
	}

	/**
	 * Builds a fixed key from the four strings, any of which may be null.
	 */
	private static jet.util.QueryKeyInfo queryKey(final String owner, final String catalog, final String dataSource,
			final String query) {
		return new jet.util.QueryKeyInfo() {
			public String getOwnerId() {
				return owner;
			}

			public String getCatalogName() {
				return catalog;
			}

			public String getDataSourceName() {
				return dataSource;
			}

			public String getQueryName() {
				return query;
			}
		};
	}

	public void appliedParamCtrlDefAction(jet.report.JetRptRefParameterField field) {
		if (field == null)
			return;
		// The mode is made editable and given a single renderer, then set as the field's
		// referenced mode.
		jet.report.mode.JetRptMode mode = new jet.report.mode.JetRptMode();
		mode.setEditable();
		mode.add((jet.controls.JetObject) jet.report.mode.renderer.RptRenderFactory.createRptRenderer(9));
		field.refMode.setObject(mode);
	}
}
