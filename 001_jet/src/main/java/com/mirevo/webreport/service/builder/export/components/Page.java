/*
 * Renders one report page as HTML by filling a template with properties and appending the result
 * to the caller's buffer. The constructor turns the page's printable area into pixel geometry.
 * render() then builds the page's CSS style, renders every child through
 * ExportHelper.createComponent into a body string, and adds a form body, optional evaluation
 * blocks, border and margin divs, and CSS produced by the exporter extension held in the shared
 * context. For ad hoc output, groupFormsByIndex first walks the page tree and stores form groups
 * in that context. renderPageBorder and add write similar border and margin divs straight into a
 * buffer, using the constructor's geometry.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.web.util.css.CssParser;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.Component;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.ExporterExt;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSForm;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;

/**
 * A page component whose data object is expected to be a DSPage; the casts in the constructor,
 * render and add fail with ClassCastException otherwise.
 */
public class Page extends ComponentBase {

    /**
     * Geometry follows the printable area rather than the full page area, converted with
     * unit2pixel, and sits at z 0 beneath its children.
     */
    public Page(Object dsObj, RuntimeInfo info) {
        super(dsObj, info);
        Rectangle printableArea = ((DSPage) this.dsObj).getPrintableArea();

        int x = unit2pixel(printableArea.x);
        int y = unit2pixel(printableArea.y);
        geom.setX(x);
        geom.setY(y);
        geom.setZ(0);
        geom.setW(unit2pixel(printableArea.width));
        geom.setH(unit2pixel(printableArea.height));
    }

    @Override
    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        DSPage page = (DSPage) dsObj;
        
        try {
            // Grouping runs only for ad hoc, non-RSD output; a fresh map is built on each render
            // and replaces any earlier "forms" entry in the context.
            if (!ctx.isTrue("isRsd") && ctx.isTrue("isAdhoc")) {
                ctx.put("forms", groupFormsByIndex(page, null));
            }

            initialize(ExportHelper.getTemplatePath(Page.class.getName()));
            Rectangle printRect = page.getPrintableArea();
            Rectangle pageRect = page.getPageArea();
            ctx.put("validArea", printRect);

            ctx.put("showShape", new String[] { "", "", "0", "0" });
            int x = unit2pixel(printRect.x);
            int y = unit2pixel(printRect.y);
            
            int width = unit2pixel(printRect.width);
            int height = unit2pixel(printRect.height);
            
            // Outside portlets these context entries must exist, since toString() on a missing one
            // throws NullPointerException, which the catch below rewraps as WRException.
            if (!ctx.isPortlet()) {
                this.setProperty("pageCssLink", ExportHelper.prefixNaming("csslink"));
                this.setProperty("hiddenCssLink", ExportHelper.prefixNaming("csslink_hidden"));
                this.setProperty("hiddenURI", ctx.get("csslink").toString());
                this.setProperty("userCss", ctx.get("userCss").toString());
            }

            this.setProperty("isFilterable", ExportHelper.prefixNaming("filterable"));

            // ----- render pageStyle -----
            RenderBuffer buf = new RenderBuffer(1024);
            // The page itself gets z-index 1, while its children get 1 up to the child count.
            int zIndex = 1;
            buf.appendC("z-index", String.valueOf(zIndex));
            buf.appendC("width", String.valueOf(width) + "px");
            buf.appendC("height", String.valueOf(height) + "px");

            // Print mode pins the page to the origin, and screen mode offsets it by the printable
            // area's origin; portlets use relative positioning so the page flows inside its host
            // markup.
            if (!ctx.isPortlet()) {
                buf.appendC("position", "absolute");
                if (ctx.isPrint()) {
                    buf.appendC("left", "0px");
                    buf.appendC("top", "0px");
                    buf.appendC("overflow", "hidden");
                } else {
                    buf.appendC("left", x + "px");
                    buf.appendC("top", y + "px");
                    buf.appendC("overflow", "hidden");
                }
            } else {
                buf.appendC("left", "0px");
                buf.appendC("top", "0px");
                buf.appendC("overflow", "hidden");
                buf.appendC("position", "relative");
            }
            
            this.setProperty("page", ExportHelper.prefixNaming(this.getObjcType()));
            this.setProperty("rptBGColor", ctx.getReportPropertyInfo("PageBackground"));
            this.setProperty("pageStyle", buf.toString());
            // ----------------------------

            // ----- render pageBody -----
            RenderBuffer bufBody = new RenderBuffer();

            Vector children = page.getChildren();
            
            // Children listed earlier get the higher z-index, so they draw on top: with 3
            // children, k=0,1,2 get 3,2,1. A child with no component still uses up its number.
            int size = children.size();
            for (int k = 0; k < size; ++k) {
                JRObjectResult jrResult = (JRObjectResult) children.get(k);
                JRObjectResult obj = ExportHelper.getRealObject(jrResult);
                Component comp = ExportHelper.createComponent(obj, ctx);
                if (comp != null) {
                    comp.setZIndex(size - k);
                    comp.render(bufBody);
                }
            }

            setProperty("pageBody", bufBody.toString());
            // ----------------------------

            // ----- render formBody ------
            bufBody  = new RenderBuffer(1024);
            // The form body is always rendered, with no data object; Form takes what it needs from
            // the context.
            Component comp = new Form(null, ctx);
            comp.render(bufBody);
            setProperty("formBody", bufBody.toString());

            // ----- render evaluation ------
            bufBody  = new RenderBuffer(1024);
            // With evaluation on, three Evaluation blocks are rendered into one buffer, each
            // seeing its own "index" (0, 1, 2) in the context; otherwise the template's evaluation
            // section is hidden.
            if (ctx.isTrue("isEval")) {
                for (int k=0; k<3; k++) {
                    ctx.put("index", k);
                    comp = new Evaluation(null, ctx);
                    comp.render(bufBody);
                }
                setProperty("evaluation", bufBody.toString());
            } else {
                viewLogic.getViewLogic("evaluation").setVisible(false);
            }
            // ----------------------------

            if (!ctx.isRsd() && !ctx.isPortlet()) {

          	    // ----- render pageBody div ------
                int xx = ctx.isPrint() ? 0 : x - 1;
                int yy = ctx.isPrint() ? 0 : y - 1;
                int ww = ctx.isIE()    ? width + 2  : width;
                int hh = ctx.isIE()    ? height + 2 : height;
                
                String pgBorder = ExportHelper.wrapRectangle(xx, yy, ww, hh);
                this.setProperty("pageBodyDiv/pageBodyId", ExportHelper.prefixNaming("page_border"));
                String str = "position:absolute;" + pgBorder + "overflow: hidden;";
                this.setProperty("pageBodyDiv/pageBodyStyle", 
                		ExportHelper.wrapKeyValuePair("style", str, "="));
                
                // Whenever a container border is wanted the class is containerBorder; without one,
                // frameless output keeps the div with noContainerBorder, and framed output hides
                // it.
                if (ctx.noFrame()) {
                	if (ctx.hasContainerBorder()) {
                	    this.setProperty("pageBodyDiv/pageBodyCSSClass", "containerBorder");
                	} else {
                	    this.setProperty("pageBodyDiv/pageBodyCSSClass", "noContainerBorder");
                	}
                } else {
                	if (ctx.hasContainerBorder()) {
                	    this.setProperty("pageBodyDiv/pageBodyCSSClass", "containerBorder");
                	} else {
                		// hide the pageBody div
                	    viewLogic.getViewLogic("pageBodyDiv").setVisible(false);
                	}
                }
            }

        	//----- render pagemarg div ------
            int deltaX = unit2pixel((pageRect.width - printRect.width) / 2);
            int deltaY = unit2pixel((pageRect.height - printRect.height) / 2);

            String pagemargStyle = "";
            setProperty("pagemarg", ExportHelper.prefixNaming("pagemarg"));
            // The margin div starts at the printable area's bottom-right corner, counted from 0 in
            // print mode and from x, y otherwise, so the page keeps its lower and right margin
            // when shown.
            if (ctx.isPrint()) {
            	pagemargStyle = ExportHelper.wrapRectangle(width, height, deltaX, deltaY);
            } else {
            	pagemargStyle = ExportHelper.wrapRectangle(x + width, y + height, deltaX, deltaY);
            }
    		pagemargStyle = "position:absolute;" + pagemargStyle;
			setProperty("pagemargStyle", ExportHelper.wrapKeyValuePair("style", pagemargStyle, "="));

    		
    		// The exporter extension is read from the context under "ext$"; its CSS output is
    		// parsed and written back out by CssParser before it goes into the template.
    		RenderBuffer buffer2 = new RenderBuffer();
            ((ExporterExt) ctx.get("ext$")).generateCSS(buffer2);
            StringBuilder cssArea = new StringBuilder(buffer2.toString());
    		CssParser cssParser = new CssParser(cssArea);
    		cssParser.parse();
    		setProperty("pageCss", cssParser.toCSSString());
            
            // append rendered object
            buffer.append(toHTMLString());
        } catch (Exception e) {        	
            throw new WRException(589832, e);
        }

        super.afterRender();
    }

    /**
     * Walks the tree recursively, sharing one map keyed by a form's index as a string. Only the
     * first form seen for an index is kept. Fields and multi-value containers are added to the
     * group of their form index; when no group exists yet, their index is set to -1, so an item
     * met before its form in traversal order is cut loose. Forms themselves are not searched
     * below.
     */
    private HashMap groupFormsByIndex(DSContainable parent, HashMap groups) {
        if (groups == null)
            groups = new HashMap();
        
        Vector children = parent.getChildren();
        int size = children.size();
        for (int i=0; i<size; ++i) {
            JRObjectResult jrResult = (JRObjectResult) children.get(i);
            JRObjectResult obj = ExportHelper.getRealObject(jrResult);
            
            if (obj instanceof DSForm) {
                int index = ((DSForm) obj).getIndex();
                String key = Integer.toString(index);
                if (!groups.containsKey(key)) {
                    ArrayList value = new ArrayList();
                    value.add((DSForm) obj);
                    groups.put(key, value);
                }
            } else {
                int objType = obj.getObjectType();
                // Any object type with bit 0x100 set is treated as a DSField; the exact type
                // 262183 is handled as a multi-value container, and other containers are searched
                // recursively.
                if ((objType & 0x100) == 256) {

                    int index = ((DSField) obj).getFormIndex();
                    ArrayList value = (ArrayList) groups.get( Integer.toString(index) );
                    if (value != null) {
                        value.add ( obj );
                    } else {
                        ((DSField) obj).setFormIndex(-1);
                    }
                } else if (objType == 262183) {
                    int index = ((DSMultiValueContainer) obj).getFormIndex();
                    ArrayList value = (ArrayList) groups.get(Integer.toString(index));

                    if (value != null) {
                        value.add((DSMultiValueContainer) obj);
                    } else {
                        ((DSMultiValueContainer) obj).setFormIndex(-1);
                    }
                    
                } else if (obj instanceof DSContainable) {
                    this.groupFormsByIndex((DSContainable) obj, groups);
                }
            }
        }
        
        return groups;
    }

    /**
     * Skipped entirely for RSD output. Otherwise it writes the border div only when frameless or
     * padded, using the same one-pixel and IE adjustments as render() but taken from the
     * constructor's geometry.
     */
    private void renderPageBorder(RenderBuffer buffer) {
        boolean padded = ctx.isTrue("hasContainerBorder");
        
        if (!ctx.isTrue("isRsd")) {
            String clazz = padded ? "containerBorder" : "noContainerBorder";
    
            boolean isPrint = ctx.isTrue("isPrint");
            boolean isIE = ctx.isTrue("isIE");
            
            int xx = isPrint ? 0 : geom.getX() - 1;
            int yy = isPrint ? 0 : geom.getY() - 1;
            int ww = isIE    ? geom.getW() + 2 : geom.getW();
            int hh = isIE    ? geom.getH() + 2 : geom.getH();
                
            if (ctx.isTrue("noFrame") || padded) {
                // <div id="jro_page_border" style="position:absolute;..."> 
                buffer.append("<div");
                buffer.appendE("id", "jro_page_border");
                buffer.appendE("class", clazz);
                buffer.append(" style=\"")
                      .appendC("position", "absolute")
                      .appendC("overfolw", "hidden")
                      .appendR(xx, yy, ww, hh)
                      .append("\"");
                buffer.append("</div>");
            }
        }
    }

    /**
     * Same margin placement as render(), but the halving uses >> 1, which rounds a negative size
     * difference toward negative infinity instead of toward zero.
     */
    private void add(RenderBuffer buffer) {

        DSPage dspage = (DSPage) this.dsObj;
        Rectangle rcPage = dspage.getPageArea();
        Rectangle rcValid = dspage.getPrintableArea();
        int dx = unit2pixel((rcPage.width - rcValid.width) >> 1);
        int dy = unit2pixel((rcPage.height - rcValid.height) >> 1);

        int x, y;
        if (ctx.isTrue("isPrint")) {
            x   = geom.getW();
            y   = geom.getH();

        } else {
            x   = geom.getX() + geom.getW();
            y   = geom.getY() + geom.getH();
        }

    	buffer.append("<div");
    	buffer.appendE("id", "jro_pagemarg");
        buffer.append(" style=\"")
              .appendC("position", "absolute")
              .appendR(x, y, dx, dy)
              .append("\"");
    	buffer.append("</div>");
    }

    /**
     * Used by render() through prefixNaming to build the page element's identifier.
     */
    @Override
    public String getObjcType() {
        return "page";
    }
}
