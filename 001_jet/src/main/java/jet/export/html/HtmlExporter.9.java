package jet.export.html;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSColumn;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.naming.PropertyNameConstant;
import jet.util.FontSets;

public class HtmlExporter extends AbstractExporter {
    String NavigatorBarHeight = JResource.getMessage("HTML_TocFrameTitle");
    String LINKTAGET = JResource.getMessage("HTML_ReportFrameTitleHead");
    String firstButtonText = JResource.getMessage("HTML_FIRST");
    String prevButtonText = JResource.getMessage("HTML_PREV");
    String nextButtonText = JResource.getMessage("HTML_NEXT");
    String lastButtonText = JResource.getMessage("HTML_LAST");

    protected HtmlParameter _params;

    protected StringBuffer _cssBuffer;

    protected String _exportPath;

    protected String _exportFileNameHeader;



    protected int _resolution = -1;
    protected String _encoding = "UTF-8";

    int navigatorHeight = HtmlConstant.NavigatorBarHeight;
    private int counter = 0;
    HtmlDrillPageExporter drillPageExporter = null;
    private int convertUnitToInch;
    private String convertUnitToPixel = "t0";
    private int delete = 2;

    /**
     * Returns {static CSS, dynamic CSS}. Only the static part goes into the class rule; the
     * dynamic part is written inline per element. The cache is keyed by template and filled only
     * when no font property is formula-driven, so a cached array is shared by every result of that
     * template.
     */
    protected String[] getTextStyle(JRVisiableResult obj) {
        StringBuffer staticPart = new StringBuffer();
        StringBuffer dynamicPart = new StringBuffer();
        DSTemplatible template = obj.getTemplate();
        Object value = drawPageNumber.get(template);
        if (value != null) {
            return (String[]) value;
        }
        boolean canCache = true;
        Object result = null;
        boolean isDynamic = false;
        String property = "FontFace";
        String fontFace = getStringPropertyByName(obj,property);
        // From here on, a formula on face, bold or italic moves font-family and the weight/style
        // flags into the dynamic part, because the three feed one font name.
        boolean isSpell = isDynamic || CCUtil.isChangeByFormularProperty(obj, property);

        int dashsize = 0;
        property = "Bold";
        // Bit 1 = bold, bit 2 = italic, the same bits format() tests on the FontSets style.
        if (getBooleanValue(obj, property)) {
            dashsize = dashsize | 1;
        }
        isSpell = isSpell || CCUtil.isChangeByFormularProperty(obj, property);

        property = "Italic";
        if (getBooleanValue(obj, property)) {
            dashsize = dashsize | 2;
        }
        isDynamic = isSpell || CCUtil.isChangeByFormularProperty(obj, property);

        int coordWidth = getIntValue(obj, "FontSize");
        int minLen = dashsize;
        String fontName = HtmlUtil.getFontName(fontFace, minLen, coordWidth);
        String str = "font-family:" + fontName + ";";
        if (isDynamic) {
            dynamicPart.append(str);
            canCache = false;
        } else {
            staticPart.append(str);
        }

        property = "Foreground";
        String color = HtmlUtil.getColorString(getColorValue(obj, property));
        if (color != null) {
            if (getAlt(obj, staticPart, dynamicPart, "color:#" + color + ";", property)) {
                canCache = false;
            }
        }
        if (get(obj, staticPart, dynamicPart)) {
            canCache = false;
        }

        // Weight and italic follow the face/bold/italic formula state, not the colour or
        // decoration state.
        format(dynamicPart, staticPart, FontSets.getTrueFontStyleForUser(fontFace, dashsize), isDynamic);

        // Font size is always static, even when FontSize is formula-driven, and the result may
        // still be cached.
        staticPart.append("font-size:" + getFontSizeCss(coordWidth));

        result = new String[] {staticPart.toString(), dynamicPart.toString()};
        if (canCache) {
            drawPageNumber.put(template, result);
        }
        return (String[]) result;
    }

    /**
     * Appends font-weight for bit 1 and font-style for bit 2 into the part chosen by isDynamic.
     */
    private void format(StringBuffer dynamicPart, StringBuffer staticPart, int trueFontStyleForUser, boolean isDynamic) {
        // font weight
        if ((trueFontStyleForUser & 1) == 1) { // 00000001
            if (isDynamic) {
                dynamicPart.append("font-weight:bold;");
            } else {
                staticPart.append("font-weight:bold;");
            }
        }
        if ((trueFontStyleForUser & 2) == 2) { // 00000010
            if (isDynamic) {
                dynamicPart.append("font-style:italic;");
            } else {
                staticPart.append("font-style:italic;");
            }
        }
    }

    private int generate(String str) {
        if (str.startsWith("*")) {
            return  FontSets.getTrueTypeFontStyle(str);
        }
        return -1;
    }

    /**
     * Writes text-decoration into css when either StrikeOut or Underline is formula-driven,
     * otherwise into par; both flags give "line-through underline". Returns whether the dynamic
     * part was used.
     */
    private boolean get(JRVisiableResult ob, StringBuffer par, StringBuffer css) {
        String astring = "StrikeOut";
        String bstring = "Underline";
        boolean change = false;
        if (CCUtil.isChangeByFormularProperty(ob, astring) || CCUtil.isChangeByFormularProperty(ob, bstring)) {
            change = true;
        }
        boolean strike = getBooleanValue(ob, astring);
        boolean underline = getBooleanValue(ob, bstring);

        String val = "";
        if (strike) {
            val = val + "line-through";
        }
        if (underline) {
            val = val + " underline";
        }
        if (!val.equals("")) {
            String str = "text-decoration:" + val + ";";
            if (change) {
                css.append(str);
            } else {
                par.append(str);
            }
        }
        return change;
    }

    private int getAccesskeys(int x) {
        return Unit.convertUnitToPixel(x, _resolution);
    }

    /**
     * Absolute mode gives pixels at _resolution. Otherwise the size is taken as inch * 72 points
     * over a 12pt base; a size of 1/6 inch gives 12pt and "1.0em;". Browser types 0, 1 and 2 give
     * the same em value; any other type gets a fixed "12pt;".
     */
    String getFontSizeCss(int fontSize) {
        if (_params.isAbsoluteFontSize()) {
            return getAccesskeys(fontSize) + "px;";
        } else {
            double fontUnit = 12;
            double _fontSize = Unit.convertUnitToInch(fontSize)*72.0;
            switch (_params.getBrowserType()) {
            case 0:
            case 2:
                return (_fontSize / fontUnit) + "em;";
            case 1:
                return (_fontSize / fontUnit) + "em;";
            }
            return "12pt;";
        }
    }

    protected boolean isInvisibleSubReport(DSSubReport subResult) {
        return CCUtil.getSubReportInvisible(subResult, "Invisible");
    }

    /**
     * 当文本的显示依赖于动态属性时 , 将文本的相关样式写到动态部分 , 否则写到静态部分
     * @param ob Object
     * @param par StringBuffer
     * @param css StringBuffer
     * @param val String
     * @param property String
     * @return boolean
     */
    private boolean getAlt(JRVisiableResult ob, StringBuffer par, StringBuffer css, String val, String property) {
        if (CCUtil.isChangeByFormularProperty(ob, property)) {
            css.append(val);
            return true; // 必然在动态部分
        } else {
            par.append(val);
            return false; // 可以静态输出
        }
    }

    /**
     * Returns null for the first border style, so callers write no border for it; otherwise for
     * example "2px <style> #<color>;", or "2px <style>;" when the colour string is null.
     */
    StringBuffer getAnchor(ExpLineStyle expLineStyle) {
        StringBuffer buff = new StringBuffer();
        if (expLineStyle.getLineStyle().equalsIgnoreCase(expLineStyle.borderStyle[0])) {
            return null;
        } else {
            buff.append(expLineStyle.getLineWidth() + "px " + expLineStyle.getLineStyle());
            String colStr = HtmlUtil.getColorString(expLineStyle.getColor());
            if (colStr != null)
                return buff.append(" #" + colStr + ";");
            return buff.append(";"); // border-style 总不是空的
        }

    }

    /**
     * 给某个 jrobjectresult 取得 html 辅助描述结果
     * @param dsObject JRObjectResult
     * @param prop 属性名称
     * @return String 以一个空格开头 , 无值时为空串
     */
    String getHtmlAttribute(JRObjectResult dsObject,String prop){
        String value = "";
        String newProp = prop;
        if(prop.equals("ExternalTabIndex") || prop.equals("TabIndex")
           ){
            int val = CCUtil.getIntPropertyByName(dsObject,prop);
            if(val > 0)  value+= val;
        }else value = (String)CCUtil.getStringPropertyByName(dsObject,prop);
        if(newProp.equalsIgnoreCase("scope") && value != null){
            if(value.equalsIgnoreCase("none")) value = "";
            else if(value.equalsIgnoreCase("column")) value = "col";
        }
        if(value != null && ! value.equals("")){
            // Property names are mapped to their HTML attribute names; any other name is emitted
            // lower-cased as it stands.
            if(prop.equalsIgnoreCase("ExternalID")) newProp = "id";
            else if(prop.equalsIgnoreCase("rtitle")) newProp = "title";
            else if(prop.equalsIgnoreCase("ExternalTabIndex")) newProp = "tabindex";
            else if(prop.equalsIgnoreCase("ExternalDir")) newProp = "dir";
            else if(prop.equalsIgnoreCase("ExternalAccessKey")) newProp = "accesskey";
            else if(prop.equalsIgnoreCase("ExternalTitle")) newProp = "title";
            return " " + newProp.toLowerCase() + "=\"" + value + "\"";
        }
        return "";
    }

    String nullToEmpty(String value){
        if(value != null) return value;
        else return "";
    }

    /**
     * Writes the outer box through _exportPath and then one inner div per text or word. The final
     * closeing write matches that outer box, so nothing may return between them.
     */
    private void getAnchorNameOfPage(DSParagraphText obj, ExpRect rect, String view) throws IOException{
        // 设置附加的 css 样式信息 .
        if(view == null) view = "";
        String appnedS = "";

        String id = getObjectId(obj);
        // Returns before anything is written, so an invisible box leaves no unmatched div.
        if (isInvisibleRectSize(rect)) return;
        String commonClass = view + nullToEmpty(CCUtil.getStringPropertyByName(obj,"ExternalStyle"));
        _exportPath(getStyleID(obj), rect, commonClass, appnedS, id);
        String[] result = getTextStyle(obj);
        String subClassName = getStyleID(obj) + "pt";
        // The static style goes into a class rule named with the "pt" suffix; the dynamic style is
        // written inline below.
        writeRectCSS(subClassName, null, result[0]);
        String commonStyle = "";
        String text = obj.getText();

        int x = convertUnitToPixel(obj.getTextX());
        int y = convertUnitToPixel(obj.getTextY());
        int type = CCUtil.getIntPropertyByName(obj, "SupersubScript");
        String css = result[1];
        if (type == 1 || type == 2) {
            // Sub/superscript text uses 2/3 of the font size with integer division, e.g. 12
            // becomes 8.
            int size = getIntValue(obj, "FontSize")*2/3; // 字体变为原来的 2/3
            css = css + "font-size:" + getFontSizeCss(size);
        }
        // The parent must be a DSParagraph, or this cast throws.
        int layout = CCUtil.getIntPropertyByName((DSParagraph) obj.getParent(), PropertyNameConstant.getNameByID(979));
        int length = obj.getWords().size();
        // Layout 3 places each word absolutely at its own offset from the text x; other layouts
        // write the whole text as one div.
        if (layout == 3 && length > 0) {
            for (int i = 0; i < length; i++) {
                String temp = (String) ((DSParagraphText) obj).getWords().elementAt(i);
                float tmpx = convertUnitToPixel(((DSParagraphText) obj).getWordsPosition()[i] + ((DSParagraphText) obj).getTextX());
                float tmpy = convertUnitToPixel(((DSParagraphText) obj).getTextY());
                String htmlstr = "<div class=\"" + subClassName +
                "\" style=\"white-space:nowrap;position:absolute;overflow:hidden;left:" +
                tmpx + "px;top:" + tmpy + "px;" + css + "\"xy>";
                write(htmlstr);
                temp = HtmlUtil.HTMLEncode(temp);
                write(temp);
                write("</div>");
            }
        } else {
          String str1 = "<div class=\""+ subClassName+
              "\" style=\"position:absolute;white-space:nowrap;z-index:" + delete((JRVisiableResult)obj) + ";overflow:hidden;left:" +
              x + "px;top:" + y + "px;" + css + "\">";

            write(str1);

          text = HtmlUtil.HTMLEncode(text);
          write(text);
          write("</div>");
        }
        write("</div>"); // 最后要写 Div
    }

    private JRVisiableResult drawFirstButton;
    HashMap drawLastButton = new HashMap();
    HashMap drawNavigationHrefTag = new HashMap();
    Map drawNextButton = new HashMap();
    /** 按模板缓存的文本样式 */
    HashMap drawPageNumber = new HashMap();

    /**
     * The page argument is the current page; the link target is computed from value-1, value+1 or
     * a fixed page.
     */
    protected void drawPriorButton(int value) throws IOException {
        drawNavigationHrefTag(prevButtonText,getBorderWidth(value-1), false);
    }
    protected void drawLastButton() throws IOException {
        drawNavigationHrefTag(lastButtonText, getBorderWidth(convertUnitToInch), false);
    }
    protected void drawNextButton(int value) throws IOException {
        boolean accessKey=false;
        // Only the next-button on page 1 gets the "n" access key.
        if (value==1) {
            accessKey=true;
        }
        drawNavigationHrefTag(nextButtonText,getBorderWidth(value+1), accessKey);
    }
    protected void drawFirstButton() throws IOException {
        drawNavigationHrefTag(firstButtonText,getBorderWidth(1), true);
    }
    protected void drawNavigationHrefTag(String value,String value1, boolean accessKey) throws IOException {
        write("<a href=\""+value1+"\" title=\""+value+"\"");
        if(accessKey)write(" accesskey=\"n\" ");
        write(">");
        write(value+"</a>");

    }
    private String getAppletChartHtmlCodes(){
        StringBuffer htmlCodes = new StringBuffer();
        htmlCodes.append("\n\t<meta name=\"GENERATOR\" content=\"JReport\" />");
        htmlCodes.append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset="+_encoding+"\" />");
        htmlCodes.append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset="+_encoding+"\" />");
        return htmlCodes.toString();
    }
    /**
     * Writes the frameset page "<header>_1.html" with the index frame "<header>_11.html" on the
     * left and the content page on the right.
     */
    private void getAppletProperties() throws IOException{
        Writer cell = getCell(_exportPath+"/"+_exportFileNameHeader+"_1"+WHITE);
        cell.write("<!DOCTYPE html ");
        cell.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
        cell.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
        cell.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");

        cell.write(getAppletChartHtmlCodes());
        cell.write("\n<title>DHTML --- "+_exportFileNameHeader+"</title>\n</head>");
        cell.write("\n<frameset cols=\"20%,80%\">");
        cell.write( "\n<noframes>");
        cell.write( "\n<body>");
        cell.write( "\n<h2>Frame Alert</h2>");
        cell.write( "\n<p>");
        cell.write("This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client.");
        cell.write("<br />Link to <a href=\"3DArrayBarChart_12.html\">Non-frame version.</a></p>");
        cell.write("\n</body>");
        cell.write("\n</noframes>");

        cell.write( "\n<frame src=\""+getBackground()+"\" name=\"index\" title=\""+NavigatorBarHeight+"\" /> ");
        cell.write("\n<frame src=\""+getBgColor()+"\" name=\"content\" title=\""+LINKTAGET+_exportFileNameHeader+"\" /> \n");
        cell.write("</frameset>");
        cell.write( "\n</html>");
        cell.close();
    }
    private String getBackground(){
        return _exportFileNameHeader+"_11"+WHITE;
    }
    private String WHITE=".html";
    private String getBgColor(){
        return getClass(1)+WHITE;
    }
	private String getBooleanPropertyByName() {
		return _exportPath + File.separator
				+ _exportFileNameHeader + "_11" + WHITE;
	}
    
    File outputFile;

    BufferedWriter writer;

   /**
    * 判定 本页是否在导出的页码列表或页码范围内
    * @param value int
    * @return boolean
    */
   private boolean getBorderJoint(int value) {

       if (((_params.getExportPageNumberList() == null) &
            (_params.getExportPageNumberRange() == null)))
           return true;

       int i;
       int length;
       int cuPage;

       cuPage = value;

       if (_params.getExportPageNumberList() != null)
           length = _params.getExportPageNumberList().length;
       else
           length = 0;

       for (i = 0; i < length; i++) {
           if (cuPage == _params.getExportPageNumberList()[i])
               return true;
       }

       int j = 0;

       if (_params.getExportPageNumberRange() != null){
            j = _params.getExportPageNumberRange().length;
       }else{
            j = 0;
       }
       int startPage=0;
       int endPage=0;
       int[] tepArry;
       for (i = 0; i < j; i++) {

           tepArry = _params.getExportPageNumberRange()[i];
           startPage = tepArry[0];
           endPage   = tepArry[1];
           if (cuPage >= startPage && cuPage <= endPage) {
               return true;
           }
       }

       return false;
   }


    /**
     * 组装 Border 属性 .
     * 由表达式改变的边框生成动态 CSS 样式 , 其余的边框设置到 rect 中 .
     * @param obj JRVisiableResult
     * @param rect ExpRect
     * @return StringBuffer
     */
    StringBuffer appendBorderStyle(JRVisiableResult obj,ExpRect rect) {
        int aDownscale;
        int defPen;
        StringBuffer css = new StringBuffer();
        // Paragraph text never gets its own border.
        if (obj instanceof DSParagraphText)return css;//段中的文本不需要设置border
        if (obj instanceof DSTable || obj instanceof DSColumn) {
            boolean showBorder = getBooleanValue(obj,"ShowBorder");
            if(showBorder){
                // Tables and columns get a single 1px black border only when ShowBorder is set.
                rect.setBorderStyle(1,Color.BLACK,1);
            }
        } else if(!(obj instanceof DSField)){
            int ndictcase = 4;
            String[] np = {"TopLine",
                "LeftLine",
                "BottomLine",
                "RightLine"};
            String[] csstyles = HtmlConstant.HtmlBorderName;
            String[] cssstyles1 = {"border-top-width",
                "border-left-width",
                "border-bottom-width",
                "border-right-width"};
            String[] cssstyles2 = {"border-top-color",
                "border-left-color",
                "border-bottom-color",
                "border-right-color"};

            int[] nLine; //nLine, nWidth, nColor   Top Left , Bottom Right
            int[] nWidth;
            Color[] nColor;
            boolean isNull; // isdynamic

            nLine = new int[ndictcase];
            nWidth = new int[ndictcase];
            nColor = new Color[ndictcase];

            isNull = false;
            // Counts down, so dynamic CSS is emitted right, bottom, left, top. isNull is reset per
            // side, so only the sides whose own line, width or colour is formula-driven become
            // dynamic.
            while (--ndictcase >= 0) {
                nLine[ndictcase] = getIntValue(obj, np[ndictcase]);
                nWidth[ndictcase] = convertUnitToPixel(getIntValue(obj, cssstyles1[ndictcase]));
                nColor[ndictcase] = getColorValue(obj,cssstyles2[ndictcase]);
                if(CCUtil.isChangeByFormularProperty(obj, np[ndictcase]) ||
                    CCUtil.isChangeByFormularProperty(obj, cssstyles1[ndictcase]) ||
                    CCUtil.isChangeByFormularProperty(obj, cssstyles2[ndictcase]))
                    isNull = true;
                if (isNull) {
                    ExpLineStyle expLineStyle = new ExpLineStyle(nWidth[ndictcase],nColor[ndictcase],nLine[ndictcase]);
                    StringBuffer anchor = getAnchor(expLineStyle);
                    if (anchor != null)
                        css.append(csstyles[ndictcase]).append(":").append(anchor);
                }
                isNull = false;
            }
            aDownscale = 0; //Top
            defPen = 1; //Left
            // Static values are set on all four sides even when a side is also in the dynamic CSS.
            rect.setTopBorder(nWidth[aDownscale],nColor[aDownscale],nLine[aDownscale]);
            rect.setLeftBorder(nWidth[defPen],nColor[defPen],nLine[defPen]);
            rect.setRightBorder(nWidth[3],nColor[3],nLine[3]);
            rect.setBottomBorder(nWidth[2],nColor[2],nLine[2]);
        }else{
            // Fields share one width and colour, so a formula on either makes every side dynamic.
            int cssWidth   = convertUnitToPixel(getIntValue(obj,"BorderWidth"));
            Color color    = getColorValue(obj,"BorderColor");
            boolean isDynamic = false;
            boolean isDynamicLine = false;
            if(CCUtil.isChangeByFormularProperty(obj,"BorderWidth") || CCUtil.isChangeByFormularProperty(obj, "BorderColor")){
                isDynamic = true;
            }
            int lineStyle  = getIntValue(obj,"TopLine");
            if(isDynamic || CCUtil.isChangeByFormularProperty(obj,"TopLine")){
                ExpLineStyle expLineStyle = new ExpLineStyle(cssWidth,color,lineStyle);
                StringBuffer anchor = getAnchor(expLineStyle);
                if (anchor != null)
                    css.append("border-top").append(":").append(anchor);
                rect.setTopBorder(cssWidth,color,lineStyle,true);
            }else{
                rect.setTopBorder(cssWidth,color,lineStyle,false);
            }

            lineStyle  = getIntValue(obj,"LeftLine");
            if(isDynamic || CCUtil.isChangeByFormularProperty(obj,"LeftLine")){
                ExpLineStyle expLineStyle = new ExpLineStyle(cssWidth,color,lineStyle);
                StringBuffer anchor = getAnchor(expLineStyle);
                if (anchor != null)
                    css.append("border-left").append(":").append(anchor);
                rect.setLeftBorder(cssWidth,color,lineStyle,true);
            }else{
                rect.setLeftBorder(cssWidth,color,lineStyle,false);
            }
            lineStyle  = getIntValue(obj,"BottomLine");
            if(isDynamic || CCUtil.isChangeByFormularProperty(obj,"BottomLine")){
                ExpLineStyle expLineStyle = new ExpLineStyle(cssWidth,color,lineStyle);
                StringBuffer anchor = getAnchor(expLineStyle);
                if (anchor != null)
                    css.append("border-bottom").append(":").append(anchor);
                rect.setBottomBorder(cssWidth,color,lineStyle,true);
            }else{
                rect.setBottomBorder(cssWidth,color,lineStyle,false);
            }
            lineStyle  = getIntValue(obj,"RightLine");
            if(isDynamic || CCUtil.isChangeByFormularProperty(obj,"RightLine")){
                ExpLineStyle expLineStyle = new ExpLineStyle(cssWidth,color,lineStyle);
                StringBuffer anchor = getAnchor(expLineStyle);
                if (anchor != null)
                    css.append("border-right").append(":").append(anchor);
                rect.setRightBorder(cssWidth,color,lineStyle,true);
            }else{
                rect.setRightBorder(cssWidth,color,lineStyle,false);
            }
        }
        // ShowBottomLine forces a 1px black bottom line on a section when its bottom border has no
        // width or has the first style.
        if(obj instanceof DSSection){
          if( (rect.getBottomBorder().getLineWidth() <= 0
                   || rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
                  && getBooleanValue(obj, "ShowBottomLine")){
                   rect.setBottomBorder(1,Color.BLACK,1);
           }
        }
        return css;
    }
    /**
     * 添加css字符串
     * @param css
     */
    void appendCss(String css) {
        _cssBuffer.append(css);
    }

    /**
     * 将样式附加到 css 缓冲中
     * @param absStyle StringBuffer
     */
    void getBorderProperties(StringBuffer absStyle) {
        appendCss(absStyle.toString());
    }
    /**
     * 关闭div块
     * @throws IOException
     */
    void closeDiv() throws IOException{
        write("</div>");
    }

    /**
     * 取得页面的标题名称 , 多文件模式时附加页号
     * @return String
     */
    private String getBorderStyle(int index) {
        String header="";
        String title = _params.getTitle();
        if (title == null) {
            title = _exportFileNameHeader;
        } else if (title.lastIndexOf('_') != -1) {
            title = title.substring(0, title.lastIndexOf('_'));
        }

        if(_params.IsExportToMultiFiles()){
            title = title + "_"+index;
        }

        return title;
    }

    int drawPriorButton = 0;
    private int elementAt;

    /**
     * drawPriorButton holds the tab depth used by newLine(); each indent() must be paired with an
     * outdent().
     */
    void indent() throws IOException {
      drawPriorButton++;
      newLine();
    }

    void outdent() {
      drawPriorButton--;
    }

    private boolean equals=true;


    void newLine() throws IOException {
      if(equals){
        write("\n");
        for(int i=0;i<drawPriorButton;i++){
          write("\t");
        }
      }
    }

    /**
     * writer must be open before any write.
     */
    void write(String var) throws IOException{
      writer.write(var);
    }

    /**
     * A single-file export links to an in-page anchor such as "#page_4"; multi-file export links
     * to that page's file.
     */
    private String getBorderWidth(int v1) {
      if(! _params.IsExportToMultiFiles()){
          return "#" + getAnchorNameOfPage(v1);
      }else
          return  getPageFileName(v1);
    }

    /**
     * 取得当前值对应的文件名称
     * @param value int
     * @return String
     */
    String getPageFileName(int value){
        return getClass(value)+WHITE;
    }
    /**
     * 取得单页模式下所用页表识 anchor 的名称
     * @param value int
     * @return String
     */
    protected String getAnchorNameOfPage(int value) {
        return "page_" + value;
    }


}
