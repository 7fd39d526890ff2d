package jet.rptservice.api;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.util.ReportTemplateFullParseTool;
import jet.universe.JetUUniverse;

/**
 * Parses a report set's templates: directly (per report, the tree of its data containers and
 * the data set each bound one uses) and fully over the catalog (ReportTemplateFullParseTool, per
 * report).
 */
public class RptSetInfoFactory {

	private RptSetInfoFactory() {
	}

	public static RptSetDirectInfo createRptSetDirectInfo(JetRptReportSet reportSet) throws JRScheduleException {
		if (reportSet == null)
			throw new JRScheduleException();
		RptSetDirectInfo info = new RptSetDirectInfo(reportSet);
		String[] names = reportSet.getAllReportsName();
		for (int i = 0; i < names.length; i++) {
			JetRptReport report = reportSet.getReport(names[i]);
			ReportDirectInfo rdi = new ReportDirectInfo(info, names[i]);
			rdi.addDataContainerStruNode(null, report.getInstName());
			addContainer(rdi, report);
			addChildren(rdi, report, report.getInstName());
			info.setReportDirectInfo(names[i], rdi);
		}
		return info;
	}

	/** the data containers below obj, each under the nearest data container above it */
	private static void addChildren(ReportDirectInfo rdi, jet.controls.JetObject obj, String parentDc) {
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			jet.controls.JetObject c = (jet.controls.JetObject) children.elementAt(i);
			String parent = parentDc;
			if (c instanceof JetRptDataContainer) {
				rdi.addDataContainerStruNode(parentDc, c.getInstName());
				addContainer(rdi, (JetRptDataContainer) c);
				parent = c.getInstName();
			}
			addChildren(rdi, c, parent);
		}
	}

	private static void addContainer(ReportDirectInfo rdi, JetRptDataContainer dc) {
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		// every container of the tree has its info (the full parse reads each), with the data set it
		// uses (its own or, inheriting, its parent's); one with none has no data set name, so the engine
		// gives it no data; its names resolve in the scope of its data set's resource type (2: business view)
		DataSet ds = logic.getUsedDataSet(dc);
		DataContainerDirectInfo dcdi = ds == null ? new DataContainerDirectInfo(dc.getInstName(), null, null, null, null, 0, 0)
				: new DataContainerDirectInfo(dc.getInstName(), ds.getName(), ds.getDataSourceName(), ds.getQueryName(),
						ds.getBlName(), ds.getDatasetType(), ds.getDataResourceType());
		addDBFields(dcdi, dc);
		if (dc instanceof jet.report.chart.JetRptChartPlatform)
			addChartFields(dcdi, (jet.report.chart.JetRptChartPlatform) dc);
		if (dc instanceof jet.report.gmap.JetRptGMap)
			addMarkers(dcdi, dc);
		rdi.setContainerDirectInfo(dc.getInstName(), dcdi);
	}

	/** The business view columns the map's markers (nested ones too) group by. */
	private static void addMarkers(DataContainerDirectInfo dcdi, jet.controls.JetObject obj) {
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (!(children.elementAt(i) instanceof jet.report.gmap.JetRptGMarker))
				continue;
			jet.report.gmap.JetRptGMarker marker = (jet.report.gmap.JetRptGMarker) children.elementAt(i);
			String column = marker.blColumnName.get();
			if (column != null && column.length() > 0)
				dcdi.addMappingNameDesc(column, new jet.rptservice.pub.MappingNamesourceDesc(marker.getInstName(),
						"BLColumnName", true, false, false, false));
			addMarkers(dcdi, marker);
		}
	}

	/**
	 * The chart's category, series and values (the field names of its definition) as its special
	 * keys: the prepare of the structure engine gives the chart their runtime columns and groups.
	 */
	private static void addChartFields(DataContainerDirectInfo dcdi, jet.report.chart.JetRptChartPlatform platform) {
		chart.ChartDefinition def = platform.getChartDefinition();
		if (def == null)
			return;
		String name = platform.getInstName();
		boolean bl = platform.isBVData.get();
		if (def.getCategory() != null)
			dcdi.setSpecMappNameSourceDesc(name, DataContainerDirectInfo.CHART_CATEGORY_NAME, new Object[] { def.getCategory(),
					new jet.rptservice.pub.MappingNamesourceDesc(name, "Category", bl, false, false, false) });
		if (def.getSeries() != null)
			dcdi.setSpecMappNameSourceDesc(name, DataContainerDirectInfo.CHART_SERIES_NAME, new Object[] { def.getSeries(),
					new jet.rptservice.pub.MappingNamesourceDesc(name, "Series", bl, false, false, false) });
		String[] values = def.getIndexedValueNames();
		Vector pairs = new Vector();
		for (int i = 0; i < values.length; i++)
			pairs.addElement(new Object[] { values[i], new jet.rptservice.pub.MappingNamesourceDesc(name, "Value", bl, false, false, false) });
		if (pairs.size() > 0)
			dcdi.setSpecMappNameSourceDesc(name, DataContainerDirectInfo.CHART_VALUE, pairs);
	}

	/**
	 * the columns the db fields of obj show, as the container's mapping names: those inside containers that use
	 * obj's data (e.g. the paragraphs of a table's cells) too, not those of containers with data of their own
	 */
	private static void addDBFields(DataContainerDirectInfo dcdi, jet.controls.JetObject obj) {
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			jet.controls.JetObject c = (jet.controls.JetObject) children.elementAt(i);
			if (c instanceof JetRptDataContainer && (((JetRptDataContainer) c).dataSet.getObject() != null
					|| !((JetRptDataContainer) c).dataInherit.get()))
				continue;
			if (c instanceof jet.report.JetRptDBField) {
				String column = ((jet.report.JetRptDBField) c).columnName.get();
				String blColumn = ((jet.report.JetRptDBField) c).blColumnName.get();
				if (column != null && column.length() > 0)
					dcdi.addMappingNameDesc(column, new jet.rptservice.pub.MappingNamesourceDesc(c.getInstName(), "ColumnName",
							false, false, true, false));
				else if (blColumn != null && blColumn.length() > 0)
					// a field of the business view only (as TableLogic makes them from display infos)
					dcdi.addMappingNameDesc(blColumn, new jet.rptservice.pub.MappingNamesourceDesc(c.getInstName(), "BLColumnName",
							true, false, true, false));
			}
			addDBFields(dcdi, c);
		}
	}

	public static RptSetFullInfo createRptSetFullInfo(RptSetDirectInfo directInfo, JetUUniverse universe)
			throws JRTemplateParseException {
		RptSetFullInfo info = new RptSetFullInfo(directInfo, universe);
		String[] names = info.getReportNames();
		for (int i = 0; i < names.length; i++) {
			ReportDirectInfo rdi = directInfo.getReportDirectInfo(names[i]);
			if (rdi == null)
				continue;
			ReportTemplateFullParseTool tool = new ReportTemplateFullParseTool(universe,
					info.getReportSet().getReport(names[i]), rdi, new Hashtable());
			tool.fullParseOne();
			info.setReportFullInfo(names[i], tool.getreportFullInfo());
		}
		DataSet[] dataSets = info.getReportSet().getAllDataSet();
		for (int i = 0; dataSets != null && i < dataSets.length; i++)
			info.setDataSetInfo(dataSets[i].getName(), new DataSetFullInfo(dataSets[i].getName(),
					dataSets[i].getDataSourceName(), dataSets[i].getQueryName()));
		return info;
	}
}
