/*
 * Turns a report chart platform into the Excel chart description used by the xls writer (a
 * ChartInfo), or into a rendered fallback image when the chart cannot be expressed that way.
 * createChartInfo drives the whole conversion. It picks an Excel chart type from the data set
 * infos, copies category names and series values, and builds the outer area. It then applies
 * number formats and per-series or per-point fills, walks the platform's children for labels,
 * legend, paper and 3D settings, and adds markers last. The helpers share mutable fields:
 * applyArea leaves its result in chartArea, and seriesStyles collects marker styles that
 * applyLegend and applySeriesBorders fill and applyMarkers reads.
 */
package jet.export.excel.v7x.xlsAffix;

import chart.ChartPropertyValues;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JetChartPropertyValues;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.util.CCUtil;
import jet.report.xls.AreaFormatInfo;
import jet.report.xls.AreaInfo;
import jet.report.xls.AxisInfo;
import jet.report.xls.BarInfo;
import jet.report.xls.Bar_AreaInfo;
import jet.report.xls.Bar_LineInfo;
import jet.report.xls.ChartAreaInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLabelInfo;
import jet.report.xls.ChartPaper2DInfo;
import jet.report.xls.ChartPaper3DInfo;
import jet.report.xls.ColumnInfo;
import jet.report.xls.FontInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.GradientInfo;
import jet.report.xls.Info3D;
import jet.report.xls.LegendInfo;
import jet.report.xls.LineFormatInfo;
import jet.report.xls.LineInfo;
import jet.report.xls.Line_LineInfo;
import jet.report.xls.MarkerFormatInfo;
import jet.report.xls.PatternInfo;
import jet.report.xls.PieInfo;
import jet.report.xls.RadarInfo;
import jet.report.xls.ScatterInfo;
import jet.report.xls.Series2VInfo;
import jet.report.xls.Series3VInfo;
import jet.report.xls.SeriesInfo;
import jet.report.xls.SeriesPattern;
import jet.report.xls.YAxisInfo;
import jet.util.PropertySetable;

/**
 * Holds the state of one conversion. createChartInfo does not reset errorImage, hasError or
 * seriesStyles, so a second call on the same instance sees what the first one left.
 */
class V7ExcelChart implements ExcelChart {
	
	/**
	 * Handed to every created format object that takes a GlobalWorksheet, and asked for
	 * number-format indexes in applyDataFilter.
	 */
	private final GlobalWorksheet worksheet;
	/**
	 * Locale passed with each format string to worksheet.getFormatIndex.
	 */
	private final String formatLocale;
	/**
	 * Source of every chart property and child object. Set by createChartInfo and cleared by each
	 * getter.
	 */
	private DSChartPlatform platform;
	/**
	 * Built near the end of createChartInfo. The image fallback paths return before it is
	 * assigned, so on those paths it keeps whatever value it had.
	 */
	private ChartInfo chartInfo;
	/**
	 * Picture of the platform made by renderImage when the data can't be described as an Excel
	 * chart.
	 */
	private Image errorImage;
	/**
	 * Chart size in the platform's own units, read by computeDimensions. Used for the pixel size
	 * of the fallback image and, without conversion, for the legend layout tests.
	 */
	private int width;
	private int height;
	/**
	 * Only renderImage sets this, always to true.
	 */
	private boolean hasError;
	/**
	 * Output slot of applyArea. Each call replaces it, so every caller reads it right after its
	 * own call, before a later applyArea overwrites it.
	 */
	private ChartAreaInfo chartArea;
	/**
	 * Marker style codes per series. applyLegend fills them from its icon list and
	 * applySeriesBorders appends the paper's node style. applyMarkers picks one by series index
	 * and uses the last entry for series beyond the array.
	 */
	private int[] seriesStyles = null; // series markers array

	private double yAxisSpan = 0;
	private double xAxisSpan = 0;

	/**
	 * Width times height in points, divided by 4000. Its truncated integer divides text-label
	 * point positions into label coordinates.
	 */
	private double areaFactor;
	/**
	 * Truncated square root of areaFactor divided by the aspect ratio. xScale keeps the same ratio
	 * to yScale as width to height, and legend positions and sizes are divided by these two.
	 */
	private double yScale;
	private double xScale;
	/**
	 * Chart height and width in points (inches times 72), used to sort text labels into title
	 * regions.
	 */
	private double heightPts;
	private double widthPts;
	
    /**
     * Resolves font family and bold or italic flags in applyFont.
     */
    private ExcelCache cache;

	public V7ExcelChart(GlobalWorksheet worksheet, String locale,
			ExcelCache cache) {
		this.worksheet = worksheet;
		this.formatLocale = locale;
		this.cache = cache;
	}
	
	/**
	 * Like the other two getters, this drops the platform reference first. After results are read,
	 * the helpers that read the platform need a new createChartInfo call.
	 */
	@Override
	public ChartInfo getChartInfo() {
		releasePlatform();
		return chartInfo;
	}

	@Override
	public Image getErrorImage() {
		releasePlatform();
		return errorImage;
	}

	@Override
	public boolean isError() {
		releasePlatform();
		return hasError;
	}

	/**
	 * Builds chartInfo from the platform, or sets errorImage and hasError when the data can't be
	 * shown as an Excel chart. The order of steps matters. Dimensions come first because labels
	 * and the legend use them. chartInfo must exist before the data filters and children write
	 * into it. Markers come last because they read series borders and seriesStyles set while
	 * handling the children. At least one data set info is expected, since dsis[0] is read before
	 * the count is checked.
	 */
	@Override
	public void createChartInfo(DSChartPlatform platform) {

		this.platform = platform;

		// the width and height in chartObject
		computeDimensions();

		// storing the Excel-chart type
		jet.report.xls.ChartTypeInfo type;

		// Created only on the single-chart path when the chart is 3D or a pie; apply3DChart later
		// writes angles and scales into it.
		Info3D info3D = null;

		// gap value handed to every Excel chart type
		int gapValue = 0;

		// A fresh model built from the platform. Its data set infos choose the Excel chart type
		// and its data sets supply the values.
		ChartDataSetModel ddsm = this.platform.createChartDataSetModel();

		ChartDataSetInfo[] dsis = ddsm.getDatasetInfos();

		// The effect code of the first data set alone decides is3D for the whole chart; the pie
		// branch below can also force it on.
		boolean is3D = ChartTypeInfo.getEffect(dsis[0].getChartType()) == 4096;

		// axis number handed to ChartInfo
		int nomoreAxis = 1;

		// One data set maps to a single Excel chart type and two to a combined type. Three or more
		// take the image fallback.
		if (dsis.length == 1) // only one chart
		{
			int chartType = dsis[0].getChartType();

			int primType = ChartTypeInfo.getPrimType(chartType);
			int secType = ChartTypeInfo.getSubType(chartType);

			// Primary type 7 is swapped for a built-in chart type and the model is re-initialised,
			// so primary and subtype are read again from the replacement.
			if (primType == 7) {
				// replaced by a built-in chart type
				dsis[0] = new ChartDataSetInfo(
						ChartTypeInfo.BUILTINTYPES[0][6]);
				ddsm.init();
				chartType = dsis[0].getChartType();
				primType = ChartTypeInfo.getPrimType(chartType);
				secType = ChartTypeInfo.getSubType(chartType);
			}

			// Pie charts always get an Info3D, whatever the effect code said.
			if (primType == 4) // pie charts
				is3D = true;

			// 3D variations discovering
			if (is3D) {
				info3D = new Info3D();

				// Subtype 512 marks the 3D chart as clustered.
				if (secType == 512) {
					info3D.setCluster(true);
				}
			}

			// Maps the platform subtype onto the style number each Excel type takes; unlisted
			// subtypes pass through unchanged. Example: primary 0 with subtype 256 becomes a
			// ColumnInfo with style 6, and with 512 or 768 it gets style 0.
			switch (primType) {

			case 0:
				switch (secType) {
				case 0:
					secType = 2;
					break;
				case 256:
					secType = 6;
					break;
				case 512:
				case 768:
					secType = 0;
					break;
				}
				type = new ColumnInfo((short) gapValue, is3D, info3D,
						(short) secType);
				break;
			// The bar mapping is the column one plus one: 0 gives 3, 256 gives 7, and 512 or 768
			// give 1.
			case 1:
				switch (secType) {
				case 0:
					secType = 3;
					break;
				case 256:
					secType = 7;
					break;
				case 512:
				case 768:
					secType = 1;
					break;
				}
				type = new BarInfo((short) gapValue, is3D, info3D,
						(short) secType);
				break;
			// Line uses 0 to 1, 256 to 3, and 512 or 768 to 0, and clears nomoreAxis.
			case 2:
				switch (secType) {
				case 0:
					secType = 1;
					break;
				case 256:
					secType = 3;
					break;
				case 512:
				case 768:
					secType = 0;
					break;
				}
				type = new LineInfo((short) gapValue, is3D, info3D,
						(short) secType);
				nomoreAxis = 0;
				break;
			// Area uses the same mapping as line but keeps nomoreAxis at 1.
			case 3:
				switch (secType) {
				case 0:
					secType = 1;
					break;
				case 256:
					secType = 3;
					break;
				case 512:
				case 768:
					secType = 0;
					break;
				}
				type = new AreaInfo((short) gapValue, is3D, info3D,
						(short) secType);
				break;
			// Pie ignores the subtype; both style arguments are 0.
			case 4:
				type = new PieInfo((short) gapValue, is3D, info3D, (short) 0,
						(short) 0);
				break;
			// Radar takes no subtype mapping and clears nomoreAxis.
			case 5:
				type = new RadarInfo((short) gapValue, (short) 0, true);
				nomoreAxis = 0;
				break;
			// Scatter: subtype 0 gives points with no line, 512 a smoothed line, and any other
			// subtype a straight line. It is never built as 3D here.
			case 8: {
				boolean smoothLine = false;
				boolean hasLine = true;
				switch (secType) {
				case 0:
					hasLine = false;
					break;
				case 512:
					smoothLine = true;
					break;
				}
				type = new ScatterInfo((short) gapValue, false, null,
						(short) 0);
				((ScatterInfo) type).setSmoothLine(smoothLine);
				((ScatterInfo) type).setHasLine(hasLine);
				nomoreAxis = 0;
			}
				break;
			// Bubble charts reuse ScatterInfo with style 1 and bubble size 2, and are never 3D.
			case 9: {
				// use a medium bubble size
				type = new ScatterInfo((short) gapValue, false, null,
						(short) 1);
				((ScatterInfo) type).setBubbleSize((short) 2);
				nomoreAxis = 0;
			}
				break;
			// Unknown primary types become a plain 2D ColumnInfo with gap and style 0, keeping
			// nomoreAxis at 1.
			default:
				type = new ColumnInfo((short) 0, false, null,
						(short) 0);
				break;

			} // end of switch

		} // end of one chart model
		else if (dsis.length == 2) {
			// With two data sets the first gives the main type and the second the overlay style.
			int chartType = dsis[0].getChartType();
			// get the secondary chart type
			int chartType2 = dsis[1].getChartType();

			int primType = ChartTypeInfo.getPrimType(chartType);
			int secType = ChartTypeInfo.getSubType(chartType);

			int prim2Type = ChartTypeInfo.getPrimType(chartType2);
			int sec2Type = ChartTypeInfo.getSubType(chartType2);
			// combined two charts

			if ((primType == 3)
					&& (prim2Type == 0)) {
				// Primary 3 over a second primary 0 becomes Bar_AreaInfo. The first subtype takes
				// the column mapping: 0 to 2, 256 to 6, and 512 or 768 to 0.
				switch (secType) {
				case 0:
					secType = 2;
					break;
				case 256:
					secType = 6;
					break;
				case 512:
				case 768:
					secType = 0;
					break;
				}
				type = new Bar_AreaInfo((short) gapValue, (short) secType);
				switch (sec2Type) {
				case 0:
					sec2Type = 1;
					break;
				case 256:
					sec2Type = 3;
					break;
				case 512:
				case 768:
					sec2Type = 0;
					break;
				}

			} else if ((primType == 2)
					&& (prim2Type == 2)) {
				// Two line data sets become Line_LineInfo. Both subtypes use the line mapping, and
				// the second becomes its line style.
				switch (secType) {
				case 0:
					secType = 1;
					break;
				case 256:
					secType = 3;
					break;
				case 512:
				case 768:
					secType = 0;
					break;
				}
				type = new Line_LineInfo((short) gapValue, (short) secType);

				switch (sec2Type) {
				case 0:
					sec2Type = 1;
					break;
				case 256:
					sec2Type = 3;
					break;
				case 512:
				case 768:
					sec2Type = 0;
					break;
				}
				((Line_LineInfo) type).setLineStyle((short) sec2Type);
				nomoreAxis = 0;
			} else {
				// Every other pairing becomes Bar_LineInfo, with the first subtype on the column
				// mapping and the second on the line mapping. Example: subtypes 256 and 0 give
				// style 6 and line style 1.
				switch (secType) {
				case 0:
					secType = 2;
					break;
				case 256:
					secType = 6;
					break;
				case 512:
				case 768:
					secType = 0;
					break;
				}
				type = new Bar_LineInfo((short) gapValue, (short) secType);

				switch (sec2Type) {
				case 0:
					sec2Type = 1;
					break;
				case 256:
					sec2Type = 3;
					break;
				case 512:
				case 768:
					sec2Type = 0;
					break;
				}
				((Bar_LineInfo) type).setLineStyle((short) sec2Type);
				nomoreAxis = 0;
			}

		} // end of two charts model
		else {

			// three charts model and up can't be shown in excel

			errorImage = renderImage();
			// renderImage has already set hasError; nothing else of the chart is built.
			return;
		}

		// Category names are copied as their toString values, in list order.
		List catNames = ddsm.getCategoryNames();
		String[] catNs = new String[catNames.size()];
		for (int j = 0; j < catNs.length; j++) {
			catNs[j] = catNames.get(j).toString();
		}
		type.setCatName(catNs);

		// all series and their values
		List dataSets = ddsm.getChartDataSets();

		// Every data set adds its series to the same chart type object, so with two data sets the
		// series of both follow one another in type.
		for (int k = 0; k < dsis.length; k++) {
			int chartType1 = dsis[k].getChartType();
			int primType1 = ChartTypeInfo.getPrimType(chartType1);
			// The series type, not the primary type, decides how values are read. 0 means one
			// value per category, 65536 x/y pairs, 131072 x/y/size triples, and 196608 is not
			// exportable.
			int secType1 = ChartTypeInfo.getSeriesType(chartType1);
			// this chart type can't be shown in excel
			if (primType1 == 10) {
				// Primary type 10 can't be described, so the platform is painted instead and the
				// method ends.
				errorImage = renderImage();
				return;
			}

			switch (secType1) {
			case 0: {

				// Series names come from the filtered legend labels, indexed like the series.
				final Chart1DDataSet dataSet = (Chart1DDataSet) dataSets.get(k);
				int seriesSize = dataSet.getSeriesSize();

				int catSize = dataSet.getCategorySize();

				List legendLabels = dataSet.getFilterLegendSeriesLabels();

				// handle Pie chart specially
				if (primType1 == 4) {

					// A pie takes only series 0, one value per category, under the model's first
					// series name. The break skips every other series.
					double[] values = new double[catSize];
					boolean[] nulls = new boolean[catSize];

					final Chart1DDataSeries dataSeries = (Chart1DDataSeries) dataSet
							.getSeries(0);

					for (int startCatIndex = 0; startCatIndex < catSize; startCatIndex++) {

						Number num = ((Chart1DDataSeries) dataSet.getSeries(0))
							.getValue(startCatIndex);

						// A null value stays 0 in values and is flagged in nulls, so a missing
						// point can be told apart from a real zero.
						if (num != null) {
							values[startCatIndex] = num.doubleValue();
						} else {
							nulls[startCatIndex] = true;
						}

					}
					type.addSeries(new SeriesInfo((String)ddsm.getSeriesName(0), values, nulls,
							null));
					break;
				}

				// Example: 2 series over 3 categories, where the middle value of series 1 is null,
				// give that series values {a, 0, c} and nulls {false, true, false}.
				for (int i = 0; i < seriesSize; i++) {

					double[] values = new double[catSize];
					boolean[] nulls = new boolean[catSize];

					Chart1DDataSeries dataSeries = (Chart1DDataSeries) dataSet
							.getSeries(i);

					for (int startCatIndex = 0; startCatIndex < catSize; startCatIndex++) {

						final Number num = ((Chart1DDataSeries) dataSet
								.getSeries(i)).getValue(startCatIndex);

						if (num != null) {
							values[startCatIndex] = num.doubleValue();
						} else {
							nulls[startCatIndex] = true;
						}
					}

					type.addSeries(new SeriesInfo((String) legendLabels
							.get(i), values, nulls, null));
				}
				break;
			}
			case 65536:
				// for ScatterShapeChart
			{
				// Only primary type 8 reads x/y pairs; a data set of this series type with another
				// primary type adds no series.
				if (primType1 == 8) {

					Chart2DDataSet dataSet2D = (Chart2DDataSet) dataSets
							.get(k);

					int seriesSize = dataSet2D.getSeriesSize();
					int catSize = dataSet2D.getCategorySize();
					List legendLabels = dataSet2D.getFilterLegendSeriesLabels();

					for (int i = 0; i < seriesSize; i++) {

						double[] xCoords = new double[catSize];

						double[] yCoords = new double[catSize];

						Chart2DDataSeries dataSeries = (Chart2DDataSeries) dataSet2D
								.getSeries(i);

						for (int startCatIndex = 0; startCatIndex < catSize; startCatIndex++) {

							Number xval = dataSeries
									.getX(startCatIndex);
							Number yval = dataSeries
									.getY(startCatIndex);

							// Null coordinates stay 0 and, unlike the one-value case, are not
							// flagged.
							if (xval != null)
								xCoords[startCatIndex] = xval.doubleValue();

							if (yval != null)
								yCoords[startCatIndex] = yval.doubleValue();

						}

						// Added through a ScatterInfo cast, which holds when the single-chart
						// primary type was 8 or 9.
						Series2VInfo ser = new Series2VInfo(
								(String) legendLabels.get(i), xCoords,
								yCoords, null);

						((ScatterInfo) type).addSeries(ser);

					}
				}
				break;
			}
			case 131072:
				// for BubbleShapeChart
			{
				// Only primary type 9 reads bubble triples, and the z value of each point is its
				// size.
				if (primType1 == 9) {

					Chart3DDataSet dataSet3D = (Chart3DDataSet) dataSets
							.get(k);
					int seriesSize = dataSet3D.getSeriesSize();
					int catSize = dataSet3D.getCategorySize();
					List legendLabels = dataSet3D.getFilterLegendSeriesLabels();
					for (int i = 0; i < seriesSize; i++) {

						double[] xCoords = new double[catSize];
						double[] yCoords = new double[catSize];
						double[] ySzes = new double[catSize];

						Chart3DDataSeries dataSeries = (Chart3DDataSeries) dataSet3D
								.getSeries(i);

						for (int startCatIndex = 0; startCatIndex < catSize; startCatIndex++) {

							Number xval = dataSeries
									.getX(startCatIndex);
							Number yval = dataSeries
									.getY(startCatIndex);
							Number sval = dataSeries
									.getZ(startCatIndex);

							if (xval != null)
								xCoords[startCatIndex] = xval.doubleValue();

							if (yval != null)
								yCoords[startCatIndex] = yval.doubleValue();

							if (sval != null)
								ySzes[startCatIndex] = sval.doubleValue();

						}

						Series3VInfo ser = new Series3VInfo(
								(String) legendLabels.get(i), xCoords,
								yCoords, ySzes, null);

						((ScatterInfo) type).addSeries(ser);

					}

				}
				break;

			}
			// Data sets of this series type are painted as an image instead, ending the method.
			case 196608:
				// data sets of this kind can't be shown in excel
				errorImage = renderImage();
				return;
			}// end of switch

		}// end of for

		// first get the paper
		Color backColor = (Color) this.platform.getPropertyByName("BackgroundColor").getObject();
		
		// The platform's own fill and border settings become the outer chart area.
		int backColorMode = ((Number) this.platform.getPropertyByName(
				"FillPattern").getObject()).intValue();

		int borderCode = ((Number) this.platform.getPropertyByName("BorderStyle").getObject())
				.intValue();

		int penStyle = ((Number) this.platform.getPropertyByName("PenStyle").getObject()).intValue();

		Color penColor = (Color) this.platform.getPropertyByName("PenColor").getObject();
		
		Number penThickness = (Number) this.platform.getPropertyByName("PenThickness").getObject();

		int penThick = penThickness.intValue();
		// Converts the pen thickness from platform units to twips (inches times 1440), the unit
		// the weight thresholds in applyLine expect. Example: 1/48 inch gives 30 twips, which is
		// weight 1.
		penThick = (int) (Unit.convertUnitToInch(penThick) * 1440d);

		// Group 1 makes applyFill read the unprefixed texture and gradient properties. The result
		// lands in chartArea, which the ChartInfo constructor takes next.
		applyArea(this.platform, backColorMode, backColor, borderCode,
				penStyle, penColor, penThick, 1);

		// Titles, legend and paper are added later through setters. That is why chartInfo must
		// exist before the data filters and the children loop.
		chartInfo = new ChartInfo(0.0F, 0.0F, 0.0F, 0.0F,
				type, null,
				null,
				null,
				null,
				null,
				null,
				chartArea, // the chartArea
				(short) nomoreAxis,
				worksheet);

		// A filter property that is null skips its call, leaving that format and scale unit as
		// chartInfo holds them.
		Vector datafilter = (Vector) this.platform.getPropertyByName("PrimaryDataFilter").getObject();
		if (datafilter != null) {
			applyDataFilter(datafilter, formatLocale, 1);
		}
		datafilter = (Vector) this.platform.getPropertyByName("SecondaryDataFilter").getObject();
		if (datafilter != null) {
			applyDataFilter(datafilter, formatLocale, 2);
		}
		datafilter = (Vector) this.platform.getPropertyByName("CategoryFilter").getObject();
		if (datafilter != null) {
			applyDataFilter(datafilter, formatLocale, 3);
		}
		datafilter = (Vector) this.platform.getPropertyByName("SeriesFilter").getObject();
		if (datafilter != null) {
			applyDataFilter(datafilter, formatLocale, 4);
		}

		// Counts the series of every data set added above.
		int seriesSize = type.getSeriesSize();

		AreaFormatInfo[] series_areas = null;

		// color1 and color2 start at 16777215 and 0 and are not reset between patterns. A null
		// colour in one pattern therefore keeps the value an earlier pattern left.
		int color1 = 16777215;
		int color2 = 0;
		// Read now, before applyLabelValue runs for the paper child, so every pattern built here
		// carries the flag type holds at this point.
		short dl = type.getDataLabel();
		
		// Outer group patterns give one fill per series. A missing or empty list leaves
		// series_areas null, and then no series patterns are set here.
		Vector groupPatternList = (Vector) this.platform.getPropertyByName("OuterGroupPatternList").getObject();
		int length = 0;
		int unitCount = 0;
		ChartFillPattern[] patterns = null;
		if (groupPatternList != null)
			length = groupPatternList.size();

		if (length != 0) {
			patterns = JetChartPropertyValues.mapPatterns(groupPatternList);
			unitCount = patterns.length;
			series_areas = new AreaFormatInfo[unitCount];
		}

		// these charts are patterned per data point with the inner group patterns
		if (type.getChartType() == 1
				|| (type.getChartType() == 2 || type.getChartType() == 3)
				&& seriesSize == 1) {
			// Chart type 1 always, and types 2 or 3 with one series, switch to the inner group
			// patterns, one fill per data point. If that list is empty, the outer patterns found
			// above stay in use.
			groupPatternList = (Vector) this.platform.getPropertyByName("InnerGroupPatternList").getObject();
			length = 0;
			if (groupPatternList != null)
				length = groupPatternList.size();
			if (length != 0) {
				patterns = JetChartPropertyValues.mapPatterns(groupPatternList);
				unitCount = patterns.length;
				series_areas = new AreaFormatInfo[unitCount];

			}

		}

		// Each pattern becomes an AreaFormatInfo. A null pattern or null colour gives an empty
		// area, a colour a solid fill, and a gradient or texture goes through applyGradient or
		// applyTexture. Any other pattern class leaves its slot null.
		for (int p = 0; p < unitCount; p++) {
			if (patterns[p] == null) {
				series_areas[p] = new AreaFormatInfo(0, 0, (short) 0,
						(short) 0, worksheet);
			} else if (patterns[p] instanceof ChartColorPattern) {
				Color color = ((ChartColorPattern) patterns[p]).getColor();
				if (color != null) {
					color1 = color.getRGB() & 0xFFFFFF;
					series_areas[p] = new AreaFormatInfo(color1, 0,
							(short) 1,
							(short) 0, worksheet);
				} else {
					series_areas[p] = new AreaFormatInfo(0, 0,
							(short) 0, (short) 0,
							worksheet);
				}
			} else if (patterns[p] instanceof ChartGradientPattern) {
				ChartGradientPattern pattern = (ChartGradientPattern) patterns[p];
				int patternStyle = pattern.getPattern();
				Color color = pattern.getStartColor().getColor();
				Color color0 = (pattern.getEndColor()).getColor();

				if (color != null)
					color1 = color.getRGB() & 0xFFFFFF;
				if (color0 != null)
					color2 = color0.getRGB() & 0xFFFFFF;

				Point2D.Float start = pattern.getStartPoint();
				Point2D.Float end = pattern.getEndPoint();

				// Gradient points are fractions, flipped and scaled to 0 to 100. Example: a start
				// point (0.25, 0) gives sx 75 and sy 100. applyGradient only compares them.
				int sx = (int) ((1.0 - start.getX()) * 100.0);
				int sy = (int) ((1.0 - start.getY()) * 100.0);
				int ex = (int) ((1.0 - end.getX()) * 100.0);
				int ey = (int) ((1.0 - end.getY()) * 100.0);

				series_areas[p] = new AreaFormatInfo();

				applyGradient(series_areas[p], patternStyle, color1, color2,
						sx, sy, ex, ey);
			} else if (patterns[p] instanceof ChartTexturePattern) {
				ChartTexturePattern pattern = (ChartTexturePattern) patterns[p];
				int patternStyle = pattern.getPattern();
				Color color = pattern.getForeground().getColor();
				Color color0 = pattern.getBackground().getColor();

				if (color != null)
					color1 = color.getRGB() & 0xFFFFFF;
				if (color0 != null)
					color2 = color0.getRGB() & 0xFFFFFF;

				series_areas[p] = new AreaFormatInfo();

				applyTexture(series_areas[p], color1, color2, patternStyle);

			}
		}

		// Same test as above: per-point patterns cycle through the fills. Example: 3 fills over 5
		// categories give fills 0, 1, 2, 0, 1, each pattern carrying its category index.
		if (type.getChartType() == 1
				|| (type.getChartType() == 2 || type.getChartType() == 3)
				&& seriesSize == 1) {
			// set per data point
			if (series_areas != null) {
				SeriesInfo ser = type.getSeries(0);
				int catsize = ser.getValues().length;
				SeriesPattern[] serPat = new SeriesPattern[catsize];

				for (int q = 0; q < catsize; q++) {
					serPat[q] = new SeriesPattern((short) q, null,
							series_areas[q % series_areas.length], null,
							dl, (short) 0);
				}
				ser.setSeriesPatterns(serPat);
			}

		} else {
			// normal case
			if (series_areas != null) {
				// Otherwise each series gets a single pattern, cycling through the fills by series
				// index.
				for (int n = 0; n < seriesSize; n++) {
					SeriesInfo ser = type.getSeries(n);
					SeriesPattern serPat = new SeriesPattern(null,
							series_areas[n % series_areas.length], null,
							dl, (short) 0);
					SeriesPattern[] serPats = new SeriesPattern[1];
					serPats[0] = serPat;
					ser.setSeriesPatterns(serPats);

				}
			}

		}

		// component objects, such as axises, gridlines
		Vector data = this.platform.getChildren();

		// Children are handled in stored order, and that order matters. The first text label to
		// fit a title slot keeps it. A legend handled before the paper lets applySeriesBorders
		// append to the styles the legend read.
		for (int ii = 0; ii < data.size(); ii++) {
			JRObjectResult dobj = (JRObjectResult) data.elementAt(ii);
			switch (dobj.getObjectType()) {
			case 69: // text label
				applyTextLabel(dobj, type);
				break;
			case 70: // legend
				// A legend with ShowLegend off is skipped, so chartInfo gets no LegendInfo.
				boolean showLegend = ((Boolean) dobj
						.getPropertyByName("ShowLegend").getObject()).booleanValue();
				if (showLegend)
					applyLegend(dobj, type);
				break;
			case 72:
			// Both object types go to apply3DChart, which fills the info3D made on the
			// single-chart path.
			case 75: // 3D paper
				apply3DChart(type, dobj, info3D);
				break;
			case 74: // chart paper
				applyChartPaper(type, dobj);
				break;
			} // end of switch
		} // end of for

		// finally, get the point types if there is
		int Type = type.getChartType();
		// Markers go to the same types that get series borders in applyChartPaper, because each
		// marker takes its colour from its series border. && binds tighter than ||, so the style
		// test applies only to type 7.
		if ((Type == 4 && !is3D)
				|| Type == 16
				|| Type == 15
				|| Type == 6
				|| Type == 7
				&& type.getStyle() != 1) {
			applyMarkers(type, seriesSize);
		}

	}

	private void releasePlatform() {
		platform = null;
	}

	/**
	 * read width and height from the platform and derive the point sizes and scales
	 */
	private void computeDimensions() {
		this.width = readIntProperty(this.platform, "Width");
		this.height =  readIntProperty(this.platform, "Height");
		heightPts = Unit.convertUnitToInch(height) * 72d;
		widthPts = Unit.convertUnitToInch(width) * 72d;
		areaFactor = heightPts * widthPts / 4000d;
		// The square root is truncated to an integer; xScale is not. Example: 400 by 200 points
		// give areaFactor 20, yScale (int) sqrt(20 / 2) = 3, and xScale 3 * 400 / 200 = 6.
		yScale = (int) Math.sqrt(areaFactor / (widthPts / heightPts));

		xScale = yScale * widthPts / heightPts;
	}

	/**
	 * create an image of the platform for charts that can't be exported as Excel charts
	 * 
	 * @return the created image
	 */
	private Image renderImage() {
		// The image size is the chart size at the platform's resolution.
		int resolution = this.platform.getResolution();
		int pixelWidth = Unit.convertUnitToPixel(width, resolution);
		int pixelHeight = Unit.convertUnitToPixel(height, resolution);
		BufferedImage image = new BufferedImage(pixelWidth, pixelHeight,
				BufferedImage.TYPE_INT_RGB);
		Graphics g = null;
		try {
			g = image.getGraphics();
			Color oldColor = g.getColor();
			// A new TYPE_INT_RGB image starts black, so it is filled white first. The old colour
			// is restored before the platform paints itself.
			g.setColor(Color.white);
			g.setClip(0, 0, pixelWidth, pixelHeight);
			g.fillRect(0, 0, pixelWidth, pixelHeight);

			g.setColor(oldColor);
			this.platform.paint(g);
		} finally {
			// The graphics context is disposed even when painting throws.
			if (g != null) {
				g.dispose();
				g = null;
			}
		}
		// Every fallback path goes through here, so isError reports true after any of them.
		hasError = true;
		return image;
	}

	/**
	 * Fills target by mode: 0 and 4 clear the pattern, 1 is solid backColor, 2 a texture and 3 a
	 * gradient; unknown modes change nothing. groupId picks the property family for texture and
	 * gradient: 1 the plain names, 2 the XYWall names and 3 the Floor names. Any other id keeps
	 * the defaults.
	 */
	private void applyFill(PropertySetable PSobj, AreaFormatInfo target, int backColorMode,
			Color backColor, int groupId) {
		// in Excel ChartInfo
		int Fore_Color = 16777215;

		int Back_Color = 0;

		switch (backColorMode) {
		case 0:
			target.setPattern((short) 0);
			break;

		// Without a colour the pattern is cleared, yet the fore colour is still set to the
		// 16777215 default.
		case 1:
			if (backColor != null)
				Fore_Color = backColor.getRGB() & 0xFFFFFF;
			else
				target.setPattern((short) 0);
			target.setForeColor(Fore_Color, worksheet);

			break;
		case 2:

			// Texture 0 with default colours is what a groupId outside 1 to 3 ends up passing to
			// applyTexture.
			int texture = 0;
			Color foreColor = null;
			Color backColor2 = null;

			switch (groupId) {

			case 1:
				texture = ((Number) PSobj.getPropertyByName("TextureStyle").getObject())
						.intValue();
				foreColor = (Color) PSobj.getPropertyByName(
						"TextureForeColor").getObject();
				backColor2 = (Color) PSobj.getPropertyByName(
						"TextureBackColor").getObject();

				break;
			case 2:
				texture = ((Number) PSobj
						.getPropertyByName("XYWallTextureStyle").getObject()).intValue();
				foreColor = (Color) PSobj.getPropertyByName(
						"XYWallTextureForeColor").getObject();
				backColor2 = (Color) PSobj.getPropertyByName(
						"XYWallTextureBackColor").getObject();

				break;
			case 3:
				texture = ((Number) PSobj.getPropertyByName(
						"FloorTextureStyle").getObject()).intValue();
				foreColor = (Color) PSobj.getPropertyByName(
						"FloorTextureForeColor").getObject();
				backColor2 = (Color) PSobj.getPropertyByName(
						"FloorTextureBackColor").getObject();

				break;
			}

			// Missing texture colours fall back to 16777215 for the foreground and 0 for the
			// background.
			if (foreColor != null)
				Fore_Color = foreColor.getRGB() & 0xFFFFFF;
			if (backColor2 != null)
				Back_Color = backColor2.getRGB() & 0xFFFFFF;

			applyTexture(target, Fore_Color, Back_Color, texture);

			break;
		case 3:
			// The gradient points are raw property values here; applyGradient uses only their
			// relative order.
			int Style = 0;
			int startX = 0;
			int startY = 0;
			int endX = 0;
			int endY = 0;
			foreColor = null;
			backColor2 = null;

			switch (groupId) {

			case 1:
				Style = ((Number) PSobj.getPropertyByName("GradientStyle").getObject())
						.intValue();
				foreColor = (Color) PSobj.getPropertyByName(
						"GradientStartColor").getObject();
				backColor2 = (Color) PSobj.getPropertyByName("GradientEndColor")
						.getObject();
				startX = ((Number) PSobj.getPropertyByName("GradientStartX")
						.getObject()).intValue();
				startY = ((Number) PSobj.getPropertyByName("GradientStartY")
						.getObject()).intValue();
				endX = ((Number) PSobj.getPropertyByName("GradientEndX")
						.getObject()).intValue();
				endY = ((Number) PSobj.getPropertyByName("GradientEndY")
						.getObject()).intValue();
				break;
			case 2:
				Style = ((Number) PSobj.getPropertyByName("XYWallGradientStyle")
						.getObject()).intValue();
				foreColor = (Color) PSobj.getPropertyByName(
						"XYWallGradientStartColor").getObject();
				backColor2 = (Color) PSobj.getPropertyByName(
						"XYWallGradientEndColor").getObject();
				startX = ((Number) PSobj.getPropertyByName(
						"XYWallGradientStartX").getObject()).intValue();
				startY = ((Number) PSobj.getPropertyByName(
						"XYWallGradientStartY").getObject()).intValue();
				endX = ((Number) PSobj.getPropertyByName("XYWallGradientEndX")
						.getObject()).intValue();
				endY = ((Number) PSobj.getPropertyByName("XYWallGradientEndY")
						.getObject()).intValue();
				break;
			case 3:
				Style = ((Number) PSobj.getPropertyByName(
						"FloorGradientStyle").getObject()).intValue();
				foreColor = (Color) PSobj.getPropertyByName(
						"FloorGradientStartColor").getObject();
				backColor2 = (Color) PSobj.getPropertyByName(
						"FloorGradientEndColor").getObject();
				startX = ((Number) PSobj.getPropertyByName(
						"FloorGradientStartX").getObject()).intValue();
				startY = ((Number) PSobj.getPropertyByName(
						"FloorGradientStartY").getObject()).intValue();
				endX = ((Number) PSobj.getPropertyByName("FloorGradientEndX")
						.getObject()).intValue();
				endY = ((Number) PSobj.getPropertyByName("FloorGradientEndY")
						.getObject()).intValue();
				break;
			} // end of inner switch

			// Missing gradient colours keep the same defaults as the texture case.
			if (foreColor != null)
				Fore_Color = foreColor.getRGB() & 0xFFFFFF;
			if (backColor2 != null)
				Back_Color = backColor2.getRGB() & 0xFFFFFF;

			applyGradient(target, Style, Fore_Color, Back_Color, startX, startY,
					endX, endY);

			break;
		case 4:
			target.setPattern((short) 0);
			break;
		}
	}

	// 1: primary data filter, 2: secondary data filter, 3: category filter,
	// 4: series filter
	private void applyDataFilter(Vector filters, String formatLocale2,
			int filterName) {

		// Each filter string starts with a one-digit kind: 0 is a scale-unit word, 1 a number
		// format and 2 a date/time format. The first character must be a digit, or Integer.valueOf
		// throws. Kinds 1 and 2 share this_ifmt, so only the first format entry counts. Values
		// never found stay -1 and are still written.
		int this_cat = -1;
		short this_ifmt = -1;
		String element = null;
		for (int index = 0; index < filters.size(); index++) {
			element = filters.elementAt(index).toString();

			int currentType = Integer.valueOf(element.substring(0, 1)).intValue();
			switch (currentType) {
			case 0:
				// scale unit
				if (this_cat == -1) {
					// Example: "0Thousands" gives scale unit 2. A word not listed leaves -1, and a
					// later scale entry can still set it.
					String remains = element.substring(1);
					if (remains.equals("Hundreds"))
						this_cat = 1;
					else if (remains.equals("Thousands"))
						this_cat = 2;
					else if (remains.equals("Millions"))
						this_cat = 3;
					else if (remains.equals("Billions"))
						this_cat = 4;
					else if (remains.equals("Trillions"))
						this_cat = 5;
				}
				break;
			case 1:
				if (this_ifmt == -1) {

					String typeString = element.substring(1);
					this_ifmt = worksheet.getFormatIndex(typeString, formatLocale2);
				}
				break;
			case 2:
				// date/time format
				if (this_ifmt == -1) {
					// A pattern ending in " a" has that suffix replaced by the Excel AM/PM token.
					// Example: "2hh:mm a" looks up hh:mm\ AM/PM.
					String typeString = element.substring(1);
					if (typeString.substring(typeString.length() - 2).equals(
							" a")) {
						typeString = typeString.substring(0,
								typeString.length() - 2) + "\\ AM/PM";
					}

					this_ifmt = worksheet.getFormatIndex(typeString, formatLocale2);
				}
				break;
			}
		} // end of filter objects

		// The category and series filters carry only a format; scale units apply to the two value
		// axes.
		switch (filterName)
		{

		case 1:
			this.chartInfo.setYIfmt(this_ifmt);

			this.chartInfo.setYScaleUnit(this_cat);

			break;

		case 2:
			this.chartInfo.setY2Ifmt(this_ifmt);

			this.chartInfo.setY2ScaleUnit(this_cat);

			break;

		case 3:
			this.chartInfo.setXIfmt(this_ifmt);

			break;

		case 4:
			this.chartInfo.setZIfmt(this_ifmt);

			break;

		} // end of switch

	}

	private void applyAxis(AxisInfo axis, int markType, boolean viewTickMarkLabels,
			short labelEveryNTickMarks, int AxisPenStyle, Color AxisPenColor,
			int AxisPenThickness, String AxisFontFace, int AxisFontStyle,
			int AxisFontSize, int AxisFontUnderline,
			int AxisFontStrikethrough, Color AxisColor,
			int AxisFontSpecialEffect1, int AxisFontSpecialEffect2,
			int AxisFontRotation) {
		// Mark types 0, 2 and 3 map to tick types 0, 1 and 3. Any other value, 1 included, keeps
		// 2.
		int tickType = 2;
		switch (markType) {
		case 0:
			tickType = 0;
			break;

		case 2:
			tickType = 1;
			break;

		case 3:
			tickType = 3;
			break;

		}
		axis.setTickType((byte) tickType);
		axis.setShowLabel(viewTickMarkLabels);

		axis.setNTick(labelEveryNTickMarks);

		// Pen thickness and font size arrive already converted to twips by the callers.
		LineFormatInfo lf = new LineFormatInfo();
		applyLine(lf, AxisPenStyle, AxisPenColor, AxisPenThickness);
		axis.setAxisLine(lf);

		FontInfo fi = new FontInfo();

		// Axis labels keep the default alignment, since align 0 leaves the horizontal and vertical
		// values at 1 and 2.
		applyFont(AxisFontFace, AxisFontStyle, AxisFontSize,
				AxisColor, AxisFontUnderline, AxisFontStrikethrough,
				AxisFontSpecialEffect1, AxisFontSpecialEffect2,
				AxisFontRotation, 0, worksheet, fi);

		axis.setLabelInfo(fi);
	}

	// common method
	private void applyArea(PropertySetable PSobj, int backColorMode,
			Color backColor, int borderCode, int penStyle, Color penColor,
			int penThickness, int groupId) {
		// Builds a fresh line and area pair and stores it in chartArea, replacing the previous
		// one. Border codes 1 to 3 only set border 4. Code 4 formats the line with the pen
		// settings. Any other code leaves the line unformatted.
		AreaFormatInfo area = new AreaFormatInfo();

		LineFormatInfo line = new LineFormatInfo();
		applyFill(PSobj, area, backColorMode, backColor, groupId);

		chartArea = new ChartAreaInfo(line, area);

		switch (borderCode) {

		case 1:
		case 2:
		case 3:
			chartArea.setBorder((short) 4);
			break;
		case 4:
			applyLine(line, penStyle, penColor, penThickness);
			chartArea.setBorderFormat(line);
			break;

		}

	}

	private void applyGradient(AreaFormatInfo geometry, int Style,
			int foreColor, int backColor, int startX, int startY, int endX,
			int endY) {

		// Picks an Excel gradient type and angle from the style and the direction from start to
		// end point. Only the order of the coordinates matters. Example: style 0 with startX <
		// endX and startY < endY gives type 3, angle 100. Style 2 always gives type 5. Unknown
		// styles give type 0, angle 0.
		int type = 0;
		int angle = 0;

		switch (Style) {

		case 0:

			if (startX < endX) {

				if (startY < endY) {
					type = 3;
					angle = 100;

				} else if (startY == endY) {
					type = 1;
					angle = 100;

				} else // startY > endY
				{
					type = 2;
					angle = 100;
				}

			} else if (startX > endX) { // startX > endX

				// With startX greater than endX the style-0 angles become 0, and the diagonal
				// types swap relative to the case above.
				if (startY < endY) {
					type = 2;
					angle = 0;

				} else if (startY == endY) {
					type = 1;
					angle = 0;
				} else// startY > endY
				{
					type = 3;
					angle = 0;

				} // end of if
			} else {
				// Vertical-only directions use type 0; identical points get type -1.
				if (startY < endY) {
					type = 0;
					angle = 0;

				} else if (startY > endY) {
					type = 0;
					angle = 100;

				} else {
					type = -1;

				} // end of if
			} // end of else

			break;

		case 1:

			// Style 1 uses angle -50 where style 0 used 100, and 100 where style 0 used 0.
			if (startX < endX) {

				if (startY < endY) {
					type = 3;
					angle = -50;

				} else if (startY == endY) {
					type = 1;
					angle = -50;

				} else // startY > endY
				{
					type = 2;
					angle = -50;
				}

			} else if (startX > endX) { // startX > endX

				if (startY < endY) {
					type = 2;
					angle = 100;

				} else if (startY == endY) {
					type = 1;
					angle = 100;

				} else // startY > endY
				{
					type = 3;
					angle = 100;

				} // end of if
			} else {
				if (startY < endY) {
					type = 0;
					angle = -50;

				} else if (startY == endY) {
					// unavailable
					type = -1;

				} else {
					type = 0;
					angle = 100;

				} // end of if
			} // end of if

			break;
		case 2:
			type = 5;
			angle = 0;
			break;

		}
		// Type -1 means no direction could be chosen, so the start colour becomes a solid fill.
		if (type != -1) {
			geometry.setGradientInfo(new GradientInfo(foreColor, backColor,
					type, angle, worksheet));
		} else
			geometry.setForeColor(foreColor, worksheet);

	}

	private void applyLine(LineFormatInfo target, int AxisPenStyle,
			Color AxisPenColor, int AxisPenThickness) {

		int LINECOLOR;

		// Thickness in twips picks the weight: below 10 gives -1, 10 to 19 gives 0, 20 to 35 gives
		// 1, and above 35 gives 2. Example: 15 twips gives 0.
		short LINEWEIGHT = (short) ((AxisPenThickness < 20) ? ((AxisPenThickness < 10) ? -1 : 0)
				: ((AxisPenThickness > 35) ? 2 : 1));

		if (AxisPenColor != null)
			LINECOLOR = AxisPenColor.getRGB() & 0xFFFFFF;
		else
			LINECOLOR = -1;

		// Pen styles map to line patterns; styles outside 0 to 9 keep 5, the same as style 9.
		int LINEPATTERN = 5;

		switch (AxisPenStyle) {

		case 0:
			LINEPATTERN = 0;
			break;

		case 1:
		case 6:
			LINEPATTERN = 2;
			break;

		case 2:
		case 3:
			LINEPATTERN = 1;
			break;

		case 4:
			LINEPATTERN = 3;
			break;

		case 5:
		case 7:
		case 8:
			LINEPATTERN = 4;
			break;

		case 9:
			LINEPATTERN = 5;
			break;
		}
		target.setPattern((short) LINEPATTERN);

		target.setWeight(LINEWEIGHT);
		// A missing colour overrides the chosen pattern with 5 and uses colour 0.
		if (LINECOLOR != -1)
			target.setLineColor(LINECOLOR, worksheet);
		else {
			target.setLineColor(0, worksheet);
			target.setPattern((short) 5);
		}
	}

	private void applySeriesBorders(jet.report.xls.ChartTypeInfo cst,
			int frameThickness, int serMarkStyle, int chartType) {

		// The caller passes the raw LineThickness, not twips. Below 2 gives -1, 2 gives 0, 3 gives
		// 1, and above 3 gives 2.
		short SeriesBorderWeight = (short) ((frameThickness < 3) ? ((frameThickness < 2) ? -1 : 0)
				: ((frameThickness > 3) ? 2 : 1));

		// remember the marker style of this series group
		if (seriesStyles == null) {
			// Appends the node style to seriesStyles, growing it by one entry per call.
			seriesStyles = new int[1];
			seriesStyles[0] = serMarkStyle;

		} else {
			int vecSize = seriesStyles.length;
			int[] grownStyles = new int[vecSize + 1];

			System.arraycopy(seriesStyles, 0, grownStyles, 0, vecSize);
			grownStyles[vecSize] = serMarkStyle;
			seriesStyles = new int[vecSize + 1];

			System.arraycopy(grownStyles, 0, seriesStyles, 0, vecSize + 1);

		}

		int seriesSize = cst.getSeriesSize();
		SeriesInfo ser;

		SeriesPattern[] serPats;
		SeriesPattern serPat;
		AreaFormatInfo serAreas;

		int colorSize = ChartPropertyValues.COLORLENGTH;
		// For type 15 only the second half of the series gets borders. Example: 5 series start at
		// index 5 / 2 + 1 = 3.
		int j = 0;

		if (chartType == 15)
			j = (seriesSize / 2 + seriesSize % 2);

		for (; j < seriesSize; j++) {
			int color = 0;
			ser = cst.getSeries(j);
			serPats = ser.getSeriesPatterns();

			LineFormatInfo line;

			if (serPats != null) {

				for (int k = 0; k < serPats.length; k++) {
					// A series fill supplies the border colour. Without one, the default palette
					// is indexed by series number modulo its length.
					serAreas = serPats[k].getSeriesArea();
					if (serAreas != null)
						color = serAreas.getForeColor();
					else
						color = ChartPropertyValues.DEFAULTCOLORS[j
								% colorSize];

					line = new LineFormatInfo(color,
							(short) 0,
							SeriesBorderWeight, (short) 0,
							worksheet);

					// Both type-7 tests cast to ScatterInfo. No line gives the border pattern 5,
					// and a smoothed line sets the series format to 1.
					if (chartType == 7
							&& ((ScatterInfo) cst).hasLine() == false) {

						line.setPattern((short) 5);

					}
					serPats[k].setSeriesBorder(line);

					if (chartType == 7
							&& ((ScatterInfo) cst).isSmoothLine()) {
						serPats[k].setSerFormat((short) 1);
					}
				}
			} else {
				// turn on only the borders

				serPats = new SeriesPattern[1];
				// A series with no patterns gets one new pattern that carries only the border,
				// with data label 0.
				color = ChartPropertyValues.DEFAULTCOLORS[j
						% colorSize];

				line = new LineFormatInfo(color, (short) 0,
						SeriesBorderWeight, (short) 0,
						worksheet);

				if (chartType == 7
						&& ((ScatterInfo) cst).hasLine() == false) {

					line.setPattern((short) 5);

				}

				serPat = new SeriesPattern(line, null, null,
						(short) 0,
						(chartType == 7 && ((ScatterInfo) cst).isSmoothLine()) ? (short) 1 : (short) 0);

				serPats[0] = serPat;
				ser.setSeriesPatterns(serPats);
			}
		}

	}

	private void applyMarkers(jet.report.xls.ChartTypeInfo cst,
			int seriesSize) {
		// Gives every pattern of each series a marker coloured like that pattern's border, so the
		// borders must already be set. A single style entry of 9 is read as 0. Markers 4, 5 and 9
		// get a 0xFFFFFF back colour and size 16; the others use the border colour on both sides
		// and size 0.
		int start = 0;

		int this_marker = 0;
		int Type = cst.getChartType();

		// Type 15 skips the first half of the series, matching applySeriesBorders.
		if (Type == 15)
			start = seriesSize / 2 + seriesSize % 2;

		SeriesPattern[] serPats;

		for (int i = start; i < seriesSize; i++) {

			int style;
			if (seriesStyles.length == 1 && seriesStyles[0] == 9)
				style = 0;
			else if (i < seriesStyles.length)
				style = seriesStyles[i];
			else
				style = seriesStyles[seriesStyles.length - 1];

			// this_marker lives outside the loop, so a style code outside 0 to 11 repeats the
			// previous series' marker, or 0 for the first series.
			switch (style) {

			case 0:
				this_marker = 1;
				break;
			case 1:
				this_marker = 2;
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				this_marker = 3;
				break;
			case 6:
				this_marker = 8;
				break;
			case 7:
				this_marker = 9;
				break;
			case 8:
				this_marker = 4;
				break;
			case 9:
				this_marker = 0;
				break;
			case 10:
			case 11:
				this_marker = 5;
				break;

			} // end of switch

			serPats = cst.getSeries(i).getSeriesPatterns();
			if (serPats != null)
				for (int m = 0; m < serPats.length; m++) {
					int forecolor = serPats[m].getSeriesBorder()
							.getLineColor();

					MarkerFormatInfo markerInfo;
					if (this_marker != 5
							&& this_marker != 4
							&& this_marker != 9)
						// forecolor,backcolor,markertype, markersize,reqmode
						markerInfo = new MarkerFormatInfo(
								forecolor, forecolor,
								(short) this_marker, (short) 0, 7,
								worksheet);
					else
						markerInfo = new MarkerFormatInfo(
								forecolor, 0xFFFFFF,
								(short) this_marker, (short) 16, 7,
								worksheet);

					serPats[m].setMarkerInfo(markerInfo);
				}

		}

	}

	private void applyTexture(AreaFormatInfo geometry, int foreColor, int backColor,
			int texture) {

		// Texture codes 0 to 10 map to pattern types and 11 clears the pattern. Any other code
		// keeps type 3, like code 0.
		int type = 3;

		switch (texture) {

		case 0:
			type = 3;
			break;
		case 1:
			type = 44;
			break;
		case 2:
			type = 19;
			break;
		case 3:
			type = 18;
			break;
		case 4:
			type = 42;
			break;
		case 5:
			type = 13;
			break;
		case 6:
			type = 12;
			break;
		case 7:
			type = 4;
			break;
		case 8:
			type = 34;
			break;
		case 9:
			type = 45;
			break;
		case 10:
			type = 47;
			break;
		case 11: // No texture
			type = -1;
			break;
		}
		if (type != -1)
			geometry.setPatternInfo(new PatternInfo(foreColor, backColor, type, worksheet));
		else
			geometry.setPattern((short) 0);
	}

	private void hideSeriesBorders(jet.report.xls.ChartTypeInfo cst) {
		int seriesSize = cst.getSeriesSize();

		SeriesInfo ser;

		SeriesPattern[] serPats;
		SeriesPattern serPat;

		// One line object with pattern 5 and weight -1 is shared by every series pattern changed
		// here.
		LineFormatInfo line = new LineFormatInfo(0,
				(short) 5, (short) -1,
				(short) 0, worksheet);

		for (int j = 0; j < seriesSize; j++) {
			ser = cst.getSeries(j);
			serPats = ser.getSeriesPatterns();

			if (serPats != null) {

				for (int k = 0; k < serPats.length; k++) {
					serPats[k].setSeriesBorder(line);

				}
			} else {
				// turn off only the borders

				serPats = new SeriesPattern[1];
				// New patterns take the chart's current data label flag. Both callers run
				// applyLabelValue just before, so the flag is already set.
				serPat = new SeriesPattern(line, null, null, cst
						.getDataLabel(), (short) 0);

				serPats[0] = serPat;
				ser.setSeriesPatterns(serPats);
			}
		}

	}

	// common method
	private void applyFont(String fontFace, int style, int size, Color color,
			int underlineStyle, int fontStrikethru,
			int fontSpecialEffect1, int fontSpecialEffect2, int hvHeight,
			int align, GlobalWorksheet worksheet, FontInfo font) {
		// Bits 1 and 2 of style ask the cache for bold and italic, and the cache's answer is what
		// gets set. The size is used as given, in twips from the callers, and a null colour
		// becomes 0.
		int fontColor = 0;
		ExcelFontInfo result = cache.getExcelFontInfo(fontFace, (style & 1) == 1,
				(style & 2) == 2);
		font.setFontName(result.getFontFamily());
		font.setBoldStyle(result.isBold());
		font.setItalic(result.isItalic());
		font.setFontHeight((short) size);
		if (color != null)
			fontColor = color.getRGB() & 0xFFFFFF;
		font.setColor(fontColor, worksheet);

		int underline = 0;
		// Underline styles 5 and 6 map to 2, styles 1 to 4, 7 and 8 to 1, and everything else to
		// 0.
		switch (underlineStyle) {
		case 0:
			underline = 0;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
			underline = 1;
			break;
		case 5:
		case 6:
			underline = 2;
			break;
		}
		font.setUnderline((byte) underline);

		// Strikethrough codes 1 to 3 turn strikeout on; effect codes 3, 4 and 5 give shadow,
		// outline, or both.
		boolean strikeout = false;
		switch (fontStrikethru) {
		case 1:
		case 2:
		case 3:
			strikeout = true;
			break;
		}
		font.setStrickout(strikeout);

		boolean outline = false;
		boolean shadow = false;
		switch (fontSpecialEffect1) {
		case 3:
			shadow = true;
			break;
		case 4:
			outline = true;
			break;
		case 5:
			shadow = true;
			outline = true;
			break;
		}
		font.setOutline(outline);
		font.setShadow(shadow);
		short effect = 0;

		switch (fontSpecialEffect2) {
		case 1:
			effect = 1;
			break;
		case 2:
			effect = 2;
			break;
		}
		font.setEffect(effect);
		// hvHeight is reduced modulo 360, keeping its sign, then mapped into Excel's rotation
		// range. Examples: 45 gives 135, -30 gives 30, 300 gives 60, -300 gives 150, and 180 falls
		// through to 0.
		int degrees = hvHeight % 360;
		if (degrees >= -90 && degrees <= 90) {

			short rotation = (degrees > 0) ? (short) (90 + degrees)
					: (short) -degrees;
			font.setRotation(rotation);
		} else if (degrees >= 270 && degrees <= 360) {

			font.setRotation((short) (360 - degrees));
		} else if (degrees >= -360 && degrees <= -270) {

			font.setRotation((short) ((360 + degrees) + 90));
		} else {

			font.setRotation((short) 0);
		}

		// Alignments 1 and 2 set the horizontal value to 2 and 3, and 3 and 4 the vertical value
		// to 1 and 3. Anything else keeps 1 and 2.
		int horAlign = 1;
		int vertAlign = 2;
		switch (align) {
		case 1:
			horAlign = 2;
			break;
		case 2:
			horAlign = 3;
			break;
		case 3:
			vertAlign = 1;
			break;

		case 4:
			vertAlign = 3;
			break;

		}
		font.setHAlignment((byte) horAlign);
		font.setVAlignment((byte) vertAlign);

	}

	private void applyLabelValue(jet.report.xls.ChartTypeInfo cst,
			int labelValue) {
		// Only chart type 1 gets a label flag: label value 0 gives 1 and 1 gives 2. Every other
		// type, and any other value, resets the flag to 0.
		int dataLabelFlag = 0;
		if (cst.getChartType() == 1) {

			switch (labelValue) {
			case 0:
				dataLabelFlag = 1;
				break;

			case 1:
				dataLabelFlag = 2;
				break;
			}

		}
		cst.setDataLabel((short) dataLabelFlag);

	}

	private void applyChartPaper(jet.report.xls.ChartTypeInfo target, PropertySetable PSobj) {

		// Builds the 2D paper: label flag, series borders, plot area, radar options, grids, walls
		// and up to three axes, then stores it in chartInfo. Every property is read with a direct
		// cast, so each one must be present with the expected type.
		int labelValue = ((Number) PSobj.getPropertyByName("LabelValue").getObject())
				.intValue();
		applyLabelValue(target, labelValue);

		boolean isContour = ((Boolean) PSobj.getPropertyByName("Contour").getObject())
				.booleanValue();

		int chartType = target.getChartType();
		// Types other than 4, 16, 15, 6 and non-style-1 type 7 hide their borders when the type is
		// 1 or Contour is off. Those listed types instead get borders and record their node style
		// for the markers.
		if (chartType != 4
				&& chartType != 16
				&& chartType != 15
				&& chartType != 6
				&& (chartType != 7 || target.getStyle() == 1)) {
			if (chartType == 1 || isContour == false)
				hideSeriesBorders(target);
		} else {
			int lineThickness = ((Number) PSobj.getPropertyByName("LineThickness")
					.getObject()).intValue();

			int lineNodeStyle = ((Number) PSobj.getPropertyByName("LineNodeStyle")
					.getObject()).intValue();
			applySeriesBorders(target, lineThickness, lineNodeStyle, chartType);
		}

		ChartPaper2DInfo paper = new ChartPaper2DInfo();

		Color backColor;

		int backColorMode = ((Number) PSobj.getPropertyByName("XYWallFillPattern")
				.getObject()).intValue();

		backColor = (Color) PSobj.getPropertyByName("XYWallBackgroundColor")
				.getObject();

		int borderCode = ((Number) PSobj.getPropertyByName("BorderStyle").getObject())
				.intValue();

		int penStyle = ((Number) PSobj.getPropertyByName("PenStyle").getObject())
				.intValue();

		Color penColor = (Color) PSobj.getPropertyByName("PenColor").getObject();
		int penThickness = ((Number) PSobj.getPropertyByName("PenThickness").getObject())
				.intValue();

		// Converted to twips like every other pen thickness passed to applyLine.
		penThickness = (int) (Unit.convertUnitToInch(penThickness) * 1440d);

		// The XY wall fill is used for the plot area, with group 2. The general fill, with group
		// 1, replaces it when the wall mode is 0 or 4, the wall colour is missing, or the type is
		// 6.
		if (backColorMode == 0
				|| backColorMode == 4
				|| backColor == null || chartType == 6) {

			backColor = (Color) PSobj.getPropertyByName("BackgroundColor").getObject();
			backColorMode = ((Number) PSobj.getPropertyByName("FillPattern").getObject())
					.intValue();

			applyArea(PSobj, backColorMode, backColor, borderCode, penStyle,
					penColor, penThickness, 1);
		} else {
			applyArea(PSobj, backColorMode, backColor, borderCode, penStyle,
					penColor, penThickness, 2);
		}

		// chartArea was set by the applyArea call just above.
		paper.setPaperArea(chartArea);

		// Radar options: FillRadar sets filling, and ShowRadarColumnName chooses style 1 over 0.
		if (target instanceof RadarInfo) {
			boolean hasFillEffect = ((Boolean) PSobj.getPropertyByName("FillRadar")
					.getObject()).booleanValue();

			((RadarInfo) target).setFilled(hasFillEffect);

			boolean showColumnName = ((Boolean) PSobj.getPropertyByName("ShowRadarColumnName")
					.getObject()).booleanValue();

			((RadarInfo) target).setStyle(showColumnName ? (short) 1 : (short) 0);
		}

		LineFormatInfo temp = null;
		// Each grid is built only when shown, with its thickness in twips; a hidden grid passes
		// null.
		boolean showXgrid = ((Boolean) PSobj.getPropertyByName("ShowXGrid")
				.getObject()).booleanValue();
		if (showXgrid) {

			temp = new LineFormatInfo();
			applyLine(temp,
					((Number) PSobj.getPropertyByName("GridXPenStyle")
							.getObject()).intValue(),
					(Color) PSobj.getPropertyByName("GridXPenColor")
							.getObject(),
					(int) (Unit.convertUnitToInch(((Number) PSobj
							.getPropertyByName("GridXPenThickness")
							.getObject()).intValue()) * 1440d));

		}
		paper.setGridX(temp);

		temp = null;
		boolean showY1Grid = ((Boolean) PSobj.getPropertyByName("ShowY1Grid")
				.getObject()).booleanValue();
		if (showY1Grid) {

			temp = new LineFormatInfo();
			applyLine(temp,
					((Number) PSobj.getPropertyByName("GridY1PenStyle")
							.getObject()).intValue(),
					(Color) PSobj.getPropertyByName("GridY1PenColor")
							.getObject(),
					(int) (Unit.convertUnitToInch(((Number) PSobj
							.getPropertyByName("GridY1PenThickness")
							.getObject()).intValue()) * 1440d));

		}
		paper.setGridY(temp);

		temp = null;
		boolean showY2Grid = ((Boolean) PSobj.getPropertyByName("ShowY2Grid")
				.getObject()).booleanValue();
		if (showY2Grid) {

			temp = new LineFormatInfo();
			applyLine(temp,
					((Number) PSobj.getPropertyByName("GridY2PenStyle")
							.getObject()).intValue(),
					(Color) PSobj.getPropertyByName("GridY2PenColor")
							.getObject(),
					(int) (Unit.convertUnitToInch(((Number) PSobj
							.getPropertyByName("GridY2PenThickness")
							.getObject()).intValue()) * 1440d));

		}
		paper.setGridY2(temp);

		// frames
		AreaFormatInfo area = null;
		boolean showWalls = ((Boolean) PSobj.getPropertyByName("ShowWalls")
				.getObject()).booleanValue();

		// Walls reuse the XY wall fill with group 2; hidden walls leave the paper without one.
		if (showWalls) {

			area = new AreaFormatInfo();
			applyFill(PSobj, area,
					((Number) PSobj.getPropertyByName("XYWallFillPattern")
							.getObject()).intValue(),
					(Color) PSobj.getPropertyByName(
							"XYWallBackgroundColor").getObject(), 2);

			paper.setWall(area);
		}
		// axes
		boolean showAxisX = ((Boolean) PSobj.getPropertyByName("ShowAxisX")
				.getObject()).booleanValue();
		AxisInfo axis = null;
		if (showAxisX) {

			int markType = ((Number) PSobj.getPropertyByName(
					"TickMarkTypeX").getObject()).intValue();

			boolean viewTickMarkLabels = ((Boolean) PSobj.getPropertyByName(
					"ShowTickMarkLabelsX").getObject()).booleanValue();

			short labelEveryNTickMarks = ((Number) PSobj.getPropertyByName(
					"LabelEveryNTickMarksX").getObject()).shortValue();

			int AxisPenStyle = ((Number) PSobj.getPropertyByName(
					"AxisXPenStyle").getObject()).intValue();

			Color AxisPenColor = (Color) PSobj.getPropertyByName(
					"AxisXPenColor").getObject();

			int AxisPenThickness = ((Number) PSobj.getPropertyByName(
					"AxisXPenThickness").getObject()).intValue();

			AxisPenThickness = (int) (Unit.convertUnitToInch(AxisPenThickness) * 1440d);

			String AxisFontFace = (String) PSobj
					.getPropertyByName("AxisXFontFace").getObject();

			int AxisFontStyle = ((Number) PSobj.getPropertyByName(
					"AxisXFontStyle").getObject()).intValue();

			int AxisFontSize = ((Number) PSobj.getPropertyByName(
					"AxisXFontSize").getObject()).intValue();

			AxisFontSize = (int) (Unit.convertUnitToInch(AxisFontSize) * 1440d);

			int AxisFontUnderline = ((Number) PSobj.getPropertyByName(
					"AxisXFontUnderline").getObject()).intValue();

			int AxisFontStrikethrough = ((Number) PSobj.getPropertyByName(
					"AxisXFontStrikeThrough").getObject()).intValue();

			Color AxisColor = (Color) PSobj.getPropertyByName(
					"AxisXColor").getObject();

			int AxisFontSpecialEffect1 = ((Number) PSobj.getPropertyByName(
					"AxisXFontSpecialEffect1").getObject()).intValue();

			int AxisFontSpecialEffect2 = ((Number) PSobj.getPropertyByName(
					"AxisXFontSpecialEffect2").getObject()).intValue();

			int AxisFontRotation = ((Number) PSobj.getPropertyByName(
					"AxisXFontRotation").getObject()).intValue();

			if (chartType == 7) {

				// the X axis of a scatter chart is a value axis
				axis = new YAxisInfo();
				applyAxis(axis, markType, viewTickMarkLabels,
						labelEveryNTickMarks, AxisPenStyle, AxisPenColor,
						AxisPenThickness, AxisFontFace, AxisFontStyle,
						AxisFontSize, AxisFontUnderline,
						AxisFontStrikethrough, AxisColor,
						AxisFontSpecialEffect1, AxisFontSpecialEffect2,
						AxisFontRotation);

				// A positive tick count sets the increment to xAxisSpan divided by that count;
				// otherwise AxisIncrementX is used. A result of 0 or below is stored as 0.
				double tickMarkValues = 0;
				int Ticks = ((Number) PSobj.getPropertyByName(
						"NumOfTickMarksX").getObject()).intValue();
				double maxi = ((Number) PSobj.getPropertyByName(
						"XMaxValue").getObject()).doubleValue();

				double mini = ((Number) PSobj.getPropertyByName(
						"XMinValue").getObject())
						.doubleValue();
				if (Ticks > 0) {
					tickMarkValues = xAxisSpan / Ticks;
				} else
					tickMarkValues = ((Number) PSobj
							.getPropertyByName("AxisIncrementX")
							.getObject()).doubleValue();
				((YAxisInfo) axis).setMaxValue(maxi);
				((YAxisInfo) axis).setMinValue(mini);

				((YAxisInfo) axis).setIncrement(tickMarkValues <= 0 ? 0
						: tickMarkValues);
			} else {

				axis = new AxisInfo();
				applyAxis(axis, markType, viewTickMarkLabels,
						labelEveryNTickMarks, AxisPenStyle, AxisPenColor,
						AxisPenThickness, AxisFontFace, AxisFontStyle,
						AxisFontSize, AxisFontUnderline,
						AxisFontStrikethrough, AxisColor,
						AxisFontSpecialEffect1, AxisFontSpecialEffect2,
						AxisFontRotation);

			}

			paper.setXAxis(axis);

		} else {
			// Hiding the X axis also removes the category names from the chart type.
			target.setCatName(null);
		}

		boolean showAxisY1 = ((Boolean) PSobj.getPropertyByName("ShowAxisY1")
				.getObject()).booleanValue();

		if (showAxisY1) {

			int markType = ((Number) PSobj.getPropertyByName(
					"TickMarkTypeY1").getObject()).intValue();

			boolean viewTickMarkLabels = ((Boolean) PSobj.getPropertyByName(
					"ShowTickMarkLabelsY1").getObject()).booleanValue();

			// Both Y axes label every tick mark, whatever the X setting is.
			short labelEveryNTickMarks = 1;

			int AxisPenStyle = ((Number) PSobj.getPropertyByName(
					"AxisY1PenStyle").getObject()).intValue();

			Color AxisPenColor = (Color) PSobj.getPropertyByName(
					"AxisY1PenColor").getObject();

			int AxisPenThickness = ((Number) PSobj.getPropertyByName(
					"AxisY1PenThickness").getObject()).intValue();

			AxisPenThickness = (int) (Unit.convertUnitToInch(AxisPenThickness) * 1440d);

			String AxisFontFace = (String) PSobj
					.getPropertyByName("AxisY1FontFace").getObject();

			int AxisFontStyle = ((Number) PSobj.getPropertyByName(
					"AxisY1FontStyle").getObject()).intValue();

			int AxisFontSize = ((Number) PSobj.getPropertyByName(
					"AxisY1FontSize").getObject()).intValue();

			AxisFontSize = (int) (Unit.convertUnitToInch(AxisFontSize) * 1440d);

			int AxisFontUnderline = ((Number) PSobj.getPropertyByName(
					"AxisY1FontUnderline").getObject()).intValue();

			int AxisFontStrikethrough = ((Number) PSobj.getPropertyByName(
					"AxisY1FontStrikeThrough").getObject()).intValue();

			Color AxisColor = (Color) PSobj.getPropertyByName(
					"AxisY1Color").getObject();

			int AxisFontSpecialEffect1 = ((Number) PSobj.getPropertyByName(
					"AxisY1FontSpecialEffect1").getObject()).intValue();

			int AxisFontSpecialEffect2 = ((Number) PSobj.getPropertyByName(
					"AxisY1FontSpecialEffect2").getObject()).intValue();

			int AxisFontRotation = ((Number) PSobj.getPropertyByName(
					"AxisY1FontRotation").getObject()).intValue();

			axis = new YAxisInfo();
			applyAxis(axis, markType, viewTickMarkLabels,
					labelEveryNTickMarks, AxisPenStyle, AxisPenColor,
					AxisPenThickness, AxisFontFace, AxisFontStyle,
					AxisFontSize, AxisFontUnderline,
					AxisFontStrikethrough, AxisColor,
					AxisFontSpecialEffect1, AxisFontSpecialEffect2,
					AxisFontRotation);

			double tickMarkValues = 0;
			int Ticks = ((Number) PSobj.getPropertyByName(
					"NumOfTickMarksY1").getObject()).intValue();
			double maxi = ((Number) PSobj.getPropertyByName(
					"Y1MaxValue").getObject()).doubleValue();

			double mini = ((Number) PSobj.getPropertyByName(
					"Y1MinValue").getObject()).doubleValue();

			// The cross value is 0 when AxisXPlacement is 0 and -2^32 otherwise. Type 5 gets no
			// cross value.
			int AxisXPlacement = ((Number) PSobj
					.getPropertyByName("AxisXPlacement").getObject())
					.intValue();

			if (chartType != 5)
				((YAxisInfo) axis)
						.setCrossValue(AxisXPlacement == 0 ? 0
								: -Math.pow(2, 32));

			// the X axis of a scatter chart crosses at the Y1 placement
			if (chartType == 7) {

				// Reads paper.getXAxis() as a YAxisInfo, which the type-7 branch above made when
				// the X axis is shown.
				int y1Placement = ((Number) PSobj.getPropertyByName(
						"AxisY1Placement").getObject()).intValue();

				((YAxisInfo) paper.getXAxis())
						.setCrossValue(y1Placement == 0 ? 0
								: -Math.pow(2, 32));

			}
			// Same increment rule as the X axis, using yAxisSpan and AxisIncrementY1.
			if (Ticks > 0) {
				tickMarkValues = yAxisSpan / Ticks;
			} else
				tickMarkValues = ((Number) PSobj
						.getPropertyByName("AxisIncrementY1").getObject())
						.doubleValue();

			((YAxisInfo) axis).setMaxValue(maxi);
			((YAxisInfo) axis).setMinValue(mini);

			((YAxisInfo) axis).setIncrement(tickMarkValues <= 0 ? 0
					: tickMarkValues);

			paper.setYAxis((YAxisInfo) axis);

		}

		boolean showAxisY2 = ((Boolean) PSobj.getPropertyByName("ShowAxisY2")
				.getObject()).booleanValue();

		if (showAxisY2) {

			int markType = ((Number) PSobj.getPropertyByName(
					"TickMarkTypeY2").getObject()).intValue();
			boolean viewTickMarkLabels = ((Boolean) PSobj.getPropertyByName(
					"ShowTickMarkLabelsY2").getObject()).booleanValue();

			short labelEveryNTickMarks = 1;

			int AxisPenStyle = ((Number) PSobj.getPropertyByName(
					"AxisY2PenStyle").getObject()).intValue();

			Color AxisPenColor = (Color) PSobj.getPropertyByName(
					"AxisY2PenColor").getObject();

			int AxisPenThickness = ((Number) PSobj.getPropertyByName(
					"AxisY2PenThickness").getObject()).intValue();

			AxisPenThickness = (int) (Unit.convertUnitToInch(AxisPenThickness) * 1440d);

			String AxisFontFace = (String) PSobj
					.getPropertyByName("AxisY2FontFace").getObject();

			int AxisFontStyle = ((Number) PSobj.getPropertyByName(
					"AxisY2FontStyle").getObject()).intValue();

			int AxisFontSize = ((Number) PSobj.getPropertyByName(
					"AxisY2FontSize").getObject()).intValue();

			AxisFontSize = (int) (Unit.convertUnitToInch(AxisFontSize) * 1440d);

			int AxisFontUnderline = ((Number) PSobj.getPropertyByName(
					"AxisY2FontUnderline").getObject()).intValue();

			int AxisFontStrikethrough = ((Number) PSobj.getPropertyByName(
					"AxisY2FontStrikeThrough").getObject()).intValue();

			Color AxisColor = (Color) PSobj.getPropertyByName(
					"AxisY2Color").getObject();

			int AxisFontSpecialEffect1 = ((Number) PSobj.getPropertyByName(
					"AxisY2FontSpecialEffect1").getObject()).intValue();

			int AxisFontSpecialEffect2 = ((Number) PSobj.getPropertyByName(
					"AxisY2FontSpecialEffect2").getObject()).intValue();

			int AxisFontRotation = ((Number) PSobj.getPropertyByName(
					"AxisY2FontRotation").getObject()).intValue();

			axis = new YAxisInfo();
			applyAxis(axis, markType, viewTickMarkLabels,
					labelEveryNTickMarks, AxisPenStyle, AxisPenColor,
					AxisPenThickness, AxisFontFace, AxisFontStyle,
					AxisFontSize, AxisFontUnderline,
					AxisFontStrikethrough, AxisColor,
					AxisFontSpecialEffect1, AxisFontSpecialEffect2,
					AxisFontRotation);

			double tickMarkValues = 0;
			int Ticks = ((Number) PSobj.getPropertyByName(
					"NumOfTickMarksY2").getObject()).intValue();
			double maxi = ((Number) PSobj.getPropertyByName(
					"Y2MaxValue").getObject()).doubleValue();

			double mini = ((Number) PSobj.getPropertyByName(
					"Y2MinValue").getObject()).doubleValue();

			// With a tick count, Y2 divides the same yAxisSpan as Y1.
			if (Ticks > 0) {
				tickMarkValues = yAxisSpan / Ticks;
			} else
				tickMarkValues = ((Number) PSobj
						.getPropertyByName("AxisIncrementY2").getObject())
						.doubleValue();

			((YAxisInfo) axis).setMaxValue(maxi);
			((YAxisInfo) axis).setMinValue(mini);

			((YAxisInfo) axis).setIncrement(tickMarkValues <= 0 ? 0
					: tickMarkValues);

			paper.setY2Axis((YAxisInfo) axis);
		}
		chartInfo.setPaperInfo(paper);
	}

	private void apply3DChart(jet.report.xls.ChartTypeInfo target, PropertySetable PSobj, Info3D info3D) {

		// Builds the 3D paper like applyChartPaper, with some differences. Borders are only
		// hidden, never applied. The plot area always uses the general fill. A floor comes with
		// the walls. View angles and scales go into info3D.
		int labelValue = ((Number) PSobj.getPropertyByName("LabelValue").getObject())
				.intValue();

		applyLabelValue(target, labelValue);
		boolean isContour = ((Boolean) PSobj.getPropertyByName("Contour")
				.getObject()).booleanValue();
		if (target.getChartType() == 1 || !isContour)
			hideSeriesBorders(target);

		ChartPaper3DInfo paper3D = new ChartPaper3DInfo();

		Color backColor = (Color) PSobj.getPropertyByName("BackgroundColor")
				.getObject();

		int backColorMode = ((Number) PSobj.getPropertyByName("FillPattern")
				.getObject()).intValue();

		int borderCode = ((Number) PSobj.getPropertyByName("BorderStyle").getObject())
				.intValue();

		int penStyle = ((Number) PSobj.getPropertyByName("PenStyle").getObject())
				.intValue();

		Color penColor = (Color) PSobj.getPropertyByName("PenColor").getObject();

		int penThickness = ((Number) PSobj.getPropertyByName("PenThickness").getObject())
				.intValue();

		penThickness = (int) (Unit.convertUnitToInch(penThickness) * 1440d);

		applyArea(PSobj, backColorMode, backColor, borderCode, penStyle,
				penColor, penThickness, 1);

		paper3D.setPaperArea(chartArea);

		// Angles are reduced modulo 360 before the short cast. Example: AngleX 400 gives 40.
		short rotation = (short) (((Number) PSobj.getPropertyByName("AngleX").getObject())
				.intValue() % 360);
		short elevation = (short) (((Number) PSobj.getPropertyByName("AngleY").getObject())
				.intValue() % 360);
		short gap = ((Number) PSobj.getPropertyByName("ScaleX").getObject())
				.shortValue();

		short height = ((Number) PSobj.getPropertyByName("ScaleY").getObject())
				.shortValue();
		short depth = ((Number) PSobj.getPropertyByName("ScaleZ").getObject())
				.shortValue();
		// Type 1 uses rotation directly, with elevation measured from 90: AngleY 30 gives 60.
		// Other types swap the angles and negate the rotation, and also take gap, height and depth
		// from ScaleX, ScaleY and ScaleZ.
		if (target.getChartType() == 1) {

			info3D.setAnRot(rotation);
			info3D.setAnElev((short) (90 - elevation));

		} else {

			info3D.setAnRot(elevation);
			info3D.setAnElev((short) -rotation);
			info3D.setPcHeight(height);
			info3D.setPcDepth(depth);
			info3D.setPcGap(gap);

		}

		target.setInfo3D(info3D);
		LineFormatInfo temp = null;
		boolean showXgrid = ((Boolean) PSobj.getPropertyByName("ShowXGrid")
				.getObject()).booleanValue();
		if (showXgrid) {

			temp = new LineFormatInfo();
			applyLine(temp,
					((Number) PSobj.getPropertyByName("GridXPenStyle")
							.getObject()).intValue(),
					(Color) PSobj.getPropertyByName("GridXPenColor")
							.getObject(),
					(int) (Unit.convertUnitToInch(((Number) PSobj
							.getPropertyByName("GridXPenThickness")
							.getObject()).intValue()) * 1440d));

		}
		paper3D.setGridX(temp);

		temp = null;
		boolean showYgrid = ((Boolean) PSobj.getPropertyByName("ShowYGrid")
				.getObject()).booleanValue();
		if (showYgrid) {

			temp = new LineFormatInfo();
			applyLine(temp,
					((Number) PSobj.getPropertyByName("GridYPenStyle")
							.getObject()).intValue(),
					(Color) PSobj.getPropertyByName("GridYPenColor")
							.getObject(),
					(int) (Unit.convertUnitToInch(((Number) PSobj
							.getPropertyByName("GridYPenThickness")
							.getObject()).intValue()) * 1440d));

		}
		paper3D.setGridY(temp);

		temp = null;
		boolean showZgrid = ((Boolean) PSobj.getPropertyByName("ShowZGrid")
				.getObject()).booleanValue();
		if (showZgrid) {

			temp = new LineFormatInfo();
			applyLine(temp,
					((Number) PSobj.getPropertyByName("GridZPenStyle")
							.getObject()).intValue(),
					(Color) PSobj.getPropertyByName("GridZPenColor")
							.getObject(),
					(int) (Unit.convertUnitToInch(((Number) PSobj
							.getPropertyByName("GridZPenThickness")
							.getObject()).intValue()) * 1440d));

		}
		paper3D.setGridZ(temp);

		// frames
		AreaFormatInfo area = null;
		boolean showWalls = ((Boolean) PSobj.getPropertyByName("ShowWalls")
				.getObject()).booleanValue();

		if (showWalls) {

			area = new AreaFormatInfo();
			applyFill(PSobj, area,
					((Number) PSobj.getPropertyByName("XYWallFillPattern")
							.getObject()).intValue(),
					(Color) PSobj.getPropertyByName(
							"XYWallBackgroundColor").getObject(), 2);

			paper3D.setWall(area);
			// The floor gets its own area, filled from the Floor properties with group 3.
			area = new AreaFormatInfo();
			applyFill(PSobj, area,
					((Number) PSobj.getPropertyByName("FloorFillPattern")
							.getObject()).intValue(),
					(Color) PSobj.getPropertyByName(
							"FloorBackgroundColor").getObject(), 3);

			paper3D.setFloor(area);
		}

		// axes
		boolean showAxisX = ((Boolean) PSobj.getPropertyByName("ShowAxisX")
				.getObject()).booleanValue();

		AxisInfo axis = null;
		if (showAxisX) {

			int markType = ((Number) PSobj.getPropertyByName(
					"TickMarkTypeX").getObject()).intValue();
			boolean viewTickMarkLabels = ((Boolean) PSobj.getPropertyByName(
					"ShowTickMarkLabelsX").getObject()).booleanValue();

			short labelEveryNTickMarks = ((Number) PSobj.getPropertyByName(
					"LabelEveryNTickMarksX").getObject()).shortValue();

			int AxisPenStyle = ((Number) PSobj.getPropertyByName(
					"AxisXPenStyle").getObject()).intValue();

			Color AxisPenColor = (Color) PSobj.getPropertyByName(
					"AxisXPenColor").getObject();

			int AxisPenThickness = ((Number) PSobj.getPropertyByName(
					"AxisXPenThickness").getObject()).intValue();

			AxisPenThickness = (int) (Unit.convertUnitToInch(AxisPenThickness) * 1440d);

			String AxisFontFace = (String) PSobj
					.getPropertyByName("AxisXFontFace").getObject();

			int AxisFontStyle = ((Number) PSobj.getPropertyByName(
					"AxisXFontStyle").getObject()).intValue();

			int AxisFontSize = ((Number) PSobj.getPropertyByName(
					"AxisXFontSize").getObject()).intValue();

			AxisFontSize = (int) (Unit.convertUnitToInch(AxisFontSize) * 1440d);

			int AxisFontUnderline = ((Number) PSobj.getPropertyByName(
					"AxisXFontUnderline").getObject()).intValue();

			int AxisFontStrikethrough = ((Number) PSobj.getPropertyByName(
					"AxisXFontStrikeThrough").getObject()).intValue();

			Color AxisColor = (Color) PSobj.getPropertyByName(
					"AxisXColor").getObject();

			int AxisFontSpecialEffect1 = ((Number) PSobj.getPropertyByName(
					"AxisXFontSpecialEffect1").getObject()).intValue();

			int AxisFontSpecialEffect2 = ((Number) PSobj.getPropertyByName(
					"AxisXFontSpecialEffect2").getObject()).intValue();

			int AxisFontRotation = ((Number) PSobj.getPropertyByName(
					"AxisXFontRotation").getObject()).intValue();

			axis = new AxisInfo();
			applyAxis(axis, markType, viewTickMarkLabels,
					labelEveryNTickMarks, AxisPenStyle, AxisPenColor,
					AxisPenThickness, AxisFontFace, AxisFontStyle,
					AxisFontSize, AxisFontUnderline,
					AxisFontStrikethrough, AxisColor,
					AxisFontSpecialEffect1, AxisFontSpecialEffect2,
					AxisFontRotation);

			paper3D.setXAxis(axis);

		} else {
			// As in 2D, hiding the X axis drops the category names.
			target.setCatName(null);
		}

		boolean showAxisY = ((Boolean) PSobj.getPropertyByName("ShowAxisY")
				.getObject()).booleanValue();

		if (showAxisY) {

			int markType = ((Number) PSobj.getPropertyByName(
					"TickMarkTypeY").getObject()).intValue();
			boolean viewTickMarkLabels = ((Boolean) PSobj.getPropertyByName(
					"ShowTickMarkLabelsY").getObject()).booleanValue();

			short labelEveryNTickMarks = 1;

			int AxisPenStyle = ((Number) PSobj.getPropertyByName(
					"AxisYPenStyle").getObject()).intValue();

			Color AxisPenColor = (Color) PSobj.getPropertyByName(
					"AxisYPenColor").getObject();

			int AxisPenThickness = ((Number) PSobj.getPropertyByName(
					"AxisYPenThickness").getObject()).intValue();

			AxisPenThickness = (int) (Unit.convertUnitToInch(AxisPenThickness) * 1440d);

			String AxisFontFace = (String) PSobj
					.getPropertyByName("AxisYFontFace").getObject();

			int AxisFontStyle = ((Number) PSobj.getPropertyByName(
					"AxisYFontStyle").getObject()).intValue();

			int AxisFontSize = ((Number) PSobj.getPropertyByName(
					"AxisYFontSize").getObject()).intValue();

			AxisFontSize = (int) (Unit.convertUnitToInch(AxisFontSize) * 1440d);

			int AxisFontUnderline = ((Number) PSobj.getPropertyByName(
					"AxisYFontUnderline").getObject()).intValue();

			int AxisFontStrikethrough = ((Number) PSobj.getPropertyByName(
					"AxisYFontStrikeThrough").getObject()).intValue();

			Color AxisColor = (Color) PSobj.getPropertyByName(
					"AxisYColor").getObject();

			int AxisFontSpecialEffect1 = ((Number) PSobj.getPropertyByName(
					"AxisYFontSpecialEffect1").getObject()).intValue();

			int AxisFontSpecialEffect2 = ((Number) PSobj.getPropertyByName(
					"AxisYFontSpecialEffect2").getObject()).intValue();

			int AxisFontRotation = ((Number) PSobj.getPropertyByName(
					"AxisYFontRotation").getObject()).intValue();

			axis = new YAxisInfo();
			applyAxis(axis, markType, viewTickMarkLabels,
					labelEveryNTickMarks, AxisPenStyle, AxisPenColor,
					AxisPenThickness, AxisFontFace, AxisFontStyle,
					AxisFontSize, AxisFontUnderline,
					AxisFontStrikethrough, AxisColor,
					AxisFontSpecialEffect1, AxisFontSpecialEffect2,
					AxisFontRotation);

			// The 3D Y axis reads its tick count, limits and increment from unprefixed property
			// names.
			double tickMarkValues = 0;
			int Ticks = ((Number) PSobj.getPropertyByName(
					"NumberOfTickMarks").getObject()).intValue();
			double maxi = ((Number) PSobj.getPropertyByName(
					"MaxValue").getObject()).doubleValue();

			double mini = ((Number) PSobj.getPropertyByName(
					"MinValue").getObject()).doubleValue();

			if (Ticks > 0) {
				tickMarkValues = yAxisSpan / Ticks;
			} else
				tickMarkValues = ((Number) PSobj
						.getPropertyByName("AxisIncrement").getObject())
						.doubleValue();

			((YAxisInfo) axis).setMaxValue(maxi);
			((YAxisInfo) axis).setMinValue(mini);

			((YAxisInfo) axis).setIncrement(tickMarkValues <= 0 ? 0
					: tickMarkValues);

			paper3D.setYAxis((YAxisInfo) axis);

		}

		boolean showAxisZ = ((Boolean) PSobj.getPropertyByName("ShowAxisZ")
				.getObject()).booleanValue();

		if (showAxisZ) {

			// The Z axis gets formatting and its label interval only, with no value limits.
			int markType = ((Number) PSobj.getPropertyByName(
					"TickMarkTypeZ").getObject()).intValue();
			boolean viewTickMarkLabels = ((Boolean) PSobj.getPropertyByName(
					"ShowTickMarkLabelsZ").getObject()).booleanValue();

			short labelEveryNTickMarks = ((Number) PSobj.getPropertyByName(
					"LabelEveryNTickMarksZ").getObject()).shortValue();

			int AxisPenStyle = ((Number) PSobj.getPropertyByName(
					"AxisZPenStyle").getObject()).intValue();

			Color AxisPenColor = (Color) PSobj.getPropertyByName(
					"AxisZPenColor").getObject();

			int AxisPenThickness = ((Number) PSobj.getPropertyByName(
					"AxisZPenThickness").getObject()).intValue();

			AxisPenThickness = (int) (Unit.convertUnitToInch(AxisPenThickness) * 1440d);

			String AxisFontFace = (String) PSobj
					.getPropertyByName("AxisZFontFace").getObject();

			int AxisFontStyle = ((Number) PSobj.getPropertyByName(
					"AxisZFontStyle").getObject()).intValue();

			int AxisFontSize = ((Number) PSobj.getPropertyByName(
					"AxisZFontSize").getObject()).intValue();

			AxisFontSize = (int) (Unit.convertUnitToInch(AxisFontSize) * 1440d);

			int AxisFontUnderline = ((Number) PSobj.getPropertyByName(
					"AxisZFontUnderline").getObject()).intValue();

			int AxisFontStrikethrough = ((Number) PSobj.getPropertyByName(
					"AxisZFontStrikeThrough").getObject()).intValue();

			Color AxisColor = (Color) PSobj.getPropertyByName(
					"AxisZColor").getObject();

			int AxisFontSpecialEffect1 = ((Number) PSobj.getPropertyByName(
					"AxisZFontSpecialEffect1").getObject()).intValue();

			int AxisFontSpecialEffect2 = ((Number) PSobj.getPropertyByName(
					"AxisZFontSpecialEffect2").getObject()).intValue();

			int AxisFontRotation = ((Number) PSobj.getPropertyByName(
					"AxisZFontRotation").getObject()).intValue();

			axis = new AxisInfo();
			applyAxis(axis, markType, viewTickMarkLabels,
					labelEveryNTickMarks, AxisPenStyle, AxisPenColor,
					AxisPenThickness, AxisFontFace, AxisFontStyle,
					AxisFontSize, AxisFontUnderline,
					AxisFontStrikethrough, AxisColor,
					AxisFontSpecialEffect1, AxisFontSpecialEffect2,
					AxisFontRotation);

			paper3D.setZAxis(axis);

		}

		chartInfo.setPaperInfo(paper3D);
	}

	private void applyTextLabel(PropertySetable PSobj, jet.report.xls.ChartTypeInfo target) {
		// Turns a text label into one of the chart's titles based on where it sits, then sets its
		// position, size, area and font. A label with null Text, or one whose region is already
		// taken, is dropped without change.
		int Type = target.getChartType();
		String labeltitle = (String) PSobj.getPropertyByName("Text").getObject();
		if (labeltitle != null) {
			ChartLabelInfo label = new ChartLabelInfo();

			// get the location(x,y)

			int x = readIntProperty((JRObjectResult) PSobj, "X");

			int y = readIntProperty((JRObjectResult) PSobj, "Y");

			// Positions and sizes are converted to whole points (inches times 72).
			x = (int) (Unit.convertUnitToInch(x) * 72d);

			y = (int) (Unit.convertUnitToInch(y) * 72d);
			int vWidth = readIntProperty((JRObjectResult) PSobj, "Width");
			int vHeight = readIntProperty((JRObjectResult) PSobj, "Height");

			// Regions by point position, first match wins. The top quarter gives the chart title.
			// The upper three quarters give the Y axis name in the left third, or the second Y
			// axis name in the right third for types 15, 16 or 17. The bottom third right gives
			// the Z name, and the bottom quarter left gives the X name. Example: heightPts 200, y
			// 40 gives title.
			vWidth = (int) (Unit.convertUnitToInch(vWidth) * 72d);
			vHeight = (int) (Unit.convertUnitToInch(vHeight) * 72d);

			// the label's position decides which title it becomes
			if (y < heightPts / 4 && this.chartInfo.getChartTitle() == null)

				this.chartInfo.setChartTitle(label);

			else if (y < heightPts * 3 / 4 && x < widthPts / 3
					&& this.chartInfo.getYAxisName() == null)

				this.chartInfo.setYAxisName(label);

			else if (y < heightPts * 3 / 4 && x >= widthPts * 2 / 3
					&& Type == 15
					&& ((Bar_LineInfo) target).getY1AxisName() == null)
				((Bar_LineInfo) target).setY1AxisName(label);

			else if (y < heightPts * 3 / 4 && x >= widthPts * 2 / 3
					&& Type == 16
					&& ((Line_LineInfo) target).getY1AxisName() == null) {
				((Line_LineInfo) target).setY1AxisName(label);

			} else if (y < heightPts * 3 / 4 && x >= widthPts * 2 / 3
					&& Type == 17
					&& ((Bar_AreaInfo) target).getY1AxisName() == null) {
				((Bar_AreaInfo) target).setY1AxisName(label);

			} else if (y >= heightPts * 2 / 3 && x >= widthPts * 2 / 3
					&& this.chartInfo.getZAxisName() == null)
				this.chartInfo.setZAxisName(label);

			else if (y >= heightPts * 3 / 4 && x < widthPts * 2 / 3
					&& this.chartInfo.getXAxisName() == null)

				this.chartInfo.setXAxisName(label);

			else
				return;

			// Point positions are divided by the truncated areaFactor. Example: x 100 with
			// areaFactor 20 gives 5.
			int xColumn = x / (int) areaFactor;
			int yRow = y / (int) areaFactor;

			label.setX(xColumn);
			label.setY(yRow);

			label.setWidth(vWidth);
			label.setHeight(vHeight);

			label.setText(labeltitle);

			Color backColor;

			backColor = (Color) PSobj.getPropertyByName("BackgroundColor")
					.getObject();

			int backColorMode = ((Number) PSobj.getPropertyByName(
					"FillPattern").getObject()).intValue();

			int borderCode = ((Number) PSobj.getPropertyByName("BorderStyle")
					.getObject()).intValue();

			int penStyle = ((Number) PSobj.getPropertyByName("PenStyle")
					.getObject()).intValue();

			Color penColor = (Color) PSobj.getPropertyByName("PenColor")
					.getObject();

			int penThickness = ((Number) PSobj.getPropertyByName(
					"PenThickness").getObject()).intValue();

			// Twips, for applyLine's weight thresholds.
			penThickness = (int) (Unit.convertUnitToInch(penThickness) * 1440d);

			applyArea(PSobj, backColorMode, backColor, borderCode, penStyle,
					penColor, penThickness, 1);

			// chartArea holds the area from the applyArea call just above.
			label.setLabelAreaInfo(chartArea);

			String FontFace = (String) PSobj.getPropertyByName("FontFace")
					.getObject();

			int FontStyle = ((Number) PSobj.getPropertyByName("FontStyle")
					.getObject()).intValue();

			int FontSize = ((Number) PSobj.getPropertyByName("FontSize")
					.getObject()).intValue();

			// Font sizes are passed to applyFont in twips.
			FontSize = (int) (Unit.convertUnitToInch(FontSize) * 1440d);

			int FontUnderline = ((Number) PSobj.getPropertyByName(
					"FontUnderline").getObject()).intValue();

			int FontStrikethrough = ((Number) PSobj.getPropertyByName(
					"FontStrikeThrough").getObject()).intValue();

			Color FontColor = (Color) PSobj.getPropertyByName("FontColor")
					.getObject();

			int FontSpecialEffect1 = ((Number) PSobj.getPropertyByName(
					"FontSpecialEffect1").getObject()).intValue();

			int FontSpecialEffect2 = ((Number) PSobj.getPropertyByName(
					"FontSpecialEffect2").getObject()).intValue();

			int FontRotation = ((Number) PSobj.getPropertyByName(
					"FontRotation").getObject()).intValue();

			int TextAlignment = ((Number) PSobj.getPropertyByName(
					"TextAlignment").getObject()).intValue();

			FontInfo font = new FontInfo();

			applyFont(FontFace, FontStyle, FontSize, FontColor, FontUnderline,
					FontStrikethrough, FontSpecialEffect1,
					FontSpecialEffect2, FontRotation, TextAlignment,
					worksheet, font);
			label.setFontInfo(font);

		}
	}

	/**
	 * set the legend's area, layout, marker styles, background and font
	 */
	private void applyLegend(PropertySetable PSobj,
			jet.report.xls.ChartTypeInfo target) {
		// Reads the legend's position and size in platform units. The raw X and Y are kept for the
		// layout test below.
		int lx = readIntProperty((JRObjectResult) PSobj, "X");
		int uy = readIntProperty((JRObjectResult) PSobj, "Y");

		// now in points

		double x = Unit.convertUnitToInch(lx) * 72d;
		double y = Unit.convertUnitToInch(uy) * 72d;

		double w = Unit.convertUnitToInch(readIntProperty((JRObjectResult) PSobj, "Width")) * 72d;
		double h = Unit.convertUnitToInch(readIntProperty((JRObjectResult) PSobj, "Height")) * 72d;

		// Points are divided by the scales from computeDimensions, then multiplied by 64 (256 /
		// 4). Example: x of 60 points with xScale 6 gives 10, stored as 640.
		x = x / xScale;
		y = y / yScale;
		w = w / xScale;
		h = h / yScale;

		// set position to Excel's standard
		double x1 = x * 256 / 4;
		double y1 = y * 256 / 4;
		double w1 = w * 256 / 4;
		double h1 = h * 256 / 4;

		LegendInfo legend = new LegendInfo(
				(int) x1,
				(int) y1,
				(int) w1,
				(int) h1,
				(byte) 3,
								(short) 0x1F);

		// Layout 0 places the legend by its raw position. Top quarter and wider than tall gives
		// type 2, horizontal; bottom quarter likewise gives type 0. Left quarter gives type 4,
		// right quarter type 3, and anything else type 7 with automatic positioning off. Layouts 1
		// to 4 fix the type; others keep type 3, vertical.
		int Type = ((Number) PSobj.getPropertyByName("Layout").getObject())
				.intValue();

		int legendType = 3;
		boolean isAutoPosition = true;
		boolean isAutoPosX = true;
		boolean isAutoPosY = true;
		boolean isVert = true;

		switch (Type) {
		case 0:
			// place the legend by its location
			if (uy <= this.height / 4 && lx < this.width * 3 / 4
					&& w1 > h1) {
				legendType = 2;
				isVert = false;
			} else if (uy >= this.height * 3 / 4 && lx < this.width * 3 / 4
					&& w1 > h1) {
				legendType = 0;
				isVert = false;
			} else if (lx <= this.width / 4) {
				legendType = 4;
			} else if (lx >= this.width * 3 / 4) {
				legendType = 3;
			} else {

				legendType = 7;
				isAutoPosition = false;
				isAutoPosX = false;
				isAutoPosY = false;

			}
			break;

		case 1:
			legendType = 2;
			isVert = false;
			break;

		case 2:
			legendType = 3;
			break;

		case 3:
			legendType = 0;
			isVert = false;
			break;

		case 4:
			legendType = 4;
			break;

		}
		legend.setType((byte) legendType);
		legend.setAutoPosition(isAutoPosition);
		legend.setAutoPosX(isAutoPosX);
		legend.setAutoPosY(isAutoPosY);
		legend.setVert(isVert);

		Type = target.getChartType();

		// Same type test as for markers in createChartInfo. With no styles yet, the icon pairs
		// become seriesStyles. Otherwise the icon styles replace it and the first old entry is
		// kept after them. Example: list "0103" over an existing {9} gives {1, 3, 9}.
		if ((Type == 4 && !target.getIs3D())
				|| Type == 16
				|| Type == 15
				|| Type == 6
				|| (Type == 7 && target.getStyle() != 1)) {
			// marker styles, two digits per series
			String IconList = (String) PSobj.getPropertyByName(
					"IconStyleList").getObject();
			int Length = IconList.length() / 2;
			int n = Length;
			if (seriesStyles == null) {

				seriesStyles = new int[n];
				String subString;
				if (n != 0)
					for (int i = 0; i < n; i++) {
						subString = IconList.substring(i * 2, (i * 2 + 2));
						seriesStyles[i] = Integer.valueOf(subString).intValue();

					}

			} else {
				int[] old = seriesStyles;
				seriesStyles = new int[Length + 1];
				String subString;
				for (int i = 0; i < Length; i++) {
					subString = IconList.substring(i * 2, (i * 2 + 2));
					seriesStyles[i] = Integer.valueOf(subString)
							.intValue();

				}
				seriesStyles[Length] = old[0];
			}

		}
		Color backColor;

		backColor = (Color) PSobj.getPropertyByName("BackgroundColor")
				.getObject();

		int backColorMode = ((Number) PSobj.getPropertyByName("FillPattern")
				.getObject()).intValue();

		int borderCode = ((Number) PSobj.getPropertyByName("BorderStyle")
				.getObject()).intValue();

		int penStyle = ((Number) PSobj.getPropertyByName("PenStyle").getObject())
				.intValue();

		Color penColor = (Color) PSobj.getPropertyByName("PenColor").getObject();
		int penThickness = ((Number) PSobj.getPropertyByName("PenThickness")
				.getObject()).intValue();

		penThickness = (int) (Unit.convertUnitToInch(penThickness) * 1440d);

		// chartArea then holds the legend's own fill and border, picked up on the next line.
		applyArea(PSobj, backColorMode, backColor, borderCode, penStyle,
				penColor, penThickness, 1);

		legend.setLegendArea(chartArea);

		String FontFace = (String) PSobj.getPropertyByName("FontFace").getObject();

		int FontStyle = ((Number) PSobj.getPropertyByName("FontStyle").getObject())
				.intValue();

		int FontSize = ((Number) PSobj.getPropertyByName("FontSize").getObject())
				.intValue();
		FontSize = (int) (Unit.convertUnitToInch(FontSize) * 1440d);
		int FontUnderline = ((Number) PSobj.getPropertyByName("FontUnderline")
				.getObject()).intValue();

		int FontStrikethrough = ((Number) PSobj.getPropertyByName(
				"FontStrikeThrough").getObject()).intValue();

		Color FontColor = (Color) PSobj.getPropertyByName("FontColor").getObject();

		int FontSpecialEffect1 = ((Number) PSobj.getPropertyByName(
				"FontSpecialEffect1").getObject()).intValue();

		int FontSpecialEffect2 = ((Number) PSobj.getPropertyByName(
				"FontSpecialEffect2").getObject()).intValue();

		int FontRotation = ((Number) PSobj.getPropertyByName("FontRotation")
				.getObject()).intValue();

		int TextAlignment = ((Number) PSobj.getPropertyByName("TextAlignment")
				.getObject()).intValue();

		FontInfo font = new FontInfo();

		applyFont(FontFace, FontStyle, FontSize, FontColor, FontUnderline,
				FontStrikethrough, FontSpecialEffect1, FontSpecialEffect2,
				FontRotation, TextAlignment, worksheet, font);

		legend.setFontInfo(font);

		// Set only when the legend child is shown.
		this.chartInfo.setLegendInfo(legend);
	}

	/**
	 * Used both for the platform itself and for its child objects.
	 */
	private int readIntProperty(JRObjectResult objResult, String propName) {
		return CCUtil.getIntPropertyByName(objResult, propName);
	}
}
