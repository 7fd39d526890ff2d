package jet.report.chart;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JRObjectTemplate;

/**
 * The paper of a chart (object type 72): the plot with its axes.
 */
public class JetRptChartPaper extends JetRptChartComponent {

	public JetRptChartAxis axisX = new JetRptChartAxis();
	public JetRptChartAxis axisZ = new JetRptChartAxis();

	/** What the paper shows: its axes (X, Y and the second value axis Y2), its wall, bar contours. */
	public JetBoolean showAxisX = new JetBoolean(this, "ShowAxisX", true);
	public JetBoolean showAxisY = new JetBoolean(this, "ShowAxisY", true);
	public JetBoolean showAxisY2 = new JetBoolean(this, "ShowAxisY2", false);
	public JetBoolean showWall = new JetBoolean(this, "ShowWall", true);
	public JetBoolean contour = new JetBoolean(this, "Contour", true);
	/** The wall's fill (as a background's, below; 0 none). */
	public JetNumber wallFillPatternType = new JetNumber(this, "WallFillPatternType");
	public JetColor wallFillPatternColor = new JetColor(this, "WallFillPatternColor", Color.white, true);
	/** Where the value labels are shown (empty: not shown) and what they show (0 the value). */
	public JetString valueLabelPositionList = new JetString(this, "ValueLabelPositionList", "");
	public JetNumber valueLabelType = new JetNumber(this, "ValueLabelType");

	public JetRptChartPaper() {
		background(this, "PaperBackground");
		String[] axes = { "AxisX", "AxisY", "AxisY2" };
		for (int i = 0; i < axes.length; i++) {
			String a = axes[i];
			new JetBoolean(this, a + "ShowGrid", false);
			pen(this, a + "Grid", Color.lightGray);
			pen(this, a, Color.black);
			new JetNumber(this, a + "TickMarkType", 1);
			new JetBoolean(this, a + "ShowTickMarkLabels", true);
			new JetNumber(this, a + "LabelEveryNTickMarks", 1);
			// the labels' font (size in units: 10 points), color, underline, strike, effects and rotation
			new JetString(this, a + "LabelTextFontName", "Dialog");
			new JetNumber(this, a + "LabelTextFontStyle");
			new JetNumber(this, a + "LabelTextFontSize", 800);
			new JetColor(this, a + "LabelTextPatternColor", Color.black, true);
			String[] text = { "Underline", "Strikethrough", "SpecialEffect1", "SpecialEffect2", "Rotation" };
			for (int k = 0; k < text.length; k++)
				new JetNumber(this, a + "LabelText" + text[k]);
			// a value axis's range (none: Excel's own), its number of tick marks or its step (0: Excel's own)
			String[] range = { "MaxValue", "MinValue", "NumOfTickMarks", "Increment" };
			for (int k = 0; k < range.length; k++)
				new JetNumber(this, a + range[k]);
		}
	}

	public int getObjectType() {
		return 72;
	}

	/**
	 * Gives an object the fill and border of its part named name (as "PaperBackground"): the fill's
	 * type (0 none, 1 a color, 2 a texture, 3 a gradient) and color, white; the border's style (0
	 * none) and pen.
	 */
	static void background(JetObject o, String name) {
		new JetNumber(o, name + "FillPatternType", 1);
		new JetColor(o, name + "FillPatternColor", Color.white, true);
		new JetNumber(o, name + "BorderStyle");
		pen(o, name + "Border", Color.black);
	}

	/** Gives an object a pen of its part named name: its style (0 solid), color and thickness (1). */
	static void pen(JetObject o, String name, Color color) {
		new JetNumber(o, name + "PenStyle");
		new JetColor(o, name + "PenColor", color, true);
		new JetNumber(o, name + "PenThickness", 1);
	}

	/** Puts the paper back to its default place: the whole area of its chart. */
	public void resetDefault(JetRptChartPlatform chart) {
		x.set(0);
		y.set(0);
		if (chart != null) {
			width.set(chart.width.get());
			height.set(chart.height.get());
		}
	}
}
