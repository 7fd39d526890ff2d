/*
 * Turns formatted report results into DHTML pieces. createComponent maps each result to a
 * component class, and the static helpers compute CSS class rules (getClazz), inline style
 * overrides (getStyle), parent-relative positions and sizes, shape bounds, and escaped strings for
 * HTML, JavaScript and URLs. In getClazz's field branches, font properties flagged isChangeByOther
 * are skipped. getStyle writes properties mainly when that flag is set, so a class rule and an
 * inline style for the same object complement each other. Face names resolve through a fixed
 * family map and then a synchronized cache. The lookup tables are filled at class load, and in
 * this file only fontNameCache changes afterwards.
 */
package com.mirevo.webreport.service.builder.export;

import com.mirevo.awt.JFont;
import com.mirevo.webreport.service.builder.export.components.Body;
import com.mirevo.webreport.service.builder.export.components.Chart;
import com.mirevo.webreport.service.builder.export.components.ComponentBase;
import com.mirevo.webreport.service.builder.export.components.Container;
import com.mirevo.webreport.service.builder.export.components.CrossTable;
import com.mirevo.webreport.service.builder.export.components.Field;
import com.mirevo.webreport.service.builder.export.components.FilterControl;
import com.mirevo.webreport.service.builder.export.components.GroupController;
import com.mirevo.webreport.service.builder.export.components.Map;
import com.mirevo.webreport.service.builder.export.components.MultiValueContainer;
import com.mirevo.webreport.service.builder.export.components.NavigateControl;
import com.mirevo.webreport.service.builder.export.components.OLE;
import com.mirevo.webreport.service.builder.export.components.Page;
import com.mirevo.webreport.service.builder.export.components.Paragraph;
import com.mirevo.webreport.service.builder.export.components.ParagraphText;
import com.mirevo.webreport.service.builder.export.components.ParameterFormControl;
import com.mirevo.webreport.service.builder.export.components.Picture;
import com.mirevo.webreport.service.builder.export.components.Section;
import com.mirevo.webreport.service.builder.export.components.Shape;
import com.mirevo.webreport.service.builder.export.components.SubReport;
import com.mirevo.webreport.service.builder.export.components.Table;
import com.mirevo.webreport.service.builder.export.components.TableCell;
import com.mirevo.webreport.service.builder.export.components.TableRow;
import com.mirevo.webreport.service.builder.export.components.Tabular;
import com.mirevo.webreport.service.builder.export.components.TabularCell;
import com.mirevo.webreport.service.builder.export.components.TextBox;
import com.mirevo.webreport.service.builder.export.components.UDO;
import com.mirevo.webreport.util.StringUtil;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import jet.JDException;
import jet.cs.CSUtil;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextObject;
import jet.report.table.JetRptTableCell;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;

/**
 * BDSTYLES is indexed directly by TopLine, RightLine, BottomLine, LeftLine, LineStyle or
 * BorderStyle values, so those values must lie in 0..5. Index 0 is "none", and callers treat 0 as
 * no border. HALIGNMENTS and VALIGNMENTS are range-checked before use in getClazz.
 */
public class ExportHelper {
    // css name prefix
    public static final String DHTML_PREFIX = "jro_";
    /** rendered styles corresponding to border styles */
    public static final String BDSTYLES[] = {
        "none", "solid", "dashed", "dotted", "dotted", "double"
    };
    /** rendered styles corresponding to horizontal alignment */
    public static final String HALIGNMENTS[] = {
        "left", "right", "center", "justify"
    };
    /** rendered styles corresponding to vertical alignment */
    public static final String VALIGNMENTS[] = {
        "middle", "text-top", "text-bottom"
    };

    /**
     * Fixed table from face name to CSS family, filled in the static block below and only read
     * afterwards. getFontName consults it before the cache, so an entry here wins over whatever
     * FontSets would report for that face.
     */
    private static HashMap fontFamilyMap;
    /**
     * Grows lazily in getFontName. It is keyed by the original face name and holds the quoted CSS
     * family as its value. Access is guarded by synchronizing on the map itself, and getFonts
     * hands out this same map.
     */
    private static HashMap fontNameCache;
    static {
        synchronized(ExportHelper.class) {
            fontFamilyMap = new HashMap();
            fontNameCache = new HashMap();
            // Values already carry single quotes so they can go straight into a font-family
            // declaration; for example "Serif" yields 'Times New Roman'.
            fontFamilyMap.put("Default", "'Arial'");
            fontFamilyMap.put("Dialog", "'Arial'");
            fontFamilyMap.put("SansSerif", "'Arial'");
            fontFamilyMap.put("Serif", "'Times New Roman'");
            fontFamilyMap.put("Helvetica", "'sansserif'");
            fontFamilyMap.put("TimesRoman", "'serif'");

            fontFamilyMap.put("Courier", "'Courier New'");
            fontFamilyMap.put("DialogInput", "'Courier New'");
            fontFamilyMap.put("ZapfDingbats", "'WingDings'");

            // possible absolute name maps
            fontFamilyMap.put("Verdana-Bold", "'Verdana'");
            // Style-suffixed names map to their plain family, e.g. "Arial-BoldMT" gives 'Arial'.
            fontFamilyMap.put("TimesNewRomanPS-BoldMT", "'Times New Roman'");
            fontFamilyMap.put("BookAntiqua-Bold", "'BookAntiqua'");
            fontFamilyMap.put("Garamond-Bold", "'Garamond'");
            fontFamilyMap.put("Arial-BoldMT", "'Arial'");
            fontFamilyMap.put("ArialMT", "'Arial'");
            fontFamilyMap.put("Arial-Black", "'Arial Black'");
            fontFamilyMap.put("Century", "'Century'");
        }
    }

    /**
     * Return values of lineDirection. getStyle returns an empty style for a type 22 object
     * reported as NORMAL, and getClazz puts the border width on the left side for VERTICAL and on
     * the top side for HORIZONTAL.
     */
    public static int NORMAL = 0;
    public static int VERTICAL = 1;   // |
    public static int HORIZONTAL = 2; // --

    /**
     * Object type codes that isNewType treats as new-type objects; both getClazz and getStyle
     * choose their main branch on that test.
     */
    private static HashSet newTypeCodes; // new type table codes.
    static {
        synchronized(ExportHelper.class) {
            newTypeCodes = new HashSet();
            newTypeCodes.add(new Integer(46));
            newTypeCodes.add(new Integer(47));
            newTypeCodes.add(new Integer(262178));
            newTypeCodes.add(new Integer(524291));
            newTypeCodes.add(new Integer(262179));
            newTypeCodes.add(new Integer(262180));
            newTypeCodes.add(new Integer(262181));
            newTypeCodes.add(new Integer(34));
            newTypeCodes.add(new Integer(262177));
            newTypeCodes.add(new Integer(45));
            newTypeCodes.add(new Integer(262183));
            newTypeCodes.add(new Integer(256));
        }
    }

    /**
     * Maps property names read from results to CSS property names for the appendBorderWidth,
     * appendBorderStyle and appendBorderColor helpers. The width and color entries map to
     * themselves, and the four *Line entries become border-*-style. A name not in the map gives
     * null from getPropertyName.
     */
    private static HashMap propertyNameMap;
    static {
        synchronized(ExportHelper.class) {
            propertyNameMap = new HashMap();
            propertyNameMap.put("border-top-width", "border-top-width");
            propertyNameMap.put("border-right-width", "border-right-width");
            propertyNameMap.put("border-bottom-width", "border-bottom-width");
            propertyNameMap.put("border-left-width", "border-left-width");
            propertyNameMap.put("TopLine", "border-top-style");
            propertyNameMap.put("RightLine", "border-right-style");
            propertyNameMap.put("BottomLine", "border-bottom-style");
            propertyNameMap.put("LeftLine", "border-left-style");
            propertyNameMap.put("border-top-color", "border-top-color");
            propertyNameMap.put("border-right-color", "border-right-color");
            propertyNameMap.put("border-bottom-color", "border-bottom-color");
            propertyNameMap.put("border-left-color", "border-left-color");
        }
    }

    /**
     * Property names passed to getPropertyByName; several methods below still spell the same names
     * as literals.
     */
    public static final String PROPERTY_BORDERWIDTH = "BorderWidth";

    public static final String PROPERTY_TOPLINE = "TopLine";

    public static final String PROPERTY_RIGHTLINE = "RightLine";

    public static final String PROPERTY_BOTTOMLINE = "BottomLine";

    public static final String PROPERTY_LEFTLINE = "LeftLine";

    public static final String PROPERTY_FONTFACE = "FontFace";

    public static final String PROPERTY_BOLD = "Bold";

    public static final String PROPERTY_ITALIC = "Italic";

    public static final String PROPERTY_FONTSIZE = "FontSize";

    public static final String PROPERTY_STRIKEOUT = "StrikeOut";

    public static final String PROPERTY_UNDERLINE = "Underline";

    public static final String PROPERTY_BORDERSTYLE = "BorderStyle";

    public static final String PROPERTY_LINESTYLE = "LineStyle";

    public static final String PROPERTY_SHOWTIPS = "ShowTips";

    public static final String PROPERTY_PAPERINTERACTIVE = "Interactive";

    public static final String PROPERTY_TRANSWHILETOHTML = "TransWhileToHtml";

    public static final String PROPERTY_WORDWRAP = "WordWrap";

    public static final String PROPERTY_SHADOW = "Shadow";

    public static final String PROPERTY_HORIZONTALALIGNMENT = "HorizontalAlignment";

    public static final String PROPERTY_VERTICALALIGNMENT = "VerticalAlignment";

    public static final String PROPERTY_NAME = "Name";

    public static final String PROPERTY_SELECTEDVALUES = "SelectedValues";

    public static final String PROPERTY_MULTIPLE = "Multiple";

    public static final String PROPERTY_SELECTEDVALUE = "SelectedValue";

    public static final String PROPERTY_PAGEBACKGROUND = "PageBackground";

    /**
     * Opening tag that scriptBegin returns for IE. Script text goes inside a hidden textarea
     * instead of a script element, and scriptEnd closes it with </textarea>.
     */
    public static String CONNECTPAGE_MAKR = "<textarea name=\"jro_jsText\" style=\"display:none;\">";

    /**
     * Read once when the class loads. encode falls back to the platform default charset when this
     * is null or names an unsupported charset.
     */
    private static String urlEncoding = CSUtil.getUrlEncoding();

    /**
     * Results of object type 8192 are cast to DSReference and replaced by their referenced data,
     * repeating until a non-reference result remains, so a chain of references collapses in one
     * call. The argument must be non-null.
     */
    public static JRObjectResult getRealObject(JRObjectResult jrObj) {
        // follow references until a non-reference result is reached
        while (jrObj.getObjectType() == 8192)
            jrObj = ((DSReference) jrObj).getRefData();
        return jrObj;
    }

    /**
     * Returns the live cache field itself, so callers see entries that getFontName adds later.
     */
    public static HashMap getFonts() {
        return fontNameCache;
    }

    /** Returns the corresponding font name according to font name looked up in
     * the fontFamilyMap, otherwise uses the font created from the original font
     * face and caches the result.
     */
    public static String getFontName(String originFaceName) {
        // The fixed map is read first without locking, and only misses touch the cache. The second
        // lookup inside the lock keeps two threads from both building the same entry.
        String faceName = (String) fontFamilyMap.get(originFaceName);
        if (faceName == null) {
            synchronized (fontNameCache) {
                faceName = (String) fontNameCache.get(originFaceName);
                if (faceName == null) {
                    // A 16-point plain font is requested just to read its mapped name, or its
                    // English font name for non-JFont fonts.
                    Font font = FontSets.getFont(originFaceName,
                            Font.PLAIN, 16);
                    String mapFontName;
                    if (font instanceof JFont)
                        mapFontName = ((JFont) font).getMapFontName();
                    else
                        mapFontName = font.getFontName(Locale.ENGLISH);
                    // A leading '*' on the mapped name is stripped, e.g. "*Foo" becomes 'Foo'. A
                    // null mapped name falls back to the original face name, quoted the same way,
                    // and the quoted form is what gets cached.
                    if (null != mapFontName && mapFontName.charAt(0) == '*')
                        mapFontName = mapFontName.substring(1);
                    String name = null == mapFontName ? originFaceName
                            : mapFontName;
                    faceName = "'" + name + "'";
                    fontNameCache.put(originFaceName, faceName);
                }
            }
        }
        return faceName;
    }
    /** Returns font family used by the corresponding font face according
     * to font style.
     */
    static String fontFamilyFor(String originFaceName, boolean isBold, boolean isItalic) {
        // The value returned is the English family name of the font FontSets builds for this face,
        // with Font.BOLD and Font.ITALIC set from the flags; bold plus italic gives style 3.
        String faceName = originFaceName + isBold + isItalic;
        int fontStyle = Font.PLAIN;
        if (isBold) fontStyle |= Font.BOLD;
        if (isItalic) fontStyle |= Font.ITALIC;
        Font font = FontSets.getFont(originFaceName, fontStyle, 16);
        faceName = font.getFamily(Locale.ENGLISH);
        FontSets.getTrueFontStyleForUser(originFaceName, fontStyle);
        return faceName;
    }

    static int trueFontStyle(String originFaceName, boolean isBold, boolean isItalic) {
        // Only faces prefixed with '*' get a style from FontSets; every other face yields -1.
        // getClazz calls this only for '*' faces, so its bit tests never see -1.
        if (!originFaceName.startsWith("*")) return -1;
        int fontStyle = Font.PLAIN;
        if (isBold) fontStyle |= Font.BOLD;
        if (isItalic) fontStyle |= Font.ITALIC;
        return FontSets.getTrueFontStyleForUser(originFaceName, fontStyle);
    }

    /** Converts Unit to pixel according to resolution
     */
    public static int unit2pixel(int pt, int resolution) {
        return Unit.convertUnitToPixel(pt, resolution);
    }

    /** Get position x
     * @param jr the result
     * @param info runtime info
     * @return position x
     */
    public static int getX(JRVisiableResult jr, RuntimeInfo info) {
        // X is made relative to the parent's content start by subtracting the parent's start X,
        // plus the parent's BorderWidth when the parent has a non-zero LeftLine. For example, X
        // 150, parent start 100 and border 3 with a left line give 47. A result whose parent is
        // not a JRVisiableResult keeps its own X.
        Containable cp = jr.getParent();
        // offset of border.
        int b = 0, l = 0, exoff = 0;
        if (cp instanceof JRVisiableResult) {
            JRVisiableResult jp = (JRVisiableResult) cp;
            Propertiable pp, pl;
            pp = jp.getPropertyByName(PROPERTY_BORDERWIDTH);
            pl = jp.getPropertyByName(PROPERTY_LEFTLINE);
            // LeftLine is read only when BorderWidth exists, and a width of 0 adds nothing even
            // when the line is set.
            if (pp != null) {
                b = ((Number) pp.getObject()).intValue();
                if (b > 0 && ((Number) pl.getObject()).intValue() != 0)
                    exoff += b;
            }
            return (jr.getX() - jp.getStartXPos()) - exoff;
        }
        return jr.getX();
    }

    /** Get position y.
     * @param jr the result
     * @param info runtime info
     * @return position y
     */
    public static int getY(JRVisiableResult jr, RuntimeInfo info) {
        // There are two paths. A result whose start Y pos is 0 is placed relative to its parent's
        // start Y, minus the parent's top border, following the same rule as getX. A result with a
        // non-zero start Y pos normally gets 0.
        int t = 0, b = 0;
        int exoff = -1;
        Containable cp = jr.getParent();
        if (cp instanceof JRVisiableResult) {
            JRVisiableResult jp = (JRVisiableResult) cp;
            if (jr.getStartYPos() == 0) {
                Propertiable pp, pt;
                int y = jr.getY() - jp.getStartYPos();
                int topOff = 0;
                pp = jp.getPropertyByName(PROPERTY_BORDERWIDTH);
                pt = jp.getPropertyByName(PROPERTY_TOPLINE);
                if (pp != null) {
                    b = ((Number) pp.getObject()).intValue();
                    if (b > 0 && ((Number) pt.getObject()).intValue() != 0)
                        topOff += b;
                }
                return (y - topOff);
            } else {
                // Only a DSSection whose parent has type 45, or type 33 with an embedded template,
                // keeps an offset: its Y minus the parent's start Y, clamped at 0, with the parent
                // cast to DSSubReport. In every other case t stays 0, max(-1, 0) is 0, and the
                // method returns 0.
                if (jr instanceof DSSection) {
                    JRObjectResult jparent = (JRObjectResult) ((DSSection) jr).getParent();
                    int type = jparent.getObjectType();
                    if (type == 45
                        || (type == 33 && jparent.getTemplate().getEmbedded(jparent))) {
                            exoff = 0;
                            t = Math.max(0, ((DSSection)jr).getY() - ((DSSubReport) jparent).getStartYPos());
                        }
                }
                t = Math.max(exoff, t);
                return t > 0 ? t : 0;
            }
        }
        return jr.getY();
    }
    //Get property width.
    public static int getW(JRVisiableResult jr, RuntimeInfo info) {
        int exSize = 0;
        int exoff = 0;
        // to display the correct layout of IE for table cell
        if ((jr instanceof DSTableCell) || !info.isTrue("isIE")) {
            Propertiable pp, pl, pr;
            pp = jr.getPropertyByName(PROPERTY_BORDERWIDTH);
            pl = jr.getPropertyByName(PROPERTY_LEFTLINE);
            pr = jr.getPropertyByName(PROPERTY_RIGHTLINE);
            if (pp != null) {
                int bw = ((Number) pp.getObject()).intValue();
                if (bw > 0) {
                    if (((Number) pl.getObject()).intValue() != 0)
                        exoff += bw;
                    if (((Number) pr.getObject()).intValue() != 0)
                        exoff += bw;
                }
            }
        }
        return (jr.getWidth() - exoff);

    }
    //Get property height.
    public static int getH(JRVisiableResult jr, RuntimeInfo info) {
        int exSize = 0;
        int exoff = 0;
        // to display the correct layout of IE for table cell
        if ((jr instanceof DSTableCell) || !info.isTrue("isIE")) {
            Propertiable pp, pt, pb;
            pp = jr.getPropertyByName(PROPERTY_BORDERWIDTH);
            pt = jr.getPropertyByName(PROPERTY_TOPLINE);
            pb = jr.getPropertyByName(PROPERTY_BOTTOMLINE);
            if (pp != null) {
                int bw = ((Number) pp.getObject()).intValue();
                if (bw > 0) {
                    if (((Number) pt.getObject()).intValue() != 0)
                        exoff += bw;
                    if (((Number) pb.getObject()).intValue() != 0)
                        exoff += bw;
                }
            }
        }
        return (jr.getHeight() - exoff);
    }
    /** Get LineDirection shape direction.*/
    public static int lineDirection(DSTemplatible tpl) {
        int ret = NORMAL;

        int sax = ((Number) tpl.getPropertyByName("TopAttachPosX").getObject()).intValue();
        int say = ((Number) tpl.getPropertyByName("TopAttachPosY").getObject()).intValue();
        int eax = ((Number) tpl.getPropertyByName("BottomAttachPosX").getObject()).intValue();
        int eay = ((Number) tpl.getPropertyByName("BottomAttachPosY").getObject()).intValue();
        if (sax == eax) {
            ret = VERTICAL;
        } else if (say == eay) {
            ret = HORIZONTAL;
        }
        return ret;
    }
    /** Whether it is belong to the new type table.
     */
    public static boolean isNewType(DSTemplatible tpl) {
        // Besides exact matches, masking with 0x100 yields 0 or 256, and 256 is in the set. So any
        // type with that bit set counts as new type, e.g. 0x120 matches through the mask although
        // it is not listed.
        int objType = tpl.getObjectType();
        return (newTypeCodes.contains(new Integer((objType)))
            || newTypeCodes.contains(new Integer(objType & 0x100)));
    }
    /** Get class style name.*/
    public static String getPropertyName(String propName) {
        // Returns null for names missing from propertyNameMap; the border helpers pass the result
        // to appendC as the CSS property name.
        return (String) propertyNameMap.get(propName);
    }
    /** Get the represented class styles string.
     * @param name class name
     * @param tpl template
     * @param info runtime info
     * @return String
     */
    public static String getClazz(String name, DSTemplatible tpl, RuntimeInfo info) {
        // Builds a single CSS rule ".name { ... }" holding the template-level look. Every rule
        // starts with zero margin and padding, hidden overflow and absolute positioning, then
        // gains borders, colors and fonts by object type.
        RenderBuffer sb = new RenderBuffer();

        Propertiable pp;
        Object font = null;
        int objType = tpl.getObjectType();
        // A non-blank ExternalCSSClassValue replaces the requested class name, so the rule is
        // emitted under the external name; getStyle returns an empty string for such results.
        Propertiable pe = tpl.getPropertyByName("ExternalCSSClassValue");
        String cr = pe != null ? (String) pe.getObject() : null;
        if (cr != null && cr.trim().length() > 0)
            name = cr;
        sb.append(".").append(name).append(" {");
        sb.appendC("margin", "0px").appendC("padding", "0px");
        sb
            .appendC("overflow", "hidden")
            .appendC("position", "absolute");
        // add code for new type table.
        boolean newtype = isNewType(tpl);
        if (newtype) {
            // add Background support
            pp = (Propertiable) tpl
                .getPropertyByName("Background");
            // Background is written only when it holds a Color; the null guard maps to
            // formatColor(0), which is null.
            if (pp != null && pp.getObject() instanceof Color) {
                Color c = (Color) pp.getObject();
                sb.appendC("background-color", formatColor(c == null ? 0 : c
                    .getRGB()));
            }
            int bw = 0;
            pp = (Propertiable) tpl
                .getPropertyByName("BorderWidth");
            // BorderWidth is converted to pixels at info's resolution before the side borders use
            // it.
            if (pp != null)
                bw = unit2pixel(((Number) pp.getObject()).intValue(), info.getResolution());
            String _bbc = null;
            pp = (Propertiable) tpl
                .getPropertyByName("BorderColor");
            if (pp != null && pp.getObject() instanceof Color) {
                Color c = (Color) pp.getObject();
                _bbc = formatColor(c == null ? 0 : c
                    .getRGB());
            }
            int bls = -1;
            // Each side with a non-zero line value gets a shorthand of width, BDSTYLES[value] and
            // color; e.g. TopLine 2 picks "dashed". The four line properties are read without null
            // checks, so a new-type template with a positive width must carry all of them.
            if (bw > 0) {
                boolean hasBorder = false;
                pp = (Propertiable) tpl
                    .getPropertyByName("TopLine");

                bls = ((Number) pp.getObject()).intValue();
                if (bls != 0) {
                    sb.appendC("border-top", bw + "px", BDSTYLES[bls],
                            _bbc);
                    hasBorder = true;
                }
                pp = (Propertiable) tpl
                    .getPropertyByName("RightLine");

                bls = ((Number) pp.getObject()).intValue();
                if (bls != 0) {
                    sb.appendC("border-right", bw + "px",
                            BDSTYLES[bls], _bbc);
                    hasBorder = true;
                }
                pp = (Propertiable) tpl
                    .getPropertyByName("BottomLine");

                bls = ((Number) pp.getObject()).intValue();
                if (bls != 0) {
                    sb.appendC("border-bottom", bw + "px",
                            BDSTYLES[bls], _bbc);
                    hasBorder = true;
                }
                pp = (Propertiable) tpl
                    .getPropertyByName("LeftLine");

                bls = ((Number) pp.getObject()).intValue();
                if (bls != 0) {
                    sb.appendC("border-left", bw + "px",
                            BDSTYLES[bls], _bbc);
                    hasBorder = true;
                }
                // If any side was drawn, a border-color declaration with the same color follows.
                if (hasBorder)
                    sb.appendC("border-color", _bbc);
            }
            // Types with bit 0x100 get full text styling. Each property checked with
            // isChangeByOther is written here only when that flag is false; when it is true, the
            // value is left to getStyle's appendFontStyles.
            if ((objType & 0x100) == 256) {
                pp = (Propertiable) tpl
                    .getPropertyByName("Foreground");
                if (pp != null && !pp.isChangeByOther()
                    && pp.getObject() instanceof Color) {
                    Color c = (Color) pp.getObject();
                    sb.appendC("color", formatColor(c == null ? 0
                        : c.getRGB()));
                }
                pp = (Propertiable) tpl
                    .getPropertyByName("FontFace");
                String fontFace = (String) pp.getObject();
                // A face starting with '*' is treated as a true font. Its family comes from
                // fontFamilyFor, and bold and italic come from the trueFontStyle bits instead of
                // the Bold and Italic flags; a style of 1 (Font.BOLD) yields bold but no italic.
                // Bold and Italic must be present, since they are read before any null check.
                boolean isTrueFont = fontFace.charAt(0) == '*';
                boolean b, i;
                b = ((Boolean) tpl
                    .getPropertyByName("Bold").getObject())
                    .booleanValue();
                i = ((Boolean) tpl
                    .getPropertyByName("Italic").getObject())
                    .booleanValue();
                int trueFontStyle = trueFontStyle(fontFace, b, i);
                if (pp != null && !pp.isChangeByOther()) {
                    if (isTrueFont) {
                        String family = fontFamilyFor(fontFace, b, i);
                        sb.appendC("font-family", family);
                    } else {
                        sb.appendC("font-family", getFontName(fontFace));
                    }
                }
                // Bold
                pp = (Propertiable)tpl.getPropertyByName("Bold");
                if (pp != null && !pp.isChangeByOther()) {
                    if (isTrueFont) {
                        if ((trueFontStyle & Font.BOLD) == Font.BOLD)
                            sb.appendC("font-weight", "bold");
                    } else {
                        b = ((Boolean) pp.getObject()).booleanValue();

                        if (b)
                            sb.appendC("font-weight", "bold");
                    }
                }
                // Italic
                pp = (Propertiable)tpl.getPropertyByName("Italic");
                if (pp != null && !pp.isChangeByOther()) {
                    if (isTrueFont) {
                        if ((trueFontStyle & Font.ITALIC) == Font.ITALIC)
                            sb.appendC("font-style", "italic");
                    } else {
                        i = ((Boolean) pp.getObject()).booleanValue();

                        if (i)
                            sb.appendC("font-style", "italic");
                    }
                }

                pp = (Propertiable) tpl
                    .getPropertyByName("FontSize");
                if (pp != null && !pp.isChangeByOther()) {
                    // FontSize is held in report units and converted to pixels with the runtime
                    // resolution.
                    int fs = ((Number) pp.getObject()).intValue();
                    fs = unit2pixel(fs,
                        info.getResolution());
                    sb.appendC("font-size", fs + "px");
                }
                boolean s = false, u = false;
                pp = (Propertiable) tpl
                    .getPropertyByName("StrikeOut");
                if (pp != null && !pp.isChangeByOther())
                    s = ((Boolean) pp.getObject()).booleanValue();
                pp = (Propertiable) tpl
                    .getPropertyByName("Underline");
                if (pp != null && !pp.isChangeByOther())
                    u = ((Boolean) pp.getObject()).booleanValue();
                // Without strike-out or underline, text-decoration:none is written explicitly;
                // with both set, the value lists line-through and then underline.
                if (!s && !u)
                    sb.append("\n\ttext-decoration:none;");
                else
                    sb.append("\n\ttext-decoration:").append(
                            s ? " line-through" : "").append(
                            u ? " underline" : "").append(';');
                // styles about alignment
                pp = (Propertiable) tpl
                    .getPropertyByName("HorizontalAlignment");
                if (pp != null && !pp.isChangeByOther()) {
                    // Alignment values outside the array are skipped instead of failing; index 2
                    // gives center horizontally and text-bottom vertically.
                    int i0 = ((Number) pp.getObject()).intValue();
                    if (i0 >= 0 && i0 < HALIGNMENTS.length)
                        sb.appendC("text-align", HALIGNMENTS[i0]);
                }
                pp = (Propertiable) tpl
                    .getPropertyByName("VerticalAlignment");
                if (pp != null && !pp.isChangeByOther()) {
                    int i0 = ((Number) pp.getObject()).intValue();
                    if (i0 >= 0 && i0 < VALIGNMENTS.length)
                        sb.appendC("vertical-align", VALIGNMENTS[i0]);
                }
            } else if (objType == 524291
                || objType == 262183) {
                // Types 524291 and 262183 read Foreground and FontSize unconditionally, with no
                // isChangeByOther test. Only the face, bold and italic honour that flag here.
                Color c = (Color) tpl.getPropertyByName(
                        "Foreground").getObject();
                sb.appendC("color", formatColor(c == null ? 0 : c.getRGB()));
                pp = (Propertiable) tpl
                    .getPropertyByName("FontFace");
                String fontFace = (String) pp.getObject();
                boolean isTrueFont = fontFace.charAt(0) == '*';
                boolean b, i;
                b = ((Boolean) tpl
                    .getPropertyByName("Bold").getObject())
                    .booleanValue();
                i = ((Boolean) tpl
                    .getPropertyByName("Italic").getObject())
                    .booleanValue();
                int trueFontStyle = trueFontStyle(fontFace, b, i);
                if (pp != null && !pp.isChangeByOther()) {
                    if (isTrueFont) {
                        String family = fontFamilyFor(fontFace, b, i);
                        sb.appendC("font-family", family);
                    } else {
                        sb.appendC("font-family", getFontName(fontFace));
                    }
                }
                // Bold
                pp = (Propertiable)tpl.getPropertyByName("Bold");
                if (pp != null && !pp.isChangeByOther()) {
                    if (isTrueFont) {
                        if ((trueFontStyle & Font.BOLD) == Font.BOLD)
                            sb.appendC("font-weight", "bold");
                    } else {
                        b = ((Boolean) pp.getObject()).booleanValue();

                        if (b)
                            sb.appendC("font-weight", "bold");
                    }
                }
                // Italic
                pp = (Propertiable)tpl.getPropertyByName("Italic");
                if (pp != null && !pp.isChangeByOther()) {
                    if (isTrueFont) {
                        if ((trueFontStyle & Font.ITALIC) == Font.ITALIC)
                            sb.appendC("font-style", "italic");
                    } else {
                        i = ((Boolean) pp.getObject()).booleanValue();

                        if (i)
                            sb.appendC("font-style", "italic");
                    }
                }

                int fs = ((Number) tpl.getPropertyByName("FontSize").getObject()).intValue();
                fs = unit2pixel(fs, info.getResolution());
                sb.appendC("font-size", fs + "px");

                // Only type 524291 reads strike-out and underline; when both are set, only
                // line-through is written.
                boolean s = false, u = false;
                if (objType == 524291) {
                    s = ((Boolean)tpl.getPropertyByName("StrikeOut")
                        .getObject()).booleanValue();
                    u = ((Boolean)tpl.getPropertyByName("Underline")
                        .getObject()).booleanValue();
                }
                if (!s && !u)
                    sb.appendC("text-decoration", "none");
                else
                    sb.appendC(
                            "text-decoration",
                            (s ? "line-through" : (u ? "underline" : null)));
            }
        } else {
            // For legacy objects, width and color come from LineWidth and LineColor for type 22
            // and from BorderWidth and BorderColor otherwise. Widths are converted to pixels and
            // colors to #rrggbb form.
            int bw = 0;
            String _bbc = null;
            if (objType == 22) {
                pp = tpl.getPropertyByName("LineWidth");
                if (pp != null) {
                    int lw = ((Number) pp.getObject()).intValue();
                    bw = unit2pixel(lw, info.getResolution());
                }
                pp = tpl.getPropertyByName("LineColor");
                if(pp != null && pp.getObject() instanceof Color){
                    Color c = (Color)pp.getObject();
                    _bbc = formatColor(c == null ? 0 : c.getRGB());
                }
            } else {    // not line
                pp = tpl.getPropertyByName("BorderWidth");
                if (pp != null)
                    bw = unit2pixel(((Number) pp.getObject()).intValue(), info.getResolution());
                pp = tpl.getPropertyByName("BorderColor");
                if(pp != null && pp.getObject() instanceof Color){
                    Color c = (Color)pp.getObject();
                    _bbc = formatColor(c == null ? 0 : c.getRGB());
                }
            }
            // Types 22 and 23 get a default cursor and zero font size and line height, so text
            // metrics add no height to the box.
            if(objType == 22 || objType == 23)
            {
                sb.appendC("cursor", "default");
                sb.appendC("font-size" , "0px").appendC("line-height", "0px");
                // The style starts as BDSTYLES[0], "none"; type 22 reads LineStyle and type 23
                // reads BorderStyle. Nothing is drawn unless the width is positive and the style
                // is not "none".
                String bls = BDSTYLES[0];
                if(objType == 22) {
                    pp = tpl.getPropertyByName("LineStyle");
                    int ls = ((Number) pp.getObject()).intValue();
                    bls = BDSTYLES[ls];
                } else if(objType == 23) {
                    pp = tpl.getPropertyByName("BorderStyle");
                    int ls = ((Number) pp.getObject()).intValue();
                    bls = BDSTYLES[ls];
                }
                if(bw > 0 && !bls.equals(BDSTYLES[0])) {
                    if(objType == 22) {
                        // For type 22 the border goes on one side only: a VERTICAL line uses the
                        // left border, a HORIZONTAL one uses the top border, and a slanted line
                        // gets zero width.
                        int ld = lineDirection(tpl);
                        if(ld == VERTICAL) {
                            sb.appendC("border-width", "0px", "0px", "0px",
                                    bw + "px");
                        } else if(ld == HORIZONTAL) {
                            sb.appendC("border-width", bw + "px", "0px",
                                    "0px", "0px");
                        } else {
                            sb.appendC("border-width", "0px");
                        }
                        sb.appendC("border-style", bls);
                        sb.appendC("border-color", _bbc);
                    } else {
                        // Type 23 draws its full box border with one shorthand.
                        sb.appendC("border", bw + "px", bls, _bbc);
                    }
                }
                if(objType == 23) {
                    pp = tpl.getPropertyByName("Background");
                    if(pp != null && pp.getObject() instanceof Color){
                        Color c = (Color)pp.getObject();
                        sb.appendC("background-color", formatColor(c == null ? 0 : c.getRGB()));
                    }
                    // Type 23 also takes the background and is placed at z-index -1, behind
                    // siblings in the same stacking context.
                    sb.appendC("z-index", "-1");
                }
            } else if(objType == 4096) {
                    // Type 4096 reads "fontSize" in lower camel case, unlike "FontSize" elsewhere,
                    // and sets only the font size.
                    pp = tpl.getPropertyByName("fontSize");
                    if(pp != null) {
                        int fs = ((Number)pp.getObject()).intValue();
                        sb.appendC("font-size", unit2pixel(fs, info.getResolution()) + "px");
                    }
            } else {
                // Other legacy objects draw each side separately and tolerate missing line
                // properties.
                int bls = -1;
                if (bw > 0) {
                    boolean hasBorder = false;
                    pp = tpl.getPropertyByName("TopLine");
                    if(pp != null) {
                        bls = ((Number) pp.getObject()).intValue();
                        if (bls != 0) {
                            hasBorder = true;
                            sb.appendC("border-top", bw + "px", BDSTYLES[bls], _bbc);
                        }
                    }
                    pp = tpl.getPropertyByName("RightLine");
                    if(pp != null) {
                        bls = ((Number) pp.getObject()).intValue();
                        if (bls != 0) {
                            hasBorder = true;
                            sb.appendC("border-right", bw + "px", BDSTYLES[bls], _bbc);
                        }
                    }
                    pp = tpl.getPropertyByName("BottomLine");
                    if(pp != null) {
                        bls = ((Number) pp.getObject()).intValue();
                        if (bls != 0) {
                            hasBorder = true;
                            sb.appendC("border-bottom", bw + "px", BDSTYLES[bls], _bbc);
                        }
                    }
                    pp = tpl.getPropertyByName("LeftLine");
                    if(pp != null) {
                        bls = ((Number) pp.getObject()).intValue();
                        if (bls != 0) {
                            hasBorder = true;
                            sb.appendC("border-left", bw + "px", BDSTYLES[bls], _bbc);
                        }
                    }
                }
                // Types with bit 0x200 may get a substitute underline. If no bottom border applies
                // (BottomLine 0, or width not positive) and ShowBottomLine is true, a solid black
                // bottom border as thick as the zoom scale is added. A scale of 0 is treated as 1,
                // and zoom 2 gives 2px.
                boolean isScript = ((objType & 0x200) == 512);
                if (isScript) {
                    bls = ((Number) tpl.getPropertyByName("BottomLine").getObject()).intValue();
                    if (bls == 0 || (bw <= 0)){
                        Propertiable shw = tpl.getPropertyByName("ShowBottomLine");
                        if(shw != null && ((Boolean)shw.getObject()).booleanValue()) {
                            int sc = info.getZoomScale();
                            sc = (sc == 0 ? 1 : sc);
                            sb.appendC("border-bottom", sc + "px", "solid", "#000000");
                        }
                    }
                }
                // Background applies to all remaining legacy objects whenever it holds a Color.
                pp = tpl.getPropertyByName("Background");
                if (pp != null && pp.getObject() instanceof Color) {
                    Color c = (Color)pp.getObject();
                    sb.appendC("background-color", formatColor(c == null ? 0 : c.getRGB()));
                }
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /** Get the represented styles string
     * @param jr the result
     * @param info runtime info
     * @return String
     */
    public static String getStyle(JRObjectResult jr, RuntimeInfo info) {
        // Produces inline declarations that override the class rule from getClazz. An empty string
        // means the element relies on its class alone; this happens for invisible results, results
        // with an external CSS class, and type 22 lines that lineDirection reports as NORMAL.
        RenderBuffer sb = new RenderBuffer();
        DSTemplatible tpl = jr.getTemplate();
        if (tpl.getInvisible(jr)) {
            return "";
        }
        Propertiable pp = null;
        pp = jr.getPropertyByName("ExternalCSSClassValue");
        if (pp != null && ((String) pp.getObject()).trim().length() != 0)
            return "";
        int objType = tpl.getObjectType();
        if (objType == 22 && lineDirection(tpl) == NORMAL)
            return "";
        // start to process the new type table.
        boolean newtype = ExportHelper.isNewType(tpl);
        // For new-type results, a changed Background is written for everything except DSTableCell
        // results.
        if (newtype) {
            Propertiable pb = jr.getPropertyByName("Background");
            if (pb != null && pb.isChangeByOther()) {
                Color c = (Color) pb.getObject();
                if (!(jr instanceof DSTableCell))
                    sb.appendC("background-color", formatColor(c == null ? 0
                        : c.getRGB()));
            }
            // Types without bit 0x100 get per-side widths, styles and colors, each written only
            // when that property is flagged isChangeByOther.
            if ((objType & 0x100) != 256) {
                // border width, border style, border color.
                appendBorderWidths(sb, jr, info);
                appendBorderStyles(sb, jr, info);
                appendBorderColors(sb, jr, info);
            }

            // Types with bit 0x100 get side borders plus font overrides, and types 524291 and
            // 262183 get text overrides; other new types stop after the borders.
            if ((objType & 0x100) == 256) {
                appendLineBorders(sb, jr, info);
            } else if (objType == 524291
                || objType == 262183) { // text styles
                appendTextStyles(sb, jr, info);
            }
        } else {
            appendLegacyStyle(sb, jr, info);
        }
        return sb.toString();
    }

    private static void appendBorderWidths(RenderBuffer buffer,
            JRObjectResult jr, RuntimeInfo info) {
        appendBorderWidth(buffer, jr, "border-top-width", info);
        appendBorderWidth(buffer, jr, "border-right-width", info);
        appendBorderWidth(buffer, jr, "border-bottom-width", info);
        appendBorderWidth(buffer, jr, "border-left-width", info);
    }

    /**
     * Writes one width declaration when the result's property is flagged as changed, converting
     * units to pixels; e.g. a width that converts to 3 gives border-top-width 3px. A converted
     * width of 0 or less writes nothing.
     */
    private static void appendBorderWidth(RenderBuffer buffer,
            JRObjectResult jr, String pn, RuntimeInfo info) {
        Propertiable pp = (Propertiable) jr.getPropertyByName(pn);
        if (pp != null && pp.isChangeByOther()) {
            int pw = unit2pixel(((Number) pp.getObject()).intValue(),
                info.getResolution());
            if(pw > 0) {
                String bw = Integer.toString(pw) + "px";
                buffer.appendC(getPropertyName(pn), bw);
            }
        }
    }

    private static void appendBorderStyles(RenderBuffer buffer,
            JRObjectResult jr, RuntimeInfo info) {
        appendBorderStyle(buffer, jr, "TopLine", info);
        appendBorderStyle(buffer, jr, "RightLine", info);
        appendBorderStyle(buffer, jr, "BottomLine", info);
        appendBorderStyle(buffer, jr, "LeftLine", info);
    }

    /**
     * TopLine and the other sides map to border-*-style through propertyNameMap. A changed value
     * of 0 writes nothing, leaving any class-level border style in place.
     */
    private static void appendBorderStyle(RenderBuffer buffer,
            JRObjectResult jr, String pn, RuntimeInfo info) {
        Propertiable pp = (Propertiable) jr.getPropertyByName(pn);
        if (pp != null && pp.isChangeByOther()) {
            int ps = ((Number) pp.getObject()).intValue();
            if(ps != 0) {
                buffer.appendC(getPropertyName(pn), BDSTYLES[ps]);
            }
        }
    }

    private static void appendBorderColors(RenderBuffer buffer,
            JRObjectResult jr, RuntimeInfo info) {
        appendBorderColor(buffer, jr, "border-top-color", info);
        appendBorderColor(buffer, jr, "border-right-color", info);
        appendBorderColor(buffer, jr, "border-bottom-color", info);
        appendBorderColor(buffer, jr, "border-left-color", info);
    }

    /**
     * Written whenever the property is flagged as changed; a null Color goes through
     * formatColor(0), which yields null.
     */
    private static void appendBorderColor(RenderBuffer buffer,
            JRObjectResult jr, String pn, RuntimeInfo info) {
        Propertiable pp = null;
        pp = jr.getPropertyByName(pn);
        if (pp != null && pp.isChangeByOther()) {
            Color c = (Color) pp.getObject();
            buffer.appendC(getPropertyName(pn), formatColor(c == null ? 0 : c.getRGB()));
        }
    }

    /**
     * BorderColor is dereferenced without a null check, so a result reaching here must carry that
     * property. Sides are written only when its color is non-null and the converted width is
     * positive, and font overrides follow in either case.
     */
    private static void appendLineBorders(RenderBuffer buffer,
            JRObjectResult jr, RuntimeInfo info) {
        int bwd = 0;
        Propertiable pp = jr.getPropertyByName(PROPERTY_BORDERWIDTH);
        if (pp != null)
            bwd = unit2pixel(((Number)pp.getObject()).intValue(), info.getResolution());
        pp = jr.getPropertyByName("BorderColor");

        if(pp.getObject() != null && bwd > 0) {
            appendSideBorder(buffer, jr, PROPERTY_TOPLINE, bwd, pp);
            appendSideBorder(buffer, jr, PROPERTY_RIGHTLINE, bwd, pp);
            appendSideBorder(buffer, jr, PROPERTY_BOTTOMLINE, bwd, pp);
            appendSideBorder(buffer, jr, PROPERTY_LEFTLINE, bwd, pp);
        }
        appendFontStyles(buffer, jr, info);
    }

    /**
     * The CSS side name comes from the property name, e.g. "TopLine" gives "top" and "LeftLine"
     * gives "left". Style and width are written when the side was changed by other, by format or
     * by BL. The color is written only when BorderColor itself changed and the side's style is
     * non-zero; a missing side property leaves the style index at 0.
     */
    private static void appendSideBorder(RenderBuffer buffer, JRObjectResult jr,
                                         String propName, int bwd, Propertiable ppBorderColor) {
        String position = propName.substring(0, propName.indexOf("Line")).toLowerCase();
        Propertiable pp = jr.getPropertyByName(propName);
        Color bbc = (Color)ppBorderColor.getObject();
        int bls = 0;
        if(pp != null)
            bls = ((Number)pp.getObject()).intValue();
        if (pp != null && (pp.isChangeByOther() || pp.isChagneByFmtt() || pp.isChangeByBL())) {
            buffer.appendC("border-" + position + "-style", BDSTYLES[bls]);
            buffer.appendC("border-" + position + "-width", Integer.toString(bwd) + "px");
        }
        if (ppBorderColor.isChangeByOther()) {
            if (bls != 0) {
                buffer.appendC("border-" + position + "-color", formatColor(bbc == null ? 0 : bbc.getRGB()));
            }
        }
    }

    /**
     * Each font property is written only when flagged isChangeByOther, except FontSize, which also
     * counts format and BL changes. With both strike-out and underline set, only line-through is
     * written; with neither, nothing is written and the class value stays.
     */
    private static void appendFontStyles(RenderBuffer buffer,
            JRObjectResult jr, RuntimeInfo info) {
        Propertiable pp = null;
        Object color = null;
        pp = jr.getPropertyByName("Foreground");
        if (pp != null && pp.isChangeByOther() ) {
            Color c = (Color)pp.getObject();
            buffer.appendC("color", formatColor(c == null ? 0 : c.getRGB()));
        }
        pp = jr.getPropertyByName(PROPERTY_FONTFACE);
        if (pp != null && pp.isChangeByOther() ) {
            String fontFace = (String) pp.getObject();
            buffer.appendC("font-family", getFontName(fontFace));
        }
        pp = jr.getPropertyByName(PROPERTY_BOLD);

        if (pp != null && pp.isChangeByOther()) {
            if(((Boolean)pp.getObject()).booleanValue())
                buffer.appendC("font-weight", "bold");
        }

        pp = jr.getPropertyByName(PROPERTY_ITALIC);
        if (pp != null && pp.isChangeByOther()) {
            if(((Boolean)pp.getObject()).booleanValue())
                buffer.appendC("font-style", "italic");
        }

        pp = jr.getPropertyByName(PROPERTY_FONTSIZE);
        if (pp != null && (pp.isChangeByOther()
            || pp.isChagneByFmtt() || pp.isChangeByBL())) {
            int fsd = ((Number) pp.getObject()).intValue();
            String fs = Integer.toString(unit2pixel(fsd, info.getResolution())) + "px";
            buffer.appendC("font-size", fs);
        }
        pp = null;
        boolean s = false, u = false;
        pp = jr.getPropertyByName(PROPERTY_STRIKEOUT);
        if (pp != null && pp.isChangeByOther())
            s = ((Boolean)pp.getObject()).booleanValue();
        pp = jr.getPropertyByName(PROPERTY_UNDERLINE);
        if (pp != null && pp.isChangeByOther())
            u = ((Boolean)pp.getObject()).booleanValue();
        if (s || u)
            buffer.appendC("text-decoration",
                    (s ? "line-through" : (u ? "underline" : "")));
    }

    /**
     * Follows the same pattern as appendFontStyles plus a background override, but FontSize counts
     * only isChangeByOther, and strike-out and underline apply only to type 524291.
     */
    private static void appendTextStyles(RenderBuffer buffer,
            JRObjectResult jr, RuntimeInfo info) {
        Propertiable pp = null;
        Object font = null;
        Object color = null;
        pp = (Propertiable) jr.getPropertyByName("Background");
        if (pp != null && pp.isChangeByOther()) {
            Color c = (Color) pp.getObject();
            buffer.appendC("background-color", formatColor(c == null ? 0
                : c.getRGB()));
        }
        pp = (Propertiable) jr.getPropertyByName("Foreground");
        if (pp != null && pp.isChangeByOther()) {
            Color c = (Color) pp.getObject();
            buffer.appendC("color", formatColor(c == null ? 0 : c.getRGB()));
        }
        pp = (Propertiable) jr.getPropertyByName(PROPERTY_FONTFACE);
        if (pp != null && pp.isChangeByOther()) {
            String fontFace = (String) pp.getObject();
            buffer.appendC("font-family", getFontName(fontFace));
        }
        pp = (Propertiable) jr.getPropertyByName(PROPERTY_BOLD);
        if (pp != null && pp.isChangeByOther()) {
            if (((Boolean) pp.getObject()).booleanValue())
                buffer.appendC("font-weight", "bold");
        }
        pp = (Propertiable) jr.getPropertyByName(PROPERTY_ITALIC);
        if (pp != null && pp.isChangeByOther()) {
            if (((Boolean) pp.getObject()).booleanValue())
                buffer.appendC("font-style", "italic");
        }
        pp = (Propertiable) jr.getPropertyByName(PROPERTY_FONTSIZE);
        if (pp != null && pp.isChangeByOther()) {
            int fsd = ((Number) pp.getObject()).intValue();
            String fs = Integer.toString(unit2pixel(fsd, info.getResolution())) + "px";

            buffer.appendC("font-size", fs);
        }
        if (jr.getTemplate().getObjectType() == 524291) {
            boolean s = false, u = false;
            pp = (Propertiable) jr
                    .getPropertyByName(PROPERTY_STRIKEOUT);
            if (pp!= null && pp.isChangeByOther())
                s = ((Boolean) pp.getObject()).booleanValue();
            pp = (Propertiable) jr
                    .getPropertyByName(PROPERTY_UNDERLINE);
            if (pp!= null && pp.isChangeByOther())
                u = ((Boolean) pp.getObject()).booleanValue();
            if (s || u)
                buffer.appendC(
                    "text-decoration",
                    (s ? "line-through" : (u ? "underline" : null)));
        }
    }

    /**
     * Legacy overrides cover colors and background only, leaving widths and styles to the class
     * rule. BorderWidth is used unconverted and only tested for being positive.
     */
    private static void appendLegacyStyle(RenderBuffer buffer,
            JRObjectResult jr, RuntimeInfo info) {
        Propertiable pp = null;
        Object font = null;
        DSTemplatible tmpl = jr.getTemplate();
        int objType = tmpl.getObjectType();
        int bw = 0;
        Color bbc = null;
        String _bbc = null;

        pp = jr.getPropertyByName(PROPERTY_BORDERWIDTH);
        if (pp != null)
            bw = ((Number) pp.getObject()).intValue();
        if (objType == 22) {
            pp = jr.getPropertyByName("LineColor");
        } else {
            pp = jr.getPropertyByName("BorderColor");
        }
        // bbc is set only when the color property was changed by other, so the border colors below
        // appear only for such overrides; otherwise _bbc ends up null.
        if (pp != null && pp.isChangeByOther()) {
            bbc = (Color) pp.getObject();
        }
        _bbc = formatColor(bbc == null ? 0 : bbc.getRGB());
        if(objType != 23
            && objType != 22)
        {
            int bls = 0;
            if (bbc != null && bw > 0) {
                pp = jr.getPropertyByName(PROPERTY_TOPLINE);
                bls = ((Number) pp.getObject()).intValue();
                if (bls != 0) {
                    buffer.appendC("border-top-color", _bbc);
                }
                bls = 0;
                pp = jr.getPropertyByName(PROPERTY_RIGHTLINE);
                bls = ((Number) pp.getObject()).intValue();
                if (bls != 0) {
                    buffer.appendC("border-right-color", _bbc);
                }
                bls = 0;
                pp = jr.getPropertyByName(PROPERTY_BOTTOMLINE);
                bls = ((Number) pp.getObject()).intValue();
                if (bls != 0) {
                    buffer.appendC("border-bottom-color", _bbc);
                }
                bls = 0;
                pp = jr.getPropertyByName(PROPERTY_LEFTLINE);
                bls = ((Number) pp.getObject()).intValue();
                if (bls != 0) {
                    buffer.appendC("border-left-color", _bbc);
                }
            }
            // Background support.
            Propertiable back = null;
            // A DSSection never takes a Background override in this method.
            if (!(jr instanceof DSSection)) // section has its own specific
                                            // background property.
                back = (Propertiable) jr
                        .getPropertyByName("Background");

            if (back != null && back.isChangeByOther()) {
                Color c = (Color) back.getObject();
                buffer.appendC("background-color", formatColor(c == null ? 0
                    : c.getRGB()));
            }
        }else {
            // For types 22 and 23, a single border-color is written when the color changed, the
            // width is positive, and LineStyle or BorderStyle is non-zero.
            int bls = 0;
            if (objType == 22) {
                pp = jr.getPropertyByName("LineStyle");
            } else if(objType == 23) {
                pp = jr.getPropertyByName("BorderStyle");
            }
            if (pp != null)
                bls = ((Number) pp.getObject()).intValue();
            if (bbc != null && bw > 0 && bls != 0) {
                buffer.appendC("border-color", _bbc);
            }
        }
    }

    /**
     * Must be paired with scriptEnd using the same isIE value, since one variant opens a textarea
     * and the other a script element.
     */
    public static String scriptBegin(boolean isIE) {
        if (isIE) {
            return CONNECTPAGE_MAKR;
        } else
            return "<script language=\"JavaScript\">\n";
    }

    public static String scriptEnd(boolean isIE) {
        if (isIE) {
            return "</textarea>";
        } else
            return "\n</script>";
    }
    /* Whether  the string is valid.*/
    public static boolean notEmpty(String str) {
        // Whitespace-only strings count as empty.
        return str != null && str.trim().length() != 0;
    }
    /** Wrap a key/value pair.
     * @param key String
     * @param value String
     * @param equal String
     * @return String
     */
    public static String wrapKeyValuePair(String key, String value, String equal) {
        // For example ("id", "x1", "=") gives a leading space, id="x1" and a trailing space; the
        // value is inserted without escaping.
        return " " + key + equal + "\"" + value + "\" ";
    }
    /**
     * Returns the given bounds in pixels as rendered by RenderBuffer.appendR.
     * @param left left
     * @param top top
     * @param width width
     * @param height height
     * @return String
     */
    public static String wrapRectangle(int left, int top, int width, int height) {
        return new RenderBuffer(128).appendR(left, top, width, height, "px").toString();
    }
    /**
     * @param objType  the string
     * @return the string after prefixing specified string to the given string
     */
    public static String prefixNaming(String objType) {
        // For example "Field" becomes "jro_Field".
        return DHTML_PREFIX + objType;
    }

    public static String getColor(Color color) {
        // A null color, or one whose alpha bits are all zero, yields null instead of a string.
        return formatColor(color == null ? 0 : color.getRGB());
    }

    public static String transactStr(String orig) {
        // The two variants differ only in the boolean flag passed to StringUtil.toHTMLString.
        return StringUtil.toHTMLString(orig, true);
    }

    public static String transactValueStr(String orig) {
        return StringUtil.toHTMLString(orig, false);
    }

    /**
     * Returns the same string when c does not occur. For example ("a&b&", '&', "&amp;") gives
     * "a&amp;b&amp;".
     */
    public static String replaceChars(String s, char c, String pStr) {
        // The capacity is only a starting size. Each occurrence copies the run before it, appends
        // the replacement and resumes just past it. Replacement text is never re-scanned, so
        // replacing '&' with "&amp;" does not loop.
        int loc = s.indexOf(c);
        if (loc != -1) {
            StringBuffer sb = new StringBuffer(s.length() + pStr.length());
            int cur = 0;
            while (loc != -1) {
                sb.append(s.substring(cur, loc++));
                sb.append(pStr);
                cur = loc;
                loc = s.indexOf(c, loc);
            }
            sb.append(s.substring(cur));
            s = sb.toString();
        }
        return s;
    }
    // method that get reverse color.
    public static Color getReverseColor(Color foreColor) {
        // Mid-range channels (64..191) shift by 127 into the other half, while darker and lighter
        // channels are inverted; e.g. (100, 150, 230) gives (227, 23, 25). A null input returns
        // null.
        if (foreColor == null)
            return null;
        int i = 0;
        int ret[] = new int[3];
        ret[0] = foreColor.getRed();
        ret[1] = foreColor.getGreen();
        ret[2] = foreColor.getBlue();
        for (i = 0; i < 3; i++) {
            if (ret[i] >= 64 && ret[i] <= 191) {
                ret[i] = ret[i] > 127 ? ret[i] - 127 : ret[i] + 127;
            } else
                ret[i] = 255 - ret[i];
        }
        return new Color(ret[0], ret[1], ret[2]);
    }
    public static boolean getShadow(JRObjectTemplate template) {
        // Any template that is not a JetRptTextObject is cast to JetRptBox, so other template
        // types throw ClassCastException.
        return (template instanceof JetRptTextObject) ? ((JetRptTextObject) template).bNShadow
            : ((JetRptBox) template).bNShadow;
    }

    /**
     * Faces without a '*' prefix are PLAIN whatever their name.
     */
    public static int getFontStyle(String fontface) {
        if (fontface.startsWith("*"))
            return FontSets.getTrueTypeFontStyle(fontface);
        return Font.PLAIN;
    }

    public static String deleteStyleBracket(String str) {
        // Cuts at the first '<', e.g. "Arial<b>" gives "Arial"; strings without '<' come back
        // unchanged.
        int pos = str.indexOf("<");
        if (pos != -1)
            return str.substring(0, pos);
        return str;
    }
    /** Get the display geometry position for the shape.
     * @param shape DSShape
     * @param pageInfo page info rectangle.
     * @param info runtime info
     * @return Rectangle
     * @throws JDException when the octects cann't get from the archive
     */

    public static Rectangle getShapeBound(DSShape shape, Rectangle pageInfo, RuntimeInfo info) throws JDException
    {
        // Only types 22 and 23 get bounds; other types, and shapes attached to an invisible
        // object, return null. Start and end points begin as the template's attach offsets and
        // become absolute by adding the origin of the object each end is attached to.
        int type = shape.getObjectType();
        if(type != 22
            && type != 23)
        {
            return null;
        }
        DSTemplatible tmpl = shape.getTemplate();

        int sax = tmpl.getTopAttachPosX(shape);
        int say = tmpl.getTopAttachPosY(shape);
        int eax = tmpl.getBottomAttachPosX(shape);
        int eay = tmpl.getBottomAttachPosY(shape);

        int startIndex = shape.getTopAttachIndex();
        int endIndex = shape.getBottomAttachIndex();
        Containable parent = shape.getParent();
        // Attach indexes refer to the children of the nearest DSPage or DSSubReport ancestor, so
        // the walk climbs to it first; an index of -1 means that end is not attached.
        while (!(parent instanceof DSPage || parent instanceof DSSubReport)) {
            parent = ((JRObjectResult)parent).getParent();
        }
        JRVisiableResult startObj = (startIndex == -1) ? null
                : (JRVisiableResult)parent.getChildren().get(startIndex), endObj = (endIndex == -1) ? null
                : (JRVisiableResult)parent.getChildren().get(endIndex);
        if (startObj != null) {
            if (!startObj.getTemplate().getInvisible(startObj)) {
                Point origin = absoluteOrigin(startObj, info);
                sax += origin.x;
                say += origin.y;
            } else {
                return null;
            }
        } else {
            // An unattached start is pinned to Y 0 while its X keeps the raw offset.
            say = 0;
        }
        if (endObj != null) {
            if (!endObj.getTemplate().getInvisible(endObj)) {
                // For type 22, when sax equals eax and the end offset lies within 0.015 inch of
                // the end object's height, the end Y snaps to that object's pixel height converted
                // back to units.
                boolean identity = (sax == eax);
                if(type == 22) {
                    double d = Unit.convertUnitToInch(endObj.getHeight()) - Unit.convertUnitToInch(eay);
                    // Do it when there is a margin of error slightly.
                    if (d <= 0.015 && identity) {
                        eay = Unit.convertPixelToUnit(endObj.getBounds().height, endObj.getResolution());
                    }
                }
                Point origin = absoluteOrigin(endObj, info);
                eax += origin.x;
                eay += origin.y;
            } else {
                return null;
            }
        } else if (((JRObjectResult)parent).getTemplate() instanceof JetRptSectionObject) {
            // if DSBody, the end point is the bottom of section.
            eay = findChildY(parent, 2564, info);
        } else
            eay = (int)pageInfo.getHeight();

        // Lines get a minimum thickness of 0.01 inch. When the span along an axis is below that,
        // each end moves out by half the line width, so a horizontal line of width w gets a box
        // about w tall centred on its Y.
        if (type == 22) {
            int lw = shape.getTemplate().getLineWidth(shape);
            // ensure a minimum line width of 0.01 inch.
            int basic = Unit.convertInchToUnit(0.01);
            lw = lw < basic ? basic : lw;
            int lwp = lw / 2;
            if ((eax - sax) < basic) {
                sax -= lwp;
                eax += lwp;
            }
            if ((eay - say) < basic) {
                say -= lwp;
                eay += lwp;
            }
        }
        // Corners are normalized with min and abs, so lines running right-to-left or bottom-to-top
        // still give a positive width and height.
        return new Rectangle(sax < eax ? sax : eax, say < eay ? say : eay, Math
            .abs(eax - sax), Math.abs(eay - say));
    }
    /** Get the absolution origin point for the result.
     * @param obj JRVisiableResult
     * @return Point
     * @throws JDException when the octects cann't get from the archive
     */
    private static Point absoluteOrigin(JRVisiableResult obj, RuntimeInfo info) throws JDException {
        // Sums parent-relative getX and getY values up the chain until the parent is a DSSubReport
        // or DSPage, so the point is relative to that ancestor.
        Containable cp = obj.getParent();
        int x = getX(obj, info);
        int y = getY(obj, info);
        while (!((cp instanceof DSSubReport) || (cp instanceof DSPage)) ) {
            obj = (JRVisiableResult)cp;
            cp = ((JRObjectResult)cp).getParent();
            x += getX(obj, info);
            y += getY(obj, info);
        }
        return new Point(x, y);
    }
    /**
     * find the specified type child position.
     *
     * @param cont formatter's result children tree.
     * @param type JetRptResult object type.
     * @param info runtime info.
     * @throws JDException may throw if octects cann't get.
     */
    private static int findChildY(Containable cont, int type, RuntimeInfo info) throws JDException {
        // Returns the absolute Y of the first visible child of the given type, or 0 when there is
        // none; hidden children are skipped even when their type matches.
        int y = 0;
        Vector children = cont.getChildren();
        int s = children.size();
        for (int i = 0; i < s; ++i) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            if (isHiddenResult(child))
                continue;
            if (type == child.getObjectType()) {
                JRVisiableResult button = (JRVisiableResult)child;
                y = absoluteOrigin(button, info).y;
                break;
            }
        }
        return y;
    }
    public static String writeBlockInfo(String str, int totalBlocks, int currentBlock) {
        // Emits two hidden inputs with ids str_currentBlock and str_totalBlock. A current block
        // past the total is clamped, so ("r", 5, 7) writes current 5 and total 5; low values are
        // not clamped.
        StringBuffer sb = new StringBuffer();
        if(currentBlock > totalBlocks)
            currentBlock = totalBlocks;
        sb.append("<input type=\"hidden\" id=\"" + str + "_currentBlock\" value = \"" + currentBlock + "\">");
        sb.append("<input type=\"hidden\" id=\"" + str + "_totalBlock\" value = \"" + totalBlocks + "\">");
        return sb.toString();
    }

    /**
     * @param sec section result.
     * @return whether it has children sections.
     */
    public static boolean hasGroup(DSSection sec) {
        return DSResultKit.hasGroup(sec);
    }

    /**
     * @param sec section result.
     * @return whether it is top group section.
     */
    public static boolean isRootGroup(DSSection sec) {
        return DSResultKit.isRootGroup(sec);
    }
    /**
     * whether the object will not display in client.
     *
     * @param obj formatter's result object.
     */
    private static boolean isHiddenResult(JRObjectResult obj) {
        // An explicit Invisible property decides; without one, only DSSubReport results count as
        // hidden.
        Propertiable pp = obj.getPropertyByName("Invisible");
        if (pp != null)
            return ((Boolean)pp.getObject()).booleanValue();
        else
            return obj instanceof DSSubReport;
    }

    /**
     * get the real text according to template setting.
     *
     * @param field field result.
     * @return the text.
     */
    public static String getRealText(DSField field) {
        // When ValueFromDB is false, the WebValue property replaces the field's text; ValueFromDB
        // must be present.
        String text = field.getText();

        Propertiable pp = field.getPropertyByName("ValueFromDB");
        if (!((Boolean)pp.getObject()).booleanValue()) {
            pp = field.getPropertyByName("WebValue");
            text = (String)pp.getObject();
        }
        return text;
    }

    public static String getTemplatePath(String tmplName) {
        // Keeps the part after the last dot, lower-cased, plus ".html", e.g. "com.x.MyTpl" gives
        // "mytpl.html" and "Plain" gives "plain.html". Null or empty input gives "", and a
        // trailing dot gives ".html".
        String tn = "";
        if (tmplName != null && tmplName.length() != 0) {
            int p = tmplName.lastIndexOf(".");
            if (p >= 0 && p + 1 <= tmplName.length()) {
                tn = tmplName.substring(p + 1).toLowerCase() + ".html";
            } else {
                tn = tmplName.toLowerCase() + ".html";
            }
        }
        return tn;
    }

    /**
     * Escape string to the string can output through JavaScript.
     *
     * @param source source string.
     */
    public static String escape(String source) {
        // Letters, digits and '_' pass through unchanged. Every other char becomes lower-case hex:
        // below 0x10 as %0x, below 0x100 as %xx, below 0x1000 as %u0xxx, and higher as %uxxxx. For
        // example a space gives %20, a newline %0a and 'é' %e9. Null returns null.
        if (source == null)
            return source;
        StringBuffer sb = new StringBuffer();
        char ch;
        int i, size = source.length();
        for (i = 0; i < size; ++i) {
            ch = source.charAt(i);
            if ((ch > '/' && ch < ':') || ((ch > '@') && (ch < '['))
                || ((ch > '`') && ch < '{') || ch=='_') {
                sb.append(ch);
            } else if (ch < 0x10) {
                sb.append("%0").append(Integer.toString(ch, 16));
            } else if (ch >= 0x10 && ch < 0x100) {
                sb.append('%').append(Integer.toString(ch, 16));
            } else if (ch > 0xFF && ch < 0x1000) {
                sb.append("%u0").append(Integer.toString(ch, 16));
            } else if (ch > 0xFFF && ch < 0x10000) {
                sb.append("%u").append(Integer.toString(ch, 16));
            }
        }
        return sb.toString();
    }

    /**
     * convert from inch to point.
     *
     * @param inch inch unit.
     * @return the point point unit value.
     */
    public static int convertInchToPt(double inch) {
        // Rounds half up: 1.01 inch is 72.72 pt, truncation gives 72 and the +0.5 form gives 73,
        // so 73 is returned, while 1.0 inch stays 72.
        int i = new Double(inch * 72d).intValue();
        int i5 = new Double(inch * 72d + 0.5d).intValue();
        if (i < i5)
            i = i5;
        return i;
    }

    /**
     * @param strs the string array.
     * @param str the string.
     * @return if str exists in strs, return the index, otherwise return -1.
     */
    public static int indexOf(String[] strs, String str) {
        // Scans from the end, so with duplicate entries the last index is returned; entries of
        // strs must be non-null.
        for (int i = strs.length - 1; i >= 0; --i) {
            if (strs[i].equals(str)) {
                return i;
            }
        }
        return -1;
    }

    public static String encode(String value) {
        // Null and empty strings come back unchanged. Otherwise URLEncoder uses urlEncoding, and
        // the single-argument form with the platform default charset takes over when that is null
        // or unsupported.
        if (value != null && value.length() != 0) {
            String v = null;
            if (urlEncoding != null) {
                try {
                    v = URLEncoder.encode(value, urlEncoding);
                } catch (UnsupportedEncodingException e) {
                    // fall back to the default encoding below
                }
            }
            return v == null ? URLEncoder.encode(value) : v;
        } else {
            return value;
        }
    }
    public static String formatColor(int clr) {
        // Values with all alpha bits zero give null, so formatColor(0) is null. Otherwise the low
        // 24 bits become six lower-case hex digits with leading zeros kept; 0xFF0000FF pads "ff"
        // to "00000ff" and returns "#0000ff".
        if ((clr & 0xFF000000) == 0)
            return null;
        String hr = "00000" + Integer.toHexString(clr & 0xFFFFFF);

        return ("#" + hr.substring(hr.length() - 6));
    }
    /**
     * DSPage is tested before the JRObjectResult check, and any other non-result object gives
     * null. Invisible results give null unless their template is a JetRptTableCell.
     */
    public static Component createComponent(Object result, RuntimeInfo info) {
        if (result instanceof DSPage)
            return new Page(result, info);
        if (!(result instanceof JRObjectResult))
            return null;
        JRObjectResult jr = (JRObjectResult) result;
        DSTemplatible tmpl = jr.getTemplate();
        if (tmpl.getInvisible(jr)) {
            // there may be some invisible children in table cell.
            if (!(tmpl instanceof JetRptTableCell))
                return null;
        }
        ComponentBase com = null;
        int type = jr.getObjectType();
        // The instanceof chain runs before the type-bit tests, and the bit tests run before
        // DSParameterForm, DSFilterControl, DSNavigateControl and DSContainer, so a result
        // matching an earlier test never reaches a later one.
        if (jr instanceof DSBody) {
            com = new Body(jr, info);
        } else if (jr instanceof DSTableObject) {
            com = new Table(jr, info);
        } else if (jr instanceof DSTableRow) {
            com = new TableRow(jr, info);
        } else if (jr instanceof DSTableCell) {
            com = new TableCell(jr, info);
        } else if (jr instanceof DSSection) {
            com = new Section(jr, info);
        } else if (jr instanceof DSParagraph) {
            com = new Paragraph(jr, info);
        } else if (jr instanceof DSParagraphText) {
            com = new ParagraphText(jr, info);
        } else if (jr instanceof DSTabular) {
            com = new Tabular(jr, info);
        } else if (jr instanceof DSTabularCell) {
            com = new TabularCell(jr, info);
        } else if (jr instanceof DSTextBox) {
            com = new TextBox(jr, info);
        } else if (jr instanceof DSCrossTab) {
            com = new CrossTable(jr, info);
        } else if (jr instanceof DSGroupControlImg) {
            com = new GroupController(jr, info);
        } else if (jr instanceof DSOLEObj) {
            com = new OLE(jr, info);
        } else if (type == 16385) {
            com = new Container(jr, info);
        } else if ((type & 0x40) == 64) {
            // With bit 0x40 set, only type 71 becomes a Chart; other types with that bit give
            // null.
            if (type == 71)
                com = new Chart(jr, info);
        } else if ((type & 0x80) == 128) {
            // With bit 0x80 set, only type 128 becomes a Picture; other types with that bit give
            // null.
            if (type == 128)
                com = new Picture(jr, info);
        } else if ((type & 0x100) == 256) {
            // The first field handled with this info stores its offsets and FieldType
            // "FieldInNormal". Later fields find FieldType already set and leave the stored
            // offsets unchanged.
            if (info.get("FieldType") == null) {
                info.put("offsetX", new Integer(getX((JRVisiableResult) jr, info)));
                info.put("offsetY", new Integer(getY((JRVisiableResult) jr, info)));
                info.put("FieldType", "FieldInNormal");
            }
            com = new Field(jr, info);
        } else if (type == 4096) {
            com = new UDO(jr, info);
        } else if (type == 23) {
            // Type 23 seeds showShape with a four-entry array before building the Shape; other
            // types with bit 0x10 do not.
            info.put("showShape", new String[]{"", "", "0", "0"});
            com = new Shape(jr, info);
        } else if ((type & 0x10) == 16) {
            com = new Shape(jr, info);
        } else if ((type & 0x80) == 128) {
            if (type == 128)
                com = new Picture(jr, info);
        } else if (result instanceof DSParameterForm) {
            com = new ParameterFormControl(jr, info);
        } else if (result instanceof DSFilterControl) {
            com = new FilterControl(jr, info);
        } else if (result instanceof DSNavigateControl) {
            com = new NavigateControl(jr, info);
        } else if (result instanceof DSContainer) {
            // Container types outside the listed codes give null.
            switch (type) {
                case 33:
                case 37:
                case 45:
                    com = new SubReport(jr, info);
                    break;
                case 40:
                    com = new Map(jr, info);
                    break;
                case 262183:
                    com = new MultiValueContainer(jr, info);
                    break;
            }
        }
        return com;
    }
    public static boolean needTrace(Object result) {
        // True only for DSPage and DSBody results.
        if (result instanceof DSPage) {
            return true;
        } else if (result instanceof DSBody) {
            return true;
        } else
            return false;
    }
}
