/*
 * Renders every page of a report through a PostScript graphics object, writing either to a .ps
 * file or to a caller's stream. exportToFile and exportToStream first record the destination, then
 * publishBackground prepares the component and calls publish. publish sets the communicators to 72
 * and sizes the component from the largest page and printable area over all pages. For each page
 * it then loads the page into the viewer, paints it onto the printer, and either starts the next
 * page or ends the document. I/O failures become ExpException codes that depend on the destination
 * and the exception type.
 */
package jet.export.ps;

import com.mirevo.awt.ps.PSPrinter;
import com.mirevo.util.JRLog;

import guitools.toolkit.DoingObject;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileLockInterruptionException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.PSParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.ExpException;
import jet.export.Exporter;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportViewer;
import jet.util.EngineErrorListener;

/**
 * ps file로 export를 수행하는 클래스
 * 
 */
public class PSTransfer extends JReportViewer implements DoingObject, Exporter {

  public static final String EXP = ".ps";
  private String outputFile; // pathname of the final PostScript file
  /**
   * When true, the printable area is placed at the page origin, and the flag is also passed to the
   * PSPrinter constructor.
   */
  boolean noMargin;
  Rectangle pageSize;

  /**
   * Graphics for the page being painted; publish replaces it with a fresh object from the print
   * job after each page.
   */
  PSPrinter printer;
  private OutputStream outputStream;
  /**
   * True means publish writes to outputFile, false means it writes to outputStream; each setter
   * clears the other destination.
   */
  private boolean appendToFile;

  // Some constants used in scaling
  private int targetResolution = 72; // PostScript's default unit
  /**
   * Pixel sizes at targetResolution are divided by this value: a page 612 wide gives 612 / 72 =
   * 8.5 for setPageSize.
   */
  private double pointsPerUnit = 72; // in PostScript

  // for errors
  private EngineErrorListener[] listeners;

  public PSTransfer(Communicator c, PSParameter parameter) {
    super(c);
    this.noMargin = parameter.isNoMargin();
  }

  /**
   * The parent is resolved from the absolute path, so a bare file name uses the working directory,
   * and that parent must exist as a directory. Example: "out/report" becomes "out/report.ps",
   * while "out/report.ps" is kept as is.
   */
  private void setOutputFile(String path) throws ExpException {
    File f = new File(path);
    File parent = f.getAbsoluteFile().getParentFile();
    if (parent != null && parent.exists() && !parent.isFile()) {
      this.outputStream = null;
      appendToFile = true;
      if (!path.endsWith(EXP)) {
        path = path + EXP;
      }
      outputFile = path;
    } else {
      if (JRLog.isError(2)) {
        JRLog.error(2, 4406004, path);
      }
      throw new ExpException(406003);
    }
  }

  /**
   * Clearing outputFile makes publish return null for stream exports.
   */
  private void setOutputStream(OutputStream output) throws ExpException {
    if (output == null) {
      throw new ExpException(406004);
    }
    this.appendToFile = false;
    this.outputStream = output;
    this.outputFile = null;
  }

  @Override
  public Graphics getGraphics() {
    return super.getGraphics();
  }

  /**
   * Produce a postscript, main logic
   * 
   * @return the output file's path, or null when writing to a stream
   * @throws IOException
   */
  public String publish() throws IOException, JRStopEngineException {
    long start = System.currentTimeMillis();
    boolean isTraceInfo = JRLog.isTrace(4);
    if (isTraceInfo) {
      JRLog.indent("Export to ps");
      JRLog.trace(4, 4402801, new Timestamp(start));
    }
    setIsForPS(true);

    // The main communicator's resolution is saved here and restored after the document ends, so
    // every page is laid out at 72 in between.
    int oldResolution = mainComm.getResolution();
    mainComm.setResolution(targetResolution);
    res = targetResolution;

    mainComm.waitFinished();

    add(this.viewerClient);

    if (appendToFile) {
      printer = new PSPrinter(new File(outputFile), noMargin);
    } else {
      printer = new PSPrinter(this.outputStream, noMargin);
    }

    this.dataStream = (DataStream) mainComm.getDataStream(0);

    // The page size is the largest width and height over all pages and is set on the printer only
    // once, so smaller pages are drawn on a page of that larger size.
    Rectangle[] size = computePageAreas(mainComm);
    pageSize = size[0];
    pageSize.width = Unit.convertUnitToPixel(pageSize.width, targetResolution);
    pageSize.height = Unit.convertUnitToPixel(pageSize.height, targetResolution);
    setBounds(0, 0, pageSize.width, pageSize.height);

    int pageWidth = pageSize.width;
    int pageHeight = pageSize.height;
    printer.setPageSize(pageWidth / pointsPerUnit, pageHeight / pointsPerUnit);

    PrintJob pJob = printer.getPrintJob();
    printer.setClip(0, 0, pageSize.width, pageSize.height);

    Rectangle printableArea = size[1];

    // With noMargin the offsets become 0, while width and height are still taken from the
    // printable area.
    if (noMargin) {
      printableArea.x = Unit.convertUnitToPixel(0, targetResolution);
      printableArea.y = Unit.convertUnitToPixel(0, targetResolution);
    } else {
      printableArea.x = Unit.convertUnitToPixel(printableArea.x, targetResolution);
      printableArea.y = Unit.convertUnitToPixel(printableArea.y, targetResolution);
    }
    printableArea.width = Unit.convertUnitToPixel(printableArea.width, targetResolution);
    printableArea.height = Unit.convertUnitToPixel(printableArea.height, targetResolution);
    viewerClient.setBounds(printableArea);

    // Pages are numbered from 1; with zero pages nothing is painted, but the job is still ended
    // below.
    for (int i = 1; i <= getTotalPageNumber(); i++) {
      // Page changes made here are kept out of undo and redo; recording is turned back on right
      // after gotoPage.
      this.doSaveUndoRedoInfo = false;
      this.gotoPage(i, false);
      this.doSaveUndoRedoInfo = true;
      // The current page's communicator gets its own save and restore around painting, separate
      // from mainComm.
      int pageComRes = this.curComm.getResolution();
      curComm.setResolution(targetResolution);
      addChild();
      String toolkit = System.getProperty("awt.toolkit");

      // PJA toolkit: look for chart platforms among the view's children
      if (toolkit != null && "com.eteks.awt.PJAToolkit".equals(toolkit)) {
        Vector children = collectChildren(viewerClient);
        new JReportChartPlatform();
        for (int j = 0; j < children.size(); ++j) {
          Object o = children.elementAt(j);
          if (o instanceof JReportChartPlatform) {
            JReportChartPlatform assistant = (JReportChartPlatform) o;
          }
        }
      }

      // The finally closes the page even if paint throws: the last page with disposeEndPage, every
      // other page with dispose.
      try {
        paint(printer);
      } finally {

        if (i < this.getTotalPageNumber()) {
          printer.dispose(); // endPage()와 같이 새페이지
          // 만들기
        } else if (i == this.getTotalPageNumber()) {
          printer.disposeEndPage(); // 마지막 페이지
        }
      }

      // A new graphics object is taken from the job for the next page, because the one just
      // disposed is not reused.
      printer = (PSPrinter) pJob.getGraphics();

      curComm.setResolution(pageComRes);
      // Removing the viewer's children lets addChild for the next page start from an empty view.
      this.viewerClient.removeAll();
    }
    pJob.end();

    mainComm.setResolution(oldResolution);

    if (isTraceInfo) {
      long end = System.currentTimeMillis();
      JRLog.trace(4, 4402802, new Timestamp(end));
      JRLog.deIndent("Export to ps");
    }
    if (JRLog.isAd()) {
      JRLog.print("Successed produce postscript");
    }

    return this.outputFile;
  }

  @Override
  public Component getContent() {
    return this;
  }

  @Override
  public void doing() throws Exception {
    publishBackground();
  }

  @Override
  public void cancel() {

  }

  @Override
  public boolean isShowing() {
    // Always reports the component as showing, whatever container it is in.
    return true;
  }

  /**
   * Prepares the component and its font, then runs publish().
   */
  public String publishBackground() throws IOException, JRStopEngineException {
    // addNotify runs before painting so the component has its peer, and a 12-point plain font is
    // set on it.
    this.addNotify();
    this.setFont(new Font("Default", Font.PLAIN, 12));

    return publish();
  }

  /**
   * Flattens the container's descendants depth first, with each element listed before its own
   * children; a null child list yields an empty Vector.
   */
  private Vector collectChildren(TContainer container) {
    Vector list = new Vector();
    Vector children = container.getChildren();
    if (children == null) {
      return list;
    }
    for (int i = 0; i < children.size(); i++) {
      collectElements(list, children.elementAt(i));
    }
    return list;
  }

  private void collectElements(Vector list, Object o) {
    list.addElement(o);
    if (o instanceof TContainer) {
      TContainer c = (TContainer) o;
      Vector children = c.getChildren();
      if (children == null) {
        return;
      }
      for (int i = 0; i < children.size(); i++) {
        collectElements(list, children.elementAt(i));
      }
    }
  }

  /**
   * Export the Communicator to PS
   * 
   * @param filePath file's absolute path
   * @return list holding the output file's path
   */
  @Override
  public List exportToFile(String filePath) throws ExpException, JRStopEngineException {
    // The list holds one element, the path returned by publish, which already carries the .ps
    // suffix added by setOutputFile.
    ArrayList pages = new ArrayList(1);

    setOutputFile(filePath);
    try {
      pages.add(publishBackground());
    } catch (IOException e) {
      handleIOException(e, filePath, true);
    }

    return pages;
  }

  @Override
  public void exportToStream(OutputStream output) throws ExpException, JRStopEngineException {
    setOutputStream(output);
    try {
      publishBackground();
    } catch (IOException e) {
      handleIOException(e, null, false);
    }
  }

  /**
   * Compute the page width, height, and the printable width height
   * 
   * @param comm Communicator
   * @return [0] page size (rectangle) and [1] printable size (rectangle)
   */
  private Rectangle[] computePageAreas(Communicator comm) {
    // For both the page area and the printable area, width and height take the maximum over all
    // pages, while x and y take the minimum, each on its own. Pages 600x800 at (0,0) and 800x600
    // at (10,5) give (0,0,800,800). With no pages, x and y stay Integer.MAX_VALUE and the sizes
    // stay 0.
    Rectangle[] areas = new Rectangle[2];

    int pageWidth = 0;
    int printableAreaWidth = 0;

    int pageX = Integer.MAX_VALUE;
    int printableAreaX = Integer.MAX_VALUE;

    int pageY = Integer.MAX_VALUE;
    int printableAreaY = Integer.MAX_VALUE;

    int pageHeight = 0;
    int printableAreaHeight = 0;

    CommEnumeration ce = null;
    ce = new CommEnumeration(comm);
    while (ce.hasMoreElements()) {

      DSPage page = (DSPage) ce.nextElement();
      Rectangle areaRect = page.getPageArea();

      if (areaRect.width > pageWidth) {
        pageWidth = areaRect.width;
      }

      if (areaRect.height > pageHeight) {
        pageHeight = areaRect.height;
      }

      if (areaRect.x < pageX) {
        pageX = areaRect.x;
      }

      if (areaRect.y < pageY) {
        pageY = areaRect.y;
      }

      areaRect = page.getPrintableArea();

      if (areaRect.width > printableAreaWidth) {
        printableAreaWidth = areaRect.width;
      }

      if (areaRect.height > printableAreaHeight) {
        printableAreaHeight = areaRect.height;
      }

      if (areaRect.x < printableAreaX) {
        printableAreaX = areaRect.x;
      }

      if (areaRect.y < printableAreaY) {
        printableAreaY = areaRect.y;
      }
    }

    areas[0] = new Rectangle(pageX, pageY, pageWidth, pageHeight);
    areas[1] = new Rectangle(printableAreaX, printableAreaY, printableAreaWidth, printableAreaHeight);

    return areas;
  }

  /**
   * IOException의 처리를 수행한다.
   * 
   * @param e IOExeption
   * @param path file path
   * @param toFile file로 export하는 중이었는지 여부
   * @throws ExpException
   */
  private void handleIOException(IOException e, String path, boolean toFile) throws ExpException {
    // Every stream failure maps to one code; for files the code depends on the exception type, and
    // the not-found and lock-interruption codes carry the path as an argument.
    if (!toFile) {
      throw new ExpException(406009, e);
    } else if (e instanceof FileNotFoundException) {
      throw new ExpException(406005, new Object[] { path }, e);
    } else if (e instanceof FileLockInterruptionException) {
      throw new ExpException(406006, new Object[] { path }, e);
    } else if (e instanceof InterruptedIOException) {
      throw new ExpException(406007, e);
    } else {
      throw new ExpException(406008, e);
    }
  }

  @Override
  public void setListeners(EngineErrorListener[] listeners) {
    // The array is stored as given, replacing any earlier listeners.
    this.listeners = listeners;
  }
 
}
