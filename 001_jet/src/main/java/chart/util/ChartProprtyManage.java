package chart.util;

import jet.datastream.JRObjectResult;

/**
 * Reads the properties of a chart result by name (its run time value, else its template's).
 */
public class ChartProprtyManage {

	private ChartProprtyManage() {
	}

	/** The named property's value as a string; null when the chart has no such property or value. */
	public static String getStringPropertyByName(JRObjectResult chart, String name) {
		return jet.export.util.CCUtil.getStringPropertyByName(chart, name);
	}
}
