/*
 * Draws a bubble chart from a Chart3DDataSet, where each series/category item has an x, a y and a
 * size. init reads the values, builds hint text, scales the coordinates and turns each size into a
 * pixel diameter. locate maps those coordinates through the layer and builds one circle per item,
 * plus one combined path per series. paint fills the circles with the series pattern or a
 * gradient, and search/searchSeries hit-test them. Per-item arrays are flat, indexed
 * series*categoryCount+category, so init must run before locate, and locate before paint or
 * search.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 这是一种气泡图,使用X,Y数据,并且,还使用大小指定数据.

 */
public class Graph2DBubble extends Chart2DObject
{
	// 表示系列图形
	private Shape[] seriesShapes;

	// 每个数据项的形状
	private Shape[][] itemShapes;

	/**
	 * Pen for stroking each series path when contour drawing is enabled.
	 */
	private ChartPenStyle	contourPen;
	private float			xMax		= 0;
	private float			xMin		= 0;
	private int				seriesCount	= 0;	// 系列个数
	private int				categoryCount	= 0;	// 类别的个数

	private int				fillSize;
	private int				valueCount	= 0;
	/**
	 * Pixels per data unit, taken from the layer; xUnit also scales bubble diameters.
	 */
	private float			xUnit;
	private float			yUnit;
	// 按单位缩放后的坐标
	private float[][]		scaledPoints;
	// 坐标转换后的值
	private float[][]		transformedPoints;
	// 每项的绝对值的大小.
	private float[]			sizes;
	// 每项直径的大小（以像素为单位）.
	private float[]			diameters;
	// 每个点的坐标
	private float[][]		points;
	// 大小的最大值.
	private float			maxSize		= 0.0f;
	// x轴记号的间距
	private double			tickPace	= 0;
	/**
	 * Hint lines per item: three lines (X, Y, R) normally, or the five-line array from
	 * hintLabelShowCategoryAndSeries when the layer shows category and series names.
	 */
	private String[][][]	hintLabels;

	
	/**
	 * 构造函数
	 * @param dataset
	 * @param paper
	 * @param layer
	 */
	Graph2DBubble(chart.data.ChartDataSet dataset, Chart2DPaper paper,Chart2DLayer layer)
	{
		super(dataset, paper,layer);
	}

	
	
	/**
	 * 初始化对象和辅助值。
	 */
	@Override
	public void init()
	{
		super.init();
		// 获取轮廓笔.
		contourPen = objectProperties.getContourPen();

		seriesCount = dataset.getSeriesSize();
		categoryCount = dataset.getCategorySize();

		xUnit = layer.getXUnit();
		yUnit = layer.getYUnit();

		// Flat layout: with 4 categories, series 1 category 2 sits in slot 1*4+2 = 6.
		sizes = new float[seriesCount * categoryCount];
		diameters = new float[seriesCount * categoryCount];

		// 坐标数组
		scaledPoints = new float[seriesCount * categoryCount][2];
		transformedPoints = new float[seriesCount * categoryCount][2];
		points = new float[seriesCount * categoryCount][2];

		itemShapes = new Shape[seriesCount][categoryCount];
		seriesShapes = new Shape[seriesCount];
		hintLabels = new String[seriesCount][categoryCount][3];

		// Every slot gets an empty path, so items that locate later skips still have a non-null
		// shape that contains no point.
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				itemShapes[i][j] = new GeneralPath();
			}
			seriesShapes[i] = new GeneralPath();
		}

		// One buffer is reused for every hint line and cleared with setLength(0) after each.
		StringBuffer hint = new StringBuffer();

		// 读取每项的x、y和大小，并生成提示文本
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				Number value;
				// The dataset must be a Chart3DDataSet, or this cast throws ClassCastException.
				value = ((Chart3DDataSet) dataset).getX(i, j);// 获取第i个系列第j个类别的x值，赋给value

				// In this branch the helper stores the point and size itself. Otherwise a missing
				// value leaves its coordinate or size at 0 and its hint line null.
				if (layer.isShowCategoryAndSeries()==true)// 判断是否显示类别和系列名称。
				{
					hintLabels[i][j] = hintLabelShowCategoryAndSeries(5,
							i, j, value);
				}else
				{
				if (value != null)
				{
					points[i * categoryCount + j][0] = value.floatValue();
					hint.append("X: ");
					hint.append(dataset.getFormatedHintValue(value));
					hintLabels[i][j][0] = hint.toString();
					hint.setLength(0);
				}
				value = ((Chart3DDataSet) dataset).getY(i, j);

				if (value != null)
				{
					points[i * categoryCount + j][1] = value.floatValue();
					hint.append("Y: ");
					hint.append(dataset.getFormatedHintValue(value));
					hintLabels[i][j][1] = hint.toString();
					hint.setLength(0);
				}
				value = ((Chart3DDataSet) dataset).getZ(i, j);

				if (value != null)
				{
					sizes[i * categoryCount + j] = value.floatValue();
					hint.append("R: ");
					hint.append(dataset.getFormatedHintValue(value));
					hintLabels[i][j][2] = hint.toString();
					hint.setLength(0);
				}
				}
				// Tracks the largest size over all items; sizes at or below zero never raise it
				// above its start of 0.
				maxSize = (maxSize < sizes[i * categoryCount + j]) ? sizes[i
						* categoryCount + j]
						: maxSize;
			}
		}

		// The layer's X axis must be a ChartNumericAxis.
		xMax = (float) ((ChartNumericAxis) layer.getAxisX())
				.getMax();
		xMin = (float) ((ChartNumericAxis) layer.getAxisX())
				.getMin();
		tickPace = ((ChartNumericAxis) layer.getAxisX())
				.getTickPace(); // 获得x轴记号间距
		// 将每个值换算为坐标，并计算每项圆的直径。
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				// Each raw value goes through the layer's availableValueX/availableValue and is
				// then multiplied by the unit.
				scaledPoints[i * categoryCount + j][0] = xUnit
						* layer.availableValueX(points[i
								* categoryCount + j][0]);
				scaledPoints[i * categoryCount + j][1] = yUnit
						* layer.availableValue(points[i
								* categoryCount + j][1]);
				// A maxSize of 0 becomes 1 to avoid dividing by zero; every size is then at most
				// 0, so every diameter falls to the 6-pixel floor.
				if (maxSize == 0.0f)
				{
					maxSize = 1.0f;
				}
				// The largest size spans one x tick in pixels. For example, size 5, max 10,
				// tickPace 2 and xUnit 30 give 0.5*2*30 = 30 px.
				diameters[i * categoryCount + j] = (float) (sizes[i
						* categoryCount + j]
						/ maxSize * tickPace * xUnit);
				// 圆的直径小于6，则圆的直径为6
				if (diameters[i * categoryCount + j] < 6.0f)
				{
					diameters[i * categoryCount + j] = 6.0f;
				}
			}
		}
	}



	/**
	 	为每个点生成圆形。
	 */
	@Override
	public void locate() 
	{
	// Resetting first keeps repeated locate calls from piling duplicate circles into the series
	// paths.
	for (int i = 0; i < seriesCount; i++)
	{
		for (int j = 0; j < categoryCount; j++)
		{
			((GeneralPath) itemShapes[i][j]).reset();
		}
		((GeneralPath) seriesShapes[i]).reset();
	}
	// The layer writes device positions into transformedPoints in the same flat order as
	// scaledPoints.
	layer.transformPoints(scaledPoints,
			transformedPoints);
	for (int i = 0; i < seriesCount; i++)
	{
		for (int j = 0; j < categoryCount; j++)
		{

			// Items missing x, y or size keep an empty shape and are left out of the series path.
			if ((((Chart3DDataSet) dataset).getX(i, j) == null)
					|| (((Chart3DDataSet) dataset).getY(i, j) == null)
					|| (((Chart3DDataSet) dataset).getZ(i, j) == null))
			{
				continue;
			}
			if (diameters[i * categoryCount + j] < 0)
			{
				continue;
			}

			// The circle is centred on the transformed point: centre (100,50) with diameter 30
			// gives bounding box (85,35,30,30), swept through a full 360 degrees.
			Arc2D.Double circle;
			// 生成圆形
				circle = new Arc2D.Double(transformedPoints[i
						* categoryCount + j][0]
						- diameters[i * categoryCount + j] / 2f,
						transformedPoints[i * categoryCount + j][1]
								- diameters[i * categoryCount + j]
								/ 2,
						diameters[i * categoryCount + j],
						diameters[i * categoryCount + j], 0, 360, 0);

				// Appending with connect=false keeps each circle a separate subpath of the series
				// shape.
				itemShapes[i][j] = new GeneralPath(circle);
				((GeneralPath) seriesShapes[i]).append(
						itemShapes[i][j], false);
			}
	}
	}



	/**
	 * 为每个系列绘制圆形，需要时绘制轮廓。
	 *
	 * @param g Graphics对象参数
	 */
	@Override
	public void paint(Graphics2D g) 
	{
		// 为每个系列绘制圆.
		for (int i = 0; i < seriesCount; i++)
		{
			drawBubble(g, i);
		}
	}
	



	/**
	 	为给定系列绘制圆泡，每个类别的圆使用其大小值确定直径。
	 * 如果需要，可以添加轮廓
	 * @param g
	 * @param series
	 */
	public void drawBubble(Graphics2D g, int series)
	{
		// Cleared once any item is drawn with the 3D effect, so gradient-filled bubbles get no
		// contour. With a null series pattern nothing is filled, but the contour can still be
		// drawn.
		boolean drawOutline = true;
		if (seriesPattern[series] != null)
		{

			for (int i = 0; i < categoryCount; i++)
			{
				if (objectProperties.isUse3DEffect())
				{

	                Color startColor = new Color(255,255,255);//设置渐变开始颜色
	                Color endColor = Color.black;//设置渐变结束颜色
	                // The gradient runs from white to a colour taken from the series pattern: the
	                // solid colour, the gradient's end colour or the texture background. Any other
	                // pattern type keeps black.
	                if(seriesPattern[series] instanceof chart.graphics.ChartColorPattern)
	                	{
	                	endColor = ((chart.graphics.ChartColorPattern)seriesPattern[series]).getColor();
	                	}else if(seriesPattern[series] instanceof chart.graphics.ChartGradientPattern)
	                	{
	                	endColor = ((chart.graphics.ChartGradientPattern)seriesPattern[series]).getEndColor().getColor();
	                	}else if(seriesPattern[series] instanceof chart.graphics.ChartTexturePattern)
	                	{
	                	endColor =((chart.graphics.ChartTexturePattern)seriesPattern[series]).getBackground().getColor();
	                	}
	                ChartColorPattern startCp = new ChartColorPattern(startColor); //设置开始渐变色
	                ChartColorPattern endCp = new ChartColorPattern(endColor); //设置结束渐变色
	                Point2D.Float start = new Point2D.Float(0.28f, 0.19f);//设置渐变开始位置
	                Point2D.Float end = new Point2D.Float(0.98f, 0.75f);//设置渐变结束位置
	                ChartGradientPattern gp = new ChartGradientPattern(3, false, startCp, start, endCp, end);
	                // A fresh gradient pattern is built and used for each category's bubble.
	                gp.fill(g, itemShapes[series][i]);//用渐变填充圆形
					drawOutline = false;
				} else
				{
					seriesPattern[series].fill(g, itemShapes[series][i]);
				}
			}
		}
		if (objectProperties.isContour() && drawOutline)
		{
			// The contour is stroked once over the whole series path, after all of its fills.
			contourPen.draw(g, seriesShapes[series]);
		}
	}

	



	/**
	 * 此图没有静态提示位置。
	 * 
	 * @return null
	 */
	@Override
	float[][] getStaticHintLocation() 
	{
		return null;
	}
	

	

	/**
	 * 获取属于系列的图形数据项。
	 * 
	 * @return 序列的图形数据项
	 */
	@Override
	public Shape getShapeBySeries(int series) 
	{
		return seriesShapes[series];
	}
	

	

	/**
	 * 获取属于系列和索引的图形数据项。
	 * 
	 * @return 索引和序列的图形数据项
	 */
	@Override
	public Shape getShapeByItem(int series, int index) 
	{
		return itemShapes[series][index];
	}
	

	/**
	 * 获取所有图形数据项。
	 * 
	 * @return 图形数据项（i、j值）
	 */
	@Override
	public Shape[][] getItemShapes() 
	{
		return itemShapes;
	}
	

	

	/**
	 * 查找包含给定坐标的数据项，并记录其系列和类别索引。
	 * 
	 * @return 该数据项的提示文本，未找到时为null
	 * @param x 鼠标的x坐标
	 * @param y 鼠标的y坐标
	 */
	@Override
	public String[] search(int x, int y) 
	{
		// Cleared first, so a miss leaves drilldown null.
		drilldown = null;
		// Scans backward because later series and categories are painted on top, so the topmost
		// overlapping bubble wins.
		for (int i = seriesCount - 1; i >= 0; i--)
		{
			for (int j = categoryCount - 1; j >= 0; j--)
			{
				if (itemShapes[i][j].contains(x, y))
			{
				drilldown = new int[2];
				drilldown[0] = i;
				drilldown[1] = j;
				// Returns the stored hint array itself; a caller that edits it changes what later
				// searches return.
				return hintLabels[i][j];
			}
			}
		}
		return null;
	}
	

	

	/**
	 * 始终返回false。

	 */
	public boolean contains(int x, int y)
	{
		return false;
	}
	
	/**
	 *
	 * 获取属于鼠标位置的系列
	 * 
	 * @return 鼠标点的系列索引，未找到时为-1
	 * @param x 鼠标的x坐标
	 * @param y 鼠标的y坐标
	 */
	@Override
	public int searchSeries(int x, int y) 
	{
		// Scans forward, so where series overlap the lowest index wins, unlike search; empty paths
		// never match.
		for (int i = 0; i < seriesShapes.length; i++)
		{
			if (seriesShapes[i].contains(x, y))
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 生成包含类别和系列名称的提示文本。
	 * @param linesNumber
	 * @param series
	 * @param category
	 * @param value x值
	 * @return
	 */
	public String[] hintLabelShowCategoryAndSeries(int linesNumber,int series,int category,Number value)
	{
		StringBuffer buf = new StringBuffer();
		String[] hintLabels = new String[linesNumber];
		buf.append(paper.model.getCategoryNmae() + ": ");
		buf.append(dataset
				.getFormatedHintCategoryValue(
						paper.model
								.getCategoryName(
										category),category));
		hintLabels[0] = new String(buf.toString());// 类别值
		buf.setLength(0);
		// 获取SeriesHintValue
		if (paper.model.getSeriesN() != null)
		{
			// The series index wraps by the number of series names; with 3 names, series 4 uses
			// name 1.
			buf.append(paper.model.getSeriesN() + ": ");
			buf.append(dataset.getFormatedHintSeriesValue(paper.model.getSeriesName(series%paper.model.getSeriesNames().size()), series%paper.model.getSeriesNames().size()));
			hintLabels[1] = new String(buf.toString());// 系列值
			buf.setLength(0);
		} else
		{
			hintLabels[1] = "";
			buf.setLength(0);
		}
		if (value != null)
		{
			points[series * categoryCount + category][0] = value.floatValue();
			buf.append("X: ");
			buf.append(dataset.getFormatedHintValue(value));
			hintLabels[2] = buf.toString();
			buf.setLength(0);
		}
		value = ((Chart3DDataSet) dataset).getY(series, category);

		if (value != null)
		{
			points[series * categoryCount + category][1] = value.floatValue();
			buf.append("Y: ");
			buf.append(dataset.getFormatedHintValue(value));
			hintLabels[3] = buf.toString();
			buf.setLength(0);
		}
		
		value = ((Chart3DDataSet) dataset).getZ(series, category);
		if (value != null)
		{
			sizes[series * categoryCount + category] = value.floatValue();
			buf.append("R: ");
			buf.append(dataset.getFormatedHintValue(value));
			hintLabels[4] = buf.toString();
			buf.setLength(0);
		}
		
		return hintLabels;
	}
}
