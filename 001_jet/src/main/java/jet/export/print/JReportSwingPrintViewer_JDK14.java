/*
 * Builds a javax.print attribute set from the caller's print attributes, picks a print service (a
 * named or default printer, or a PostScript stream service writing a file), and hands the chosen
 * pages to the page printable shared with the JDK12 printer. The static pagination flag, set
 * beforehand through setPagination, decides for every later call whether pages are scaled to fit.
 * Attributes are read in two passes, so margins are measured against the final paper. The listener
 * hears printFinished only when print returns, not when the dialog is cancelled.
 */
package jet.export.print;

import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JFrame;

import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.datastream.Communicator;

/**
 * Prints a result through javax.print: on the print service named (or the default one), or, for
 * a name "file:PATH", on this machine's PostScript print-to-file service writing PATH. The print
 * attributes given (papers, margins or javax.print attributes) go with the job; with a print
 * option the print dialog is shown first where a screen exists.
 */
public class JReportSwingPrintViewer_JDK14 {

	public static final String FILE_PREFIX = "file:";

	/**
	 * Static, so one setting holds for every later print_JDK14 call in the JVM rather than for one
	 * job.
	 */
	private static boolean pagination;

	/** Whether pages are scaled to fit the printable area. */
	public static void setPagination(boolean fitToPage) {
		pagination = fitToPage;
	}

	public static void print_JDK14(JFrame parentUI, Communicator c, boolean bFirst, boolean printAll,
			JReportPrintListener listener, boolean hasPrintOption, String documentName, Vector printAttrs,
			Vector groupLists, String printerName) {
		c.waitFinished();
		PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
		if (documentName != null) {
			attrs.add(new JobName(documentName, null));
		}
		// Paper used when no attribute names one; the margin pass measures against this value.
		MediaSizeName paper = MediaSizeName.NA_LETTER;
		// First pass: each later CustomMediaPaper or MediaSizeName replaces paper, so the last one
		// listed wins; a CustomMediaPaper with no media size name falls through to the later
		// branches.
		for (int i = 0; printAttrs != null && i < printAttrs.size(); i++) {
			Object a = printAttrs.elementAt(i);
			if (a instanceof CustomMediaPaper && ((CustomMediaPaper) a).getMediaSizeName() != null) {
				paper = ((CustomMediaPaper) a).getMediaSizeName();
				attrs.add(paper);
			} else if (a instanceof Media) {
				attrs.add((Media) a);
				if (a instanceof MediaSizeName) {
					paper = (MediaSizeName) a;
				}
			} else if (a instanceof PrintRequestAttribute) {
				attrs.add((Attribute) a);
			}
		}
		// Second pass runs after paper is final, so a margin listed before its paper still uses
		// that paper's size, given in the margin's own units.
		for (int i = 0; printAttrs != null && i < printAttrs.size(); i++) {
			Object a = printAttrs.elementAt(i);
			if (a instanceof CustomMediaMargin) {
				CustomMediaMargin m = (CustomMediaMargin) a;
				MediaSize size = MediaSize.getMediaSizeForName(paper);
				attrs.add(m.toPrintableArea(size.getX(m.getUnits()), size.getY(m.getUnits())));
			}
		}

		// Declared outside the try so the finally closes the file however the print ends,
		// including a cancelled dialog.
		OutputStream fileOut = null;
		try {
			PrinterJob pj = PrinterJob.getPrinterJob();
			// With "file:out.ps" the text after the prefix, "out.ps", is the path written.
			if (printerName != null && printerName.startsWith(FILE_PREFIX)) {
				// Only the first factory returned is used.
				StreamPrintServiceFactory[] fs = PrinterJob.lookupStreamPrintServices("application/postscript");
				if (fs.length == 0) {
					throw new IllegalStateException("No print-to-file service for PostScript");
				}
				// FileOutputStream creates or truncates the file here, before any dialog is shown.
				fileOut = new FileOutputStream(printerName.substring(FILE_PREFIX.length()));
				StreamPrintService sps = fs[0].getPrintService(fileOut);
				pj.setPrintService(sps);
			} else {
				// A null or empty name gives the default service; an unknown name gives null.
				PrintService service = findService(printerName);
				if (service == null) {
					throw new IllegalStateException("No printer " + (printerName == null ? "" : printerName));
				}
				pj.setPrintService(service);
			}
			// Page numbers in groupLists, when any are valid, take the place of printAll's choice.
			int[] pages = JReportSwingPrintViewer_JDK12.pagesToPrint(c, printAll, groupLists);
			pj.setPrintable(new JReportSwingPrintViewer_JDK12.PagePrintable(c, pages, pagination, listener));
			// Without a screen the dialog is skipped and printing goes ahead; a cancelled dialog
			// returns without printing.
			if (hasPrintOption && !GraphicsEnvironment.isHeadless() && !pj.printDialog(attrs)) {
				return;
			}
			// The attribute set passed here includes any changes made in the dialog.
			pj.print(attrs);
			if (listener != null) {
				listener.printFinished();
			}
		} catch (PrinterException e) {
			// Checked printer and file errors leave as unchecked IllegalStateException carrying
			// the cause.
			throw new IllegalStateException(e.getMessage(), e);
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			if (fileOut != null) {
				try {
					// A failure to close is dropped so it cannot hide an exception thrown while
					// printing.
					fileOut.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The service of that name, or the default service when no name is given. */
	private static PrintService findService(String name) {
		// An empty name is treated like no name.
		if (name == null || name.length() == 0) {
			return PrintServiceLookup.lookupDefaultPrintService();
		}
		PrintService[] all = PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < all.length; i++) {
			// Exact, case-sensitive match on the service name; the first match found is returned.
			if (all[i].getName().equals(name)) {
				return all[i];
			}
		}
		return null;
	}
}
