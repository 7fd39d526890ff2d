/*
 * Top-level chart component that turns a data set model and platform properties into a laid-out,
 * paintable chart. init must run first: it counts the fill-pattern slots the data sets need,
 * builds and splits the pattern array, derives per-axis value ranges into the render info, decides
 * whether category scrolling applies, and finds and inits its paper, legend and title children.
 * locate then takes the border gap and title space out of its bounds and places the scroll strip,
 * the coordinate paper, the legend and finally the titles around the paper. Scroll state is held
 * twice, as category indices (scrollStart/scrollEnd) and as fractions of the category count
 * (scrollbarInfo), and setScrollbarInfo keeps the two in step.
 */
package chart;

import chart.axis.ChartNumericAxis;
import chart.chart2d.Chart2DPaper;
import chart.chart2d.Chart2DSimplePaper;
import chart.chart3d.Chart3DPaper;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartLineStyle;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartPlatformProperties;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ChartPlatform extends ChartComponent
{
  /**
   * Source of the data sets and category counts; init dereferences it, so it must be set before
   * init.
   */
  private ChartDataSetModel dataSetModel;
  private ChartPlatformProperties properties;
  private boolean antiAliasing;
  /**
   * One entry per pattern slot, length patternCount; filled by setPatterns and then partly
   * replaced by bound patterns in splitPattern.
   */
  private ChartFillPattern[] patterns;

  /**
   * One list per data set, in data set order, holding that set's slice of patterns; rebuilt on
   * every splitPattern call.
   */
  private List       fillPatternLists;
  /**
   * Filled only by getChartFillPatternForSurface(Chart3DPaper); the int overload reads it and
   * needs that call first.
   */
  private ChartFillPattern[] surfacePatterns;
  /**
   * Total number of pattern slots, summed in init with the same per-type rules splitPattern uses
   * to advance its index.
   */
  private int patternCount;

  private List dataSets;
  private ChartCoordinatePaper coordinatePaper;
  private ChartLegend legend;
  private boolean legendRelocated;
  private boolean showLegend;
  private boolean autoLayoutLegend = true;
  private boolean autoLayoutPaper = true;
  /**
   * Margin kept around the coordinate paper on each side when no legend is shown.
   */
  public static final int gap = 10;
  /**
   * Border gap used by locate when the background border style is 0.
   */
  public static final int GAP = 0;
  private ChartDefinition definition;

  private ChartRenderInfo renderInfo;
  /**
   * Area left for the paper after the border gap and top titles are removed; null until the first
   * locate.
   */
  private Rectangle graphRect = null;
  private List titleLabels;
  
  //for scroll chart
  private int res = 0;
  /**
   * Extra Chart2DSimplePaper created by setupScrollPaper and appended to the children; stays null
   * when the chart does not scroll.
   */
  private ChartCoordinatePaper scrollPaper = null;
  private boolean scrollChart = false;
  /**
   * Range of category indices currently shown; showScrollLabelCount is end minus start, and the
   * defaults show ten categories.
   */
  private int scrollStart = 0;
  private int scrollEnd = 10;
  /**
   * Set to false by computeLayerInfo whenever a layer holds a set that forbids it; nothing in this
   * class sets it back to true.
   */
  private boolean benchScrollbarUsable = true;
  /**
   * Two fractions of the category count, start and end of the visible window, e.g. {0, 0.2}.
   */
  private float[] scrollbarInfo = null;
  

  /**
   * Leaves definition, model and properties null; init, locate and paint dereference all three, so
   * the setters must be called before them.
   */
  public ChartPlatform()
  {
    definition = null; this.dataSetModel = null; this.properties =null;
  }

  public ChartPlatform(ChartDefinition definition, ChartDataSetModel dataSetModel,
    ChartPlatformProperties properties)
  {
     this.definition = definition;
     this.dataSetModel = dataSetModel;
     this.properties = properties;
  }

  @Override
  public void init()
  {
    //own calculation
    patternCount = 0;
    // The list read here is shared by splitPattern, setBindedLineStyleList and computeRenderInfo.
    dataSets = dataSetModel.getChartDataSets();
    ChartDataSet dataSet = null;
    
    // Example: with one-group bar off, a set of primary type 4 with 5 categories and a
    // default-type set with 3 series give patternCount 8. With one-group bar on and X/Z not
    // turned, every set adds its category count whatever its type.
    for (int i = 0; i<dataSets.size(); i++)
    {
    	int chartType;
    	dataSet = (ChartDataSet) dataSets.get(i);
    	int curPrimType;
    	chartType = dataSet.getChartDataSetInfo().getChartType();
        curPrimType =ChartTypeInfo.getPrimType(chartType);
        if(dataSetModel.isOneGroupForBar() && !dataSetModel.isTurnedXZ())
        	patternCount +=dataSet.getCategorySize();
        else
        {
	        switch (curPrimType)
	        {
	            case 4:
	            	patternCount +=dataSet.getCategorySize();
	            	break;
	            // Type 10 adds no slots; splitPattern also skips it, so both walks advance in
	            // step.
	            case 10:
	          	break;
	            case 11:
	            	patternCount +=dataSet.getCategorySize();
	            	break;
	            default:
	            	patternCount +=dataSet.getSeriesSize();
	            	break;
	        }
	    }
    }
    
    // Order matters: setPatterns needs patternCount, splitPattern needs dataSets, and
    // updateScrollFlag reads the renderInfo built by computeRenderInfo.
    applyProperties();
    computeRenderInfo();

    updateScrollFlag();

    titleLabels = new ArrayList();
    // Walks from the original last index down to 0; the scroll paper that setupScrollPaper appends
    // lands past the start index, so this loop neither revisits nor re-inits it. With several
    // children of one kind, the one nearest index 0 ends up in the field.
    for (int i = children.size()-1; i>=0; i--)
    {
      ChartComponent child = (ChartComponent) children.get(i);
      if (child instanceof ChartCoordinatePaper)
      {
        coordinatePaper = (ChartCoordinatePaper) child;
        //created the paper for scroll chart
        setupScrollPaper(coordinatePaper);
      }
      else if (child instanceof ChartLegend)
      {
        legend = (ChartLegend) child;
      }
      else if (child instanceof ChartLabel)
      {
        titleLabels.add(child);
        ((ChartLabel)child).setTitle(true);
      }
      child.init();
    }
    // Runs after the child loop because it dereferences coordinatePaper.
    setBindedLineStyleList();
  }
  
  /**
   * Creates the scroll strip only when the scroll flag is on, the paper's X axis is marked
   * scrollable and the paper is a Chart2DPaper; it copies the graph properties of the main paper,
   * inits and adds itself as a child.
   */
  void setupScrollPaper(ChartCoordinatePaper coordinatePaper)
  {
  	if(isScrollChart() && coordinatePaper.getProperties().getAxisXProperties().getScrollableChart())
  	{
  		if(coordinatePaper instanceof Chart2DPaper) //for Chart2DPaper
  		{
  			ChartCoordinatePaperProperties properties = new ChartCoordinatePaperProperties();
  			scrollPaper = new Chart2DSimplePaper(this, this.coordinatePaper, properties);
  			((Chart2DSimplePaper)scrollPaper).dupGraphProperties(coordinatePaper.getProperties());
  			scrollPaper.init();
  			children.add(scrollPaper);
  			int scrollVisibleValue= coordinatePaper.getProperties().getAxisXProperties().getScrollableVisibleValue();
  			
  			// An existing scrollbarInfo is kept, so the window survives a second init.
  			if(getScrollbarInfo()==null)
  			{
  				// Example: visible value 4 with 20 categories sets scrollEnd 4 and fractions {0,
  				// 0.2}; setScrollbarInfo then turns the fractions back into scrollStart/scrollEnd.
  				// A non-positive value keeps the current scrollEnd (10 by default), and a value
  				// above the category count shows everything, {0, 1}.
  				if(scrollVisibleValue<=dataSetModel.getCategoryCount() && scrollVisibleValue>0)
  				{
  					scrollEnd = scrollVisibleValue;
  					float startPos = 0;
  					float endPos = (float)scrollEnd/dataSetModel.getCategoryCount();
  					setScrollbarInfo(new float[]{startPos, endPos});
  				}
  				else if(scrollVisibleValue<=0)
  					setScrollbarInfo(new float[]{0, (float)scrollEnd/dataSetModel.getCategoryCount()});
  				else if(scrollVisibleValue > dataSetModel.getCategoryCount())
  					setScrollbarInfo(new float[]{0, 1});
  			}
  		}
  	}
  }

  // only ever switches the scroll flag on or off in the listed cases, otherwise keeps its value
  void updateScrollFlag()
  {
  	// Primary coordinate types 1 and 2 turn scrolling on when there is at least one category, and
  	// type 6 turns it off; isPrim records whether the primary type is 2.
  	int primType = -1;
  	boolean isPrim = false;
  	if (renderInfo.primLayer != null)
    {
    	primType = renderInfo.primLayer.getCoordinateType();
    	switch(primType)
    	{
    		case 1:
    		case 2:
    		{
    			if(dataSetModel.getCategoryCount()>=1)
					scrollChart = true;
    			if(primType==2)
    				isPrim = true;
    			break;
    		}
    		case 6:
    		{
    			scrollChart = false;
    			break;
    		}
    	}
    	// The secondary layer must agree with the primary: primary 2 with secondary 1 switches
    	// scrolling off, primary 1 with secondary 2 also switches it off, and 2 with 2 keeps it
    	// on.
    	if(scrollChart && renderInfo.secLayer!=null)
    	{
    		int secChartType = renderInfo.secLayer.getCoordinateType();
    		
    		if(isPrim && secChartType !=2)
    			scrollChart = false;
    		if(!isPrim && secChartType==2)
    			scrollChart = false;
    	}
    }
    else if (renderInfo.secLayer != null)
    {
  		switch(renderInfo.secLayer.getCoordinateType())
    	{
    		case 1:
    		case 2:
    		{
    				if(dataSetModel.getCategoryCount()>=1)
    					scrollChart = true;
    			break;
    		}
    		case 6:
    		{
    			scrollChart = false;
    			break;
    		}
    	}
    }
  }
  
  /**
   * Cycles the configured patterns over patternCount slots, e.g. 3 configured and 5 slots give
   * indices 0,1,2,0,1; with none configured, the default colors are cycled instead. An empty
   * configured array leaves every slot null.
   */
  public void setPatterns()
  {
  	ChartFillPattern[] fillPatterns = properties.getPatterns();
  	patterns = new ChartFillPattern[patternCount];
  	if (fillPatterns != null)
    {
      if (fillPatterns.length > 0)
        for (int i = 0; i<patternCount; i++)
          patterns[i] = fillPatterns[i%fillPatterns.length];
    }
    else
      for (int i = 0; i<patternCount; i++)
        patterns[i] = new ChartColorPattern(new Color(
          ChartPropertyValues.DEFAULTCOLORS[i%ChartPropertyValues.COLORLENGTH]));
    // Writes the expanded array back into the properties, so a later init cycles this array rather
    // than the one first configured.
    properties.setPatterns(patterns);
  }
  //set mapping pens according map(category value , pen)
  public void setBindedLineStyleList()
  {
    ChartDataSet dataSet = null;
    int i = 0;
    int seriesNumber = 0;
    int primType;
    ChartLineStyle bindedPen;
    for (int dataSetNum = 0;dataSetNum<dataSets.size();dataSetNum++)
    {
      List bindedLineStyleList = new ArrayList();
      dataSet = (ChartDataSet)dataSets.get(dataSetNum);
      List seriesLabels = dataSet.getLegendSeriesLabels();
      primType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
      
      if(!dataSetModel.isOneGroupForBar() || dataSetModel.isTurnedXZ())
      {
      	switch(primType)
      	{
      		case 2:
      		{
      			// The map lives on the paper's graph properties and is created there on first use.
      			Map hash = coordinatePaper.getProperties().getGraphProperties().getBindedLineStyle();
      			if(hash == null)
      			{
      				hash = new Hashtable();
      				coordinatePaper.getProperties().getGraphProperties().setBindedLineStyle(hash);
      			}
      			for (i = 0;i<dataSet.getSeriesSize();i++)
      			{
      				Object key = null;
      				if (seriesLabels != null && seriesLabels.size()>0 && i<seriesLabels.size())
      					key = String.valueOf(seriesLabels.get(i));
      				bindedPen = null;
      				if (key!=null)
      					bindedPen = findBindedLineStyle((String) key);
      				if (bindedPen!=null)
      					hash.put(new Integer(seriesNumber+i), bindedPen);
      			}
      			seriesNumber += dataSet.getSeriesSize();  
      			break;
      		}
      		default:
      			break;
      	}
      }
    }  	
  }
  
  /**
   * Looks the series label up in the platform's bound line styles; null when no map is configured
   * or the label is not bound.
   */
  private ChartLineStyle findBindedLineStyle(String key)
  {
    if (properties.getBindedLineStyles() == null)
      return null;
    return (ChartLineStyle) properties.getBindedLineStyles().get(key);
  }



  /**
   * setPatterns must precede splitPattern, which overwrites slots of the array it builds and reads
   * them.
   */
  private void applyProperties()
  {
    antiAliasing = properties.isAntiAliasing();
    setBackground(properties.getBackground());
    setPatterns();
    splitPattern();
  }

  /**
   * Walks the data sets with the same branch rules as init's count, so patternIndex moves through
   * the slots in step. Slots whose category name or series label has a bound pattern are replaced
   * in patterns itself, and each set's slots are collected into its own list.
   */
  public void splitPattern()
  {
    ChartDataSet dataSet = null;
    int i = 0;
    // kept across data sets
    int labelNum = 0;
    int patternIndex = 0;
    int primType;
    ChartFillPattern bindedPattern;
    fillPatternLists = new ArrayList();
    
    for (int dataSetNum = 0;dataSetNum<dataSets.size();dataSetNum++)
    {
      List bindedPatternList = new ArrayList();
      dataSet = (ChartDataSet)dataSets.get(dataSetNum);
      
      primType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
      
      // One-group bar mode keys bindings by category name for every set, whatever its type.
      if(dataSetModel.isOneGroupForBar() && !dataSetModel.isTurnedXZ())
  		{
  			for(i = 0; i<dataSet.getCategorySize(); i++)
				{
  				Object key = String.valueOf(dataSet.getChartDataSetModel().getCategoryName(i));
  				bindedPattern=null;
  				if(key!=null)
  					bindedPattern = findBindedPattern((String)key);
  				if(bindedPattern!=null)
  					patterns[i+patternIndex]=bindedPattern;
  				bindedPatternList.add(patterns[i+patternIndex]);
				}			
  			patternIndex+=dataSet.getCategorySize();
  		}
      else
      {
      	switch(primType)
      	{
      		case 4:
      		{
      			for(i = 0; i<dataSet.getCategorySize(); i++)
    				{
      				Object key = String.valueOf(dataSet.getChartDataSetModel().getCategoryName(i));
      				bindedPattern=null;
      				if(key!=null)
      					bindedPattern = findBindedPattern((String)key);
      				if(bindedPattern!=null)
      					patterns[i+patternIndex]=bindedPattern;
      				bindedPatternList.add(patterns[patternIndex+i]);
    				}
    				patternIndex+=dataSet.getCategorySize();
    				break;
      		}
      		// Type 10 takes no slots and adds an empty list, so list n still belongs to data set
      		// n.
      		case 10:
      			break;
      		case 11:
      		{
      			for(i = 0; i<dataSet.getCategorySize(); i++)
    				{
      				Object key = String.valueOf(dataSet.getChartDataSetModel().getCategoryName(i));
      				bindedPattern=null;
      				if(key!=null)
      					bindedPattern = findBindedPattern((String)key);
      				if(bindedPattern!=null)
      					patterns[i+patternIndex]=bindedPattern;
      				bindedPatternList.add(patterns[i+patternIndex]);
    				}
    				patternIndex+=dataSet.getCategorySize();
    				break;
      		}
      		default:
      		{
	      		List seriesLabels = dataSet.getLegendSeriesLabels();
	      		for (i = 0;i<dataSet.getSeriesSize();i++)
	      		{
	      			Object key = null;
	      			// Sets with no or too few legend series labels get no key for the missing
	      			// series and keep their default pattern.
	      			if (dataSet.getLegendSeriesLabels()!= null && dataSet.getLegendSeriesLabels().size() >0 && i<seriesLabels.size())
	      				key = String.valueOf(seriesLabels.get(i));
      				bindedPattern=null;
	      			if (key!=null)
	      				bindedPattern = findBindedPattern((String) key);
	      			if (bindedPattern!=null)
	      				patterns[i+patternIndex] = bindedPattern;
	      			bindedPatternList.add(patterns[patternIndex+i]);
	      		}
	      		// For primary type 0 the index is pulled back by labelNum before the series count
	      		// is added; e.g. 5 series and 2 display labels advance patternIndex by 3. labelNum
	      		// is only reassigned when subtype and effect are 0 and a display label index
	      		// exists.
	      		if(primType == 0)
	      		{
	      			int subType = ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType());
	      			int effect = ChartTypeInfo.getEffect(dataSet.getChartDataSetInfo().getChartType());
	      			if(subType == 0 && effect == 0 && ((Chart1DDataSet)dataSet).getDispleyLabelIndex()!=null)
	      				labelNum = ((Chart1DDataSet)dataSet).getDispleyLabelIndex().size();
	      			patternIndex-=labelNum;
	      		}
	      		patternIndex += dataSet.getSeriesSize(); 	
	      		break;
      		}
      	}
      }  		
      // Added for every data set, so getFillPatternByList(n) matches data set n.
      fillPatternLists.add(bindedPatternList);
    }  	
  }
    
  /**
   * Looks the key up in the platform's bound patterns; null when no map is configured or the key
   * is not bound.
   */
  private ChartFillPattern findBindedPattern(String key)
  {
    if (properties.getBindedPatterns() == null)
      return null;
    return (ChartFillPattern) properties.getBindedPatterns().get(key);
  }
    
  @Override
  public synchronized void locate()
  {
    // Without a border the gap is GAP; with one it is the pen width plus
    // ChartEnv.GAP_BETWEEN_COMPNENT, taken off each side.
    int tempGap = properties.getBackground().getBorderStyle()
      == 0
      ? GAP : (int) properties.getBackground().getPen().getPenWidth()+
	ChartEnv.GAP_BETWEEN_COMPNENT;
    int width = this.width-2*tempGap;
    int height = this.height-2*tempGap;
    graphRect = new Rectangle(tempGap, tempGap, width, height);

    // Titles run in titleLabels order, the reverse of children order. Top titles (type 1) shrink
    // graphRect; the rectangle returned for side titles is not assigned, so they leave graphRect
    // as it is.
    int size = titleLabels.size();
    for (int i = 0; i<size; i++)
    {
      ChartLabel titleLabel = (ChartLabel) titleLabels.get(i);
      switch (titleLabel.getTitleType())
      {
        case 1:
        	graphRect = this.layoutTopTitle(titleLabel, graphRect);
          break;
        case 0:
        	graphRect = this.locateLabel(titleLabel, graphRect);
          break;
        default:
        	this.layoutSideTitle(titleLabel, graphRect);
          break;
      }
    }

    // The scroll strip is placed from graphRect after the top titles have been removed from it.
    if(scrollPaper != null)
    {
    	Rectangle scrollRect = this.computeScrollRect();
    	this.applyBounds(scrollPaper, scrollRect);
    }
    
    // The paper must be placed before the legend and titles, which are positioned from its bounds
    // and graph area; coordinatePaper must be non-null here.
    Rectangle coordinatePaperRect = this.computePaperRect(graphRect);
    
    this.applyBounds(coordinatePaper, coordinatePaperRect);
    this.layoutLegend(legend);
    this.positionTitles(coordinatePaper.getGraphArea());
  }

  /**
   * Takes the X axis display-area percent as a share of graphRect. Example: 20 percent with
   * graphRect height 300 gives a full-width strip 60 high at the bottom (y + 240); in bench mode
   * it is instead full height and 20 percent of the width at the left edge.
   */
  Rectangle computeScrollRect()
  {
  	Rectangle scrollRect= new Rectangle();
  	Rectangle tGraphRect = (Rectangle)graphRect.clone();
  	boolean isBench = ((Chart2DSimplePaper)scrollPaper).isBench();
  	float scrollScale = coordinatePaper.getProperties().getAxisXProperties().getDisplayAreaPercent()/100f;
  	int scrollHeight;
  	int scrollWidth;
  	
  	int scrollRectx=graphRect.x;
  	int scrollRecty;
  	if(!isBench)
  	{
  		scrollHeight = (int)(tGraphRect.height *scrollScale);
  		scrollWidth = tGraphRect.width;
  		scrollRecty=  tGraphRect.y+tGraphRect.height-scrollHeight;
  	}
  	else
  	{
  		scrollHeight = tGraphRect.height;
  		scrollWidth = (int)(tGraphRect.width *scrollScale);
  		scrollRecty= tGraphRect.y;
  	}
  	
  	scrollRect.x = scrollRectx;
  	scrollRect.y = scrollRecty;
  	scrollRect.width = scrollWidth;
  	scrollRect.height = scrollHeight;
  	
  	return scrollRect;
  }

  /**
   * Shrinks by 3 on each side only when both sizes exceed 6; otherwise curRect is left unchanged.
   */
  private void insetRect(Rectangle curRect, int x,int y, int width,int height)
  {
  	int margin = 3;
  	if(width > margin*2 && height > margin*2)
  	{
  		curRect.x=x+margin; 
  		curRect.y=y+margin;
  		curRect.width=width-margin*2;
  		curRect.height=height-margin*2;
  	}
  }
  
  /**
   * Example: main height 100 gives a full-width rectangle 20 high starting at main.y + 60, i.e. 80
   * percent down less the 20 margin.
   */
  private Rectangle computeSubRect(Rectangle main, Rectangle mainPaperRect)
  {
  	Rectangle subPaperRect = new Rectangle();
  	
  	//locate to bottom of main paper
  	int subPaperYMargin = 20;
  	subPaperRect.x=main.x;
  	subPaperRect.y=main.y+(int)(main.height*0.8)-subPaperYMargin;
  	
  	subPaperRect.width=main.width;
  	subPaperRect.height=(int)(main.height*0.2);
  	return subPaperRect;
  }

  /**
   * Bounds given to the paper are kept if any of x, y, width or height is positive; otherwise the
   * paper is sized and centred within graphRect.
   */
  private Rectangle computePaperRect(Rectangle graphRect)
  {
    Rectangle coordinatePaperRect = new Rectangle();
    if (coordinatePaper.x <= 0 && coordinatePaper.y <= 0 &&
      coordinatePaper.height <= 0 &&
      coordinatePaper.width <= 0) {
      // no bounds given for the paper, so lay it out around the legend
      if (legend != null && this.properties.isShowLegend()) {
        switch (legend.getPreferredPlacement())
        {
          case 1:
          case 3:
            // Placements 1 and 3 keep 15/16 of the width and 12/16 of the height; all others keep
            // 12/16 of the width and 15/16 of the height. Example: graphRect 800x600 with
            // placement 1 gives 750x450, less twice the component gap on each.
            coordinatePaperRect.setSize(
              (int) (graphRect.width*15/16f-2*ChartEnv.GAP_BETWEEN_COMPNENT),
              (int) (graphRect.height*12/16f-2*ChartEnv.GAP_BETWEEN_COMPNENT));
            break;
          case 2:
          case 4:
            coordinatePaperRect.setSize(
              (int) (graphRect.width*12/16f-2*ChartEnv.GAP_BETWEEN_COMPNENT),
              (int) (graphRect.height*15/16f-2*ChartEnv.GAP_BETWEEN_COMPNENT));
            break;
          default:
            coordinatePaperRect.setSize(
              (int) (graphRect.width*12/16f-2*ChartEnv.GAP_BETWEEN_COMPNENT),
              (int) (graphRect.height*15/16f-2*ChartEnv.GAP_BETWEEN_COMPNENT));
            break;
        }
        // These two locals hold the paper size just computed, used to centre it in the remaining
        // part.
        int legendWidth = (int) coordinatePaperRect.getSize().getWidth();
        int legendHeight = (int) coordinatePaperRect.getSize().getHeight();
        switch (legend.getPreferredPlacement())
        {
          case 1:
          {
            // Centred horizontally and within the lower 12/16 of the height, leaving the top
            // quarter free; integer division applies, e.g. 600*4/16 = 150.
            coordinatePaperRect.setLocation(graphRect.x+
              (graphRect.width-legendWidth)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
              graphRect.y+graphRect.height*4/16+
              (graphRect.height*12/16-
              legendHeight)/2+ChartEnv.GAP_BETWEEN_COMPNENT);
            break;
          }
          case 2:
          {
            // Centred vertically and within the left 12/16 of the width, leaving the right quarter
            // free.
            coordinatePaperRect.setLocation(graphRect.x +(graphRect.width*12/16-
              legendWidth)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
              graphRect.y +(graphRect.height-legendHeight)/2+
              ChartEnv.GAP_BETWEEN_COMPNENT);
            break;
          }
          case 3:
          {
            // Centred horizontally and within the top 12/16 of the height, leaving the bottom
            // quarter free.
            coordinatePaperRect.setLocation(graphRect.x +
              (graphRect.width-legendWidth)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
              graphRect.y +(graphRect.height*12/16-
              legendHeight)/2+ChartEnv.GAP_BETWEEN_COMPNENT);
            break;
          }
          case 4:
          {
            // Offset by 4/16 of the width and centred in the rest, leaving the left quarter free.
            coordinatePaperRect.setLocation(graphRect.x+graphRect.width*4/16 +
              (graphRect.width*12/16-
              legendWidth)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
              graphRect.y +(graphRect.height-legendHeight)/2+
              ChartEnv.GAP_BETWEEN_COMPNENT);
            break;
          }
          default:
          {
            coordinatePaperRect.setLocation(graphRect.x+(graphRect.width*12/16 -
              legendWidth)/2+ChartEnv.GAP_BETWEEN_COMPNENT,
              graphRect.y + (graphRect.height-legendHeight)/2+
              ChartEnv.GAP_BETWEEN_COMPNENT);
            break;
          }
        }
      }
      else
      {
        // Example: graphRect (0,0,800,600) with no legend gives (10,10,780,580).
        coordinatePaperRect.setLocation(graphRect.x+gap, graphRect.y+gap);
        coordinatePaperRect.setSize(graphRect.width-2*gap,
          graphRect.height-2*gap);
      }
    }
    else
    { // the paper bounds were given, keep them
      coordinatePaperRect.setRect(coordinatePaper.x, coordinatePaper.y,
        coordinatePaper.width, coordinatePaper.height);
    }
    return coordinatePaperRect;
  }

  /**layout titles
   * */
  private Rectangle layoutTopTitle(ChartLabel topTitle, Rectangle graphRect)
  {
    Rectangle lrc = null;

    if (topTitle.x <= 0 && topTitle.y <= 0)
    {
      Rectangle sizeTitle = ChartRenderTools.calculateTitleAutoPos(graphRect,
        topTitle, 0);

      topTitle.setBounds(sizeTitle);
      topTitle.getProperties().setTextAlignment(1);
      topTitle.locate();
      lrc = ChartRenderTools.cutRectangle(graphRect, sizeTitle,
        0);
    }
    else
    {
      topTitle.locate();
      lrc = graphRect;
    }
    return lrc;
  }
  
  private Rectangle locateLabel(ChartLabel topTitle, Rectangle graphRect)
  {
    topTitle.locate();
    return graphRect;
  }
  /**
   * Auto side titles take only their size here, sitting at the origin until positionTitles moves
   * them; type 4 is measured with position code 1. For other title types, or titles with a
   * position, graphRect itself is returned, or null.
   */
  private Rectangle layoutSideTitle(ChartLabel sideTitle, Rectangle graphRect)
  {
    Rectangle lrc = null;
    if (sideTitle.x <= 0 && sideTitle.y <= 0)
    {
      int sideTitleType = sideTitle.getTitleType();
      Rectangle sizeTitle = null;
      switch(sideTitleType)
      {
        case 2:
          sizeTitle = ChartRenderTools.calculateTitleAutoPos(graphRect, sideTitle,2);
          sideTitle.setBounds(0,0,sizeTitle.width,sizeTitle.height);
          lrc = ChartRenderTools.cutRectangle(graphRect, sizeTitle,2);
          break;
        case 3:
          sizeTitle = ChartRenderTools.calculateTitleAutoPos(graphRect, sideTitle,3);
          sideTitle.setBounds(0,0,sizeTitle.width,sizeTitle.height);
          lrc = ChartRenderTools.cutRectangle(graphRect, sizeTitle,3);
          break;
        case 4:
          sizeTitle = ChartRenderTools.calculateTitleAutoPos(graphRect, sideTitle,1);
          sideTitle.setBounds(0,0,sizeTitle.width,sizeTitle.height);
          lrc = ChartRenderTools.cutRectangle(graphRect, sizeTitle,1);
          break;
      }
    }
    else
    {
      sideTitle.locate();
      lrc = graphRect;
    }
    return lrc;
  }

  /**
   * Moves only auto-placed titles, using the paper's graph area offset by the paper's own
   * position; every title is located again afterwards.
   */
  private void positionTitles(Rectangle coordinatePaperRect) {
    for (int i = 0; i<titleLabels.size(); i++) {
      ChartLabel titleLabel = (ChartLabel) titleLabels.get(i);
      if (titleLabel.x <= 0 && titleLabel.y <= 0) {
        switch (titleLabel.getTitleType()) {
          case 2:
            int topY; 
            // Below the paper, clamped to graphRect's bottom: e.g. paper y 50 and height 400 with
            // a title 30 high and bottom edge 460 gives 480 > 460, so y becomes 430.
            topY= coordinatePaper.height+titleLabel.height+
                coordinatePaper.y > graphRect.y+graphRect.height ? graphRect.y+graphRect.height-titleLabel.height :
                coordinatePaper.y+coordinatePaper.height; 
            titleLabel.setLocation(coordinatePaper.x+coordinatePaperRect.x +
              (coordinatePaperRect.width-titleLabel.width)/2, topY);
            break;
          case 3:
            // Left of the paper, clamped to x 0, centred vertically on the graph area.
            titleLabel.setLocation(coordinatePaper.x-titleLabel.width < 0? 0:coordinatePaper.x-titleLabel.width, coordinatePaper.y +
              coordinatePaperRect.y +
              (coordinatePaperRect.height-titleLabel.height)/2);
            break;
          case 4:
            // Right of the paper, clamped so the title ends at graphRect's right edge.
            int rightX = coordinatePaper.width+titleLabel.width+
                coordinatePaper.x > graphRect.x+graphRect.width ?
                graphRect.x+graphRect.width-titleLabel.width :
                coordinatePaper.x+coordinatePaper.width;
            titleLabel.setLocation(rightX,
              coordinatePaper.y + coordinatePaperRect.y +
              (coordinatePaperRect.height-titleLabel.height)/2);
            break;
          default:
            break;
        }
      }
      titleLabel.locate();
    }
  }

  /**
   * A hidden legend is given zero bounds rather than being located.
   */
  private void layoutLegend(ChartLegend legend) {
    if (legend != null) {
      if (properties.isShowLegend()) {
        legend.locate();
      }
      else{
    	  legend.setBounds(0,0,0,0);
      }
    }
  }

  /**
   * Bounds must be set before locate, which lays out the paper's contents within them.
   */
  private void applyBounds(ChartCoordinatePaper coordinatePaper, Rectangle rect) {
    coordinatePaper.setBounds(rect);
    coordinatePaper.locate();
  }

  @Override
  public synchronized void paint(Graphics2D g)
  {
    Object orig_rendering = null;
    // The background is refreshed from the properties on every paint, so property changes show
    // without a new init.
    this.background = properties.getBackground();
    if (antiAliasing)
    {
      orig_rendering = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    }
    super.paint(g);
    // The previous antialiasing hint is put back only when one was read, so settings of later
    // painting with the same Graphics2D are kept.
    if (orig_rendering != null)
    {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, orig_rendering);
    }
  }
  
  @Override
  protected void paintBorder(Graphics2D g){}

  public boolean getLegendRelocated() {
    return legendRelocated;
  }

  public boolean getShowLegend() {
    return showLegend;
  }
  
  public List getFillPatterns()
  {
    return fillPatternLists;
  }

  public List getFillPatternByList(int n)
  {
    return (List)fillPatternLists.get(n);
  }

  /**
   * Returns a new array copied from the data set's list, so changes to the array do not touch the
   * list.
   */
  public ChartFillPattern[] getFillPatternByArarry(int n)
  {
  	List list = getFillPatternByList(n);  	
  	ChartFillPattern[] tPatterns= new ChartFillPattern[list.size()];
  	for(int i = 0;i<list.size();i++)
  		tPatterns[i]=(ChartFillPattern) list.get(i);
  	return tPatterns;
  }

  public ChartFillPattern[] getFillPatternsForLegend()
  {
    return patterns;
  }
  
  /**
   * Every legend entry gets the first pattern when one-group bar mode is on without X/Z turned and
   * colors do not vary by value, or when any set has primary type 11 and colors do not vary;
   * otherwise entry i gets slot i.
   */
  public ChartFillPattern getFillPatternForLegend(int i) {
	  
	if (dataSetModel.isOneGroupForBar() && !dataSetModel.isTurnedXZ() && coordinatePaper!=null && !coordinatePaper.getProperties().getGraphProperties().isVaryColorbyValues()){
		return patterns[0];
	}
	
	int curPrimType;
	ChartDataSet dataSet = null;
	for (int j = 0; j<dataSets.size(); j++)
	{
		dataSet = (ChartDataSet) dataSets.get(j);
		curPrimType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
		if(curPrimType == 11 && !coordinatePaper.getProperties().getGraphProperties().isVaryColorbyValues()){
			return patterns[0];
		}
	}
		return patterns[i];
}
  
  public void setAutoLayoutPaper(boolean b)
  {
    autoLayoutPaper = b;
  }

  public void setAutoLayoutLegend(boolean b)
  {
    autoLayoutLegend = b;
  }

  public void setProperties(ChartPlatformProperties props)
  {
    this.properties = props;
  }

  public ChartPlatformProperties getProperties()
  {
  	return properties;
  }

  /**
   * Builds "low~high" range labels from the Y1 axis ticks. Example: start 0, pace 10, 3 ticks,
   * flags {true, false} give "-10.0~0.0", "0.0~10.0", "10.0~20.0", "20.0~30.0"; the second flag
   * adds one range at the top.
   */
  public java.util.List getSurfaceLegendLabels()
  {
    java.util.List l = new java.util.ArrayList();
    ChartNumericAxis axis = coordinatePaper.getAxisY1();
    int tickNum = axis.getNumOfTick();
    double pace = axis.getTickPace();
    double start = axis.getLabelStartValue();
    boolean[] bools = axis.surfacePatternIncrea();
    if (bools[0])
    {
      l.add(String.valueOf(start-pace)+"~"+String.valueOf(start));
    }
    if (bools[1])
      tickNum++;
    for (int i = 0; i<tickNum; i++)
    {
      String s1 = String.valueOf(start+i*pace);
      String s2 = String.valueOf(start+(i+1)*pace);
      l.add(s1+"~"+s2);
    }
    return  l;
  }

  public ChartLegend getChartLegend() {
    return this.legend;
  }

  protected void setChartLegend(ChartLegend _legend) {
    this.legend = _legend;
  }

  public ChartCoordinatePaper getChartCoordinatePaper() {
    return this.coordinatePaper;
  }

  protected void setChartCoordinatePaper(ChartCoordinatePaper _paper)
  {
    this.coordinatePaper = _paper;
  }


  public ChartDataSetModel getDataSetModel() {
    return this.dataSetModel;
  }

  public void setDataSetModel(ChartDataSetModel _model) {
    this.dataSetModel = _model;
  }

  /**
   * One pattern per tick plus one per set flag, the same count getSurfaceLegendLabels produces for
   * the same axis; slots beyond the platform patterns get cycled default colors.
   */
  public ChartFillPattern[] getChartFillPatternForSurface(Chart3DPaper surface)
  {
  	ChartNumericAxis axis = surface.getAxisY1();
  	int tickNum = axis.getNumOfTick();
    boolean[] bools = axis.surfacePatternIncrea();
    if (bools[0])
    	tickNum++;
    if (bools[1])
    	tickNum++;
    surfacePatterns =  new ChartFillPattern[tickNum];
    for(int i = 0;i<tickNum;i++) {
    	if(i>patterns.length-1)
    		surfacePatterns[i] = new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i%ChartPropertyValues.COLORLENGTH]));
    	else surfacePatterns[i]=patterns[i];
    }
    // Replaces the platform's stored patterns, so a later setPatterns cycles these surface
    // patterns.
    properties.setPatterns(surfacePatterns);
    return surfacePatterns;
  }

  public ChartFillPattern getChartFillPatternForSurface(int i) {
    return surfacePatterns[i];
  }

  @Override
  public ChartObject getChartObject(int x, int y) {
    // Tests in local coordinates from (0,0), unlike contains, which tests getBounds.
    if (new Rectangle(0, 0, this.getWidth(), this.getHeight()).contains(x, y)) {
      return this;
    }
    return null;
  }

  public boolean contains(int x, int y) {
    return this.getBounds().contains(x, y);
  }

  public ChartDefinition getChartDefinition() {
    return this.definition;
  }

  public void setChartDefinition(ChartDefinition _definition) {
     this.definition = _definition;
  }
  
  /**
   * The definition fills in the layer info first; sets with axis info 0 go to the primary layer, 1
   * to the secondary, and any other value to neither.
   */
  private void computeRenderInfo()
  {
    renderInfo = new ChartRenderInfo();
    getChartDefinition().getCoordinateInfo(renderInfo);

    List primSets = new ArrayList();
    List secSets = new ArrayList();
    ChartDataSet dataSet = null;
    for (int i = 0; i<dataSets.size(); i++)
    {
      dataSet = (ChartDataSet) dataSets.get(i);
      switch(dataSet.getChartDataSetInfo().getAxisInfo())
      {
        case 0:
          primSets.add(dataSet);
          break;
        case 1:
          secSets.add(dataSet);
          break;
      }
    }
    computeLayerInfo(renderInfo, renderInfo.primLayer, primSets);
    // The second call starts from the x range already widened by the first.
    computeLayerInfo(renderInfo, renderInfo.secLayer, secSets);
    
		// True only when exactly one layer exists and all of its sets are line or area types.
		renderInfo.xAxisLineUnit = ((renderInfo.primLayer != null &&
			renderInfo.secLayer == null && renderInfo.primLayer.allLineArea) ||
			(renderInfo.secLayer != null && renderInfo.primLayer == null &&
			renderInfo.secLayer.allLineArea));
		
		renderInfo.setHasLegend(properties.isShowLegend());
  }
  
  /**
   * Widens the shared x range and sets the layer's y range and flags from its sets. When layerInfo
   * is null, renderInfo's x range stays as it was.
   */
  private void computeLayerInfo(ChartRenderInfo renderInfo,
    ChartRenderInfo.ChartLayerRenderInfo layerInfo, List primSets)
  {
  	ChartDataSet dataSet = null;
    double xMin = renderInfo.xMin;
    double xMax = renderInfo.xMax;
    if (layerInfo != null )
    {
			// The y range starts at 0, so it always includes 0: sets spanning 5..20 give 0..20.
			// With no sets, the range is 0..0 and every flag stays true.
			double yMin = 0;
			double yMax = 0;
			boolean allIsIntegerData = true;
			// the layer allows depth while either of these flags is still set
			boolean depthEnable = true;
			boolean benchScrollUsable = true;
			boolean allLineArea = true;
			boolean hasBubble = false;
			boolean hasPercent = false;
			
			for (int i = 0; i<primSets.size(); ++i)
      {
				dataSet = (ChartDataSet) primSets.get(i);
				
				if(allIsIntegerData && !dataSet.isIntegerData())
					allIsIntegerData = false;
				
				int dataSetType = dataSet.getChartDataSetInfo().getChartType();
				int primType = ChartTypeInfo.getPrimType(dataSetType);
				int subType = ChartTypeInfo.getSubType(dataSetType);
				int exType = ChartTypeInfo.getSeriesType(dataSetType);
				
      	switch(primType)
      	{
      		case 0:
      			benchScrollUsable = false;
      			allLineArea = false;
      			break;
      		case 1:
      			depthEnable = false;
      			allLineArea = false;
      			break;
      		case 2:
      		case 3:
      			depthEnable = false;
      			benchScrollUsable = false;
      			break;
      		case 9:
      			depthEnable = false;
      			benchScrollUsable = false;
      			allLineArea = false;
      			hasBubble =true;
      			break;
      		case 11:
      			depthEnable = false;
      			allLineArea = false;
      			break;
        	default:
        	{
        		depthEnable = false;
        		benchScrollUsable = false;
        		allLineArea = false;
        		break;
        	}
      	}
      	switch(subType)
      	{
      		case 256:
      			hasPercent = true;
      			break;
      	}
      	// Series type decides which range is read: 0 and 196608 use getMin/getMax, 65536 and
      	// 131072 read x and y ranges from the 2D or 3D data set cast.
      	switch(exType)
      	{
      		case 0:
      		case 196608:
      		{
      			double min = dataSet.getMin();
      			double max = dataSet.getMax();
      			yMin = yMin < min ? yMin : min;
      			yMax = yMax > max ? yMax : max;
        		break;
      		}
      		case 65536:
      		{
      			double dataXMin = ((Chart2DDataSet)dataSet).getXMin();
      			double dataXMax = ((Chart2DDataSet)dataSet).getXMax();
      			xMin = xMin < dataXMin ? xMin : dataXMin;
      			xMax = xMax > dataXMax ? xMax : dataXMax;
      			double dataYMin = ((Chart2DDataSet)dataSet).getYMin();
      			double dataYMax = ((Chart2DDataSet)dataSet).getYMax();
      			yMin = yMin < dataYMin ? yMin : dataYMin;
      			yMax = yMax > dataYMax ? yMax : dataYMax;
      			break;
      		}
      		case 131072:
      		{
      			double dataXMin = ((Chart3DDataSet)dataSet).getXMin();
      			double dataXMax = ((Chart3DDataSet)dataSet).getXMax();
      			xMin = xMin < dataXMin ? xMin : dataXMin;
      			xMax = xMax > dataXMax ? xMax : dataXMax;
      			double dataYMin = ((Chart3DDataSet)dataSet).getYMin();
      			double dataYMax = ((Chart3DDataSet)dataSet).getYMax();
      			yMin = yMin < dataYMin ? yMin : dataYMin;
      			yMax = yMax > dataYMax ? yMax : dataYMax;
            break;
      		}
      	}
      }
			
      layerInfo.yMin = yMin;
      layerInfo.yMax = yMax;
      layerInfo.allIsIntegerData = allIsIntegerData;
      // Example: a type 0 set alone keeps depthEnable and a type 1 set alone keeps
      // benchScrollUsable, so each gives true; the two together clear both and give false.
      layerInfo.depthEnable = depthEnable || benchScrollUsable;
      layerInfo.allLineArea = allLineArea;
      layerInfo.hasBubble = hasBubble;
      layerInfo.hasPercent = hasPercent;

      if (!benchScrollUsable)
      {
        benchScrollbarUsable = false;
      }
    }
    renderInfo.xMin = renderInfo.xMin < xMin ? renderInfo.xMin : xMin;
    renderInfo.xMax = renderInfo.xMax > xMax ? renderInfo.xMax : xMax;
  }

  public ChartRenderInfo getChartRenderInfo()
  {
    return renderInfo;
  }

  public Rectangle getGraphisRect()
  {
    // Before the first locate this returns the whole component area at the origin.
    if(graphRect==null) return new Rectangle(0,0,width,height);
    else return graphRect;
  }
  
  public boolean isSameRes(int newId)
  {
  	if (res == newId)
  		return true;
  	else return false;
  }
  public void setRes(int newId)
  {
  	res = newId;
  }
  
  /**
   * Not clamped, unlike the start and end getters.
   */
  public int showScrollLabelCount()
  {
  	return scrollEnd - scrollStart;
  }
  public int showScrollLabelStart()
  {	
  	return scrollStart<0? 0 : scrollStart;
  }  
  public int showScrollLabelEnd()
  {
  	return scrollEnd > dataSetModel.getCategoryCount()?
  				dataSetModel.getCategoryCount() : scrollEnd;
  }
  /**
   * Converts to the scroll paper's local coordinates; -1 when there is no scroll paper.
   */
  public int getMousePosition(int x,int y)
  {	
  	int position = -1;
  	if(scrollPaper != null)
  	{
  		int scrollRealX = (int)(x - scrollPaper.getBounds().x);
  		int scrollRealY = (int)(y - scrollPaper.getBounds().y);
  		position = ((Chart2DSimplePaper)scrollPaper).getMousePositionInScrollbar(scrollRealX, scrollRealY);
  	}
  	return position;
  }
  public void setScrollPosition(int x,int y)
  {
  	// Rejects a negative start or an end past the category count; it does not check that start is
  	// below end.
  	if(x < 0 || y>dataSetModel.getCategoryCount())return;
  	scrollStart = x;
  	scrollEnd = y;
  	return;
  }
  
  public void setMoveLenght(int x,int y)
  {
  	if(scrollPaper!=null)
  		((Chart2DSimplePaper)scrollPaper).setMoveLength( x, y);
  }
   
  public Chart2DSimplePaper getSimplePaper()
  {
  	return (Chart2DSimplePaper)scrollPaper ;
  }
  
  public boolean canUseBenchScrollbar()
  { return benchScrollbarUsable;	}
  
  /**
   * Non-null fractions are converted at once into category indices through getDatePosition.
   */
  public void setScrollbarInfo(float[] benchNterms)
  {
  	scrollbarInfo = benchNterms;
  	if(scrollbarInfo!=null)
  		setScrollPosition(getDatePosition()[0], getDatePosition()[1]);
  }
  
  public float[] getScrollbarInfo()
  { return scrollbarInfo; }
  
  /**
   * Rounds the fractions to whole categories, nudged by half the gap left by the bar width.
   * Example: bar width 0.6 gives aFix 0.2; with 20 categories and {0.25, 0.5}, start is (int)5.2 =
   * 5 and end (int)10.8 = 10. Needs scrollbarInfo non-null.
   */
  public int[] getDatePosition()
  { 
  	int[] position = new int[2];
  	float aFix = 0;
  	if( scrollPaper!=null)
  	{
  		aFix  = (1-scrollPaper.getProperties().getGraphProperties().getBarWidth())/2;
  	}
  	
  	position[0] = (int)(scrollbarInfo[0]*dataSetModel.getCategoryCount()+aFix);
  	position[1] = (int)(scrollbarInfo[1]*dataSetModel.getCategoryCount()+(1-aFix));
  	// The end is clamped to the category count and the start to 0; a window under one category is
  	// widened by one at the end, or at the start when the end is already at the count.
  	position[1] = position[1] >= dataSetModel.getCategoryCount()? dataSetModel.getCategoryCount():position[1];
  	position[0] = position[0] < 0? 0 : position[0];
  	if(position[1]-position[0] < 1)
  	{
  		if(position[1]<dataSetModel.getCategoryCount())
  			position[1]++;
  		else if(position[0]>0)
  			position[0] --;
  	}
  	return position;
  }
  
  public boolean isScrollChart()
  {
  	return scrollChart;
  }
  
  public void setScrollEndPosition(int newScrollEnd)
  {
  	// Accepts only ends from 1 to the category count; others are ignored.
  	if(newScrollEnd <1 || newScrollEnd>dataSetModel.getCategoryCount()) return;
  	
  	scrollEnd = newScrollEnd ;
  	return;
  }
}
