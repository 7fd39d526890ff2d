package jet.web.dhtml;

import chart.data.ChartTypeInfo;

/**
 * The chart types the chart-type menus offer, by group: each row is {group name, int[] type ids}
 * (ids of chart.data.ChartTypeInfo.BUILTINTYPES, named in chart.ChartPropertyValues).
 */
public class PropertyConstant
{
	private static final int[][] T = ChartTypeInfo.BUILTINTYPES;

	private static int[] first(int[] row, int n)
	{
		int[] r = new int[n];
		System.arraycopy(row, 0, r, 0, n);
		return r;
	}

	/** The types a chart with one data set can change to. */
	public static final Object[][] CHART_TYPE_ENUMERATIONS = {
		{"Bar", first(T[0], 6)},
		{"Bench", T[1]},
		{"Line", T[2]},
		{"Area", T[3]},
		{"Pie", T[4]},
		{"Radar", T[5]},
		{"Gauge", T[6]},
		{"Scatter", T[8]},
		{"Bubble", T[9]},
		{"Stock", T[10]},
		{"Bullet", T[11]}
	};

	/** The types each data set of a combined chart can change to. */
	public static final Object[][] CHART_TYPE_COMBO_ENUMERATIONS = {
		{"Bar", first(T[0], 6)},
		{"Line", T[2]},
		{"Area", T[3]}
	};

	/** The types of charts on x/y(/z) data: such a chart can change only among these. */
	public static final Object[][] CHART_TYPE_LIMITETION_ENUMERATIONS = {
		{"Scatter", T[8]},
		{"Bubble", T[9]},
		{"Stock", T[10]}
	};
}
