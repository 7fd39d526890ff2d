package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelChartInfo;
import jet.export.util.LongKeyHashtable;

/**
 * Places the charts of each page of a "match layout" export (when no container has a sheet of
 * its own): a chart takes the cells its picture template gives it, on the page's rows.
 */
public class ExcelChartRegister {

	private final ExcelChart excelChart;
	private final ExcelCache cache;
	private List curChart;

	public ExcelChartRegister(ExcelChart excelChart, ExcelCache cache) {
		this.excelChart = excelChart;
		this.cache = cache;
	}

	public void registerDynamicChart(DSPage page, LongKeyHashtable colTemplates, LongKeyHashtable rowTemplates,
			LongKeyHashtable colImageTemplates, LongKeyHashtable rowImageTemplates, ArrayList printable,
			int startRow, int sheetNumber, int pageNum, ExcelSheetMaker sheet) {
		curChart = new ArrayList();
		for (int i = 0; i < printable.size(); i++) {
			Object[] o = (Object[]) printable.get(i);
			if (!(o[0] instanceof DSChartPlatform))
				continue;
			ExcelChartInfo info = excelChart.take(pageNum);
			if (info == null)
				continue;
			long[] location = (long[]) o[1];
			ImageLocInfo col = (ImageLocInfo) colImageTemplates.get(location[1]);
			ImageLocInfo row = (ImageLocInfo) rowImageTemplates.get(location[0]);
			if (col == null || row == null)
				continue;
			ExcelImageCell cell = new ExcelImageCell(col.getStartCell(), col.getStartOffset(), col.getEndCell(),
					col.getEndOffset(), row.getStartCell() + startRow, row.getStartOffset(),
					row.getEndCell() + startRow, row.getEndOffset(), o[0]);
			info.setLocInfo(sheet.genChartLocInfoByICell(cell, startRow));
			info.setSheetNum(sheetNumber);
			curChart.add(info);
		}
	}

	/** The charts placed on the last page registered; null when it has none. */
	public List getCurChart() {
		return curChart == null || curChart.isEmpty() ? null : curChart;
	}
}
