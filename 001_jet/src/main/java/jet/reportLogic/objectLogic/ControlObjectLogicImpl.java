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
			if (report != null)
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptDataContainer.class, all);
			for (int i = 0; i < all.size(); i++) {
				JetRptDataContainer dc = (JetRptDataContainer) all.elementAt(i);
				if (!boundOnly || dcl.isBindDataContainer(dc))
					result.addElement(dc);
			}
		} else {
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
		info.setFormat(format == null || format.length() == 0 ? null : format);
		if (!control.isApplyToAllDataContainer()) {
			List<JetRptDataContainer> dcs = getOnScreenFilterAppliedTo(control, null, false);
			java.util.List names = new java.util.ArrayList();
			for (int i = 0; i < dcs.size(); i++)
				names.add(dcs.get(i).getInstName());
			info.appendApplyTo("~@IDCURRENT@~", names);
		}
		return info;
	}
}
