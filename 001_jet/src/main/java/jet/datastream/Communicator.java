/*
 * Declares what a report renderer pulls from its report source. This covers header info,
 * templates, database buffers, pages and data streams by offset, record and index blocks, blobs,
 * drill-down and linked-report pages, and search. It also covers chart datasets and summaries,
 * plus locale, encoding, time zone and stop or finish state. Because it extends
 * java.awt.print.Pageable, every implementation must also supply a page count, page formats and
 * Printable objects, so it can be passed to a PrinterJob.
 */
package jet.datastream;

import java.awt.print.Pageable;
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
import jet.rptengine.LayoutRunTimeInfo;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

public interface Communicator extends Pageable {

	/**
	 * Each constant's value equals the name of a method declared below; like all interface fields,
	 * these are implicitly public static final.
	 */
	String getHeaderInfo = "getHeaderInfo";
	String getTemplates = "getTemplates";
	String getDbBuffer = "getDbBuffer";
	String getDataStream = "getDataStream";
	String getPage = "getPage";
	String getRecordBlock = "getRecordBlock";
	String getIndexColumn = "getIndexColumn";
	String getIndexPages = "getIndexPages";
	String getPageNum = "getPageNum";
	String isEngineFinished = "isEngineFinished";
	String getSubIdx = "getSubIdx";
	/**
	 * Fixed at -1, a value outside the range of zero-based indexes.
	 */
	public static final int FIND_FROM_CURPAGE = -1;

	public ReportHeaderInfo getHeaderInfo(int host);

	public Hashtable getTemplates(int nHostCmd);

	public JDbBufferCursor getDbBuffer(int nHostCmd);
	
	/**
	 * Two overloads exist. This one loads by offset alone and may abort with
	 * JRStopEngineException; the other also takes an existing DSDataStreamable and declares no
	 * checked exception.
	 */
	public DSDataStreamable getDataStream(int offset) throws JRStopEngineException;

	public DSDataStreamable getDataStream(DSDataStreamable data,int offset);

	public DSPage getPage(int nHostCmd) throws JRStopEngineException;

	public InputStream getRecordBlock(int offset, int blockNum);

	/**
	 * Looks the column up by descriptor; the int overload below selects it by index number
	 * instead.
	 */
	public InputStream getIndexColumn(DbColDesc field);

	public InputStream getIndexColumn(int indexNo); //if this is a sub report ,use this;

	public InputStream getIndexPages(DbValue value);

	public int getPageNum();

	public boolean isEngineFinished();

	public int getSubIdx(DSTemplatible tpl);
	
	public DSLeafGroup getGroupBranch(int offset,int pageIndex);

	public DSLeafGroup[][] getAllGroupBranch(int pageIndex);

	public Vector getLeafGroupIndexes(int pageIndex);

	/**
	 * All four overloads take the offset, page, second offset, level and subreport index. The
	 * others add a JRObjectResult, a dynamic link index with a subreport file and parameter
	 * string, or both.
	 */
	public DSPage getDrillDownPage(int offset,int page,int offset2,short levelIdx,int subIdx) throws JRStopEngineException;
 
	public DSPage getDrillDownPage(int offset,int page,int offset2,short levelIdx,int subIdx,JRObjectResult jrsco) throws JRStopEngineException;

	public DSPage getDrillDownPage(int offset,int page,int offset2,short levelIdx,int subIdx,int dynaLinkIndex,String subReportFile,String paraString) throws JRStopEngineException;

	public DSPage getDrillDownPage(int offset,int page,int offset2,short levelIdx,int subIdx,int dynaLinkIndex,String subReportFile,String paraString,JRObjectResult jrsco) throws JRStopEngineException;
	
	public InputStream getBlob(int nHostCmd,int offset, long blobOffset);

	/**
	 * findPrev takes the same arguments but declares no JRStopEngineException, so its callers need
	 * not handle one.
	 */
	public FindResult findNext(String keywords, int cmd,boolean caseSensitive,boolean match) throws JRStopEngineException;

	public FindResult findPrev(String keywords, int cmd,boolean caseSensitive,boolean match) ;

	public void clearMem();

	public RandomInputable getContent();

	public void setResolution(int res);

	public int getResolution();

	/**
	 * Declares IOException, so callers must handle a failure while loading fonts.
	 */
	public void initFonts() throws IOException;

	public void makeChartDataset(int subIdx, DSChartDataset dataset);

	public int sizeOfRecord(int subIdx);

	public Communicator getLinkedComm(int reportIdx);

	public int getLinkedPage(int toPage) throws JRStopEngineException;
		
	public String getLinkedInfo(int reportIdx);
	
	public int getPhysicalTotalPageNum();

	public Locale getLocale();
	public String getEncoding();

	public TimeZone getTimeZone();

	/**
	 * Used to indicate whether there are pre-calculated col width/ row height or not.
	 */
	public boolean isPreDefinedCol();

	/**	 
	 * Used to set whether there are pre-calculated col width/ row height or not.
	 */
	public void setPreDefinedCol(boolean preDefined);

	public boolean isFastPass();

	public DSPage getFastPassPage(int i) throws JRStopEngineException;

	public Vector getLinkComms();

	public boolean isMain(int subIdx);

	public DSTOC getDSTOC();
	
	public Hashtable getParameterBuffer();

	/**
	 * Read and written through the setBeStopping pair below, which shares this flag with any
	 * caller holding the same instance.
	 */
	public boolean isBeStopping();

	public void setBeStopping(boolean b);

	public JFieldValueNLSManager getFieldNLSManager();

	/**
	 * Read with this getter and replaced with the setter below.
	 */
	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager();

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager dirtyFieldManager);
	
	public boolean isHighPrecision();
	
	public int getFromEncoding();
	
	public int getToEncoding();

	public int getTotalRecordsOfQuery(int dbIndex,boolean isForGroup);//we must always use this method to get the totalFetchRecord

	public boolean totalRecordsNull();

	public int getTotalPageNumber(int subindex);
	
	public Hashtable getparamsSting();

	public boolean isFinish();

	public Hashtable getFldSummaryInfo(int communicateIndex, int objIndex);

	public Hashtable getChartSummaryInfo(int communicateIndex, int objIndex);
	
	public boolean chartInDirtyPages(int startPageIndex);

	public void waitFinished();

	public void makeChartStringValue(DSChartDataset dsChartDataset);

	public PageACL getPageACL();
	
	public List getListRunTimeInfo(int ridx,String objectId);
	public JDbBufferData getFieldControlValueList(DSTemplatible fieldTemplate, String fieldName); 
	
	/**
	 * Read with this getter and replaced with the setter below.
	 */
	public LayoutRunTimeInfo getLayoutRunTimeInfo();
	
	public void setLayoutRunTimeInfo(LayoutRunTimeInfo info);
}
