package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.export.AbstractExporter;
import jet.export.relayout.table.RectCell;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.util.RAFile;

/**
 * Writes report pages as HTML made of absolutely positioned divs. Each div carries a CSS class
 * keyed by a style id, and the TOC becomes a tree of nested divs. Every icon file copied into the
 * export path is added to _rstFileList.
 */
public class HtmlExporter extends AbstractExporter {
    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
    protected StringBuffer _cssBuffer;

    protected List _rstFileList = new ArrayList();
    protected String _filename;

    protected String _exportFileNameHeader;
    protected String _exportPath;
    protected Map _idToStyleTable = new HashMap();
    protected Map _styleTable = new HashMap();
    protected Map _imgPool = new HashMap();

    protected HtmlParameter _params;
    protected int _resolution = -1;

    protected String _encoding = "UTF-8";

    protected List _drillDownPagesOfCurrentPage = new ArrayList();


    protected int _currentProcessPageCount = 0;

    protected int _pageNum = 0;

    private int borderJointIndex = 0;

    HtmlDrillPageExporter drillPageExporter = null;

    File file;

    // TOC node anchor -> anchor name inside the exported page
    Map anchorNames = new HashMap();

    private long upperBound = 2147483648L;

    private RAFile raFile;

    private File backingFile;

    private Hashtable cacheTable = new Hashtable();

    private long offset = 0L;

    // id of the top-level TOC node
    private String rootTocId = "t0";

    boolean ended = false;

    Map borderMap = new HashMap();

    private boolean containerFlag = false;

    /**
     * Writes one TOC node and then, recursively, its children. A null node writes nothing. Child
     * ids extend the parent id with "_" and the child index: from root "t0" come "t0_0" and
     * "t0_1", and "t0_1_2" sits below "t0_1". This lets fold(id) address each subtree. Only the
     * node whose id equals rootTocId takes the TOC's FontSize. All other nodes use 1em, so their
     * size is relative to the root.
     */
    private void writeTocNode(TOCNode node, Writer w, String id, DSTOC dsTOC) throws IOException {
        if (node == null) {
            return;
        }
        String text = HtmlUtil.HTMLEncode(node.getNodeDisplayValue());
        int page = node.getPage();
        int x = convertUnitToPixel(node.getX());
        int y = convertUnitToPixel(node.getY());
        int nc = node.getNodeCount();
        String dd = getDrillDownAnchor(page, x, y);
        // Anchors at the same page and pixel position get the same name, so two nodes at one spot
        // share one anchor.
        this.anchorNames.put(node.getAnchor(), this.getAnchorName(page, x, y));
        w.write("\n\t<div class=\"tocNode\" ");
        if (id.equalsIgnoreCase(this.rootTocId)) {
            String fontSize = getFontSizeCss(getIntProperty(dsTOC, "FontSize"));
            w.write("style=\"font-size:" + fontSize + "\"");
        } else {
            w.write("style=\"font-size:1em;\"");
        }
        w.write(">");
        String objField = getObjectIcon(node.getObjType());
        w.write("<img src=\"" + objField + "\"");
        // The fold handler is left out for Section 508 output and for leaf nodes, which have no
        // child div to fold.
        if (nc > 0 && !_params.isSect508Html())
            w.write(" onclick=\"fold(" + id + ");return false;\"");
        w.write(" alt=\"" + text + "\" />");
        w.write("<a href=\"" + dd + "\" target=\"content\" title=\"" + text + "\">" + text + "</a>");
        if (nc > 0) {
            w.write("<div id=\"" + id + "\">");
            for (int i = 0; i < nc; i++) {
                TOCNode sub = (TOCNode) node.getNode(i);
                String id1 = id + "_" + i;
                writeTocNode(sub, w, id1, dsTOC);
            }
            w.write("</div>");
        }
        w.write("</div>");
    }

    // object type -> icon file name already copied to the export path
    Map iconCache = new HashMap();
    /**
     * Maps an object type to an icon file name. The icon is copied into the export path only the
     * first time its type is seen, so each file is copied and listed once. Unknown types fall back
     * to label.gif and are logged when level 2 tracing is on.
     */
    private String getObjectIcon(int objType) throws IOException {
        String res = (String) iconCache.get(new Integer(objType));
        if(res == null) {
            switch (objType) {
                case 33:
                    res = "subreport13.gif";
                    break;
                case 34:
                    res = "crosstab13.gif";
                    break;
                case 40:
                    res = "map_13.gif";
                    break;
                case 44:
                    res = "group13.gif";
                    break;
                case 45:
                    res = "sectionobject13.gif";
                    break;
                case 46:
                    res = "tabular13.gif";
                    break;
                case 47:
                    res = "tabularcell13.gif";
                    break;
                case 128:
                    res = "image13.gif";
                    break;
                case 257:
                    res = "textfiled13.gif";
                    break;
                case 258:
                    res = "label.gif";
                    break;
                case 260:
                    res = "specialfields13.gif";
                    break;
                case 265:
                case 266:
                case 16777216:
                    res = "label.gif";
                    break;
                case 512:
                    res = "section13.gif";
                    break;
                case 16385:
                case 262179:
                    res = "table13.gif";
                    break;
                case 262177:
                    res = "reportbody13.gif";
                    break;
                case 262178:
                    res = "detailinfo13.gif";
                    break;
                case 262181:
                    res = "textbox13.gif";
                    break;
                default:
                    res = "label.gif";
                    if(JRLog.isTrace(2)) {
                        JRLog.error(2, 2400101, new Integer(objType));
                    }
                    break;
            }
            iconCache.put(new Integer(objType), res);
            String copyFileSrc = "resource/images/" + res;
            String copyFileDex = _exportPath + File.separatorChar + res;
            HtmlUtil.copyFile(copyFileSrc, copyFileDex);
            _rstFileList.add(copyFileDex);
        }
        return res;
    }

    /**
     * For page 3 at pixel (10,20) this gives getPageFileName(3) + "#a3_10x20".
     */
    private String getDrillDownAnchor(int page, int x, int y) {
        String link = getPageFileName(page);
        String rlink = getAnchorName(page, x, y);
        return link + "#" + rlink;
    }

    private String getAnchorName(int page, int x, int y) {
        return "a" + page + "_" + x + "x" + y;
    }

    /**
     * A page whose print area has a negative width or height is skipped entirely. The page div
     * takes the first header info's background.
     */
    void exportPage(DSPage page) throws IOException, JRStopEngineException {
        ExpRect pagerRct = new ExpRect(getPagePrintArea(page));
        if (isInvisibleRectSize(pagerRct))
            return;
        pagerRct.setBgColor(_commu.getHeaderInfo(0).background);
        indent();
        beginElementDiv(getStyleID(page), pagerRct, null, null, null);
        layoutElements(sortElements(page.getChildren()));
        newLine();
        drawContainerFooter();
        outdent();
    }

    protected boolean isInvisibleRectSize(ExpRect r) {
        return (r.getHeight() < 0 || r.getWidth() < 0);
    }

    /**
     * With no-margin set, the whole page area is used; otherwise only the printable area.
     * Coordinates are truncated to int before they are converted to pixels.
     */
    public Rectangle getPagePrintArea(DSPage page) {
        int pw = 0, ph = 0, pww = 0, phh = 0;
        int px, py, pwww, phhh;
        if (_params.isNoMargin()) {
            px = (int) page.getPageArea().getX();
            py = (int) page.getPageArea().getY();
            pwww = (int) page.getPageArea().getWidth();
            phhh = (int) page.getPageArea().getHeight();
        } else {
            px = (int) page.getPrintableArea().getX();
            py = (int) page.getPrintableArea().getY();
            pwww = (int) page.getPrintableArea().getWidth();
            phhh = (int) page.getPrintableArea().getHeight();
        }

        java.awt.Rectangle r = new java.awt.Rectangle(
                convertUnitToPixel(px), convertUnitToPixel(py),
                convertUnitToPixel(pwww), convertUnitToPixel(phhh));

        return r;
    }

    protected int idIndex = 0;
    // template -> generated style id
    HashMap templateStyleIds = new HashMap();
    /**
     * A non-empty ExternalCSSClassValue is returned as-is and is not recorded. Otherwise all
     * results sharing a template share one generated id. These ids run "c0", "c1", ... in order of
     * first sight, so they depend on export order. A page is named by its pixel height and width:
     * a 792 by 612 page gives "page792x612", and pages of equal size share one class.
     */
    protected String getStyleID(Object obj) {
        String id;
        if (obj instanceof DSPage) {
            id = "page" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getHeight()) + "x" + convertUnitToPixel((int) ((DSPage) obj).getPageArea().getWidth());
        } else if (obj instanceof JRObjectResult) {
            String idv = getStringPropertyByName((JRObjectResult) obj, "ExternalCSSClassValue");
            if (idv != null && !idv.equals(""))
                return idv;
            DSTemplatible tem = ((JRObjectResult) obj).getTemplate();
            id = (String) templateStyleIds.get(tem);
            if (id == null) {
                id = "c" + (idIndex++);
                templateStyleIds.put(tem, id);
            }
        } else if (obj instanceof RectCell) {
            JRObjectResult res = ((RectCell) obj).getDSTableCell();
            String idv = getStringPropertyByName(res, "ExternalCSSClassValue");
            if (idv != null && !idv.equals(""))
                return idv;
            DSTemplatible tem = res.getTemplate();
            id = (String) templateStyleIds.get(tem);
            if (id == null) {
                id = "c" + (idIndex++);
                templateStyleIds.put(tem, id);
            }
        } else {
            // Every unrecognised object kind shares this one class.
            id = "DefaultStyleID";
            if (JRLog.isTrace(2)) {
                JRLog.error(2, 2400102, obj);
            }
        }
        return id;
    }

    void beginElementDiv(String id, ExpRect r, String style, String k, String erSty) throws IOException {
        writeElementDiv(id, r, style, k, erSty, false);
    }

    /**
     * The class CSS is emitted once per id through writeRectCSS. The inline style gets either that
     * CSS, when CSS is written inline, or the given style string, never both. A div without an id
     * keeps overflow visible.
     */
    void writeElementDiv(String id, ExpRect r, String style, String k, String eSty, boolean allowOverflow) throws IOException {
        String rectCSS = "";
        write("<div ");
        if (id != null) {
            rectCSS = writeRectCSS(id, r, k);
            write(" class=\"" + id + "\"");
        }
        if (eSty != null) {
            write(eSty);
        }
        write(" style=\"position:absolute;");
        if (allowOverflow || id == null)
            write(" overflow:visible;");
        else
            write(" overflow:hidden;");
        // visible borders take their line width off the div size
        int lw = r.getLeftBorder().getLineWidth();
        // A border whose style is borderStyle[0] keeps its width in the div. Otherwise the width
        // is subtracted: a width of 100 with a 1px left and a 2px right border gives 97px.
        int div_width = r.getWidth();
        if (!r.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            div_width -= lw;
        }
        int tw = r.getRightBorder().getLineWidth();
        if (!r.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            div_width -= tw;
        }
        int div_height = r.getHeight();
        lw = r.getTopBorder().getLineWidth();
        if (!r.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            div_height -= lw;
        }
        tw = r.getBottomBorder().getLineWidth();
        if (!r.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            div_height -= tw;
        }
        convertPixelToUnit(r);
        // A size that goes negative after the border subtraction is written as 0px.
        write("width:" + (div_width > 0 ? div_width : 0) + "px;height:"
                + (div_height > 0 ? div_height : 0) + "px;");

        if (_params.isWriteCSSInline()) {
            write(rectCSS);
        } else if (style != null)
            write(style);
        write("\" >");
    }


    private String createStyleKey(int bits1, int bits2, int bgColor, int fgColor, String exprFgColor, String exprBgColor, String joinId, String exprIndex) {
        return null;
    }

    private String closingDivTag() {
        return "</div>";
    }

    /**
     * The first call for an id builds the CSS and appends the class rule to the stylesheet. Later
     * calls return the stored text and ignore r and k, so the first rect seen for an id decides
     * its class. Empty CSS is stored, but no rule is appended for it.
     */
    protected String writeRectCSS(String id, ExpRect r, String k) {
        String style = "";
        if (!_idToStyleTable.containsKey(id)) {
            StringBuffer sb = new StringBuffer();
            if (k != null) {
                sb.append(k);
            }
            if (r != null) {
                sb.append(HtmlUtil.getHtmlBgColorTags(r.getBgColor()));
                sb.append(getBorderStyle(r));
            }
            if (sb.length() > 0)
                appendCss("\t." + id + "{" + sb.toString() + "}\n");
            style = sb.toString();
            _idToStyleTable.put(id, style);
        } else {
            style = (String) _idToStyleTable.get(id);
        }
        return style;
    }


    /**
     * Stays empty unless the line exists and has a positive width, a colour, and a style other
     * than borderStyle[0].
     */
    StringBuffer borderProperty(String type, ExpLineStyle line) {
        StringBuffer sb = new StringBuffer();
        if (line != null && line.getLineWidth() > 0 && line.getColor() != null && !line.getLineStyle().equals(ExpLineStyle.borderStyle[0]))
            sb.append(type).append(":").append(getLineStyleCss(line));
        return sb;
    }

    protected StringBuffer getBorderStyle(ExpRect r) {
        StringBuffer sb = new StringBuffer();
        if (!(r.isChangeby_rightBorder() || r.isChangeby_bottomBorder() || r.isChangeby_leftBorder() || r.isChangeby_rightBorder())) {
            sb.append(borderProperty("border-top", r.getTopBorder()))
                    .append(borderProperty("border-bottom", r.getBottomBorder()))
                    .append(borderProperty("border-left", r.getLeftBorder()))
                    .append(borderProperty("border-right", r.getRightBorder()));
        }
        return sb;
    }

    // lines first, then other shapes, the remaining elements in reverse order, tables last
    protected List sortElements(Vector list) {
        List lines = new ArrayList();
        List shapes = new ArrayList();
        List returnList = new ArrayList();
        List tables = new ArrayList();
        // The result is a new list, so the layout methods can remove entries without touching the
        // source Vector. The layout methods walk children from the end, which restores the
        // original order of the reversed general elements.
        int len = list.size();
        for (int i = 0; i < len; i++) {
            Object element = list.get(i);
            if (element instanceof DSShape) {
                switch (((JRObjectResult) element).getObjectType()) {
                    case 22:
                        lines.add(element);
                        break;
                    default:
                        shapes.add(element);
                        break;
                }
                continue;
            } else if (element instanceof DSTable) {
                tables.add(element);
                continue;
            }
            returnList.add(element);
        }
        List result = new ArrayList();
        result.addAll(lines);
        result.addAll(shapes);
        for (int i = returnList.size() - 1; i >= 0; i--) {
            result.add(returnList.get(i));
        }
        result.addAll(tables);
        return result;
    }
    boolean flatSections = false;
    void layoutElements(List children) throws IOException, JRStopEngineException {

        if (_params.isUseExtenalCSSValue()) {
            layoutWithExternalCss(children);
        } else {
            layoutWithInlineCss(children);
        }
        return;
    }

    boolean debugMode = false;

    private int linkCount = 0;

    protected void writeDebugInfo(JRObjectResult re) throws IOException {
        writeDebugComment(re, "");
    }
    private void writeDebugComment(JRObjectResult re, String pre) throws IOException {
        if (debugMode) {
            if (pre != null && !pre.equals("")) {
                pre += "==";
            }
            try {
                write("<!--" + pre + re.getClass() + " templ name:" + re.getTemplate().getInstName() + "  template id:" + re.getTemplateIndex() + "-->");
            } catch (IOException e) {
                e.printStackTrace();
            }
            newLine();
        }

    }

    /**
     * Shapes are removed from children so that the final loop does not export them. The table
     * stays in children and is exported by that loop. Removals run backward so that indexes not
     * yet visited do not shift. Because of the backward scan, table holds the first DSTable in
     * list order. Visible sections are written flattened first, then shape borders, then the
     * remaining children. When a table exists, section borders are written after everything else.
     */
    private void layoutWithExternalCss(List children) throws IOException, JRStopEngineException {
        List sections = new ArrayList();
        List shapes = new ArrayList();
        DSTable table = null;

        for (int i = children.size(); --i >= 0; ) {
            Object o = children.get(i);
            if (o instanceof DSSection) {
                sections.add(o);
            } else if (o instanceof DSShape) {
                shapes.add(o);
                children.remove(i);
            } else if (o instanceof DSTable) {
                table = (DSTable) o;
            }
        }
        flatSections = true;
        for (int i = 0, size = sections.size(); i < size; i++) {
            if (!isInvisible((DSSection) sections.get(i))) {
                writeDebugInfo((DSSection) sections.get(i));
                dispose((DSSection) sections.get(i));
            }
        }
        flatSections = false;
        for (int i = 0, size = shapes.size(); i < size; i++) {
            if (!isInvisible((DSShape) shapes.get(i))) {
                writeDebugInfo((DSShape) shapes.get(i));
                drawBorder((DSShape) shapes.get(i));
            }
        }
        for (int i = children.size(); --i >= 0; ) {
            exportElement(prepareResult((JRObjectResult) children.get(i)));
        }

        if (table != null) {
            flatSections = true;
            for (int i = 0, size = sections.size(); i < size; i++) {
                if (!isInvisible((JRObjectResult) sections.get(i))) {
                    exportBorder(prepareResult((JRObjectResult) sections.get(i)));
                }
            }
            flatSections = false;
        }
        return;
    }

    boolean isInvisible(JRObjectResult result) {
        return isPropertySet(result, "Invisible");
    }

    /**
     * The output order is: table background, section backgrounds, table contents, type 23
     * backgrounds, other children, section borders, table border, type 23 borders, and finally the
     * type 22 shapes. flatSections stays true through the backgrounds and the table, and is
     * cleared before the children loop. Tables and shapes are removed from children so they are
     * not exported twice.
     */
    private void layoutWithInlineCss(List children) throws IOException, JRStopEngineException {
        List sections = new ArrayList();
        List shapes = new ArrayList();
        DSTable table = null;

        for (int i = children.size(); --i >= 0; ) {
            Object o = children.get(i);
            if (o instanceof DSSection) {
                sections.add(o);
            } else if (o instanceof DSShape) {
                shapes.add(o);
                children.remove(i);
            } else if (o instanceof DSTable) {
                table = (DSTable) o;
                children.remove(i);
            }
        }

        if (table != null) {
            indent();
            exportBackground(prepareResult(table));
            outdent();
        }
        flatSections = true;
        for (int i = 0, size = sections.size(); i < size; i++) {
            exportBackground(prepareResult((JRObjectResult) sections.get(i)));
        }
        if (table != null) {
            exportTable(table);
        }
        for (int i = 0, size = shapes.size(); i < size; i++) {
            DSShape shape = (DSShape) shapes.get(i);
            if (shape.getObjectType() == 23 && !isInvisible(shape)) {
                exportShapeBackground((DSShape) prepareResult((JRObjectResult) shapes.get(i)));
            }
        }
        flatSections = false;
        for (int i = children.size(); --i >= 0; ) {
            exportElement(prepareResult((JRObjectResult) children.get(i)));
        }

        for (int i = 0, size = sections.size(); i < size; i++) {
            exportBorder(prepareResult((JRObjectResult) sections.get(i)));
        }

        if (table != null) {
            exportBorder(prepareResult(table));
        }

        for (int i = 0, size = shapes.size(); i < size; i++) {
            DSShape shape = (DSShape) shapes.get(i);
            if (shape.getObjectType() == 23 && !isInvisible(shape)) {
                exportShapeBorder((DSShape) prepareResult((JRObjectResult) shapes.get(i)));
            }
        }

        for (int i = 0, size = shapes.size(); i < size; i++) {
            if (((DSShape) shapes.get(i)).getObjectType() == 22) {
                exportElement(prepareResult((JRObjectResult) shapes.get(i)));
            }
        }
    }

    /**
     * A negative width or height is flipped and the origin shifted, so x 50 with w -20 becomes x
     * 30 with w 20. When borderID has no stored CSS, the border goes onto the rect so that
     * writeRectCSS builds it into the class. Otherwise only border properties changed by formula
     * are written, as inline CSS.
     */
    private void exportShapeBorder(DSShape o) throws IOException {
        int type = o.getObjectType();
        if (type != 22 && type != 23)
            return;
        Rectangle r1 = new DSShapeRegion(o, DSShapeRegion.RelativePosition).getShapeRegion();
        if (r1 == null)
            return;
        String borderID = getStyleID(o);
        int x = convertUnitToPixel((int) r1.getX());
        int y = convertUnitToPixel((int) r1.getY());
        int w = convertUnitToPixel((int) r1.getWidth());
        int h = convertUnitToPixel((int) r1.getHeight());
        if (w < 0) {
            x += w;
            w = Math.abs(w);
        }
        if (h < 0) {
            y += h;
            h = Math.abs(h);
        }

        ExpRect expRect = new ExpRect(x, y, w, h);
        boolean loadStyle = false;
        String _id = borderID + "sbd";
        String cssTxt = "";
        if (!_idToStyleTable.containsKey(borderID))
            loadStyle = true;
        // only rectangles get a border div
        if (type == 23) {
            if (isInvisibleRectSize(expRect))
                return;

            if (loadStyle) {
                Color c = getColorProperty(o, "BorderColor");
                int s = getIntProperty(o, "BorderStyle");
                expRect.setBorderStyle(convertUnitToPixel(getIntProperty(o, "BorderWidth")), c, s);
            } else {
                if (CCUtil.isChangeByFormularProperty(o, "BorderWidth"))
                    cssTxt += "border-width:" + convertUnitToPixel(getIntProperty(o, "BorderWidth")) + "px;";
                if (CCUtil.isChangeByFormularProperty(o, "BorderColor")) {
                    Color borderColor = getColorProperty(o, "BorderColor");
                    // The alpha byte is masked off and six hex digits are written, so
                    // RGB(255,0,16) gives "#ff0010".
                    cssTxt += "border-color:#" + (borderColor == null ? "" : String.format("%06x", borderColor.getRGB() & 0xFFFFFF)) + ";";
                }
                if (CCUtil.isChangeByFormularProperty(o, "BorderStyle"))
                    cssTxt += "border-style:" + ExpLineStyle.borderStyle[getIntProperty(o, "BorderStyle")] + ";";
            }
            indent();
            writeDebugInfo(o);
            writeElementDiv(_id, expRect, cssTxt, null, null, false);
            flush();
            outdent();
        }
    }



    /**
     * Works the same way as exportShapeBorder, but for the background colour, with the div id
     * suffix "bg".
     */
    private void exportShapeBackground(DSShape o) throws IOException {
        int type = o.getObjectType();
        if (type != 22 && type != 23)
            return;

        Rectangle r1 = new DSShapeRegion(o, DSShapeRegion.RelativePosition).getShapeRegion();
        if (r1 == null)
            return;
        String bgID = getStyleID(o);

        int x = convertUnitToPixel((int) r1.getX());
        int y = convertUnitToPixel((int) r1.getY());
        int w = convertUnitToPixel((int) r1.getWidth());
        int h = convertUnitToPixel((int) r1.getHeight());
        if (w < 0) {
            x += w;
            w = Math.abs(w);
        }
        if (h < 0) {
            y += h;
            h = Math.abs(h);
        }

        ExpRect bgRect = new ExpRect(x, y, w, h);
        boolean loadStyle = false;
        String _id = bgID + "bg";
        String cssTxt = "";
        if (!_idToStyleTable.containsKey(bgID)) loadStyle = true;
        // only rectangles get a background div
        if (type == 23) {
            if (isInvisibleRectSize(bgRect))
                return;
            if (loadStyle)
                bgRect.setBgColor(getColorProperty(o, "Background"));
            else {
                if (CCUtil.isChangeByFormularProperty(o, "Background"))
                    cssTxt = HtmlUtil.getHtmlBgColorTags(getColorProperty(o, "Background"));
            }
            indent();
            writeDebugComment(o, "bd");
            writeElementDiv(_id, bgRect, cssTxt, null, null, false);
            flush();
            outdent();
        }
    }

    /**
     * The table contents are laid out inside a div of class "table" positioned by setRect.
     * layoutElements runs again on the table's children, so nested tables recurse.
     */
    private void exportTable(DSTable table) throws IOException, JRStopEngineException {
        ExpRect tr = new ExpRect();
        writeElementDiv("table", tr, setRect(table, tr, false, false), null, null, false);
        layoutElements(table.getChildren());
        closeDiv();
    }

    /**
     * Nothing is written when the result is invisible, when its size is negative, or when it has
     * no border and no inline CSS. The div class is the style id plus "bd".
     */
    private void exportBorder( JRObjectResult e ) throws IOException {
        if (isInvisible(e))
            return;
        ExpRect rect = new ExpRect();

        String cssTxt = setRect((JRVisiableResult) e, rect, false, true);
        if (isInvisibleRectSize(rect))
            return;
        if (isBorderless(rect) && (cssTxt == null || cssTxt.equals("")))
            return;

        indent();
        writeDebugComment(e, "bd");
        writeElementDiv(getStyleID(e) + "bd", rect, cssTxt, null, null, false);
        closeDiv();
        outdent();
    }

}
