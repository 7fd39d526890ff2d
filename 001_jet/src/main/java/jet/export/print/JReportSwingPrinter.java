/*
 * Sends a report print request to one of three print viewers, chosen by a JDK style constant, and
 * maps paper names to paper objects. The boolean overload either prints through the PrintJob
 * viewer or tries the int overload with JDK12. If that attempt throws any exception, it prints
 * again directly through the PrinterJob viewer. The int overload turns runtime exceptions into
 * NoSuchPrintAttributeException, and its JDK14 branch reaches printJDK14 only when the running
 * Java version compares at or above "1.4.0". The DEFAULT table backs both getPaperList and
 * getCustomMediaPaper.
 */
package jet.export.print;

import com.mirevo.util.JRLog;

import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.datastream.Communicator;

/**
 * JReportSwingPrinter을 이용한 출력을 지원하는 class
 * 
 */
public class JReportSwingPrinter {

  /**
   * These are the selector values for the int jdkVersion parameter; a value outside these three
   * matches no case, so nothing prints and no exception is raised.
   */
  public static final int JDK11 = 0;
  public static final int JDK12 = 1;
  public static final int JDK14 = 2;

  /**
   * When noEx is true, pj must be a PrintJob; otherwise it must be a PrinterJob with pd a
   * PageFormat, and the casts throw ClassCastException on a mismatch. listener is not used on the
   * noEx path.
   */
  public static void printInSameProcess(
      JFrame parent, Communicator c, Object pj, boolean bFirst,
      Object pd, boolean printAll, JReportPrintListener listener, boolean noEx
      , boolean minimumCheck, boolean fitToPage, String documentName, String pName) throws JRStopEngineException {
    if (noEx) {
      JReportSwingPrintViewer_JDK11.print(
          parent, c, (PrintJob) pj, printAll, bFirst, minimumCheck, fitToPage
          , documentName, pName);
      return;
    } else {
      // Any Exception from the JDK12 attempt, including a wrapped NoSuchPrintAttributeException,
      // lands in the catch, which calls the same JDK12 viewer again with the same job, format and
      // flags.
      try {
        // This attempt passes the caller's documentName, a null printer name and an empty group
        // list.
        printInSameProcess(
            parent, c, pj, bFirst, pd, printAll, listener, JDK12, minimumCheck
            , fitToPage, documentName, new Vector(), null);
      } catch (Exception e) {
        // JDK12 방식으로 다시 출력한다.
        JReportSwingPrintViewer_JDK12.print(
            parent, c, (PrinterJob) pj, bFirst, (PageFormat) pd, printAll
            , listener, minimumCheck, fitToPage, documentName);
        // The first attempt's failure is logged at trace level 5 only after the retry returns; if
        // the retry itself throws, the earlier exception is not logged.
        if (JRLog.isTrace(5)) {
          JRLog.trace(5, e);
        }
      }
    }
  }
  /**
   * 인쇄를 실행한다.
   * 
   * @param parentUI 부모 UI
   * @param c Communicator
   * @param pj PrintJob(JDK11), PrinterJob(JDK12)
   * @param bFirst print viewer로 전달되는 flag
   * @param pd PageFormat(JDK12)
   * @param printAll 전체 출력인지의 여부
   * @param listener JReportPrintListener(JDK12, JDK14)
   * @param jdkVersion JDK의 버전(JDK11, JDK12, JDK14)
   * @param minimumCheck print viewer로 전달되는 flag
   * @param fitToPage 출력 맞춤인지 여부
   * @param documentName doc name
   * @param groupLists object의 List(JDK14)
   * @param pName printer name(JDK11, JDK14)
   */
  public static void printInSameProcess(
      JFrame parentUI, Communicator c, Object pj, boolean bFirst,
      Object pd, boolean printAll, JReportPrintListener listener
      , int jdkVersion, boolean minimumCheck, boolean fitToPage
      , String documentName, Vector groupLists, String pName) throws NoSuchPrintAttributeException
          , JRStopEngineException {
    // Any RuntimeException thrown by a viewer below is rethrown wrapped in
    // NoSuchPrintAttributeException, so callers see one checked type.
    try {
      switch (jdkVersion) {
        case JDK11:
          JReportSwingPrintViewer_JDK11.print(
              parentUI, c, (PrintJob) pj, printAll, bFirst, minimumCheck, fitToPage
              , documentName, pName);
          break;
        case JDK12:
          JReportSwingPrintViewer_JDK12.print(
              parentUI, c, (PrinterJob) pj, bFirst, (PageFormat) pd, printAll
              , listener, minimumCheck, fitToPage, documentName);
          break;
        case JDK14:
          // The version is checked at run time, so a JDK14 request on an older runtime drops to
          // the JDK12 call below; pj and pd are not used when this branch is taken.
          if (isJDK14OrLater()) {
            Vector printAttrs = new Vector();
            // Pagination goes to the JDK14 viewer through a static setter rather than an argument,
            // so it has to be set before printJDK14 is called.
            JReportSwingPrintViewer_JDK14.setPagination(fitToPage);
            // Each JDK14 print starts from a fresh attribute list holding a single margin
            // attribute with these fixed values.
            printAttrs.add(new CustomMediaMargin(
                7f, 7f, 7f, 7f, 1000));
            printJDK14(
                parentUI, c, bFirst, printAll, listener
                , minimumCheck, documentName, printAttrs, groupLists, pName);
            break;
          }
          // Fallback for JDK14 requests when the runtime version compares below "1.4.0".
          JReportSwingPrintViewer_JDK12.print(
              parentUI, c, (PrinterJob) pj, bFirst, (PageFormat) pd, printAll
              , listener, minimumCheck, fitToPage, documentName);
          break;
      }
    } catch (RuntimeException e) {
      throw new NoSuchPrintAttributeException(e);
    }
  }
  
  /**
   * hasPrintOption receives minimumCheck from the overload above. The closing trace is written
   * only when the viewer returns normally; a runtime exception is wrapped and skips it.
   */
  public static void printJDK14(
      JFrame parentUI, Communicator c, boolean bFirst, boolean printAll
      , JReportPrintListener listener, boolean hasPrintOption, String documentName
      , Vector printAttrs, Vector groupLists, String printerName) throws NoSuchPrintAttributeException {
    JRLog.trace(4, "print_JDK14 begin");
    try {
      JReportSwingPrintViewer_JDK14.print_JDK14(
        parentUI, c, bFirst, printAll, listener, hasPrintOption, documentName
        , printAttrs, groupLists, printerName);
    } catch (RuntimeException e) {
      throw new NoSuchPrintAttributeException(e);
    }
    JRLog.trace(4, "print_JDK14 return");
  }

  /**
   * JDK의 버전이 1.4.x이상인지의 여부를 반환한다.
   * 
   * @return 1.4.x이상인지의 여부
   */
  static boolean isJDK14OrLater() {
    String jdkVersion = System.getProperty("java.version");
    // If the value contains "version", the comparison starts from that word rather than from the
    // beginning of the string.
    int index = jdkVersion.indexOf("version");
    if (index != -1) {
      jdkVersion = jdkVersion.substring(index);
    }
    // The comparison is by character, not by number: for "1.3.1" the third character '3' is below
    // '4', giving false. For "11.0.2" the second character '1' is above '.', giving true.
    return !(jdkVersion.compareTo("1.4.0") < 0);
  }

  /**
   * JDK의 버전이 1.3.x인지의 여부를 반환한다.
   * 
   * @return 1.3.x이면 true, 아니면 false
   */
  static boolean isJDK13() {
    String jdkVersion = System.getProperty("java.version");
    // This is true whenever "1.3" occurs anywhere in the version string, for example "1.3.1", not
    // only at its start.
    boolean isJDK13 = jdkVersion.indexOf("1.3") != -1;
    return isJDK13;
  }

  /**
   * JDK의 버전이 1.2.x인지의 여부를 반환한다.
   * 
   * @return 1.2.x이면 true, 아니면 false
   */
  static boolean isJDK12() {
    String jdkVersion = System.getProperty("java.version");
    return jdkVersion.indexOf("1.2") != -1;
  }

    /**
     * Each row is {display name, paper object}; row order is the order getPaperList returns, with
     * "default" first.
     */
    private static final Object[][] DEFAULT = {
      {
          "default", CustomMediaPaper.DEFAULT
      }
      , {
          "Letter", CustomMediaPaper.NA_LETTER}
      , {
          "Legal", CustomMediaPaper.NA_LEGAL}
      , {
          "Executive", CustomMediaPaper.EXECUTIVE}
      , {
          "Ledger", CustomMediaPaper.LEDGER}

      , {
          "ISO-A4", CustomMediaPaper.ISO_A4}
      , {
          "ISO-A3", CustomMediaPaper.ISO_A3}
      , {
          "ISO-A2", CustomMediaPaper.ISO_A2}
      , {
          "ISO-A5", CustomMediaPaper.ISO_A5}
      , {
          "ISO-A6", CustomMediaPaper.ISO_A6}
      , {
          "ISO-A7", CustomMediaPaper.ISO_A7}
      , {
          "ISO-A8", CustomMediaPaper.ISO_A8}
      , {
          "ISO-A9", CustomMediaPaper.ISO_A9}
      , {
          "ISO-A10", CustomMediaPaper.ISO_A10}
      , {
          "ISO-A1", CustomMediaPaper.ISO_A1}
      , {
          "ISO-A0", CustomMediaPaper.ISO_A0}

      , {
          "B0(ISO/DIN)", CustomMediaPaper.ISO_B0}
      , {
          "B1(ISO/DIN)", CustomMediaPaper.ISO_B1}
      , {
          "B2(ISO/DIN)", CustomMediaPaper.ISO_B2}
      , {
          "B3(ISO/DIN)", CustomMediaPaper.ISO_B3}
      , {
          "B4(ISO/DIN)", CustomMediaPaper.ISO_B4}
      , {
          "B5(ISO/DIN)", CustomMediaPaper.ISO_B5}
      , {
          "B6(ISO/DIN)", CustomMediaPaper.ISO_B6}
      , {
          "B7(ISO/DIN)", CustomMediaPaper.ISO_B7}
      , {
          "B8(ISO/DIN)", CustomMediaPaper.ISO_B8}
      , {
          "B9(ISO/DIN)", CustomMediaPaper.ISO_B9}
      , {
          "B10(ISO/DIN)", CustomMediaPaper.ISO_B10}

      , {
          "C0(ISO/DIN)", CustomMediaPaper.ISO_C0}
      , {
          "C1(ISO/DIN)", CustomMediaPaper.ISO_C1}
      , {
          "C2(ISO/DIN)", CustomMediaPaper.ISO_C2}
      , {
          "C3(ISO/DIN)", CustomMediaPaper.ISO_C3}
      , {
          "C4(ISO/DIN)", CustomMediaPaper.ISO_C4}
      , {
          "C5(ISO/DIN)", CustomMediaPaper.ISO_C5}
      , {
          "C6(ISO/DIN)", CustomMediaPaper.ISO_C6}

      };

  /**
   * Builds a new array on each call, filled from column 0 of DEFAULT.
   */
  public static String[] getPaperList() {
    int length = DEFAULT.length;
    String[] s = new String[length];
    for (int i = 0; i < length; i++) {
      s[i] = (String) DEFAULT[i][0];
    }
    return s;
  }

  public static CustomMediaPaper getCustomMediaPaper(String s) {
    int index = -1;
    for (int i = 0; i < DEFAULT.length; i++) {
      // The match is exact and case sensitive; a null s never matches, because equals is called on
      // the table's name, not on s.
      if (DEFAULT[i][0].equals(s)) {
        index = i;
        break;
      }
    }
    if (index != -1) {
      return (CustomMediaPaper) DEFAULT[index][1];
    }
    // A name outside the table yields a new CustomerPaper carrying that name, so this method never
    // returns null.
    CustomerPaper customPaper = new CustomerPaper();
    customPaper.setPaperName(s);
    return customPaper;
  }
}
