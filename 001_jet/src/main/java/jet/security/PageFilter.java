/*
 * Wraps a Communicator and renumbers its pages by a list of allowed page numbers, so callers see
 * only those pages, counted from 1 in the order given. The page getter, the page counts and
 * printing go through toOriginalPage, which maps a filter page to a page of the wrapped
 * communicator, and a search hands this filter to a CommFinder. Every other call, such as data
 * streams, drill down, charts and locale, goes straight to the wrapped communicator with its
 * arguments unchanged. The filter keeps the allow array it was given, not a copy.
 */
package jet.security;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.datastream.*;
import jet.rptengine.LayoutRunTimeInfo;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

/**
 * A communicator that shows only the pages a user may see (page level security): page n of the
 * filter is the n-th allowed page of the wrapped communicator; pages are counted from 1, and a
 * search runs over these pages only. Everything else is handed to the wrapped communicator.
 */
public class PageFilter implements Communicator {

	/**
	 * The communicator being filtered; every call that is not about page numbering is forwarded to
	 * it.
	 */
	private Communicator comm;
	/**
	 * Allowed page numbers of comm, counted from 1; its length is the filter's page count.
	 */
	private int[] allow;
	/**
	 * Each filter has its own finder, and findNext and findPrev both use it.
	 */
	private CommFinder finder = new CommFinder();

	/** allow: the allowed page numbers of comm, in order (from PageACL). */
	public PageFilter(Communicator comm, int[] allow) {
		this.comm = comm;
		// A null list becomes an empty one, so the filter then has no pages: toOriginalPage gives
		// -1 for every n and getPage returns null.
		this.allow = allow == null ? new int[0] : allow;
	}

	public Communicator getOriginalComm() {
		return comm;
	}

	/** The page of comm shown as page n of this filter, or -1 when n is outside. */
	public int toOriginalPage(int n) {
		// Valid filter pages run from 1 to allow.length; 0, negative numbers and anything past the
		// end give -1.
		if (n < 1 || n > allow.length)
			return -1;
		// Filter page n is the n-th entry: with allow {2, 5, 9}, n = 2 gives comm page 5, and n =
		// 4 gives -1 from the check above.
		return allow[n - 1];
	}

	public DSPage getPage(int nHostCmd) throws JRStopEngineException {
		int page = toOriginalPage(nHostCmd);
		// A page outside the filter gives null without asking comm; a page inside it passes the
		// mapped number to comm as comm's own page number.
		return page < 0 ? null : comm.getPage(page);
	}

	/**
	 * All three counts report only the allowed pages, so allow {2, 5, 9} gives 3 however many
	 * pages comm holds.
	 */
	public int getPageNum() {
		return allow.length;
	}

	public int getPhysicalTotalPageNum() {
		return allow.length;
	}

	public int getNumberOfPages() {
		return allow.length;
	}

	public PageFormat getPageFormat(int pageIndex) {
		// pageIndex counts from 0 while toOriginalPage counts from 1, hence the +1 going in and
		// the -1 coming out: pageIndex 1 with allow {2, 5, 9} is filter page 2, comm page 5, comm
		// index 4.
		int page = toOriginalPage(pageIndex + 1);
		return comm.getPageFormat(page < 0 ? pageIndex : page - 1);
	}

	/**
	 * The same mapping as getPageFormat, from a 0-based filter index to a 0-based comm index.
	 */
	public Printable getPrintable(int pageIndex) {
		int page = toOriginalPage(pageIndex + 1);
		return comm.getPrintable(page < 0 ? pageIndex : page - 1);
	}

	/**
	 * Header, templates, buffers and data streams are looked up by host command or offset, not by
	 * filter page, and are forwarded as they are.
	 */
	public ReportHeaderInfo getHeaderInfo(int host) {
		return comm.getHeaderInfo(host);
	}

	public Hashtable getTemplates(int nHostCmd) {
		return comm.getTemplates(nHostCmd);
	}

	public JDbBufferCursor getDbBuffer(int nHostCmd) {
		return comm.getDbBuffer(nHostCmd);
	}

	public DSDataStreamable getDataStream(int offset) throws JRStopEngineException {
		return comm.getDataStream(offset);
	}

	public DSDataStreamable getDataStream(DSDataStreamable data, int offset) {
		return comm.getDataStream(data, offset);
	}

	public InputStream getRecordBlock(int offset, int blockNum) {
		return comm.getRecordBlock(offset, blockNum);
	}

	public InputStream getIndexColumn(DbColDesc field) {
		return comm.getIndexColumn(field);
	}

	public InputStream getIndexColumn(int indexNo) {
		return comm.getIndexColumn(indexNo);
	}

	public InputStream getIndexPages(DbValue value) {
		return comm.getIndexPages(value);
	}

	public boolean isEngineFinished() {
		return comm.isEngineFinished();
	}

	public int getSubIdx(DSTemplatible tpl) {
		return comm.getSubIdx(tpl);
	}

	/**
	 * The page index given here goes to comm unchanged; it is not mapped through allow.
	 */
	public DSLeafGroup getGroupBranch(int offset, int pageIndex) {
		return comm.getGroupBranch(offset, pageIndex);
	}

	public DSLeafGroup[][] getAllGroupBranch(int pageIndex) {
		return comm.getAllGroupBranch(pageIndex);
	}

	public Vector getLeafGroupIndexes(int pageIndex) {
		return comm.getLeafGroupIndexes(pageIndex);
	}

	public DSPage getDrillDownPage(int offset, int page, int offset2, short levelIdx, int subIdx) throws JRStopEngineException {
		return comm.getDrillDownPage(offset, page, offset2, levelIdx, subIdx);
	}

	public DSPage getDrillDownPage(int offset, int page, int offset2, short levelIdx, int subIdx, JRObjectResult jrsco) throws JRStopEngineException {
		return comm.getDrillDownPage(offset, page, offset2, levelIdx, subIdx, jrsco);
	}

	public DSPage getDrillDownPage(int offset, int page, int offset2, short levelIdx, int subIdx, int dynaLinkIndex, String subReportFile, String paraString) throws JRStopEngineException {
		return comm.getDrillDownPage(offset, page, offset2, levelIdx, subIdx, dynaLinkIndex, subReportFile, paraString);
	}

	public DSPage getDrillDownPage(int offset, int page, int offset2, short levelIdx, int subIdx, int dynaLinkIndex, String subReportFile, String paraString, JRObjectResult jrsco) throws JRStopEngineException {
		return comm.getDrillDownPage(offset, page, offset2, levelIdx, subIdx, dynaLinkIndex, subReportFile, paraString, jrsco);
	}

	public InputStream getBlob(int nHostCmd, int offset, long blobOffset) {
		return comm.getBlob(nHostCmd, offset, blobOffset);
	}

	/**
	 * The finder gets this filter rather than comm, so the search works through the filter's own
	 * page methods.
	 */
	public FindResult findNext(String keywords, int cmd, boolean caseSensitive, boolean match) throws JRStopEngineException {
		return finder.findNext(this, keywords, cmd, caseSensitive, match);
	}

	public FindResult findPrev(String keywords, int cmd, boolean caseSensitive, boolean match) {
		return finder.findPrev(this, keywords, cmd, caseSensitive, match);
	}

	/**
	 * Memory, fonts, resolution and the stop flag belong to comm, so the setters from here on
	 * change the wrapped communicator itself.
	 */
	public void clearMem() {
		comm.clearMem();
	}

	public RandomInputable getContent() {
		return comm.getContent();
	}

	public void setResolution(int res) {
		comm.setResolution(res);
	}

	public int getResolution() {
		return comm.getResolution();
	}

	public void initFonts() throws IOException {
		comm.initFonts();
	}

	public void makeChartDataset(int subIdx, DSChartDataset dataset) {
		comm.makeChartDataset(subIdx, dataset);
	}

	public int sizeOfRecord(int subIdx) {
		return comm.sizeOfRecord(subIdx);
	}

	public Communicator getLinkedComm(int reportIdx) {
		return comm.getLinkedComm(reportIdx);
	}

	public int getLinkedPage(int toPage) throws JRStopEngineException {
		return comm.getLinkedPage(toPage);
	}

	public String getLinkedInfo(int reportIdx) {
		return comm.getLinkedInfo(reportIdx);
	}

	public Locale getLocale() {
		return comm.getLocale();
	}

	public String getEncoding() {
		return comm.getEncoding();
	}

	public TimeZone getTimeZone() {
		return comm.getTimeZone();
	}

	public boolean isPreDefinedCol() {
		return comm.isPreDefinedCol();
	}

	public void setPreDefinedCol(boolean preDefined) {
		comm.setPreDefinedCol(preDefined);
	}

	public boolean isFastPass() {
		return comm.isFastPass();
	}

	public DSPage getFastPassPage(int i) throws JRStopEngineException {
		return comm.getFastPassPage(i);
	}

	public Vector getLinkComms() {
		return comm.getLinkComms();
	}

	public boolean isMain(int subIdx) {
		return comm.isMain(subIdx);
	}

	public DSTOC getDSTOC() {
		return comm.getDSTOC();
	}

	public Hashtable getParameterBuffer() {
		return comm.getParameterBuffer();
	}

	public boolean isBeStopping() {
		return comm.isBeStopping();
	}

	public void setBeStopping(boolean b) {
		comm.setBeStopping(b);
	}

	public JFieldValueNLSManager getFieldNLSManager() {
		return comm.getFieldNLSManager();
	}

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return comm.getDirtyFieldInParagraphLayoutManager();
	}

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager dirtyFieldManager) {
		comm.setDirtyFieldInParagraphLayoutManager(dirtyFieldManager);
	}

	public boolean isHighPrecision() {
		return comm.isHighPrecision();
	}

	public int getFromEncoding() {
		return comm.getFromEncoding();
	}

	public int getToEncoding() {
		return comm.getToEncoding();
	}

	public int getTotalRecordsOfQuery(int dbIndex, boolean isForGroup) {
		return comm.getTotalRecordsOfQuery(dbIndex, isForGroup);
	}

	public boolean totalRecordsNull() {
		return comm.totalRecordsNull();
	}

	public int getTotalPageNumber(int subindex) {
		return comm.getTotalPageNumber(subindex);
	}

	public Hashtable getparamsSting() {
		return comm.getparamsSting();
	}

	public boolean isFinish() {
		return comm.isFinish();
	}

	public Hashtable getFldSummaryInfo(int communicateIndex, int objIndex) {
		return comm.getFldSummaryInfo(communicateIndex, objIndex);
	}

	public Hashtable getChartSummaryInfo(int communicateIndex, int objIndex) {
		return comm.getChartSummaryInfo(communicateIndex, objIndex);
	}

	public boolean chartInDirtyPages(int startPageIndex) {
		return comm.chartInDirtyPages(startPageIndex);
	}

	public void waitFinished() {
		comm.waitFinished();
	}

	public void makeChartStringValue(DSChartDataset dsChartDataset) {
		comm.makeChartStringValue(dsChartDataset);
	}

	/**
	 * Returns the wrapped communicator's ACL, not one built from allow.
	 */
	public PageACL getPageACL() {
		return comm.getPageACL();
	}

	public List getListRunTimeInfo(int ridx, String objectId) {
		return comm.getListRunTimeInfo(ridx, objectId);
	}

	public JDbBufferData getFieldControlValueList(DSTemplatible fieldTemplate, String fieldName) {
		return comm.getFieldControlValueList(fieldTemplate, fieldName);
	}

	/**
	 * Layout runtime info is read from and written to comm, so a value set here is also what
	 * getOriginalComm callers see.
	 */
	public LayoutRunTimeInfo getLayoutRunTimeInfo() {
		return comm.getLayoutRunTimeInfo();
	}

	public void setLayoutRunTimeInfo(LayoutRunTimeInfo info) {
		comm.setLayoutRunTimeInfo(info);
	}
}
