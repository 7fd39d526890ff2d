package jet.export.html;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;

public class HtmlExporter extends AbstractExporter
{
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	
	protected String _filename;
	protected String _exportFileNameHeader;
	protected String _exportPath;

	protected Map _idToStyleTable = new HashMap();
	protected HtmlParameter _params;
	protected String _encoding = "UTF-8";
	protected int _pageNum = 0;
	private int borderJointIndex = 0;
	protected CommEnumeration _ce;
	HtmlDrillPageExporter drillPageExporter = null;
	File outputFile;
	Map tocAnchorTargets = new HashMap();
	ExportCache exportCache;
	protected boolean needChartJar = false;
	private Hashtable lookupTable = new Hashtable();
	private int positionCount;
	private String AML = "t0";
	Map sourceMap = new HashMap();
	HashMap dataSetModels = new HashMap();
	boolean flatSections = false;
	boolean imageCreated = false;
	private int headingLevel = 0;
	Map startYPositions = new HashMap();
	private int currentIndex = -1;
	private int firstLevel = 1;
	private int secondLevel = 2;
	boolean tocAnchorsBuilt = false;

	int expandableIndex = -1;
	private JRVisiableResult currentResult;

	Map shadowMap = new HashMap();
	
	class DrillDownPage
	{
		DSPage page;
		String name;
		int index;
		String anchorName;
		
		DrillDownPage(DSPage page, String name, int index, String anchorName) {
			this.page = page;
			this.name = name;
			this.index = index;
			this.anchorName = anchorName;
		}
	}

	private ArrayList pendingList = new ArrayList();

	protected boolean createMapLink(JRVisiableResult result, StringBuffer buffer) throws JRStopEngineException, IOException
	{
		// Hyperlinks are on unless the EnableHyperlinkOnHTML property is present and false.
		boolean enabled = true;
		if( result.getPropertyByName("EnableHyperlinkOnHTML") != null )
			enabled = ((Boolean)result.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
		boolean linked = false;
		if( enabled )
		{
			int noPage = -1;
			int bounds;
			if( _ce != null )
				bounds = this.getLinkedPage( _ce.getCurrentCommunicator(), result );
			else
				bounds = -1;
			if( bounds != -1 )
			{
				// Single-file output links to an anchor inside the same document. Multi-file
				// output links to the target page's file.
				if( !_params.IsExportToMultiFiles() )
					buffer.append(" href=\"#" + getAnchorNameOfPage(bounds) + "\"");
				else
					buffer.append(" href=\"" + getPageFileName(bounds) + "\"");
				linked = true;
			}
			else
				if( result.getLinkComm() == -1 )
				{
					String link = _ce==null?null:_ce.getCurrentCommunicator().getLinkedInfo(result.getLinkCondition());
					if( link != null )
					{
						try
						{
							link = HtmlUtil.encodeLink(link);
						}
						catch( UnsupportedEncodingException e )
						{
							// An encoding failure is reported to listeners, and the unencoded link
							// is still written.
							if( this.listeners != null )
							{
								for( int i = 0; i < this.listeners.length; ++i )
									this.listeners[i].noteError( Thread.currentThread(), e, 1, "" );
							}
						}

						buffer.append(" href=\"" + link + "\" target=\"" + HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(result, "LinkURLTargetFrame")] + "\"");
						linked = true;
					}
				}
		}
		return linked;
	}

	
	void exportGoogleMap(DSGMap map) throws IOException, JRStopEngineException {
		Image image = (new JReportGoogleMap()).getMapImage( map );
		if( image == null )
			return;
		// TOC anchor targets are built lazily, once, and only for non-DHTML output, the first time
		// a map is exported.
		if(!_params.isDhtml() && !tocAnchorsBuilt){
			buildTocAnchors();
			tocAnchorsBuilt=true;
		}
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setImage(image);		
		exportMapImage(map, image, imageInfo);
		StringBuffer buffer = new StringBuffer();
		// The map name and id come from the map's hash code, so an image can refer to this map
		// element.
		buffer.append("<map name=\"").append("map"+map.hashCode());
		buffer.append("\" id=\"").append("map"+map.hashCode()).append("\">");
		buffer.append("</map>");

		writeBuffer( buffer );
	}
	
	void exportMap( DSMap map ) throws IOException, JRStopEngineException
	{
		
		Image image = (new JReportMap()).getMapImage( map );
		
		Vector children = map.getChildren();
		
		if( image == null )
			return;
		if(!_params.isDhtml() && !tocAnchorsBuilt){
			buildTocAnchors();
			tocAnchorsBuilt=true;
		}
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setImage(image);		
		exportMapImage(map, image, imageInfo);
		StringBuffer buffer = new StringBuffer();
		buffer.append("<map name=\"").append("map"+map.hashCode());
		buffer.append("\" id=\"").append("map"+map.hashCode()).append("\">");

		for( int i=0;i<children.size();i++){
			JRObjectResult obj = (JRObjectResult)children.elementAt(i);
			
			// 41: area object
			if( obj.getObjectType() == 41 )
			{
				DSArea area = (DSArea)obj;
				if(!getBooleanProperty(area,"Invisible"))
					exportMapArea( area, buffer );
				// Area labels are exported even when their area is invisible. Only each label's
				// own Invisible flag is checked.
				List childAreaLabels = area.getChildren();
				for (int k = 0; k < childAreaLabels.size(); k++)
				{
					JRVisiableResult field = (JRVisiableResult) childAreaLabels.get(k);
					if(!getBooleanProperty(field,"Invisible")){
						exportMapAreaLabel(field, buffer, area);
					}
				}
			}
			
		}
		buffer.append("</map>");
		writeBuffer( buffer );
	}
	
	private void buildTocAnchors(){
		TOCNode root = _commu.getDSTOC().getTOCNode();
		addTocAnchors(root);
	}
	
	/**
	 * This walks the TOC depth-first and records each node's anchor with its page and pixel
	 * position. A null node ends the branch.
	 */
	private void addTocAnchors(TOCNode node){
		if(node==null){
			return;
		}
		int page = node.getPage();
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int nodeCount = node.getNodeCount();
		tocAnchorTargets.put(node.getAnchor(), formatAnchorTarget(page,x,y));
		if(nodeCount>0){
			for (int i = 0; i < nodeCount; i++) {
				addTocAnchors((TOCNode)node.getNode(i));
			}
		}
	}
	
	private String getAreaAnchorLink(DSArea area)
	{
		String origin = area.getAnchor();
		// The anchor always starts with "#_". An empty anchor yields just "#_", and char 16 inside
		// an anchor is replaced by "_".
		String anchor = "#_";
		if( !this.isEmptyString(origin) )
			anchor += this.replaceChar(origin, (char)16, "_");

		return HtmlUtil.HTMLEncode(anchor);
	}

	
	void exportNavigateButton(DSNavigateButton button) throws IOException, JRStopEngineException
	{
		Render render = button.getRender();
		if (this.isInvisibleObj(button))
		{
			return;
		}
		ExpRect rect = new ExpRect();
		exportVisibleResult(button, render, rect, setRect(button, rect, true, true), 0, 0);
	}

	void exportFilterControl(DSFilterControl filter) throws IOException, JRStopEngineException
	{
		Render render = filter.getRender();
		if (this.isInvisibleObj(filter))
		{
			return;
		}
		ExpRect rect = new ExpRect();
		exportVisibleResult(filter, render, rect, setRect(filter, rect, true, true), 0, 0);
	}

	
	void exportField(DSField field) throws IOException, JRStopEngineException{
		Render render = exportCache.getRender(field);	
		if (this.isInvisibleObj(field))
		{
			return;
		}
		ExpRect rect = new ExpRect();
		exportVisibleResult(field, render, rect, setRect(field, rect, true, true), 0, 0);
	}

	void exportVisibleResult(JRVisiableResult result, Render render, ExpRect rect, String actualPosition, int renderSpaceX, int renderSpaceY) throws IOException, JRStopEngineException
	{
		if (render == null )
		{
			return;
		}
		if( render instanceof RenderHidden )
			return;
		// The shadow is drawn before the size check, so a zero-size object can still leave a
		// shadow.
		this.drawObjectShadow( result );
		String parmenentsStyle = null;
		if (actualPosition == null)
			actualPosition = "";
		String behavingStyle = "";
		int zIndex = getZIndex(result);
		// The z-index is appended before the text styles so it is always part of the inline
		// position.
		actualPosition += "z-index:" + zIndex + ";";

		if (isInvisibleRectSize(rect))
			return;
		boolean includeShadow = false;
		// The shadow is included in the object box only for overflow type 0.
		if (this._params.getOverflowType() == 0)
			includeShadow = true;
		boolean trans = CCUtil.getBooleanPropertyByName(result, "TransWhileToHtml");

		String styleID = getStyleID(result);
		// Section 508 output, and results not flagged TransWhileToHtml, carry their text style
		// inline. The "withts" suffix keeps this style ID apart from the plain one.
		if ((this._params.isSect508Html()) || (!trans))
		{
			String[] textStyleInfo = getTextStyle(result);
			behavingStyle = behavingStyle + textStyleInfo[0];
			actualPosition = actualPosition + textStyleInfo[1];
			if (trans)
				actualPosition = actualPosition + "white-space:nowrap;";

			styleID = styleID + "withts";
		}
	
		if (parmenentsStyle == null)
			parmenentsStyle = "";
		String drillDownPages = this.getDrillDownAttributes(result, render);
		parmenentsStyle += nullToEmpty(CCUtil.getStringPropertyByName(result, "ExternalStyle"));

		writeObjectStart(styleID, rect, actualPosition + parmenentsStyle, behavingStyle, drillDownPages, includeShadow);
		indent();

		exportRender(render, result, renderSpaceX, renderSpaceY);
		// The render's cache is cleared once its HTML has been written.
		render.clearCacheRender();
		DrillDownPage page = null;
		
		outdent();
		this.newLine();
		flush();
	}

	// z-index of a result: its position counted from the end of its parent's children, cached per template
	private int getZIndex(JRVisiableResult result)
	{
		// The z-index counts from the end of the parent's children, so earlier children stack
		// above later ones. With 5 children, the child at i=1 gets 4. The value is cached per
		// template, so every result sharing a template gets the same z-index.
		int index = 0;
		DSTemplatible template = result.getTemplate();
		Object cachedIndex = this.zIndexCache.get(template);
		if (cachedIndex == null)
		{
			// If the result is not found among its parent's children, the index stays 0 and
			// nothing is cached, so the scan repeats on the next call.
			List children = result.getParent().getChildren();
			int size = children.size();
			for (int i = 0; i < size; ++i)
			{
				if( children.get(i).equals(result) )
				{
					index = size - i;
					this.zIndexCache.put(template, new Integer(index));
					break;
				}
			}

			// maxZIndex only grows on a cache miss. When offsetZIndex is set, both the fresh path
			// and the cached path add it, so the two paths agree.
			if (maxZIndex < index)
				maxZIndex = index;

			if (this.offsetZIndex)
				index += maxZIndex;

			return index;
		}

		if (this.offsetZIndex)
		{
			return this.maxZIndex + ((Integer) cachedIndex).intValue();
		}

		return ((Integer) cachedIndex).intValue();
	}
	
	Map zIndexCache = new HashMap();
	private boolean offsetZIndex = false;
	int maxZIndex = 0;
	
	protected int getY( JRVisiableResult result )
	{
		int topPos = (int)getPixelBounds(result).getY();
		// A non-zero start Y means the result continues from an earlier position. Its top becomes
		// its offset from the enclosing sub report's start, clamped at 0. Any other result with a
		// start Y is pinned to 0.
		if( result.getStartYPos() != 0 )
		{
			int offset = 0;
			if( result instanceof DSSection ){
				JRObjectResult parent = (JRObjectResult)((DSSection) result).getParent();
				// 45: sub report, 33: container
				if( parent.getObjectType() == 45 
						|| (parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(result, "Embedded")) 
					)
					offset = Math.max( 0, ((DSSection) result).getY() - ((DSSubReport) parent).getStartYPos() );
			}
			offset = this.convertUnitToPixel( offset );
			if( offset > 0 )
				topPos = offset;
			else
				topPos = 0;
		}
		else if( result instanceof DSTable ){
			topPos = topPos > 0 ? topPos : 0;
		}
		else if( result instanceof DSChartPlatform ){
			// startYPositions holds chart start lines as decimal strings keyed by chart key. When
			// no entry exists, the parent's start Y is used instead.
			String key = this.getChartKey( result );
			String startLineYPos = (String)this.startYPositions.get( key );
			if( startLineYPos != null && !startLineYPos.equals("") )
				topPos = topPos - this.convertUnitToPixel( Integer.valueOf(startLineYPos).intValue() );
			else if( result.getParent() instanceof JRVisiableResult )
				topPos = topPos - this.convertUnitToPixel( ((JRVisiableResult)result.getParent()).getStartYPos() );
		}

		else if( result.getParent() instanceof JRVisiableResult )
			topPos = topPos - this.convertUnitToPixel( ((JRVisiableResult)result.getParent()).getStartYPos() );

		return topPos;
	}

	void exportSection(DSSection section) throws IOException, JRStopEngineException
	{
		// 519: section footer, 515: section header
		if (this._params.isSect508Html())
		{
			if (section.getObjectType() == 519)
				write("\t<p>");
			else if ((this.headingLevel > 0) && (section.getObjectType() == 515))
				write("\t<h" + this.headingLevel + ">");
		}

		exportContainer(section);
		if( this._params.isSect508Html() )
		{
			if (section.getObjectType() == 519)
				write("\t</p>");
			else if ((this.headingLevel > 0) && (section.getObjectType() == 515))
				write("\t</h" + this.headingLevel + ">");
		}

		// Group values are collected under the "_group" name only when sections are not flattened.
		if( !this.flatSections )
			getFullGroupValue( section, this._exportFileNameHeader+"_group" );
	}
	
	void exportShape(DSShape shape) throws IOException
	{
		int objType = shape.getObjectType();
		// 22: line shape, 23: rectangle shape
		if (objType == 22 || objType == 23)
		{
			String actualPosition = "";

			DSShapeRegion region = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);			
			Rectangle rect = region.getShapeRegion();

			if (rect == null){
				return;
			}
			String key = getStyleID(shape);
			int left = this.convertUnitToPixel((int) rect.getX());
			int top = this.convertUnitToPixel((int) rect.getY());
			int width = this.convertUnitToPixel((int) rect.getWidth());
			int height = this.convertUnitToPixel((int) rect.getHeight());

			// Negative extents are normalised so the box runs from its top-left corner. For
			// example, left 100 with width -30 becomes left 70 with width 30.
			if (width < 0)
			{
				left += width;
				width = Math.abs(width);
			}
			if (height < 0)
			{
				top += height;
				height = Math.abs(height);
			}

			String eventAttr = buildResultAttributes(shape);
			actualPosition = actualPosition + nullToEmpty(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));
			
			Object obj = null;
			ExpRect expRect = new ExpRect(left, top, width, height);

			// The full border and background are written only the first time a style key is seen.
			// Later shapes with that key emit inline only the properties changed by formulas.
			boolean _isFirst = !_idToStyleTable.containsKey(key);
			
			if( objType == 22 )
			{
				int lineWidth = convertUnitToPixel(getIntProperty(shape,"LineWidth"));
				Color lineColor = getColorProperty(shape,"LineColor");
				int lineStyle = getIntProperty(shape,"LineStyle");

				ExpLineStyle expLineStyle = new ExpLineStyle(lineWidth, lineColor, lineStyle);

				if( CCUtil.isChangeByFormularProperty(shape, "LineWidth") )
					actualPosition = "border-width:" + convertUnitToPixel(getIntProperty(shape,"LineWidth")) + "px;";

				if( CCUtil.isChangeByFormularProperty(shape, "LineColor") )
					actualPosition = "border-color:#" + getColorProperty(shape,"LineColor") + ";";

				if( CCUtil.isChangeByFormularProperty(shape, "LineStyle") )
					actualPosition = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape,"LineStyle")] + ";";

				// The line runs corner to corner of the normalised box, from top-left to
				// bottom-right.
				ExpLine expLine = 
					new ExpLine(expRect.getX(), 
							expRect.getY(),
							expRect.getX() + expRect.getWidth(),
							expRect.getY() + expRect.getHeight());

				expLine.setLineStyle(expLineStyle);
				exportLine( key, actualPosition, null, eventAttr, expLine );
			}
			else if( objType == 23 )
			{
				if( isInvisibleRectSize(expRect) )
					return;
				if (_isFirst)
				{
					Color color = getColorProperty(shape,"BorderColor");
					Color bgColor = getColorProperty(shape,"Background");
					int lineStyle = getIntProperty(shape,"BorderStyle");

					expRect.setBorderStyle( convertUnitToPixel(getIntProperty(shape,"BorderWidth")), color, lineStyle );
					expRect.setBgColor( bgColor );
				}
				else
				{
					if( CCUtil.isChangeByFormularProperty(shape, "BorderWidth") )
						actualPosition = "border-width:" + convertUnitToPixel(getIntProperty(shape,"BorderWidth"))+ "px;";
					if( CCUtil.isChangeByFormularProperty(shape, "BorderColor") )
						actualPosition = "border-color:#" + getColorProperty(shape,"BorderColor") + ";";
					if( CCUtil.isChangeByFormularProperty(shape, "BorderStyle") )
						actualPosition = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape,"BorderStyle")] + ";";
					if( CCUtil.isChangeByFormularProperty(shape, "Background") )
						actualPosition = HtmlUtil.getHtmlBgColorTags( getColorProperty(shape,"Background"));
				}
				writeObjectStart(key, expRect, actualPosition, null, eventAttr, false);
				flush();
			}
		}
	}

	void copyChartJar() throws IOException 
	{
		// The flag is set even when no copy happens: the source is missing or chart.jar already
		// exists in the export path, which is never overwritten.
		needChartJar = true;
		String sourcePath = Env.libPath+"chart.jar";
		File source = new File(sourcePath);
		File outFile = new File( this._exportPath, "chart.jar" );
		if(!source.exists()||(outFile.exists()))
			return;
		FileInputStream fis = new FileInputStream( source );
		FileOutputStream fos = new FileOutputStream( outFile );
		try
		{
			// The copy uses a 100 KB buffer, and both streams are closed in finally.
			byte[] buf = new byte[1024*100];
			int length = -1;
			while((length=fis.read(buf))!=-1)
				fos.write( buf, 0, length );
		}
		catch( IOException ex )
		{
			throw ex;
		}
		finally
		{
			fis.close();
			fos.close();
		}
	}

	DSPage getDrillDownPage(String groupName, String groupValue, DSSection section) throws JRStopEngineException
	{
		// A page number of -1 means there is no current page, so no drill-down page is looked up.
		if( this._pageNum == -1 )
			return null;
		return _commu.getDrillDownPage(section.getDataStream().getSubIndex(), _pageNum,
				section.getRecordIndex(), section.getTemplateIndex() , ((Integer)section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(), 
				section.getObjectType(), groupName, groupValue, section);

	}
	
	DrillDownPage getChartDrillDownPage(String groupValue, String groupName, DSChartPlatform chart) throws JRStopEngineException
	{
		DSPage page = this.getDrillDownPage(groupName, groupValue, chart.getSection());
		if (page == null)
			return null;
		// The file suffix joins group name and value, so "Region" and "East" give "Region_East".
		// With a null group name, the value alone is used.
		String fGrpName = groupName == null ? groupValue : groupName + "_" + groupValue;
		String fileName = this.getDrillDownFileName(chart);
		fileName = HtmlUtil.escapeFileName(fileName + "_" + fGrpName);
		return new DrillDownPage(page, this.toFileName(fileName), this._pageNum, fileName);
	}	
}
