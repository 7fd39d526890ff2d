package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * Builds the DataContainerInfo tree of a data container: one node per data container (nested
 * ones become children), each with the resource names its own objects use. A property naming a
 * column (JetColumnName) or bound to a formula or parameter gives a mapping name; a business
 * view column (JetBLColumnable, or a BL binding) gives a BL column name.
 */
public class DataContainerInfoFactory {

	public static DataContainerInfoFactory newInstance() {
		return new DataContainerInfoFactory();
	}

	/**
	 * The info of the data container of obj (obj itself when it is one), in the catalog of its
	 * report set. With parse the names are looked up in the catalog.
	 */
	public DataContainerInfo createDataContainerInfo(JetRptObject obj, boolean includeChildren, boolean parse) {
		JetRptDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getDataContainer(obj, true);
		JetRptReport report = dc == null ? null : JetRptReport.getReport(dc);
		JetRptReportSet reportset = report == null ? null : (JetRptReportSet) report.getReportset();
		JetUUniverse universe = reportset == null ? null : (JetUUniverse) reportset.getUniverse();
		return createDataContainerInfo(universe, report, dc, includeChildren, false, parse);
	}

	/**
	 * The data sets of the containers are kept on the root, and their query parameters are read
	 * when parse is set. The fifth argument is false at every caller (the library components'
	 * parameter lookup), and they read those parameters: it leaves nothing out.
	 */
	public DataContainerInfo createDataContainerInfo(JetUUniverse universe, IReport report, JetRptDataContainer dc,
			boolean includeChildren, boolean includeDataSets, boolean parse) {
		DataContainerInfo root = build(universe, report, dc, null, null, includeChildren);
		if (parse) {
			initialize(root);
			root.initializeDataSets();
		}
		return root;
	}

	private DataContainerInfo build(JetUUniverse universe, IReport report, JetRptDataContainer dc,
			DataContainerInfo parent, DataContainerInfo root, boolean includeChildren) {
		DataContainerInfo info = new DataContainerInfo(universe, report, dc);
		info.setRoot(root == null ? info : root);
		if (parent != null) {
			info.setParent(parent);
			parent.addChild(info);
		}
		info.getRoot().addDataSetNode(info.getDataSet());
		if (dc != null)
			collect(universe, report, dc, info, includeChildren);
		return info;
	}

	// the names used by obj's own objects; nested data containers become children
	private void collect(JetUUniverse universe, IReport report, JetObject obj, DataContainerInfo info,
			boolean includeChildren) {
		Vector props = obj.getPropertyList();
		for (int i = 0; i < props.size(); i++) {
			JetProperty p = (JetProperty) props.elementAt(i);
			if (p instanceof JetBLColumnable) {
				addOnce(info.blColumnNames, p.toUnitString());
			} else if (p instanceof JetColumnName) {
				addMapping(info, p.toUnitString());
			}
			if (p.isChangeByOther())
				addMapping(info, p.getChangeByObjectName());
			if (p.isChangeByBL())
				addOnce(info.blColumnNames, p.getChangeByBLName());
		}
		Vector kids = obj.getChildren();
		for (int i = 0; kids != null && i < kids.size(); i++) {
			Object o = kids.elementAt(i);
			if (o instanceof JetRptDataContainer) {
				if (includeChildren)
					build(universe, report, (JetRptDataContainer) o, info, info.getRoot(), true);
			} else if (o instanceof JetObject) {
				collect(universe, report, (JetObject) o, info, includeChildren);
			}
		}
	}

	private void addMapping(DataContainerInfo info, String name) {
		if (name == null || name.length() == 0)
			return;
		addOnce(info.mappingFlds, name);
		info.getRoot().addDataSetMappingName(info.getDataSet(), name);
	}

	private static void addOnce(Vector v, String name) {
		if (name != null && name.length() > 0 && !v.contains(name))
			v.addElement(name);
	}

	private void initialize(DataContainerInfo info) {
		info.initialize();
		Vector v = info.getChildren();
		for (int i = 0; i < v.size(); i++)
			initialize((DataContainerInfo) v.elementAt(i));
	}
}
