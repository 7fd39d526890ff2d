package jet.export.print;

import java.awt.Graphics;
import java.awt.PrintJob;

import javax.swing.JFrame;

import jet.datastream.Communicator;
import jet.thinviewer.JReportViewer;

/**
 * Prints a result through an AWT PrintJob: each page is painted by the viewer on the graphics the
 * job gives for it; the job is ended afterwards.
 */
public class JReportSwingPrintViewer_JDK11 {

	public static void print(JFrame parent, Communicator c, PrintJob pj, boolean printAll, boolean bFirst,
			boolean minimumCheck, boolean fitToPage, String documentName, String pName) {
		c.waitFinished();
		int[] pages = JReportSwingPrintViewer_JDK12.pagesToPrint(c, printAll, null);
		JReportViewer viewer = new JReportViewer(c);
		try {
			for (int i = 0; i < pages.length; i++) {
				if (!viewer.gotoPage(pages[i], false)) {
					continue;
				}
				Graphics g = pj.getGraphics();
				try {
					viewer.paint(g);
				} finally {
					g.dispose();
				}
			}
		} finally {
			pj.end();
		}
	}
}
