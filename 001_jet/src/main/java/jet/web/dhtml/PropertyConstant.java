package jet.web.dhtml;

import chart.data.ChartTypeInfo;

/**
 * The chart types the chart-type menus offer, by group: each row is {group name, int[] type ids}
 * (ids of chart.data.ChartTypeInfo.BUILTINTYPES, named in chart.ChartPropertyValues).
 */
public class PropertyConstant
{
	private static final int[][] BUILTIN_TYPES = ChartTypeInfo.BUILTINTYPES;

	private static int[] first(int[] row, int n)
	{
		int[] r = new int[n];
		System.arraycopy(row, 0, r, 0, n);
		return r;
	}

	/** The types a chart with one data set can change to. */
	public static final Object[][] CHART_TYPE_ENUMERATIONS = {
		{"Bar", first(BUILTIN_TYPES[0], 6)},
		{"Bench", BUILTIN_TYPES[1]},
		{"Line", BUILTIN_TYPES[2]},
		{"Area", BUILTIN_TYPES[3]},
		{"Pie", BUILTIN_TYPES[4]},
		{"Radar", BUILTIN_TYPES[5]},
		{"Gauge", BUILTIN_TYPES[6]},
		{"Scatter", BUILTIN_TYPES[8]},
		{"Bubble", BUILTIN_TYPES[9]},
		{"Stock", BUILTIN_TYPES[10]},
		{"Bullet", BUILTIN_TYPES[11]}
	};

	/** The types each data set of a combined chart can change to. */
	public static final Object[][] CHART_TYPE_COMBO_ENUMERATIONS = {
		{"Bar", first(BUILTIN_TYPES[0], 6)},
		{"Line", BUILTIN_TYPES[2]},
		{"Area", BUILTIN_TYPES[3]}
	};

	/** The types of charts on x/y(/z) data: such a chart can change only among these. */
	public static final Object[][] CHART_TYPE_LIMITETION_ENUMERATIONS = {
		{"Scatter", BUILTIN_TYPES[8]},
		{"Bubble", BUILTIN_TYPES[9]},
		{"Stock", BUILTIN_TYPES[10]}
	};
}
