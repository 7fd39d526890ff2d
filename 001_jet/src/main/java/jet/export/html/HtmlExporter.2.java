package jet.export.html;

import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import jet.JRStopEngineException;
import jet.JResource;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.util.TempFile;

/**
 * Html exporter
 *
 */
public class HtmlExporter extends AbstractExporter {
	protected final int ONE_PIXEL = 1;
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	protected StringBuffer _cssBuffer;
	protected List _rstFileList = new ArrayList();
	protected String _filename;
	protected String _exportFileNameHeader;
	protected String _exportPath;
	protected Map _idToStyleTable = new HashMap();
	protected Map _styleTable = new HashMap();
	protected HtmlParameter _params;
	protected int _resolution = -1;
	protected String _encoding = "UTF-8";
	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _currentProcessPageCount = 0;
	protected int _pageNum = 0;
	private int pageCounter = 0;
	protected CommEnumeration _ce;
	HtmlDrillPageExporter drillPageExporter = null;
	HashMap anchorCache = new HashMap();
	private OutputStream outputStream;
	File outputFile;
	BufferedWriter writer;
	ImageEngine imageEngine;
	ExportCache exportCache;
	String firstButtonText = JResource.getMessage("HTML_FIRST");
	String prevButtonText = JResource.getMessage("HTML_PREV");
	String nextButtonText = JResource.getMessage("HTML_NEXT");
	String lastButtonText = JResource.getMessage("HTML_LAST");
	String backButtonText = JResource.getMessage("HTML_BACK");
	String skipButtonText = JResource.getMessage("HTML_SKIP");
	String refreshButtonText = JResource.getMessage("HTML_REFRESH");
	String pageNumberMessage = JResource.getMessage("HTML_PAGENUMBERMSG");
	String tocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");
	private int pageWidth = 0;
	/** html report file name extension,  default is ".html" */
	private String htmlExtension = ".html";
	protected boolean needChartJar = false;
	private long filePathCheckCount = 0;
	private int resultFileListVersion = 1;
	private int totalPageNum;

	protected int idIndex = 0;

	boolean dispose = false;
	private boolean containerFooterDrawn = false;
	private JRVisiableResult visibleResult;

	HashMap lastButtonCache = new HashMap();

	Map resultMap = new HashMap();

	Map linkMap = new HashMap();

	private Render pageNavigatorRender;

	HashMap pageNumberCache = new HashMap();

	int priorButtonIndex = 0;

	private int commuResolution;

	class DrillDownPage {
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
	
	/**
	 * Export initialize
	 * @param isMemoryMode wait for the communicator first when true
	 */
	protected void init(boolean isMemoryMode) throws ExpException {
		JRLog.indent("Init parameters");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400101);
		}
		
		// In memory mode, the communicator must be ready before its page count and resolution are
		// read below.
		if(isMemoryMode){
			waitCommunicator();
		}
		if (_params == null) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2400023);
			}
			throw new ExpException(131083);
		}

		totalPageNum = this._commu.getPhysicalTotalPageNum();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "get totalpagenumber " + totalPageNum);
		}
		// With a caller-supplied output stream, no file name is used, so the path, extension and
		// file name header are not derived.
		if (outputStream == null) {
			checkFilePathExist(_filename);
			File outputFile = new File(_filename);
			_exportPath = outputFile.getParent();
			// Without a dot, dotPos becomes 0 and the whole name is compared. Only ".htm", in any
			// case, changes the extension; every other name keeps ".html".
			int dotPos = _filename.lastIndexOf('.');
			dotPos = (dotPos == -1)?0:dotPos;
			String tempExt = _filename.substring(dotPos, _filename.length());
			if (tempExt.equalsIgnoreCase(".htm")) {
				htmlExtension = ".htm";
			}
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(outputFile);
		}
		
		// The communicator's own resolution is kept before it is overwritten with the export
		// resolution.
		commuResolution = _commu.getResolution();
		_resolution = _params.getResolution();

		// A zero or negative resolution in the parameters falls back to the communicator's
		// resolution.
		if (_resolution <= 0)
			_resolution = _commu.getResolution();
		
		_commu.setResolution(_resolution);
		_encoding = _commu.getEncoding();
		// "utf8" is normalised to "UTF-8", the name used for both the writers and the header.
		if (_encoding.equalsIgnoreCase("utf8"))
			_encoding = "UTF-8";
		_cssBuffer = getCategoryNames();

		Properties nlsProp = _params.getNLSProperties();
		if (nlsProp != null)
			applyNlsProperties(nlsProp);

		// With neither hyperlinks nor page numbers, the navigator bar shrinks to one pixel. This
		// shifts every page offset computed in exportPage.
		if (!_params.hasHyperlink() && !_params.hasPageNumber())
			navigatorBarHeight = ONE_PIXEL;

		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(_resolution));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, _encoding);
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties=" + nlsProp);
			JRLog.trace(5, 5400030, "isSect508Html=" + _params.isSect508Html());
		}
		JRLog.deIndent("Parameters list");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4400102);
		}
		JRLog.deIndent("Init parameters");
		
		exportCache = new ExportCache(null, "html");
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(_resolution);
	}
	
	/**
	 * Check the result file list.
	 */
	protected void checkResultFileList() {
		// chart.jar is listed once when either this exporter or the drill-down exporter needs it.
		if (drillPageExporter != null && drillPageExporter.isChartJarNeeded()) {
			needChartJar = true;
		}
		if (needChartJar) {
			_rstFileList.add(_exportPath + File.separatorChar + "chart.jar");
		}
	}
	
	boolean isChartJarNeeded() {
		return needChartJar;
	}

	/**
	 * Apply nls properties
	 */
	void applyNlsProperties(Properties props) {
		// Keys 4000101 to 4000107 override the navigator texts and the page number message. A
		// missing key keeps the resource default, and skipButtonText has no key here.
		String str = (String) props.get("4000101");
		if (str != null)
			firstButtonText = str;

		str = (String) props.get("4000102");
		if (str != null)
			prevButtonText = str;

		str = (String) props.get("4000103");
		if (str != null)
			nextButtonText = str;

		str = (String) props.get("4000104");
		if (str != null)
			lastButtonText = str;

		str = (String) props.get("4000105");
		if (str != null)
			backButtonText = str;

		str = (String) props.get("4000106");
		if (str != null)
			refreshButtonText = str;

		str = (String) props.get("4000107");
		if (str != null)
			pageNumberMessage = str;
	}
	/**
	 * Export html file
	 */
	private void exportPages() throws ExpException, JRStopEngineException {
		int _pageTop = 0;
		outputFile = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader + "_html").createTempFile();
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), _encoding));
			if (_params.isDhtml()) {
				writeTocFile();
			}

			_ce = new CommEnumeration(_commu);
			while (_ce.hasMoreElements()) {
				DSPage currentPage = (DSPage) _ce.nextElement();
				_currentProcessPageCount++;

				// The counter is advanced before the skip checks, so skipped and null pages still
				// use up a position. Page numbers drawn later follow the enumeration position, not
				// only the exported pages.
				boolean doExport = getBorderJoint(_currentProcessPageCount);
				if (!doExport)
					continue;

				if (currentPage == null) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
					}
					continue;
				}

				ExportUtil.checkStop(_commu);

				_pageTop = exportPage(currentPage, _pageTop);
				// In multi-file mode each page is written out right after it is exported, before
				// its drill-down pages.
				if (_params.IsExportToMultiFiles()) {
					writeHtmlFile(true, _currentProcessPageCount, _pageTop);
				}

				exportDrillPages();
			}

			// A single file is written once after the loop, using the final count and the
			// accumulated top position.
			if (!_params.IsExportToMultiFiles()) {
				writeHtmlFile(false, _currentProcessPageCount, _pageTop);
			}

			if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS()) {
				this.getChildren();
			}

			writer.close();
		} catch (IOException ex) {
			treatIOException(ex, _filename, true);
		} finally {
			// The temporary body file is deleted in every case, including after an IOException has
			// been handled.
			outputFile.delete();
		}
	}

	/**
	 * After exporting a page, write it to file.
	 * @param multiFile <code>true</code> means several files;
	 * <code>false</code> means only one file.
	 * @param pageNum the page number
	 * @param _pageTop the top position
	 * @return the html file name
	 * @exception IOException
	 */
	protected String writeHtmlFile(boolean multiFile, int pageNum, int _pageTop) throws IOException {
		String chartMap = getChartMapName(pageNum);
		String cssFileName = _exportFileNameHeader + ".css";
		String title = getBorderStyle(pageNum);

		// A separate stylesheet is linked only for multi-file output without embedded CSS.
		// Otherwise the CSS buffer is written inline into the head.
		if (multiFile && (!_params.isEmbededCSS()))
			writeHtmlFile(chartMap, cssFileName, null, title, _pageTop);
		else
			writeHtmlFile(chartMap, null, _cssBuffer, title, _pageTop);

		// embedded css starts afresh for the next file
		if (_params.isEmbededCSS()) {
			_cssBuffer = getCategoryNames();
			_styleTable = new HashMap();
			_idToStyleTable = new HashMap();
		}
		return getPageFileName(pageNum);
	}

	/**
	 * Write html file
	 * @param chartMap chart map
	 * @param cssFilename css file name
	 * @param cssBuffer css
	 * @param title title.
	 */
	protected void writeHtmlFile(String chartMap, String cssFilename, StringBuffer cssBuffer, String title, int _pageTop) throws IOException {
		// Closing the writer flushes the buffered page markup into the temporary file before it is
		// read back below; without the close, the copy would miss the buffered tail.
		writer.close();
		BufferedOutputStream bos = getOutputStream(chartMap);

		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(outputFile));
		if (!_params.isOnlyExportHtmlBody()) {
			bos.write(buildHtmlHeader(title, _encoding, cssFilename, cssBuffer).toString().getBytes(
							_encoding));
			bos.flush();
		}
		// The wrapper div is as tall as the accumulated page top, so the absolutely positioned
		// pages inside it keep their space in the flow.
		String str = "<div style=\"position:relative;top:0;left:0;height:"+_pageTop+"px;";
		// only the html body is exported: fix the width to the page width
		if(_params.isOnlyExportHtmlBody()){
			str += "width:"+pageWidth+"px;";
		}
		bos.write((str+"\">\n").getBytes(_encoding));
		HtmlUtil.copySrc2Dex(bis, bos);
		
		bos.write("</div>".getBytes(_encoding));
		if (!_params.isOnlyExportHtmlBody()) {
			bos.write("\n</body>\n</html>".getBytes(_encoding));
		}

		bis.close();
		bos.close();
		// Opening a new FileOutputStream truncates the temporary file, so the next page or file
		// starts with an empty body buffer instead of repeating earlier markup.
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile),
																											 _encoding));
		return;
	}

	/**
	 * get output stream
	 */
	protected BufferedOutputStream getOutputStream(String chartMap) throws IOException {
		// Every written HTML file is recorded in the result file list.
		_rstFileList.add(chartMap);
		return new BufferedOutputStream(new FileOutputStream(chartMap));
	}

	/**
	 * buildHtmlHeader
	 */
	StringBuffer buildHtmlHeader(String htmlTitle, String encoding, String cssFilename,
							StringBuffer cssBuffer) {
		StringBuffer header = new StringBuffer(256);
		header.append( "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" );
		header.append( "\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>" );

		header.append( getAppletChartHtmlCodes() );

		header.append( "\n\t<title>" ).append( htmlTitle ).append( "</title>" );

		if(cssFilename != null)
			header.append( "\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"" ).append( cssFilename ).append( "\" />" );

		if(cssBuffer != null) {
			header.append("\n<style type=\"text/css\">\n<!--\n");
			header.append(cssBuffer);
			header.append( "-->\n</style>" );
		}
    header.append( "\n</head>\n<body>\n" );

		return header;
	}

	/**
	 * Export a page
	 * @param page DSPage
	 * @param pageTop page top position
	 * @return next page top position
	 */
	protected int exportPage(DSPage page, int pageTop) throws IOException, JRStopEngineException {
		_pageNum = page.getPageNum();
		// Drawing uses the processing count, not the page's own number, so the navigator matches
		// the enumeration order.
		int _pageNum2draw = _currentProcessPageCount;
		Rectangle pageArea = page.getPageArea();
		Rectangle pageBounds = new Rectangle(
		convertUnitToPixel((int) pageArea.getX()),
		convertUnitToPixel((int) pageArea.getY()),
		convertUnitToPixel((int) pageArea.getWidth()),
		convertUnitToPixel((int) pageArea.getHeight()));
		
		int width = (int) pageBounds.getWidth();
		pageWidth = width;
		int height = (int) pageBounds.getHeight();
		
		// The prior-button index restarts for every page.
		priorButtonIndex = 0;

		drawPageFrame(pageTop, width, height);

		exportPageContent(page);

		// the page content starts below the navigator bar
		pageTop += navigatorBarHeight;

		Rectangle printArea = getPagePrintArea(page);
		int printXOffSet = (int)printArea.getX();
		drawPageBody(printXOffSet, _pageNum2draw, (int) pageBounds.getX(), width, height);

		// Container anchors are written only for DHTML output or when dispose is set.
		if (_params.isDhtml() || dispose) {
			exportAnchors(_currentProcessPageCount, pageTop);
		}
		// In single-file mode each page moves the next page down by height + 2 *
		// navigatorBarHeight. For example, with an 800 px page and a one-pixel bar, the next page
		// starts 802 px lower.
		if (!_params.IsExportToMultiFiles()) {
			// this is the bottom position, below the trailing navigator bar
			pageTop += height + navigatorBarHeight;
		} else {
			pageTop = 0;
		}
		// Anchor names cached for this page are cleared, so none carry over to the next page.
		getBottomBorderStyle(_currentProcessPageCount);
		anchorCache.clear();
		return pageTop;
	}

	/**
	 * Export drill down pages.
	 */
	protected void exportDrillPages() throws ExpException, IOException, JRStopEngineException {
		int len = _drillDownPagesOfCurrentPage.size();
		for (int i = 0; i < len; i++)  {
			ExportUtil.checkStop(_commu);
			// The id counter is handed to the drill exporter and taken back after each drill page.
			// Element ids then keep increasing across main and drill-down pages, so they do not
			// repeat.
			drillPageExporter.idIndex = idIndex;
			exportDrillPage(i);
			idIndex = drillPageExporter.idIndex;
		}
		// The drill-down list holds only the current page's entries and must be empty before the
		// next page is exported.
		_drillDownPagesOfCurrentPage.clear();
	}

	protected void exportDrillPage(int index) throws ExpException, IOException, JRStopEngineException {
		drillPageExporter.exportDrillPage( (DrillDownPage) _drillDownPagesOfCurrentPage.get(index), _pageNum);
	}

	/**
	 * Draw page frame
	 * @param _pageTop frame top position
	 * @param width page width
	 * @param height page height
	 */
	private void drawPageFrame(int _pageTop, int width, int height) throws IOException{
		indent();
		write("<div style=\"position:absolute;overflow:visible;width:100%; top:"+_pageTop+"px; \">");
		//add page navigator
		drawPageNavigator(width, _currentProcessPageCount, 0);
		ExpRect rect = new ExpRect(0, navigatorBarHeight, width, height);
		rect.setBgColor(_commu.getHeaderInfo(0).background);
		newLine();
		exportRect("pageFrame", rect, "position:absolute;", null, null);
		// anchor that the skip link of the navigator jumps to
		String val = "mainContent"+_currentProcessPageCount;
		// The skip target is written under the same conditions as the skip link in
		// drawPageNavigator: Section 508 output with hyperlinks.
		if(_params.isSect508Html()&&_params.hasHyperlink()){
			indent();
			write("<a id=\""+val+"\" name=\"mainContent\" style=\"width:25px;\"></a>");
			outdent();
		}
	}

	/**
	 * Draw the page content
	 * @param pageXOffset x offset of the print area
	 * @param pageNum the page number to draw
	 * @param x page x position
	 * @param width page width
	 * @param height page height
	 */
	private void drawPageBody(int pageXOffset, int pageNum, int x, int width, int height) throws JRStopEngineException, IOException{
		newLine();
		outdent();
		newLine();
		drawContainerFooter();
		newLine();
		write("<br />");
		newLine();

		// The bottom navigator is drawn on every page in multi-file mode, but only on the last
		// page of a single file. It sits below the frame, which starts at navigatorBarHeight.
		if (_params.IsExportToMultiFiles() || pageNum == totalPageNum) {
			newLine();
			drawPageNavigator(width, pageNum, height+navigatorBarHeight);
		}

		int ie = ((DataStream)_commu.getDataStream(0)).ie();
		if (ie == 1) {
			getBottomBorder(x, pageXOffset);
		}
		outdent();
		newLine();
		write("</div>");
	}
	
	/**
	 * Add pageNav to each page
	 * @param width the navigator width
	 * @param pageNum the current page number
	 * @param top the top position
	 */
	protected void drawPageNavigator(int width, int pageNum, int top) throws IOException{

		int navWidth = width;
		int navHeight = navigatorBarHeight;

		indent();
		write("<div style=\"position:absolute;width:" + navWidth+"px;top:" +top+"px;height:"+navHeight+"px;\">");

		indent();
		
		write("<a name=\""+getAnchorNameOfPage(pageNum)+"\">&nbsp</a>");
		if (_params.hasHyperlink()) {
			newLine();
			write("<div class=\"" + HtmlConstant.hyperlinkID + " \" style=\"z-index:1;text-align:center;position:absolute;" + "top:0;width:"+navWidth+"px;\"> ");

			indent();

			if(_params.isSect508Html()){
				write("<a href=\"#mainContent"+pageNum+"\" accesskey=\"s\" title=\"" + skipButtonText + "\">" + skipButtonText
						+ "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
			drawNavigatorButton(pageNum, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			outdent();
			newLine();
			closeDiv();
		}
		if (_params.hasPageNumber()) {
			newLine();
			drawPageNumber(pageNum, navWidth);
		}
		outdent();
		newLine();
		closeDiv();
	}

	/**
	 * draw a page number
	 */
	protected void drawPageNumber(int pageNum, int width) throws IOException{
		write("<div class=\"pagenum\" style=\"text-align:right;position:absolute;top:0;width:"+width+"px;\"> " );
		write( getPageNumberMessage( pageNum, totalPageNum ) );
		closeDiv();
	}

	/**
	 * get the page number message
	 */
	public String  getPageNumberMessage(int currentPageNumber, int totalPageNumber) {
		String pageNumMessage = pageNumberMessage;
		String cpn = "@CurrentPageNumber;";
		String tpn = "@TotalPageNumber;";

		// A null or empty message falls back to the built-in text, e.g. "&nbsp;3&nbsp;of&nbsp;10"
		// for page 3 of 10.
		if (pageNumMessage == null || pageNumMessage.equals(""))
		{
			pageNumMessage = "&nbsp;"+currentPageNumber+"&nbsp;of&nbsp;"+totalPageNumber;
		}
		else
		{
			// replace the page number placeholders of the customized message
			int index = pageNumMessage.indexOf(cpn);
			if (index != -1)
				pageNumMessage = pageNumMessage.substring(0, index) + currentPageNumber + pageNumMessage.substring(index + cpn.length());

			index = pageNumMessage.indexOf(tpn);
			if (index != -1)
				pageNumMessage = pageNumMessage.substring(0, index) + totalPageNumber + pageNumMessage.substring(index + tpn.length());
		}
		return pageNumMessage;
	}

	/**
	 * Draw navigator buttons
	 * @param pageNum the current page number
	 * @param buttonWidth separator written between the buttons
	 */
	protected void drawNavigatorButton(int pageNum, String buttonWidth) throws IOException {
		// A one-page report gets no buttons. The first page gets next and last, the last page gets
		// first and prior, and any other page gets all four, with buttonWidth written between
		// them.
		if (totalPageNum != 1) {
			if (pageNum == 1) {
				drawNextButton(pageNum);
				write(buttonWidth);
				drawLastButton();
			} else if (pageNum == totalPageNum) {
				drawFirstButton();
				write(buttonWidth);
				drawPriorButton(pageNum);
			} else {
				drawFirstButton();
				write(buttonWidth);
				drawPriorButton(pageNum);
				write(buttonWidth);
				drawNextButton(pageNum);
				write(buttonWidth);
				drawLastButton();
			}
		}
	}

	/*
	 * export anchor of containers
	 *
	 */
	private void exportAnchors(int currentPage, int top) throws IOException {
		DSTOC toc = _commu.getDSTOC();
		if (toc != null){
			List nodeList = getBottomBorderColor(toc.getTOCNode(), currentPage);
			int nodesize = nodeList.size();
			for (int k = 0; k < nodesize; k++) {
				TOCNode onNode = (TOCNode)nodeList.get(k);
				int x = convertUnitToPixel(onNode.getX());
				int y = convertUnitToPixel(onNode.getY());

				// The anchor name is taken from the unshifted y, before the page top is added, so
				// the name does not depend on where the page sits in the file.
				String anchor = getAnchorName(currentPage, x, y);
				y += top;
				newLine();
				write( "<div class=\"anchor\" style=\"position:absolute;left:" + x + "px; top:" + y
				 + "px;width:1px;height:1px;\"><a name=\"" + anchor+ "\">&nbsp</a></div>");
			}
		}
	}

	/*
	 * write TOC file
	 */
	private void writeTocFile() throws IOException {
 		getAppletProperties();

		Writer out = getCell(getBooleanPropertyByName());
		priorButtonIndex = 0;
		DSTOC toc = _commu.getDSTOC();

		String[] _style = getTextStyle( toc );

		out.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		out.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");

		out.write( getAppletChartHtmlCodes() );

		out.write( "\n<style type=\"text/css\">" );
		out.write( "\n\tdiv{position:relative;left:5px;width:100%;}\n" );
		String treenodeCss = "\n\t.tocNode{" + _style[0]+"}\n";
		out.write( treenodeCss );
		out.write( "</style>" );

		// The fold script is left out of Section 508 output.
		if (!_params.isSect508Html()){
			// write java script
			out.write( "\n<script type=\"text/javascript\">" );
			out.write( "\n\tfunction fold(obj){" );
			out.write( "\n\t\t if(obj.style.display==\"none\"){" );
			out.write( "\n\t\t obj.style.display=\"block\";" );
			out.write( "\n\t\t }else {" );
			out.write( "\n\t\t obj.style.display=\"none\"");
			out.write( "\n\t\t }" );
			out.write( "\n\t }" );
			out.write( "\n</script>" );
		}

		out.write( "\n<title>JReport " + _exportFileNameHeader + " TOC tree</title>" );

		out.write( "\n</head>" );
		out.write( "\n<body style=\"margin:0;\" " );
		String bgColor = null;
		if (toc != null)	{
			bgColor = HtmlUtil.getColorString(getColorProperty(toc, "Background"));
		}
		// The bgcolor attribute is written only when a TOC exists and its background yields a
		// color string.
		if (bgColor != null)
			out.write("bgcolor=\"#" + bgColor + "\"");
		out.write(">");
		String[] divStyle = { "a", "b" };
		out.write("\n\t<div style=\"" + divStyle[0] + "\">");
		if (toc != null) {
			writeTocNode(toc.getTOCNode(), out, rootStyleId, toc);
		}
		out.write("\n\t</div>");
		out.write("\n</body>\n</html>");
		out.close();
	}

	private String rootStyleId = "t0";
}
