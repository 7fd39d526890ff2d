package jet.rptengine;

import java.util.Vector;

import jet.controls.JetProperty;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;

/**
 * The result of a sub report (or a section object run as one) while the engine lays it out: it is
 * laid out page by page, each page a part (a DSSubReport) made by nextPage; it also keeps the page
 * the sub report starts on, the blocks its group is split into, and the key of the engine that runs
 * it.
 */
public class JDSSubReport extends DSSubReport {

	private JReportEngine mainEngine;
	private JetRptDataContainer dataContainer;
	/** The parts made so far, one a page. */
	private final Vector pages = new Vector();
	private DSSubReport curPage;
	private int startPage;
	private int totalBlockNum = -1;
	private String blockedInstName;
	private String engineKeyWord;

	public JDSSubReport() {
	}

	/** The engine of the report the sub report is in, and the container it lays out. */
	public void setDataContainer(JReportEngine mainEngine, JetRptDataContainer container) {
		this.mainEngine = mainEngine;
		this.dataContainer = container;
	}

	/**
	 * Starts the next page's part: a sub report result of the same template, place and width, with
	 * the page number after the last, holding the results laid out since the last part (as high as
	 * they reach); it becomes the current page.
	 */
	public DSSubReport nextPage() {
		DSSubReport part = new DSSubReport();
		Vector laidOut = getChildren() == null ? new Vector() : new Vector(getChildren());
		int bottom = 0;
		for (int i = 0; i < laidOut.size(); i++) {
			jet.datastream.JRObjectResult r = (jet.datastream.JRObjectResult) laidOut.elementAt(i);
			part.add(r);
			if (r instanceof jet.datastream.JRVisiableResult)
				bottom = Math.max(bottom, ((jet.datastream.JRVisiableResult) r).getY() + ((jet.datastream.JRVisiableResult) r).getHeight());
		}
		removeAll();
		part.setHeight(bottom);
		part.setTemplate(getTemplate());
		part.setTemplateIndex(getTemplateIndex());
		part.setSubIdx(getSubIdx());
		part.setParameterKey(getParameterKey());
		part.setX(getX());
		part.setWidth(getWidth());
		part.setGRootIdx(getGRootIdx());
		part.setBegRecord(getBegRecord());
		part.setFirstPart(pages.isEmpty());
		pages.addElement(part);
		part.setPageNumber(pages.size());
		curPage = part;
		setPageNumber(pages.size());
		return part;
	}

	/** The part of the current page; the sub report itself before the first nextPage. */
	public DSSubReport getCurPage() {
		return curPage == null ? this : curPage;
	}

	/** A copy of the sub report (children included) to keep in the cache of laid out sub reports. */
	public DSSubReport getCacheDSSubReport() {
		DSSubReport copy = new DSSubReport();
		dup(copy);
		copy.setSubIdx(getSubIdx());
		copy.setParameterKey(getParameterKey());
		copy.setBounds(getX(), getY(), getWidth(), getHeight());
		copy.setPageNumber(getPageNum());
		copy.setTotalPageNumber(getTotalPageNum());
		copy.setGRootIdx(getGRootIdx());
		copy.setBegRecord(getBegRecord());
		return copy;
	}

	public void setStartPage(int page) {
		startPage = page;
	}

	/** The number of blocks the sub report's group is laid out in; -1 until it is known. */
	public int getTotalBlockNum() {
		return totalBlockNum;
	}

	public void setTotalBlockNum(int n) {
		totalBlockNum = n;
	}

	public void setBlockedInstName(String name) {
		blockedInstName = name;
	}

	public void setEngineKeyWord(String key) {
		engineKeyWord = key;
	}

	/** A property of the sub report's template; the record is the one formula properties read. */
	public JetProperty getPropertyByName(String name, JRecord record) {
		Object t = getTemplate();
		return t instanceof JRObjectTemplate ? ((JRObjectTemplate) t).getProperty(name) : getPropertyByName(name);
	}
}
