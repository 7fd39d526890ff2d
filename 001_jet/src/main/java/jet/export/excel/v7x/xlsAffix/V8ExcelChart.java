package jet.export.excel.v7x.xlsAffix;

import chart.ChartPropertyValues;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataFilter;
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
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSTemplatible;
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
import jet.report.xls.CylinderInfo;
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
import jet.report.xls.XAxisInfo;
import jet.report.xls.YAxisInfo;
import jet.util.Propertiable;
import jet.util.PropertySetable;

class V8ExcelChart
    implements ExcelChart
{
  private GlobalWorksheet worksheet;
  private String encoding;

  private int chartWidth;
  private int chartHeight;
  private double pageHeightPt;
  private double pageWidthPt;
  private double areaScale;
  private double sqrtScale;
  private double seriesScale;

  private boolean hasError;

  private ChartInfo chartInfo;

  private Image errorImage;

  private DSChartPlatform platform;

  private ExcelCache excelCache;

  private ChartTempInfo tempInfo;

  public V8ExcelChart(GlobalWorksheet worksheet, String encoding, ExcelCache excelCache)
  {
    this.worksheet = worksheet;
    this.encoding = encoding;
    this.excelCache = excelCache;
  }

  @Override
  public ChartInfo getChartInfo()
  {
    resetPlatform();
    return chartInfo;
  }

  @Override
  public Image getErrorImage()
  {
    resetPlatform();
    return errorImage;
  }

  @Override
  public boolean isError()
  {
    resetPlatform();
    return hasError;
  }

  private void resetPlatform()
  {
    platform = null;
  }

  @Override
  public void createChartInfo(DSChartPlatform platform)
  {
    this.platform = platform;
    initDimensions();
    if ((chartWidth <= 100) || (chartHeight <= 100))
    {
      errorImage = renderFallbackImage();
      return;
    }
    ChartDataSetModel model = this.platform.createChartDataSetModel();
    ChartDataSetInfo[] datasetInfos = model.getDatasetInfos();
    List chartDataSets = model.getChartDataSets();
    int index = -1;
    if (datasetInfos.length == 1) {
      index = 0;
    } else if (datasetInfos.length == 2)
    {
      if ((chartDataSets.get(0) instanceof Chart1DDataSet) && ((chartDataSets.get(1) instanceof Chart1DDataSet)))
      {
        if (((Chart1DDataSet)chartDataSets.get(0)).getSeriesSize() == 0)
          index = 1;
        else if (((Chart1DDataSet)chartDataSets.get(1)).getSeriesSize() == 0)
          index = 0;
      }
      else if ((chartDataSets.get(0) instanceof Chart2DDataSet) && ((chartDataSets.get(1) instanceof Chart2DDataSet)))
      {
        if (((Chart2DDataSet)chartDataSets.get(0)).getSeriesSize() == 0)
          index = 1;
        else if (((Chart2DDataSet)chartDataSets.get(1)).getSeriesSize() == 0)
          index = 0;
      }
      else if ((chartDataSets.get(0) instanceof Chart3DDataSet) && ((chartDataSets.get(1) instanceof Chart3DDataSet)))
      {
        if (((Chart3DDataSet)chartDataSets.get(0)).getSeriesSize() == 0)
          index = 1;
        else if (((Chart3DDataSet)chartDataSets.get(1)).getSeriesSize() == 0)
          index = 0;
      }
    }

    boolean is3D = ChartTypeInfo.getEffect(datasetInfos[0].getChartType()) == 4096;

    int multi = 1;
    Info3D chartInfo3D = null;
    jet.report.xls.ChartTypeInfo info;
    short catNamesFlag;
    if (index != -1)
    {
      int chartType = datasetInfos[index].getChartType();

      int primType = ChartTypeInfo.getPrimType(chartType);
      int subType = ChartTypeInfo.getSubType(chartType);
      if (primType == 7)
      {
        datasetInfos[0] = new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[0][6]);
        model.init();
        chartDataSets = model.getChartDataSets();
        int curChartType = datasetInfos[0].getChartType();
        primType = ChartTypeInfo.getPrimType(curChartType);
        subType = ChartTypeInfo.getSubType(curChartType);
      }

      if (primType == 4)
        is3D = true;
      if (is3D)
      {
        chartInfo3D = new Info3D();
        if (subType == 512)
          chartInfo3D.setCluster(true);
      }

      info = createChartType(primType, subType, is3D, chartInfo3D);
      catNamesFlag = getCatNameFlag(primType);
    }
    else if (datasetInfos.length == 2)
    {
      int chartType1 = datasetInfos[0].getChartType();
      int chartType2 = datasetInfos[1].getChartType();

      int axisType1 = datasetInfos[0].getAxisInfo();
      int axisType2 = datasetInfos[1].getAxisInfo();

      int primType1 = ChartTypeInfo.getPrimType(chartType1);
      int subType1 = ChartTypeInfo.getSubType(chartType1);

      int primType2 = ChartTypeInfo.getPrimType(chartType2);
      int subType2 = ChartTypeInfo.getSubType(chartType2);

      info = createCombinedType(primType1, primType2, subType1, subType2);

      if (info != null)
      {
        boolean isShowYAxis = false;
        boolean isShowY2 = false;
        if (axisType1 == 0)
          isShowYAxis = true;
        else
          isShowY2 = true;
        if (axisType2 == 0)
          isShowYAxis = true;
        else
          isShowY2 = true;
        info.setIsShowYAxis(isShowYAxis);
        info.setIsShowY2(isShowY2);
      }
      catNamesFlag = getCategoryNameFlag(primType1, primType2, subType1, subType2);
    }
    else {
      errorImage = renderFallbackImage();
      return;
    }

    if (info == null)
    {
      errorImage = renderFallbackImage();
      return;
    }

    Vector templates = this.platform.getChildren();

    // flat column and bar charts drawn with the cylinder bar style become cylinder charts
    if ((!info.getIs3D()) && (((info instanceof ColumnInfo) && (!(info instanceof Bar_LineInfo))) || (info instanceof BarInfo)))
    {
      for (int i = 0; i < templates.size(); i++)
      {
        JRObjectResult rs = (JRObjectResult)templates.get(i);
        if ((rs.getObjectType() == 74) || (rs.getObjectType() == 72))
        {
          Propertiable p = rs.getPropertyByName("BarStyle");
          if (p != null)
          {
            int barStyle = ((Number)p.getObject()).intValue();
            if (barStyle == 1)
            {
              short dataLabel = info.getDataLabel();
              short objStyle = info.getStyle();

              int cylinderStyle = 0;
              if (info instanceof ColumnInfo)
                switch (objStyle)
                {
                case 0:
                case 2:
                  cylinderStyle = objStyle;
                  break;
                default:
                  cylinderStyle = 6;
                }
              else
                switch (objStyle)
                {
                case 1:
                case 3:
                  cylinderStyle = objStyle;
                  break;
                default:
                  cylinderStyle = 7;
                }

              info = new CylinderInfo(dataLabel, (short)cylinderStyle);
            }

          }

        }

      }

    }

    String[] categorys = model.getFilteredCategoryNames();
    if ((categorys == null) || (categorys[0].trim().length() == 0))
    {
      List categoryNames = model.getCategoryNames();
      categorys = new String[categoryNames.size()];
      for (int i = 0; i < categorys.length; i++)
        categorys[i] = categoryNames.get(i).toString();
    }
    info.setCatName(categorys);

    Hashtable seriesDisplayMap = null;

    short[] labelPositions = { 0 };
    for (int i = 0; i < templates.size(); i++)
    {
      boolean isBreak = false;
      JRObjectResult rs = (JRObjectResult)templates.get(i);
      switch (rs.getObjectType())
      {
      case 74:
      case 72:
      case 75:
        String position = rs.getPropertyByName("ValueLabelPositionList").getObject().toString();
        if ((position != null) && (!position.equals("")))
        {
          labelPositions = parseLabelPositions(position);
          isBreak = true;
        }

        Boolean isY1Percent = (Boolean)rs.getPropertyByName("ShowAxisY").getObject();
        if (isY1Percent.booleanValue())
        {
          Propertiable prop = rs.getPropertyByName("AxisYShowPercent");
          if (prop != null)
            tempInfo.setY1Percent(((Boolean)prop.getObject()).booleanValue());
        }

        Boolean isY2Percent = (Boolean)rs.getPropertyByName("ShowAxisY2").getObject();
        if (isY2Percent.booleanValue())
        {
          Propertiable prop = rs.getPropertyByName("AxisY2ShowPercent");
          if (prop != null)
            tempInfo.setY2Percent(((Boolean)prop.getObject()).booleanValue());
        }

        Propertiable property = rs.getPropertyByName("ValueLabelType");
        if (property != null)
        {
          int displayType = ((Number)property.getObject()).intValue();

          short firstTypeLabel = labelPositions[0];
          short secondTypeLabel = labelPositions.length > 1 ? labelPositions[1] : (short)0;
          if (displayType == 2)
          {
            if (firstTypeLabel != 0)
              firstTypeLabel = 2;
            if (secondTypeLabel != 0)
              secondTypeLabel = 2;
          }
          tempInfo.setFirstTypeLabel(firstTypeLabel);
          tempInfo.setSecondTypeLabel(secondTypeLabel);
        }
        if (info.getChartType() == 1)
        {
          PieInformation pieInfo = (PieInformation)info;
          if (pieInfo.isDoughnut())
          {
            Propertiable prop = rs.getPropertyByName("PieDoughnutPercent");
            if (prop != null)
            {
              short percent = ((Number)prop.getObject()).shortValue();
              if ((percent >= 10) && (percent <= 90))
              {
                pieInfo.setInfo3D(null);
                pieInfo.setIs3D(false);
                pieInfo.setPcDonut(percent);
              }
            }
          }
        }
      }

      if (isBreak)
        break;
    }
    if ((tempInfo.isY1Percent()) || (tempInfo.isY2Percent()))
    {
      boolean success = true;
      boolean isY1Label = false; boolean isY2Label = false;
      if ((tempInfo.isY1Percent()) && (tempInfo.getFirstTypeLabel() == 2))
        isY1Label = true;
      if ((tempInfo.isY2Percent()) && (tempInfo.getSecondTypeLabel() == 2))
        isY2Label = true;
      if ((tempInfo.isY1Percent()) && (tempInfo.getFirstTypeLabel() == 1))
      {
        success = false;
      }
      if ((success) && 
        (tempInfo.isY2Percent()) && (tempInfo.getSecondTypeLabel() == 1))
      {
        success = false;
        isY2Label = true;
      }

      if (!success)
      {
        errorImage = renderFallbackImage();
        return;
      }
      info.setIsPercentDataLabel(isY1Label, isY2Label);
    }

    seriesDisplayMap = collectSeries(chartDataSets, datasetInfos, info, model, labelPositions, index);

    ChartAreaInfo chartPlatformArea = createChartArea(this.platform, "Platform", false);
    ChartInfo chartInfo = new ChartInfo(0.0F, 0.0F, 0.0F, 0.0F, info, null, null, null, null, null, null, chartPlatformArea, catNamesFlag, this.worksheet);

    applyFilters(this.platform, chartInfo);

    int seriesCount = info.getSeriesSize();

    AreaFormatInfo[] infoes = null;
    ChartFillPattern[] patterns = null;
    Vector patternList = (Vector)this.platform.getPropertyByName("PatternList").getObject();
    Hashtable pattersMap = new Hashtable();
    Propertiable p = this.platform.getPropertyByName("BindedValues");
    if (p != null)
    {
      Vector bindedValues = (Vector)p.getObject();
      Vector bindedPatterns = (Vector)this.platform.getPropertyByName("BindedPatterns").getObject();
      ChartFillPattern[] bindedChartFillPattern = null;
      if ((bindedPatterns != null) && (bindedPatterns.size() != 0))
        bindedChartFillPattern = JetChartPropertyValues.mapPatterns(bindedPatterns);
      if (bindedValues != null)
      {
        int length = bindedValues.size();
        for (int i = 0; i < length; i++)
          pattersMap.put(bindedValues.get(i), bindedChartFillPattern[i]);
      }
    }
    int paternLength = 0;
    if ((patternList != null) && (patternList.size() != 0))
    {
      patterns = JetChartPropertyValues.mapPatterns(patternList);
      paternLength = patterns.length;
      infoes = new AreaFormatInfo[paternLength];
    }
    for (int i = 0; i < paternLength; i++) {
      applyFillPatterns(infoes, patterns[i], i);
    }
    Object sp = null;
    String[] categoryNames = info.getCatName();
    int valueCount = categoryNames.length;

    boolean chartFormat = false;
    if ((info.getChartType() == 1) || (((info.getChartType() == 2) || (info.getChartType() == 3) || (info.getChartType() == 10)) && (seriesCount == 1)))
    {
      chartFormat = true;
      if (info.getChartType() == 3)
        if (((ColumnInfo)info).getStyle() == 2)
          chartFormat = false;

      if (info.getSeriesSize() == 1)
      {
        if ((this.oneGroup) || (info.getChartType() == 1))
        {
          chartFormat = true;
          chartInfo.setChartFormat((short)1);
        } else {
          chartInfo.setChartFormat((short)0);
          chartFormat = false;
        }
      }
    }

    if (chartFormat)
    {
      if (infoes != null)
      {
        SeriesInfo series = info.getSeries(0);
        String text = series.getText();
        int length = series.getValues().length;
        SeriesPattern[] seriesPatternArray = new SeriesPattern[length];
        boolean isVaryColor = hasVaryColors();
        short displayValueTypes = ((Short)seriesDisplayMap.get(text)).shortValue();
        info.setDataLabel(displayValueTypes);
        for (int j = 0; j < length; j++)
        {
          SeriesPattern seriesPattern = null;
          AreaFormatInfo[] infos;
          Object patObj = pattersMap.get(categoryNames[j]);
          if (patObj != null)
          {
            infos = new AreaFormatInfo[length];
            applyFillPatterns(infos, (ChartFillPattern)patObj, j);
            seriesPattern = new SeriesPattern((short)j, null, infos[j], null, displayValueTypes, (short)0);
          }
          else if (isVaryColor)
          {
            seriesPattern = new SeriesPattern((short)j, null, infoes[(j % infoes.length)], null, displayValueTypes, (short)0);
          }
          else
          {
            seriesPattern = new SeriesPattern((short)j, null, infoes[0], null, displayValueTypes, (short)0);
          }
          seriesPatternArray[j] = seriesPattern;
        }

        series.setSeriesPatterns(seriesPatternArray);
      }
    }
    else if (infoes != null)
    {
      boolean setChartShowValue = true;
      for (int i = 0; i < seriesCount; i++)
      {
        SeriesInfo series = info.getSeries(i);
        String text = series.getText();
        short displayValueTypes = ((Short)seriesDisplayMap.get(text)).shortValue();
        if (displayValueTypes == 0)
          setChartShowValue = false;
        SeriesPattern pattern = null;
        AreaFormatInfo[] infos;
        Object patObj = pattersMap.get(text);
        if (patObj != null)
        {
          infos = new AreaFormatInfo[seriesCount];
          applyFillPatterns(infos, (ChartFillPattern)patObj, i);
          pattern = new SeriesPattern(null, infos[i], null, displayValueTypes, (short)0);
        }
        else {
          pattern = new SeriesPattern(null, infoes[(i % infoes.length)], null, displayValueTypes, (short)0);
        }
        SeriesPattern[] seriesPattern = new SeriesPattern[1];
        seriesPattern[0] = pattern;
        series.setSeriesPatterns(seriesPattern);
      }

      if (setChartShowValue)
        info.setDataLabel((short)1);
    }
    JRObjectResult obj = null;
    for (int i = 0; i < templates.size(); i++)
    {
      JRObjectResult rs = (JRObjectResult)templates.elementAt(i);
      switch (rs.getObjectType())
      {
      case 69:
        applyTitleOrder(rs);
        break;
      case 70:
        Propertiable prop = platform.getPropertyByName("ShowLegend");
        if (((Boolean)prop.getObject()).booleanValue())
          applyLegend(rs, info, chartInfo);
        break;
      case 72:
        if (is3D)
          apply3DChart(info, rs, chartInfo3D, chartInfo);
        else {
          applyPaperAxes(info, rs, chartInfo);
        }
        break;
      case 74:
        applyPaperAxes(info, rs, chartInfo); break;
      case 75:
        apply3DChart(info, rs, chartInfo3D, chartInfo); break;
      }
    }
    for (int i = 0; i < this.titleResults.size(); i++)
    {
      JRObjectResult rs = (JRObjectResult)this.titleResults.get(i);
      applyTitleLabel(rs, info, chartInfo);
    }
    this.titleResults = null;

    if (info.getChartType() == 1)
      for (int i = 0; i < templates.size(); i++)
      {
        boolean isBreak = false;
        JRObjectResult rs = (JRObjectResult)templates.get(i);
        switch (rs.getObjectType())
        {
        case 74:
        case 72:
        case 75:
          int displayType = Integer.parseInt(rs.getPropertyByName("ValueLabelType").getObject().toString());
          switch (displayType)
          {
          case 0:
            ((PieInfo)info).setShowValue(true);
            break;
          case 1:
            ((PieInfo)info).setShowCategoryName(true);
            break;
          case 2:
            ((PieInfo)info).setShowPercent(true);
            break;
          case 3:
            ((PieInfo)info).setShowValue(true);
            ((PieInfo)info).setShowPercent(true);
          }

          isBreak = true;
        }

        if (isBreak)
          break;
      }
    this.chartInfo = chartInfo;
  }

  private void applyMarkers(jet.report.xls.ChartTypeInfo info, LineMarkerInfo defaultMarkerInfo, LineMarkerInfo[] markerInfos)
  {
    int startIndex = 0;
    int chartType = info.getChartType();
    int seriesCount = info.getSeriesSize();
    int markCount = markerInfos == null ? 0 : markerInfos.length;
    int markIdx = 0;
    if (chartType == 15)
    {
      Bar_LineInfo blInfo = (Bar_LineInfo)info;
      blInfo.convert();
      startIndex = blInfo.getFirstAxisSeriesNumber();
      if (!blInfo.needConvert())
        markIdx = startIndex;
    }

    for (int i = startIndex; i < seriesCount; i++)
    {
      LineMarkerInfo undertakeMarker = defaultMarkerInfo;
      if (markCount == 0)
        undertakeMarker = defaultMarkerInfo;
      else {
        if (markIdx < markCount)
          undertakeMarker = markerInfos[markIdx];
        else
          undertakeMarker = markerInfos[(markerInfos.length - 1)];
        if (undertakeMarker.getStyle() == 0)
          undertakeMarker = defaultMarkerInfo;
        else if (defaultMarkerInfo.getBorderColor() != null) {
          undertakeMarker.setBorderColor(defaultMarkerInfo.getBorderColor());
          undertakeMarker.setFillColor(defaultMarkerInfo.getFillColor());
        }
      }
      SeriesInfo seriesInfo = info.getSeries(i);
      SeriesPattern[] sps = seriesInfo.getSeriesPatterns();
      if (sps == null) {
        markIdx++;
      } else {
        for (int j = 0; j < sps.length; j++)
        {
          MarkerFormatInfo mfi = null;
          if (undertakeMarker == null)
          {
            mfi = new MarkerFormatInfo(0, 0, (short)0, (short)0, 5, this.worksheet);
          } else {
            int borderFlag = 0;
            int backFlag = 0;
            int markStyle = 0;
            if (undertakeMarker.getBorderColor() != null)
              borderFlag = undertakeMarker.getBorderColor().getRGB() & 0xFFFFFF;
            else
              borderFlag = sps[j].getSeriesBorder().getLineColor();
            if (undertakeMarker.getFillColor() != null)
            {
              backFlag = undertakeMarker.getFillColor().getRGB() & 0xFFFFFF;
            }
            else if ((undertakeMarker.getStyle() == 5) || (undertakeMarker.getStyle() == 4) || (undertakeMarker.getStyle() == 9))
            {
              markStyle = 16;
              backFlag = 16777215;
            } else {
              backFlag = borderFlag;
            }
            mfi = new MarkerFormatInfo(borderFlag, backFlag, undertakeMarker.getStyle(), (short)markStyle, 5, this.worksheet);
          }

          sps[j].setMarkerInfo(mfi);
        }
        markIdx++;
      }
    }
  }

  private Vector titleResults = new Vector();

  private void applyTitleOrder(JRObjectResult template)
  {
    int titleType = ((Integer)template.getPropertyByName("TitleType").getObject()).intValue();
    switch (titleType)
    {
    case 1:
    case 2:
    case 3:
    case 4:
      this.titleResults.insertElementAt(template, 0);
      break;
    default:
      this.titleResults.add(template);
    }
  }

  private void applyFillPatterns(AreaFormatInfo[] areaFormatInfo, ChartFillPattern fillPattern, int i)
  {
    int forecolor = 0;
    int backcolor = 0;
    if (fillPattern == null) {
      areaFormatInfo[i] = new AreaFormatInfo(0, 0, (short)0, (short)0, this.worksheet);
    } else {
      if ((fillPattern instanceof ChartColorPattern))
      {
        Color color = ((ChartColorPattern)fillPattern).getColor();
        if (color != null)
        {
          forecolor = toRgb(color);
          areaFormatInfo[i] = new AreaFormatInfo(forecolor, 0, (short)1, (short)0, this.worksheet);
        }
        else {
          areaFormatInfo[i] = new AreaFormatInfo(0, 0, (short)0, (short)0, this.worksheet); } 
      }
      else if ((fillPattern instanceof ChartGradientPattern))
      {
        ChartGradientPattern cgp = (ChartGradientPattern)fillPattern;
        int gradientStyle = cgp.getPattern();
        Color color1 = cgp.getStartColor().getColor();
        Color color2 = cgp.getEndColor().getColor();
        if (color1 != null)
          forecolor = toRgb(color1);
        if (color2 != null)
          backcolor = toRgb(color2);
        Point2D.Float start = cgp.getStartPoint();
        Point2D.Float end = cgp.getEndPoint();

        int startX = (int)((1.0D - start.getX()) * 100.0D);
        int startY = (int)((1.0D - start.getY()) * 100.0D);

        int endX = (int)((1.0D - end.getX()) * 100.0D);
        int endY = (int)((1.0D - end.getY()) * 100.0D);

        areaFormatInfo[i] = new AreaFormatInfo();

        applyGradient(areaFormatInfo[i], gradientStyle, forecolor, backcolor, startX, startY, endX, endY);
      }
      else if ((fillPattern instanceof ChartTexturePattern))
      {
        ChartTexturePattern ctp = (ChartTexturePattern)fillPattern;
        int textureStyle = ctp.getPattern();
        Color color1 = ctp.getForeground().getColor();
        Color color2 = ctp.getBackground().getColor();
        if (color1 != null)
          forecolor = toRgb(color1);
        if (color2 != null)
          backcolor = toRgb(color2);
        areaFormatInfo[i] = new AreaFormatInfo();

        applyTexture(areaFormatInfo[i], forecolor, backcolor, textureStyle);
      }
    }
  }

  private boolean hasVaryColors()
  {
    Vector newTpls = this.platform.getChildren();
    boolean isVaryColor = false;
    for (int i = 0; i < newTpls.size(); i++)
    {
      JRObjectResult rs = (JRObjectResult)newTpls.elementAt(i);
      switch (rs.getObjectType())
      {
      case 72:
        Propertiable propObj = rs.getPropertyByName("VaryColorByValues");
        if (propObj != null)
        {
          isVaryColor = ((Boolean)propObj.getObject()).booleanValue();
          return isVaryColor;
        }
      }
    }
    return isVaryColor;
  }

  private Image renderFallbackImage()
  {
    int resoluction = this.platform.getResolution();
    int w = Unit.convertUnitToPixel(this.chartWidth, resoluction);
    int h = Unit.convertUnitToPixel(this.chartHeight, resoluction);
    // a chart with no size gives an image of one pixel
    BufferedImage image = new BufferedImage(Math.max(w, 1), Math.max(h, 1), 1);
    Graphics g = null;
    try {
      g = image.getGraphics();
      Color oldColor = g.getColor();
      g.setColor(Color.white);
      g.setClip(0, 0, w, h);
      g.fillRect(0, 0, w, h);
      g.setColor(oldColor);
      this.platform.paint(g);
    } finally {
      if (g != null) {
        g.dispose();
        g = null;
      }
    }
    this.hasError = true;
    return image;
  }

  private void initDimensions()
  {
    this.chartWidth = getIntProperty(this.platform, "Width");
    this.chartHeight = getIntProperty(this.platform, "Height");
    this.pageHeightPt = (Unit.convertUnitToInch(this.chartHeight) * 72.0D);
    this.pageWidthPt = (Unit.convertUnitToInch(this.chartWidth) * 72.0D);
    this.areaScale = (this.pageHeightPt * this.pageWidthPt / 4000.0D);
    double ratio = this.pageWidthPt / this.pageHeightPt;
    this.sqrtScale = ((int)Math.sqrt(this.areaScale / ratio));
    this.seriesScale = (this.sqrtScale * this.pageWidthPt / this.pageHeightPt);
  }

  private ChartAreaInfo createChartArea(PropertySetable obj, String areaName, boolean threeD)
  {
    String objName = areaName + "Background";
    AreaFormatInfo areaInfo = new AreaFormatInfo();
    LineFormatInfo borderInfo = new LineFormatInfo();

    if (threeD)
    {
      Propertiable p = obj.getPropertyByName("ShowWall");
      boolean showWall = true;
      if (p != null)
        showWall = ((Boolean)obj.getPropertyByName("ShowWall").getObject()).booleanValue();
      if (showWall)
      {
        String nameStr1 = "WallFillPatternType";
        String nameStr2 = "WallFillPatternColor";
        int wallFillPatternType = ((Number)obj.getPropertyByName(nameStr1).getObject()).intValue();
        Color c = (Color)obj.getPropertyByName(nameStr2).getObject();

        if ((wallFillPatternType == 0) || (wallFillPatternType == 4) || (c == null))
        {
          threeD = false;
        }
      } else {
        threeD = false;
      }
    }

    if (threeD)
      applyFill(obj, areaInfo, "WallFill");
    else {
      applyFill(obj, areaInfo, objName + "Fill");
    }
    ChartAreaInfo chartArea = new ChartAreaInfo(borderInfo, areaInfo);

    int boderStyleType = ((Number)obj.getPropertyByName(objName + "BorderStyle").getObject()).intValue();
    switch (boderStyleType)
    {
    case 1:
    case 2:
    case 3:
      chartArea.setBorder((short)4);
    case 4:
      applyLine(obj, borderInfo, objName + "Border");
      chartArea.setBorderFormat(borderInfo);
    }

    return chartArea;
  }

  private void applyFill(PropertySetable obj, AreaFormatInfo areaInfo, String fillName)
  {
    int forecolor = 16777215;
    int backcolor = 0;

    String argStr = fillName + "Pattern";

    String str = argStr + "Type";
    int curPattern = ((Number)obj.getPropertyByName(str).getObject()).intValue();

    switch (curPattern)
    {
    case 0:
      int pattern = 0;
      areaInfo.setPattern((short)pattern);
      break;
    case 1:
      Color color = (Color)obj.getPropertyByName(argStr + "Color").getObject();
      if (color != null)
      {
        forecolor = color.getRGB() & 0xFFFFFF;
      }
      else areaInfo.setPattern((short)0);
      areaInfo.setForeColor(forecolor, this.worksheet);
      break;
    case 2:
      int textureStyle = ((Number)obj.getPropertyByName(argStr + "TextureStyle").getObject()).intValue();
      Color foreColor = (Color)obj.getPropertyByName(argStr + "TextureForeColor").getObject();
      Color backColor = (Color)obj.getPropertyByName(argStr + "TextureBackColor").getObject();
      if (foreColor != null)
      {
        forecolor = foreColor.getRGB() & 0xFFFFFF;
      }
      if (backColor != null)
      {
        backcolor = backColor.getRGB() & 0xFFFFFF;
      }
      applyTexture(areaInfo, forecolor, backcolor, textureStyle);
      break;
    case 3:
      int gradientStyle = ((Number)obj.getPropertyByName(argStr + "GradientStyle").getObject()).intValue();
      int gradientStartX = ((Number)obj.getPropertyByName(argStr + "GradientStartX").getObject()).intValue();
      int gradientStartY = ((Number)obj.getPropertyByName(argStr + "GradientStartY").getObject()).intValue();
      int gradientEndX = ((Number)obj.getPropertyByName(argStr + "GradientEndX").getObject()).intValue();
      int gradientEndY = ((Number)obj.getPropertyByName(argStr + "GradientEndY").getObject()).intValue();
      Color gradientStartColor = (Color)obj.getPropertyByName(argStr + "GradientStartColor").getObject();
      Color gradientEndColor = (Color)obj.getPropertyByName(argStr + "GradientEndColor").getObject();
      if (gradientStartColor != null)
        forecolor = gradientStartColor.getRGB() & 0xFFFFFF;
      if (gradientEndColor != null)
        backcolor = gradientEndColor.getRGB() & 0xFFFFFF;
      applyGradient(areaInfo, gradientStyle, forecolor, backcolor, gradientStartX, gradientStartY, gradientEndX, gradientEndY);
      break;
    case 4:
      curPattern = 0;
      areaInfo.setPattern((short)curPattern);
      break;
    }
  }

  private void applyTexture(AreaFormatInfo areaInfo, int forecolor, int backcolor, int textureStyle)
  {
    int formatTextureType = 3;
    switch (textureStyle)
    {
    case 0:
      formatTextureType = 3;
      break;
    case 1:
      formatTextureType = 44;
      break;
    case 4:
      formatTextureType = 42;
      break;
    case 5:
      formatTextureType = 13;
      break;
    case 7:
      formatTextureType = 4;
      break;
    case 10:
      formatTextureType = 47;
      break;
    case 3:
      formatTextureType = 18;
      break;
    case 2:
      formatTextureType = 19;
      break;
    case 6:
      formatTextureType = 12;
      break;
    case 8:
      formatTextureType = 34;
      break;
    case 11:
      formatTextureType = -1;
      break;
    case 9:
      formatTextureType = 45;
    }

    if (formatTextureType != -1)
      areaInfo.setPatternInfo(new PatternInfo(forecolor, backcolor, formatTextureType, this.worksheet));
    else
      areaInfo.setPattern((short)0);
  }

  private void applyGradient(AreaFormatInfo areaInfo, int gradientStyle, int forecolor, int backcolor, int startX, int startY, int endX, int endY)
  {
    int gradientStyleType = 0;
    int tintAndShade = 0;

    switch (gradientStyle)
    {
    case 0:
      if (startX < endX)
      {
        if (startY < endY)
        {
          gradientStyleType = 3;
          tintAndShade = 100;
        }
        else if (startY == endY)
        {
          gradientStyleType = 1;
          tintAndShade = 100;
        }
        else
        {
          gradientStyleType = 2;
          tintAndShade = 100;
        }
      }
      else if (startX > endX)
      {
        if (startY < endY)
        {
          gradientStyleType = 2;
          tintAndShade = 0;
        }
        else if (startY == endY)
        {
          gradientStyleType = 1;
          tintAndShade = 0;
        }
        else
        {
          gradientStyleType = 3;
          tintAndShade = 0;
        }
      }
      else if (startY < endY)
      {
        gradientStyleType = 0;
        tintAndShade = 0;
      }
      else if (startY > endY)
      {
        gradientStyleType = 0;
        tintAndShade = 100;
      } else {
        gradientStyleType = -1;
      }break;
    case 1:
      if (startX < endX)
      {
        if (startY < endY)
        {
          gradientStyleType = 3;
          tintAndShade = -50;
        }
        else if (startY == endY)
        {
          gradientStyleType = 1;
          tintAndShade = -50;
        }
        else
        {
          gradientStyleType = 2;
          tintAndShade = -50;
        }
      }
      else if (startX > endX)
      {
        if (startY < endY)
        {
          gradientStyleType = 2;
          tintAndShade = 100;
        }
        else if (startY == endY)
        {
          gradientStyleType = 1;
          tintAndShade = 100;
        }
        else
        {
          gradientStyleType = 3;
          tintAndShade = 100;
        }
      }
      else if (startY < endY)
      {
        gradientStyleType = 0;
        tintAndShade = -50;
      }
      else if (startY == endY)
      {
        gradientStyleType = -1;
      }
      else
      {
        gradientStyleType = 0;
        tintAndShade = 100;
      }
      break;
    case 2:
      gradientStyleType = 5;
      tintAndShade = 0;
    }

    if (gradientStyleType != -1)
      areaInfo.setGradientInfo(new GradientInfo(forecolor, backcolor, gradientStyleType, tintAndShade, this.worksheet));
    else
      areaInfo.setForeColor(forecolor, this.worksheet);
  }

  private int toPixels(int twips)
  {
    return Unit.convertUnitToPixel(twips, 1440);
  }

  private short thicknessToWeight(int thickness)
  {
    int pixels = toPixels(thickness);

    return toWeightCategory(pixels);
  }

  private short pointsToWeight(int points)
  {
    return toWeightCategory(points * 20);
  }

  private short toWeightCategory(int value)
  {
    short typeinfo = 1;
    if (value < 20)
    {
      if (value < 10)
      {
        typeinfo = -1;
      }
      else
        typeinfo = 0;
    }
    else {
      if (value > 35)
        return 2;
      typeinfo = 1;
    }
    return typeinfo;
  }

  private void applyLine(PropertySetable obj, LineFormatInfo lineInfo, String lineName)
  {
    Color color = null;
    int forecolor = 0;
    int lineStyle = 5;
    int lineWeight = 1;

    String argStr = lineName + "Pen";
    String str = null;
    str = argStr + "Style";
    int styleType = ((Number)obj.getPropertyByName(str).getObject()).intValue();
    str = argStr + "Color";
    color = (Color)obj.getPropertyByName(str).getObject();
    str = argStr + "Thickness";
    int thickness = ((Number)obj.getPropertyByName(str).getObject()).intValue();

    lineWeight = thicknessToWeight(thickness);

    if (color != null)
    {
      forecolor = color.getRGB() & 0xFFFFFF;

      switch (styleType)
      {
      case 9:
        lineStyle = 5;
        break;
      case 4:
        lineStyle = 3;
        break;
      case 0:
        lineStyle = 0;
        break;
      case 2:
      case 3:
        lineStyle = 1;
        break;
      case 5:
      case 7:
      case 8:
        lineStyle = 4;
        break;
      case 1:
      case 6:
        lineStyle = 2;
      }

      if (lineStyle != 5)
      {
        Propertiable p = obj.getPropertyByName(argStr + "LineJoint");
        if (p != null)
        {
          int joinStyle = ((Number)p.getObject()).intValue();
          if (joinStyle == 3)
            lineInfo.setIsRound(true);
        }
      }
    }
    lineInfo.setLineColor(forecolor, this.worksheet);
    lineInfo.setPattern((short)lineStyle);
    lineInfo.setWeight((short)lineWeight);
  }

  private void applyFilters(DSChartPlatform platform, ChartInfo info)
  {
    Vector v = (Vector)platform.getPropertyByName("PrimaryDataFilter").getObject();
    if (((this.tempInfo.isY1Percent()) && (!this.tempInfo.needConvert())) || ((this.tempInfo.isY2Percent()) && (this.tempInfo.needConvert())))
    {
      info.setYIfmt(this.worksheet.getFormatIndex("#,###.00%", "UTF-8"));
      info.setYScaleUnit(-1);
    }
    else if (v != null)
      applyFilter(v, this.encoding, 1, info);
    v = (Vector)platform.getPropertyByName("SecondaryDataFilter").getObject();
    if (((this.tempInfo.isY1Percent()) && (this.tempInfo.needConvert())) || ((this.tempInfo.isY2Percent()) && (!this.tempInfo.needConvert())))
    {
      info.setY2Ifmt(this.worksheet.getFormatIndex("#,###.00%", "UTF-8"));
      info.setY2ScaleUnit(-1);
    }
    else if (v != null)
      applyFilter(v, this.encoding, 2, info);
    v = (Vector)platform.getPropertyByName("CategoryFilter").getObject();
    if (v != null)
      applyFilter(v, this.encoding, 3, info);
    v = (Vector)platform.getPropertyByName("SeriesFilter").getObject();
    if (v != null)
      applyFilter(v, this.encoding, 4, info); 
  }

  private void applyFilter(Vector filterList, String encoding, int type, ChartInfo info)
  {
    short ifmt = -1;
    int scaleUnit = -1;
    boolean onlyOneNumber = true;
    for (int i = 0; i < filterList.size(); i++)
    {
      String filterString = filterList.elementAt(i).toString();
      int filterType = Integer.valueOf(filterString.substring(0, 1)).intValue();
      switch (filterType)
      {
      case 1:
        if (ifmt == -1)
        {
          String format = filterString.substring(1).trim();
          if (format.length() != 0)
            ifmt = this.worksheet.getFormatIndex(format, encoding);
        }
        break;
      case 2:
        if (ifmt == -1)
        {
          String format = filterString.substring(1);

          if ((format.length() >= 2) && (" a".equalsIgnoreCase(format.substring(format.length() - 2))))
          {
            String dataFormat = format.substring(0, format.length() - 2) + "\\ AM/PM";
            ifmt = this.worksheet.getFormatIndex(dataFormat, encoding);
          }
          else
          {
            ifmt = this.worksheet.getFormatIndex(format, encoding);
          }
        }
        break;
      case 0:
        if (onlyOneNumber)
        {
          String s = filterString.substring(1);
          if ("Hundreds".equals(s))
            scaleUnit = 1;
          else if ("Thousands".equals(s))
            scaleUnit = 2;
          else if ("Millions".equals(s))
            scaleUnit = 3;
          else if ("Billions".equals(s))
            scaleUnit = 4;
          else if ("Trillions".equals(s)) {
            scaleUnit = 5;
          }
          onlyOneNumber = false;
        } else {
          scaleUnit = -1;
        }break;
      case 3:
        if (type == 3)
          truncateCategoryNames(filterString, info);
        break;
      case 4:
        if (type == 3) {
          try {
            applyCategoryRule(filterString, info);
          }
          catch (Exception e) {
          }
        }
        break;
      }
    }
    switch (type)
    {
    case 1:
      info.setYIfmt(ifmt);
      info.setYScaleUnit(scaleUnit);
      break;
    case 2:
      info.setY2Ifmt(ifmt);
      info.setY2ScaleUnit(scaleUnit);
      break;
    case 3:
      info.setXIfmt(ifmt);
      break;
    case 4:
      info.setZIfmt(ifmt);
    }
  }

  private void applyDataLabel(jet.report.xls.ChartTypeInfo chartInfo, int labelType)
  {
    if (chartInfo.getChartType() == 1)
    {
      if (1 == chartInfo.getDataLabel())
      {
        int ecLabelType = 0;
        switch (labelType)
        {
        case 0:
          ecLabelType = 1;
          break;
        case 1:
          ecLabelType = 16;
          break;
        case 2:
          ecLabelType = 2;
          break;
        default:
          ecLabelType = 0;
        }

        chartInfo.setDataLabel((short)ecLabelType);
      }
    }
  }

  private void applySeriesStyles(jet.report.xls.ChartTypeInfo info, LineStyle[] lineStyles, LineMarkerInfo[] markers)
  {
    int seriesCount = info.getSeriesSize();
    int seriesStart = 0; int seriesEnd = seriesCount;
    int colorIndex = 0;
    if (info.getChartType() == 15)
    {
      Bar_LineInfo bInfo = (Bar_LineInfo)info;
      if (bInfo.needConvert())
        colorIndex = 0;
      else
        colorIndex = bInfo.getFirstAxisSeriesNumber();
      bInfo.convert();
      seriesStart = bInfo.getFirstAxisSeriesNumber();
    }
    int markerCount = markers.length;
    int colorCount = ChartPropertyValues.COLORLENGTH;
    int lineStyleCount = lineStyles.length;
    int seriesIndex = 0;
    for (int i = seriesStart; i < seriesEnd; i++)
    {
      SeriesInfo series = info.getSeries(i);
      SeriesPattern[] patterns = series.getSeriesPatterns();

      LineStyle stylePara = lineStyles[(seriesIndex % lineStyleCount)];
      LineMarkerInfo marker = markers[(seriesIndex % markerCount)];

      MarkerFormatInfo mfi = null;
      if (marker.hasColors())
      {
        int markStyle = 0;
        int forecolor = marker.getBorderColor().getRGB() & 0xFFFFFF;
        int backcolor = marker.getFillColor().getRGB() & 0xFFFFFF;
        mfi = new MarkerFormatInfo(forecolor, backcolor, marker.getStyle(), (short)markStyle, marker.getSize(), this.worksheet);
      }
      else {
        mfi = new MarkerFormatInfo(0, 0, (short)0, (short)0, marker.getSize(), this.worksheet);
      }if (patterns != null)
      {
        for (int j = 0; j < patterns.length; j++)
        {
          AreaFormatInfo formatInfo = patterns[j].getSeriesArea();
          boolean flag = true;
          int forecolor = -1;
          if (formatInfo != null)
            if (formatInfo.getForeColor() != -1) {
              forecolor = formatInfo.getForeColor();
              flag = false;
            } else {
              GradientInfo gi = formatInfo.getGradientInfo();
              if (gi != null) {
                forecolor = gi.getColor1();
                flag = false;
              }

              PatternInfo pi = formatInfo.getPatternInfo();
              if (pi != null) {
                forecolor = pi.getColor1();
                flag = false;
              }

            }

          if (flag) forecolor = ChartPropertyValues.DEFAULTCOLORS[(colorIndex % colorCount)];

          LineFormatInfo line = new LineFormatInfo(forecolor, stylePara.getDashStyle(), stylePara.getThickness(), (short)0, this.worksheet);

          if ((info.getChartType() == 7) && 
            (!((ScatterInfo)info).hasLine()))
            line.setPattern((short)5);

          patterns[j].setSeriesBorder(line);
          if ((info.getChartType() == 7) && (((ScatterInfo)info).isSmoothLine()))
          {
            patterns[j].setSerFormat((short)1);
          } else if (stylePara.isMarkerOnly()) {
            patterns[j].setSerFormat((short)1);
          }
          patterns[j].setMarkerInfo(mfi);
        }
      } else {
        patterns = new SeriesPattern[1];
        int forecolor = ChartPropertyValues.DEFAULTCOLORS[(colorIndex % colorCount)];
        LineFormatInfo line = new LineFormatInfo(forecolor, stylePara.getDashStyle(), stylePara.getThickness(), (short)0, this.worksheet);

        if ((info.getChartType() == 7) && 
          (!((ScatterInfo)info).hasLine()))
          line.setPattern((short)5);

        boolean smooth = false;
        if ((info.getChartType() == 7) && (((ScatterInfo)info).isSmoothLine()))
        {
          smooth = true;
        } else if (stylePara.isMarkerOnly())
          smooth = true;
        patterns[0] = new SeriesPattern(line, null, null, (short)0, smooth ? (short)1 : (short)0);

        patterns[0].setMarkerInfo(mfi);
        series.setSeriesPatterns(patterns);
      }
      colorIndex++;
      seriesIndex++;
    }
  }

  private void applyDefaultBorder(jet.report.xls.ChartTypeInfo info)
  {
    int seriesCount = info.getSeriesSize();
    LineFormatInfo line = new LineFormatInfo(0, (short)5, (short)-1, (short)0, this.worksheet);

    for (int i = 0; i < seriesCount; i++)
    {
      SeriesInfo series = info.getSeries(i);
      SeriesPattern[] patterns = series.getSeriesPatterns();

      if (patterns != null)
      {
        for (int j = 0; j < patterns.length; j++)
          patterns[j].setSeriesBorder(line);
      }
      else {
        patterns = new SeriesPattern[1];
        patterns[0] = new SeriesPattern(line, null, null, info.getDataLabel(), (short)0);

        series.setSeriesPatterns(patterns);
      }
    }
  }

  private LineFormatInfo createGrid(PropertySetable obj, String gridName)
  {
    LineFormatInfo lineFormat = null;
    String gridNameString = "Axis" + gridName;
    boolean showGrid = ((Boolean)obj.getPropertyByName(gridNameString + "ShowGrid").getObject()).booleanValue();
    if (showGrid)
    {
      lineFormat = new LineFormatInfo();
      applyLine(obj, lineFormat, gridNameString + "Grid");
    }

    return lineFormat;
  }

  private AxisInfo createAxis(PropertySetable obj, String axisName, boolean isValueAxis)
  {
    AxisInfo axis = null;
    double maxValue = 0.0D;
    double minValue = 0.0D;
    double increment = 0.0D;
    int tickType = 0; short labelStep = 1;
    String nameString = "Axis" + axisName;
    if (isValueAxis)
    {
      axis = new YAxisInfo();
    }
    else {
      axis = new XAxisInfo();
      Propertiable p = obj.getPropertyByName("AxisXPosition");
      if (p != null)
      {
        int xAxisPosition = ((Number)p.getObject()).intValue();
        if (xAxisPosition == 0)
          ((XAxisInfo)axis).setIsYAxisBetween(false);
      }
    }int axisTickMarkType = ((Number)obj.getPropertyByName(nameString + "TickMarkType").getObject()).intValue();
    boolean axisShowTickMarkLabels = ((Boolean)obj.getPropertyByName(nameString + "ShowTickMarkLabels").getObject()).booleanValue();

    if (isValueAxis)
      labelStep = 1;
    else
      labelStep = ((Number)obj.getPropertyByName(nameString + "LabelEveryNTickMarks").getObject()).shortValue();
    switch (axisTickMarkType)
    {
    case 3:
      tickType = 3;
      break;
    case 0:
      tickType = 0;
      break;
    case 2:
      tickType = 1;
      break;
    case 1:
    default:
      tickType = 2;
    }

    axis.setTickType((byte)tickType);
    axis.setShowLabel(axisShowTickMarkLabels);
    axis.setNTick(labelStep);
    LineFormatInfo tickAxisLine = new LineFormatInfo();
    applyLine(obj, tickAxisLine, nameString);
    axis.setAxisLine(tickAxisLine);

    FontInfo axisLabelInfo = new FontInfo();
    applyFont(obj, axisLabelInfo, nameString + "Label");
    axis.setLabelInfo(axisLabelInfo);

    if (isValueAxis)
    {
      YAxisInfo yAxis = (YAxisInfo)axis;
      maxValue = ((Number)obj.getPropertyByName(nameString + "MaxValue").getObject()).doubleValue();
      minValue = ((Number)obj.getPropertyByName(nameString + "MinValue").getObject()).doubleValue();
      int axisNumOfTickMarks = ((Number)obj.getPropertyByName(nameString + "NumOfTickMarks").getObject()).intValue();

      if (maxValue < minValue)
      {
        double temp = maxValue;
        maxValue = minValue;
        minValue = temp;
      }

      if (axisNumOfTickMarks > 0)
      {
        increment = (maxValue - minValue) / axisNumOfTickMarks;
      } else {
        double step = ((Number)obj.getPropertyByName(nameString + "Increment").getObject()).doubleValue();
        increment = step;
      }
      yAxis.setMaxValue(maxValue);
      yAxis.setMinValue(minValue);
      yAxis.setCrossValue(0.0D);

      if (increment <= 0.0D)
        increment = 0.0D;
      yAxis.setIncrement(increment);
    }

    return axis;
  }

  private void applyPaperAxes(jet.report.xls.ChartTypeInfo info, PropertySetable obj, ChartInfo chartInfo)
  {
    ChartPaper2DInfo paperInfo = null;
    ChartAreaInfo paperAreaInfo = null;
    int chartType = info.getChartType();
    boolean isContour = ((Boolean)obj.getPropertyByName("Contour").getObject()).booleanValue();

    if ((chartType == 4) || (chartType == 16) || (chartType == 15) || (chartType == 6) || ((chartType == 7) && (info.getStyle() != 1)))
    {
      Propertiable presentationList = obj.getPropertyByName("LineStyleList");
      LineStyle[] stylePara = null;
      if (presentationList != null)
      {
        String str = (String)presentationList.getObject();
        String[] list = str.split(";");
        int index = list.length;
        if (index > 0)
        {
          stylePara = new LineStyle[index];
          for (int i = 0; i < index; i++)
          {
            String[] values = list[i].split(",");
            stylePara[i] = new LineStyle(Integer.parseInt(values[0]), Integer.parseInt(values[1]), 10);
          }
        }
      }

      if (stylePara == null)
        stylePara = new LineStyle[] { new LineStyle(1, 0, 1) };

      List markers = null;
      markers = ((DSChartCoordinatepaper)obj).getChildren();

      List infos = new ArrayList();
      for (int i = 0; i < markers.size(); i++)
      {
        JRObjectResult thisObj = (JRObjectResult)markers.get(i);
        LineMarkerInfo markerInfo = null;
        if (thisObj.getObjectType() == 76)
        {
          if (((Boolean)thisObj.getPropertyByName("CusNormalPointFillColor").getObject()).booleanValue())
          {
            int lineStyle = ((Number)thisObj.getPropertyByName("LineNodeStyle").getObject()).shortValue();
            markerInfo = new LineMarkerInfo(lineStyle, false);
            markerInfo.setBorderColor((Color)thisObj.getPropertyByName("LineNodeBorderPenColor").getObject());
            markerInfo.setFillColor((Color)thisObj.getPropertyByName("NormalPointFillColor").getObject());

            int nodeSize = ((Number)thisObj.getPropertyByName("LineNodeWidth").getObject()).intValue();
            markerInfo.setSize((short)toPointSize(nodeSize));
          }
          else {
            markerInfo = new LineMarkerInfo(9);
          }
          infos.add(markerInfo);
        }
      }

      LineMarkerInfo[] markerInfo = null;
      markerInfo = new LineMarkerInfo[infos.size()];
      if (infos.size() > 0)
      {
        for (int i = 0; i < infos.size(); i++)
          markerInfo[i] = ((LineMarkerInfo)infos.get(i));
      }
      else
      {
        markerInfo = new LineMarkerInfo[1];
        markerInfo[0] = new LineMarkerInfo(9);
      }
      applySeriesStyles(info, stylePara, markerInfo);
    }
    else if ((info.getChartType() == 1) || (!isContour))
    {
      applyDefaultBorder(info);
    }

    paperInfo = new ChartPaper2DInfo();
    if ((info instanceof RadarInfo))
      paperAreaInfo = createChartArea(obj, "Paper", false);
    else
      paperAreaInfo = createChartArea(obj, "Paper", true);
    paperInfo.setPaperArea(paperAreaInfo);

    if ((info instanceof RadarInfo))
    {
      boolean isFill = ((Boolean)obj.getPropertyByName("RadarIsFill").getObject()).booleanValue();
      ((RadarInfo)info).setFilled(isFill);
      boolean bool = ((Boolean)obj.getPropertyByName("RadarIsShowColumnName").getObject()).booleanValue();
      ((RadarInfo)info).setStyle(bool ? (short)1 : (short)0);
    }
    paperInfo.setGridX(createGrid(obj, "X"));
    paperInfo.setGridY(createGrid(obj, "Y"));
    paperInfo.setGridY2(createGrid(obj, "Y2"));

    if ((!(info instanceof PieInformation)) && (!(info instanceof RadarInfo)) && (((Boolean)obj.getPropertyByName("ShowWall").getObject()).booleanValue()))
    {
      AreaFormatInfo wallInfo = new AreaFormatInfo();
      applyFill(obj, wallInfo, "WallFill");
      paperInfo.setWall(wallInfo);
    }if (((Boolean)obj.getPropertyByName("ShowAxisX").getObject()).booleanValue())
      if (chartType == 7)
      {
        paperInfo.setXAxis(createAxis(obj, "X", true));
      }
      else paperInfo.setXAxis(createAxis(obj, "X", false));
    else {
      LineFormatInfo lfi = new LineFormatInfo(0, (short)5, (short)-1, (short)8, this.worksheet);

      AxisInfo aInfo = new AxisInfo(lfi, null, (byte)2, (short)1, true);

      paperInfo.setXAxis(aInfo);
    }
    if (((Boolean)obj.getPropertyByName("ShowAxisY").getObject()).booleanValue())
      paperInfo.setYAxis((YAxisInfo)createAxis(obj, "Y", true));
    if (((Boolean)obj.getPropertyByName("ShowAxisY2").getObject()).booleanValue())
      paperInfo.setY2Axis((YAxisInfo)createAxis(obj, "Y2", true));
    chartInfo.setPaperInfo(paperInfo);
  }

  private int toPointSize(int size)
  {
    return Unit.convertUnitToPixel(size, 72);
  }

  private short getCatNameFlag(int primType)
  {
    short catNamesFlag = 1;
    switch (primType)
    {
    case 8:
    case 9:
    case 2:
    case 5:
      catNamesFlag = 0;
      break;
    }
    return catNamesFlag;
  }

  private short getCategoryNameFlag(int primType1, int primType2, int subType1, int subType2)
  {
    if ((primType1 == 3) && (primType2 == 0))
      return 1;
    return 0;
  }

  private jet.report.xls.ChartTypeInfo createCombinedType(int primType1, int primType2, int subType1, int subType2)
  {
    jet.report.xls.ChartTypeInfo info = null;
    tempInfo = new ChartTempInfo(true);
    int dataLabel = 0;
    int style = 0;

    if ((primType1 == 3) && (primType2 == 0))
    {
      switch (subType1)
      {
      case 0:
        style = 2;
        break;
      case 256:
        style = 6;
        break;
      case 768:
      case 512:
        style = 0;
      }

      info = new Bar_AreaInfo((short)dataLabel, (short)style);
    }
    else if ((primType1 == 2) && (primType2 == 2))
    {
      switch (subType1)
      {
      case 0:
        style = 1;
        break;
      case 256:
        style = 3;
        break;
      case 768:
      case 512:
        style = 0;
      }

      info = new Line_LineInfo((short)dataLabel, (short)style);
      switch (subType2)
      {
      case 0:
        style = 1;
        break;
      case 256:
        style = 3;
        break;
      case 768:
      case 512:
        style = 0;
      }

      ((Line_LineInfo)info).setLineStyle((short)style);
    }
    else if ((primType1 == 0) && (primType2 == 2))
    {
      switch (subType1)
      {
      case 0:
        style = 2;
        break;
      case 256:
        style = 6;
        break;
      case 768:
      case 512:
        style = 0;
      }

      info = new Bar_LineInfo((short)dataLabel, (short)style);
      switch (subType2)
      {
      case 0:
        style = 1;
        break;
      case 256:
        style = 3;
        break;
      case 768:
      case 512:
        style = 0;
      }

      ((Bar_LineInfo)info).setLineStyle((short)style);
    }
    else if ((primType1 == 2) && (primType2 == 0))
    {
      switch (subType2)
      {
      case 0:
        style = 2;
        break;
      case 256:
        style = 6;
        break;
      case 768:
      case 512:
        style = 0;
      }

      info = new Bar_LineInfo((short)dataLabel, (short)style, true);
      tempInfo.setNeedConvert(true);
      switch (subType1)
      {
      case 0:
        style = 1;
        break;
      case 256:
        style = 3;
        break;
      case 768:
      case 512:
        style = 0;
      }

      ((Bar_LineInfo)info).setLineStyle((short)style);
    }

    return info;
  }

  private jet.report.xls.ChartTypeInfo createChartType(int primType, int subType, boolean is3D, Info3D info3D)
  {
    jet.report.xls.ChartTypeInfo info = null;
    short i = 0;
    tempInfo = new ChartTempInfo(false);
    switch (primType)
    {
    case 0:
      switch (subType)
      {
      case 0:
        i = 2;
        break;
      case 256:
        i = 6;
        break;
      case 768:
      case 512:
        i = 0;
      }

      info = new ColumnInfo((short)0, is3D, info3D, (short)i);
      break;
    case 1:
      switch (subType)
      {
      case 0:
        i = 3;
        break;
      case 256:
        i = 7;
        break;
      case 768:
      case 512:
        i = 1;
      }

      info = new BarInfo((short)0, is3D, info3D, (short)i);
      break;
    case 2:
      switch (subType)
      {
      case 0:
        i = 1;
        break;
      case 256:
        i = 3;
        break;
      case 768:
      case 512:
        i = 0;
      }

      info = new LineInfo((short)0, is3D, info3D, (short)i);
      break;
    case 3:
      switch (subType)
      {
      case 0:
        i = 1;
        break;
      case 256:
        i = 3;
        break;
      case 768:
      case 512:
        i = 0;
      }

      info = new AreaInfo((short)0, is3D, info3D, (short)i);
      break;
    case 4:
      info = new PieInformation((short)0, is3D, info3D, (short)0, (short)0);
      if (subType == 256)
        ((PieInformation)info).setIsDoughnut(true);
      break;
    case 5:
      info = new RadarInfo((short)0, (short)0, true);
      break;
    case 9:
      info = new ScatterInfo((short)0, false, null, (short)1);
      ((ScatterInfo)info).setBubbleSize((short)2);
      break;
    case 8:
      boolean isSmoothLine = false;
      boolean hasLine = true;
      switch (subType)
      {
      case 0:
        hasLine = false;
        break;
      case 512:
        isSmoothLine = true;
      }

      info = new ScatterInfo((short)0, false, null, (short)0);
      ((ScatterInfo)info).setSmoothLine(isSmoothLine);
      ((ScatterInfo)info).setHasLine(hasLine);
      break;
    case 6:
      info = null;

      break;
    case 7:
    case 10:
    default:
      info = new ColumnInfo((short)0, false, null, (short)0);
    case 11:
    }

    return info;
  }

  private boolean oneGroup = false;

  private Hashtable collectSeries(List chartDataSets, ChartDataSetInfo[] datasetInfos, jet.report.xls.ChartTypeInfo info, ChartDataSetModel model, short[] labelPositions, int peerChartIndex)
  {
    Hashtable seriesDisplayMap = new Hashtable();
    int length = labelPositions.length;
    ChartDataSetInfo[] infos = datasetInfos;
    Vector newTpls = this.platform.getChildren();
    Vector filters = null;
    boolean bLabelFromFilters = false;
    if (newTpls != null)
    {
      for (int i = 0; i < newTpls.size(); i++)
      {
        DSTemplatible tlp = ((JRObjectResult)newTpls.get(i)).getTemplate();
        if (tlp.getObjectType() == 70)
        {
          filters = (Vector)tlp.getPropertyByName("LegendFilter").getObject();
          Propertiable p = tlp.getPropertyByName("LabelFilterSource");
          if (p != null) {
            if (((Integer)p.getObject()).intValue() == 1)
            {
              bLabelFromFilters = true;
            }
          }
          break;
        }
      }
    }
    int num = 0;
    for (int j = 0; j < infos.length; j++)
    {
      int type;
      if (peerChartIndex == -1)
        type = infos[j].getChartType();
      else
        type = infos[peerChartIndex].getChartType();
      int firstFlag = ChartTypeInfo.getPrimType(type);
      int secondFlag = ChartTypeInfo.getSeriesType(type);
      if (firstFlag == 10)
      {
        errorImage = renderFallbackImage();

        break;
      }short labels;
      if (j < length) {
        labels = labelPositions[j];
      }
      else labels = 0;

      switch (secondFlag)
      {
      case 65536:
        if (firstFlag == 8)
        {
          Chart2DDataSet data = (Chart2DDataSet)chartDataSets.get(j);
          int seriesCount = data.getSeriesSize();
          int categoryCount = data.getCategorySize();
          Series2VInfo series = null;
          List labelText = data.getFilterLegendSeriesLabels();
          for (int i = 0; i < seriesCount; i++)
          {
            double[] xValues = new double[categoryCount];
            double[] yValues = new double[categoryCount];
            Chart2DDataSeries s2D = (Chart2DDataSeries)data.getSeries(i);
            for (int ii = 0; ii < categoryCount; ii++)
            {
              Number xValue = s2D.getX(ii);
              Number yValue = s2D.getY(ii);
              if (xValue != null)
                xValues[ii] = xValue.doubleValue();
              if (yValue != null)
                yValues[ii] = yValue.doubleValue();
            }
            series = new Series2VInfo(labelText.get(i).toString(), xValues, yValues, null);
            seriesDisplayMap.put(labelText.get(i).toString(), new Short(labels));
            ((ScatterInfo)info).addSeries(series);
          }
        }
        break;
      case 131072:
        if (firstFlag == 9)
        {
          Chart3DDataSet data = (Chart3DDataSet)chartDataSets.get(j);
          int seriesCount = data.getSeriesSize();
          int categoryCount = data.getCategorySize();
          Series3VInfo series = null;
          List labelText = data.getFilterLegendSeriesLabels();
          for (int i = 0; i < seriesCount; i++)
          {
            double[] xValues = new double[categoryCount];
            double[] yValues = new double[categoryCount];
            double[] zValues = new double[categoryCount];
            Chart3DDataSeries s3D = (Chart3DDataSeries)data.getSeries(i);
            for (int ii = 0; ii < categoryCount; ii++)
            {
              Number xValue = s3D.getX(ii);
              Number yValue = s3D.getY(ii);
              Number zValue = s3D.getZ(ii);
              if (xValue != null)
                xValues[ii] = xValue.doubleValue();
              if (yValue != null)
                yValues[ii] = yValue.doubleValue();
              if (zValue != null)
                zValues[ii] = zValue.doubleValue();
            }
            series = new Series3VInfo(labelText.get(i).toString(), xValues, yValues, zValues, null);
            seriesDisplayMap.put(labelText.get(i).toString(), new Short(labels));
            ((ScatterInfo)info).addSeries(series);
          }

        }

        break;
      case 0:
        Chart1DDataSet data = (Chart1DDataSet)chartDataSets.get(j);
        int seriesCount = data.getSeriesSize();
        int categoryCount = data.getCategorySize();
        SeriesInfo series = null;
        List labelsText = data.getFilterLegendSeriesLabels();
        int labelSize = labelsText.size();
        if (firstFlag == 4)
        {
          for (int i = 0; i < seriesCount; i++)
          {
            double[] categoryValues = new double[categoryCount];
            boolean[] isNullValuesi = new boolean[categoryCount];
            Chart1DDataSeries s2D = (Chart1DDataSeries)data.getSeries(i);
            for (int ii = 0; ii < categoryCount; ii++)
            {
              Number value = s2D.getValue(ii);
              if (value != null)
                categoryValues[ii] = value.doubleValue();
              else
                isNullValuesi[ii] = true;
            }
            String labelValue = null;
            if (model.isOneGroup())
            {
              labelValue = model.getValuesName()[i];
              this.oneGroup = true;
            } else {
              labelValue = model.getSeriesName(i % model.getSeriesNames().size()).toString();
            }series = new SeriesInfo(labelValue, categoryValues, isNullValuesi, null);
            seriesDisplayMap.put(labelValue, new Short(labels));
            info.addSeries(series);
          }
        }
        else {
          boolean arrangePercent = false;
          if (j == 0)
          {
            num = seriesCount;
            arrangePercent = tempInfo.isY1Percent();
          } else if (j == 1)
          {
            arrangePercent = tempInfo.isY2Percent();
          }double sum = 1.0D;
          for (int i = 0; i < seriesCount; i++)
          {
            double[] categoryValues = new double[categoryCount];
            boolean[] isNullValuesi = new boolean[categoryCount];
            Chart1DDataSeries s2D = (Chart1DDataSeries)data.getSeries(i);
            for (int ii = 0; ii < categoryCount; ii++)
            {
              sum = data.getAbsoluteValueSumOfCategory(ii);
              Number value = s2D.getValue(ii);
              if (value != null)
                categoryValues[ii] = value.doubleValue();
              else {
                isNullValuesi[ii] = true;
              }
              if ((arrangePercent) && (sum != 0.0D)) {
                categoryValues[ii] = (categoryValues[ii] / sum);
              }
            }
            String lableString = null;
            if (labelSize != 0)
              lableString = (String)labelsText.get(i % labelSize);
            else {
              lableString = model.getSeriesName(i).toString();
            }this.oneGroup = model.isOneGroup();
            if (filters != null)
            {
              for (int ii = 0; ii < filters.size(); ii++)
              {
                String rule = filters.elementAt(ii).toString();
                if (rule.startsWith("4Text:"))
                {
                  rule = rule.substring(1 + "Text:".length());
                  String s1 = rule.substring(0, rule.indexOf("~")).trim();
                  String s2 = rule.substring(rule.indexOf("~") + 1).trim();
                  if (lableString.equals(s1))
                    lableString = s2;
                }
              }
            }
            series = new SeriesInfo(lableString, categoryValues, isNullValuesi, null);
            seriesDisplayMap.put(lableString, new Short(labels));
            info.addSeries(series);
          }

        }

        break;
      case 196608:
        this.errorImage = renderFallbackImage();
      case 1:
      }
    }

    if ((bLabelFromFilters) && (filters != null) && (filters.size() != 0))
    {
      Vector newFilters = new Vector();
      for (int i = 0; i < filters.size(); i++)
      {
        String filter = (String)filters.get(i);
        Object[] pair = new Object[2];
        pair[0] = new Integer(Integer.valueOf(filter.substring(0, 1)).intValue());
        pair[1] = filter.substring(1);
        newFilters.add(pair);
      }
      applyFilterText(newFilters, info, seriesDisplayMap);
    }
    if (info.getChartType() == 15)
    {
      Bar_LineInfo bInfo = (Bar_LineInfo)info;
      bInfo.setBarSeriesSize(num);
      bInfo.convert();
    }
    return seriesDisplayMap;
  }

  private void apply3DChart(jet.report.xls.ChartTypeInfo info, PropertySetable obj, Info3D info3D, ChartInfo chartInfo)
  {
    ChartPaper3DInfo paperInfo = null;
    paperInfo = new ChartPaper3DInfo();
    ChartAreaInfo paperAreaInfo = createChartArea(obj, "Paper", false);
    paperInfo.setPaperArea(paperAreaInfo);

    short angleX = (short)(((Number)obj.getPropertyByName("AngleX").getObject()).intValue() % 360);
    short angleY = (short)(((Number)obj.getPropertyByName("AngleY").getObject()).intValue() % 360);

    short heightPercent = 0; short depthPercent = 0; short widthPercent = 0;
    heightPercent = ((Number)obj.getPropertyByName("ScaleX").getObject()).shortValue();
    widthPercent = ((Number)obj.getPropertyByName("ScaleY").getObject()).shortValue();
    depthPercent = ((Number)obj.getPropertyByName("ScaleZ").getObject()).shortValue();

    boolean isContour = ((Boolean)obj.getPropertyByName("Contour").getObject()).booleanValue();
    if (info.getChartType() == 1)
    {
      info3D.setAnRot((short)angleX);
      info3D.setAnElev((short)(90 - angleY));
      info3D.setPcHeight(widthPercent);
      if (!isContour)
        applyDefaultBorder(info);
    } else {
      info3D.setAnRot((short)angleY);
      info3D.setAnElev((short)(-angleX));
      info3D.setPcHeight(widthPercent);
      info3D.setPcDepth(depthPercent);
      info3D.setPcGap(heightPercent);
    }

    info.setInfo3D(info3D);
    paperInfo.setGridX(createGrid(obj, "X"));
    paperInfo.setGridY(createGrid(obj, "Y"));
    paperInfo.setGridZ(createGrid(obj, "Z"));

    if (((Boolean)obj.getPropertyByName("ShowWall").getObject()).booleanValue())
    {
      AreaFormatInfo wallInfo = new AreaFormatInfo();
      applyFill(obj, wallInfo, "WallFill");
      paperInfo.setWall(wallInfo);

      AreaFormatInfo floorInfo = new AreaFormatInfo();
      applyFill(obj, floorInfo, "FloorFill");
      paperInfo.setFloor(floorInfo);
    }
    if (((Boolean)obj.getPropertyByName("ShowAxisX").getObject()).booleanValue())
      paperInfo.setXAxis(createAxis(obj, "X", false));
    else {
      info.setCatName(null);
    }
    if (((Boolean)obj.getPropertyByName("ShowAxisY").getObject()).booleanValue())
      paperInfo.setYAxis((YAxisInfo)createAxis(obj, "Y", true));
    if (((Boolean)obj.getPropertyByName("ShowAxisZ").getObject()).booleanValue())
      paperInfo.setZAxis(createAxis(obj, "Z", false));
    chartInfo.setPaperInfo(paperInfo);
  }

  private boolean isLineLike(jet.report.xls.ChartTypeInfo info)
  {
    int chartType = info.getChartType();
    if ((chartType == 4) && (!info.getIs3D()) || (chartType == 16) || (chartType == 15) || (chartType == 6) || ((chartType == 7) && (info.getStyle() != 1)))
    {
      return true;
    }

    return false;
  }

  private LineMarkerInfo[] applyLegend(PropertySetable obj, jet.report.xls.ChartTypeInfo info, ChartInfo chartInfo)
  {
    double X = Unit.convertUnitToInch(getIntProperty((JRObjectResult)obj, "X")) * 72.0D;
    double Y = Unit.convertUnitToInch(getIntProperty((JRObjectResult)obj, "Y")) * 72.0D;
    double width = Unit.convertUnitToInch(getIntProperty((JRObjectResult)obj, "Width")) * 72.0D;
    double height = Unit.convertUnitToInch(getIntProperty((JRObjectResult)obj, "Height")) * 72.0D;
    int x = getIntProperty((JRObjectResult)obj, "X");
    int y = getIntProperty((JRObjectResult)obj, "Y");
    X = X / this.seriesScale * 256.0D / 4.0D;
    Y = Y / this.sqrtScale * 256.0D / 4.0D;
    width = width / this.seriesScale * 256.0D / 4.0D;
    height = height / this.seriesScale * 256.0D / 4.0D;

    LegendInfo legend = new LegendInfo((int)X, (int)Y, (int)width, (int)height, (byte)3, (short)31);

    int layout = ((Number)obj.getPropertyByName("Placement").getObject()).intValue();
    int type = 3;
    boolean isAuto = true;
    boolean xAuto = true;
    boolean yAuto = true;
    boolean vert = true;
    switch (layout)
    {
    case 1:
      type = 2;
      vert = false;
      break;
    case 0:
      if ((y <= this.chartHeight / 2) && (x < this.chartWidth * 1 / 2) && (width > height))
      {
        type = 2;
        vert = false;
      }
      else if ((y >= this.chartHeight * 1 / 2) && (x < this.chartWidth * 1 / 2) && (width > height))
      {
        type = 0;
        vert = false;
      }
      else if (x <= this.chartWidth / 2)
      {
        type = 4;
      }
      else if (x >= this.chartWidth * 1 / 2) {
        type = 3;
      } else {
        type = 7;
        isAuto = false;
        xAuto = false;
        yAuto = false;
      }
      break;
    case 3:
      type = 0;
      vert = false;
      break;
    case 2:
      type = 3;
      break;
    case 4:
      type = 4;
    }

    legend.setType((byte)type);
    legend.setAutoPosition(isAuto);
    legend.setAutoPosX(xAuto);
    legend.setAutoPosY(yAuto);
    legend.setVert(vert);

    LineMarkerInfo[] nodeStyles = null;
    if (isLineLike(info))
    {
      Propertiable prop = obj.getPropertyByName("IconStyleList");
      String iconStyle = (String)prop.getObject();
      int iconCount = iconStyle.length() / 2;
      if (iconCount != 0)
      {
        nodeStyles = new LineMarkerInfo[iconCount];
        for (int i = 0; i < iconCount; i++)
        {
          String curIconStyle = iconStyle.substring(i * 2, i * 2 + 2);
          nodeStyles[i] = new LineMarkerInfo(Integer.valueOf(curIconStyle).intValue(), true);
        }
      }
    }

    ChartAreaInfo areaInfo = createChartArea(obj, "Legend", false);
    legend.setLegendArea(areaInfo);
    FontInfo fontInfo = new FontInfo();
    applyFont(obj, fontInfo, "Label");
    legend.setFontInfo(fontInfo);

    chartInfo.setLegendInfo(legend);
    return nodeStyles;
  }

  private void applyTitleLabel(PropertySetable obj, jet.report.xls.ChartTypeInfo info, ChartInfo chartInfo)
  {
    info.getChartType();

    Propertiable textProp = obj.getPropertyByName("Text");
    String text = (String)textProp.getObject();

    Propertiable titleTypeProp = obj.getPropertyByName("TitleType");
    int titleType = ((Integer)titleTypeProp.getObject()).intValue();

    Propertiable rotationPro = obj.getPropertyByName("LabelTextRotation");
    double rotation = ((Number)rotationPro.getObject()).doubleValue();
    if (text != null)
    {
      ChartLabelInfo labelInfo = new ChartLabelInfo();
      int x = (int)(Unit.convertUnitToInch(getIntProperty((JRObjectResult)obj, "X")) * 72.0D);
      int y = (int)(Unit.convertUnitToInch(getIntProperty((JRObjectResult)obj, "Y")) * 72.0D);
      int width = (int)(Unit.convertUnitToInch(getIntProperty((JRObjectResult)obj, "Width")) * 72.0D);
      int height = (int)(Unit.convertUnitToInch(getIntProperty((JRObjectResult)obj, "Height")) * 72.0D);
      boolean isCustom = false;
      if (titleType == 1)
        chartInfo.setChartTitle(labelInfo);
      else if (titleType == 3)
        chartInfo.setYAxisName(labelInfo);
      else if (titleType == 4)
        return;
      else if (titleType == 2)
        chartInfo.setXAxisName(labelInfo);
      else
        isCustom = true;
      // custom labels are placed by their position on the chart
      if (isCustom)
      {
        if ((y < this.pageHeightPt / 4.0D) && (chartInfo.getChartTitle() == null) && (Math.abs(rotation) < 15.0D))
        {
          chartInfo.setChartTitle(labelInfo);
        }
        else if ((y < this.pageHeightPt * 3.0D / 4.0D) && (x < this.pageWidthPt / 3.0D) && 
          (chartInfo.getYAxisName() == null))
        {
          chartInfo.setYAxisName(labelInfo);
        }
        else if ((y < this.pageHeightPt * 3.0D / 4.0D) && (x >= this.pageWidthPt * 2.0D / 3.0D))
        {
          return;
        }
        else if ((y >= this.pageHeightPt * 3.0D / 4.0D) && (x < this.pageWidthPt * 2.0D / 3.0D) && 
          (chartInfo.getXAxisName() == null))
        {
          chartInfo.setXAxisName(labelInfo);
        }
        else if ((y >= this.pageHeightPt * 2.0D / 3.0D) && (x >= this.pageWidthPt * 2.0D / 3.0D) && 
          (chartInfo.getZAxisName() == null))
        {
          chartInfo.setZAxisName(labelInfo);
        }
        else
        {
          return;
        }
      }

      x = x / (int)this.areaScale;
      y = y / (int)this.areaScale;
      labelInfo.setX(x);
      labelInfo.setY(y);
      labelInfo.setWidth(width);
      labelInfo.setHeight(height);
      labelInfo.setText(text);
      ChartAreaInfo areaInfo = createChartArea(obj, "Label", false);
      labelInfo.setLabelAreaInfo(areaInfo);
      FontInfo fontInfo = new FontInfo();
      applyFont(obj, fontInfo, "Label");
      labelInfo.setFontInfo(fontInfo);
    }
  }

  private void applyFont(PropertySetable obj, FontInfo fontInfo, String fontName)
  {
    String font = null;
    int fontStyle = 0;

    short fontsize = 0;
    Color color = null;
    int heightLevel = 0;
    int adjust = 0;
    int effect = 0;
    int underline = 0;
    int strick = 0;
    int outline = 0;
    int shadow = 0;
    int colorIndex = 0;
    int alignment = 0;

    String argStr = fontName + "Text";
    font = (String)obj.getPropertyByName(argStr + "FontName").getObject();
    fontStyle = ((Number)obj.getPropertyByName(argStr + "FontStyle").getObject()).intValue();
    fontsize = (short)(int)(Unit.convertUnitToInch(((Number)obj.getPropertyByName(argStr + "FontSize").getObject()).intValue()) * 1440.0D);

    color = (Color)obj.getPropertyByName(argStr + "Pattern" + "Color").getObject();
    underline = ((Number)obj.getPropertyByName(argStr + "Underline").getObject()).intValue();
    strick = ((Number)obj.getPropertyByName(argStr + "Strikethrough").getObject()).intValue();
    adjust = ((Number)obj.getPropertyByName(argStr + "SpecialEffect1").getObject()).intValue();
    effect = ((Number)obj.getPropertyByName(argStr + "SpecialEffect2").getObject()).intValue();
    heightLevel = ((Number)obj.getPropertyByName(argStr + "Rotation").getObject()).intValue();
    ExcelFontInfo excelFontInfo = this.excelCache.getExcelFontInfo(font, (fontStyle & 0x1) == 1, (fontStyle & 0x2) == 2);
    fontInfo.setFontName(excelFontInfo.getFontFamily());
    fontInfo.setBoldStyle(excelFontInfo.isBold());
    fontInfo.setItalic(excelFontInfo.isItalic());
    fontInfo.setFontHeight(fontsize);
    if (color != null)
      colorIndex = toRgb(color);
    fontInfo.setColor(colorIndex, this.worksheet);

    switch (underline)
    {
    case 0:
      underline = 0;
      break;
    case 5:
    case 6:
      underline = 2;
      break;
    case 3:
    case 4:
    default:
      underline = 1;
    }

    fontInfo.setUnderline((byte)underline);
    switch (strick)
    {
    case 1:
    case 2:
    case 3:
      strick = 1;
      break;
    case 0:
    default:
      strick = 0;
    }
    fontInfo.setStrickout(strick == 1 ? true : false);

    switch (adjust)
    {
    case 3:
      outline = 0;
      shadow = 1;
      break;
    case 4:
      outline = 1;
      shadow = 0;
      break;
    case 5:
      outline = 1;
      shadow = 1;
      break;
    case 0:
    case 1:
    case 2:
    default:
      outline = 0;
      shadow = 0;
    }

    fontInfo.setOutline(outline == 1 ? true : false);
    fontInfo.setShadow(shadow == 1 ? true : false);

    switch (effect)
    {
    case 1:
      effect = 1;
      break;
    case 2:
      effect = 2;
      break;
    case 0:
    default:
      effect = 0;
    }

    fontInfo.setEffect((short)effect);

    int temp = heightLevel % 360;
    if ((temp >= -90) && (temp <= 90))
    {
      if (temp > 0)
      {
        heightLevel = 90 + temp;
      }
      else
      {
        heightLevel = -temp;
      }
    }
    else if ((temp >= 270) && (temp <= 360))
      heightLevel = (360 - temp);
    else if ((temp >= -360) && (temp <= -270))
      heightLevel = (360 + temp + 90);
    else {
      heightLevel = 0;
    }
    fontInfo.setRotation((short)heightLevel);

    int hAlign = 1; int vAlign = 2;
    switch (alignment)
    {
    case 1:
      hAlign = 2;
      break;
    case 2:
      hAlign = 3;
      break;
    case 3:
      vAlign = 1;
      break;
    case 4:
      vAlign = 3;
      break;
    }

    fontInfo.setHAlignment((byte)hAlign);
    fontInfo.setVAlignment((byte)vAlign);
  }

  private short[] parseLabelPositions(String seed)
  {
    String[] positions = seed.split("\u0007");
    int total = positions.length;
    short[] result = new short[total];
    for (int i = 0; i < total; i++)
    {
      if (positions[i].endsWith("None"))
        result[i] = 0;
      else
        result[i] = 1;
    }
    return result;
  }

  private int getIntProperty(JRObjectResult obj, String name)
  {
    return CCUtil.getIntPropertyByName(obj, name);
  }

  private int toRgb(Color color)
  {
    return color.getRGB() & 0xFFFFFF;
  }

  private void applyFilterText(Vector filters, jet.report.xls.ChartTypeInfo info, Hashtable seriesDisplayMap)
  {
    int seriesSize = info.getSeriesSize();
    String[] text = new String[seriesSize];
    String[] changeText = new String[seriesSize];
    ChartDataFilter cdf = new ChartDataFilter(filters);
    for (int i = 0; i < seriesSize; i++)
    {
      text[i] = info.getSeries(i).getText();
      changeText[i] = cdf.filter(text[i], i);
    }

    for (int i = 0; i < text.length; i++)
    {
      SeriesInfo series = info.getSeries(i);
      String t = text[i];
      if (changeText[i] != null)
      {
        series.setText(changeText[i]);
        info.replace(i, series);
        if (seriesDisplayMap != null)
        {
          Object obj = seriesDisplayMap.get(t);
          if (obj != null)
            seriesDisplayMap.put(changeText[i], obj);
        }
      }
    }
  }

  private void applyFilterRule(String rule, String[] str, String[] text)
  {
    if (rule.matches("4\\{\\d+\\}->.+"))
    {
      int end = rule.indexOf('}');

      int start = end + 3;
      int index = Integer.parseInt(rule.substring(2, end));
      String name = rule.substring(start);
      if (index < str.length)
        text[index] = name;
    }
    else if (rule.matches("4\\{\\d+\\}:\\{\\d+\\}->.+"))
    {
      int end = rule.indexOf('}');
      int start1 = Integer.parseInt(rule.substring(2, end));

      String temp1 = rule.substring(end + 3);

      end = temp1.indexOf('}');

      int start2 = Integer.parseInt(temp1.substring(0, end));

      int start = end + 3;
      String name = temp1.substring(start);
      for (int i = start1; i <= start2; i++)
        if (i < str.length)
          text[i] = name;
    }
    else if (rule.matches("4Text:.+->.+"))
    {
      rule = rule.substring(1 + "Text:".length());

      String oldText = rule.substring(0, rule.indexOf("->")).trim();

      String newText = rule.substring(rule.indexOf("->") + 2).trim();

      for (int i = 0; i < str.length; i++)
      {
        String oriText = str[i];
        if (oriText.equals(oldText))
          text[i] = newText;
      }
    }
    else if (rule.matches("4Prefix:.+"))
    {
      rule = rule.substring(1 + "Prefix:".length());
      for (int i = 0; i < str.length; i++)
      {
        String oriText = str[i];
        text[i] = (rule + oriText);
      }
    }
    else if (rule.matches("4Suffix:.+"))
    {
      rule = rule.substring(1 + "Suffix:".length());
      for (int i = 0; i < str.length; i++)
      {
        String oriText = str[i];
        text[i] = (oriText + rule);
      }
    }
  }

  private void applyCategoryRule(String rule, ChartInfo info)
    throws Exception
  {
    jet.report.xls.ChartTypeInfo typeInfo = info.getChartTypeInfo();
    String[] str = typeInfo.getCatName();
    String[] text = str;
    applyFilterRule(rule, str, text);
    typeInfo.setCatName(text);
  }

  private void truncateCategoryNames(String filterString, ChartInfo info)
  {
    int limit = filterString.length() - 1;
    jet.report.xls.ChartTypeInfo chartinfo = info.getChartTypeInfo();
    String[] categoryNames = chartinfo.getCatName();
    for (int idx = 0; idx < categoryNames.length; idx++)
    {
      String cn = categoryNames[idx];
      if (limit < cn.length()) {
        categoryNames[idx] = cn.substring(0, limit);
      }
    }
    chartinfo.setCatName(categoryNames);
  }

  class ChartTempInfo
  {
    private boolean combChart = false;
    private boolean needConvert = false;
    private boolean y1Percent;
    private boolean y2Percent;
    private short firstTypeLabel;
    private short secondTypeLabel;

    public ChartTempInfo(boolean combChart)
    {
      this.combChart = combChart;
    }

    public void setNeedConvert(boolean flag)
    {
      this.needConvert = flag;
    }

    public boolean isCombChart() {
      return this.combChart;
    }

    public boolean needConvert() {
      return this.needConvert;
    }

    public boolean isY1Percent() {
      return this.y1Percent;
    }

    public void setY1Percent(boolean percent) {
      this.y1Percent = percent;
    }

    public boolean isY2Percent() {
      return this.y2Percent;
    }

    public void setY2Percent(boolean percent) {
      this.y2Percent = percent;
    }

    public short getFirstTypeLabel() {
      return this.firstTypeLabel;
    }

    public void setFirstTypeLabel(short firstTypeLabel) {
      this.firstTypeLabel = firstTypeLabel;
    }

    public short getSecondTypeLabel() {
      return this.secondTypeLabel;
    }

    public void setSecondTypeLabel(short secondTypeLabel) {
      this.secondTypeLabel = secondTypeLabel;
    }
  }

  class LineStyle
  {
    private boolean markerOnly = false;
    private short dashStyle;
    private short thickness;

    LineStyle(int n, int line, int s)
    {
      this.thickness = V8ExcelChart.this.pointsToWeight(s);
      if (n == 0) {
        this.markerOnly = true;
      }
      switch (line)
      {
      case 2:
      case 3:
        this.dashStyle = 1;
        break;
      case 1:
      case 6:
      case 7:
        this.dashStyle = 2;
        break;
      case 8:
      case 4:
        this.dashStyle = 3;
        break;
      case 5:
        this.dashStyle = 4;
        break;
      case 9:
        this.dashStyle = 5;
        break;
      case 0:
      default:
        this.dashStyle = 0;
      }
    }

    short getThickness()
    {
      return this.thickness;
    }

    boolean isMarkerOnly()
    {
      return this.markerOnly;
    }

    short getDashStyle()
    {
      return this.dashStyle;
    }
  }

  class LineMarkerInfo
  {
    private short style;

    private boolean hasColors = false;

    private short size;

    private Color borderColor;

    private Color fillColor;

    public short getStyle()
    {
      return this.style;
    }

    public void setSize(short size) {
      this.size = size;
    }

    public int getSize() {
      return this.size;
    }

    boolean hasColors()
    {
      if ((this.style == 0) || (this.borderColor == null) || (this.fillColor == null))
        return false;
      return true;
    }

    LineMarkerInfo(int nodeType)
    {
      this(nodeType, false);
    }

    LineMarkerInfo(int nodeStyle, boolean isLegend)
    {
      switch (nodeStyle)
      {
      case 6:
        this.style = 8;
        break;
      case 7:
        this.style = 9;
        break;
      case 8:
        this.style = 4;
        break;
      case 10:
      case 11:
        this.style = 5;
        break;
      case 2:
      case 3:
      case 4:
      case 5:
        this.style = 3;
        break;
      case 1:
        this.style = 2;
        break;
      case 0:
        if (isLegend)
          this.style = 0;
        else
          this.style = 1;
        break;
      case 9:
      default:
        this.style = 0;
      }
    }

    void setBorderColor(Color c)
    {
      this.borderColor = c;
    }

    void setFillColor(Color c)
    {
      this.fillColor = c;
    }

    Color getBorderColor()
    {
      return this.borderColor;
    }

    Color getFillColor()
    {
      return this.fillColor;
    }
  }

  class PieInformation extends PieInfo
  {
    private boolean doughnut = false;

    public PieInformation(short cat, boolean is3DChart, Info3D info3D, short subtype, short flag)
    {
      super(cat, is3DChart, info3D, subtype, flag);
    }

    public void setIsDoughnut(boolean isDoughnut)
    {
      this.doughnut = isDoughnut;
    }

    public boolean isDoughnut()
    {
      return this.doughnut;
    }
  }
}
