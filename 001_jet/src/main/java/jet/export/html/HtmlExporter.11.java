package jet.export.html;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.FillPatternAdapter;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;

public class HtmlExporter extends AbstractExporter{
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	protected String _filename;
	protected String _exportPath;
	protected HtmlParameter _params; 
	protected int _resolution = -1;
	
	private int borderJointIndex = 0;
	
	HtmlDrillPageExporter drillPageExporter = null;

	File outputFile;
	ImageEngine imageEngine;
	

	ExportCache exportCache;

	private static final int MAGIC_NUMBER = 131857;
	private int counter = 0;
	private long total = 0L;

	private String idPrefix = "t0";

	boolean flatSections = false;

	// nesting depth of the groups currently being exported
	private int groupDepth = 0;
	private int step = 1;
	private int level = 2;
		
	int currentIndex = -1;

	Map shadowMap = new HashMap();
	
	private int elementCount;
	private boolean enabled = true;

	private void exportTable(DSTableObject object)
		throws IOException, JRStopEngineException {
		if (isInvisible(object)) return;
		ExpRect rect = new ExpRect();
		String rectStyle = setRect(object, rect, true, true);
		String styleID = getStyleID(object);
		writeRectCSS( styleID, rect, null );
		write( "<div class=\"" + styleID + "\"" );
		writeRectStyle( rect );
		if( rectStyle != null )
			write( rectStyle );

		write( "position:absolute;z-index:1;\" " );
		
		write(buildResultAttributes(object));

		if(_params.isSect508Html()) {
			write(getHtmlAttribute(object,"Summary"));
		}
		
		write( ">" );

		// The table div is written and its tag closed before any rows. Everything below ends up
		// nested inside it until the final closing div.
		DrawingTable instance = DrawingTable.getInstance(object, null, (byte) 2);
		List expandCells = new ArrayList();
		List mergedCells = new ArrayList();
		int offsetX = 0, offsetY = 0;
		while (instance.hasMoreChild()) {
			Row row = instance.nextChild();
			DSTableRow dsRow = row.getDSRow();
			int x = row.getX() + offsetX;
			int y = row.getY() + offsetY;
			ExpRect childRect = new ExpRect();
			String childRectStyle = setRect(dsRow, childRect, true, true);
			// The row's position and size come from the DrawingTable layout plus the running
			// offsets, converted to pixels.
			childRect.setRect(convertUnitToPixel(x), convertUnitToPixel(y),
					convertUnitToPixel(row.getWidth()), convertUnitToPixel(row
							.getHeight()));
			String childStyleID = getStyleID(dsRow);
			writeRectCSS( childStyleID, childRect, null );
			write( "<div class=\"" + childStyleID + "\"" );
			writeRectStyle( childRect );
			if( childRectStyle != null )
				write( childRectStyle );

			// Rows use z-index 2, above the table div's 1, so row backgrounds and cells stack over
			// the table.
			write( "position:absolute;z-index:2;\"" );
			write( ">\n" );
			exportRowBackground( childRect, dsRow );
			while (row.hasMoreChild()) {
				RectCell cell = row.nextChild();
				// Merged cells are skipped here and written after all rows. Expandable contents
				// are skipped here and written after the merged cells.
				if(cell.isMerged()){
					mergedCells.add(cell);
					continue;
				}
				writeCellStart( cell, 0, 0, cell.getBackground() );
				while (cell.hasMoreChild()) {
					ContentCell ccell = cell.nextChild();
						if(ccell.isExpand()){
							expandCells.add(ccell);
							continue;
						}
					exportContentCell(0, 0, ccell);
				}
				write( "</div>\n" );
			}
			write( "</div>\n" );
		}	
		// merged cells are written after all rows, positioned relative to their row
		for(int i = 0; i < mergedCells.size(); i++){
			RectCell cell = (RectCell)mergedCells.get(i);
			Row parent = cell.getParent();
			writeCellStart(cell, parent.getX(), parent.getY(), cell.getBackground());
			while (cell.hasMoreChild())
				exportContentCell(0, 0, cell.nextChild());
			write( "</div>\n" );
		}
			
		// expandable contents are written last, positioned relative to the table
		for(int i = 0; i < expandCells.size(); i++){
			ContentCell cell = (ContentCell)expandCells.get(i);
			exportContentCell(cell.getParent().getParent().getX() + cell.getParent().getX(), cell.getParent().getParent().getY() + cell.getParent().getY(), cell);
		}
		write( "</div>\n" );
	}
	
	/**
	 * Opens an absolutely positioned div for one table cell and leaves it open; the caller writes
	 * the contents and the closing tag. x and y are the offsets, in report units, added to the
	 * cell's own position.
	 */
	private void writeCellStart( RectCell cell, int x, int y, Color background ) throws IOException{
		ExpRect rect = new ExpRect();
		int cellLeft = 0;
		int cellTop = 0;

		JRVisiableResult dsTableCell = cell.getDSTableCell();
		if(dsTableCell.getParent() instanceof JRVisiableResult ){
			JRVisiableResult parent = (JRVisiableResult)dsTableCell.getParent();
			cellLeft = getLeftBorderWidth(parent);
			cellTop = getTopBorderWidth(parent);
		}
			
		int orgX = cell.getX();
		int orgY = cell.getY();
		// w and h reduce to the cell's width and height. Each border with a non-zero style is
		// taken off, so the box excludes its borders. For example, a width of 100 with left and
		// right borders of 2 gives 96.
		int w = cell.getX() + cell.getWidth() - orgX;
		int h = cell.getY() + cell.getHeight() - orgY;
		
		int left = x + cell.getX();
		int top = y + cell.getY();
		
		if( cell.getLeftBorderStyle() != 0 )
			w -= cell.getLeftBorderWidth();
		if( cell.getRightBorderStyle() != 0 )
			w -= cell.getRightBorderWidth();
		if( cell.getTopBorderStyle() != 0 )
			h -= cell.getTopBorderWidth();
		if( cell.getBottomBorderStyle() != 0 )
			h -= cell.getBottomBorderWidth();
			
		// The cell is shifted left and up by the parent's left and top border widths, in pixels,
		// because it is placed inside the parent's bordered div.
		rect.setRect(convertUnitToPixel(left) - cellLeft, convertUnitToPixel(top) - cellTop, 
				convertUnitToPixel(w), convertUnitToPixel(h) );					
		String rectStyle = setRect( cell.getDSTableCell(), rect );
		String styleID = getStyleID(cell);
		reSetBorderStyle( cell, rect );
							
		writeRectCSS( styleID, rect, null );
		write("<div class=\"" + styleID + "\"");
		writeRectStyle( rect );	
		if( rectStyle != null )
			write( rectStyle );					
		write("position:absolute;z-index:" + getCellZIndex(cell) + ";\"");
		write(">\n");
	}
	
	/**
	 * A merged cell sits one level above the z-index of its table cell, so it paints over the
	 * neighbouring cells it spans.
	 */
	private int getCellZIndex(RectCell cell){
		if(cell.isMerged()){
			return getZIndex(cell.getDSTableCell()) + 1;
		}else
			return getZIndex(cell.getDSTableCell());
	}
	
	private void exportContentCell( int x, int y, ContentCell cell ) throws JRStopEngineException, IOException{
		JRObjectResult simpleObject = cell.getSimpleObject();
		exportExpandableTableElements(simpleObject, x, y, cell);
	}
	
	void exportField( DSField field, int x, int y, ContentCell cell ) throws IOException, JRStopEngineException{
		ExpRect rect = new ExpRect();
		rect.setRect( convertUnitToPixel(x + cell.getX()), convertUnitToPixel(y + cell.getY()),
						convertUnitToPixel(cell.getWidth()), convertUnitToPixel(cell.getHeight()) );

		String rectStyle = setRect(field, rect);
		Render render = exportCache.getRender(field);
		int contentX = cell.getContentX();
		int contentY = cell.getContentY();

		exportRenderedObject(field, render, rect, rectStyle, convertUnitToPixel(contentX),convertUnitToPixel(contentY));
	}
	
	private void exportSlider( DSSlider slider ) throws JRStopEngineException, IOException{
		Render render = slider.getRender();
		if( isInvisibleObj( slider ) ) return;
		ExpRect rect = new ExpRect();
		String rectStyle = setRect(slider, rect, true, true);
		exportRenderedObject(slider, render, rect, rectStyle, 0, 0);
	}
	
	protected void drawObjectShadow(JRVisiableResult object, int pageX, int pageY, int width, int height)
		throws IOException{
			if( hasShadow(object) ){
				// The shadow is the object's box moved right and down by the shadow width and
				// shrunk by the same amount, with right and bottom borders of that width. For
				// example, with a width of 3, an object at (10,20) sized 100x50 gives (13,23)
				// sized 97x47 plus 3px borders.
				int shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
				Rectangle bounds = getPixelBounds(object);
				ExpRect rect = new ExpRect(pageX + shadowWidth, pageY + shadowWidth, 
							width - shadowWidth, height - shadowWidth );
				// Nothing is written when the shadow box ends up with no visible size.
				if(isInvisibleRectSize(rect))
					return;
				String imgID = null;
				Color shadowColor = getColorProperty(object, "ShadowColor");
				rect.setRightBorder( shadowWidth, shadowColor, 1 );
				rect.setBottomBorder( shadowWidth, shadowColor, 1 );
				writeDivStart( "s" + getStyleID(object), rect, imgID, null, null, false );
				flush();
				newLine();
			}				
		}
		

	/**
	 * Returns the inline style for the element: an inline background if it is changed by a
	 * formula, followed by the border style. Otherwise the background colour goes onto rect and
	 * only the border style is returned.
	 */
	protected String setRect(JRVisiableResult parameter, ExpRect rect ){
		String background = new String();
		Color bgColor = getColorProperty(parameter, "Background");
		// a background changed by a formula is written inline, otherwise it goes to the CSS rect
		if(CCUtil.isChangeByFormularProperty(parameter, "Background")){
			background = HtmlUtil.getHtmlBgColorTags(bgColor);
		}else{
			rect.setBgColor(bgColor);
		}
		String style;
		// background stays empty unless the formula branch ran; null can only come from
		// getHtmlBgColorTags.
		if(background == null)
			style = appendBorderStyle(parameter, rect).toString();
		else
			style = background + appendBorderStyle(parameter, rect);
		return style;
	}

	protected void exportRender(Render render, JRVisiableResult result, int pageX, int pageY) throws IOException,
			JRStopEngineException {
		if(render instanceof RenderText)
			exportRenderText((RenderText)render, result, pageX, pageY);
		else
			exportGraphicRender(render, result, pageX, pageY);
	}
	
	private void exportRenderText(RenderText render, JRObjectResult result, int pageX, int pageY) throws IOException,  JRStopEngineException{
		boolean canGetLink = false;
		if( result instanceof DSField ) {
			canGetLink = exportFieldLink((DSField)result);
		}
		// Without TransWhileToHtml the whole text is written encoded, with no line layout. A link
		// opened by exportFieldLink is still closed.
		boolean booleanPropertyByName = CCUtil.getBooleanPropertyByName(result,"TransWhileToHtml");
		if(!booleanPropertyByName){
			write(HtmlUtil.HTMLEncode(result.toString()));
			if(canGetLink)
				write(" </a>");
			return;
		}
		StringBuffer buffer = new StringBuffer();
		String styleClass = null;
		if(!_params.isSect508Html()) {
		    if( booleanPropertyByName ){
				buffer.append("white-space:nowrap;");
			}
		    if(result instanceof JRVisiableResult ) {
		    	String[] textStyle = getTextStyle((JRVisiableResult) result);
			    styleClass = getStyleID(result) + "rt";
			    writeRectCSS( styleClass, null, textStyle[0]);
			    buffer.append(textStyle[1]);
		    }                    
		}

		Vector vLines = render.getVLines();
		int[][] everyLinePos = render.getEveryLinePos();
		// Each line becomes its own absolutely positioned span. Its left and top are the line's
		// offset minus the element's border widths, so the text lines up inside the bordered box.
		if( vLines != null && everyLinePos != null ){
			// each line is written as its own absolutely positioned span
			for(int i = 0; i < vLines.size(); i++ ){
				String line = (String)vLines.get(i);
				line = HtmlUtil.HTMLEncode(line);

				int left = pageX + convertUnitToPixel(everyLinePos[i][0]) - getLeftBorderWidth((JRVisiableResult)result);
				int top = pageY + convertUnitToPixel(everyLinePos[i][1]) - getTopBorderWidth((JRVisiableResult)result);
				// In Section 508 mode no positioning or styling is written. The lines are plain
				// text separated by <br/>.
				if(!_params.isSect508Html()) {
					StringBuffer lineBuf = new StringBuffer(100);
					lineBuf.append("<span ");
					if(styleClass != null)
						lineBuf.append("class=\"" + styleClass + "\" ");
			        lineBuf.append("style=\"");
			        lineBuf.append(buffer);
		
			        if(canGetLink)
				        lineBuf.append("cursor:hand;");
	      
		        	lineBuf.append("position:absolute;left:" + left + "px;top:" + top + "px;");
			        // Overflow type 0 lets text spill outside its span; any other value clips it.
			        if(_params.getOverflowType() == 0)
			            lineBuf.append("overflow:visible;\">");
			        else
			            lineBuf.append("overflow:hidden;\">");
			        lineBuf.append(line);
					lineBuf.append("</span>");
					writeBuffer(lineBuf);
				}
				else {
					write(line);
					write("<br/>");
				}
			}
		}
		else {
			if(canGetLink == true)
				write("<span style=\"cursor:hand;");
			else
		    	write("<span style=\"");
			write("width:100%;height:100%;\"></span>");	
		}
		// Closes the anchor when exportFieldLink reported that it opened a link.
		if(canGetLink)
			write(" </a>");	
	}
	
	protected void exportExpandableTableElements(JRObjectResult result, int pageX, int pageY, ContentCell cell) throws IOException, JRStopEngineException{		
        // Group markers only adjust groupDepth: flag -1 enters a group and 1 leaves it. They are
        // handled before the visibility check, so the depth still tracks hidden groups. Nothing is
        // written for them.
        if(result instanceof DSGroup){
            int flag = ((DSGroup)result).getFlag();
            if(flag == -1)
                groupDepth++;
            else
            if(flag == 1)
                groupDepth--;
            return;
        }
		if( isInvisible( result ) ) return;
		
		// indent and outdent are paired around every branch below, including the ones that write
		// nothing.
		indent();
		writeDebugInfo(result);
		
		if( result instanceof DSField ){
			exportField( (DSField)result, pageX, pageY, cell );
		}else
		if( result instanceof DSSection ){			
		}else
		if ( result instanceof DSPicture ) {
			int subType = result.getObjectType();
			if( subType == 128 ){
				exportDrillDownPicture( (DSPicture)result, pageX, pageY, cell );							
			}else
			if( subType == 129 ){
				exportEncodingImage( (DSPicture)result, pageX, pageY, cell );							
			}
		}else
		if ( result instanceof DSColumn ) {
			// do nothing
		}else		
		if (result instanceof DSChartPlatform ) {
			exportChart((DSChartPlatform)result);
		}else 
		if (result.getObjectType() == 4096){
			exportSvg( (JRVisiableResult)result );
		}else
		if( result instanceof DSBarcode ){
			exportBarcode( (DSBarcode)result, pageX, pageY, cell );
		}else
		if( result instanceof DSParagraphText ){
			exportParagraphTextCell( (DSParagraphText)result, pageX, pageY, cell );				
		}else 
		if( result instanceof DSParagraph ){
			exportParagraph( (DSParagraph)result, pageX, pageY, cell );				
		}else 
		if( result instanceof DSTableObject || result instanceof DSSubReport || result instanceof DSShape ){			
		}
		
		outdent();
	}

	private void exportBarcode( DSBarcode barcode, int pageX, int pageY, ContentCell cell ){
	}
	
	private void exportParagraphTextCell(DSParagraphText text, int pageX, int pageY, ContentCell cell) throws IOException{
		ExpRect rect = new ExpRect();
		int l = cell.getContentX() + cell.getX() + text.getX();
		int t = cell.getContentY() + cell.getY() + text.getY();
		rect.setRect( convertUnitToPixel(pageX + l), convertUnitToPixel(pageY + t),
				convertUnitToPixel(text.getWidth()), convertUnitToPixel(text.getHeight()));
		
		String rectStyle = setRect(text, rect);
		exportParagraphText(text, rect, rectStyle + "z-index:" + getZIndex(text) + ";" );
	}
	
	private void exportParagraph(DSParagraph object, int pageX, int pageY, ContentCell cell)
		throws IOException, JRStopEngineException {
		exportContainer(object, pageX, pageY, cell);
	}
	
	
	void exportContainer(DSContainer parameter, int pageX, int pageY, ContentCell cell)
		throws IOException, JRStopEngineException {
		// Zero or negative sizes write nothing, not even the shadow.
		if( parameter.getWidth() <= 0 || parameter.getHeight() <= 0 ) return;
        // A paragraph is exported even when it is marked invisible.
        if((parameter instanceof DSParagraph) || !isInvisibleObj(parameter)){
			// Sections get a shadow only when sections are flattened.
			if( !(parameter instanceof DSSection) || ( (parameter instanceof DSSection) && flatSections ) ){
				drawObjectShadow(parameter);
			}
	        drawExpandableDSContainerHeader(parameter, pageX, pageY, cell);
			
			exportContainerChildren( parameter );
			
			newLine();
	    	drawContainerFooter();
		    // Closes the clipping div that drawExpandableDSContainerHeader opens for expanded
		    // cells, so the two must test the same condition.
		    if(cell.isExpand())
        		closeDiv();
		}
	}
	
	private boolean footerWritten = false;
	protected void drawExpandableDSContainerHeader(DSContainer parameter, int pageX, int pageY, ContentCell cell) throws IOException{
		String style = "";
		ExpRect rect = new ExpRect();
	    // An expanded cell first gets a clipping div at its absolute page position. The
	    // container's own rect, placed at the content offset, is then relative to that div.
	    if(cell.isExpand()){
    		int left = convertUnitToPixel( pageX + cell.getX() );
    		int top = convertUnitToPixel( pageY + cell.getY() );
    		int width = convertUnitToPixel(cell.getWidth());
    		int height = convertUnitToPixel(cell.getHeight());
    		rect.setRect(left, top, width, height);
    		write("<div style=\"position:absolute; overflow:hidden;");
    		write("width:" + width + "px;" + "height:" + height + "px;");
    		writeRectPosition(rect);
    		write("\">\n");
		}	     
	     rect.setRect(convertUnitToPixel(cell.getContentX()), convertUnitToPixel(cell.getContentY()),
	     			convertUnitToPixel(parameter.getWidth()), convertUnitToPixel(parameter.getHeight()));
		String rectStyle = setRect(parameter, rect);
		style = rectStyle + "z-index:" + getZIndex(parameter) + ";";

		String resultAttr = buildResultAttributes(parameter);
        style = style + nullToEmpty(CCUtil.getStringPropertyByName(parameter, "ExternalStyle"));
		if(parameter instanceof DSParagraph){
			writeDivStart( getStyleID(parameter), rect, style, null, resultAttr, false );
			
		}else{
			// A section that is not flattened gets a div with no class.
			if(parameter instanceof DSSection && !flatSections)
				writeDivStart( null, rect, style, null, resultAttr, false );
			else
				writeContainerDivStart( getStyleID(parameter), rect, style, null, resultAttr );
		}
	}
	
	void exportDrillDownPicture(DSPicture object, int pageX, int pageY, ContentCell cell)
		throws IOException, JRStopEngineException {
		ImageInfo imageInfo = imageEngine.getImage(true, true, object);
		
		Image awtImg = imageInfo.getImage();
		if(awtImg != null)
			exportPictureImage(object, awtImg, imageInfo, pageX, pageY, cell);
		else if(JRLog.isTrace(2))
			JRLog.error( 2, 2400103, object );
	}

	
	private void exportPictureImage( JRVisiableResult object, Image img,
							ImageInfo imgInfo, int pageX, int pageY, ContentCell cell)
	throws IOException, JRStopEngineException{
		// bounds uses pixels of the page offset plus the cell and content positions. The image
		// offsets use only the cell and content part.
		int left = convertUnitToPixel(pageX + cell.getX() + cell.getContentX());
		int top = convertUnitToPixel(pageY + cell.getY() + cell.getContentY());
		int width = convertUnitToPixel(cell.getWidth());
		int height = convertUnitToPixel(cell.getHeight());
		Rectangle bounds = new Rectangle( left, top, width, height);
		int offsetX = 0;
		int offsetY = 0;
		if( cell != null ){
			offsetX = convertUnitToPixel(cell.getX() + cell.getContentX());
			offsetY = convertUnitToPixel(cell.getY() + cell.getContentY());
		}
			
		exportImageObject(object, img, imgInfo, bounds, 3, offsetX, offsetY );
	}
	
	private void exportEncodingImage(DSPicture picture, int pageX, int pageY, ContentCell cell)
	throws IOException {
		ExpRect rect = new ExpRect();
		rect.setRect( pageX + cell.getX() + cell.getContentX(),
					pageY + cell.getY() + cell.getContentY(),
					cell.getWidth(), cell.getHeight() );
		String rectStyle = setRect( (JRVisiableResult)cell.getSimpleObject(), rect );
		writeEncodedImage( picture, rect, rectStyle );
	}
	
	private void exportRoundBorder(DSContainer parameter, DrawBorderAdapter adapter, boolean bg)
		throws IOException {
		Rectangle rect = getPixelBounds(parameter);
		rect.x = 0; rect.y = 0;
		// BufferedImage rejects a zero width or height, so empty bounds return early. The image is
		// drawn at the origin and placed by writeImageDiv.
		if( rect.width < 1 || rect.height < 1 ) return;
		Image image = new BufferedImage( rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
	    Graphics g = image.getGraphics();
		float round = adapter.getBorderProperties().getRoundJointRadius();
		
		float _width = rect.width;
		float _height = rect.height;
		RoundRectangle2D shape = new RoundRectangle2D.Float(0, 0, _width, _height, round, round);
		Color bgColor = null;
		// The shape is filled fully transparent unless bg asks for the background colour. The
		// border is then drawn over the rounded rectangle, whose arc width and height both use the
		// round joint radius.
		bgColor = new Color( 0, 0, 0, 0);
		if(bg)
			bgColor = getColorProperty(parameter, "Background");
	    g.setColor(bgColor);				
		((Graphics2D)g).fill(shape); 				
		adapter.drawBorder( g, shape );
		g.dispose();	

		ImageInfo info = new ImageInfo();
		info.setImage(image);
		writeImageDiv(parameter, info, "");			
	}
	
	private void exportBackgroundPattern(JRVisiableResult result) throws JRStopEngineException, IOException {
        int type = CCUtil.getIntPropertyByName(result,"BackgroundType");
        // The pattern image has the element's pixel size at the origin. Zero-size bounds return
        // early for the same BufferedImage reason.
        if(type == 0) //no background
            return;

		Rectangle rect = getPixelBounds(result);
		rect.x = 0; rect.y = 0;
		if( rect.width < 1 || rect.height < 1 ) return;
		Image image = new BufferedImage( rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
	    Graphics g = image.getGraphics();
		DrawBorderAdapter borderAdapter = new DrawBorderAdapter( result, _resolution);
		new FillPatternAdapter(result).fillPattern(g, rect);
	    g.dispose();
		
		ImageInfo info = new ImageInfo();
		info.setImage(image);
		writeImageDiv(result, info, "");
	}
	
	private void exportRowBackground( ExpRect propertyRect, JRVisiableResult result) throws JRStopEngineException, IOException {

        int type = CCUtil.getIntPropertyByName(result,"BackgroundType");
        if(type == 0) //no background
            return;

		// propertyRect is already in pixels, so it is used without conversion.
		Rectangle rect = new Rectangle(propertyRect.getX(), propertyRect.getY(), propertyRect.getWidth(),
        		propertyRect.getHeight() );
		rect.x = 0; rect.y = 0;
		if( rect.width < 1 || rect.height < 1 ) return;
		Image image = new BufferedImage( (int)rect.getWidth(), (int)rect.getHeight(), BufferedImage.TYPE_INT_ARGB );
	    Graphics g = image.getGraphics();
		DrawBorderAdapter borderAdapter = new DrawBorderAdapter( result, _resolution);
		new FillPatternAdapter(result).fillPattern(g, rect);
	    g.dispose();
		
		ImageInfo info = new ImageInfo();
		info.setImage(image);
		writeImageDiv(result, info, "");
	}
	
	/**
	 * Writes a wrapper div at the parent's top-left corner, sized to the element's pixel bounds
	 * with overflow hidden, so the image is clipped to the element. The element's style class, Alt
	 * attribute and ExternalStyle go on the image tag.
	 */
	private void writeImageDiv(JRVisiableResult result, ImageInfo info, String rectStyle) throws IOException{
		Rectangle bounds = getPixelBounds(result);
			
		int width = (int)bounds.getWidth();
		int height = (int)bounds.getHeight();

		int transFlag = 3;
		String onclick = null, title = null;	
		int hAlignment = 0;
	
		String externalID = getStyleID(result);
		getZIndex(result);

	    write("<div style=\"position:absolute;overflow:hidden;left:0px;top:0px;height:"+ height +"px;width:" + width +"px;" + rectStyle + "" +"\">");
	
		int offsetX = 0, offsetY = 0;
		String cls = "class=\"" + externalID + "\"";
	    String style = "";
	    String attr = cls + getHtmlAttribute(result, "Alt");
	    attr = attr + buildResultAttributes(result);
	    style = style + nullToEmpty(CCUtil.getStringPropertyByName(result, "ExternalStyle"));
	    indent();
	    writeImageTag(info.getImage(), offsetX, offsetY, width, height, transFlag, onclick, style, title, attr );
		outdent();	
		newLine();
		write("</div>");
	}

}
