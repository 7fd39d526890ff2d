package jet.web.dhtml;

import jet.datastream.DSDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * The names the viewer uses for the columns of a report's fields: the mapping name a sort or a
 * filter is given, and the name shown in menus.
 */
public class DisplayNames
{
	/** The mapping name of the column a DB field shows (the column as the data set runs it). */
	public static String getMappingName(String sessionId, String rptSetId, String rptName, DSDBField field,
			String engineKeyword)
	{
		if (field == null || !(field.getTemplate() instanceof JetRptDBField))
			return null;
		JetRptDBField tpl = (JetRptDBField) field.getTemplate();
		String name = tpl.getColumnName(field);
		String bl = tpl.blColumnName.get();
		if (bl != null && bl.length() > 0) {
			String mapping = mappingOf(ReportTools.getDataSet(tpl), bl);
			if (mapping != null)
				return mapping;
		}
		return name;
	}

	/**
	 * The mapping name of a business logic column in the data set of a component of a report;
	 * the column itself when the data set has no such node.
	 */
	public static String getMappinNameByBlname(String sessionId, String rptSetId, String rptName,
			String engineKeyword, String compName, String blColumnName)
	{
		DHTMLService service = DHTMLService.getInstance();
		try {
			JetRptObject rpt = service == null ? null : service.ds.getReport(rptSetId, rptName, engineKeyword);
			Object comp = rpt == null ? null : rpt.nameToObject(compName);
			if (comp instanceof JetRptObject) {
				String mapping = mappingOf(ReportTools.getDataSet((JetRptObject) comp), blColumnName);
				if (mapping != null)
					return mapping;
			}
		} catch (JRScheduleException e) {
			com.mirevo.util.JDLog.error(2, e);
		}
		return blColumnName;
	}

	/** The name a DB field's column is shown under: the field's display name, else its column's. */
	public static String getDisplayNameForDBField(String sessionId, String rptSetId, String rptName,
			DSDBField field, String engineKeyword)
	{
		if (field == null || !(field.getTemplate() instanceof JetRptDBField))
			return null;
		JetRptDBField tpl = (JetRptDBField) field.getTemplate();
		String shown = tpl.displayName.get();
		if (shown != null && shown.length() > 0)
			return shown;
		String bl = tpl.blColumnName.get();
		DataSet dataSet = bl == null || bl.length() == 0 ? null : ReportTools.getDataSet(tpl);
		BLNode node = dataSet == null ? null : ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, bl);
		if (node != null)
			return node.getDisplayName();
		return tpl.columnName.getDispName();
	}

	private static String mappingOf(DataSet dataSet, String blName)
	{
		BLNode node = dataSet == null ? null : ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blName);
		return node instanceof DataElementInfo ? ((DataElementInfo) node).getRefMappingName() : null;
	}

	/**
	 * The columns the group of a node can go to (drill up or down through), as mapping name to
	 * name shown; null when the node or its data set can't be found.
	 */
	public static java.util.Hashtable getCanGotoMappingNamesAndDisplayNames(String sessionId, String rptSetId,
			String rptName, String nodeInstName, String groupInstName)
	{
		DHTMLService service = DHTMLService.getInstance();
		try {
			JetRptObject rpt = service == null ? null : service.ds.getReport(rptSetId, rptName, null);
			Object node = rpt == null ? null : rpt.nameToObject(nodeInstName);
			if (!(node instanceof JetRptObject))
				return null;
			return service.ds.getAvailableDrillBLName(rptSetId, rptName, (JetRptObject) node);
		} catch (JRScheduleException e) {
			com.mirevo.util.JDLog.error(2, e);
			return null;
		}
	}
}
