/*
 * Models one pie slice: it reads its geometry from the inherited vertex table, paints the slice
 * (optionally as a donut ring, with a separate pass for the extruded side), and places and paints
 * its label with a leader line. locate copies vertex rows 0, 8 and 9 into arcParams, builds the
 * arc and, through updateLabel and layoutLabel, computes midPoint, arcStrPoint and labelPosition.
 * draw and the label-bound queries then read those cached values. setAcrProperties has to supply
 * the data model and text style before locate, because label building reads them. Callers can
 * shift labels or mark them overlapped, which changes how drawLeader routes the line.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.chart3d.ChartBlock;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class Graph2DPieArc extends ChartBlock {
	private ChartFillPattern	fillPattern;
	private ChartColorPattern	defaultPattern;
	private ChartDataSetModel	dataSetModel;
	/**
	 * Slot layout: [0] left x, [1] y of the ellipse's vertical centre, [2] width, [3] half height,
	 * [4] start angle and [5] extent, both in degrees; filled by locate.
	 */
	private double[]			arcParams	= new double[6];
	/**
	 * Outer slice shape; draw sets it to null and rebuilds it only when there is a fill or a
	 * border.
	 */
	private Arc2D.Double		arc;
	private boolean				isShadow;
	/**
	 * Label layout code: 0 draws no label, 49 places it beside the pie, 50 rotates it along the
	 * slice, 51 tries to fit it inside the slice, and any other value takes the default branch of
	 * layoutLabel.
	 */
	private int					labelMode	= 0;
	private int					labelType	= 0;				//0-text 1-value 2-percent 3-prefix and percent
	private Number				number;							//item value
	private String				valueText;						//item value in string format
	private int					drawCount	= 6;
	private double				paperAngleY;
	/**
	 * Built only for the top face (locate with vertex 0, draw with aspect 0); findPlacement tests
	 * label rectangles against it, so it must exist before mode 51 layout.
	 */
	private Arc2D.Double		itemShape;						//ArcItem's shape
	/**
	 * Stored from setAcrProperties; layoutLabel declares a local of the same name from ChartEnv
	 * for label spacing.
	 */
	private double				gap;
	private ChartLabelBase		valueLabel;
	private boolean				hasBorder;
	private ChartPenStyle		borderStyle;
	private String				labelText;
	private ChartTextStyle		textStyle;
	private boolean				hideZero;
	private Point2D.Double		labelPosition	= null;		//the label arbitrary layout position
	private Point2D.Double		midPoint		= null;		//arc's middle point's coordinates
	private Point2D.Double		arcStrPoint		= null;		//arc's start point's coordinates
	private String				prefix;
	/**
	 * Starts false and is set only by setOverlaped, never cleared; when true drawLeader bends the
	 * line to the label's vertical middle.
	 */
	private boolean				overlapped		= false;	//isn't label overlapped
	protected boolean			isLabelInSlice	= false;
	/**
	 * Unrotated label size cached by updateLabel; getLabelBaseSize and the no-argument
	 * getBefLabelBounds read it.
	 */
	double						labelWidth;
	double						labelHeight;

	private boolean				isDonut		    = false;
	/**
	 * Ring thickness as a share of the outer width; the hole spans (1 - innerRatio) of it, so the
	 * default 0.25 leaves a hole 75% as wide as the pie.
	 */
	private float innerRatio = 0.25f;

	public Graph2DPieArc() {
		// Rows 0, 3, 8 and 9 carry the geometry read here: row 0 is the corner and depth, row 3
		// the side's base y, row 8 the size, row 9 the angles.
		vertex = new float[10][3];
		tVertex = new float[10][2];
		fillPattern = new ChartColorPattern("Red");
		defaultPattern = new ChartColorPattern("Grey");
	}

	/**
	 * Only vertexNum 0 builds the arc and label; any other value refreshes arcParams alone.
	 * Example: row 0 = (100, 150) and row 8 = (200, 100) give a bounding box at x 100, y 100, 200
	 * wide and 100 high.
	 */
	public void locate(int vertexNum) {
		int endNum = 0;
		arcParams[0] = vertex[endNum][0];
		arcParams[1] = vertex[endNum][1];
		endNum += 8;
		arcParams[2] = vertex[endNum][0];						//arc's width
		// Stored as half the height so the box top is centre y minus this and the height is twice
		// it.
		arcParams[3] = vertex[endNum][1] / 2.0;					//half of arc's height
		endNum++;
		arcParams[4] = vertex[endNum][0];						//arc's startAngle
		arcParams[5] = vertex[endNum][1];						//arc's extendAngle

		if (vertexNum == 0) {
			arc = new Arc2D.Double(arcParams[0], arcParams[1] - arcParams[3], arcParams[2], arcParams[3] * 2.0,
					arcParams[4], arcParams[5], Arc2D.PIE);
			itemShape = arc;
			updateLabel();
		}

		if (vertexNum == 0) {
			updateLabel();
		}
	}

	/**
	 *	Builds the label text for the label type and lays the label out.
	 */
	private void updateLabel() {
		// Types 2 and 3 format number through a percent filter and build a default one when the
		// model has none; type 1 formats valueText.
		String labelStr = null;
		switch (labelType) {
			case 0:
				labelStr = labelText;
				break;
			case 1:
				ChartDataFilter valueFilter = dataSetModel.getHintFilter();
				if (valueFilter != null) {
					labelStr = valueFilter.filter(valueText);
				} else {
					labelStr = valueText;
				}
				break;
			case 2:
				ChartDataFilter percentFilter = dataSetModel.getHintPercentFilter();
				if (percentFilter == null) {
					percentFilter = ChartRenderTools.constructPercentFilter(percentFilter, true);
				}
				labelStr = percentFilter.filter(number);
				break;
			case 3:
				ChartDataFilter percent = dataSetModel.getHintPercentFilter();
				if (percent == null) {
					percent = ChartRenderTools.constructPercentFilter(percent, true);
				}
				labelStr = prefix + "(" + percent.filter(number) + ")";
				break;
			default:
				break;
		}

		// With no text (for example type 0 and null labelText) the earlier label and position are
		// left as they were.
		if (labelStr == null) {
			return;
		}
		valueLabel = setLabels(labelStr);
		valueLabel.locate();
		labelWidth = valueLabel.getLabelBaseDimension().getWidth();
		labelHeight = valueLabel.getLabelBaseDimension().getHeight();
		// Offset 0 places midPoint exactly on the rim; the second locate refreshes the label once
		// a position exists.
		layoutLabel(valueLabel, labelMode, 0);
		if (labelPosition != null) {
			valueLabel.locate();
		}
	}

	/**
	 * aspect 0 paints the top face, aspect 1 or more paints a side layer whose centre sits aspect
	 * pixels above vertex[3][1], and -1 paints only the label; other negative values paint
	 * nothing.
	 */
	public void draw(Graphics2D g, int aspect) {
		Arc2D.Double innerArc = null;
		arc = null;

		if ((fillPattern != null) || hasBorder) {

			if (aspect == 0) {
				arc = new Arc2D.Double(arcParams[0], arcParams[1] - arcParams[3],
						arcParams[2], arcParams[3] * 2.0,
						arcParams[4], arcParams[5], Arc2D.PIE);
				itemShape = arc;

				if (isDonut) {
					// The inner wedge spans 3 degrees more on each side than the slice (start 30,
					// extent 60 becomes 27 to 93), so the subtraction also removes the area along
					// both straight edges near the centre.
					innerArc = new Arc2D.Double(arcParams[0] + arcParams[2] * innerRatio / 2.0,
							arcParams[1] - arcParams[3] + arcParams[3] * innerRatio,
							arcParams[2] * (1 - innerRatio), arcParams[3] * 2.0 * (1 - innerRatio),
							arcParams[4] - 3, arcParams[5] + 6, Arc2D.PIE);
				}
			} else {
				arc = new Arc2D.Double(arcParams[0], vertex[3][1] - aspect - arcParams[3],
						arcParams[2], arcParams[3] * 2.0,
						arcParams[4], arcParams[5], Arc2D.PIE);

				if (isDonut) {
					innerArc = new Arc2D.Double(arcParams[0] + arcParams[2] * innerRatio / 2.0,
							vertex[3][1] - aspect - arcParams[3] + arcParams[3] * innerRatio,
							arcParams[2] * (1 - innerRatio), arcParams[3] * 2.0 * (1 - innerRatio),
							arcParams[4], arcParams[5], Arc2D.PIE);
				}
			}
		}

		// The label pass needs a value; with hideZero set, slices whose value is exactly 0 get no
		// label.
		if (aspect == -1) {
			if (number != null) {
				if (!hideZero) {
					drawLabel(g);
				} else {
					if (number.doubleValue() != 0.0) {
						drawLabel(g);
					}
				}
			}
		} else if ((fillPattern != null) || hasBorder) {
			// Subtracting the inner wedge turns the pie slice into a ring segment before filling.
			Area area = new Area(arc);
			if (isDonut) {
				area.subtract(new Area(innerArc));
			}

			if (aspect == 0) {
				if (fillPattern != null) {
					if (fillPattern instanceof ChartColorPattern) {
						// Colour fills are drawn highlighted by 10 on the top face; side layers
						// use -50 for colours and -30 for gradients, and other patterns fill
						// plainly.
						fillPattern.highLightFill(g, area, 10);
					} else {
						fillPattern.fill(g, area);
					}
				}

				// Borders are drawn only on the top face, not on side layers.
				if (hasBorder) {
					borderStyle.draw(g, area);
				}

			} else if ((aspect >= 1)) {
				if (fillPattern != null) {
					if (fillPattern instanceof ChartColorPattern) {
						fillPattern.highLightFill(g, area, -50);
					} else if (fillPattern instanceof chart.graphics.ChartGradientPattern) {
						fillPattern.highLightFill(g, area, -30);
					} else {
						fillPattern.fill(g, area);
					}
				}

			}
		}
	}

	/**
	 * The leader is drawn first so the label text paints over its end.
	 */
	private void drawLabel(Graphics2D g) {
		if (labelMode == 0) {
			return;
		}

		if (labelMode != 0) {
			drawLeader(g, labelMode);
		}
		if (labelPosition != null) {
			valueLabel.paint(g, (float)labelPosition.x, (float)labelPosition.y);
		}
	}

	/**
	 * The line colour comes from the label's font pattern: a gradient's start colour, a texture's
	 * foreground, or a default colour for other types; with no font colour no leader is drawn.
	 */
	private void drawLeader(Graphics2D g, int pos) {
		ChartColorPattern colorpattern = null;
		ChartFillPattern pattern = textStyle.getFontColor();
		if (pattern == null) {
			return;
		}
		if (pattern instanceof ChartColorPattern) {
			colorpattern = (ChartColorPattern)pattern;
		} else if (pattern instanceof ChartGradientPattern) {
			colorpattern = ((ChartGradientPattern)pattern).getStartColor();
		} else if (pattern instanceof ChartTexturePattern) {
			colorpattern = ((ChartTexturePattern)pattern).getForeground();
		} else {
			colorpattern = new ChartColorPattern();
		}
		g.setColor(colorpattern.getColor());

		// A label whose x lies left of the rim point counts as a left-side label; with no position
		// it defaults to left.
		boolean isLeft = (labelPosition == null) ? true : (labelPosition.x < midPoint.x) ? true : false;
		switch (pos) {
			case 49: {
				int labelGapU = ChartEnv.STATIC_HINT_GAP;

				if (labelPosition != null) {
					Point2D.Double labelBottom;
					Point2D.Double midBending;
					if (overlapped == false) {
						double width = valueLabel.getLabelBaseDimension().width;
						// For left labels the line ends a gap to the right of the label's right
						// edge, at the height of arcStrPoint.
						labelBottom = new Point2D.Double(labelPosition.x + width + labelGapU, arcStrPoint.y);

						if (isLeft) {
							// Draws an elbow through arcStrPoint only when the label end lies
							// beyond that point; otherwise one straight line from the rim.
							if (labelBottom.x < arcStrPoint.x) { //two line
								g.drawLine((int)midPoint.x, (int)midPoint.y, (int)arcStrPoint.x, (int)arcStrPoint.y);
								g.drawLine((int)arcStrPoint.x, (int)arcStrPoint.y, (int)labelBottom.x, (int)labelBottom.y);
							} else { //one line
								g.drawLine((int)midPoint.x, (int)midPoint.y, (int)labelBottom.x, (int)labelBottom.y);
							}

						} else {
							Point2D.Double labelPosition2 = new Point2D.Double(labelPosition.x, arcStrPoint.y);
							if (labelPosition2.x >= arcStrPoint.x) { //two line
								g.drawLine((int)midPoint.x, (int)midPoint.y, (int)arcStrPoint.x, (int)arcStrPoint.y);
								g.drawLine((int)arcStrPoint.x, (int)arcStrPoint.y, (int)labelPosition2.x, (int)arcStrPoint.y);
							} else { //one line
								g.drawLine((int)midPoint.x, (int)midPoint.y, (int)labelPosition2.x, (int)labelPosition2.y);
							}
						}
					}
					// Overlapped labels may have been moved vertically, so the line targets the
					// middle of the label's inner edge instead.
					if (overlapped == true) {
						double height = valueLabel.getLabelBaseDimension().height;
						double width = valueLabel.getLabelBaseDimension().width;
						if (isLeft) {
							midBending = new Point2D.Double(labelPosition.x + width + labelGapU, labelPosition.y + height / 2);
							labelBottom = new Point2D.Double(midPoint.x, midBending.y);
							// When the label was moved across to the other side of the rim point
							// (slice above the centre but bend below it, or the reverse) and the
							// bend lies outside the pie's left edge, the line runs horizontally to
							// that edge first.
							if (((midPoint.y < vertex[0][1] && midBending.y > midPoint.y)
									|| (midPoint.y > vertex[0][1] && midBending.y < midPoint.y))
									&& midBending.x < vertex[0][0]) {
								g.drawLine((int)midPoint.x, (int)midPoint.y, (int)vertex[0][0], (int)midPoint.y);
								g.drawLine((int)vertex[0][0], (int)midPoint.y, (int)midBending.x, (int)midBending.y);
							} else {
								// Otherwise it drops vertically to the bend's height, then runs
								// across to the label, or goes straight when the label edge is not
								// further out.
								if (midBending.x < labelBottom.x) {
									g.drawLine((int)midPoint.x, (int)midPoint.y, (int)labelBottom.x, (int)labelBottom.y);
									g.drawLine((int)labelBottom.x, (int)labelBottom.y, (int)midBending.x, (int)midBending.y);
								} else {
									g.drawLine((int)midPoint.x, (int)midPoint.y, (int)midBending.x, (int)midBending.y);
								}
							}
						} else {
							midBending = new Point2D.Double(labelPosition.x, labelPosition.y + height / 2);
							labelBottom = new Point2D.Double(midPoint.x, midBending.y);
							if (((midPoint.y < vertex[0][1] && midBending.y > midPoint.y)
									|| (midPoint.y > vertex[0][1] && midBending.y < midPoint.y))
									&& midBending.x > vertex[0][0] + vertex[8][0]) {
								g.drawLine((int)midPoint.x, (int)midPoint.y, (int)(vertex[0][0] + vertex[8][0]), (int)midPoint.y);
								g.drawLine((int)(vertex[0][0] + vertex[8][0]), (int)midPoint.y, (int)midBending.x, (int)midBending.y);
							} else {
								if (midBending.x > labelBottom.x) {
									g.drawLine((int)midPoint.x, (int)midPoint.y, (int)labelBottom.x, (int)labelBottom.y);
									g.drawLine((int)labelBottom.x, (int)labelBottom.y, (int)midBending.x, (int)midBending.y);
								} else {
									g.drawLine((int)midPoint.x, (int)midPoint.y, (int)midBending.x, (int)midBending.y);
								}
							}
						}
					}
				}
				break;
			}
			case 50:
				// Rotated labels get a single radial stub from the rim to the anchor point.
				if (labelPosition != null && valueLabel != null) {
					g.drawLine((int)midPoint.x, (int)midPoint.y, (int)arcStrPoint.x, (int)arcStrPoint.y);
				}
				break;
			default:
				break;
		}

	}

	private void layoutLabel(ChartLabelBase label, int pos, int offset) {
		float gap = ChartEnv.WORDWRAPPER_GAP;
		ChartTextStyle labelTextStyle = label.getChartTextStyle();
		Rectangle2D.Float dim = (Rectangle2D.Float)labelTextStyle.getDimension(label.getLabelText());
		Point2D.Double p = new Point2D.Double();
		isLabelInSlice = false;
		// Since sin(a + 90) = cos a and cos(a + 90) = -sin a, this is the rim point at the middle
		// angle with screen y pointing down. Example: start 0, extent 90, width 200, height 100, x
		// 100, centre y 150 give (270.7, 114.6).
		midPoint = new Point2D.Double(
			Math.sin((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * (arcParams[2] / 2 + offset)
				+ arcParams[0] + arcParams[2] / 2,
			Math.cos((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * arcParams[3] + arcParams[1]);
		double labelHeight = dim.height;

		// Same direction at 9/8 of the radius; the y term rescales by height over width. With the
		// numbers above this gives (279.5, 110.2).
		arcStrPoint = new Point2D.Double(
			Math.sin((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * (arcParams[2] / 2 + offset
					+ arcParams[2] / 16.0) + arcParams[0]
					+ arcParams[2] * 0.5,
			Math.cos((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * (arcParams[2] / 2
					+ arcParams[2] / 16.0) * arcParams[3] * 2 / arcParams[2] + arcParams[1]);
		boolean isLeft = (arcStrPoint.x < midPoint.x) ? true : false;

		double xTmp = arcParams[0] + arcParams[2] / 2.0 + this.gap / 2.0 - this.gap;
		// Side depth from vertex[0][2] scaled by how flat the ellipse is: depth 20, width 200,
		// height 100 gives 10; a circle gives 0.
		double heightOffset = vertex[0][2] * (arcParams[2] - 2 * arcParams[3]) / arcParams[2];

		switch (pos) {
			case 49: {
				//labels placed beside the pie
				if (arcParams[1] >= arcStrPoint.y) {

				} else {
					// Points in the lower half are pushed down by the side depth so the label
					// clears the extruded side.
					arcStrPoint.y += heightOffset;
					midPoint.y += heightOffset;
				}

				// Left labels end a seventh of the width left of the pie and right labels start a
				// seventh beyond it: width 200 at x 100 gives 71.4 and 328.6, each centred on
				// arcStrPoint's height.
				Point2D.Double startPoint = new Point2D.Double(arcParams[0] - arcParams[2] / 7.0, arcStrPoint.y);
				if (isLeft) {
					p.x = startPoint.x - dim.width;
				} else {
					Point2D.Double endPoint = new Point2D.Double(
						arcParams[0] + 8.0 * arcParams[2] / 7.0, arcStrPoint.y);
					p.x = endPoint.x;
				}
				p.y = arcStrPoint.y - dim.height / 2.0f;
				break;
			}
			case 50: {
				//rotated labels along the slice direction
				if (arcParams[1] >= arcStrPoint.y) {

				} else {
					arcStrPoint.y += heightOffset;
					midPoint.y += heightOffset;
				}

				// Middle angle in radians; normalizeAngle turns it into a text rotation within
				// plus or minus 90 degrees so the text never reads upside down.
				double angle = (arcParams[4] + arcParams[5] / 2) * (Math.PI / 180);
				double baseAngle = normalizeAngle(angle);
				// Rotation is applied to a copy so the stored style stays unrotated for other
				// labels and for the unrotated size dim.
				ChartTextStyle rotationTextStyle = (ChartTextStyle)textStyle.clone();
				rotationTextStyle.setRotation(baseAngle);
				label.setChartTextStyle(rotationTextStyle);
				Rectangle2D.Float dimension = (Rectangle2D.Float)label.getChartTextStyle().getDimension(label.getLabelText());

				Point2D.Double startPoint = new Point2D.Double(
					Math.sin((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180)
						* (arcParams[2] / 2 + offset + arcParams[2] / 4) + arcParams[0]
						+ arcParams[2] * 0.5,
					Math.cos((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * (arcParams[2] / 2
							+ arcParams[2] / 4) * arcParams[3] * 2 / arcParams[2] + arcParams[1]);

				p = labelAnchor(arcStrPoint, angle, baseAngle, dim, dimension, gap, isLeft);
				break;
			}
			case 51: {
				//labels inside the slice when they fit
				double textWidth = dim.width;
				double textHeight = dim.height;
				// Inside placement wins when any candidate fits; otherwise the label sits outside,
				// ending at arcStrPoint on the left or starting there on the right, vertically
				// centred.
				double[] placement = findPlacement(arcStrPoint, textWidth, textHeight);
				if (placement != null) {
					p.x = placement[0];
					p.y = placement[1];
					isLabelInSlice = true;
					break;
				}
				if (midPoint != null && arcStrPoint != null) {
					if (arcStrPoint.x <= midPoint.x && arcStrPoint.y <= midPoint.y) {
						p = new Point2D.Double(arcStrPoint.x - textWidth, arcStrPoint.y - textHeight / 2.0);
					} else if (arcStrPoint.x <= midPoint.x && arcStrPoint.y > midPoint.y) {
						p = new Point2D.Double(arcStrPoint.x - textWidth, arcStrPoint.y - textHeight / 2.0);
					} else if (arcStrPoint.x > midPoint.x && arcStrPoint.y <= midPoint.y) {
						p = new Point2D.Double(arcStrPoint.x, arcStrPoint.y - textHeight / 2.0);
					} else if (arcStrPoint.x > midPoint.x && arcStrPoint.y > midPoint.y) {
						p = new Point2D.Double(arcStrPoint.x, arcStrPoint.y - textHeight / 2.0);
					} else {
						p = arcStrPoint;
					}
				}
				break;
			}
			default: {
				double textWidth = dim.width;

				if (arcParams[1] >= arcStrPoint.y) {
					// Labels above the centre are raised by their full height so the text sits
					// above the anchor point.
					arcStrPoint.y -= labelHeight;
				} else {
					arcStrPoint.y += heightOffset;
				}
				if (isLeft) {
					p.x = arcStrPoint.x - textWidth;
				} else {
					p.x = arcStrPoint.x;
				}
				p.y = arcStrPoint.y;
				break;
			}
		}

		// A computed origin of exactly (0, 0) is treated as no position, which suppresses both
		// label and leader drawing.
		if (p != null && p.x == 0 && p.y == 0) {
			p = null;
		}
		labelPosition = p;
	}

	/**
	 * Walks candidate centres from near the rim inward in 3 pixel steps down to a third of the
	 * radius, each at i/radius of the way from the arc centre to p. Radius 100 and height 12 try
	 * 94, 91 and so on down to 34. Returns the top-left of the first rectangle fully inside
	 * itemShape, or null.
	 */
	private double[] findPlacement(Point2D.Double p, double width, double height) {
		double[] a = null;
		Point2D.Double midPoint = getArcCenter();
		double radius = getArcRadius();
		double i = radius - height / 2.0;

		for (; i >= radius / 3; i -= 3.0) {
			Point2D.Double labelPlacePt = lerpPoint(midPoint, p, i, radius);
			Rectangle rectangle = toRectangle(labelPlacePt, width, height);
			if (itemShape.contains(rectangle)) {
				a = new double[2];
				a[0] = labelPlacePt.x - width / 2.0;
				a[1] = labelPlacePt.y - height / 2.0;
				break;
			}
		}
		return a;
	}

	private Rectangle toRectangle(Point2D.Double p, double width, double height) {
		// Coordinates are truncated to int, so the tested box can be up to a pixel smaller or
		// shifted against the real text.
		return new Rectangle((int)(p.x - width / 2), (int)(p.y - height / 2), (int)width, (int)height);
	}

	/**
	 * get the linear interpolation of the given parameters
	 */
	private Point2D.Double lerpPoint(Point2D.Double p0, Point2D.Double p1, double d, double k) {
		// k must be nonzero; d equal to k returns p1 and 0 returns p0.
		double x = p0.x + (p1.x - p0.x) * d / k;
		double y = p0.y + (p1.y - p0.y) * d / k;
		return new Point2D.Double(x, y);
	}

	/**
	 * set angle into the first or fourth quadrant
	 */
	private double normalizeAngle(double angle) {
		double baseAngle = angle;
		double pi = Math.PI;
		// Only one turn is removed, so angles beyond two turns stay above 2π.
		if (Math.abs(baseAngle / 2.0) > pi) { //base angle beyond a full turn
			baseAngle = baseAngle - 2 * pi;
		}
		if (baseAngle < 0) { //negative base angle
			baseAngle = 2 * pi - -baseAngle;
		}
		// The first test parses as (baseAngle % 2) * pi, so remapping is skipped when baseAngle is
		// an exact multiple of 2 (including 0) or exactly π/2.
		if ((baseAngle % 2 * pi != 0) && (baseAngle != pi / 2)) {
			if (baseAngle < pi / 2) { //first quadrant
				// Results by quadrant: 45 degrees gives -45, 135 gives 45, 225 gives -45 and 315
				// gives 45, all in radians.
				baseAngle = -baseAngle;
			} else if (baseAngle < pi) { //second quadrant
				baseAngle = pi - baseAngle;
			} else if (baseAngle == pi) { //left x axis
				baseAngle = 0;
			} else if (baseAngle <= 1.5 * pi) { //third quadrant
				baseAngle = pi - baseAngle;
			} else { //fourth quadrant
				baseAngle = 2 * pi - baseAngle;
			}
		}
		return baseAngle;
	}

	/**
	 * compute the anchor point of a rotated label by given parameters
	 */
	private Point2D.Double labelAnchor(Point2D.Double startPt, double baseAngle, double rotatedAngle,
			Rectangle2D.Float chartRectangle, Rectangle2D.Float rotatedRectangle, float gap, boolean isLeft) {
		// Places the rotated box beside startPt, pushed out along the rotation direction by gap
		// and shifted across by half the unrotated text height so the text's centre line passes
		// through startPt. Left labels use twice the gap and subtract the rotated width so they
		// end near the point. The baseAngle argument is not read.
		Point2D.Double anchorPt = new Point2D.Double();
		if (isLeft) {
			gap = gap * 2;
			if (rotatedAngle > 0) {
				anchorPt.x = startPt.x
						- rotatedRectangle.width
						- gap * Math.cos(rotatedAngle)
						+ chartRectangle.height / 2 * Math.sin(rotatedAngle);
				anchorPt.y = startPt.y
						- rotatedRectangle.height
						- gap * Math.sin(rotatedAngle)
						+ chartRectangle.height / 2 * Math.cos(rotatedAngle);
			} else {
				anchorPt.x = startPt.x
						- rotatedRectangle.width
						- (double)(chartRectangle.height * Math.sin(rotatedAngle) / 2)
						- gap * Math.cos(rotatedAngle);
				anchorPt.y = startPt.y
						- (double)(chartRectangle.height * Math.cos(rotatedAngle) / 2)
						- gap * Math.sin(rotatedAngle);
			}
		} else {
			if (rotatedAngle == 0) {
				anchorPt.x = startPt.x + gap;
				anchorPt.y = startPt.y - rotatedRectangle.height / 2;
			} else {
				if (rotatedAngle > 0) {
					anchorPt.x = (double)(startPt.x + gap * Math.cos(rotatedAngle)
						- (double)(chartRectangle.height / 2) * Math.sin(rotatedAngle));
					anchorPt.y = (double)(startPt.y + gap * Math.sin(rotatedAngle)
						- (double)(chartRectangle.height / 2) * Math.cos(rotatedAngle));
				} else {
					anchorPt.x = (double)(startPt.x + gap * Math.cos(rotatedAngle)
						+ (double)(chartRectangle.height / 2) * Math.sin(rotatedAngle));
					anchorPt.y = startPt.y
							- rotatedRectangle.height
							+ (double)(gap * Math.sin(rotatedAngle))
							+ (double)(chartRectangle.height / 2) * Math.cos(rotatedAngle);
				}
			}
		}
		return anchorPt;
	}

	public Point2D.Double getStartPoint() {
		// Rim point at the start angle, read straight from the vertex table so it is valid before
		// locate. Start 0 with x 100 and width 200 gives x 300 at the centre height.
		double startX = Math.sin((vertex[9][0] + 90) * Math.PI / 180) * vertex[8][0] / 2.0 + vertex[0][0]
				+ vertex[8][0] / 2;
		double startY = Math.cos((vertex[9][0] + 90) * Math.PI / 180) * vertex[8][1] / 2.0 + vertex[0][1];

		return new Point2D.Double(startX, startY);
	}

	public Point2D.Double getEndPoint() {
		double endX = Math.sin((vertex[9][0] + vertex[9][1] + 90) * Math.PI / 180) * vertex[8][0] / 2.0 + vertex[0][0]
				+ vertex[8][0] / 2;
		double endY = Math.cos((vertex[9][0] + vertex[9][1] + 90) * Math.PI / 180) * vertex[8][1] / 2.0 + vertex[0][1];

		return new Point2D.Double(endX, endY);
	}

	public Point2D.Double getArcCenter() {
		// Centre y is vertex[0][1] itself, since row 0 holds the vertical centre rather than the
		// top.
		return new Point2D.Double(vertex[0][0] + vertex[8][0] / 2, vertex[0][1]);
	}

	public double getArcRadius() {
		// Horizontal half width; on a flattened ellipse the vertical radius is smaller.
		return vertex[8][0] / 2;
	}

	public double getArcExtendAngle() {
		return vertex[9][1];
	}

	private double middleAngle() {
		return vertex[9][0] + vertex[9][1] / 2;
	}

	synchronized public void updateXUnit() {
		if (tVertex.length <= 4) {
			return;
		}
		// Row 4 keeps its x; rows 5 to 7 are reset to rows 1 to 3 shifted by the same row 4 minus
		// row 0 distance.
		float bottomHeight = tVertex[4][0] - tVertex[0][0];
		for (int i = 0; i < 4; i++) {
			tVertex[i + 4][0] = tVertex[i][0] + bottomHeight;
		}
	}

	public void setPattern(ChartFillPattern c) {
		fillPattern = c;
	}

	public ChartLabelBase setLabels(String labelText) {
		ChartLabelBase valueLabel = null;
		if (labelText != null) {
			// The label shares the stored text style object; mode 50 later replaces it with a
			// rotated copy.
			valueLabel = new ChartLabelBase(labelText);
			valueLabel.setChartTextStyle(textStyle);
		}
		return valueLabel;
	}

	public boolean getIsShadow() {
		return isShadow;
	}

	public double getPaperAngleY() {
		return paperAngleY;
	}

	public Arc2D.Double getItemShape() {
		return itemShape;
	}

	public void setAcrProperties(ChartDataSetModel model, ChartPenStyle borderStyle, Number number, String valueText,
			int labelMode, int labelType, boolean isShadow, float paperAngleY, float gap, boolean hasBorder,
			String labelText, String prefix, ChartTextStyle textStyle, boolean hidedZero) {
		this.dataSetModel = model;
		this.borderStyle = borderStyle;
		this.number = number;
		this.valueText = valueText;
		this.labelMode = labelMode;
		this.labelType = labelType;
		this.isShadow = isShadow;
		this.paperAngleY = paperAngleY;
		this.gap = gap;
		this.hasBorder = hasBorder;
		this.prefix = prefix;
		this.labelText = labelText;
		// textStyle must be non-null; the copy is what labels use, and the caller's object has its
		// rotation reset to 0 afterwards.
		this.textStyle = (ChartTextStyle)textStyle.clone();
		textStyle.setRotation(0.0);
		this.hideZero = hidedZero;
	}

	public Line2D.Double[] getBefLabelBounds() {
		if (valueLabel == null || labelPosition == null) {
			return null;
		}
		double labelWidth = this.labelWidth;
		double labelHeight = this.labelHeight;
		// 90 minus the middle angle makes (cos, sin) of it the screen direction across the radius;
		// the four segments form a box whose near side, label height long, is centred on
		// arcStrPoint and which extends labelWidth outward along the radius.
		double angle = 90 - (arcParams[4] + arcParams[5] / 2);
		Point2D.Double p1 = new Point2D.Double(
			arcStrPoint.x + labelHeight * Math.cos(angle * Math.PI / 180) / 2, arcStrPoint.y + labelHeight
					* Math.sin(angle * Math.PI / 180) / 2);
		Point2D.Double p2 = new Point2D.Double(
			arcStrPoint.x - labelHeight * Math.cos(angle * Math.PI / 180) / 2, arcStrPoint.y - labelHeight
					* Math.sin(angle * Math.PI / 180) / 2);
		Point2D.Double p3 = new Point2D.Double(p1.x
				+ Math.sin((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth, p1.y
				+ Math.cos((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth);
		Point2D.Double p4 = new Point2D.Double(p2.x
				+ Math.sin((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth, p2.y
				+ Math.cos((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth);
		Line2D.Double[] befLabel = new Line2D.Double[4];
		befLabel[0] = new Line2D.Double(p1, p2);
		befLabel[1] = new Line2D.Double(p1, p3);
		befLabel[2] = new Line2D.Double(p2, p4);
		befLabel[3] = new Line2D.Double(p3, p4);

		return befLabel;
	}

	public Line2D.Double[] getBefLabelBounds(double width, double height) {
		if (valueLabel == null || labelPosition == null) {
			return null;
		}
		double labelWidth = width;
		double labelHeight = height;
		double angle = 90 - (arcParams[4] + arcParams[5] / 2);
		// Same box as the other overload, but anchored at the rim midPoint with a caller-supplied
		// size.
		Point2D.Double p1 = new Point2D.Double(midPoint.x + labelHeight * Math.cos(angle * Math.PI / 180) / 2,
				midPoint.y + labelHeight * Math.sin(angle * Math.PI / 180) / 2);
		Point2D.Double p2 = new Point2D.Double(midPoint.x - labelHeight * Math.cos(angle * Math.PI / 180) / 2,
				midPoint.y - labelHeight * Math.sin(angle * Math.PI / 180) / 2);
		Point2D.Double p3 = new Point2D.Double(p1.x
				+ Math.sin((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth, p1.y
				+ Math.cos((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth);
		Point2D.Double p4 = new Point2D.Double(p2.x
				+ Math.sin((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth, p2.y
				+ Math.cos((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth);
		Line2D.Double[] befLabel = new Line2D.Double[4];
		befLabel[0] = new Line2D.Double(p1, p2);
		befLabel[1] = new Line2D.Double(p1, p3);
		befLabel[2] = new Line2D.Double(p2, p4);
		befLabel[3] = new Line2D.Double(p3, p4);

		return befLabel;
	}

	public Arc2D getFullArc() {
		// Whole ellipse from 0 to 360 degrees, ignoring the slice angles.
		return new Arc2D.Double(arcParams[0], arcParams[1] - arcParams[3], arcParams[2], arcParams[3] * 2d, 0, 360,
				Arc2D.CHORD);
	}

	public Point2D.Double getArcMiddlePoint() {
		return midPoint;
	}

	public Point2D.Double getArcStrPoint() {
		return arcStrPoint;
	}

	public void setArcStrPoint(Point2D.Double point) {
		arcStrPoint = point;
	}

	/**
	 * @return Returns the valueLabel.
	 */
	public ChartLabelBase getValueLabel() {
		return valueLabel;
	}

	/**
	 * @return Returns the number.
	 */
	public Number getNumber() {
		return number;
	}

	/**
	 * @param point The labelPosition to set.
	 */
	public void setLabelPosition(Point2D.Double point) {
		labelPosition = point;
	}

	public void setLabelPosition(double offesetX, double offsetY) {
		if (labelPosition == null) {
			return;
		}
		// A relative shift works only after layout produced a position; otherwise it does nothing.
		labelPosition = new Point2D.Double(labelPosition.x + offesetX, labelPosition.y + offsetY);
	}

	public double[] getLabelBaseSize() {
		return new double[] { labelWidth, labelHeight };
	}

	public void setOverlaped() {
		overlapped = true;
	}

	public Point2D.Double getLabelPosition() {
		return labelPosition;
	}

	public Line2D.Double getLabelBaseLine() {
		if (labelPosition == null) {
			return null;
		}
		// Segment of label width leading outward from arcStrPoint along the slice's middle
		// direction.
		Point2D.Double p1 = new Point2D.Double(
			arcStrPoint.x + Math.sin((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth, arcStrPoint.y
					+ Math.cos((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth);
		return new Line2D.Double(arcStrPoint, p1);
	}

	public Point2D.Double[] getLabelBaseP() {
		// arcStrPoint is null until a label has been laid out, so callers get null before that.
		if (arcStrPoint == null) {
			return null;
		}
		double centerAngle = arcParams[4] + arcParams[5] / 2;
		Point2D.Double bottomP = new Point2D.Double(arcStrPoint.x
				+ Math.sin((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth, arcStrPoint.y
				+ Math.cos((arcParams[4] + arcParams[5] / 2 + 90) * Math.PI / 180) * labelWidth);
		return new Point2D.Double[] { arcStrPoint, bottomP };
	}

	public void setIsDonut(boolean donut) {
		isDonut = donut;
	}

	public void setDonutWidth(float width) {
		// Takes the hole's share of the width: 0.6 sets innerRatio 0.4, and the hole is 60% as
		// wide as the pie.
		innerRatio = 1 - width;
	}

	public boolean LabelSide() {
		// True when the label anchor lies left of the rim point, i.e. the slice's middle points
		// into the left half; false before layout.
		if (midPoint == null || arcStrPoint == null) {
			return false;
		}
		return (arcStrPoint.x < midPoint.x);
	}

	public boolean isLabelInSlice() {
		return isLabelInSlice;
	}

}
