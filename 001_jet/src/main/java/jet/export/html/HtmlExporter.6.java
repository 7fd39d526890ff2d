package jet.export.html;

import chart.data.ChartDataSetModel;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;

public class HtmlExporter extends AbstractExporter {

  ////////////////////////////////////////////////////////////////////////////
  //fields
  ////////////////////////////////////////////////////////////////////////////

  /*navigator bar height*/
  int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

  /**
   * The file name of the html exported
   */
  protected String _filename;

  /**
   * The path of the resource exported
   */
  protected String _exportPath;

  /**
   * Parameters used to configure
   */
  protected HtmlParameter _params;

  /**
   * Record the drill down pages of current page
   */
  protected List _drillDownPagesOfCurrentPage = new ArrayList();

  private int borderJointIndex = 0;

  HtmlDrillPageExporter drillPageExporter = null;

  File outputFile;
  ImageEngine imageEngine;

  private Hashtable drillDownCache = new Hashtable();

  private int classCount = 0;

  private Hashtable divStyleCache = new Hashtable();

  private String classPrefix = "t0";

  private int currentPageIndex = -1;
  private boolean containerFooterPending = false;
  int containerHeaderDepth = 0;
  HashMap lastButtonCache = new HashMap();

  HashMap navigationHrefTags = new HashMap();

  Map navigatorButtons = new HashMap() ;
  Map nextButtons = new HashMap();
  Map objectShadows = new HashMap();
  private Render pageNavigatorRender;

  HashMap pageNumbers = new HashMap();

  int priorButtonCount = 0;
  private int elementIndex;

  /////////////////////////////////////////////////////////////////////////////////////////
  //inner class: DrillDownPage
  /////////////////////////////////////////////////////////////////////////////////////////

  class DrillDownPage
  {
    DSPage page;
    String name;
    int index;
    String anchorName;

    DrillDownPage(DSPage page, String name, int index, String anchorName)
    {
      this.page = page;
      this.name = name;
      this.index = index;
      this.anchorName = anchorName;
    }
  }

  private ArrayList images = new ArrayList();

  //////////////////////////////////////////////////////////////////////
  //Implement chart
  //////////////////////////////////////////////////////////////////////

  //draw chart as complex map, draw drill down buttons
  void exportChart(DSChartPlatform chart) throws IOException, JRStopEngineException
  {
    chart.init();

    List invisibleButtonNames = new ArrayList();

    ChartDataSetModel model = chart.createChartDataSetModel();
    List categories = model.getCategoryNames();
    List series = model.getSeriesNames();

    Rectangle bounds = getPixelBounds(chart);

    //First of all draw drill down buttons, then draw chart
    if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart)
        && CCUtil.getBooleanPropertyByName(chart, "GotoDetail"))
    {
      //one group chart
      if (model.isOneGroup())
      {
        int count = categories.size();
        for (int j = 0; j < count; j++)
        {
          String category = categories.get(j).toString();
          DrillDownPage page = createDrillDownPage(category, null, chart);
          if (page != null) {
            _drillDownPagesOfCurrentPage.add(page);
          } 
          else {
            // One-group keys end in "_null" because string concatenation renders a null zValue as
            // "null". For category "Q1" the key is "Q1_null", which is what xValue+"_"+zValue
            // yields when a map entry has no zValue.
            invisibleButtonNames.add(category+"_null");
          }
        }
      }
      //two group chart
      else
      {
        int categoryCount = categories.size();

        for (int j = 0; j < categoryCount; j++)
        {
          int seriesCount = series.size();
          for (int k = 0; k < seriesCount; k++)
          {
            // In the two-group loop `category` holds the series entry and `seriesName` holds the
            // category entry. Pages are therefore created as (category, series), and hidden-button
            // keys read "<category>_<series>", matching the xValue+"_"+zValue lookup in the map
            // loop.
            String category = series.get(k) == null ? null : series.get(k).toString();
            String seriesName = categories.get(j) == null ? null : categories.get(j).toString();
            DrillDownPage page = createDrillDownPage(seriesName, category, chart);
            if (page != null) {
              _drillDownPagesOfCurrentPage.add(page);
            } 
            else {
              invisibleButtonNames.add(seriesName+"_"+category);
            }
          }
        }
      }
    }

    // The applet path returns before the image and <map> are drawn, so invisibleButtonNames is
    // never consulted there. It is also the only path in this method that calls finishObject.
    if (_params.isExportAppletChart()) {
      String detailFilename = null;
      if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart)
          && CCUtil.getBooleanPropertyByName(chart, "GotoDetail"))
      {
            detailFilename = getDrillDownFileName(chart);
      }

      StringBuffer sb= new StringBuffer();
      String attributes = buildResultAttributes(chart);
      String style = "";
      // ExternalStyle goes first so the position and size declarations that follow override any
      // conflicting ones it sets.
      style += nullToEmpty(CCUtil.getStringPropertyByName(chart, "ExternalStyle"));
      sb.append("<div" + attributes+" class=\""+getStyleID(chart)+"\" style=\"" + style +
                "position:absolute;left:" + (int)bounds.getX() + "px;" +
                "top:" + getY(chart) + "px;" +
                "width:" + (int)bounds.getWidth() + "px;" +
                "height:" + (int)bounds.getHeight() + "px\">");
      String altAttribute = getStringPropertyByName(chart, "alt");
      sb.append(HtmlUtil.getAppletChartHtmlCodes(chart.getAppletProperties(), 0, 0,
          (int)bounds.getWidth(), (int)bounds.getHeight(), detailFilename, altAttribute));
      sb.append("</div>");
      writeBuffer(sb);

      finishObject();
      return;
    }

    //needn't draw empty chart
    if (bounds.width < 1 || bounds.height < 1) {
      return;
    }

    Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    // TYPE_INT_RGB starts all black and has no alpha. The white fill gives the chart a white
    // background wherever it does not paint.
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, bounds.width, bounds.height);
    chart.paint(g);

    ImageInfo info = new ImageInfo();
    info.setImage(image);

    //draw image
    drawImage(chart, image, info);

    //draw map
    indent();
    write("<map name=\"" + getChartMapName(image) + "\">");

    //draw chart areas
    List chartMap = chart.getHtmlDrilldownMap();
    for (int j = 0; j < chartMap.size(); j++)
    {
      String url = "";

      // Each drill-down map entry must be a HashMap; its "shape" and "coords" values are written
      // unescaped.
      Map map = (HashMap)chartMap.get(j);
      String alt = (String)map.get("title");
      String oldUrl = (String)map.get("hyperLink");

      if (alt == null) {
        alt = "";
      }
      if (oldUrl != null && oldUrl != "") {
        url = oldUrl;
      }
      else if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart)
               && CCUtil.getBooleanPropertyByName(chart, "GotoDetail"))
      {
        //deal with drill down map
        String zValue = (String)map.get("zValue");
        if (zValue != null && zValue != "")
        {
          // The suffix is "_z" then "_x". With file "rpt", zValue "East" and xValue "Q1" the link
          // becomes "rpt_East_Q1.html" before escaping; with no zValue it is "rpt_Q1.html".
          url = "_" + zValue;
        }
        String xValue = (String)map.get("xValue");
        if (xValue != null && xValue != "")
        {
          url += "_" + xValue;
        }
        //no hyperlink when the drill-down button was not drawn
        if(invisibleButtonNames.contains(xValue+"_"+zValue))
        {
          // A null url skips both the file name and the href, so the area keeps only its title,
          // alt, shape and coords.
          url = null;
        }
        String file = getDrillDownFileName(chart);

        if (url != null) {
          url = HtmlUtil.escapeFileName(file + url + ".html");
        }
      }

      //write <area>
      indent();
      write("<area ");
      if(url != null && url != "") {
        write(" href=\"" + escapeAttribute(url) + "\"");
      }

      write(" title=\"" + escapeAttribute(alt) + "\"");
      write(" alt=\"" + escapeAttribute(alt) + "\"");
      write(" shape=\"" + (String)map.get("shape") + "\"");
      write(" coords=\"" + (String)map.get("coords") + "\"");
      write("/>");
      outdent();
    }

    outdent();
    indent();
    write("</map>");
    outdent();
  }

  /*
   * Get drill-down file name. For these section types only the
   * prefix is used, otherwise the full group value is added.
   */
  String getDrillDownFileName(DSChartPlatform chart)
  {
    String name;

    int chartType  = chart.getSection().getObjectType();
    if (chartType == 2561 ||
        chartType == 2562  ||
        chartType == 513  ||
        chartType == 516)
    {
      name = getDrillDownPrefix(0);
    }
    else
    {
      name = getFullGroupValue(chart.getSection(), getDrillDownPrefix(0));
    }

    return name;
  }


  void exportCrossTab(DSCrossTab ct) throws IOException, JRStopEngineException
  {
    // The second test is the exact negation of the first, so exactly one of the two forms is
    // always written.
    if (_params.isUseHtmlTable() || _params.isSect508Html())
    {
      exportCrossTabAsTable(ct);
    }
    else if (!_params.isUseHtmlTable() && !_params.isSect508Html())
    {
      exportCrossTabAsDivs(ct);
    }
  }



  /**
   * Draw the crosstab as an html <table>, using its grid info, into the current html page.
   */
  void exportCrossTabAsTable(DSCrossTab ct) throws IOException, JRStopEngineException
  {
    if (isInvisible(ct)) {
      return;
    }

    ExpRect rect = new ExpRect();
    String attributes = setRect(ct, rect, true, true);

    String name = getStyleID(ct);
    writeRectCSS(name, rect, null);

    String tableStr = "<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + name + "\"";
    write(tableStr);
    writeTableStyle(rect);
    if (attributes!= null) {
      write(attributes);
    }
    // This ends the quoted style value, so whatever writeTableStyle and the rect attributes wrote
    // above lands inside it.
    write("position:absolute;\" ");

    //write summary
    write(getHtmlAttribute(ct, "Summary"));

    write(buildResultAttributes(ct));
    write(">");

    //get the info of how many rows and cols are needed
    List gridInfoList = ct.getGridInfos(); //2-dim list

    for (int i = 0; i < gridInfoList.size(); i++) {
      indent();
      //write the beginning of a <tr>
      write("<tr>");

      List rowGridInfos = (List)gridInfoList.get(i);
      for (int j = 0; j < rowGridInfos.size(); j++) {
        CTGridInfo gridInfo = (CTGridInfo)rowGridInfos.get(j);

        //NOTE!
        //Never draw the first <th> of the crosstab.
        if (i == 0 && j == 0) {
          indent();
          write("<th colspan=\"" + gridInfo.getColSpan() + "\" rowspan=\"" + gridInfo.getRowSpan() + "\">");
          write("</th>");
          outdent();
          continue;
        }

        //get rect and style of current object
        ExpRect rctCell = new ExpRect(convertUnitToPixel(gridInfo.bgRect.x),
                                      convertUnitToPixel(gridInfo.bgRect.y),
                                      convertUnitToPixel(gridInfo.bgRect.width),
                                      convertUnitToPixel(gridInfo.bgRect.height));
        //we don't draw an empty cell even if it exists
        if (isInvisibleRectSize(rctCell)) {
          continue;
        }

        boolean hasBorder = getBooleanProperty(ct, "Hasborder");
        Color borderColor = getColorProperty(ct, "BorderColor");

        //set the border style
        if (hasBorder) {
          rctCell.setBorderStyle(1, borderColor, 1);
        }

        //set the background color by using gridInfo.fillColor
        if (gridInfo.fillColor != null) {
          rctCell.setBgColor(gridInfo.fillColor);
        }

        //write the style of each <th> or <td> into its head section
        String subName = "c" + rctCell.getWidth() + "X" + rctCell.getHeight() + HtmlUtil.getColorString(rctCell.getBgColor());
        writeRectCSS(subName, rctCell, null);

        indent();

        boolean horizontalHeading = true;
        // Grid types 1 and 2 become <th> and all others <td>; horizontalHeading records which
        // closing tag to write.
        if (gridInfo.type == 1 || gridInfo.type == 2)
        {
          write("<th ");
        }
        else
        {
          write("<td ");

          horizontalHeading = false;
        }

        // Cell attributes such as Scope and Headers are taken from the first child only.
        if(gridInfo.getChildren().size()>0)
        {
          JRObjectResult result = (JRObjectResult)gridInfo.getChildren().get(0);
          writeTableCellAttributes(result);
        }

        int colSpan = gridInfo.getColSpan();
        int rowSpan = gridInfo.getRowSpan();
        //if colSpan or rowSpan > 1, write them into output String
        if (colSpan > 1) {
          write(" colspan=\"" + colSpan + "\" ");
        }

        if (rowSpan > 1) {
          write(" rowspan=\"" + rowSpan + "\" ");
        }

        write(" class=\"" + subName + "\">");

        //write the <div> tag
        indent();
        write("<div ");
        //write the style of <div>
        writeDivStyle(rctCell);

        write("position:relative;left:0px;top:0px;\" >");

        Vector children = gridInfo.getChildren();
        for (int k = 0; k < children.size(); k++) {
          // Every child of a grid cell is cast to DSField; any other type fails here with
          // ClassCastException.
          DSField field = (DSField)children.elementAt(k);
          exportField(field);
        }

        newLine();
        outdent();
        write("</div>");
        newLine();
        //write the </td> here
        if (horizontalHeading){
          write("</th>");
        }
        else{
          write("</td>");
        }
        outdent();
      }//end of each gridInfo of the row

      newLine();
      write("</tr>");
      outdent();
    }//end of each row

    newLine();
    write("</table>");
    outdent();
  }


  protected void  writeTableCellAttributes(JRObjectResult result) throws IOException{

    write(buildResultAttributes(result));

    write(getHtmlAttribute(result, "Scope"));

    write(getHtmlAttribute(result, "Abbr"));

    write(getHtmlAttribute(result, "Axis"));

    write(getHtmlAttribute(result, "Headers"));

  }


  /**
   * Draw the cells of the crosstab, using div tags, into the current html page.
   */

  void exportCrossTabAsDivs(DSCrossTab ct) throws IOException, JRStopEngineException
  {
    drawDSContainerHeader(ct);

    boolean hasBorder = getBooleanProperty(ct, "Hasborder");
    Color borderColor = getColorProperty(ct, "BorderColor");

    //get the info of how many rows and cols are needed
    List gridInfoList = ct.getGridInfos(); //2-dim list

    for (int i = 0; i < gridInfoList.size(); i++) {
      indent();
      List rowGridInfos = (List)gridInfoList.get(i);

      for (int j = 0, l = rowGridInfos.size(); j < l; j++) {
        CTGridInfo gridInfo = (CTGridInfo)rowGridInfos.get(j);

        //never draw the first cell of the crosstab
        if (i == 0 && j == 0 && gridInfo.getChildren().size() == 0) {
          continue;
        }

        // A box is written only when a border or a fill makes it visible. Cell text is not drawn
        // here but from ct.getChildren() after all boxes.
        if (hasBorder || gridInfo.fillColor != null) {
          //get rect and style of current object
          ExpRect rectCell = new ExpRect(convertUnitToPixel(gridInfo.bgRect.x),
                                         convertUnitToPixel(gridInfo.bgRect.y),
                                         convertUnitToPixel(gridInfo.bgRect.width),
                                         convertUnitToPixel(gridInfo.bgRect.height));
          //we don't draw an empty cell even if it exists
          if (isInvisibleRectSize(rectCell)) {
            continue;
          }

          //set the border style
          if (hasBorder && borderColor != null) {
            rectCell.setBorderStyle(1, borderColor, 1);
          }

          //set the background color by using gridInfo.fillColor
          if (gridInfo.fillColor != null) {
            rectCell.setBgColor(gridInfo.fillColor);
          }

          //write div with background color and border
          writeDivHeader("c" + rectCell.getWidth() + "X" + rectCell.getHeight()
                         + HtmlUtil.getColorString(rectCell.getBgColor()), rectCell, null, null, null);
          // Each box is closed at once, so it stays empty and the fields drawn after the loop
          // follow all boxes in document order.
          drawContainerFooter();
        }
      }

      outdent();
    }

    //draw all the children of the DSCrossTab
    Vector children = ct.getChildren();
    for (int i = 0; i < children.size(); i++) {
      DSField textObj = (DSField)children.elementAt(i);
      exportField(textObj);
    }

    // Closes the container opened by drawDSContainerHeader at the start.
    drawContainerFooter();
  }


  int expandableHeaderIndex = -1;
  private JRVisiableResult firstButtonResult;

  public static final int IMAGETYPE_ERROR = -1;
  public static final int IMAGETYPE_GIF = 4;
  public static final int IMAGETYPE_JPG = 0;
  public static final int IMAGETYPE_PNG = 3;

  //////////////////////////////////////////////////////////////////////
  //Implement sub page
  //////////////////////////////////////////////////////////////////////


  void exportTable(DSTable table) throws IOException, JRStopEngineException
  {
    exportContainer(table);
  }

  void exportTextObj(DSTextObj para) throws IOException, JRStopEngineException
  {
    exportContainer(para);
  }

  void exportSubReport(DSSubReport sbr) throws IOException, JRStopEngineException
  {
    if (isInvisibleSubReport(sbr)) {
      return;
    }

    exportContainer(sbr);
  }


  void exportPicture(DSPicture pic) throws IOException, JRStopEngineException
  {
    // A picture with no image writes nothing; it is logged only when trace level 2 is on.
    ImageInfo info = imageEngine.getImage(true, true, pic);
    Image image = info.getImage();
    if (image != null) {
      drawImage(pic, image, info);
    }
    else {
      if (JRLog.isTrace(2)) {
        JRLog.error(2, 2400103, pic);
      }
    }
  }



  private void exportColumn(DSColumn table) throws IOException
  {
    ExpRect rectCol = new ExpRect();
    String colAttributes = setRect(table, rectCol, true, true);
    if (isInvisibleRectSize(rectCol)) {
      return;
    }

    writeRectHeader(getStyleID(table), rectCol, colAttributes, null, null, false);

    writeRectFooter();
  }



  void drawElement(JRVisiableResult vr) throws IOException
  {
    boolean isHtmlGen = (vr instanceof HtmlGeneratable);
    String html = null;
    if (isHtmlGen) {
      html = ((HtmlGeneratable)vr).toHTML();
    }

    Rectangle bounds = getPixelBounds(vr);

    ExpRect rect = new ExpRect((int)bounds.getX(), getY(vr), (int)bounds.getWidth(),
                               (int)bounds.getHeight());
    // An element with no visible size returns before its div is opened, so no footer is needed.
    if (isInvisibleRectSize(rect)) {
      return;
    }

    String toolTipText = getStringPropertyByName(vr, "toolTipText");
    String title = "";
    if (toolTipText != null && !toolTipText.equals("")) {
      title = " title=\"" + escapeAttribute(toolTipText) + "\" ";
    }
    ////////////////////////////////////////////////////////////////////////////
    //write div
    ////////////////////////////////////////////////////////////////////////////
    if (isHtmlGen) {
      if (html != null) {
        int fontSize = getIntProperty(vr, "fontSize");
        String fontSizeStr ="font-size:"+getFontSizeCss(fontSize);
        writeDivHeader(getStyleID(vr), rect, fontSizeStr + ((HtmlGeneratable)vr).getStyle(),
                                                         null, title);
        indent();
        write(html);
      } else {
        writeDivHeader(getStyleID(vr), rect, null, null, title);
        indent();
      }
    } else {
      String attributes = buildResultAttributes(vr);
      String style = "";
      style += nullToEmpty(CCUtil.getStringPropertyByName(vr, "ExternalStyle"));
      writeDivHeader(getStyleID(vr), rect, style, null, attributes);
      indent();
    }

    //if html is null, we think the object isn't HtmlGeneratable or we have transformed it to a map
    if (html == null) {
      String[] links = null;
      String[] hreflangs = null, accesskeys = null;
      Rectangle[] areas = null;

      String altAttribute = getHtmlAttribute(vr, "Alt");
      String longdescAttribute = "";

      try {
        // The renderer is a new instance of the class named by UDORenderName and must also be a
        // Component. A missing property, unknown class or wrong type is caught below.
        JRObjectRender udo = (JRObjectRender)DynamicClassManager.getInstance().getClass(
                   (String) vr.getPropertyByName("UDORenderName").getObject()).newInstance();
        if (udo != null) {
          udo.setProperty(vr);
          ((Component)udo).setBounds(bounds);

          if (bounds.width < 1 || bounds.height < 1) {
            return;
          }

          BufferedImage image = new BufferedImage(bounds.width, bounds.height,
                                                  BufferedImage.TYPE_INT_ARGB);
          Graphics g = image.getGraphics();
          ((Component)udo).paint(g);
          g.dispose();
          String attributes = buildResultAttributes(vr);
          // The usemap id (style id, underscore, hashCode) must equal the map name written further
          // down, or the areas do not attach to this image.
          attributes = attributes + " usemap=\"#" + getStyleID(vr) +"_" + vr.hashCode()+ "\"";

          if (_params.isSect508Html())
            longdescAttribute = getHtmlAttribute(vr,"Longdesc");

          String styleString = "";
          attributes += altAttribute;
          attributes += longdescAttribute;

          styleString = styleString + nullToEmpty(CCUtil.getStringPropertyByName(vr, "ExternalStyle"));

          writeImageTag(image, 0, 0, bounds.width, bounds.height,
               3, null, styleString, null, attributes);

          if (isHtmlGen) {
            areas = ((HtmlGeneratable)vr).getHyperLinkAreas();
            boolean enableHyperlink = true;
            // Links are on by default; only an explicit EnableHyperlinkOnHTML of false turns them
            // off.
            if (null != vr.getPropertyByName("EnableHyperlinkOnHTML")) {
              enableHyperlink = ((Boolean)vr.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
            }
            if (enableHyperlink) {
              links = ((HtmlGeneratable)vr).getHyperLinks();
              if(vr instanceof JHyperLinkRslt){
                hreflangs = ((JHyperLinkRslt)vr).getHreflangs();
                accesskeys = ((JHyperLinkRslt)vr).getAccesskeys();
              }
            }
          }
        }
      } catch (Exception e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, 2400104, vr, e);
        }
        //report a non-stop error
        if (listeners != null) {
          for (int i = 0; i < listeners.length; i++) {
            listeners[i].noteError(Thread.currentThread(), e, 1, "");
          }
        }
      }

      StringBuffer sb = new StringBuffer();
      if (areas != null && links != null) {
        newLine();
        writeBuffer(sb.append("<map name=\"").append(getStyleID(vr) + "_" + vr.hashCode()).append("\">"));
        // The loop stops at the shorter of areas and links. When present, hreflangs and accesskeys
        // are read with the same index and must be at least that long.
        for (int i = 0; i < areas.length && i < links.length; i++) {
          sb = new StringBuffer();
          indent();
          sb.append( "<area ");
          if(links[i] != "" && links[i].length() > 0) {
            sb.append("href=\"").append(escapeAttribute(links[i])).append("\"");
          }
          String hreflang = hreflangs != null ? hreflangs[i] : null;
          if (hreflang != null && !hreflang.equals("")){
            sb.append(" hreflang=\"").append(escapeAttribute(hreflang)).append("\" ");
          }
          String accesskey = accesskeys != null ? accesskeys[i] : null;
          if (accesskey != null && !accesskey.equals("")){
            sb.append(" accesskey=\"").append(escapeAttribute(accesskey)).append("\" ");
          }
          // The title is always the link itself; alt comes from the tooltip when there is one,
          // otherwise from the Alt attribute.
          sb.append(" title=\"").append(escapeAttribute(links[i]));
          if((toolTipText!="") && (toolTipText!=null) && (toolTipText.length() != 0)) {
            sb.append("\" alt=\"").append(escapeAttribute(toolTipText) + "\" ");
          }
          else {
            sb.append("\"" + altAttribute + " ");
          }

          // Area coordinates are inclusive corners, hence the -1: an area at x 10 with width 50
          // spans 10 to 59.
          sb.append(" shape=\"rect\" coords=\"").append(areas[i].x)
              .append(',').append(areas[i].y).append(',')
              .append(areas[i].x + areas[i].width - 1).append(',')
              .append(areas[i].y + areas[i].height - 1)
              .append("\" target=\"_").append(vr.getPropertyByName("target").getObject()).append("\">");
          writeBuffer(sb);
          outdent();
          newLine();
        }
        write("</map>");
      }
    }
    outdent();
    newLine();

    drawContainerFooter();
  }

  /**
   * Escapes the five HTML-special characters for use inside quoted attributes; null stays null.
   * Every '&' is escaped, so "a&amp;b" becomes "a&amp;amp;b" and input must not be escaped
   * beforehand.
   */
  private static String escapeAttribute(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * True for any nonzero rotation of a picture, render image or render rank; every other object
   * counts as unrotated.
   */
  public boolean isRotation(Object obj) {
    double rotation = 0;
    if (obj instanceof DSPicture) {
      rotation = CCUtil.getIntPropertyByName((DSPicture)obj,"Rotation");
    }
    else if (obj instanceof RenderImage) {
      rotation = ((RenderImage)obj).getRotation();
    }
    else if (obj instanceof RenderRank) {
      rotation = ((RenderRank)obj).getRotation();
    }

    if (rotation != 0)
      return true;
    else return false;
  }
}
