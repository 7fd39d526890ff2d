package jet.export.excel;

import java.awt.Image;

import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;

/**
 * A chart of the result going to a sheet: the chart records made from it (or, when the chart
 * could not be turned into records, its picture), the sheet (from 1) and the place it takes.
 */
public class ExcelChartInfo {

	private ChartInfo chartInfo;
	private Image image;
	private ChartLocInfo locInfo;
	private int sheetNum;

	public ExcelChartInfo(ChartInfo chartInfo, Image image) {
		this.chartInfo = chartInfo;
		this.image = image;
	}

	/** Whether the chart goes as its picture. */
	public boolean isImage() {
		return chartInfo == null && image != null;
	}

	public Image getImage() {
		return image;
	}

	public ChartInfo getChartInfo() {
		return chartInfo;
	}

	public ChartLocInfo getLocInfo() {
		return locInfo;
	}

	public void setLocInfo(ChartLocInfo locInfo) {
		this.locInfo = locInfo;
	}

	public int getSheetNum() {
		return sheetNum;
	}

	public void setSheetNum(int sheetNum) {
		this.sheetNum = sheetNum;
	}
}
