package jet.export.html;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageInfo;
import jet.ie.io.PJFDataOutput;
import jet.util.FontSets;

public class HtmlExporter extends AbstractExporter
{
    private void drawImageElement(JRVisiableResult obj, Image img, ImageInfo info, Rectangle re, int zIndex, int offsetX, int offsetY) throws IOException, JRStopEngineException
    {
        int x = (int)re.getX();
        int y = (int)re.getY();
        int width = (int)re.getWidth();
        int height = (int)re.getHeight();
        int expImageType = 0;
        String imgID = null;
        String usemap = null;
        int objectHashCode = 0;
        if(obj instanceof DSMap)
        {
            usemap = ((DSMap) obj).getName();
            expImageType = info.getType();
            objectHashCode = ((DSMap) obj).hashCode();
        }
        else if(obj instanceof DSChartPlatform)
        {
            usemap = getChartMapName(img);
            expImageType = _params.getExportImageType();
        }

        String styleID = getStyleID(obj);
        // The wrapper div is opened before createUserLink, so any link sits inside it, and its
        // </a> must be written before this div's </div>.
        write("<div style=\"position:absolute;overflow:hidden;left:"+x+"px;top:"+y+"px;height:"+ height +"px;width:"+ width+"px;z-index:"+zIndex+";"+"\">");
        boolean hasLink = false;
        if (obj instanceof DSPicture)
        {
            hasLink = createUserLink(obj);
        }
        if (obj instanceof DSPicture)
        {
            // Pictures take image, position, size and type from info, with position and size
            // converted to pixels.
            img = info.getImage();
            x = convertUnitToPixel(info.getX());
            y = convertUnitToPixel(info.getY());
            expImageType = info.getType();
            width = convertUnitToPixel(info.getWidth());
            height = convertUnitToPixel(info.getHeight());
            imgID = getDSPictureImgID(obj, img);
        }
        else
        {
            Rectangle rect = ExportUtil.getImagePos(obj);
            x = convertUnitToPixel((int)rect.getX());
            y = convertUnitToPixel((int)rect.getY());

            // Maps, charts and geo maps keep the size from re, while other non-picture images take
            // the size from info.
            if (obj instanceof DSMap || obj instanceof DSChartPlatform || obj instanceof DSGMap)
            {
                width = width;
                height = height;
            }
            else
            {

                Dimension dim = new Dimension(info.getWidth(), info.getHeight());
                width = (int) dim.getWidth();
                height = (int) dim.getHeight();
            }
        }

        String useMapStr = "class=\""+styleID+"\"";
        // Only DSMap and DSChartPlatform set usemap. A chart refers to its chart map name, while a
        // DSMap refers to "Map" plus its hash code, not to its name.
        if(usemap != null)
        {
            if(obj instanceof DSChartPlatform)
                useMapStr += " usemap=\"#" + usemap + "\"";
            else
                useMapStr += " usemap=\"#Map" + objectHashCode + "\"";
        }
        String style = "";

        String extraProper = useMapStr+getHtmlAttribute(obj, "Alt");

        String proper = extraProper + buildResultAttributes(obj);
        // LongDesc is added only for Section 508 output.
        if(_params.isSect508Html())
            proper += getHtmlAttribute(obj, "LongDesc");
        style += (nullToEmpty(CCUtil.getStringPropertyByName(obj, "ExternalStyle")));
        indent();
        fill(img, x + offsetX,
                    y + offsetY,
                    width, // imgWidth
                    height, // imgHeight
                    expImageType, // expImageType
                    imgID, // itemName
                    style, // style
                    null, // imgExporter
                    proper); // property
        if(hasLink)
        {
            outdent();
            newLine();
            write("</a>");
        }
        outdent();
        newLine();
        write("</div>");
    }


    private void drawResultImage(JRVisiableResult obj, Image img, ImageInfo info) throws IOException, JRStopEngineException
    {
        Rectangle re = getPixelBounds(obj);
        // Positions are made relative to the inside of the parent's border, e.g. an object at x=50
        // under a parent with a 2px left border is written at left:48px.
        re.setBounds((int)re.getX() - getParentLeftBorder(obj), getY(obj) - getParentTopBorder(obj), (int)re.getWidth(), (int)re.getHeight());

        drawImageElement(obj, img, info, re, delete(obj), 0, 0);
    }

    private int getParentTopBorder(JRVisiableResult obj)
    {
        if(obj.getParent() instanceof JRVisiableResult)
        {
            return getTopBorderWidth((JRVisiableResult)obj.getParent());
        }
        else
            return 0;
    }

    private int getParentLeftBorder(JRVisiableResult obj)
    {
        if(obj.getParent() instanceof JRVisiableResult)
        {
            return getLeftBorderWidth((JRVisiableResult)obj.getParent());
        }
        else
            return 0;
    }


    HashMap pictureIdCache = new HashMap();

    /**
     * IDs are cached per template. A PictureName driven by a formula is never cached, because each
     * instance may yield a different image.
     */
    protected String getDSPictureImgID(JRVisiableResult dsp, Image img)
    {
        DSTemplatible template = dsp.getTemplate();
        Object o = pictureIdCache.get(template);
        if(o != null)
            return o.toString();

        String tmpId = fillPattern(img);

        if(!CCUtil.isChangeByFormularProperty(dsp, "PictureName"))
            pictureIdCache.put(template, tmpId);
        return tmpId;
    }

    protected String getChartMapName(Image img)
    {
        return fillPattern(img);
    }

    void exportContainer(DSContainer container1) throws IOException, JRStopEngineException
    {
        if(container1.getWidth() <= 0 || container1.getHeight() <= 0)
            return;

        // isInvisibleObj can be overridden, and paragraphs are exempt from it. Zero or negative
        // sizes are still skipped for every container by the check above.
        if(!(container1 instanceof DSParagraph) && isInvisibleObj(container1))
            return;

        DSContainer container = container1;
        // Sections get a shadow only when flatSections is set.
        if(!(container instanceof DSSection) || (container instanceof DSSection) && flatSections)
            drawObjectShadow(container);
        boolean irExported = false;
        DrawBorderAdapter adapter = new DrawBorderAdapter(container, _resolution);
        // For object type 45 with a round border joint, exportBodyToIR opens an extra inner div.
        // That is why the footer is drawn twice when irExported is set.
        if(container.getObjectType() == 45 &&
           adapter.getBorderProperties().getBorderJoint() == BorderProperties.BORDERJOINT_ROUND)
        {
            irExported = exportBodyToIR(container, adapter);
        }else
        {
            drawDSContainerHeader(container);
        }
        if(container instanceof DSSection || container.getObjectType() == 0x40021)
        {
            getEndY(container);
        }
        layoutChildren(container);
        newLine();
        if(irExported)
        {
            drawContainerFooter();
            getEndX(container, adapter, false);
        }
        drawContainerFooter();
    }

    void layoutChildren(DSContainer container) throws JRStopEngineException, IOException
    {
        if(container instanceof DSMultiValueContainer)
        {
            Render headerRender = ((DSMultiValueContainer)container).getRender();
            exportRender(headerRender, container, 0, 0);
        }
        else if(container instanceof DSSubReport)
        {
            List children;
            children = sortElements(container.getChildren());
            layoutElements(children);
        }
        else if(container instanceof DSSection)
        {
            addSectionAnchor((DSSection)container);
            // With flatSections the section's children are not laid out here.
            if(!flatSections)
            {
                List children;
                children = container.getChildren();
                int childCount;
                // children are laid out in reverse order
                if((childCount = children.size()) > 1)
                {
                    // Copy in reverse, e.g. [A, B, C] becomes [C, B, A]. Lists of zero or one
                    // child are passed through unchanged.
                    List tmpChildren = new ArrayList(childCount);
                    for(int i = 0; i< childCount; i++)
                        tmpChildren.add(children.get(childCount - i - 1));
                    layoutElements(tmpChildren);
                }else
                    layoutElements(children);
            }
        }
        else
        {
            List children = container.getChildren();
            layoutElements(children);
        }
    }


    private boolean exportBodyToIR(DSContainer DSC, DrawBorderAdapter dba) throws JRStopEngineException, IOException
    {
        // This method always returns true.
        boolean deq = true;
        int x1, y1;

        String backcolor = "";
        String style = "";
        ExpRect bordersRect = new ExpRect();

        backcolor = setRect(DSC, bordersRect, false, false);

        String property = buildResultAttributes(DSC);

        String proper = backcolor + nullToEmpty(CCUtil.getStringPropertyByName(DSC, "ExternalStyle"));

        _filename(null, bordersRect, proper, null, property, true);

        x1 = bordersRect.getWidth();
        y1 = bordersRect.getHeight();

        getEndX(DSC, dba, true);
        int BorderW = dba.getBorderProperties().getBorderWidth();
        // The inner div is inset by the border width on every side, e.g. a 200x100 box with a 3px
        // border gives a 194x94 div at left:3px, top:3px.
        x1 = x1 - 2 * BorderW;
        y1 = y1 - 2 * BorderW;

        newLine();

        write("<div "+" style=\"position:absolute; overflow:hidden;width:"+x1+"px;height:"+y1+"px;left:"+BorderW+"px;top:"+BorderW+"px;\" >");
        return deq;
    }

    protected void addSectionAnchor(DSSection dss) throws IOException {
		String drillPageName = exportDrillPage(dss);
		// An anchor is written only when the encoded group value is non-empty. The id gets a
		// random suffix from 0 to 99, so repeated group values usually, but not always, get
		// different ids.
		if (drillPageName.length() != 0) {
			write("\n<a name=\""+drillPageName+"\" id=\""+drillPageName+"_"+(int)(100*Math.random())+"\">&nbsp</a>");
		}
		newLine();
	}

    private String exportDrillPage(DSSection obj)
    {
        String groupValue = getFullGroupValue(obj, "");
        return HtmlUtil.HTMLEncode(groupValue);
    }

    protected boolean isInvisibleObj(JRVisiableResult result)
    {
        // A zero or negative width or height counts as invisible.
        if(result.getWidth() <= 0 || result.getHeight() <= 0)
        {
            return true;
        }
        return false;
    }

    protected void drawObjectShadow(JRVisiableResult obj) throws IOException
    {
        boolean hasShadow = hasShadow(obj);
        if(hasShadow)
        {
            int shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

            Rectangle rect = getPixelBounds(obj);
            // The shadow box is shifted right and down by the shadow width and shrunk by it. For
            // example, bounds (10,20,100,50) with a 4px shadow give (14,24,96,46), and its right
            // and bottom borders are drawn 4px wide in the shadow color.
            ExpRect expRect = new ExpRect((int)rect.getX() + shadowWidth, getY(obj) + shadowWidth, (int)rect.getWidth() - shadowWidth, (int)rect.getHeight() - shadowWidth);

            if(isInvisibleRectSize(expRect))
                return;

            String fmla = null;
            String key = "ShadowColor";
            Color shadowColor = getColorPropertyByName(obj, key);
            // A formula-driven shadow color is also written as inline CSS so the instance's own
            // value applies.
            if(CCUtil.isChangeByFormularProperty(obj, key))
            {
                String shadowColorStr = HtmlUtil.getColorString(shadowColor);
                fmla = "border-right-color:#" + shadowColorStr + ";" + "border-bottom-color:#" + shadowColorStr + ";";
            }
            expRect.setRightBorder(shadowWidth, shadowColor, 1);
            expRect.setBottomBorder(shadowWidth, shadowColor, 1);

            _filename("s" + getStyleID(obj), expRect, fmla, null, null, false);
            flush();
            newLine();
        }
    }

    protected boolean hasShadow(JRVisiableResult obj)
    {
        return CCUtil.getBooleanPropertyByName(obj, "Shadow");
    }

    HashMap hrefCache = new HashMap();

    /**
     * Results are cached per template. They are cached only when no attribute is formula-driven
     * and the render is not a RenderRank, since a RenderRank leaves out ExternalTitle.
     */
    String exportDrillPages(JRVisiableResult obj, Render render)
    {
        Object rendered = null;
        DSTemplatible dst = obj.getTemplate();
        Object o = hrefCache.get(dst);
        if(o != null)
            return (String)o;

        StringBuffer pin = new StringBuffer();

        pin.append(getHtmlAttribute(obj, "ExternalDir"));
        if(!(render instanceof RenderRank))
            pin.append(getHtmlAttribute(obj, "ExternalTitle"));
        pin.append(getHtmlAttribute(obj, "ExternalID"));
        pin.append(getHtmlAttribute(obj, "Lang"));
        if(!CCUtil.isChangeByFormularProperty(obj, "ExternalDir")
           && !CCUtil.isChangeByFormularProperty(obj, "ExternalID")
           && !CCUtil.isChangeByFormularProperty(obj, "Lang")
           && !(render instanceof RenderRank)
           && !CCUtil.isChangeByFormularProperty(obj, "ExternalTitle"))
        {
            hrefCache.put(dst, pin.toString());
        }
        return pin.toString();
    }

    /**
     * Attributes depend on the type. Non-container pictures get Title, shapes skip ExternalDir,
     * and fields with a RenderRank skip ExternalTitle. Containers skip both, except multi-value
     * containers, which get ExternalTitle. ExternalID and Lang are always appended.
     */
    String buildResultAttributes(JRObjectResult objResult)
    {
        StringBuffer property = new StringBuffer();
        if(! (objResult instanceof DSContainer))
        {
            if(objResult instanceof DSPicture)
                property.append(getHtmlAttribute(objResult, "Title"));
            else {
                if(!(objResult instanceof DSShape))
                    property.append(getHtmlAttribute(objResult, "ExternalDir"));
                if(!(objResult instanceof DSField) || !(((DSField)objResult).getRender() instanceof RenderRank))
                    property.append(getHtmlAttribute(objResult, "ExternalTitle"));
            }
        }
        if(objResult instanceof DSMultiValueContainer)
            property.append(getHtmlAttribute(objResult, "ExternalTitle"));
        property.append(getHtmlAttribute(objResult, "ExternalID"));
        property.append(getHtmlAttribute(objResult, "Lang"));
        return property.toString();
    }

    protected void drawDSContainerHeader(DSContainer dsContainer) throws IOException, JRStopEngineException
    {
        String backcolor = "";
        String style = "";
        ExpRect bordersRect = new ExpRect();

        backcolor = setRect(dsContainer, bordersRect, true, true);

        String property = buildResultAttributes(dsContainer);

        String proper = backcolor + style + nullToEmpty(CCUtil.getStringPropertyByName(dsContainer, "ExternalStyle"));

        if(dsContainer instanceof DSParagraph) { //段落
            // Paragraphs drop their background color and let content overflow.
            proper += "overflow:visible;";
            bordersRect.setBgColor(null);
            _filename(getStyleID(dsContainer), bordersRect, proper, null, property, false);
        } else if(dsContainer instanceof DSSection && !flatSections) { //分组
            _filename(null, bordersRect, proper, null, property, false);
        } else if(dsContainer.getObjectType() == 0x40028) { //特殊处理参数界面标题
            boolean processedAsContainer = getBooleanPropertyByName(dsContainer, "IsShowTitle"); //$NON-NLS-1$
            _exportPath(getStyleID(dsContainer), bordersRect, proper, null, property);
            // The title is exported only when IsShowTitle is set.
            if(processedAsContainer)
                exportElement((DSParameterForm)dsContainer); //特殊处理参数界面标题
        } else {
            _exportPath(getStyleID(dsContainer), bordersRect, proper, null, property);
        }
    }

    private void exportElement(DSParameterForm dsForm) throws IOException, JRStopEngineException
    {
        int zIndex = delete(dsForm);
        // The title's z-index comes from delete(dsForm).
        String proper = "z-index:" + zIndex + ";";
        String posStyle;
        ExpRect expRect = new ExpRect();
        posStyle = proper + setRect(dsForm, expRect, true, true);
        if(isInvisibleRectSize(expRect))
            return;
        boolean hasTitle = false;
        if(_params.getOverflowType() == 0)
            hasTitle = true;
        _filename(getStyleID(dsForm) + "title", expRect, posStyle, null, null, false);
        exportExpandableTableElements(dsForm);
        flush();
    }

    private void exportExpandableTableElements(DSParameterForm dsForm) throws IOException, JRStopEngineException
    {
        String style[];
        style = getTextStyle(dsForm);

        String itemClass = getStyleID(dsForm) + "titletext";

        writeRectCSS(itemClass, null, style[0]);

        int x = convertUnitToPixel(dsForm.getTitleXY()[0]), y = convertUnitToPixel(dsForm.getTitleXY()[1]);
        write("<span class=\"" + itemClass + "\" style=\"");
        write("position:absolute;");
        write(style[1]);

        // Overflow type 0 lets the title text overflow; any other value clips it.
        if(_params.getOverflowType() == 0)
            write("overflow:visible;left:" + x + "px;top:" + y + "px;\">");
        else
            write("overflow:hidden;left:" + x + "px;top:" + y + "px;\">");
        write(getStringPropertyByName(dsForm, "TitleText")); //title text
        write("</span>");
    }


    /**
     * Returns [0] for the class CSS and [1] for inline CSS that varies per instance. Font size
     * always goes to the class part.
     */
    protected String[] getTextStyle(DSParameterForm dsp)
    {
        StringBuffer pro = new StringBuffer();
        StringBuffer soleProper = new StringBuffer();
        Color color;
        int style = 0;
        String convertString = getStringPropertyByName(dsp, "TitleFontFace"); //Title font
        boolean hasUserTemplate = CCUtil.isChangeByFormularProperty(dsp, "TitleFontFace");
        // style is still 0 here, so flag2 equals hasUserTemplate.
        boolean flag2 = !hasUserTemplate && style == 0? false : true;

        style = 0;
        if(getBooleanPropertyByName(dsp, "TitleBold")) //Title bold
        {
            style |= 1;
        }
        boolean flag3 = !flag2 && !CCUtil.isChangeByFormularProperty(dsp, "TitleBold")? false : true;

        if(getBooleanPropertyByName(dsp, "TitleItalic")) //Title italic
        {
            style |= 2;
        }
        // flag2 is true when the face, bold or italic is formula-driven, and then font-family goes
        // inline.
        flag2 = flag3 || CCUtil.isChangeByFormularProperty(dsp, "TitleItalic");

        int fontSize = getIntPropertyByName(dsp, "TitleFontSize"); //Title font size
        String trueFontFace = HtmlUtil.getFontName(convertString, style, fontSize);
        String string = "font-family:" + trueFontFace + ";";
        if(flag2)
            soleProper.append(string);
        else
            pro.append(string);

        color = getColorPropertyByName(dsp, "TitleForeground"); //Title foreground
        String colorStr = HtmlUtil.getColorString(color);
        if(colorStr != null)
        {
            string = "color:#" + colorStr + ";";
            getAlt(dsp, pro, soleProper, string, "TitleForeground");
        }
        if(getBooleanPropertyByName(dsp, "TitleUnderline"))
        {
            string = "text-decoration:underline;";
            if(CCUtil.isChangeByFormularProperty(dsp, "TitleUnderline"))
                soleProper.append(string);
            else
                pro.append(string);
        }
        format(soleProper, pro, FontSets.getTrueFontStyleForUser(convertString, style), flag2);
        pro.append("font-size:" + getFontSizeCss(fontSize));

        return (new String[]{
            pro.toString(), soleProper.toString()
        });
    }

    /**
     * For parameter forms, setColor and setShadow are ignored. The title background is always set
     * on the rect, and the result is always empty.
     */
    protected String setRect(DSParameterForm dsp, ExpRect bRect, boolean setColor, boolean setShadow)
    {
        String proper = "";
        Rectangle rect = new Rectangle(convertUnitToPixel(dsp.getTitleRec().x), //title background
                convertUnitToPixel(dsp.getTitleRec().y),
                convertUnitToPixel(dsp.getTitleRec().width),
                convertUnitToPixel(dsp.getTitleRec().height));

        bRect.setRect((int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight());

        Color color = getColorPropertyByName(dsp, "TitleBackground");
        bRect.setBgColor(color);
        return proper;
    }


    protected Rectangle getPixelBounds(JRVisiableResult obj)
    {
        return obj.getBounds();
    }

    //Sets the element bounds, background color and border style
    protected String setRect(JRVisiableResult obj, ExpRect bRect, boolean setColor, boolean setLayout)
    {
        String proper = "";
        int borderLeft = 0;
        int borderTop = 0;
        if(obj.getParent() instanceof JRVisiableResult)
        {
            JRVisiableResult parent = (JRVisiableResult)obj.getParent();
            borderLeft = getLeftBorderWidth(parent);
            borderTop = getTopBorderWidth(parent);
        }

        // The shadow width is taken off width and height so the shadow drawn by drawObjectShadow
        // stays inside the bounds.
        int objShadowWidth = 0;
        if(hasShadow(obj))
            objShadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
        Rectangle re = getPixelBounds(obj);

        int paddingLeft = 0;
        int paddingRight = 0;
        int x = (int)re.getX() - borderLeft;
        int y = getY(obj) - borderTop;
        // In HTML-table or Section 508 output, a crosstab field is placed relative to its parent
        // grid rather than the page.
        if(obj instanceof DSCTField)
        {
            if(_params.isUseHtmlTable() || _params.isSect508Html())
            {
                Rectangle parentGrid = ((DSCTField)obj).getParentGridInfo().bgRect.getBounds();
                x -= convertUnitToPixel((int)parentGrid.getX());
                y -= convertUnitToPixel((int)parentGrid.getY());
            }
        }
        int width;
        int height = (int)re.getHeight() - objShadowWidth;
        // A section reuses the width of the most recently processed DSTable, so a table must be
        // handled before the section for this to apply. -1 means no table has set it yet.
        if(obj instanceof DSSection && expandableHeaderWidth != -1)
            width = expandableHeaderWidth;
        else
            width = (int)re.getWidth() - objShadowWidth;
        if(obj instanceof DSTableRow)
        {
        		// Table rows take their height from the object's unit height converted to pixels,
        		// not from the bounds.
        		height = convertUnitToPixel(obj.getHeight());
        }
        bRect.setRect(x, y, width, height);

        if(obj instanceof DSTable)
        {
            expandableHeaderWidth = (int)re.getWidth() - objShadowWidth;
        }
        if(setColor)
        {
            String key = "Background";
            Color color = getColorPropertyByName(obj, key);
            // A formula-driven background goes into inline tags; otherwise it stays on the rect.
            if(CCUtil.isChangeByFormularProperty(obj, key))
                proper = HtmlUtil.getHtmlBgColorTags(color);
            else
                bRect.setBgColor(color);
        }
        if(setLayout)
        {
            if(proper == null)
                proper = appendBorderStyle(obj, bRect).toString();
            else
                proper += appendBorderStyle(obj, bRect);
        }

        return proper;
    }

    Map topBorderCache = new HashMap();

    /**
     * Results are cached per template. A border counts only if its line style differs from
     * borderStyle[0]; otherwise it is 0. A null object gives 0 and is not cached.
     */
    protected int getTopBorderWidth(JRVisiableResult jobj)
    {
        int topBorder = 0;
        if(jobj != null)
        {
            ExpRect bRect;
            DSTemplatible dst = jobj.getTemplate();
            Object ob = topBorderCache.get(dst);
            if(ob == null)
            {
                bRect = new ExpRect();
                appendBorderStyle(jobj, bRect);
                if(!bRect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
                    topBorder = bRect.getTopBorder().getLineWidth();
                topBorderCache.put(dst, new Integer(topBorder));
            }else
            {
                topBorder = ((Integer)ob).intValue();
            }
        }
        return topBorder;
    }

    Map leftBorderCache = new HashMap();

    /**
     * Results are cached per template with the same rule as the top border. A null object gives 0.
     */
    protected int getLeftBorderWidth(JRVisiableResult jobj)
    {
        int leftBorder = 0;
        if(jobj != null)
        {
            ExpRect bRect;
            DSTemplatible dst = jobj.getTemplate();
            Object ob = leftBorderCache.get(dst);
            if(ob == null)
            {
                bRect = new ExpRect();
                appendBorderStyle(jobj, bRect);
                if(!bRect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
                    leftBorder = bRect.getLeftBorder().getLineWidth();
                leftBorderCache.put(dst, new Integer(leftBorder));
            }else
            {
                leftBorder = ((Integer)ob).intValue();
            }
        }
        return leftBorder;
    }


    Map shadowCache = new HashMap();
    private Render currentRender;
    public static final int SCALINGMODE_ACTUALSIZE = 0;
    public static final int SCALINGMODE_FITIMAGE = 1;
    public static final int SCALINGMODE_FITWIDTH = 2;
    public static final int SCALINGMODE_FITHEIGHT = 3;
    public static final int SCALINGMODE_CUSTOMSIZE = 4;
    public static final int SCALINGMODE_ORIGINALSIZE = 5;

    protected boolean exportFieldLink(DSField field) throws JRStopEngineException, IOException
    {
        // A user link takes precedence over a map area, and only one of them is written.
        if(createUserLink(field))
            return true;
        if(exportMapArea(field))
            return true;
        return false;
    }

    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

    protected String _filename;
    protected String _exportPath;
    protected HtmlParameter _params;
    protected int _resolution = -1;
    private int borderJointIndex = 0;
    HtmlDrillPageExporter drillPageExporter = null;
    File outputFile;

    private PJFDataOutput sectionOutput;
    private String unitPrefix = "t0";
    boolean flatSections = false;
    Map userLinkCache = new HashMap();
    private int zIndexBase = 2;
    private boolean footerDrawn = false;
    int headerDepth = 0;

    /**
     * -1 means no table width has been recorded yet.
     */
    int expandableHeaderWidth = -1;
    private boolean absoluteLayout = true;

    private ArrayList layoutItems = new ArrayList();
    private ArrayList pendingItems = new ArrayList();
}
