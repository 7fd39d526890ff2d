/*
 * Holds the options of one HTML export as a mutable bean: callers set fields one at a time and
 * read them back through the getters. No setter checks its value or relates it to another field,
 * so no combination of options is rejected here. Every field starts at the Java default except
 * absoluteFontSize and pageNumber, which start true, and resolution, which starts at 96. The three
 * setters at the end are second names for setUseHtmlTable, setHyperlink and setPageNumber and
 * write the same fields.
 */
package jet.bean;

import java.io.Serializable;
import java.util.Properties;

/**
 * The settings of an HTML export: DHTML or plain, one file or one a page, drill-down files, CSS
 * (external, inline or embedded), HTML tables or positioned divs, Section 508 output, page
 * navigation, image type and resolution, the pages to export (a list and {start, end} ranges,
 * from 1), and the texts (NLS) of the navigation.
 */
public class HtmlParameter implements Serializable {

	/**
	 * Fixed at 1, so a serialized set of settings, including its Properties and page arrays, can
	 * be read back by a class that declares the same value.
	 */
	private static final long serialVersionUID = 1L;

	private boolean dhtml;
	private boolean noMargin;
	private boolean exportAppletChart;
	private boolean absoluteFontSize = true;
	private boolean includeDrillDownFile;
	private boolean useHtmlTable;
	private boolean useScope;
	private boolean exportToMultiFiles;
	private boolean useExtenalCSSValue;
	private boolean plsExporter;
	private boolean sect508Html;
	private boolean hyperlink;
	private boolean pageNumber = true;
	private boolean writeCSSInline;
	private boolean onlyExportHtmlBody;
	private boolean embededCSS;
	private boolean forHtmlMail;
	private int overflowType;
	private int browserType;
	private int exportImageType;
	/**
	 * Starts at 96, and setResolution does not bound it, so zero or a negative value is stored as
	 * given.
	 */
	private int resolution = 96;
	private String uri;
	private String url;
	private String title;
	private String lastPageURL;
	private Properties nlsProperties;
	/**
	 * Page numbers to export, counted from 1; null until set.
	 */
	private int[] exportPageNumberList;
	/**
	 * Each inner array is a {start, end} pair, such as {3, 5} for pages 3 to 5; the order and
	 * bounds of each pair are not checked here.
	 */
	private int[][] exportPageNumberRange;

	public boolean isDhtml() {
		return dhtml;
	}

	public void setDhtml(boolean v) {
		dhtml = v;
	}

	public boolean isNoMargin() {
		return noMargin;
	}

	public void setIsNoMargin(boolean v) {
		noMargin = v;
	}

	public boolean isExportAppletChart() {
		return exportAppletChart;
	}

	public void setIsExportAppletChart(boolean v) {
		exportAppletChart = v;
	}

	public boolean isAbsoluteFontSize() {
		return absoluteFontSize;
	}

	public void setIsAbsoluteFontSize(boolean v) {
		absoluteFontSize = v;
	}

	public boolean isIncludeDrillDownFile() {
		return includeDrillDownFile;
	}

	public void setIsIncludeDrillDownFile(boolean v) {
		includeDrillDownFile = v;
	}

	public boolean isUseHtmlTable() {
		return useHtmlTable;
	}

	public void setUseHtmlTable(boolean v) {
		useHtmlTable = v;
	}

	public boolean isUseScope() {
		return useScope;
	}

	public void setUseScope(boolean v) {
		useScope = v;
	}

	public boolean IsExportToMultiFiles() {
		return exportToMultiFiles;
	}

	public void setIsExportToMultiFiles(boolean v) {
		exportToMultiFiles = v;
	}

	public boolean isUseExtenalCSSValue() {
		return useExtenalCSSValue;
	}

	public void setUseExtenalCSSValue(boolean v) {
		useExtenalCSSValue = v;
	}

	public boolean getisPlsExporter() {
		return plsExporter;
	}

	public void setisPlsExporter(boolean v) {
		plsExporter = v;
	}

	public boolean isSect508Html() {
		return sect508Html;
	}

	public boolean hasHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(boolean v) {
		hyperlink = v;
	}

	public boolean hasPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(boolean v) {
		pageNumber = v;
	}

	public boolean isWriteCSSInline() {
		return writeCSSInline;
	}

	public boolean isOnlyExportHtmlBody() {
		return onlyExportHtmlBody;
	}

	public boolean isEmbededCSS() {
		return embededCSS;
	}

	public void setEmbededCSS(boolean v) {
		embededCSS = v;
	}

	public boolean isForHtmlMail() {
		return forHtmlMail;
	}

	public int getOverflowType() {
		return overflowType;
	}

	public void setOverflowType(int v) {
		overflowType = v;
	}

	public int getBrowserType() {
		return browserType;
	}

	public void setBrowserType(int v) {
		browserType = v;
	}

	public int getExportImageType() {
		return exportImageType;
	}

	public void setExportImageType(int v) {
		exportImageType = v;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int v) {
		resolution = v;
	}

	public String getURI() {
		return uri;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String v) {
		title = v;
	}

	public String getLastPageURL() {
		return lastPageURL;
	}

	public Properties getNLSProperties() {
		return nlsProperties;
	}

	public void setNLSProperties(Properties v) {
		nlsProperties = v;
	}

	public int[] getExportPageNumberList() {
		return exportPageNumberList;
	}

	/**
	 * Keeps the caller's array itself rather than a copy, so changing that array later changes the
	 * pages exported; setExportPageNumberRange does the same with its array.
	 */
	public void setExportPageNumberList(int[] v) {
		exportPageNumberList = v;
	}

	public int[][] getExportPageNumberRange() {
		return exportPageNumberRange;
	}

	public void setExportPageNumberRange(int[][] v) {
		exportPageNumberRange = v;
	}

	/** Same as setUseHtmlTable. */
	public void setIsTableFormatHtml(boolean v) {
		// Because setIsTableFormatHtml and setUseHtmlTable write one field, whichever of them is
		// called last decides the value; the same holds for the two aliases below.
		setUseHtmlTable(v);
	}

	/** Same as setHyperlink. */
	public void setHasHyperlink(boolean v) {
		setHyperlink(v);
	}

	/** Same as setPageNumber. */
	public void setHasPageNumber(boolean v) {
		setPageNumber(v);
	}
}
