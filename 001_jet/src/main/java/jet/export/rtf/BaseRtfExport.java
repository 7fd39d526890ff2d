/*
 * Turns paged report data into an RTF document. publish walks the pages from a CommEnumeration and
 * builds a DocPage for each one, sized in twips from the page area and printable area. It passes
 * each page to the subclass's writePage, and to writeEvaluation when flagged, then adds the page
 * to the document and writes the whole document to the output stream. The remaining helpers turn
 * the border, fill and background properties of report objects, rows and cells into LineInfo and
 * FillInfo values and draw them on the current docPage. docPage, currentCommunicator, offsets and
 * cache are only valid while publish runs, and its finally block restores the resolution, frees
 * the document and clears the cache.
 */
package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.RTFDoc;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ImageEngine;
import jet.util.Propertiable;

abstract class BaseRtfExport extends BaseTool
{
	/**
	 * Bound from the factory in publish and freed and nulled in its finally block, so it is only
	 * non-null during a publish call.
	 */
	private RTFDoc rtfDoc;
	/**
	 * Replaced for every page before writePage runs; all drawing helpers write to whichever page
	 * is current here.
	 */
	protected DocPage docPage; //保存当前页面
	
	/**
	 * Twip conversions pass 1440 as the resolution to the Unit pixel methods, so their "pixel"
	 * result is in twips; 20 twips make one point.
	 */
	private static final int TWIPS_PER_POINT = 20;
	private static final int TWIPS_PER_INCH = 1440;
	protected ObjectFactory rtfObjfactory;
	/**
	 * Indexed in the order TOP=0, LEFT=1, BOTTOM=2, RIGHT=3, which NEWBORDERWIDTH and
	 * NEWBORDERCOLOR share, so loops from 0 to RIGHT line the three arrays up side by side.
	 */
	private static final String[] BORDER_STYLE_PROPERTIES = new String[]{ 
        "TopLine", "LeftLine",
        "BottomLine",
        "RightLine"};

	protected static final String[] NEWBORDERWIDTH = new String[]{ 
        "border-top-width", "border-left-width",
        "border-bottom-width","border-right-width"};
    
    protected static final String[] NEWBORDERCOLOR = new String[]{ 
        "border-top-color", "border-left-color",
        "border-bottom-color","border-right-color"};
    
	protected ImageEngine imageEngine = null;
    
	/**
	 * Stack of Offset values; drawBackGround peeks the top for dx and dy, so a caller must push an
	 * Offset first or peek throws EmptyStackException. initalValible recreates it for every
	 * publish.
	 */
	protected Stack offsets ;
	private static final int FILL_COLOR = 4;
	protected static final int NONE_LINE = 0;
	private static final int FILL_GRADIENT = 1;
	private static final int FILL_IMAGE = 2;
	private static final int defaultLineType = 3;
	private static final int DASH_DOTTED_BORDER = 4;
	private static final int DOUBLE_BORDER = 5;
    protected static final int TOP = 0;
    protected static final int LEFT = 1;
    protected static final int BOTTOM = 2;
    protected static final int RIGHT = 3;
    
    /**
     * Instances that getBorderInfo hands out again when canBeReuse() is true, so arrays returned
     * by that method can share these objects and a later call overwrites their settings.
     */
    private LineInfo leftLine = new LineInfo();
    private LineInfo topLine = new LineInfo();
    private LineInfo rightLine = new LineInfo();
    private LineInfo bottomLine = new LineInfo();
    
    protected static final int CENTER_X = 2;
    protected static final int CENTER_Y = 1;
    protected static final int DELTA_X = 3;
    protected static final int DELTA_Y = 2;
    
    protected static final int TOP_LINE = 20;
    protected static final int BOTTOM_LINE = 12;
    protected static final int LINE_SPACEING = 280; //设置行间距
    
    protected static final String EVAL = "JReport Evaluation Copy";
    protected static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    protected static final String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");
    protected static final String EVALFONT = "Arial Narrow";
    protected static Font FT = new Font(EVALFONT,Font.PLAIN,20);
	protected static Font FB = new Font(EVALFONT,Font.PLAIN,12);
	protected static final FontRenderContext FTR = new FontRenderContext(FT.getTransform(),false,true);
	protected static final FontRenderContext FBR = new FontRenderContext(FT.getTransform(),false,true);
	protected static final Color DEF_COLOR = Color.cyan;
	/**
	 * String bounds are in points and are multiplied by 20 to give twips; for example, a
	 * 100-point-wide string gives TW = 2000, and BW1 and BW2 add another 500 twips.
	 */
	protected static final int TH = (int)(FT.getStringBounds(EVAL,FTR).getHeight() * TWIPS_PER_POINT);
	protected static final int BH = (int)(FB.getStringBounds(CONTACT,FBR).getHeight() * TWIPS_PER_POINT);
	protected static final int TW = (int)(FT.getStringBounds(EVAL,FTR).getWidth() * TWIPS_PER_POINT);
	protected static final int BW1 = (int)(FB.getStringBounds(CONTACT,FBR).getWidth() * TWIPS_PER_POINT) + 500;
	protected static final int BW2 = (int)(FB.getStringBounds(PHONE,FBR).getWidth() * TWIPS_PER_POINT) + 500;
	
	protected static final int TEXT_RENDER    = 0;
    protected static final int TEXT_FIELD_RENDER		= 4;
    
	protected RtfCache cache;
    
    private Communicator communicator;
    private boolean useMargins;
    /**
     * When dpi is true, useMargins is false and publish leaves every page margin at 0; the image
     * engine is fixed at 96 in both cases.
     */
    BaseRtfExport(Communicator comm, boolean dpi){
        this.communicator = comm;
        useMargins = !dpi;
        imageEngine = new ImageEngine();
        imageEngine.setResolusion (96);
    }
    /**
     * One-based page bounds checked in publish; the defaults of -1 and Integer.MAX_VALUE let every
     * page through.
     */
    private int startPageIndex = -1;
	private int endPageIndex = Integer.MAX_VALUE;
    private Communicator currentCommunicator;
    void publish(BufferedOutputStream output, File tempDir) throws IOException, JRStopEngineException {
        initCache(tempDir);
        // The old resolution is saved so that the finally block can restore it even when export
        // fails partway.
        int oldResolution = communicator.getResolution(); 
        try{
            communicator.setResolution(96); //暂时设置dpi
            String encoding =  communicator.getEncoding();
            // A null or blank encoding falls back to UTF-8 before the factory is created.
            if(encoding == null || encoding.trim().length() == 0){
                encoding = "UTF-8";
            }
            
            // The subclass must assign rtfObjfactory here, because the next line dereferences it
            // at once.
            createObjFactory(encoding);
            
            rtfDoc  = rtfObjfactory.getDoc(); //create handle and bind rtf-doc 
            
            // Resets the offsets stack so nothing is left over from an earlier publish.
            initalValible();
            
            //判断是否评估版
            DataStream stream = (DataStream)communicator.getDataStream(0);
            // When ie() returns 1, writeEvaluation runs on every page after writePage.
            boolean isEval = (stream.ie() == 1);
            CommEnumeration e = new CommEnumeration(communicator);
            int leftMargin = 0, topMargin = 0, rightMargin = 0, bottomMargin = 0;
            int page = 0;
            
            // The root communicator is pushed first. A page's communicator is pushed only when it
            // differs from the top, so addNewCommunicator is true just for the first page after a
            // switch. Going back to an earlier communicator pushes it again.
            Stack stack = new Stack();
            stack.push(communicator);
            boolean addNewCommunicator = false;
            while (e.hasMoreElements()){
                // page counts from 1. Pages below startPageIndex are consumed without rendering
                // and without updating the communicator stack.
                page ++;
                if (page < startPageIndex){
                    e.nextElement();
                    continue;
                }
                // Read before nextElement so that it names the communicator owning the page about
                // to be fetched; getLinkInfo and getCurPageBookMark rely on it.
                currentCommunicator  = e.getCurrentCommunicator();
                if (!currentCommunicator.equals(stack.peek())){
                    stack.push(currentCommunicator);
                    addNewCommunicator = true;
                }
                else{
                    addNewCommunicator = false;
                }
                
                DSPage dsPage = (DSPage)e.nextElement();
                
                Rectangle r = dsPage.getPageArea();
                Rectangle printableArea = dsPage.getPrintableArea();
                
                
                // Margins are recomputed for each page from the gap between the page area and the
                // printable area. For example, width 100 with printable x 10 and width 80 gives a
                // right gap of 100-(10+80)=10 units before twip conversion.
                if(useMargins){
                    
                
                    leftMargin = unitToTwip(printableArea.x);
                    topMargin = unitToTwip(printableArea.y);
                    rightMargin = unitToTwip(r.width - (printableArea.x + printableArea.width));
                    bottomMargin = unitToTwip(r.height - (printableArea.y + printableArea.height));
                }
                int width = unitToTwip(r.width);
                int height = unitToTwip(r.height);
                
                // The background always comes from header 0 of the root communicator, not from the
                // communicator of the current page.
                PageInfo pageInfo = new PageInfo(width, height, leftMargin, topMargin, rightMargin, bottomMargin,communicator.getHeaderInfo(0).background);
                
                docPage = rtfObjfactory.createPage(pageInfo);
                
                writePage(dsPage,addNewCommunicator);
                
                if(isEval)
                    writeEvaluation();
                
                rtfDoc.addPage(docPage);
                // endPageIndex is inclusive: the matching page is added first, then the loop
                // stops.
                if (page == endPageIndex){
                    break;
                }
            }
            
            // Nothing reaches the output until every page is built, so an exception in the loop
            // leaves the stream untouched by this method.
            rtfDoc.output(output);
            output.flush();
        }finally{
            communicator.setResolution(oldResolution);
            if(rtfDoc!=null){ 
                rtfDoc.free();
                rtfDoc = null;
            }
            clear();
        }        
    }
    
    /**
     * The bookmark has the form "mark" plus the communicator's hash code; getLinkInfo builds the
     * same form, so report links resolve to these bookmarks.
     */
    protected String getCurPageBookMark(){
        return "mark"+currentCommunicator.hashCode();
    }
    
    /**
     * A link target of -1 means there is no linked communicator, and the field's link condition is
     * tried instead. The result is null when that lookup also yields null.
     */
    protected LinkInfo getLinkInfo(DSField field){
        int ilinkTo = field.getLinkComm();
        LinkInfo info;
        if (ilinkTo != -1){
            Communicator comm = currentCommunicator.getLinkedComm (ilinkTo);
            info = new LinkInfo("mark"+comm.hashCode(), true);
        }
        else{
            String linkTo = currentCommunicator.getLinkedInfo(field.getLinkCondition());
            if (linkTo != null){
                info = new LinkInfo(linkTo, false);
            }
            else{
                info = null;
            }
        }
        return info;
    }
    
    /**
     * Pairs a link string with a flag: true means the string is a bookmark inside this document,
     * and false means it is the text from getLinkedInfo.
     */
    class LinkInfo{
        private String linkText;
        private boolean reportLink;
        public LinkInfo(String linkText, boolean reportLink){
            this.linkText = linkText;
            this.reportLink = reportLink;
        }
        public boolean isLinkReport(){
            return reportLink;
        }
        public String getLink(){
            return linkText;
        }
    }
	
    protected abstract void createObjFactory(String encoding);
	protected abstract void writeEvaluation() throws IOException;
	protected abstract void writePage(DSPage dsPage,boolean addNewCommunicator) throws IOException;
	
    
    /**
     * Called once per publish, before any page is written.
     */
    protected void initalValible(){
		offsets = new Stack();
	}
	
	/**
	 * Releases the per-publish cache; calling it again is harmless because the field is nulled.
	 */
	protected void clear(){
		if(cache !=null){
			cache.clear();
			cache = null;
		}
	}
	
    /**
     * Deletes depth first, so a directory is emptied before its own delete. A null listFiles
     * result, which signals an I/O error, skips the children but still tries the directory.
     */
    protected void deleteFile(File tempDir){
		if(tempDir!=null){
			if(tempDir.isFile()  && tempDir.exists()){
					tempDir.delete();
			}
			else if(tempDir.isDirectory() && tempDir.exists()){
				
				File[]  files = tempDir.listFiles();
				if(files!=null){
					for(int i=0; i<files.length; i++){
						deleteFile(files[i]);
					}
				}
				tempDir.delete();
			}
		}
	}
    
    /**
     * A fresh cache is created for every publish and released in clear from the finally block.
     */
    private void initCache(File tempDir){
        cache = new RtfCache(tempDir, "rtf");
    }
    
    protected int unitToTwip(int value) {
        return Unit.convertUnitToPixel(value, TWIPS_PER_INCH);
    }

    protected int inchToTwip(int value) {
        return Unit.convertInchToPixel(value, TWIPS_PER_INCH);
    }

    protected int twipToUnit(int twip) {
        return Unit.convertPixelToUnit(twip, TWIPS_PER_INCH);
    }

    
    
	//获取行的边线。
	protected LineInfo[] getRowBorder(Row r){
        LineInfo[] lineInfos = new LineInfo[4];
	    
        if(r.hasLeftBorder ()){ //获取左边
	        lineInfos[LEFT] = new LineInfo();
	        lineInfos[LEFT].setColor(r.getLeftBorderColor());
	        setLineStyle(lineInfos[LEFT], r.getLeftBorderStyle());
	        lineInfos[LEFT].setLineWidth(unitToTwip(r.getLeftBorderWidth()));
		}
        
        if(r.hasTopBorder()){
	        lineInfos[TOP] = new LineInfo();
	        lineInfos[TOP].setColor(r.getTopBorderColor());
	        setLineStyle(lineInfos[TOP], r.getTopBorderStyle());
	        lineInfos[TOP].setLineWidth(unitToTwip(r.getTopBorderWidth()));
		}
		if(r.hasRightBorder()){
			//获取右边线
	        lineInfos[RIGHT] = new LineInfo();
	        lineInfos[RIGHT].setColor(r.getRightBorderColor());
	        setLineStyle(lineInfos[RIGHT], r.getRightBorderStyle());
	        lineInfos[RIGHT].setLineWidth(unitToTwip(r.getRightBorderWidth()));
		}
		if(r.hasBottomBorder()){
			//获取底边线
	        lineInfos[BOTTOM] = new LineInfo();
	        lineInfos[BOTTOM].setColor(r.getBottomBorderColor());
	        setLineStyle(lineInfos[BOTTOM], r.getBottomBorderStyle());
	        lineInfos[BOTTOM].setLineWidth(unitToTwip(r.getBottomBorderWidth()));
		}
		return lineInfos;
	}

    /**
     * Same side-by-side mapping as getRowBorder, but read from a RectCell; the width is converted
     * to twips and the style is mapped through setLineStyle.
     */
    protected LineInfo[] getCellBorder(RectCell r){
        LineInfo[] lineInfos = new LineInfo[4];
        
        if (r.hasLeftBorder()){ //获取左边
            lineInfos[LEFT] = new LineInfo();
            lineInfos[LEFT].setColor(r.getLeftBorderColor());
            setLineStyle(lineInfos[LEFT], r.getLeftBorderStyle());
            lineInfos[LEFT].setLineWidth(unitToTwip(r.getLeftBorderWidth()));
        }

        if (r.hasTopBorder())
        {
            lineInfos[TOP] = new LineInfo();
            lineInfos[TOP].setColor(r.getTopBorderColor());
            setLineStyle(lineInfos[TOP], r.getTopBorderStyle());
            lineInfos[TOP].setLineWidth(unitToTwip(r.getTopBorderWidth()));
        }
        if (r.hasRightBorder())
        {
            //获取右边线
            lineInfos[RIGHT] = new LineInfo();
            lineInfos[RIGHT].setColor(r.getRightBorderColor());
            setLineStyle(lineInfos[RIGHT], r.getRightBorderStyle());
            lineInfos[RIGHT].setLineWidth(unitToTwip(r.getRightBorderWidth()));
        }
        if (r.hasBottomBorder())
        {
            //获取底边线
            lineInfos[BOTTOM] = new LineInfo();
            lineInfos[BOTTOM].setColor(r.getBottomBorderColor());
            setLineStyle(lineInfos[BOTTOM], r.getBottomBorderStyle());
            lineInfos[BOTTOM].setLineWidth(unitToTwip(r.getBottomBorderWidth()));
        }
        return lineInfos;
    }
    
	//生成边线
	protected LineInfo[] getBorderInfo(JRVisiableResult r){
		
		int[] bdStyles = getBorderStyle(r);
		int[] bdWidths;
		Color[] bdColors;
        if(r.getPropertyByName(NEWBORDERWIDTH[TOP]) != null){
            bdWidths = getBorderWidth(r,true);
            bdColors = getBorderColor(r,true);
        }
        else{
            bdWidths = getBorderWidth(r,false);
            bdColors = getBorderColor(r,false);
        }

		LineInfo leftLine;
		// The cached LineInfo fields are reused when allowed, to avoid allocating per object;
		// callers must not hold the result across calls.
		if (this.leftLine.canBeReuse()){
			leftLine = this.leftLine;
		}
		else{
			leftLine = new LineInfo();
		}
		LineInfo rightLine;
		if (this.rightLine.canBeReuse()){
			rightLine = this.rightLine;
		}
		else{
			rightLine = new LineInfo();
		}
		LineInfo topLine;
		if (this.topLine.canBeReuse()){
			topLine = this.topLine;
		}
		else{
			topLine = new LineInfo();
		}
		LineInfo bottomLine;
		if (this.bottomLine.canBeReuse()){
			bottomLine = this.bottomLine;
		}
		else{
			bottomLine =new  LineInfo();
		}
        setLineStyle(leftLine,bdStyles[LEFT]);
        setLineStyle(topLine,bdStyles[TOP]);
        setLineStyle(rightLine,bdStyles[RIGHT]);
        setLineStyle(bottomLine,bdStyles[BOTTOM]);
        
        leftLine.setColor(bdColors[LEFT]);
        topLine.setColor(bdColors[TOP]);
        rightLine.setColor(bdColors[RIGHT]);
        bottomLine.setColor(bdColors[BOTTOM]);

        
        leftLine.setLineWidth(unitToTwip(bdWidths[LEFT]));
        topLine.setLineWidth(unitToTwip(bdWidths[TOP]));
        rightLine.setLineWidth(unitToTwip(bdWidths[RIGHT]));
        bottomLine.setLineWidth(unitToTwip(bdWidths[BOTTOM]));

		LineInfo[] lineInfos = new LineInfo[4];
		if (leftLine.getLineWidth() >0)
			lineInfos[LEFT] = leftLine;
		if (topLine.getLineWidth() > 0)
			lineInfos[TOP] = topLine;
		if (rightLine.getLineWidth()>0)
			lineInfos[RIGHT] = rightLine;
		if (bottomLine.getLineWidth()>0)
			lineInfos[BOTTOM] = bottomLine;
        return lineInfos;
    }
	
	/**
	 * Reads the four old-style line properties in TOP, LEFT, BOTTOM, RIGHT order as integer style
	 * codes for setLineStyle.
	 */
	protected int[] getBorderStyle(JRVisiableResult r){
		int[] styles = new int[4];
        for(int i=0;i<=RIGHT;i++)
            styles[i] = getIntProperty(r,BORDER_STYLE_PROPERTIES[i]);
        return styles;
    }
    
    
    /**
     * Returns false as soon as any side's style is changed by a formula, meaning the style varies
     * between objects.
     */
    protected boolean borderStyleCanBeStrore(JRVisiableResult r){
		for(int i=0;i<=RIGHT;i++)
			if (isChangeByFormularProperty(r, BORDER_STYLE_PROPERTIES[i]))
				return false;
		return true;
	}
    
    protected boolean isChangeByFormularProperty(JRObjectResult r, String propName){
		return CCUtil.isChangeByFormularProperty (r,propName);
	}
    
    /**
     * Looks on the template rather than the result, and treats a property the template lacks as
     * unchanged.
     */
    protected boolean isChangeByFormularNewProperty(JRObjectResult r, String propName){
	    Propertiable p = r.getTemplate().getPropertyByName(propName);
	    if (p == null)
			return false;
	    return p.isChangeByOther();
	}
    
	/**
	 * For old-style properties, one BorderWidth value is copied to all four sides, so for example
	 * a width of 2 yields {2,2,2,2}.
	 */
	protected int[] getBorderWidth(JRVisiableResult r,boolean isNew){
		int[] borderWidth = { 0, 0, 0, 0 };
		if (isNew){
		    for(int i = 0 ;i<=RIGHT;i++){
		        borderWidth[i] = getNewIntProperty(r, NEWBORDERWIDTH[i]);
		    }
		}
		else{
		    int width = getIntProperty(r, "BorderWidth");
		    for(int i = 0 ;i<=RIGHT;i++){
		        borderWidth[i] = width;
		    }
		}
        
		return borderWidth;
	}
	
	/**
	 * With new properties, any side changed by a formula makes the whole set unstorable; the old
	 * form checks only BorderWidth.
	 */
	protected boolean borderWidthCanBeStore(JRVisiableResult r,boolean isNew){
	    if(isNew){
	        for(int i = 0 ;i<=RIGHT;i++)
	            if (isChangeByFormularNewProperty(r, NEWBORDERWIDTH[i]))
	                return false;
	        return true;
	    }
	    else
	        return !isChangeByFormularProperty(r, "BorderWidth");
	}
	
	/**
	 * Entries stay null when nothing sets them; the old form shares one BorderColor across all
	 * sides.
	 */
	protected Color[] getBorderColor(JRVisiableResult r,boolean isNew){
	    Color[] color = { null, null, null, null };
	    if(isNew){
	        for(int i = 0;i<=RIGHT;i++){
                color[i] = getNewColorProperty(r, NEWBORDERCOLOR[i]);
	        }
	    }
	    else{
	        Color bc = getColorProperty(r, "BorderColor");
	        for(int i = 0;i<=RIGHT;i++){
	            color[i] = bc;
	        }
	    }
	    
		return color;
	}
	
	
	protected boolean borderColorCanBeStore(JRVisiableResult r,boolean isNew){
	    if(isNew){
	        for(int i = 0 ;i<=RIGHT;i++)
                if (isChangeByFormularNewProperty(r, NEWBORDERCOLOR[i]))
	                return false;
	        return true;
	    }else
	        return !isChangeByFormularProperty(r, "BorderColor");
	}
	
	/**
	 * Maps style codes 1 to 5 to a line style plus a dashed code. Code 0 and any unknown code set
	 * style 0 and leave the line's dashed value unchanged.
	 */
	protected void setLineStyle(LineInfo line,int lineStyle){
		switch (lineStyle){
			case 0 :
				line.setLineStyle((byte) 0);
				break;
			case 1 :
				line.setLineStyle((byte) 1);
				line.setDashed((byte) 6);
				break;
			case 2 :
				line.setLineStyle((byte) 1);
				line.setDashed((byte) 9);
				break;
			case 3 :
				line.setLineStyle((byte) 1);
				line.setDashed((byte) 8);
				break;
			case 4 :
				line.setLineStyle((byte) 1);
				line.setDashed((byte) 10);
				break;
			case 5 :
				line.setLineStyle((byte) 2);
				line.setDashed((byte) 6);
				break;
			default :
				line.setLineStyle((byte) 0);
				break;
		}
	}
	
	/**
	 * The stacked offset is added in report units before conversion, while align is added after
	 * conversion, so it must already be in twips. The returned {x, y, width, height} in twips lets
	 * the caller draw the border at the same place.
	 */
	protected int[] drawBackGround(DSContainer container,int align,int border) throws IOException
	{
		Offset offset = (Offset)offsets.peek();
		int x = unitToTwip(container.getX() + offset.dx) + align;
        int y = unitToTwip(getY(container, border) + offset.dy);
		int width = unitToTwip(container.getWidth());
		int height = unitToTwip(container.getHeight());
        
		//处理背景色和背景图片。。
		FillInfo fi = getFillProperty(container);
		if(fi!=null){
			// A round box fill is used only for object type 45 with a round border joint; every
			// other case fills a plain rectangle.
			if (container.getObjectType() == 45 && BorderIsRound (container))
				docPage.fillRoundBoxBackGround (x, y, width, height,fi);
			else
				docPage.fillBackGround(x, y, width, height,fi);
		}
		return new int[]{x,y,width,height};
	}
	
	/**
	 * Properties are converted at 72 only to read the border joint; the sizes from that conversion
	 * are not used.
	 */
	protected boolean BorderIsRound (JRVisiableResult container){
		boolean isRound = false;
		if (DrawBorderAdapter.ConvertBorderProperties(container,72).getBorderJoint() == BorderProperties.BORDERJOINT_ROUND)
			isRound = true;
		return isRound;
	}
	
    
    /**
     * Returns null only for a colour fill with no background colour, meaning no background is
     * drawn. Image fills and any unrecognised type are both rendered to an image, and a gradient
     * carries its two colours, transparency and style.
     */
    protected FillInfo getFillProperty(JRVisiableResult r)throws IOException{
		FillPatternProperties fpp = FillPatternAdapter.ConvertProperties(r);
		FillInfo fillInfo = new FillInfo();
		int fillPatternType = fpp.getFillPatternType();
		if(fillPatternType == FillPatternProperties.FILL_COLOR && fpp.getBackgroundColor()==null)
			return null;
        
		if(fillPatternType == FillPatternProperties.FILL_COLOR){
			fillInfo.setFillColor(fpp.getBackgroundColor());
		}
		else if(fillPatternType == FillPatternProperties.FILL_IMAGE){
			fillInfo.setImage(getGroundImage(r));
		}
		else if(fillPatternType == FillPatternProperties.FILL_GRADIENT){
			Color startColor = fpp.getGradientStartColor();
			Color endColor = fpp.getGradientEndColor();
			int colorPercent = fpp.getTransparency();
			int gradinetStyle = fpp.getGradientStyle();
			fillInfo.setGradient(new GradientInfo(startColor, endColor, colorPercent, gradinetStyle));
		}
		else{
			fillInfo.setImage(getGroundImage(r));
		}
		return fillInfo;
	}
	
	/**
	 * The fill pattern is painted into an ARGB image the size of the object's bounds, so zero
	 * width or height makes BufferedImage throw IllegalArgumentException. The graphics context is
	 * disposed before the image is measured.
	 */
	protected ImageInfo getGroundImage (JRVisiableResult r)throws IOException
	{
	    Rectangle rect = r.getBounds();
	    Image image = new BufferedImage((int)rect.getWidth(), (int)rect.getHeight(),BufferedImage.TYPE_INT_ARGB) ;
	    Graphics goContext = image.getGraphics();
	    FillPatternAdapter fpa = new FillPatternAdapter(r);
	    fpa.fillPattern(goContext, new Rectangle(0, 0, rect.width, rect.height));
	    goContext.dispose();
		int[] widths =  getImageWH(image);
		return new ImageInfo(image,widths[0],widths[1]);
	}
	
    //获取图片的宽高
	protected int[] getImageWH(Image image){
	    int wu = Unit.convertPixelToUnit(image.getWidth(null));
	    int hu = Unit.convertPixelToUnit(image.getHeight(null));
	    int wT = unitToTwip(wu);
	    int hT = unitToTwip(hu);
	    return new int[]{wT,hT};
	}
	
	/**
	 * Each side is drawn inset by half its width so the stroke stays inside the box; for example,
	 * a 20-twip top line is drawn at y+10. One LineInfo is reused, and width, colour and style are
	 * reset for every side.
	 */
	protected void drawBorder(DSContainer container,int x,int y,int width,int height) throws IOException{
		int[] bdStyles = getBorderStyle(container);
		int[] bdWidths;
		Color[] bdColors;
		if(container.getPropertyByName(NEWBORDERWIDTH[TOP]) != null){
			bdWidths = getBorderWidth(container,true);
			bdColors = getBorderColor(container,true);
		}
		else{
			bdWidths = getBorderWidth(container,false);
			bdColors = getBorderColor(container,false);
		}
		
		LineInfo rect = new LineInfo();
		//top line
    	if (bdStyles[0] != NONE_LINE && bdWidths[0] != 0) {
    		int lineW = unitToTwip(bdWidths[0]);
            int half = lineW/2;
    		rect.setLineWidth(lineW);
    		rect.setColor(bdColors[0]);
    		setLineStyle(rect,bdStyles[0]);
            docPage.drawLine(x, y + half, x + width, y + half, rect);
    	}
    
        //left line
        if (bdStyles[1] != 0 && bdWidths[1] != 0) {
    		int lineW = unitToTwip(bdWidths[1]);
            int half = lineW/2;
            rect.setLineWidth(lineW);
            rect.setColor(bdColors[1]);
            setLineStyle(rect,bdStyles[1]);
            docPage.drawLine(x + half, y, x + half, y + height, rect);
        }
        
        //bottom line
        if (bdStyles[2] != 0 && bdWidths[2] != 0) {
    		int lineW = unitToTwip(bdWidths[2]);
            int half = lineW/2;
            rect.setLineWidth(lineW);

            rect.setColor(bdColors[2]);
            setLineStyle(rect,bdStyles[2]);
            docPage.drawLine(x, y + height - half, x + width, y + height - half, rect);
        }
        
        //right line
        if (bdStyles[3] != 0 && bdWidths[3] != 0) {
    		int lineW = unitToTwip(bdWidths[3]);
            int half = lineW/2;
            rect.setLineWidth(lineW);

            rect.setColor(bdColors[3]);
            setLineStyle(rect,bdStyles[3]);
            docPage.drawLine(x + width - half, y, x + width - half, y + height, rect);
        }
        rect = null;

    }
	
	/**
	 * Only lines[0], the top side, is used, and it outlines the whole rounded shape with no fill;
	 * when the top width is 0 nothing is drawn.
	 */
	public void drawRoundBorder(DSContainer container, int x, int y, int width, int height) throws IOException {
		LineInfo[] lines = getBorderInfo(container);
		if (lines[0] != null) {
			// shape type 2: rounded rectangle
			docPage.drawShape (x, y, width, height, null, lines[0], 2);
		}
	}

}
