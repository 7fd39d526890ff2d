package jet.report.chart;

import chart.ChartDefinition;

import jet.controls.JetString;
import jet.report.JetRptDataContainer;

/**
 * A chart of a report: the data container that holds the chart's paper.
 */
public class JetRptChartPlatform extends JetRptDataContainer {

	/** The chart definition (chart types and their values) in its string form. */
	public JetString chartDefinitionString = new JetString(this, "ChartDefinition");

	private transient ChartDefinition chartDefinition;
	private transient String parsedFrom;

	/** The series' fill patterns (empty: the chart's own colors). */
	public jet.controls.JetVector patternList = new jet.controls.JetVector(this, "PatternList");
	/** The number formats of the primary and secondary values, the categories and the series (none: as they are). */
	public jet.controls.JetVector primaryDataFilter = new jet.controls.JetVector(this, "PrimaryDataFilter");
	public jet.controls.JetVector secondaryDataFilter = new jet.controls.JetVector(this, "SecondaryDataFilter");
	public jet.controls.JetVector categoryFilter = new jet.controls.JetVector(this, "CategoryFilter");
	public jet.controls.JetVector seriesFilter = new jet.controls.JetVector(this, "SeriesFilter");

	public JetRptChartPlatform() {
		JetRptChartPaper.background(this, "PlatformBackground");
	}

	/** The chart definition, read from its string form when that changed. */
	public ChartDefinition getChartDefinition() {
		String s = chartDefinitionString.get();
		if (chartDefinition == null || (s != null && !s.equals(parsedFrom))) {
			chartDefinition = new ChartDefinition();
			if (s != null && s.length() > 0)
				chartDefinition.readFromString(s);
			parsedFrom = s;
		}
		return chartDefinition;
	}

	public void setChartDefinition(ChartDefinition definition) {
		chartDefinition = definition;
		parsedFrom = definition == null ? null : definition.writeToString();
		chartDefinitionString.set(parsedFrom);
	}

	public String getInstancePrefix() {
		return "Chart";
	}

	/** The type code of a chart (the exporters' and the component library's case 71). */
	public int getObjectType() {
		return 71;
	}

	/** The name of the chart's style. */
	public JetString styleName = new JetString(this, "StyleName");
	/** Whether the chart summarizes the whole report (level 0) rather than its groups. */
	public jet.controls.JetBoolean level = new jet.controls.JetBoolean(this, "Level");
	/** The instance name of the data container whose data the chart shows, when bound to one. */
	public JetString boundDataContainer = new JetString(this, "BoundDataContainer");

	private transient chart.properties.ChartPlatformProperties platformProperties;
	public transient jet.reportLogic.objectInfo.GroupInfo categoryGroupInfo;
	public transient jet.reportLogic.objectInfo.GroupInfo seriesGroupInfo;

	/** The chart's paper (the drawing area), made and added when the chart has none yet. */
	public JetRptChartPaper getPaper() {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptChartPaper)
				return (JetRptChartPaper) children.elementAt(i);
		JetRptChartPaper paper = new JetRptChartPaper();
		add(paper);
		return paper;
	}

	/** Where the legend lies: 1 top, 2 right, 3 bottom, 4 left (as ChartLegendProperties). */
	public jet.controls.JetNumber legendPlacement = new jet.controls.JetNumber(this, "LegendPlacement", 2);

	/** Shows or hides the legend and lays the paper out again; the paper's new bounds, in pixels. */
	public java.awt.Rectangle reloadPaperBoundsByShowLegend(boolean showLegend) {
		getChartPlatformProperties().setShowLegend(showLegend);
		return reloadPaperBounds();
	}

	/** Puts the legend at the placement and lays the paper out again; the paper's new bounds, in pixels. */
	public java.awt.Rectangle reloadPaperBoundsByLegendPlacement(int placement) {
		legendPlacement.set(placement);
		return reloadPaperBounds();
	}

	/** The paper takes the whole chart less the legend's side (when the legend is shown). */
	private java.awt.Rectangle reloadPaperBounds() {
		java.awt.Rectangle r = new java.awt.Rectangle(0, 0, guitools.toolkit.Unit.convertUnitToPixel(width.get()),
				guitools.toolkit.Unit.convertUnitToPixel(height.get()));
		JetRptChartLegend legend = null;
		for (int i = 0; i < children.size() && legend == null; i++)
			if (children.elementAt(i) instanceof JetRptChartLegend)
				legend = (JetRptChartLegend) children.elementAt(i);
		if (legend != null && getChartPlatformProperties().isShowLegend()) {
			int lw = guitools.toolkit.Unit.convertUnitToPixel(legend.width.get());
			int lh = guitools.toolkit.Unit.convertUnitToPixel(legend.height.get());
			switch (legendPlacement.get()) {
			case 1:
				r.y += lh;
				r.height -= lh;
				break;
			case 3:
				r.height -= lh;
				break;
			case 4:
				r.x += lw;
				r.width -= lw;
				break;
			default:
				r.width -= lw;
			}
		}
		r.width = Math.max(0, r.width);
		r.height = Math.max(0, r.height);
		JetRptChartPaper paper = getPaper();
		paper.x.set(guitools.toolkit.Unit.convertPixelToUnit(r.x));
		paper.y.set(guitools.toolkit.Unit.convertPixelToUnit(r.y));
		paper.width.set(guitools.toolkit.Unit.convertPixelToUnit(r.width));
		paper.height.set(guitools.toolkit.Unit.convertPixelToUnit(r.height));
		return r;
	}

	/** The chart definition (same as getChartDefinition). */
	public ChartDefinition getDefinition() {
		return getChartDefinition();
	}

	/** The platform properties (background, patterns, legend ...); defaults until set. */
	public chart.properties.ChartPlatformProperties getChartPlatformProperties() {
		if (platformProperties == null)
			platformProperties = new chart.properties.ChartPlatformProperties();
		return platformProperties;
	}

	public void setChartPlatformProperties(chart.properties.ChartPlatformProperties p) {
		platformProperties = p;
	}

	/** The group that gives the chart's categories; null when none. */
	public jet.reportLogic.objectInfo.GroupInfo getCategoryGropInfo() {
		return categoryGroupInfo;
	}

	public void setCagegoryGroupInfo(jet.reportLogic.objectInfo.GroupInfo g) {
		categoryGroupInfo = g;
	}

	/** The group that gives the chart's series; null when none. */
	public jet.reportLogic.objectInfo.GroupInfo getSeriesGropInfo() {
		return seriesGroupInfo;
	}

	public void setSeriesGroupInfo(jet.reportLogic.objectInfo.GroupInfo g) {
		seriesGroupInfo = g;
	}

	/** Whether the chart's data are business-view data. */
	public jet.controls.JetBoolean isBVData = new jet.controls.JetBoolean(this, "IsBVData");
	/** The columns a run binds to the series, the category and the values. */
	public jet.controls.JetVector runtimeSeries = new jet.controls.JetVector(this, "RuntimeSeries");
	public jet.controls.JetVector runtimeCategory = new jet.controls.JetVector(this, "RuntimeCategory");
	public jet.controls.JetVector runtimeValue = new jet.controls.JetVector(this, "RuntimeValue");
	/** How the categories and the series are ordered (DSChartDataLoader SORT_*: 0 as given). */
	public jet.controls.JetNumber sortCategory = new jet.controls.JetNumber(this, "SortCategory");
	public jet.controls.JetNumber sortSeries = new jet.controls.JetNumber(this, "SortSeries");
	/** The masks the category and series values are shown through (empty: as they are). */
	public jet.controls.JetString groupValueFormat = new jet.controls.JetString(this, "GroupValueFormat", "");
	public jet.controls.JetString seriesValueEncoding = new jet.controls.JetString(this, "SeriesValueEncoding", "");

	/** The special function (e.g. a date grouping) of the series group, or null. */
	public jet.report.specialFunc.SpecialFunction getSeriesSpecialFunction() {
		return seriesGroupInfo == null ? null : seriesGroupInfo.getSpecialFunction();
	}

	/** The special function of the category group, or null. */
	public jet.report.specialFunc.SpecialFunction getCategorySpecialFunction() {
		return categoryGroupInfo == null ? null : categoryGroupInfo.getSpecialFunction();
	}

	/** The display names of the chart's category and series: those its definition names. */
	public String[] getCategoryAndSeriesDisplayName() {
		ChartDefinition cd = getChartDefinition();
		return new String[] { cd.getCategory(), cd.getSeries() };
	}
}
