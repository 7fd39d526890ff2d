package jet.rptengine;

import java.io.IOException;
import java.util.Hashtable;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * The page buffer of a communicator's main report: the laid out pages by their number (from 1),
 * and apart from them the pages of the fast pass. Pages are kept in memory; bufferSize is the
 * number of pages the report asks to keep (iNResultBufferSize).
 */
public class JDataStream extends DataStream {

	protected Hashtable pages = new Hashtable();
	protected Hashtable fastPassPages = new Hashtable();
	protected int bufferSize;
	protected boolean cacheZip;
	protected int id;
	protected boolean finished;

	/**
	 * The stream takes its paper and printable areas, and the evaluation mark, from the header info
	 * of the communicator's main report when there is one.
	 */
	public JDataStream(Communicator comm, int id, int bufferSize) {
		super(comm, 0, 0);
		this.id = id;
		this.bufferSize = bufferSize;
		jet.datastream.ReportHeaderInfo info = null;
		try {
			info = comm == null ? null : comm.getHeaderInfo(0);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		if (info != null) {
			if (info.getPaperArea() != null)
				setPageArea(info.getPaperArea());
			if (info.getPrintableArea() != null)
				setPrintableArea(info.getPrintableArea());
			setIe(info.ie());
		}
	}

	public void setCacheZip(boolean b) {
		cacheZip = b;
	}

	public void setID(int id) {
		this.id = id;
	}

	public synchronized void addPage(DSPage page) {
		page.setDataStream(this);
		pages.put(Integer.valueOf(page.getPageNum()), page);
	}

	public synchronized void addFastPassPage(DSPage page) {
		page.setDataStream(this);
		fastPassPages.put(Integer.valueOf(page.getPageNum()), page);
	}

	/** The page with that number, or null when no such page was added. */
	public synchronized DSPage getPage(int pageNum) throws IOException {
		if (pages == null)
			throw new IOException("the page buffer was cleared");
		return (DSPage) pages.get(Integer.valueOf(pageNum));
	}

	public synchronized DSPage getFastPassPage(int pageNum) {
		return fastPassPages == null ? null : (DSPage) fastPassPages.get(Integer.valueOf(pageNum));
	}

	public synchronized boolean isInMemory(int pageNum) {
		return pages != null && pages.containsKey(Integer.valueOf(pageNum));
	}

	/** Replaces the stored page of the same number by the given one. */
	public synchronized void update(DSPage page) throws IOException {
		if (pages == null)
			throw new IOException("the page buffer was cleared");
		addPage(page);
	}

	public synchronized void finish() {
		finished = true;
	}

	public synchronized void clearMem() {
		pages = null;
		fastPassPages = null;
	}
}
