/*
 * Draws a two-handle range scrollbar on a 2D chart paper, and converts between the platform's
 * scroll fractions and pixel positions. init must run first because it allocates every array.
 * setBounds then places the selection block once from the platform's scroll info. Each locate call
 * applies the pending drag offsets and rebuilds the block path, handle rectangles, arrow icons and
 * end labels, and paint draws them. The vertical flag, set by setIsBench, swaps the axis used
 * everywhere. getPosition hit-tests the handles and the block, and getStartAndEndP turns the block
 * back into fractions.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.data.ChartDataSet;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Chart2DScrollbar extends Chart2DObject {
	/**
	 * contains the vertices of the scrollbar in the logical coordinate systems
	 */
	protected float[][] vertex;

	/**
	 * contains the vertices of the scrollbar in the physical coordinate systems
	 * This array is updated during locate()
	 */
	protected float[][] tVertex;

	protected float unitX;
	protected float unitY;

	protected Rectangle rec = null;

	/**
	 * In horizontal mode 0 is top-left, 1 top-right, 2 bottom-right and 3 bottom-left, each inset
	 * 2 px from the top and bottom. In vertical mode 1 and 2 sit on the bottom (start) edge and 0
	 * and 3 on the top edge.
	 */
	protected float[][] scrollVertex; // 滚动块四个顶点的坐标
	protected GeneralPath scrollPath = new GeneralPath();
	protected float[][] lScrollVertex;
	protected float[][] rScrollVertex;
	/**
	 * Hit rectangles copied from lRect and rRect by updateScrollPaths; in vertical mode the copy
	 * is swapped, so lScrollPath always covers the handle on the edge that startMoveLength moves.
	 */
	protected Rectangle lScrollPath = null;
	protected Rectangle rScrollPath = null;

	/**
	 * Pending drag offsets; each locate call adds them again to the current block vertices, moving
	 * the start edge and the end edge respectively.
	 */
	float startMoveLength;
	float endMoveLength;

	/**
	 * 判断滚动条是否已初始化
	 */
	boolean initialized = false;

	/**
	 * 判断滚动条是否已设置位置，以及更新后的位置是否需要计算
	 */
	boolean located = false;

	ChartBackground leftBackground;
	ChartBackground rightBackground;
	ChartBackground frameBackground;
	boolean vertical;

	/**
	 * Thickness in pixels of each handle rectangle along the scroll axis; the handle is centred on
	 * the block edge, so it reaches 3 px to either side (7 / 2 = 3).
	 */
	int scrollbarWidth = 7;
	int labelSize = 24;

	protected float[][] leftMoveIcon;

	protected float[][] rightMoveIcon;

	protected GeneralPath leftMoveIconP = new GeneralPath();
	protected GeneralPath rightMoveIconP = new GeneralPath();

	/**
	 * Shape selectors for createMoveIconVertices.
	 */
	protected static final int MOVEICONTYPE_TRIANGLE = 0;
	protected static final int MOVEICONTYPE_RECTANGLE = 1;

	protected ChartLabelBase startLbl;
	protected ChartLabelBase endLbl;

	/**
	 * Computed by updateLabels and read by paintLabels, so locate must run before paint.
	 */
	protected float[] startLblPos; // 左文本框左上角坐标
	protected float[] endLblPos; // 右文本框左上角坐标

	protected Rectangle lRect;
	protected Rectangle rRect;
	/**
	 * Paper-relative mouse position written by setMouseLoc.
	 */
	protected int mouseX = -1;
	protected int mouseY = -1;

	/**
	 * Shared by both handle backgrounds; it is built only once, so the orientation in force at the
	 * first init decides the gradient direction.
	 */
	protected ChartGradientPattern iconFill;

	public Chart2DScrollbar(ChartDataSet model, Chart2DPaper paper, Chart2DLayer layer) {
		super(model, paper, layer);
	}

	/**
	 * Idempotent: a second call returns at once, keeping the existing arrays and backgrounds.
	 */
	public void init() {
		if (initialized)
			return;
		vertex = new float[4][2];
		tVertex = new float[4][2];
		scrollVertex = new float[4][2];
		lScrollVertex = new float[4][2];
		rScrollVertex = new float[4][2];
		createIconFill();
		leftBackground = new ChartBackground();
		rightBackground = new ChartBackground();
		leftBackground.setPattern(iconFill);
		rightBackground.setPattern(iconFill);

		leftBackground.setBorderColor(new ChartColorPattern(Color.black));
		leftBackground.setBorderStyle(1);
		rightBackground.setBorderStyle(1);
		frameBackground = new ChartBackground(null);
		rightBackground.setBorderColor(new ChartColorPattern(Color.black));
		frameBackground.setBorderStyle(2);

		leftMoveIcon = new float[3][2];
		rightMoveIcon = new float[3][2];

		initialized = true;

		// label
		initLabels();
		startLblPos = new float[2];
		endLblPos = new float[2];

		lRect = new Rectangle();
		rRect = new Rectangle();

		lScrollPath = new Rectangle();
		rScrollPath = new Rectangle();

	}

	/**
	 * Horizontal mode runs light grey to dark grey along the diagonal (0.14,0.05)-(0.86,0.95);
	 * vertical mode swaps the colours and uses (0.14,0.14)-(0.86,0.86).
	 */
	void createIconFill() {
		if (iconFill != null)
			return;
		ChartColorPattern secondLight;
		ChartColorPattern secondDark;
		Point2D.Float startPoint;
		Point2D.Float endPoint;
		if (!vertical) {
			secondLight = new ChartColorPattern(new Color(232, 232, 232));
			secondDark = new ChartColorPattern(new Color(160, 162, 163));
			startPoint = new Point2D.Float(0.14f, 0.05f);
			endPoint = new Point2D.Float(0.86f, 0.95f);
			iconFill = new ChartGradientPattern(1, true, secondLight, startPoint,
					secondDark, endPoint);
		} else {
			secondLight = new ChartColorPattern(new Color(232, 232, 232));
			secondDark = new ChartColorPattern(new Color(160, 162, 163));
			startPoint = new Point2D.Float(0.14f, 0.14f);
			endPoint = new Point2D.Float(0.86f, 0.86f);
			iconFill = new ChartGradientPattern(1, true, secondDark, startPoint,
					secondLight, endPoint);
		}
	}

	/**
	 * Both labels use 10 pt black text and start empty; updateLabels later fills in category
	 * names.
	 */
	private void initLabels() {
		ChartLabelProperties startProp;
		ChartLabelProperties endProp;
		startProp = new ChartLabelProperties();
		endProp = new ChartLabelProperties();

		ChartTextStyle startTextStyle;
		ChartTextStyle endTextStyle;
		startTextStyle = new ChartTextStyle();
		endTextStyle = new ChartTextStyle();

		// font
		startTextStyle.setFontSize(10);
		startTextStyle.setFontColor(new ChartColorPattern(new Color(0, 0, 0)));

		endTextStyle.setFontSize(10);
		endTextStyle.setFontColor(new ChartColorPattern(new Color(0, 0, 0)));

		startProp.setTextStyle(startTextStyle);
		endProp.setTextStyle(endTextStyle);

		// create

		startLbl = new ChartLabelBase("", startProp);
		endLbl = new ChartLabelBase("", endProp);

	}

	/**
	 * 
	 * 根据给出的范围来设置滚动部分的默认位置
	 * 
	 */
	public void setBounds(Rectangle rec) {
		// 此处只设置一次
		if (!located) {
			this.rec = rec;
			vertex[0][0] = 0;
			vertex[0][1] = 0;

			vertex[1][0] = rec.width;
			vertex[1][1] = 0;

			vertex[2][0] = rec.width;
			vertex[2][1] = rec.height;

			vertex[3][0] = 0;
			vertex[3][1] = rec.height;

			// scrollInfo holds start and end fractions; their difference, clamped to [0,1], is the
			// block's share of the track.
			float[] scrollInfo = paper.platform.getScrollbarInfo();
			float scrollProportion = scrollInfo[1] - scrollInfo[0];
			if (scrollProportion < 0)
				scrollProportion = 0;
			if (scrollProportion > 1)
				scrollProportion = 1;
			float startScroll;
			float endScroll;
			// Example: width 400 with info {0.25, 0.75} gives a proportion of 0.5, startScroll 100
			// and scrollWidth 200, so the block spans x 100..300 and y 2..h-2.
			if (!vertical) {
				startScroll = 0;
				endScroll = 1;
				int scrollWidth = (int) (rec.width * scrollProportion);
				if (paper.getChartPlatform().getScrollbarInfo() != null) {
					startScroll = scrollInfo[0] * rec.width;
					scrollWidth = (int) (scrollProportion * rec.width);
				}
				// 滚动条的四个顶点坐标
				scrollVertex[0][0] = 0 + startScroll;
				scrollVertex[0][1] = 0 + 2;

				scrollVertex[1][0] = scrollVertex[0][0] + scrollWidth;
				scrollVertex[1][1] = 0 + 2;

				scrollVertex[2][0] = scrollVertex[0][0] + scrollWidth;
				scrollVertex[2][1] = (rec.height - 2) - 0;

				scrollVertex[3][0] = scrollVertex[0][0];
				scrollVertex[3][1] = vertex[2][1] - 2;
			} else {
				startScroll = 0;
				endScroll = 1;
				int scrollHeight = (int) (rec.height * scrollProportion);
				if (scrollInfo != null) {
					// The y axis is inverted: height 200 with info {0.25, 0.75} gives startScroll
					// 150 and scrollHeight 100, so the bottom edge (indices 1 and 2) is at 150 and
					// the top edge (0 and 3) at 50.
					startScroll = (1 - scrollInfo[0]) * rec.height;
					scrollHeight = (int) (scrollProportion * rec.height);
				}
				// 滚动条的四个顶点坐标
				scrollVertex[1][1] = startScroll;
				scrollVertex[1][0] = 0;

				scrollVertex[0][1] = scrollVertex[1][1] - scrollHeight;
				scrollVertex[0][0] = 0;

				scrollVertex[2][1] = startScroll;
				scrollVertex[2][0] = rec.width;

				scrollVertex[3][1] = scrollVertex[2][1] - scrollHeight;
				scrollVertex[3][0] = rec.width;
			}
			located = true;
		}
	}

	/**
	 * This object has no data items, so every shape and search query below yields null or 0.
	 */
	Shape[][] getItemShapes() {
		return null;
	}

	float[][] getStaticHintLocation() {
		return null;
	}

	/**
	 * Returns always null.
	 */
	public Shape getShapeByItem(int iSeries, int iItem) {
		return null;
	}

	/**
	 * Returns always null.
	 */
	public Shape getShapeBySeries(int iSeries) {
		return null;
	}

	/**
	 * Returns always null.
	 */
	public String[] search(int relX, int relY) {
		return null;
	}

	/**
	 * Returns always 0.
	 */
	public int searchSeries(int relX, int relY) {
		return 0;
	}

	/**
	 * Order matters: the block vertices are updated first, then the handle rectangles derived from
	 * them, then the icons drawn inside those rectangles, then the labels placed against the block
	 * edges.
	 */
	public void locate() {
		layer.transformPoints(vertex, tVertex);
		scrollPath.reset();
		if (!vertical) {
			// Only the start edge is clamped here, to the track origin: with x = 100 and
			// startMoveLength = -150, the edge stops at 0. The end edge is not clamped, so callers
			// can check isOutBounds first.
			scrollVertex[0][0] = scrollVertex[0][0] + startMoveLength < vertex[0][0] ? vertex[0][0] : scrollVertex[0][0]
					+ startMoveLength;
			scrollVertex[0][1] = scrollVertex[0][1];

			scrollVertex[1][0] = scrollVertex[1][0] + endMoveLength;
			scrollVertex[1][1] = scrollVertex[1][1];

			scrollVertex[2][0] = scrollVertex[2][0] + endMoveLength;
			scrollVertex[2][1] = scrollVertex[2][1];

			scrollVertex[3][0] = scrollVertex[3][0] + startMoveLength < vertex[0][0] ? vertex[0][0] : scrollVertex[3][0]
					+ startMoveLength;
			scrollVertex[3][1] = scrollVertex[3][1];
			// update path
			scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
			scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
			scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
			scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.closePath();
		} else {
			// Vertical mode applies the same rule on y: the start offset moves the top edge (0 and
			// 3), the end offset moves the bottom edge (1 and 2).
			scrollVertex[0][1] = scrollVertex[0][1] + startMoveLength < vertex[0][1] ? vertex[0][1] : scrollVertex[0][1]
					+ startMoveLength;
			scrollVertex[0][0] = scrollVertex[0][0];

			scrollVertex[1][1] = scrollVertex[1][1] + endMoveLength;
			scrollVertex[1][0] = scrollVertex[1][0];

			scrollVertex[2][1] = scrollVertex[2][1] + endMoveLength;
			scrollVertex[2][0] = scrollVertex[2][0];

			scrollVertex[3][1] = scrollVertex[3][1] + startMoveLength < vertex[0][1] ? vertex[0][1] : scrollVertex[3][1]
					+ startMoveLength;
			scrollVertex[3][0] = scrollVertex[3][0];
			// update path
			scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
			scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
			scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
			scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
			scrollPath.closePath();
		}
		updateMoveRects();
		updateMoveIconPaths();
		updateLabels();
	}

	/**
	 * Each icon is a triangle inside its handle rectangle. In horizontal mode the left one points
	 * left and the right one points right, with a base spanning 2/5 of the height in integer steps
	 * (for height 10: y+3..y+7). In vertical mode the left icon points down and the right icon
	 * points up.
	 */
	private void updateMoveIconPaths() {
		if (lRect == null || rRect == null) {
			return;
		}

		leftMoveIconP.reset();
		rightMoveIconP.reset();

		if (!vertical) {
			leftMoveIconP.moveTo(lRect.x + 1, lRect.y + lRect.height / 2);
			leftMoveIconP.lineTo(lRect.x + lRect.width - 2, lRect.y + lRect.height / 2 + lRect.height / 5);
			leftMoveIconP.lineTo(lRect.x + lRect.width - 2, lRect.y + lRect.height / 2 - lRect.height / 5);
			leftMoveIconP.closePath();

			rightMoveIconP.moveTo(rRect.x + rRect.width - 1, rRect.y + rRect.height / 2);
			rightMoveIconP.lineTo(rRect.x + 2, rRect.y + rRect.height / 2 - rRect.height / 5);
			rightMoveIconP.lineTo(rRect.x + 2, rRect.y + rRect.height / 2 + rRect.height / 5);
			rightMoveIconP.closePath();
		} else {
			leftMoveIconP.moveTo(lRect.x + lRect.width / 2, lRect.y + lRect.height - 1);
			leftMoveIconP.lineTo(lRect.x + lRect.width / 2 - lRect.width / 5, lRect.y + 2);
			leftMoveIconP.lineTo(lRect.x + lRect.width / 2 + lRect.width / 5, lRect.y + 2);
			leftMoveIconP.closePath();

			rightMoveIconP.moveTo(rRect.x + rRect.width / 2, rRect.y + 1);
			// Uses lRect's width, which updateMoveRects sets equal to rRect's.
			rightMoveIconP.lineTo(rRect.x + lRect.width / 2 - lRect.width / 5, rRect.y + rRect.height - 2);
			rightMoveIconP.lineTo(rRect.x + lRect.width / 2 + lRect.width / 5, rRect.y + rRect.height - 2);
			rightMoveIconP.closePath();
		}
	}

	/**
	 * Triangles are built from sizeX alone. An unpressed icon points left for the left icon and
	 * right otherwise, with half-height sizeX/√3. A pressed icon points up or down. Rectangles are
	 * centred on (x, y). An unknown type returns null.
	 */
	private float[][] createMoveIconVertices(float x, float y, int type, int sizeX, int sizeY, boolean leftIcon,
			boolean pressed) {

		float[][] iconVertices = null;

		switch (type) {

		case MOVEICONTYPE_TRIANGLE:

			iconVertices = new float[3][2];

			// 等边三角形
			if (leftIcon) {
				if (!pressed) {
					iconVertices[0][0] = x + sizeX / 2;
					iconVertices[0][1] = y - (float) (sizeX / Math.sqrt(3));
					iconVertices[1][0] = x + sizeX / 2;
					iconVertices[1][1] = y + (float) (sizeX / Math.sqrt(3));
					iconVertices[2][0] = x - sizeX / 2;
					iconVertices[2][1] = y;
				} else {
					iconVertices[0][0] = x;
					iconVertices[0][1] = y - sizeX / 2;
					iconVertices[1][0] = x + (float) (sizeX / Math.sqrt(3));
					iconVertices[1][1] = y + sizeX / 2;
					iconVertices[2][0] = x - (float) (sizeX / Math.sqrt(3));
					iconVertices[2][1] = y + sizeX / 2;
				}
			} else {
				if (!pressed) {
					iconVertices[0][0] = x - sizeX / 2;
					iconVertices[0][1] = y - (float) (sizeX / Math.sqrt(3));
					iconVertices[1][0] = x - sizeX / 2;
					iconVertices[1][1] = y + (float) (sizeX / Math.sqrt(3));
					iconVertices[2][0] = x + sizeX / 2;
					iconVertices[2][1] = y;
				} else {
					iconVertices[0][0] = x;
					iconVertices[0][1] = y + sizeX / 2;
					iconVertices[1][0] = x + (float) (sizeX / Math.sqrt(3));
					iconVertices[1][1] = y - sizeX / 2;
					iconVertices[2][0] = x - (float) (sizeX / Math.sqrt(3));
					iconVertices[2][1] = y - sizeX / 2;
				}
			}
			break;
		case MOVEICONTYPE_RECTANGLE:

			iconVertices = new float[4][2];
			iconVertices[0][0] = x - sizeX / 2;
			iconVertices[0][1] = y - sizeY / 2;
			iconVertices[1][0] = x + sizeX / 2;
			iconVertices[1][1] = y - sizeY / 2;
			iconVertices[2][0] = x + sizeX / 2;
			iconVertices[2][1] = y + sizeY / 2;
			iconVertices[3][0] = x - sizeX / 2;
			iconVertices[3][1] = y + sizeY / 2;

			break;
		}
		return iconVertices;
	}

	/**
	 * Drawing order layers the handle backgrounds over the edge lines, the arrows over the
	 * backgrounds, and the labels last.
	 */
	public void paint(Graphics2D g) {
		drawScrollLines(g);
		paintBackgrounds(g);
		fillMoveIcons(g);
		paintLabels(g);
	}

	private void paintBackgrounds(Graphics2D g) {
		// paint
		leftBackground.paintBackground(g, lRect);
		rightBackground.paintBackground(g, rRect);
	}

	private void fillMoveIcons(Graphics2D g) {

		g.setColor(Color.black);
		g.fill(leftMoveIconP);
		g.fill(rightMoveIconP);
	}

	/**
	 * Horizontal example: the block spans y 2..42, so H = 40 and scrollHeight = 20. The handle is
	 * then 7 wide at x = edge - 3, 20 tall, with y = 2 + 20/4 = 7, which centres it vertically.
	 * Vertical mode applies the same rule to the block width, shifted 15 px right.
	 */
	private void updateMoveRects() {
		// assert not null
		if (scrollVertex == null) {
			return;
		}

		// configure rect
		if (!vertical) {
			int scrollHeight = (int) (Math.abs(scrollVertex[3][1] - scrollVertex[0][1]) * 0.5f);
			int scrollWidth = (int) (Math.abs(scrollVertex[3][1] - scrollVertex[0][1]) * 0.5f);
			lRect.x = (int) scrollVertex[0][0] - scrollbarWidth / 2;
			lRect.y = (int) scrollVertex[0][1] + scrollHeight / 4;
			lRect.width = scrollbarWidth;
			lRect.height = scrollWidth;

			rRect.x = (int) scrollVertex[1][0] - scrollbarWidth / 2;
			rRect.y = (int) scrollVertex[1][1] + scrollHeight / 4;
			rRect.width = scrollbarWidth;
			rRect.height = scrollWidth;

		} else {
			int scrollHeight = (int) (Math.abs(scrollVertex[3][0] - scrollVertex[0][0]) * 0.5f);
			int scrollWidth = (int) (Math.abs(scrollVertex[3][0] - scrollVertex[0][0]) * 0.5f);
			lRect.x = (int) scrollVertex[0][0] + 15 + scrollHeight / 4;
			// In vertical mode lRect follows the bottom edge (index 1) and rRect the top edge
			// (index 0).
			lRect.y = (int) scrollVertex[1][1] - scrollbarWidth / 2;
			lRect.width = scrollWidth;
			lRect.height = scrollbarWidth;

			rRect.x = (int) scrollVertex[0][0] + 15 + scrollHeight / 4;
			rRect.y = (int) scrollVertex[0][1] - scrollbarWidth / 2;
			rRect.width = scrollWidth;
			rRect.height = scrollbarWidth;
		}
		updateScrollPaths();
	}

	private void updateScrollPaths() {
		if (!vertical) {
			lScrollPath.x = lRect.x;
			lScrollPath.y = lRect.y;
			lScrollPath.width = lRect.width;
			lScrollPath.height = lRect.height;

			rScrollPath.x = rRect.x;
			rScrollPath.y = rRect.y;
			rScrollPath.width = rRect.width;
			rScrollPath.height = rRect.height;
		} else {

			lScrollPath.x = rRect.x;
			lScrollPath.y = rRect.y;
			lScrollPath.width = rRect.width;
			lScrollPath.height = rRect.height;

			rScrollPath.x = lRect.x;
			rScrollPath.y = lRect.y;
			rScrollPath.width = lRect.width;
			rScrollPath.height = lRect.height;
		}
	}

	/**
	 * Red 1 px lines mark the two moving edges. Horizontal lines stop 15 px above the bottom, and
	 * vertical lines start 15 px in from the left, leaving room for labels.
	 */
	private void drawScrollLines(Graphics2D g) {
		if (scrollVertex != null) {
			g.getStroke();
			g.setStroke(new BasicStroke(1.0f));

			g.setColor(Color.red);
			if (!vertical) {
				// 画竖线，左右两边
				g.drawLine((int) scrollVertex[0][0], (int) scrollVertex[0][1], (int) scrollVertex[3][0],
						(int) scrollVertex[3][1] - 15);
				g.drawLine((int) scrollVertex[1][0], (int) scrollVertex[1][1], (int) scrollVertex[2][0],
						(int) scrollVertex[2][1] - 15);
			} else {
				// 画横线，上下边
				g.drawLine((int) scrollVertex[1][0] + 15, (int) scrollVertex[1][1], (int) scrollVertex[2][0],
						(int) scrollVertex[2][1]);
				g.drawLine((int) scrollVertex[0][0] + 15, (int) scrollVertex[0][1], (int) scrollVertex[3][0],
						(int) scrollVertex[3][1]);
			}
		}
	}

	public int getPosition(int mx, int my) {
		if (!vertical) {
			return hitTestHorizontal(mx, my);
		} else {
			return hitTestVertical(mx, my);
		}
	}

	/**
	 * 水平：判断鼠标位于哪一个区域（0 左，1 右，2 滚动块，-1 无）
	 */
	int hitTestHorizontal(int mx, int my) {

		if (rScrollPath.contains(mx, my)) {
			return 1;
		} else if (lScrollPath.contains(mx, my)) {
			return 0;
		} else if (scrollPath.contains(mx, my)) {
			return 2;
		} else {
			return -1;
		}
	}

	// 垂直
	int hitTestVertical(int mx, int my) {
		// Code 0 again means the handle moved by startMoveLength, because updateScrollPaths
		// swapped the rectangles in vertical mode.
		if (lScrollPath.contains(mx, my)) {
			return 0;
		} else if (rScrollPath.contains(mx, my)) {
			return 1;
		} else if (scrollPath.contains(mx, my)) {
			return 2;
		} else {
			return -1;
		}
	}

	/**
	 * Stored as floats and consumed by the next locate call.
	 */
	public void setMoveLength(int startMoveLength, int endMoveLength) {
		this.startMoveLength = startMoveLength;
		this.endMoveLength = endMoveLength;
	}

	/**
	 * @return 滚动块起止位置占总长度的比例
	 */
	public float[] getStartAndEndP() {
		float[] length = new float[2];
		if (!vertical) {
			length[0] = scrollVertex[0][0] / rec.width;
			length[1] = scrollVertex[1][0] / rec.width;
		} else {
			length[1] = (rec.height - scrollVertex[0][1]) / rec.height;
			length[0] = (rec.height - scrollVertex[1][1]) / rec.height;
		}
		return length;
	}

	/**
	 * Call this before init, because init builds the gradient from this flag only once.
	 */
	public void setIsBench(boolean b) {
		vertical = b;

	}

	public void setLocate(boolean b) {
		this.located = b;
	}

	void updateLabels() {
		String startLblStr = null;
		String endLblStr = null;

		// The paper must be a Chart2DSimplePaper, or the cast throws. The end label uses the index
		// before the end position, clamped at 0: positions {3, 10} label categories 3 and 9. A
		// null category keeps the previous text.
		Object temp = paper.model
				.getCategoryName(((Chart2DSimplePaper) paper).getDatePosition()[0]);

		if (temp != null) {
			startLblStr = temp.toString();
			startLbl.setLabelText(startLblStr);
		}
		temp = paper.model
				.getCategoryName(((Chart2DSimplePaper) paper).getDatePosition()[1] > 0 ? (((Chart2DSimplePaper) paper)
						.getDatePosition()[1] - 1)
						: 0);
		if (temp != null) {
			endLblStr = temp.toString();
			endLbl.setLabelText(endLblStr);
		}

		ChartTextStyle textStyle;
		if (!vertical) {
			textStyle = startLbl.getChartTextStyle();
		} else {
			textStyle = endLbl.getChartTextStyle();
		}
		if (!vertical) {

			// The start label is right-aligned against the block's left edge and the end label
			// starts at its right edge, both 6 px above the bottom of the paper.
			startLblPos[0] = (float) (scrollVertex[0][0] - textStyle.getDimension(startLbl.getLabelText()).getWidth());
			startLblPos[1] = (float) (paper.getHeight()
					- textStyle.getDimension(startLbl.getLabelText()).getHeight()) - 6;

			endLblPos[0] = scrollVertex[2][0];
			endLblPos[1] = (float) (paper.getHeight() - textStyle.getDimension(endLbl.getLabelText()).getHeight())
					- 6;

		} else {
			// Rotated 90 degrees, at x = 6; the start label sits at the bottom edge and the end
			// label sits above the top edge by its own height.
			startLbl.getChartTextStyle().setRotation(Math.PI / 2);
			endLbl.getChartTextStyle().setRotation(Math.PI / 2);
			startLblPos[0] = 6;
			startLblPos[1] = scrollVertex[1][1];

			endLblPos[0] = 6;
			endLblPos[1] = (float) (scrollVertex[0][1] - textStyle.getDimension(endLbl.getLabelText())
					.getHeight());
		}
	}

	void paintLabels(Graphics2D g) {
		startLbl.paint(g, startLblPos[0], startLblPos[1]);
		endLbl.paint(g, endLblPos[0], endLblPos[1]);
	}

	/**
	 * Converts absolute coordinates to paper-relative ones by subtracting the paper's bounds
	 * origin.
	 */
	public void setMouseLoc(int mouseX, int mouseY) {
		this.mouseX = mouseX - paper.getBounds().x;
		this.mouseY = mouseY - paper.getBounds().y;
	}

	/**
	 * The move is rejected if the start edge passes the origin, the end edge passes the far side,
	 * or the span would fall below 2 px. Example: block 100..300 on width 400 with start +150 and
	 * end -50 gives a span of 0, so the result is true. Vertical mode tests y against the height
	 * (vertex[2][1]).
	 */
	public boolean isOutBounds(int startMoveLength, int endMoveLength) {
		if (!vertical) {
			if (((scrollVertex[0][0] + startMoveLength) < vertex[0][0])
					|| ((scrollVertex[1][0] + endMoveLength) > vertex[1][0])
					|| ((scrollVertex[1][0] + endMoveLength) - (scrollVertex[0][0] + startMoveLength)) < 2) {
				return true;
			}
		} else if (((scrollVertex[0][1] + startMoveLength) < vertex[0][1])
				|| ((scrollVertex[1][1] + endMoveLength) > vertex[2][1])
				|| ((scrollVertex[1][1] + endMoveLength) - (scrollVertex[0][1] + startMoveLength)) < 2) {
			return true;
		}
		return false;
	}

}
