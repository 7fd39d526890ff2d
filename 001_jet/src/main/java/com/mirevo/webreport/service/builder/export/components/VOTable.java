/*
 * Renders a table data-stream object as absolutely positioned HTML div blocks and places the
 * markup into a template. render loads the template and converts the table's units to pixels
 * through getTableBounds. It then emits, in stacking order, an optional background fill, one fill
 * and right border per column through the private afterRender, and an outer border. The markup is
 * stored under the "tableBody" property before toHTMLString is written to the output.
 * drawBackground hands its markup to render through the backgroundHtml field rather than returning
 * it, and every border width scales with the zoom from ctx, never below one pixel.
 */
package com.mirevo.webreport.service.builder.export.components;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.builder.export.ExportHelper;
import com.mirevo.webreport.service.builder.export.RenderBuffer;
import com.mirevo.webreport.service.builder.export.RuntimeInfo;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSColumn;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;

public class VOTable extends ComponentBase {

    /**
     * Background fill markup set by drawBackground during render and appended before the columns;
     * it stays null when the table template has no background color.
     */
    private String backgroundHtml;

    public VOTable(JRObjectResult dsobj, RuntimeInfo runtime) {
        super(dsobj, runtime);
    }

    /**
     * Any exception from template loading or drawing is rethrown as a WRException, and
     * super.afterRender() runs in every case to pair with the earlier super.beforeRender().
     */
    public void render(RenderBuffer out) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(VOTable.class.getName()));

            DSTable table = (DSTable) dsObj;
            RenderBuffer tableBuffer = new RenderBuffer(1024);
            Rectangle tableRect = drawBackground(table);
            Vector columns = table.getChildren();

            // Appended first so that the later column fills and borders, coming after it in
            // document order, paint over it.
            if (backgroundHtml != null)
                tableBuffer.append(backgroundHtml);

            if (columns != null) {
                String columnsHtml = afterRender(columns, tableRect);
                tableBuffer.append(columnsHtml);
            }

            // The outer border reuses the background rectangle and is appended last, so it sits
            // above the column fills.
            if (tableRect != null && table != null && table.getTemplate().getShowBorder(table)) {
                String tableHtml = drawRectangle(tableRect, Color.black, null);
                tableBuffer.append(tableHtml);
            }

            setProperty("tableBody", tableBuffer.toString());
            
            out.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589855, e);
        } finally {
            super.afterRender();
        }
    }

    /**
     * Returns the bounds even when no background is drawn, so render can reuse them for the
     * columns and the outer border.
     */
    private Rectangle drawBackground(DSTable table)
    		 throws JDException {
        
    	Rectangle rect = getTableBounds(table);
        // get table's background
        Color background = table.getTemplate().getBackground(table);
        if (background != null) {
            backgroundHtml = drawRectangle(rect, null, background);
        }
        
        return rect;
    }

    /**
     * When ctx.isIE() is false and a border is shown, width and height each shrink by twice the
     * border width so the bordered box keeps the table's size. For example, zoom 200 gives a
     * border of 2 and removes 4 pixels, while zoom 50 gives 50/100 = 0, which is raised to 1 and
     * removes 2.
     */
    private Rectangle getTableBounds(DSTable table) throws JDException {
        int x = unit2pixel (table.getX());
        int y = unit2pixel (table.getY());
        int width = unit2pixel (table.getWidth());
        int height = unit2pixel (table.getHeight());
        
        if (!ctx.isIE()) {
            //adjust the size
            if(table.getTemplate().getShowBorder(table)) {
                int zoomRate = ctx.getZoom();
                width -= 2* (zoomRate / 100 == 0 ? 1 : zoomRate / 100);
                height -= 2* (zoomRate / 100 == 0 ? 1 : zoomRate / 100);
            }
        }
            
        return new Rectangle(x, y, width, height);
    }
    
    /**
     * Every column starts at the table's top and spans the full table height, while its own x and
     * width are converted to pixels; column x is used as given, without adding the table's x.
     */
    private String afterRender(Vector children, Rectangle tableRect) throws JDException {
        DSColumn column = null;
        int columnWidth = 0;
        int columnHeight = 0;
        int columnX = 0;
        int columnY = tableRect.y;
        Rectangle columnRect = null;
        RenderBuffer columnsBuffer = new RenderBuffer(1024);
        columnHeight = tableRect.height;
        for(int i=0;i < children.size();i++) {
            column = (DSColumn)children.elementAt(i);
            columnX = unit2pixel(column.getX());
            columnWidth = unit2pixel(column.getWidth());
            if(column.getTemplate().getShowBorder(column)) {
                // Outside IE a bordered column subtracts its border width before conversion.
                if(!ctx.isIE())
                    columnWidth = unit2pixel(column.getWidth() - column.getTemplate().getBorderWidth(column));
                else columnWidth = unit2pixel(column.getWidth()); 
            } else columnWidth = unit2pixel(column.getWidth());
            Color columnBackground = column.getTemplate().getBackground(column);
            columnRect = new Rectangle(columnX, columnY, columnWidth, columnHeight);
            if (columnBackground != null) {
                columnsBuffer.append(drawRectangle(columnRect, null, columnBackground));
            }
            // Only the right side (sides 3) is drawn, so neighbouring columns show a single
            // dividing line between them.
            if(column.getTemplate().getShowBorder(column)) {
                // right border only
                String columnHtml = buildRectangleHtml(columnRect, Color.black, null, 3);
                columnsBuffer.append(columnHtml);
            }
        }
        return columnsBuffer.toString();
    }


	/**
	 * Draws all four borders when foreground is non-null and a fill when background is non-null;
	 * with both null the result is an empty positioned div.
	 */
	protected String drawRectangle(Rectangle bounds,
                                      Color foreground,
                                      Color background)
		throws JDException{
	    return buildRectangleHtml(bounds, foreground, background, -1);
	}

	// sides: 0 top, 1 left, 2 bottom, 3 right, any other value draws all four borders
	private String buildRectangleHtml(Rectangle bounds,
            Color foreground,
            Color background,
            int sides) throws JDException{
        StringBuffer htmlBuffer = new StringBuffer(512);
        
        // A negative size is normalized by moving the origin: x 10 with width -30 becomes x -20
        // with width 30. This changes the caller's Rectangle in place.
        if (bounds.width < 0) {
            bounds.x += bounds.width;
            bounds.width *= -1;
        }
        
        if (bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height *= -1;
        }
        
        // Zero margin and padding leave the div's box set only by the given left, top, width and
        // height.
        htmlBuffer.append("<div style=\"position: absolute; margin: 0px; padding: 0px; font-size: 0px; left: ")
                  .append(bounds.x).append("px; top: ")
                  .append(bounds.y).append("px; width: ")
                  .append(bounds.width).append("px; height: ")
                  .append(bounds.height).append("px;");
        
        if(background != null) {
            htmlBuffer.append(" background-color:").append(ExportHelper.getColor(background))
                      .append(';');
        }
        int borderWidth = 0;
        int zoom = ctx.getZoom();

        if(foreground !=null) {
            // Integer division, floored at 1: zoom 100 or 150 gives 1, and zoom 250 gives 2.
            borderWidth = (zoom/100 == 0 ? 1 : zoom/100);
            if(sides == 0) {
                htmlBuffer.append(" border-top: ").append(borderWidth)
                          .append("px solid ")
                          .append(ExportHelper.getColor(foreground))
                          .append(';');
            }
            else if(sides == 1) {
                htmlBuffer.append(" border-left: ").append(borderWidth)
                          .append("px solid ")
                          .append(ExportHelper.getColor(foreground))
                          .append(';');
            }
            else if(sides == 3) {
                htmlBuffer.append(" border-right: ").append(borderWidth)
                		  .append("px solid ")
                          .append(ExportHelper.getColor(foreground))
                          .append(';');
            }
            else if(sides == 2) {
                htmlBuffer.append(" border-bottom: ").append(borderWidth)
                		  .append("px solid ")
                          .append(ExportHelper.getColor(foreground))
                          .append(';');
            }
            else {
                htmlBuffer.append(" border: ").append(borderWidth)
                		  .append("px solid ")
                          .append(ExportHelper.getColor(foreground))
                          .append(';');
            }
        }
        htmlBuffer.append("\"></div>");
        return htmlBuffer.toString();
	}

	/**
	 * Returns null, so no object type is reported for this component.
	 */
	public String getObjcType() {
		return null;
	}
}
