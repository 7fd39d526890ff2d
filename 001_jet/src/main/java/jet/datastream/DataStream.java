package jet.datastream;

/**
 * The laid out result of one report (or sub report) of a communicator: its index among the
 * communicator's streams and whether it was made by an evaluation copy (ie() is 1 then).
 */
public class DataStream implements DSDataStreamable, DSSubStream {

	protected int subIndex;
	protected int ie;
	/** The size of the stream's pages and the printed part of them, in units. */
	protected java.awt.Rectangle pageArea = new java.awt.Rectangle();
	protected java.awt.Rectangle printableArea = new java.awt.Rectangle();
	protected transient Communicator communicator;
	/** When the stream was made: the print date and time of its pages. */
	protected java.util.Date printDate = new java.util.Date();

	public DataStream() {
	}

	public DataStream(Communicator comm, int subIndex, int ie) {
		this.communicator = comm;
		this.subIndex = subIndex;
		this.ie = ie;
	}

	public int getSubIndex() {
		return subIndex;
	}

	public void setSubIndex(int i) {
		subIndex = i;
	}

	/** 1 when the stream was made by an evaluation copy (its exports carry the notice), else 0. */
	public int ie() {
		return ie;
	}

	public void setIe(int ie) {
		this.ie = ie;
	}

	public java.awt.Rectangle getPageArea() {
		return pageArea;
	}

	public void setPageArea(java.awt.Rectangle r) {
		pageArea = r;
	}

	public java.awt.Rectangle getPrintableArea() {
		return printableArea;
	}

	public void setPrintableArea(java.awt.Rectangle r) {
		printableArea = r;
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	public java.util.Date getPrintDate() {
		return printDate;
	}

	public void setPrintDate(java.util.Date d) {
		printDate = d;
	}
}
