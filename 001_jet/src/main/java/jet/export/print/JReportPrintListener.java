package jet.export.print;

/**
 * Told of a print's progress: each page sent to the printer, and the end of the print.
 */
public interface JReportPrintListener {

	public void pagePrinted(int pageNum);

	public void printFinished();
}
