package jet.export.html;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.ie.io.PJFDataOutput;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;

public class HtmlExporter extends AbstractExporter {

    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
    protected String _filename;
    protected HtmlParameter _params;
    protected int _pageNum = 0;
    private int pageIndex = 0;

    HtmlDrillPageExporter drillPageExporter = null;
    File outputFile;
    private File tempFile;
    private PJFDataOutput pageAnchor;
    private Hashtable resultCache = new Hashtable();
    private Hashtable styleCache = new Hashtable();
    private Hashtable boundsCache = new Hashtable();
    private static final int RESERVED_FLAGS = 131857;
    private static boolean initialized = false;
    private Hashtable linkCache = new Hashtable();
    private long startTime = 0L;
    private int fileIndex = 1;
    private String tempSuffix = ".tmp";
    private long endTime = 0L;
    private boolean cacheCleared = false;
    private int objectCount = 0;
    private int keyCount = 0;
    private Hashtable sizeCache = new Hashtable();
    private long totalTime = 0L;
    private int unitType;
    private String bSetSectionHeight = "t0";

    Map copiedFiles = new HashMap();
    // nesting depth of the groups, changed by the group start and end markers
    private int groupDepth = 0;
    Map borderMap = new HashMap();
    private boolean footerDrawn = false;
    HashMap lastButtonMap = new HashMap();
    Map nextButtonMap = new HashMap();
    Map shadowMap = new HashMap();
    private Render tempRender;
    HashMap pageNumberMap = new HashMap();
    int buttonIndex = 0;
    private int elementIndex;
    private ArrayList elementList = new ArrayList();

    /**
     * Nothing is written when the object is invisible, has a zero-size rectangle, or has neither a
     * background colour nor a style.
     */
    void exportBackground(JRObjectResult elem) throws IOException {
    	if (isInvisible(elem))
    		return;
        ExpRect rect = new ExpRect();

        String style = setRect((JRVisiableResult) elem, rect, true, false);
        
        if (isInvisibleRectSize(rect))
        	return;
        
        boolean isHasBgColor = true;
        boolean isHasStyle = true;
        
        isHasBgColor = rect.getBgColor() != null;
        isHasStyle = style != null && !style.equals("");
        
        if (!isHasBgColor && !isHasStyle) {
            return;
        }
        indent();

        // The anchor goes before the div so it sits ahead of the background markup.
        writeObjectAnchor(elem, "bg");

        String id = getStyleID(elem);
        // The "bg" suffix keeps this div's id apart from the one used for the object itself.
        openDiv(id + "bg", rect, style, null, null, false);

        closeDiv();
        outdent();
    }

    /**
     * 用来判断是否存在分界线的判断
     */
    private boolean hasNoBorder(ExpRect rect) {
        // True only when all four borders are empty.
        if (isEmptyBorder(rect.getTopBorder()) && isEmptyBorder(rect.getRightBorder()) && isEmptyBorder(rect.getLeftBorder()) && isEmptyBorder(rect.getBottomBorder())) {
            return true;
        }

        return false;
    }

    /**
     * A border counts as empty when any one of these holds: no line style, no colour, or zero
     * width.
     */
    private boolean isEmptyBorder(ExpLineStyle lineStyle) {
        //--无边框线的情况--
        if (lineStyle.getLineStyle() == ExpLineStyle.borderStyle[0])
            return true;
        //--无边框颜色的情况--
        if (lineStyle.getColor() == null)
            return true;
        //--无线宽的情况--
        if (lineStyle.getLineWidth() == 0)
            return true;

        return false;
    }

    protected void exportElement(JRObjectResult basicTemplate) throws IOException, JRStopEngineException {
        // group markers only change the group depth
        if (basicTemplate instanceof DSGroup) {
            int flag = ((DSGroup) basicTemplate).getFlag();
            if (flag == -1) {
                groupDepth++;
            } else if (flag == 1) {
                groupDepth--;
            }
            return;
        }
        
        if (isInvisible(basicTemplate))
        	return;

        indent();
        writeDebugInfo(basicTemplate);

        // The first matching branch wins, so the order of these tests matters for objects that
        // pass more than one of them.
        if (basicTemplate instanceof DSNavigateButton) {
            exportNavigateButton((DSNavigateButton) basicTemplate);
        } else if (basicTemplate instanceof DSFilterControl) {
            exportFilterControl((DSFilterControl) basicTemplate);
        } else if (basicTemplate instanceof DSField) {
            exportField((DSField) basicTemplate);
        } else if (basicTemplate instanceof DSParameterForm || basicTemplate instanceof DSNavigateControl) {
            exportContainer((DSContainer) basicTemplate);
        } else if (basicTemplate instanceof DSSection) {
            exportSection((DSSection) basicTemplate);
        } else if (basicTemplate instanceof DSPicture) {
            int objType = basicTemplate.getObjectType();

            // 128 goes to exportPicture and 129 to exportPictureField. A picture of any other type
            // writes nothing.
            if (objType == 128) {
                exportPicture((DSPicture) basicTemplate);
            } else if (objType == 129) {
                exportPictureField((DSPicture) basicTemplate);
            }
        } else if (basicTemplate instanceof DSColumn) {
            exportColumn((DSColumn) basicTemplate);
        } else if (basicTemplate.getObjectType() == 4096) {
            exportVisiableResult((JRVisiableResult) basicTemplate);
        } else if (basicTemplate instanceof DSBarcode) {
            exportBarcode((DSBarcode) basicTemplate);
        } else if (basicTemplate instanceof DSTableCell) {
            exportTableCell((DSTableCell) basicTemplate);
        } else if (basicTemplate instanceof DSTableRow) {
            exportTableRow((DSTableRow) basicTemplate);
        } else if (basicTemplate instanceof DSTextBox) {
            exportTextBox((DSTextBox) basicTemplate);
        } else if (basicTemplate instanceof DSMultiValueContainer) {
            exportMultiValueContainer((DSMultiValueContainer) basicTemplate);
        } else if (basicTemplate instanceof DSChartPlatform) {
        	  exportChart((DSChartPlatform) basicTemplate);
        } else if (basicTemplate instanceof DSTabularCell) {
                exportTabularCell((DSTabularCell) basicTemplate);
        } else if (basicTemplate instanceof DSParagraphText) {
            exportParagraphText((DSParagraphText) basicTemplate);
        } else if (basicTemplate instanceof DSTextObj) {
            exportTextObject((DSTextObj) basicTemplate);
        } else if (basicTemplate instanceof DSCrossTab) {
            exportCrossTab((DSCrossTab) basicTemplate);
        } else if (basicTemplate instanceof DSTable) {
            exportTable((DSTable) basicTemplate);
        } else if (basicTemplate instanceof DSBody) {
            exportBody((DSBody) basicTemplate);
        } else if (basicTemplate instanceof DSTabular) {
            exportTabular((DSTabular) basicTemplate);
        } else if (basicTemplate instanceof DSParagraph) {
            exportParagraph((DSParagraph) basicTemplate);
        } else if (basicTemplate instanceof DSTableObject) {
            exportTableObject((DSTableObject) basicTemplate);
        } else if (basicTemplate instanceof DSSubReport){
        	exportSubReport((DSSubReport)basicTemplate);
        } else if (basicTemplate instanceof DSShape) {
        	exportShape((DSShape)basicTemplate);
        }else if (basicTemplate instanceof DSMap) {
        	exportMap((DSMap)basicTemplate);
        }
        // This is a separate test, not part of the chain above, so a slider or map is exported
        // here even after a branch above has handled it.
        if (basicTemplate instanceof DSSlider) {
            exportSlider((DSSlider) basicTemplate);
        } else if (basicTemplate instanceof DSGMap) {
            exportGMap((DSGMap) basicTemplate);
        }

        outdent();
    }

    private void exportTableRow(DSTableRow basicTemplate) throws IOException, JRStopEngineException {
        exportContainer(basicTemplate);
    }

    // follows references down to the object they point at; for charts the start position is remembered
    JRObjectResult resolveReference(JRObjectResult obj) {
        JRObjectResult result = obj;

        int objectType = result.getObjectType();
        boolean isChart = false;
        int startPosition = 0;
        if (objectType == 8192) {
            isChart = true;
            // The start position comes from the parent of the outermost reference, not of the
            // resolved target. That parent must be a JRVisiableResult.
            startPosition = ((JRVisiableResult) (result.getParent())).getStartYPos();
        }

        // References may point at references, so follow until a non-reference object is reached.
        while (objectType == 8192) {
            result = ((DSReference) result).getRefData();
            objectType = result.getObjectType();
        }

        if (result instanceof DSChartPlatform && isChart) {
            String tBlobName = getChartKey(result);
            String startPositionStr = String.valueOf(startPosition);
            chartStartPositions.put(tBlobName, startPositionStr);
        }

        return result;
    }

    /**
     * Page number and template index, such as page 3, index 12 giving "3-12". The same chart
     * template on different pages gets separate keys, and a repeat on one page overwrites the
     * stored value.
     */
    private String getChartKey(JRObjectResult refn) {
        return _pageNum + "-" + refn.getTemplateIndex();
    }

    /**
     * Chart key to start Y position as a string, filled while references are resolved.
     */
    Map chartStartPositions = new HashMap();

    protected void drawContainerFooter() throws IOException {
        closeDiv();
    }

    void exportBarcode(DSBarcode barcode) throws IOException, JRStopEngineException {
        int width = convertUnitToPixel(barcode.getWidth());
        int height = convertUnitToPixel(barcode.getHeight());
        Rectangle barcodeBounds = getPixelBounds(barcode);
        JReportBarcode jBarcode = new JReportBarcode();
        jBarcode.setBounds(barcodeBounds);
        jBarcode.setProperty(barcode);

        // BufferedImage rejects a width or height below 1, so a degenerate barcode writes nothing.
        // The bounds and properties above are still set first.
        if (width < 1 || height < 1)
            return;

        BufferedImage bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics tGraphics = bufImage.getGraphics();
        tGraphics.setColor(Color.WHITE);
        // The fill uses the pixel bounds while the image uses the converted width and height. Only
        // the overlapping area is painted white.
        tGraphics.fillRect(0, 0, barcodeBounds.width, barcodeBounds.height);
        jBarcode.paint(tGraphics);
        ImageInfo attr = new ImageInfo();
        attr.setWidth(barcodeBounds.width);
        attr.setHeight(barcodeBounds.height);
        attr.setType(0);
		
        exportImage(barcode, bufImage, attr);
    }

    private void writePictureField(DSPicture basicTemplate, ExpRect rect, String style) throws IOException {
        if (style == null) {
            style = "";
        }

        String mapName = "";
        // A zero-size rectangle writes nothing, not even the object prefix.
        if (isInvisibleRectSize(rect))
            return;

        writeObjectPrefix(basicTemplate);
        String mapAttributes = "";
        
        boolean needWrapping = false;
        // Wrapping is asked for only when the overflow type is 0.
        if (_params.getOverflowType() == 0) {
            needWrapping = true;
        }
        
        mapAttributes = buildResultAttributes(basicTemplate);
        
        String curStyle = style + nullToEmpty(CCUtil.getStringPropertyByName(basicTemplate, "Html_style"));

        openDiv(getStyleID(basicTemplate), rect, curStyle, mapName, mapAttributes, needWrapping);
        indent();
        
        DbBinary stream = (DbBinary) basicTemplate.getRecord().getCell(CCUtil.getStringPropertyByName(basicTemplate, "ColumnName"));

        Image im = null;
        byte image[] = null;
        Toolkit tk = Toolkit.getDefaultToolkit();

        // A null column value leaves the opened div empty.
        if (!stream.isNull()) {
            image = stream.get();
            int type = ((Integer) basicTemplate.getPropertyByName("MediaType").getObject()).intValue();

            if (image != null && image.length > 0) {
                // Type 2 is detected from the bytes. 1 is read as a bitmap, while 0 and 4 go to
                // the toolkit. Any other type gives no image and the div stays empty.
                if (type == 2) {
                    type = PictureFileFormatDetector.getPictureFileType(image);
                }

                if (type == 1) {
                    BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(image)));
                    if (reader != null) {
                        im = tk.createImage(reader.getMemImgSrc());
                    }
                } else if (type == 0 || type == 4) {
                    im = tk.createImage(image);
                }
            }

            if(_params.isSect508Html()){
                mapAttributes += getHtmlAttribute(basicTemplate,"Longdesc");
            }
            curStyle = curStyle + nullToEmpty(CCUtil.getStringPropertyByName(basicTemplate, "Html_style"));
            if (im != null) {
                writeImage(im, 0, 0, rect.getWidth(), rect.getHeight(), type, null, mapAttributes, null, curStyle);
            }


        }

        closeDiv();
    }

    private void exportPictureField(DSPicture basicTemplate) throws IOException {
        ExpRect rect = new ExpRect();
        String style = setRect(basicTemplate, rect, true, true);
        writePictureField(basicTemplate, rect, style);
    }

    void exportTextBox(DSTextBox box) throws IOException, JRStopEngineException {
        exportContainer(box);
    }

    private void exportMultiValueContainer(DSMultiValueContainer container) throws IOException, JRStopEngineException {
        exportContainer(container);
    }

    private void exportBody(DSBody body) throws IOException, JRStopEngineException {
        exportContainer(body);
    }

    private void exportTabularCell(DSTabularCell cell) throws IOException, JRStopEngineException {
        exportContainer(cell);
    }

    private void exportTabular(DSTabular tabular) throws IOException, JRStopEngineException {
        exportContainer(tabular);
    }

    private void exportParagraphText(DSParagraphText obj) throws IOException {
        ExpRect rect = new ExpRect();
        String style = setRect((JRVisiableResult) obj, rect, true, true);
        writeParagraphText(obj, rect, style);
    }

    private void exportParagraph(DSParagraph paragraph) throws IOException, JRStopEngineException {
        exportContainer(paragraph);
    }

    private void exportTableCell(DSTableCell cell) throws IOException, JRStopEngineException {
        exportContainer(cell);
    }

    private int lastIndex = -1;
    private int minLevel = 1;
    private int maxLevel = 2;

    public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean isHeader, String style, boolean isRowSpan)
            throws IOException, JRStopEngineException {
        ExpRect rect = new ExpRect();
        String rectStyle = setRect(cell, rect, true, true);
        String styleID = getStyleID(cell);
        // The CSS rule is written only for visible cells, but the cell markup is always written so
        // the table keeps its shape.
        if (!isInvisible(cell)) {
            writeRectCSS(styleID, rect, style);
        }
        indent();
        if (isHeader) {
            writeText("<th ");
        } else {
            writeText("<td ");
        }
        String spanName = "colspan";
        if (isRowSpan) {
            spanName = "rowspan";
        }
        // The span value is always the column span, whichever attribute name is used.
        writeText(spanName + "=\"" + cell.getColSpan() + "\" ");
        writeText(" class=\"" + styleID + "\"");
        writeSizeStyle(rect);
        if (rectStyle != null) {
            writeText(rectStyle);
        }
        // Closes the style attribute opened by writeSizeStyle, after any rect style.
        writeText("\" ");
        writeTableCellAttributes(cell);
        writeText(">");
        indent();
        writeText("<div ");
        writeSizeStyle(rect);
        // Completes and closes the style attribute that writeSizeStyle left open for the inner
        // div.
        writeText("position:relative;left:0px;top:0px; \" >");
        exportChildren(cell.getChildren());
        newLine();
        outdent();
        writeText("</div>");
        newLine();
        if (isHeader) {
            writeText("</th>");
        } else {
            writeText("</td>");
        }
        outdent();
    }

    /**
     * Size first, then position, both written into the style attribute writeSizeStyle opens.
     */
    private void writeBoundsStyle(ExpRect rect) throws IOException {
        writeSizeStyle(rect);
        writePositionStyle(rect);
    }

    // opens a style attribute with the size of the rectangle less its visible borders
    private void writeSizeStyle(ExpRect rect) throws IOException {
        writeText(" style=\"overflow:hidden;");
        int leftWidth = rect.getLeftBorder().getLineWidth();
        int width = rect.getWidth();
        if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            width -= leftWidth;
        }
        int rightWidth = rect.getRightBorder().getLineWidth();
        if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            width -= rightWidth;
        }
        int height = rect.getHeight();
        int topWidth = rect.getTopBorder().getLineWidth();
        if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            height -= topWidth;
        }
        int bottomWidth = rect.getBottomBorder().getLineWidth();
        if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
            height -= bottomWidth;
        }
        int cssWidth = width > 0 ? width : 0;
        int cssHeight = height > 0 ? height : 0;
        writeText("width:" + cssWidth + "px;height:" + cssHeight + "px;");
    }

    private void writePositionStyle(ExpRect rect) throws IOException {
        int x = rect.getX();
        int y = rect.getY();
        writeText(" left:" + x + "px;top:" + y + "px;");
    }

    /**
     * True for null and for "".
     */
    boolean isEmptyString(String s) {
        if (s != null && !s.equals("")) {
            return false;
        }
        return true;
    }

    boolean disposed = false;

    /**
     * Null passes through as null. Each character is escaped once, so a<"b" becomes
     * a&lt;&quot;b&quot; and is safe inside a double- or single-quoted attribute.
     */
    private static String encodeAttributeText(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

    protected void exportMapAreaLabel(JRVisiableResult basicTemplate, StringBuffer sb, DSArea area) throws JRStopEngineException, IOException {
        sb.append("<area ");
        createMapLink(area, sb);
        String alt = encodeAttributeText(area.getAlt());

        // Title and alt are written only for a non-empty text, and both carry the same escaped
        // value.
        if (!(alt == null || alt.equalsIgnoreCase(""))) {
            sb.append(" title=\"").append(alt).append("\"");
            sb.append(" alt=\"").append(alt).append("\"");
        }

        sb.append(buildAreaAttributes(basicTemplate));

        // The label area is always a rectangle over the template's own bounds, not the area's.
        sb.append(" shape=\"").append("rect");

        String coords = "";

        Rectangle newlyAddBounds = getPixelBounds(basicTemplate);
        // Corner pair x1,y1,x2,y2: bounds x=10,y=20,w=30,h=40 give "10,20,40,60".
        coords = (newlyAddBounds.x) + "," + (newlyAddBounds.y) + "," +
                (newlyAddBounds.x + newlyAddBounds.width) + "," +
                (newlyAddBounds.y + newlyAddBounds.height);

        sb.append("\" coords=\"").append(coords).append("\"/>");
    }

    protected void exportMapArea(DSArea area, StringBuffer sb) throws JRStopEngineException, IOException {
        String[] shapes = {
                              "default", "rect", "circle", "poly"
                      };

        int shapeTyp = area.getShapeType();

        String alt = encodeAttributeText(area.getAlt());

        String coords = "";
        Rectangle newlyAddBounds = getPixelBounds(area);
        // Types 1 to 3 write one area each and type 4 writes one per polygon part. Any other type,
        // 0 included, writes nothing.
        switch (shapeTyp) {
        case 1:

            sb.append("<area ");
            createMapLink(area, sb);
            if (!(alt == null || alt.equalsIgnoreCase(""))) {
                sb.append(" title=\"").append(alt).append("\"");
                sb.append(" alt=\"").append(alt).append("\"");
            }
            sb.append(buildAreaAttributes(area));
            if (shapeTyp == 4) {
                sb.append(" shape=\"").append(shapes[3]);
            } else {
                sb.append(" shape=\"").append(shapes[area.getShapeType()]);
            }
            coords = (newlyAddBounds.x) + "," + (newlyAddBounds.y) + "," +
                    (newlyAddBounds.x + newlyAddBounds.width) + "," +
                    (newlyAddBounds.y + newlyAddBounds.height);

            sb.append("\" coords=\"").append(coords).append("\"/>");
            break;

        case 2:
            sb.append("<area ");
            createMapLink(area, sb);
            if (!(alt == null || alt.equalsIgnoreCase(""))) {
                sb.append(" title=\"").append(alt).append("\"");
                sb.append(" alt=\"").append(alt).append("\"");
            }
            sb.append(buildAreaAttributes(area));
            if (shapeTyp == 4) {
                sb.append(" shape=\"").append(shapes[3]);
            } else {
                sb.append(" shape=\"").append(shapes[area.getShapeType()]);
            }
            // Centre plus radius from half the width, and the height is ignored. Bounds
            // x=10,y=20,w=30,h=40 give "25,40,15".
            coords = (newlyAddBounds.x + newlyAddBounds.width / 2) + "," +
                    (newlyAddBounds.y + newlyAddBounds.height / 2) + "," +
                    (newlyAddBounds.width / 2);

            sb.append("\" coords=\"").append(coords).append("\"/>");
            break;

        case 3:

            sb.append("<area ");
            createMapLink(area, sb);
            if (!(alt == null || alt.equalsIgnoreCase(""))) {
                sb.append(" title=\"").append(alt).append("\"");
                sb.append(" alt=\"").append(alt).append("\"");
            }

            sb.append(buildAreaAttributes(area));
            if (shapeTyp == 4) {
                sb.append(" shape=\"").append(shapes[3]);
            } else {
                sb.append(" shape=\"").append(shapes[area.getShapeType()]);
            }

            int[][] points = area.getPolygon();
            for (int i = 0; i < points.length; i++) {
                coords += (newlyAddBounds.x + convertUnitToPixel(points[i][0])) + "," +
                        (newlyAddBounds.y + convertUnitToPixel(points[i][1])) + ",";
            }
            // The first point is repeated to close the ring, so the polygon needs at least one
            // point or points[0] throws. Bounds at 10,20 with pixel points (0,0),(5,0),(0,5) give
            // "10,20,15,20,10,25,10,20".
            coords += (newlyAddBounds.x + convertUnitToPixel(points[0][0])) + "," +
                    (newlyAddBounds.y + convertUnitToPixel(points[0][1]));

            sb.append("\" coords=\"").append(coords).append("\"/>");
            break;
        case 4:

            points = area.getPolygon();
            int doublength = points.length;
            int[] xPoints = new int[doublength];
            int[] yPoints = new int[doublength];

            for (int i = 0; i < doublength; i++) {
                xPoints[i] = convertUnitToPixel(points[i][0]);
                yPoints[i] = convertUnitToPixel(points[i][1]);
            }

            int[] temp_xPoints = null;
            int[] temp_yPoints = null;

            int length = 0;
            int indexValue = 0;
            int pointnum = doublength;

            int[] groupPoints = area.getGroupPoints();
            int[] parts = area.getCoordParts();
            int noGroup_i = 0;

            // one area per polygon part
            for (int i = 0; i < parts.length; i++) {
                indexValue = parts[i];
                length = groupPoints[i];

                temp_xPoints = new int[length];
                temp_yPoints = new int[length];

                // Each part is a run of points: it starts at parts[i] and holds groupPoints[i]
                // points, so parts {0,3} with groupPoints {3,4} give points 0-2 and 3-6. A start
                // plus count past the point count makes arraycopy throw, and groupPoints needs at
                // least as many entries as parts.
                System.arraycopy(xPoints, indexValue, temp_xPoints, 0, length);
                System.arraycopy(yPoints, indexValue, temp_yPoints, 0, length);

                sb.append("<area ");
                createMapLink(area, sb);
                if (!(alt == null || alt.equalsIgnoreCase(""))) {
                    sb.append(" title=\"").append(alt).append("\"");
                    sb.append(" alt=\"").append(alt).append("\"");
                }
                sb.append(buildAreaAttributes(area));
                // Type 4 has no slot of its own in the four-entry shapes array, so it is written
                // as "poly"; indexing shapes[4] would throw.
                if (shapeTyp == 4) {
                    sb.append(" shape=\"").append(shapes[3]);
                } else {
                    sb.append(" shape=\"").append(shapes[area.getShapeType()]);
                }

                coords = "";
                // Each part's list ends with a trailing comma and does not repeat its first point.
                // Case 3, by contrast, closes its ring.
                for (int j = 0; j < length; j++) {
                    coords += (newlyAddBounds.x + temp_xPoints[j]) + "," +
                            (newlyAddBounds.y + temp_yPoints[j]) + ",";
                }
                sb.append("\" coords=\"").append(coords).append("\"/>");

            }

            break;
        default:
            break;
        }
    }

}
