package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JRObjectTemplate;
import jet.report.JReportNLSSupport;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextObject;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.FormCreator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.util.ReportTools;
import jet.security.PageACL;
import jet.util.Containable;
import jet.util.DbValueComparer;
import jet.util.ExportEngineInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.RandomInputable;
import jet.util.RuntimeInfo;
import jet.util.TreeIterater;

import timer.Clocker;

public class JCommunicator
  implements Communicator
{
  /**
   * Starts at 1 and grows by one in each breakPage, so pageCount - 1 is the number of completed
   * pages and page n can be read once pageCount > n; for example, after two breaks pageCount is 3
   * and pages 1 and 2 are readable.
   */
  private int pageCount = 1;
  /**
   * Set by finish and fault; isCurEngineFinished reports it and uses it to freeze the page
   * counters.
   */
  private boolean allDataAdded;
  private boolean elementAdded;
  /**
   * Set by lastPage; isLastPage accepts either this or engineFinished as the end-of-report signal.
   */
  private boolean lastPageReached;
  /**
   * The main stream, created on the first setDbBuffer or initDataStream call, or replaced by a
   * JNullStream in fault; it is created under clearLock, and page readers wait on that lock while
   * it is null.
   */
  JDataStream dataStream;
  /**
   * The page being filled by append; breakPage passes it to the stream and replaces it with a new
   * page numbered from nextPageNum, while removeBlankPage and finish set it to null.
   */
  private DSPage currentPage;
  /**
   * The object-to-template-index map of the most recently registered report, assigned whenever the
   * main stream is created and again in fault.
   */
  private Hashtable subRootTable;
  private Hashtable objectCreators = new Hashtable(3);
  /**
   * Maps a chart key to the IntVector of pages it was marked dirty on; pageDirtyKeys is the
   * inverse index (page to keys), and addDirtyInfo and removeDirtyInfo keep both in step.
   */
  private Hashtable dirtyKeyPages = new Hashtable(3);
  private Hashtable recordMap = new Hashtable(3);
  private Vector groupTrees = new Vector();
  private IntKeyHashtable pageDirtyKeys = new IntKeyHashtable();
  /**
   * Numbers of dirty pages that were completed while notifyListeners was on; isDirtyPage consults
   * it, and finish sends refresh events for these pages.
   */
  private IntVector newTreePages = new IntVector();
  private TreeIterater treeIterator = new TreeIterater();
  /**
   * Communicators that findSameComm searches; addReportEngine appends this one on each call, and
   * getLinkedReport appends linked communicators whose first page has a body section. clearLink
   * removes this one and any null entries again.
   */
  Vector allocatedComms = null;
  Locale locale;
  String encoding;
  TimeZone timeZone;
  boolean singleThread;
  public Vector listeners;
  Vector finishedListeners;
  Vector refreshListeners;
  Vector dbBufferDatas = new Vector();

  boolean notifyListeners;
  boolean engineFinished;
  boolean adHoc;
  private StreamEngine streamEngine;
  /**
   * Volatile because waiting threads only re-read it after each 300 ms timed wait; once it is set,
   * those loops throw JRStopEngineException instead of continuing to wait.
   */
  private volatile boolean beStopping = false;

  private Hashtable totalRecords = null;
  private Vector picNames = null;
  public Hashtable dataSourceListeners = new Hashtable(3);
  int streamId;
  long startTime;
  DSTOC toc;
  boolean fastPass = false;
  boolean preDefinedCol = false;
  /**
   * Monitor that guards creation of dataStream; getPage, getFastPassPage and getOnDemandPage wait
   * on it until the stream exists, and setDbBuffer and initDataStream notify it after creating the
   * stream.
   */
  private final Object clearLock = new Object();
  Hashtable subReports;
  private int parallelCount = 0;
  /**
   * For each parallel buffer group (parallelCount of them), the number of cursors it added;
   * parallelPos holds the position in cursors of that group's first cursor, and -1 marks an unused
   * slot. isMain reads slot 0 of both arrays.
   */
  int[] parallelLength = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
  int[] parallelPos = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
  /**
   * Holds subreports recorded as failed; setErrSubReport replaces the vector and clearForReusing
   * empties it.
   */
  private Vector errSubReports = new Vector();

  private FormCreator formCreator = null;
  private LayoutRunTimeInfo layoutInfo = new LayoutRunTimeInfo();

  /**
   * Returns null until the first addPicName call, and again after clear, clearMem or
   * clearForReusing.
   */
  public Vector getListOfPicName()
  {
    return this.picNames;
  }

  public void addPicName(String name)
  {
    if (this.picNames == null)
      this.picNames = new Vector();
    this.picNames.addElement(name);
  }

  private long subIOTime = 0L;
  private boolean cacheZip = false;
  private int parameterKeyCounter = -1;
  private Hashtable parameterGroups = null;

  /**
   * With needKey true, each call hands out the next counter value, starting at 0; with false it
   * returns -1, which getParameterInfoProperties treats as no parameter group.
   */
  public int getParameterKey(boolean needKey)
  {
    if (needKey) {
      this.parameterKeyCounter += 1; return this.parameterKeyCounter;
    }
    return -1;
  }

  public void addParameterGroup(int key, Properties super_prop)
  {
    if (this.parameterGroups == null) {
      this.parameterGroups = new Hashtable();
    }
    this.parameterGroups.put(new Integer(key), super_prop);
  }

  /**
   * Walks up from comp's parent to the nearest container of object type 16385 (read as a
   * DSTableObject) or 33 (read as a DSSubReport) and returns the Properties stored under that
   * container's parameter key. A key of -1 or reaching the root yields null, and any exception on
   * the way, such as parameterGroups still being null, also yields null.
   */
  public Properties getParameterInfoProperties(JRObjectResult comp)
  {
    Properties result = null;
    try {
      DSContainer parent = (DSContainer)comp.getParent();
      int index = -1;
      while (parent != null) {
        if (parent.getObjectType() == 16385) {
          int key = ((DSTableObject)parent).getParameterKey();
          return -1 == key ? null : (Properties)this.parameterGroups.get(new Integer(key));
        }if (parent.getObjectType() == 33) {
          int key = ((DSSubReport)parent).getParameterKey();
          return -1 == key ? null : (Properties)this.parameterGroups.get(new Integer(key));
        }

        parent = (DSContainer)parent.getParent();
      }
    }
    catch (Exception e) {
      return null;
    }
    return result;
  }

  public void addSubIOTime(long time) {
    this.subIOTime += time;
  }

  public void retSubIOTime() {
    this.subIOTime = 0L;
  }

  /**
   * Reads and zeroes the accumulated time in one step, so each caller sees only the time added
   * since the previous read or reset.
   */
  public long getSubIOTimeReset() {
    long time = this.subIOTime;
    this.subIOTime = 0L;
    return time;
  }

  public boolean isFastPass() {
    return this.fastPass;
  }

  public void setFastPass(boolean fastPass) {
    this.fastPass = fastPass;
  }

  public boolean isPreDefinedCol() {
    return this.preDefinedCol;
  }

  public void setPreDefinedCol(boolean defCol) {
    this.preDefinedCol = defCol;
  }

  /**
   * Each call appends this communicator to allocatedComms again, appends the engine, and counts
   * one more sub index. singleThread follows the engine added last, and it decides whether stream
   * creation notifies waiters on this object.
   */
  public void addReportEngine(JReportEngine reportEngine) {
    if (this.allocatedComms == null) {
      this.allocatedComms = new Vector();
    }
    this.allocatedComms.addElement(this);
    this.engines.addElement(reportEngine);
    this.subCount += 1;
    this.singleThread = reportEngine.singleThread;
  }

  /**
   * Scans from the end down to index 1 and compares hash codes, so index 0 serves both the main
   * engine and any engine that is not found.
   */
  public int getEngineIndex(JReportEngine engine) {
    for (int i = this.engines.size() - 1; i > 0; i--) {
      if (engine.hashCode() == this.engines.elementAt(i).hashCode()) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Maps a sub index to the sub index whose templates it shares; entries are added for the extra
   * cursors of a parallel buffer group and for section-object engines, and getTplIndex returns -1
   * when there is none.
   */
  Hashtable linkedReportIndex = new Hashtable();

  public int getTplIndex(int idx) {
    Integer tplidx = (Integer)this.linkedReportIndex.get(new Integer(idx));
    if (tplidx != null) {
      return tplidx.intValue();
    }
    return -1;
  }

  public JetRptReport getReportPanel(int index) {
    return ((JReportEngine)this.engines.elementAt(index)).getReport();
  }

  public JReportEngine getReportEngine(int index) {
    return (JReportEngine)this.engines.elementAt(index);
  }

  /**
   * Maps the record model of a copied write cursor to the model of the cursor it was built from;
   * when a parallel buffer is refreshed, the existing model is mapped to the incoming one.
   */
  private Hashtable recordModelOrigins = new Hashtable();

  public JRecordModel getOriginalRM(JRecordModel key) {
    return (JRecordModel)this.recordModelOrigins.get(key);
  }

  /**
   * Always keeps column 0, then keeps only columns whose name is non-null and non-empty,
   * renumbering them from 1 without gaps. For example, names {x, A, null, B} give copies of x, A
   * at index 1 and B at index 2. The input must hold at least one descriptor.
   */
  private Vector createColDescVector(DbColDesc[] oldColDesc) {
    Vector results = new Vector();
    results.addElement(new DbColDesc(oldColDesc[0]));

    int index = 1;
    for (int i = 1; i < oldColDesc.length; ++i) {
      String colName = oldColDesc[i].getColName();
      if (colName != null) {
        String str = colName;
        if (str.length() > 0) {
          DbColDesc desc = new DbColDesc(oldColDesc[i]);
          desc.setColIndex(index++); results.addElement(desc);
        }
      }
    }
    return results;
  }

  /**
   * Copies every descriptor through the DbColDesc copy constructor, keeping positions and column
   * indexes as they are.
   */
  private DbColDesc[] copyColDescs(DbColDesc[] oldDescs) {
    DbColDesc[] descs = new DbColDesc[oldDescs.length];
    for (int i = 0; i < oldDescs.length; ++i) {
      descs[i] = new DbColDesc(oldDescs[i]);
    }
    return descs;
  }

  /**
   * Decides the column layout of a writable copy of the cursor, or returns null to keep the
   * original cursor. A sub engine that is not a computing engine returns null at once. When its
   * formula queue holds section or container formulas, the base columns are followed by one column
   * for each distinct formula name. Otherwise, unless fast pass with noTempFile is on, the base
   * columns alone are used, except for linked body containers of a main-level engine and the
   * linked case with no cursors yet, which return null.
   */
  private RecordModelInfo createRecordModelInfo(JReportEngine engine, JetRptReport report, JetRptDataContainer target, JRecordModel recordModel, boolean linkedRpt, int linkIdx)
  {
    Hashtable sectionQueue = null;
    FormulaQueue queue = null;
    JSubReportEngine subEngine = null;
    if (engine instanceof JSubReportEngine) {
      subEngine = (JSubReportEngine)engine;
      if (!(subEngine.isCompEngine())) return null;
      queue = subEngine.getFormulaQueue();
    }

    Vector containerQueue = null;
    if (queue != null) {
      sectionQueue = queue.getSectionQueue();
      containerQueue = queue.getContainerQueue();
    }
    Hashtable dbcols = new Hashtable();
    RecordModelInfo result;
    if (((sectionQueue != null) && (sectionQueue.size() > 0)) || ((containerQueue != null) && (containerQueue.size() > 0)))
    {
      if (sectionQueue != null) {
        Enumeration en = sectionQueue.keys();
        while (en.hasMoreElements()) {
          Vector v = (Vector)sectionQueue.get(en.nextElement());
          if (v == null) {
            continue;
          }
          for (int j = 0; j < v.size(); ++j) {
            JetRptFormula f = (JetRptFormula)v.elementAt(j);
            String colName = f.getName();
            // Only the first formula for each name is kept; its column descriptor gets the formula
            // name as its column name.
            if (((DbColDesc)dbcols.get(colName)) == null)
            {
              DbColDesc desc = f.getColDesc();
              desc.setColName(colName);
              dbcols.put(colName, desc);
            }
          }
        }
      }
      if (containerQueue != null) {
        for (int j = 0; j < containerQueue.size(); ++j) {
          JetRptFormula f = (JetRptFormula)containerQueue.elementAt(j);

          String colName = f.getName();
          if (((DbColDesc)dbcols.get(colName)) == null)
          {
            DbColDesc desc = f.getColDesc();
            desc.setColName(colName);
            dbcols.put(colName, desc);
          }
        }
      }
      Vector vtemp = createColDescVector(recordModel.getColDescs());
      int length = vtemp.size();

      // Formula columns go after the base columns, in Hashtable enumeration order, with indexes
      // continuing on; for example, three base columns and formulas F1 and F2 give five
      // descriptors, with the formulas at indexes 3 and 4 in whichever order the table yields
      // them.
      DbColDesc[] descs = new DbColDesc[length + dbcols.size()];
      for (int j = 0; j < length; ++j) {
        descs[j] = ((DbColDesc)vtemp.elementAt(j));
      }
      Enumeration en1 = dbcols.keys();
      while (en1.hasMoreElements()) {
        descs[length] = ((DbColDesc)dbcols.get(en1.nextElement()));
        descs[length].setColIndex(length++);
      }

      result = new RecordModelInfo(descs);
    }
    else if ((!this.fastPass) || (!report.noTempFile.get()))
    {
      // Null is returned for a linked report's container that sits directly in the report body and
      // is driven by a sub engine whose main engine is at index 0; every other combination goes on
      // to the inner check.
      if ((target == null) || (!(target.getParent() instanceof JetRptReportBody)) || (subEngine == null) || (getEngineIndex(subEngine.getMainEngine()) != 0) || (!linkedRpt))
      {
        // A linked report with no cursors registered yet gets null, so its first cursor is stored
        // without a copy.
        if ((this.cursors.size() != 0) || (!linkedRpt))
        {
          Vector v = createColDescVector(recordModel.getColDescs());
          int length = v.size();
          DbColDesc[] ds = new DbColDesc[length];
          for (int j = 0; j < length; ++j) {
            ds[j] = ((DbColDesc)v.elementAt(j));
          }
          result = new RecordModelInfo(ds);
        }
        else
        {
          result = null;
        }
      }
      else result = null;
    }
    else
    {
      result = null;
    }
    if (JRLog.isAd()) {
      JRLog.print(" ret ===========" + result);
    }
    return result;
  }

  /**
   * Appends the upper-cased form of each source string to dest, skipping names already present.
   */
  private void addUpperNames(Vector dest, Vector source) {
    if (source != null) {
      for (int i = 0; i < source.size(); ++i) {
        String ssi = ((String)source.elementAt(i)).toUpperCase();
        if (!dest.contains(ssi))
          dest.add(ssi);
      }
    }
  }

  /**
   * Adds desc to global and its upper-cased name to dest only when the name is listed in uniques
   * and is not yet in dest, so each unique column is taken once.
   */
  private void addUniqueColDesc(DbColDesc desc, Vector uniques, Vector dest, Vector global) {
    String colName = desc.getColName().toUpperCase();
    if ((uniques.contains(colName)) && (!dest.contains(colName))) {
      global.add(desc);
      dest.add(colName);
    }
  }

  /**
   * Maps the sub index of each extra cursor in a parallel group to the sub index of the group's
   * first cursor; getRefDatabufferIndex returns -1 for indexes that are not in it.
   */
  Hashtable refIndexes = new Hashtable();

  public int getRefDatabufferIndex(int index) {
    Integer idx = (Integer)this.refIndexes.get(new Integer(index));
    if (idx != null) {
      return idx.intValue();
    }
    return -1;
  }

  public void setDbBuffer(JDbBufferCursor cursor, boolean linkedRpt) {
    setDbBuffer(cursor, linkedRpt, null, null);
  }

  public void setDbBuffer(JDbBufferCursor cursor, boolean linkedRpt, JParallelDbBuffer dbBuffer) {
    setDbBuffer(cursor, linkedRpt, dbBuffer, null);
  }

  public void setDbBuffer(JDbBufferCursor cursor, boolean linkedRpt, JParallelDbBuffer dbBuffer, JetRptDataContainer target)
  {
    setDbBuffer(cursor, linkedRpt, dbBuffer, target, -1);
  }

  /**
   * Cursors stored as they came, without a writable copy; clearMem and clearForReusing leave them
   * unclosed, and getBuffersFromDataEngine exposes them.
   */
  private Vector unprocessedCursors = new Vector(3);

  /**
   * Attaches the data for the engine that owns target, or for the last registered engine, and
   * makes sure streams exist for it. newStream is true while that engine has no cursor yet. A
   * single cursor is wrapped in a write cursor when createRecordModelInfo supplies a layout; chart
   * platforms and null layouts keep the raw cursor. A null cursor means dbBuffer holds parallel
   * buffers, each of which gets its own sub index. The first call also creates the main stream,
   * and addSubRoot finally makes sure the engine has a group-root list.
   */
  public void setDbBuffer(JDbBufferCursor cursor, boolean linkedRpt, JParallelDbBuffer dbBuffer, JetRptDataContainer target, int linkIdx) {
    int idx = -1;
    JReportEngine engine;
    if (target != null) {
      idx = getSubIdx(target);
      engine = (JReportEngine)this.engines.elementAt(idx);
    } else {
      engine = lastReportEngine();
      idx = this.engines.indexOf(engine);
    }
    JetRptReport report = getReportPanel(0);
    JetRptDataContainer comp = target;
    // comp is kept only for a computing sub engine, because createRecordModelInfo uses it only for
    // such engines.
    if ((engine instanceof JSubReportEngine) && (((JSubReportEngine)engine).isCompEngine()))
      ;
    else
      comp = null;

    boolean newStream = this.cursors.size() < this.subCount;
    int[] keys = null;
    JDbBufferCursor[] parallelCursors = null;
    int sub2add = this.subCount - 1;
    boolean parallel = dbBuffer != null;
    if (newStream)
    {
      if (cursor != null) {
        if (!(comp instanceof JetRptChartPlatform)) {
          RecordModelInfo info;
          JRecordModel nrm = cursor.getRecordModel();
          if ((info = createRecordModelInfo(engine, report, comp, nrm, linkedRpt, linkIdx)) != null) {
            // The group list is cloned for every cursor after the first, so the copy keeps the
            // grouping of its source buffer.
            if (this.cursors.size() != 0) {
              LeafGroupList glist = (LeafGroupList)nrm.getGroupable();
              if (glist != null) {
                info.setGroupable((LeafGroupList)glist.clone());
              }
            }
            cursor = createWriteCursor(info, cursor);
            this.recordModelOrigins.put(cursor.getRecordModel(), nrm);
          } else {
            this.unprocessedCursors.addElement(cursor);
          }
        } else {
          this.unprocessedCursors.addElement(cursor);
        }

        this.cursors.addElement(cursor);
        if (JRLog.isTrace(6)) {
          JRLog.trace(6,
            " add buffer to dbbuffers from method of setDBbuffer(..),The current buffer arrary in Jcommunicator is:" + this.cursors + ", the added cursor is:" + cursor);
        }
      }
      else
      {
        // Parallel case: each buffer of dbBuffer gets a write cursor with copied columns and a
        // cloned group list, and the group's size and starting position are recorded in
        // parallelLength and parallelPos.
        this.parallelCount += 1;

        JDbBufferCursor[] asyncCursors = null;
        try
        {
          keys = dbBuffer.getAllIndex();
          asyncCursors = dbBuffer.getBuffers();
        } catch (DSException e) {
          if (JRLog.isError(1)) {
            JRLog.error(1, e);
          }
          fault(e);
        }

        parallelCursors = new JDbBufferCursor[asyncCursors.length];

        for (int i = 0; i < asyncCursors.length; ++i) {
          JDbBufferCursor baseCursor = asyncCursors[i];
          JRecordModel nrm = baseCursor.getRecordModel();
          RecordModelInfo info = new RecordModelInfo(copyColDescs(nrm.getColDescs()));

          info.setGroupable((LeafGroupList)((LeafGroupList)nrm.getGroupable()).clone());

          parallelCursors[i] = createWriteCursor(info, cursor);
          this.recordModelOrigins.put(parallelCursors[i].getRecordModel(), nrm);
        }

        int lengthOfLast = parallelCursors.length;
        int subCountOfLast = this.cursors.size();
        // When there are more groups than slots, both arrays grow by ten slots and the old values
        // are copied over.
        if (this.parallelCount > this.parallelLength.length) {
          int newSize = this.parallelLength.length + 10;
          int[] iNew = new int[newSize];
          int[] iNewPos = new int[newSize];
          System.arraycopy(this.parallelLength, 0, iNew, 0, this.parallelLength.length);

          System.arraycopy(this.parallelPos, 0, iNewPos, 0, this.parallelPos.length);

          this.parallelLength = iNew;
          this.parallelPos = iNewPos;
        }
        this.parallelLength[(this.parallelCount - 1)] = lengthOfLast;
        this.parallelPos[(this.parallelCount - 1)] = subCountOfLast;

        // Each buffer key, joined to the engine hash code, maps to sub index subCount + i - 1. For
        // example, with subCount 2 and keys k0, k1 and k2 the buffers get sub indexes 1, 2 and 3;
        // indexes 2 and 3 are then mapped back to 1 in linkedReportIndex and refIndexes.
        for (int i = 0; i < lengthOfLast; ++i)
        {
          this.subIndexes.put(keys[i] + "." + engine.hashCode(), new Integer(this.subCount + i - 1));
          this.cursors.addElement(parallelCursors[i]);

          if (i > 0) {
            this.linkedReportIndex.put(new Integer(subCountOfLast + i), new Integer(subCountOfLast));
            this.refIndexes.put(new Integer(subCountOfLast + i), new Integer(subCountOfLast));
          }

        }

        // The engine already counted one sub index in addReportEngine, so only the extra buffers
        // are added; three buffers raise subCount by two.
        this.subCount += lengthOfLast - 1;
      }
    } else if (parallel)
    {
      JDbBufferCursor[] asyncCursors = null;
      try
      {
        keys = dbBuffer.getAllIndex();
        asyncCursors = dbBuffer.getBuffers();
      } catch (DSException e) {
        if (JRLog.isError(1)) {
          JRLog.error(1, e);
        }
        fault(e);
      }
      JRecordModel oldRM = null;
      JRecordModel newRM = null;
      for (int i = 0; i < asyncCursors.length; ++i) {
        oldRM = getDbBuffer(keys[i], engine).getRecordModel();
        JDbBufferCursor baseCursor = asyncCursors[i];
        newRM = baseCursor.getRecordModel();

        this.recordModelOrigins.put(oldRM, newRM);
      }
    }if (this.dataStream == null) {
      addReportInfo(report);
      synchronized (this.clearLock) {
        this.dataStream = new JDataStream(this, this.streamId, report.iNResultBufferSize);
        this.dataStream.setCacheZip(this.cacheZip);
        this.clearLock.notifyAll();
      }
      this.dataStream.setID(this.streamId);
      this.dataStreams.addElement(this.dataStream);
      this.currentPage = new DSPage(this.dataStream, this.nextPageNum++);
      this.subRootTable = ((Hashtable)this.templateIndexMaps.lastElement());
      // Threads blocked in getDataStream wait on this object, not on clearLock, so they are woken
      // separately; in single-thread mode nothing can be waiting.
      if (!this.singleThread)
        synchronized (this) {
          try {
            notifyAll();
          } catch (Exception e) {
            if (JRLog.isError(2)) {
              JRLog.error(2, e);
            }
          }
        }
    }
    else if (newStream) {
      this.dataStreams.addElement(new JSubStream(this, idx));
    }
    DSDataStreamable data;
    // For a new parallel group, each extra buffer gets the same engine and template maps as the
    // last entry and its own JSubStream, so all the sub-index vectors stay the same length.
    if ((parallel) && (newStream) && (parallelCursors != null)) {
      int size = parallelCursors.length;
      for (int i = 1; i < size; ++i) {
        this.engines.addElement(engine);
        this.templateMaps.addElement(this.templateMaps.lastElement());

        this.templateIndexMaps.addElement(this.templateIndexMaps.lastElement());

        data = new JSubStream(this, sub2add + i);
        this.dataStreams.addElement(data);
      }
    }addSubRoot(idx, null);
  }

  /**
   * Counterpart of setDbBuffer for a fake cursor: it stores the cursor when the last engine has
   * none yet and creates the main stream on the first call. Unlike setDbBuffer, it notifies a
   * single waiter on clearLock, and only in fast pass mode.
   */
  public void initDataStream(FakeRecordModel nrm, FakeDbBufferCursor fake) {
    boolean newStream = this.cursors.size() < this.subCount;
    JReportEngine engine = lastReportEngine();
    JetRptReport report = engine.getReport();

    if (newStream) {
      this.cursors.addElement(fake);
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "Add fake buffer to dbbuffers from method of initDataStream(...),The added fake dbbuffer" + fake);
      }
    }

    if (this.dataStream == null) {
      addReportInfo(report);
      synchronized (this.clearLock) {
        this.dataStream = new JDataStream(this, this.streamId, report.iNResultBufferSize);
        if (this.fastPass)
        {
          this.clearLock.notify();
        }

        this.dataStream.setCacheZip(this.cacheZip);
      }
      this.dataStream.setID(this.streamId);
      this.dataStreams.addElement(this.dataStream);
      this.currentPage = new DSPage(this.dataStream, this.nextPageNum++);
      this.subRootTable = ((Hashtable)this.templateIndexMaps.lastElement());
      if (!this.singleThread)
        synchronized (this) {
          try {
            notify();
          } catch (Exception e) {
            if (JRLog.isError(2)) {
              JRLog.error(2, e);
            }
          }
        }
    } else if (newStream) {
      this.dataStreams.addElement(new JSubStream(this, this.engines.size() - 1));
    }
  }

  /**
   * Resolves the stream of a parallel buffer through its "key.engineHash" entry in subIndexes; a
   * key that was never registered fails with a NullPointerException.
   */
  public DSDataStreamable getCurDataStreamNoLock(int subIdx, JReportEngine engine) {
    int i = ((Integer)this.subIndexes.get(subIdx + "." + engine.hashCode())).intValue();

    return (DSDataStreamable)this.dataStreams.elementAt(i);
  }

  /**
   * Data containers that are not registered resolve to -1 and fall back to the main stream, while
   * non-container templates resolve to index 0.
   */
  public DSDataStreamable getCurDataStreamNoLockTmp(DSTemplatible templatible) {
    int subIdx = getSubIdx(templatible);
    return (subIdx != -1) ? (DSDataStreamable)this.dataStreams.elementAt(subIdx) : this.dataStream;
  }

  public JDbBufferCursor getDbBuffer(int subIdx, JReportEngine engine)
  {
    int i = ((Integer)this.subIndexes.get(subIdx + "." + engine.hashCode())).intValue();

    return (JDbBufferCursor)this.cursors.elementAt(i);
  }

  Hashtable recordPageMap = new Hashtable();
  Hashtable reportPageNums = new Hashtable();

  /**
   * Finds the page on which a link target first appears, or -1 if none. A value of null with a
   * column name gives -1 at once, and a page found earlier is reused from comparerIndex. A
   * crosstab or chart target that is not a sub index is looked up in reportPageNums. Otherwise the
   * target's cursor is scanned from the start for the first record that has a recorded page and,
   * when a column is set, also passes comparer.compare.
   */
  private Integer findPageForComparer(TargetDbValueComparer comparer)
    throws JRStopEngineException
  {
    if ((comparer.getValue() == null) && (comparer.getColumnName() != null)) {
      return new Integer(-1);
    }

    String rinstName = comparer.targetInstName;

    // registerComparers stores -1 for every new comparer, so any other value is a page found by an
    // earlier scan.
    if (((Integer)this.comparerIndex.get(comparer)).intValue() != -1) {
      return (Integer)this.comparerIndex.get(comparer);
    }

    int subIdx = 0;
    if (this.cursors != null) { if (rinstName != null) {
        String key = getReportPanel(0).getRuntimeReportAlias() + "__" + rinstName;
        Object value = this.subIndexes.get(key);
        if (value == null)
        {
          if (this.reportPageNums.containsKey(key))
          {
            return (Integer)this.reportPageNums.get(key);
          }

          return new Integer(-1);
        }

        subIdx = ((Integer)value).intValue();
      }
      // subIdx stays 0 when no target instance name is given, so the main report's records are
      // scanned.
      if (subIdx > -1)
      {
        Hashtable recordIndexesMap = (Hashtable)this.recordPageMap.get(new Integer(subIdx));

        if (recordIndexesMap != null) {
          JDbBufferCursor dbBuffer = (JDbBufferCursor)this.cursors.get(subIdx);
          try
          {
            // A cursor whose isNoRecord() is 2 is not scanned, and the result is -1.
            if (dbBuffer.isNoRecord() != 2)
            {
              JRecord jr = null;
              jr = dbBuffer.createRecord();
              dbBuffer.beforeFirst();

              if (comparer.getColumnName() == null) {
                while (dbBuffer.next()) {
                  jr.setRecordIndex(dbBuffer.getPosition());

                  jr.refresh(false);
                  Integer sendPage = (Integer)recordIndexesMap.get(new Integer(jr.getPosition()));
                  if (sendPage != null) {
                    this.comparerIndex.put(comparer, sendPage);
                    return sendPage;
                  }
                }
              } else {
                while (dbBuffer.next()) {
                  jr.setRecordIndex(dbBuffer.getPosition());

                  jr.refresh(false);
                  if (comparer.compare(jr))
                  {
                    Integer sendPage = (Integer)recordIndexesMap.get(new Integer(jr.getPosition()));

                    if (sendPage != null) {
                      this.comparerIndex.put(comparer, sendPage);
                      return sendPage;
                    }
                  }
                }
              }
            }
          }
          catch (DSException e) {
            if (JRLog.isError(2))
              JRLog.error(2, e);
          }
          catch (SQLException e) {
            if (JRLog.isError(2))
              JRLog.error(2, e);
          }
        }
      }
    }
    return new Integer(-1);
  }

  /**
   * Reports 0 when the main engine has no records or when anything fails; otherwise the size of
   * the first cursor.
   */
  public int getRecNum() {
    try {
      return (getReportEngine(0).isNoRecord()) ? 0 : ((JDbBufferCursor)this.cursors.firstElement()).size();
    }
    catch (Exception e)
    {
      if (JRLog.isError(2))
        JRLog.error(2, e);
    }
    return 0;
  }

  /**
   * Adds the result to the current page. For linked communicators, sections and objects of type
   * 262177 are then walked, so the first page of each record and component is known to
   * findPageForComparer.
   */
  public void append(JRObjectResult results)
  {
    this.currentPage.getChildren().addElement(results);
    results.setParent(this.currentPage);
    if (this.linkComm)
      if ((results instanceof DSSection))
        collectSubRoots((DSContainer)results);
      else if (results.getObjectType() == 262177)
        collectSubRoots((DSContainer)results);
  }

  public void removeAllChildrenInPage()
  {
    if (this.currentPage != null)
      this.currentPage.removeAll();
  }

  /**
   * For sections and table rows, records the current page against the record index under the sub
   * index of the row's stream; only the first page seen for a record is kept. For example, if
   * record 7 of sub 0 lands on page 3 and continues on page 4, the entry stays 7 to 3. Crosstabs
   * and charts instead record their first page under the key "alias__instanceName".
   */
  private void recordContainerPage(DSContainer dcontainer)
  {
    JRecord jr = null;
    int index = -1;
    if ((dcontainer instanceof DSSection)) {
      DSSection section = (DSSection)dcontainer;
      jr = (JRecord)section.getSynRecord();
      index = section.getDataStream().getSubIndex();
    } else if ((dcontainer instanceof DSTableRow)) {
      DSTableRow row = (DSTableRow)dcontainer;
      jr = (JRecord)row.getSynRecord();
      index = row.getDataStream().getSubIndex();
    } else if (((dcontainer instanceof DSCrossTab)) || ((dcontainer instanceof DSChartPlatform)))
    {
      String key = getReportPanel(0).getRuntimeReportAlias() + "__" + dcontainer.getJetObjInstName();
      if (!this.reportPageNums.containsKey(key)) {
        this.reportPageNums.put(key, new Integer(this.currentPage.getPageNum()));
      }
      return;
    } else {
      return;
    }

    Integer skey = new Integer(index);
    Hashtable recordMap = (Hashtable)this.recordPageMap.get(skey);
    if (recordMap == null) {
      recordMap = new Hashtable();
      this.recordPageMap.put(skey, recordMap);
    }
    skey = new Integer(jr.getRecordIndex());
    if (recordMap.get(skey) == null)
      recordMap.put(skey, new Integer(this.currentPage.getPageNum()));
  }

  /**
   * Depth first over the children; the container passed in is not recorded itself, only the
   * containers nested in it.
   */
  private void collectSubRoots(DSContainer comp)
  {
    Vector siblings = comp.getChildren();
    for (int i = 0; i < siblings.size(); ++i) {
      JRObjectResult ror = (JRObjectResult)siblings.get(i);
      if ((ror instanceof DSContainer)) {
        recordContainerPage((DSContainer)ror);

        collectSubRoots((DSContainer)ror);
      }
    }
  }

  /**
   * Pushes report footer sections on the current page down against the bottom line low, working
   * from the last child upwards. Page footers and non-sections are skipped, and the walk stops at
   * the first other section or after section. Each visible, non-underlay footer moves the line up
   * by its height. For example, with low 1000 and a last footer 100 high at y 500, that footer
   * moves to y 900.
   */
  public void RFToBottom(int low, JetRptSection section) {
    int footerHeight = low;
    Vector children = this.currentPage.getChildren();
    for (int i = children.size() - 1; i >= 0; --i) {
      JRObjectResult cpt = (JRObjectResult)children.elementAt(i);
      if (!(cpt instanceof DSSection)) {
        continue;
      }
      JetRptSection one = (JetRptSection)((DSSection)cpt).getTemplate();
      if (one instanceof JetRptPageFooterPanel) {
        continue;
      }
      if (!(one instanceof JetRptReportFooterPanel)) {
        break;
      }
      if ((!one.getInvisible(cpt)) && (!one.getUnderlay(cpt)))
      {
        footerHeight -= ((DSSection)cpt).getHeight();
      }
      if (footerHeight > ((DSSection)cpt).getY()) {
        ((DSSection)cpt).setY(footerHeight);
      }
      if (one == section)
        break;
    }
  }

  /**
   * Removes page footers that are suppressed on the last page and returns the total height of
   * those that were visible and not underlays. Suppression comes from the formula when
   * bFSuppressInLastPage is set, otherwise from the fixed flag. Page footers that stay are pushed
   * down by the height removed above them; for example, a suppressed 30-high footer followed by
   * one at y 900 moves the second to y 930 and returns 30.
   */
  public int checkSuppLastPage()
  {
    int st = 0;
    Vector children = this.currentPage.getChildren();
    for (int i = 0; i < children.size(); ++i) {
      JRObjectResult cpt = (JRObjectResult)children.elementAt(i);
      if (!(cpt instanceof DSSection))
        continue;
      JetRptSection one = (JetRptSection)((DSSection)cpt).getTemplate();
      if (!(one instanceof JetRptPageFooterPanel))
        continue;
      boolean supp = (((JetRptPageFooterPanel)one).bFSuppressInLastPage) ? ((JetRptPageFooterPanel)one).getSuppressInLastPage(cpt) : ((JetRptPageFooterPanel)one).bNSuppressInLastPage;

      if (supp) {
        if ((!one.getInvisible(cpt)) && (!one.getUnderlay(cpt)))
          st += ((DSSection)cpt).getHeight();
        children.removeElement(cpt);
        // Steps back because removeElement shifted the next child into the current position.
        --i;
      } else if (st > 0) {
        ((DSSection)cpt).setY(st + ((DSSection)cpt).getY());
      }
    }
    return st;
  }

  /**
   * Number that the next new DSPage gets; isCurEngineFinished sets it to -1 once all data is in,
   * so the freeze happens only once.
   */
  private int nextPageNum = 1;
  private static final long WAIT_TIMEOUT = 300L;
  /**
   * True when a detail panel of a non-sub report can be recycled; it is reset at the start of each
   * non-sub template registration.
   */
  private boolean cacheSection;

  private void incrementPageCount() {
    this.pageCount += 1;
  }

  /**
   * Synchronized so that the page handover, the pageCount increment and notifyAll happen as one
   * step for the threads waiting in getPage.
   */
  public synchronized void breakPage() { if (!(this.fastPass))
      this.dataStream.addPage(this.currentPage);
    else {
      this.dataStream.addFastPassPage(this.currentPage);
    }
    incrementPageCount();
    // Dirty pages are marked ignored and remembered, so finish can later send refresh events for
    // them and getPage can flag them dirty.
    if ((this.notifyListeners) && (this.currentPage.isDirty())) {
      this.currentPage.setIgnore(true);
      this.newTreePages.addElement(getCurPageNum());
    }
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5300060, new Object[] { new Integer(this.pageCount), this });
    }
    this.currentPage = new DSPage(this.dataStream, this.nextPageNum++);
    notifyAll();
  }

  /**
   * Same handover for a page built elsewhere; currentPage and nextPageNum are left unchanged.
   */
  public synchronized void breakPage(DSPage page) {
    if (!(this.fastPass))
      this.dataStream.addPage(page);
    else {
      this.dataStream.addFastPassPage(page);
    }
    incrementPageCount();
    if ((this.notifyListeners) && (page.isDirty())) {
      page.setIgnore(true);
      this.newTreePages.addElement(page.getPageNum());
    }
    notifyAll(); }

  /**
   * Afterwards getCurPageNum reports 1, and append must not be called until a new page exists.
   */
  public void removeBlankPage() {
    if (this.currentPage != null) {
      this.currentPage.removeAll();
    }
    this.currentPage = null;
  }

  /**
   * First sends a refresh for each remembered dirty page, from last to first, then marks all data
   * added. Write cursors are finished before the stream so that readers of the copied buffers see
   * the end of the data. engineFinished and notifyAll release every page waiter, and the finished
   * listeners are told last.
   */
  public synchronized void finish()
  {
    if (this.notifyListeners) {
      this.newTreePages.trimToSize();
      if (this.refreshListeners != null) {
        int[] pages = this.newTreePages.getAllElements();
        for (int w = pages.length; --w >= 0; ) {
          for (Enumeration en = this.refreshListeners.elements(); en.hasMoreElements(); ) {
            ((EngineRefreshListener)en.nextElement()).refresh(pages[w]);
            this.newTreePages.removeElement(pages[w]);
          }
        }
      }
    }
    this.currentPage = null;
    this.allDataAdded = true;
    for (int j = 0; j < this.cursors.size(); ++j) {
      JDbBufferCursor cursor = (JDbBufferCursor)this.cursors.elementAt(j);
      if ((cursor instanceof JDbBufferWriteAbleCursor)) {
        ((JDbBufferWriteAbleCursor)cursor).finish();
      }
    }
    this.dataStream.finish();
    this.engineFinished = true;
    notifyAll();
    if ((this.notifyListeners) && (this.finishedListeners != null)) {
      Enumeration en = this.finishedListeners.elements();
      while (en.hasMoreElements()) {
        ((FinishedListener)en.nextElement()).finished();
      }
    }
    if (JRLog.isAd())
      JRLog.print("Record engine finish!");
  }

  /**
   * Blocks on each linked communicator in turn until its engine has finished.
   */
  protected void waitLinkedRptEnginesFinished()
  {
    if (this.linkComms != null) {
      int size = this.linkComms.size();
      for (int i = 0; i < size; ++i) {
        JCommunicator comm = (JCommunicator)this.linkComms.elementAt(i);
        comm.waitFinished();
      }
    }
  }

  /**
   * Delegates to the report engine of the stream engine; without one it only logs and returns at
   * once.
   */
  public void waitFinished()
  {
    if (this.streamEngine != null) {
      JReportEngine engine = this.streamEngine.reportEngine;
      if (engine != null){
    	  engine.waitFinished();
      }
      else if (JRLog.isError(2))
        JRLog.error(2, "reportEngine is null, can not invoke it's waitFinished() method!");
    }
    else if (JRLog.isError(2)) {
      JRLog.error(2, "StreamEngine is null, so can not find reportEngine by it!");
    }
  }
  /**
   * Resets the run while keeping the main engine at index 0 and its cursor. The main engine is
   * read before the engine list is emptied, then added back with fresh header info, templates, a
   * new JDataStream and page 1. Finally the cursors are cut down to the first one.
   */
  synchronized void clear() {
    if (JRLog.isTrace(5))
      JRLog.trace(5, "invoking clear(), this communicator is:" + this);
    clearLink();

    this.picNames = null;
    this.summaryBuilt = false;
    this.dataStream.clearMem();

    this.dataStream = null;
    this.pageCount = 1;
    this.nextPageNum = 1;
    this.allDataAdded = false;
    this.lastPageReached = false;
    JReportEngine engine = getReportEngine(0);

    this.dataStreams.removeAllElements();
    this.engines.removeAllElements();
    this.groupRoots.removeAllElements();
    this.subIndexes.clear();
    this.subCount = 0;
    this.headerInfos.removeAllElements();
    this.templateMaps.removeAllElements();

    this.templateIndexMaps.removeAllElements();
    this.pageACL = null;

    if (this.notifyListeners) {
      this.dirtyKeyPages.clear();
      this.pageDirtyKeys.clear();
      this.newTreePages.removeAllElements();
    }
    addReportEngine(engine);
    addReportInfo(engine.getReport());
    this.dataStream = new JDataStream(this, this.streamId, engine.getReport().iNResultBufferSize);
    this.dataStream.setCacheZip(this.cacheZip);
    this.dataStream.setID(this.streamId);
    this.dataStreams.addElement(this.dataStream);
    this.currentPage = new DSPage(this.dataStream, this.nextPageNum++);
    for (int j = 1; j < this.cursors.size(); ++j) {
      JDbBufferCursor cursor = (JDbBufferCursor)this.cursors.elementAt(j);
    }
    this.cursors.setSize(1);
    this.finishLayoutInLC = false;
  }

  /**
   * Builds the header info from the report and appends it to headerInfos. The paper and printable
   * areas come from the first page panel, and a report without page panels only logs an error. The
   * report's templates are registered in the same step, and the TOC is attached only when the main
   * engine runs in DHTML mode.
   */
  private void addReportInfo(JetRptReport report) {
    ReportHeaderInfo info = new ReportHeaderInfo();
    if ((ReportEnv.ie()) || (report.ie()))
      info.setie(1);
    info.background = report.background.get();

    info.setEmbFonts(report.fontNamess.toString());
    Vector pages;
    if (((pages = ObjectLogicFactory.getPageLogic().getPagePanels(report)) != null) && (pages.size() > 0)) {
      JetRptPagePanel page = (JetRptPagePanel)pages.get(0);

      info.setPaperArea(page.getUnitBounds());
      info.setPrintableArea(page.getUnitClientBounds());
    } else if (JRLog.isError(6)) {
      JRLog.error(6, 6300072);
    }
    info.setExcelBufSize(report.iNExcelBufferSize);
    info.setRowsPerSheet(report.iNRowsPerSheet);
    info.setRootLabel(report.sNRootLabel);
    info.setColWidthList(report.sNColWidthList);
    info.setPreDefinedCol(report.columned.get());
    if (report.sheetName != null) {
      info.setExcelSheetName(report.sheetName.get());
    }
    this.headerInfos.addElement(info);

    registerPanel(report);
    if (getReportEngine(0).isDHTML())
      info.setTOC(this.toc);
  }

  private void registerPanel(JetRptReportPanel report)
  {
    registerTemplates(report, false);
  }

  /**
   * Walks the report tree in order and gives each template object and group panel the next short
   * template index, except the report panel itself, storing it in both directions: index to object
   * and object to index. Header and footer panels under a group panel get the counter of group
   * panels seen so far, so the first group's header and footer get 0 and the second's get 1.
   * Detail panels are checked for recycling only when sub is false.
   */
  private void registerTemplates(JetRptReportPanel report, boolean sub)
  {
    this.treeIterator.reset(report, false);

    short index = 0;
    Hashtable templateMap = new Hashtable();
    Hashtable templateIndexMap = new Hashtable();
    int counter = 0;
    if (!sub)
      this.cacheSection = false;
    JetObject object;
    while ((object = (JetObject)this.treeIterator.next()) != null) {
      if (((object instanceof DSTemplatible)) && (!(object instanceof JetRptReportPanel))) {
        if ((object instanceof JRObjectTemplate)) {
          ((JRObjectTemplate)object).setTemplateIndex(index);
          Short i = new Short(index++);
          templateMap.put(i, object);
          templateIndexMap.put(object, i);
        } else if ((object instanceof JetRptGroupPanel)) {
          ((JetRptGroupPanel)object).setTemplateIndex(index);
          Short i = new Short(index++);
          templateMap.put(i, object);
          templateIndexMap.put(object, i);
          Vector children = ((JetRptGroupPanel)object).getChildren();
          for (int j = 0; j < children.size(); ++j) {
            Object child = children.elementAt(j);
            if ((child instanceof JetRptGroupHeaderPanel))
              ((JetRptGroupHeaderPanel)child).iNGroupNumber = counter;
            else if ((child instanceof JetRptGroupFooterPanel)) {
              ((JetRptGroupFooterPanel)child).iNGroupNumber = counter;
            }

          }

          ++counter;
        }
        if (((object instanceof JetRptDetailPanel)) && (!sub)) {
          JetRptDetailPanel detail = (JetRptDetailPanel)object;
          // The recycle status of a detail panel is computed once, and the refreshed flag keeps
          // later registrations from computing it again.
          if (!(detail.isRefreshed())) {
            DSObjectRecycler.setRecycleStatus(detail);
            detail.setRefreshed(true);
          }
          if ((detail.canBeRecycled()) && (!this.cacheSection)) {
            this.cacheSection = true;
          }
        }
      }
    }
    // Maps are appended, so the position of a report's maps is its registration order, matching
    // the sub index in engines.
    this.templateMaps.addElement(templateMap);
    this.templateIndexMaps.addElement(templateIndexMap);
  }

  public boolean getCacheSection() {
    return this.cacheSection;
  }

  private Vector headerInfos = new Vector(3);

  private Vector cursors = new Vector(3);

  private Vector templateMaps = new Vector(3);
  private Vector templateIndexMaps = new Vector(3);
  private int resolution = Unit.getResolution();
  private Vector leafGroupIndexes;
  private DSLeafGroup[][] leafGroups;

  public ReportHeaderInfo getHeaderInfo(int index)
  {
    return (ReportHeaderInfo)this.headerInfos.elementAt(index);
  }

  /**
   * An out-of-range index returns a new empty table instead of failing.
   */
  public Hashtable getTemplates(int indt) {
    try {
      return (Hashtable)this.templateMaps.elementAt(indt);
    } catch (Exception e) {
    }
    return new Hashtable();
  }

  /**
   * Returns null until the main stream exists, whatever the index.
   */
  public DSDataStreamable getDataStreamNoLock(int subIdx)
  {
    return (this.dataStream == null) ? null : (DSDataStreamable)this.dataStreams.elementAt(subIdx);
  }

  public DSDataStreamable getMainDataStream()
  {
    return this.dataStream;
  }

  /**
   * The stream at the given offset from dataStream in registration order; a stream that is not
   * registered gives a base position of -1.
   */
  public DSDataStreamable getDataStream(DSDataStreamable dataStream, int relative)
  {
    int i = this.dataStreams.indexOf(dataStream);

    int index = i + relative;

    return (DSDataStreamable)this.dataStreams.elementAt(index);
  }

  /**
   * Waits in 300 ms steps until the main stream exists or the engine has finished, throwing
   * JRStopEngineException when a stop is requested while waiting.
   */
  public synchronized DSDataStreamable getDataStream(int subIdx) throws JRStopEngineException {
    while ((this.dataStream == null) && (!(this.engineFinished))) {
      if (this.beStopping) {
        throw new JRStopEngineException();
      }
      try
      {
        wait(300L);
      } catch (Exception e) {
        if (JRLog.isError(2))
          JRLog.error(2, e);
      }
    }
    return (DSDataStreamable)this.dataStreams.elementAt(subIdx); }

  /**
   * Remembers the requested page for getExportEngineInfo, waits on clearLock for the stream, then
   * waits on this object until pageCount > pageNum, the engine finishes, or a stop is requested. A
   * page that is still beyond pageCount returns null. A read error calls fault and returns an
   * empty page with that number.
   */
  public synchronized DSPage getPage(int pageNum) throws JRStopEngineException {
    this.requestedPage = pageNum;
    DSPage result = null;
    synchronized (this.clearLock) {
      while ((this.dataStream == null) && (!(this.beStopping))) {
        try
        {
          this.clearLock.wait(300L);
        } catch (InterruptedException e) {
          if (JRLog.isError(2))
            JRLog.error(2, e);
        }
      }
    }
    // A stop throws only when the page is not yet available; pages already completed can still be
    // read.
    if ((this.beStopping) && (this.pageCount <= pageNum)) {
      throw new JRStopEngineException();
    }
    while ((!(this.engineFinished)) && (this.pageCount <= pageNum) && (!(this.beStopping))) {
      try
      {
        wait(300L);
      } catch (InterruptedException e) {
        if (JRLog.isError(2))
          JRLog.error(2, e);
      }
    }
    if ((this.beStopping) && (this.pageCount <= pageNum)) {
      throw new JRStopEngineException();
    }
    if (this.pageCount > pageNum) {
      try {
        result = this.dataStream.getPage(pageNum);
      } catch (IOException e) {
        if (JRLog.isError(2)) {
          JRLog.trace(5, "appear IO error in get page(" + pageNum + "), details check exception stack!");
          JRLog.error(2, e);
        }
        fault(e);
        result = new DSPage(this.dataStream, pageNum);
      }
    } else {
      JRLog.trace(6, "   Request an invalid page: " + pageNum + ". total page number to be: " + this.pageCount);
    }

    // The dirty flag is recomputed on every read, so a page cleared by removeDirtyInfo comes back
    // clean.
    if ((this.notifyListeners) && (result != null))
    {
      result.setBeDirty(isDirtyPage(result.getPageNum()));
    }

    return result; }

  /**
   * Unlike getPage, any stop request throws even if the page is already available; notifyAll after
   * the read wakes other threads waiting on this communicator.
   */
  public synchronized DSPage getFastPassPage(int pageNum) throws JRStopEngineException {
    this.requestedPage = pageNum;
    DSPage result = null;
    synchronized (this.clearLock)
    {
      while ((this.dataStream == null) && (!(this.beStopping))) {
        try
        {
          this.clearLock.wait(300L);
        } catch (InterruptedException e) {
          if (JRLog.isError(2))
            JRLog.error(2, e);
        }
      }
    }

    if (this.beStopping)
      throw new JRStopEngineException();
    while ((!(this.engineFinished)) && (this.pageCount <= pageNum) && (!(this.beStopping))) {
      try
      {
        wait(300L);
      } catch (InterruptedException e) {
        JRLog.trace(2, e);
      }

    }

    if (this.beStopping) {
      throw new JRStopEngineException();
    }
    result = this.dataStream.getFastPassPage(pageNum);
    notifyAll();
    return result;
  }

  /**
   * The page being filled counts as in memory; other pages are checked by the stream.
   */
  public boolean isInMemory(int pageNum) {
    return (pageNum == this.currentPage.getPageNum()) ? true : this.dataStream.isInMemory(pageNum);
  }

  public void update(DSPage page)
    throws IOException
  {
    this.dataStream.update(page);
  }

  public void lastPage() {
    this.lastPageReached = true;
  }

  /**
   * True for the last completed page or any later number, but only once lastPage was called or the
   * engine finished. For example, with pageCount 5 after finishing, pages 4 and up are last and
   * page 3 is not.
   */
  public boolean isLastPage(int pageNum) {
    if ((pageNum < this.pageCount - 1) || ((!(this.lastPageReached)) && (!(this.engineFinished))))
    {
      return false;
    }
    return true;
  }

  /**
   * The local communicator holds its data in memory, so the methods that read record blocks, index
   * data, blobs, content and group branches are unsupported and throw.
   */
  public InputStream getRecordBlock(int col, int row)
  {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  public InputStream getIndexColumn(DbColDesc colDesc)
  {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  public InputStream getIndexColumn(int idx)
  {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  public InputStream getIndexPages(DbValue value)
  {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  public int getPageNum() {
    if (JRLog.isTrace(6))
      JRLog.trace(6, "in getPageNum() of JCommunicator, iTotalPage is: " + this.pageCount);

    return this.pageCount - 1;
  }

  public boolean isEngineFinished()
  {
    if (this.streamEngine != null) {
      JReportEngine engine = this.streamEngine.reportEngine;
      if (engine != null) {
        return engine.isEngineFinished();
      }

      if (JRLog.isError(2))
        JRLog.error(2, "reportEngine is null, can not invoke it's isEngineFinished() method!");
    }
    else if (JRLog.isError(2)) {
      JRLog.error(2, "StreamEngine is null, so can not find reportEngine by it and invoke it's isEngineFinished()!");
    }

    return false;
  }

  /**
   * Once pageCount has caught up with the pages created and all data is added, the first call sets
   * pageCount to nextPageNum - 1 and nextPageNum to -1, so the adjustment runs only once. For
   * example, pageCount 4 with nextPageNum 5 becomes 4 and -1, and later calls keep returning true.
   */
  public boolean isCurEngineFinished() {
    if (this.pageCount >= this.nextPageNum - 1) {
      if ((this.allDataAdded) && (this.nextPageNum != -1)) {
        this.pageCount = (this.nextPageNum - 1);
        this.nextPageNum = -1;
      }
      return this.allDataAdded;
    }
    return false;
  }

  public JDbBufferCursor getDbBuffer(int subIdx) {
    if (JRLog.isTrace(6))
      JRLog.trace(6, "in getdbbuffer(), The current buffer arrary in Jcommunicator is:" + this.cursors);
    return (JDbBufferCursor)this.cursors.elementAt(subIdx);
  }

  public JDbBufferCursor getDbBuffer(DSTemplatible templatible)
  {
    return getDbBuffer(getSubIdx(templatible));
  }

  /**
   * Only data containers have their own sub index, found through their RunTimeInstName in
   * subIndexes; other templates map to 0, and unknown names to -1.
   */
  public int getSubIdx(DSTemplatible templatible) {
    int subIdx = 0;
    if ((templatible instanceof JetRptDataContainer)) {
      String runTimeInstName = (String)templatible.getPropertyByName("RunTimeInstName").getObject();

      subIdx = subIndex(runTimeInstName);
    }

    return subIdx;
  }

  public DSLeafGroup getGroupBranch(int subIdx, int branchIdx)
  {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  /**
   * Builds the list of leaf group indexes once; later calls return the cached list whatever subIndex
   * is. It reads the last group root registered for subIndex.
   */
  public Vector getLeafGroupIndexes(int subIndex)
  {
    if (this.leafGroupIndexes != null) return this.leafGroupIndexes;
    this.leafGroupIndexes = new Vector();
    GroupModel gmo = null;
    Group head = null;
    if ((this.groupRoots.get(subIndex) != null) && ((this.groupRoots.get(subIndex) instanceof Vector)))
    {
      Vector vtemp = (Vector)this.groupRoots.get(subIndex);
      head = (Group)vtemp.get(vtemp.size() - 1);
    }
    gmo = head.getGroupModel();
    // Follows the group-model chain through nextToMe, collecting the index of each leaf model.
    do {
      if ((gmo instanceof LeafGroupModel))
        this.leafGroupIndexes.addElement(new Integer(gmo.getGroupIndex()));
    }while ((gmo = gmo.nextToMe()) != null);
    return this.leafGroupIndexes;
  }

  /**
   * Builds the grouped leaf-group structure once and caches it. One DSGroupModel is made per model
   * in the chain, carrying its group-by column or -1. The group tree and every available sibling
   * tree are walked, with siblings pushed on a stack, and each group is bucketed by its group
   * index. Then one DSLeafGroup is made per group, with its parent linked. The leaf group index
   * list is filled as well if getLeafGroupIndexes has not built it yet.
   */
  public DSLeafGroup[][] getAllGroupBranch(int subIndex)
  {
    if (this.leafGroups == null) {
      int headIdx = -1;
      Vector groupies = new Vector(5);
      Group head = null;
      if ((this.groupRoots.get(subIndex) != null) && ((this.groupRoots.get(subIndex) instanceof Vector)))
      {
        Vector vtemp = (Vector)this.groupRoots.get(subIndex);
        head = (Group)vtemp.get(vtemp.size() - 1);
      }
      GroupModel gmo = head.getGroupModel();

      boolean follow = this.leafGroupIndexes == null;
      if (follow) this.leafGroupIndexes = new Vector();
      do {
        if ((follow) && ((gmo instanceof LeafGroupModel)))
          this.leafGroupIndexes.addElement(new Integer(gmo.getGroupIndex()));
        DbColDesc dc = gmo.getPreprocess();
        DSGroupModel gmi = new DSGroupModel(new int[0], (dc != null) ? dc.getColIndex() : -1);

        gmi.setGroupBy((dc != null) ? dc.getColName() : null);
        groupies.addElement(gmi);
      }while ((gmo = gmo.nextToMe()) != null);

      int size = groupies.size();
      Vector[] gships = new Vector[size];
      for (int i = 0; i < size; ++i) {
        gships[i] = new Vector();
      }

      TreeIterater tree = new TreeIterater();
      tree.reset(head, false);
      Stack groups = new Stack();
      // walk each group tree, then continue with the pushed sibling trees
      while (true) {
        while ((head = (Group)tree.next()) != null) {
          gships[head.getGroupModel().getGroupIndex()].addElement(head);
          Vector v = head.getAvailSiblings();
          int length = v == null ? 0 : v.size();
          for (int i = 0; i < length; ++i) {
            groups.push(v.elementAt(i));
          }
        }
        if (groups.size() == 0) {
          break;
        }
        head = (Group)groups.pop();
        tree.reset(head, false);
        headIdx = head.getGroupModel().getGroupIndex();
      }

      Hashtable gMap = new Hashtable();

      this.leafGroups = new DSLeafGroup[size][];

      for (int i = 0; i < size; ++i) {
        DSGroupModel gmi = (DSGroupModel)groupies.elementAt(i);
        Vector v = gships[i];
        int length = v.size();
        this.leafGroups[i] = new DSLeafGroup[length];
        for (int j = 0; j < length; ++j) {
          Group one = (Group)v.elementAt(j);
          DSLeafGroup leafGroup = new DSLeafGroup(0, gmi, one.getGroupName());

          // Parents are looked up in gMap, so a parent is linked only if its DSLeafGroup was built
          // earlier, from a lower group index or earlier in the same bucket.
          if (one.getParent() != null) {
            leafGroup.setParent((DSLeafGroup)gMap.get(one.getParent()));
          }
          gMap.put(one, leafGroup);

          this.leafGroups[i][j] = leafGroup;
        }
      }
    }
    return this.leafGroups;
  }

  public DSPage getDrillDownPage(int jumpType, int groupBranchIndex, int groupIndex, short leafGroup, int index, JRObjectResult section) throws JRStopEngineException
  {
    return this.finder.getDrillDownPage(this, jumpType, groupBranchIndex, groupIndex, leafGroup, index, section);
  }

  public DSPage getDrillDownPage(int jumpType, int groupBranchIndex, int groupIndex, short leafGroup, int index) throws JRStopEngineException
  {
    return this.finder.getDrillDownPage(this, jumpType, groupBranchIndex, groupIndex, leafGroup, index);
  }

  public DSPage getDrillDownPage(int jumpType, int groupBranchIndex, int groupIndex, short leafGroup, int pageNo, int pageIndex, String string, String value)
    throws JRStopEngineException
  {
    return this.finder.getDrillDownPage(this, jumpType, groupBranchIndex, groupIndex, leafGroup, pageNo, pageIndex, string, value);
  }

  public DSPage getDrillDownPage(int jumpType, int groupBranchIndex, int groupIndex, short leafGroup, int pageNo, int pageIndex, String string, String value, JRObjectResult section)
    throws JRStopEngineException
  {
    return this.finder.getDrillDownPage(this, jumpType, groupBranchIndex, groupIndex, leafGroup, pageNo, pageIndex, string, value, section);
  }

  public InputStream getBlob(int offset, int index, long length)
  {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }
  /**
   * Handles searching and drill-down for this communicator; prepareForReusing replaces it and
   * clearForReusing sets it to null.
   */
  CommFinder finder = new CommFinder();

  public FindResult findNext(String query, int perference, boolean caseSensitive, boolean wholeword) throws JRStopEngineException {
    return this.finder.findNext(this, query, perference, caseSensitive, wholeword);
  }

  public FindResult findPrev(String query, int perference, boolean caseSensitive, boolean wholeword) {
    return this.finder.findPrev(this, query, perference, caseSensitive, wholeword);
  }

  public RandomInputable getContent()
  {
    throw new RuntimeException("Can not access this method on local commuicator.");
  }

  public void setResolution(int resolution) {
    this.resolution = resolution;
  }

  public int getResolution() {
    return this.resolution;
  }

  /**
   * Both overloads read the last group root registered under the given index and return its record
   * count, the second for one branch.
   */
  public int sizeOfRecord(int iLeafGroupIndex) {
    Group head = null;
    if ((this.groupRoots.get(iLeafGroupIndex) != null) && ((this.groupRoots.get(iLeafGroupIndex) instanceof Vector)))
    {
      Vector vtemp = (Vector)this.groupRoots.get(iLeafGroupIndex);
      head = (Group)vtemp.get(vtemp.size() - 1);
    }

    return head.sizeOfRecords();
  }

  public int sizeOfRecord(int iLeafGroupIndex, int branchIdx) {
    Group head = null;
    if ((this.groupRoots.get(iLeafGroupIndex) != null) && ((this.groupRoots.get(iLeafGroupIndex) instanceof Vector)))
    {
      Vector vtemp = (Vector)this.groupRoots.get(iLeafGroupIndex);
      head = (Group)vtemp.get(vtemp.size() - 1);
    }

    return head.sizeOfRecords(branchIdx);
  }

  /**
   * Fills the chart dataset's record ranges from the group tree, and only once the engine has
   * finished. It climbs from the leaf group to the chart's group level. For footers, recordIndex
   * is the last record of the group, so it steps back to the first: with a five-record group and
   * recordIndex 14, recStart becomes 10. The x list is then built per subgroup, or from the whole
   * group.
   */
  public void makeChartDataset(int idx, DSChartDataset dataset)
  {
    if (!isCurEngineFinished()) {
      return;
    }

    // The main path runs for non-grouped x or for single-level datasets with an x field; the
    // remaining grouped case only records recordIndex and the x group index at the end.
    if (((!dataset.getSLevel()) && (dataset.x != null) && (dataset.x.length() >= 1)) || (!(dataset.xGroup)))
    {
      Group leafGroup = (Group)((LeafGroupList)dataset.groupList).getLeafGroups().elementAt(dataset.leafIndex);

      int branchIdx = leafGroup.getBranchIdx();

      int levels = 0;
      for (Group group = leafGroup; group.getParent() != null; group = group.getParent())
      {
        ++levels;
      }

      Group group = leafGroup;
      int step = levels - dataset.groupLevel;
      for (int start = 0; start < step; ++start) {
        group = group.getParent();
      }

      int recStart = dataset.recordIndex;
      if (dataset.isFooter()) {
        if (branchIdx != -1)
          recStart -= group.sizeOfRecords(branchIdx) - 1;
        else {
          recStart -= group.sizeOfRecords() - 1;
        }
      }

      // X records are the start followed by the size of every matched subgroup except the last.
      // For example, subgroups of 3, 4 and 2 records starting at 10 give 10, 3, 4, and the x
      // values and group values are added in the same order.
      if (dataset.xGroup)
      {
        Vector sibs = group.getAvailSubgroups();

        dataset.addXRecord(recStart);
        int sibRecStart = recStart;
        int length = sibs == null ? 0 : sibs.size();
        int unmatch = 0;
        for (int i = 0; i < length; ++i) {
          Group sib = (Group)sibs.elementAt(i);

          // In a branch, each subgroup is replaced by its branch group; groups not on the branch
          // are skipped and counted in unmatch, so z rows keep consecutive indexes i - unmatch.
          if ((branchIdx != -1) && (!((ParaGroupModel)(sib = sib.get(branchIdx)).getGroupModel()).isChildBranch(branchIdx))) {
            ++unmatch;
            continue;
          }

          if (dataset.xGroupIndex == -1) {
            dataset.xGroupIndex = sib.getGroupModel().getGroupIndex();
          }
          dataset.addXValue(sib.getGroupName());

          dataset.addXGroupValue(sib.getGroupValue());

          int siz = 0;
          if (branchIdx != -1) {
            siz = sib.sizeOfRecords(branchIdx);
          }
          else {
            siz = sib.sizeOfRecords();
          }

          if (dataset.b3D) {
            int endij;
            // With a z group, the z row starts at the sibling's first record minus one, followed
            // by the sizes of all inner subgroups except the last. The last inner group, or the
            // sibling itself when it has none, supplies the final z name and value.
            if (dataset.zGroup) {
              Vector subs = sib.getAvailSubgroups();
              endij = subs == null ? 0 : subs.size();

              dataset.addZRecord(i - unmatch, sibRecStart - 1);

              for (int j = 0; j < endij - 1; ++j) {
                Group subOf = (Group)subs.elementAt(j);
                if (branchIdx != -1) {
                  subOf = subOf.get(branchIdx);
                }

                dataset.addZValue(i - unmatch, subOf.getGroupName(), subOf.getGroupValue());

                if (branchIdx != -1)
                  dataset.addZRecord(i - unmatch, subOf.sizeOfRecords(branchIdx));
                else {
                  dataset.addZRecord(i - unmatch, subOf.sizeOfRecords());
                }

              }

              Group sonOf = (endij == 0) ? sib : (Group)subs.lastElement();

              if (branchIdx != -1) {
                sonOf = sonOf.get(branchIdx);
              }
              if (dataset.zGroupIndex == -1) {
                dataset.zGroupIndex = sonOf.getGroupModel().getGroupIndex();
              }

              dataset.addZValue(i - unmatch, sonOf.getGroupName(), sonOf.getGroupValue());
            } else {
              dataset.addZRecord(i - unmatch, sibRecStart - 1);
              dataset.addZRecord(i - unmatch, siz);
            }
          }

          sibRecStart += siz;

          if (i != length - 1)
            dataset.addXRecord(siz);
        }
      }
      else if (!getReportEngine(0).isDHTML()) {
        dataset.addXRecord(recStart);

        // A negative step means the chart level is below the leaf, so the range covers a single
        // record.
        if (step < 0) {
          dataset.addXRecord(1);
        }
        else if (branchIdx != -1)
          dataset.addXRecord(group.sizeOfRecords(branchIdx));
        else {
          dataset.addXRecord(group.sizeOfRecords());
        }
      }
      else {
        // In DHTML mode every record range of the group is added after the start, instead of one
        // size.
        dataset.addXRecord(recStart);

        dataset.setDhtml(true);

        int[] recRanges = null;
        if (step >= 0) {
          if (branchIdx != -1)
            recRanges = group.allRecords(branchIdx);
          else
            recRanges = group.allRecords();

          for (int i = 0; i < recRanges.length; ++i)
            dataset.addXRecord(recRanges[i]);
        }
      }
      return;
    }

    dataset.addXRecord(dataset.recordIndex);
    Group leafGroup = (Group)((LeafGroupList)dataset.groupList).getLeafGroups().elementAt(dataset.leafIndex);

    leafGroup.getBranchIdx();

    int levels = 0;
    for (Group group = leafGroup; group.getParent() != null; group = group.getParent())
    {
      ++levels;
    }

    Group group = leafGroup;
    int step = levels - dataset.groupLevel;
    for (int start = 0; start < step; ++start) {
      group = group.getParent();
    }

    if (dataset.xGroupIndex == -1)
      dataset.xGroupIndex = group.getGroupModel().getGroupIndex();
  }

  /**
   * Returns the most recently added engine, or null when none is registered.
   */
  private JReportEngine lastReportEngine()
  {
    for (int i = this.engines.size() - 1; i >= 0; --i) {
      if ((this.engines.elementAt(i) instanceof JReportEngine)) {
        return (JReportEngine)this.engines.elementAt(i);
      }
    }
    return null;
  }

  private Vector dataStreams = new Vector(3);

  private Vector engines = new Vector(3);

  private Vector groupRoots = new Vector(3);
  /**
   * Maps report names such as "name.cls", runtime instance names and "key.engineHash" parallel
   * keys to positions in engines, cursors and dataStreams.
   */
  private Hashtable subIndexes = new Hashtable(10);

  private int subCount = 0;

  /**
   * Loads and registers a subreport on the first request and afterwards returns the report of the
   * registered engine. DHTML and rerun modes keep loaded reports in subReports and load with
   * LoaderNoCache; other runs use ReportLoader with the locale. The new JSubReportEngine inherits
   * the id, start time, locale, time zone, encoding and external query runner from this run. It
   * takes index subCount, so engines and subCount must still agree in size.
   */
  public JetRptReportPanel getSubReport(String rptName) throws ReadFailureException {
    Integer index = (Integer)this.subIndexes.get(rptName);
    JetRptReportPanel report = null;
    if (index == null) {
      JReportEngine engine = lastReportEngine();

      Clocker clocker = new Clocker();
      File file = new File(engine.getRptPath(), rptName);

      if ((engine.isDHTML) || (getReportEngine(0).isReRun())) {
        if (this.subReports != null) {
          report = (JetRptReportPanel)this.subReports.get(rptName);
        }

        if (report == null) {
          LoaderNoCache loader = new LoaderNoCache(file.getParent(), file.getName());
          report = (JetRptReportPanel)loader.loadNoInit();
          report.setPath(loader.getFilePath());
          if (this.subReports == null) {
            this.subReports = new Hashtable();
          }
          this.subReports.put(rptName, report);
        }
      } else {
        ReportLoader loader = new ReportLoader(file.getParent(), file.getName());
        report = (JetRptReportPanel)loader.loadNoInit(this.locale);
        report.setPath(loader.getFilePath());
      }

      if (((JetBoolean)report.nameToProperty("nationalLanguageSupport")).get()) {
        try {
          JReportNLSSupport.doProcessNLS(report, engine.getRptPath() + rptName, this.locale, null);
        }
        catch (IOException e) {
          if (JRLog.isError(2)) {
            JRLog.error(2, e);
          }
        }
      }
      report.getDataSource().setUniverse(engine.universe);
      JetRptReportPanel.afterNewTree(report);
      clocker.output("Load subreport : " + file);
      JSubReportEngine reportEngine = new JSubReportEngine(engine.universe, report, this, this.singleThread);

      reportEngine.setID(this.streamId);
      reportEngine.setStart(this.startTime);
      reportEngine.setLocale(this.locale);
      reportEngine.setTimeZone(this.timeZone);
      reportEngine.setEncoding(this.encoding);
      this.engines.addElement(reportEngine);
      reportEngine.setExternalQueryRunner(getReportEngine(0).getExternalQueryRunner());
      this.subIndexes.put(rptName, new Integer(this.subCount++));

      // Registered as a sub report, so its detail panels are not checked for recycling.
      registerTemplates(report, true);
    } else {
      report = ((JReportEngine)this.engines.elementAt(index.intValue())).getReport();
    }
    return report;
  }

  /**
   * Registers an already loaded report under its instance name plus ".cls", with the same engine
   * set-up as getSubReport; its templates go through registerPanel, as a non-sub report.
   */
  public void initSubReport(JetRptReportPanel report) throws ReadFailureException {
    String rptName = report.getInstName() + ".cls";
    Integer index = (Integer)this.subIndexes.get(rptName);
    if (index == null) {
      JReportEngine engine = lastReportEngine();
      if (((JetBoolean)report.nameToProperty("nationalLanguageSupport")).get()) {
        try {
          JReportNLSSupport.doProcessNLS(report, engine.getRptPath() + rptName, this.locale, null);
        }
        catch (IOException e) {
          if (JRLog.isError(2)) {
            JRLog.error(2, e);
          }
        }
      }
      JetRptReportPanel.afterNewTree(report);
      JSubReportEngine reportEngine = new JSubReportEngine(engine.universe, report, this, this.singleThread);

      reportEngine.setID(this.streamId);
      reportEngine.setStart(this.startTime);
      reportEngine.setLocale(this.locale);
      reportEngine.setTimeZone(this.timeZone);
      reportEngine.setEncoding(this.encoding);
      this.engines.addElement(reportEngine);
      reportEngine.setExternalQueryRunner(getReportEngine(0).getExternalQueryRunner());
      this.subIndexes.put(rptName, new Integer(this.subCount++));

      registerPanel(report);
    }
  }

  /**
   * Registers an engine built by the caller and then collects the targets of its on-screen filter
   * controls under its new sub index.
   */
  public void initSubReport(JSubReportEngine reportEngine, JetRptReportPanel report, String rptName) throws ReadFailureException {
    Integer index = (Integer)this.subIndexes.get(rptName);
    if (index == null) {
      JetRptReportPanel.afterNewTree(report);

      reportEngine.setID(this.streamId);
      reportEngine.setStart(this.startTime);
      reportEngine.setLocale(this.locale);
      reportEngine.setTimeZone(this.timeZone);
      reportEngine.setEncoding(this.encoding);
      this.engines.addElement(reportEngine);
      reportEngine.setExternalQueryRunner(getReportEngine(0).getExternalQueryRunner());
      this.subIndexes.put(rptName, new Integer(this.subCount++));

      registerPanel(report);

      preDealFilterControl(reportEngine, this.subCount - 1);
    }
  }

  private Hashtable subIndexMap = null;

  /**
   * Returns the engine for a data container, creating it on first use. When the parent engine
   * cannot produce a group query, the new engine is returned without being registered. Otherwise
   * it takes the next sub index and shares the template maps of the nearest ancestor engine that
   * is registered. linkedReportIndex and subIndexMap record that ancestor, so summary lookups
   * through resolveCommIndex go to it.
   */
  public JReportEngine initSectionObject(JReportEngine engine, JetRptDataContainer object, String rptName)
  {
    Integer idx = (Integer)this.subIndexes.get(rptName);

    if (idx == null) {
      JSubReportEngine reportEngine = new JSubReportEngine(engine, object, this.singleThread);

      reportEngine.setID(this.streamId);
      reportEngine.setStart(this.startTime);
      reportEngine.setLocale(this.locale);
      reportEngine.setTimeZone(this.timeZone);
      reportEngine.setEncoding(this.encoding);
      reportEngine.setFetchSupportInfo(engine.getFetchSupportInfo());

      reportEngine.getSystemVariable().setModifiedDate(engine.getSystemVariable().getModifiedDate());

      reportEngine.setUserName(engine.getSystemVariable().getUserName());
      reportEngine.setSecurityContext(engine.secCxt);
      reportEngine.isDHTML = engine.isDHTML;

      boolean canQuery = engine.canGetGroupQuery(object);
      if (JRLog.isTrace(5)) {
        JRLog.trace(5, " canQuery=" + canQuery + " secobj =" + object + " maineng=" + engine);
      }

      if (!canQuery) {
        return reportEngine;
      }
      this.engines.addElement(reportEngine);
      reportEngine.setExternalQueryRunner(getReportEngine(0).getExternalQueryRunner());
      this.subIndexes.put(rptName, new Integer(this.subCount++));

      if (JRLog.isTrace(5)) {
        JRLog.trace(5, " templates.size()=" + this.templateMaps.size() + " pidx =" + idx);
      }

      int pidx = this.engines.indexOf(engine);
      JReportEngine engTmp = engine;
      // Climbs main engines until one is found in engines; the lookup assumes such an ancestor
      // exists.
      while (pidx == -1) {
        engTmp = ((JSubReportEngine)engTmp).getMainEngine();
        pidx = this.engines.indexOf(engTmp);
      }

      this.linkedReportIndex.put(new Integer(this.templateMaps.size()), new Integer(pidx));
      this.templateMaps.addElement(this.templateMaps.elementAt(pidx));
      this.templateIndexMaps.addElement(this.templateIndexMaps.elementAt(pidx));

      if (this.subIndexMap == null) {
        this.subIndexMap = new Hashtable();
      }
      this.subIndexMap.put(new Short((short)(this.subCount - 1)), new Short((short)pidx));

      return reportEngine;
    }
    return getReportEngine(idx.intValue());
  }

  public JetRptReportPanel getSubReport(int index) {
    JReportEngine engine = (JReportEngine)this.engines.elementAt(index);
    return engine.getReport();
  }

  public int subIndex(String rptName) {
    Integer ind = (Integer)this.subIndexes.get(rptName);
    if (ind != null) {
      return ind.intValue();
    }
    return -1;
  }

  public Hashtable getSubNameIndex() {
    return this.subIndexes;
  }

  public int reportCount() {
    return this.engines.size();
  }

  /**
   * Pads groupRoots with nulls up to subIndex and adds a root list when subIndex is the next
   * position. For example, with one entry and subIndex 3, it adds null, null and then a list at 3.
   * head is appended only when non-null.
   */
  public void addSubRoot(int subIndex, Object head) {
    int rootCount = subIndex - this.groupRoots.size();
    for (int i = 0; i < rootCount; ++i) {
      this.groupRoots.addElement(null);
    }
    if (this.groupRoots.size() == subIndex) {
      this.groupRoots.addElement(new Vector(10));
    }
    if (head != null) {
      ((Vector)this.groupRoots.elementAt(subIndex)).addElement(head);
    }
  }

  /**
   * Returns null when the container's runtime name is not a registered sub index.
   */
  public Group getGroup(JetRptDataContainer container, int index) {
    int subIndex = subIndex(container.runTimeInstName.get());

    if (-1 == subIndex) return null;
    Vector roots = (Vector)this.groupRoots.elementAt(subIndex);
    return (Group)roots.elementAt(index);
  }

  /**
   * True only when every non-empty root list's last head reports a break; null slots and empty
   * lists are ignored, so with no roots the result is true.
   */
  public boolean isTouchGroupsBreak() {
    int size = this.groupRoots.size();
    for (int j = 0; j < size; ++j) {
      Vector gRoots = (Vector)this.groupRoots.elementAt(j);
      if (gRoots != null) {
        Group head = null;
        if (gRoots.size() != 0) {
          head = (Group)gRoots.lastElement();
        }

        if ((head != null) && (!(head.isBreak()))) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Same padding as addSubRoot; the head is always appended, and its position in the list is
   * returned.
   */
  public int addSubGroupRoot(int subIndex, Object head) {
    int rootCount = subIndex - this.groupRoots.size();
    for (int i = 0; i < rootCount; ++i) {
      this.groupRoots.addElement(null);
    }
    if (this.groupRoots.size() == subIndex) {
      this.groupRoots.addElement(new Vector(10));
    }
    Vector v = (Vector)this.groupRoots.elementAt(subIndex);
    v.addElement(head);
    return v.size() - 1;
  }

  public Vector getSubRoots(int index)
  {
    return (Vector)this.groupRoots.elementAt(index);
  }

  public void initFonts() throws IOException {
  }

  public void waitStreamEngineFinished() {
    if (this.streamEngine != null)
      this.streamEngine.waitFinished();
    else if (JRLog.isTrace(5))
      JRLog.trace(5, "error! streamEngine is null, can not invoke waitStreamEngineFinished()! ");
  }

  /**
   * Releases everything this run holds, after waiting for the engine if it has not finished.
   * Cursors are closed except the unprocessed ones, all buffer datas are closed, groups are
   * cleared, and only computing sub engines are told to clear. Most collections are then set to
   * null. Any throwable in this block is only logged and skips the releases after it.
   * getLayoutRunTimeInfo can rebuild the layout info afterwards.
   */
  public void clearMem()
  {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, "invoking clearMem(), this communicator is:" + this);
    }

    if (!(this.engineFinished)) {
      waitFinished();
    }
    this.picNames = null;
    this.summaryBuilt = false;

    if (this.streamEngine != null) {
      this.streamEngine.clearMem();
      this.streamEngine = null;
    }
    try
    {
      if (this.dataStream != null) {
        this.dataStream.clearMem();
        this.dataStream = null;
      }

      this.currentPage = null;
      this.treeIterator.reset(null, false);
      this.headerInfos.removeAllElements();

      if (this.cursors != null) {
        for (int i = 0; i < this.cursors.size(); ++i) {
          JDbBufferCursor cursor = (JDbBufferCursor)this.cursors.elementAt(i);
          if (!(this.unprocessedCursors.contains(cursor))) {
            cursor.close();
          }
        }
        this.cursors.removeAllElements();
        this.unprocessedCursors.removeAllElements();
        this.cursors = null;
        this.unprocessedCursors = null;
      }
      if (this.dbBufferDatas != null) {
        int size = this.dbBufferDatas.size();
        if (size != 0) {
          for (int i = 0; i < size; ++i) {
            JDbBufferData dbbufferData = (JDbBufferData)this.dbBufferDatas.elementAt(i);
            dbbufferData.close();
          }

          this.dbBufferDatas.removeAllElements();
        }
        this.dbBufferDatas = null;
      }

      if (this.groupRoots != null) {
        int size = this.groupRoots.size();
        if (size != 0) {
          for (int i = 0; i < size; ++i) {
            Object v = this.groupRoots.elementAt(i);
            if (v != null) {
              Vector vroot = (Vector)v;
              int lenVroot = vroot.size();
              if (lenVroot != 0) {
                for (int j = 0; j < lenVroot; ++j) {
                  ((Group)vroot.elementAt(j)).clearMem();
                }
                vroot.removeAllElements();
              }
            }
          }
          this.groupRoots.removeAllElements();
        }
        this.groupRoots = null;
      }

      if (this.groupTrees != null) {
        int size = this.groupTrees.size();
        if (size != 0) {
          for (int i = 0; i < size; ++i) {
            Group group = (Group)this.groupTrees.elementAt(i);

            group.clearMem();
          }
          this.groupTrees.removeAllElements();
        }
        this.groupTrees = null;
      }

      if (this.engines != null) {
        for (int i = 0; i < this.engines.size(); ++i) {
          JReportEngine engine = (JReportEngine)this.engines.elementAt(i);
          if (((engine instanceof JSubReportEngine)) && 
            (((JSubReportEngine)engine).isCompEngine())) {
            engine.clearMem();
          }
        }

        this.engines.removeAllElements();
        this.engines = null;
      }

      if (this.templateMaps != null) {
        int i = this.templateMaps.size();
        while (--i >= 0) {
          Object map = this.templateMaps.elementAt(i);
          if ((map instanceof Hashtable))
            ((Hashtable)map).clear();
        }
        this.templateMaps.removeAllElements();
      }

      if (this.templateIndexMaps != null) {
        int i = this.templateIndexMaps.size();
        while (--i >= 0) {
          Object map = this.templateIndexMaps.elementAt(i);
          if ((map instanceof Hashtable))
            ((Hashtable)map).clear();
        }
        this.templateIndexMaps.removeAllElements();
      }

      if (this.objectCreators != null) {
        Enumeration en = this.objectCreators.elements();
        while (en.hasMoreElements()) {
          Object creator = en.nextElement();
        }
        this.objectCreators.clear();
      }

      this.formCreator = null;
      this.pageACL = null;
      if (this.dataSourceListeners != null) {
        this.dataSourceListeners.clear();
      }
      if (this.subRootTable != null) {
        this.subRootTable.clear();
      }
      if (this.subIndexes != null) {
        this.subIndexes.clear();
      }
      clearLink();
      if (this.dataStreams != null)
        this.dataStreams.removeAllElements();
      if (this.groupRoots != null)
        this.groupRoots.removeAllElements();
      if (this.notifyListeners) {
        if (this.dirtyKeyPages != null) {
          this.dirtyKeyPages.clear();
        }
        if (this.pageDirtyKeys != null) {
          this.pageDirtyKeys.clear();
        }
        if (this.newTreePages != null) {
          this.newTreePages.removeAllElements();
        }
        this.dirtyKeyPages = null;
        this.pageDirtyKeys = null;
        this.newTreePages = null;
      }
      this.templateMaps = null;
      this.templateIndexMaps = null;
      this.objectCreators = null;
      this.dataSourceListeners = null;
      this.subRootTable = null;
      this.subIndexes = null;
      this.dataStreams = null;
      this.groupRoots = null;
    } catch (Throwable th) {
      if (JRLog.isError(2)) {
        JRLog.error(2, th);
      }
    }

    if (this.layoutInfo != null) {
      this.layoutInfo.cleanInfo();
      this.layoutInfo = null;
    }
    this.finishLayoutInLC = false; }

  /**
   * Closes every cursor, the unprocessed ones included, and carries on after a failing close.
   */
  public void closeBufferCursors() {
    if (this.cursors != null) {
      int size = this.cursors.size();
      for (int i = 0; i < size; ++i) {
        JDbBufferCursor one = (JDbBufferCursor)this.cursors.elementAt(i);
        try {
          one.close();
        } catch (DSException e) {
          if (JRLog.isError(2)) {
            JRLog.error(2, e);
          }
        }
      }

      this.cursors.removeAllElements();
      this.cursors = null;
    }
  }

  public void stopSubRptEngines() {
    stopAll();
  }

  /**
   * Stops the main engine of each linked communicator and also its report-set engine.
   */
  public void stopLinkRptEngines()
  {
    if (this.linkComms != null) {
      Vector comms = null;
      comms = this.linkComms; for (int i = 0; i < comms.size(); ++i) {
        JReportEngine engine = ((JCommunicator)comms.elementAt(i)).getReportEngine(0);
        engine.stop(); engine.getRptSetEngine().stop();
      }
    }
  }

  public Vector getAllThreadsInLinkEngines() {
    Vector threads = new Vector();
    if (this.linkComms != null) {
      Vector comms = null;
      int length = 0;
      comms = this.linkComms;
      length = comms.size();
      for (int i = 0; i < length; ++i) {
        Thread[] ts = ((JCommunicator)comms.elementAt(i)).getReportEngine(0).getRptSetEngine().getAllThreads();

        for (Thread t : ts) {
          threads.addElement(t);
        }
      }
    }
    return threads;
  }

  /**
   * Cleared by fault and restored by clearForReusing.
   */
  private boolean success = true;
  /**
   * Maps the report location plus "0" for a filtered (cell) link or "1" otherwise to the report
   * set used for it.
   */
  private Hashtable linkedReports;
  /**
   * Communicators of linked runs started from here; getLinkedReport returns their 1-based
   * positions, and getLinkedComm reads them back.
   */
  private Vector linkComms;
  /**
   * Communicators of already running reports that a link points back to; they are reached through
   * negative link indexes and clearLink does not clear their memory.
   */
  private Vector linkAncestors;

  public boolean isSuccess()
  {
    return this.success;
  }

  /**
   * Stops every engine from index 1 on; the main engine at index 0 is not stopped here.
   */
  public void stopAll() {
    if ((this.engines != null) && (this.engines.size() != 0)) {
      for (int i = 1; i < this.engines.size(); ++i) {
        Object object = this.engines.elementAt(i);
        try {
          ((JReportEngine)object).stop();
        }
        catch (Exception e)
        {
          if (JRLog.isError(2))
            JRLog.error(2, e);
        }
      }
    }
    if (JRLog.isTrace(5))
      JRLog.trace(5, "Record engine stop");
  }

  public void fault() {
    fault(null);
  }

  /**
   * Passes the exception to refresh listeners and marks the run failed. With no stream yet, a
   * JNullStream is installed. Otherwise an empty page 1 is added when no page was completed, and
   * the stream is finished. Header info and templates for the last engine are appended. Whether or
   * not that succeeds, the run is marked finished and waiters and finished listeners are woken, so
   * no reader stays blocked.
   */
  public void fault(Throwable exception) { if (JRLog.isTrace(5)) {
      JRLog.trace(5, "invoke fault() dealing in JCommunicator, iTotalPage is: " + this.pageCount);
    }

    if ((this.notifyListeners) && (this.refreshListeners != null) && (exception != null))

      for (Enumeration en = this.refreshListeners.elements(); en.hasMoreElements(); ) {
        ((EngineRefreshListener)en.nextElement()).fault(exception);
      }
    try {
      this.success = false;
      if (this.dataStream == null) {
        this.dataStream = new JNullStream(this);
        this.dataStreams.addElement(this.dataStream);
      }
      else {
        if (this.pageCount == 1) {
          if (!(this.fastPass))
            this.dataStream.addPage(new DSPage(this.dataStream, 1));
          else {
            this.dataStream.addFastPassPage(new DSPage(this.dataStream, 1));
          }
        }
        this.dataStream.finish();
      }
      addReportInfo(lastReportEngine().getReport());
      this.subRootTable = ((Hashtable)this.templateIndexMaps.lastElement());
      int subCount = this.engines.size();
      for (int i = 0; i < subCount; ++i) {
      }
    }
    catch (Throwable e)
    {
      synchronized (this) {
        this.allDataAdded = true;
        this.lastPageReached = true;
        this.engineFinished = true;
        notifyAll();
        if ((this.notifyListeners) && (this.finishedListeners != null)) {
          Enumeration en = this.finishedListeners.elements();
          while (en.hasMoreElements()) {
            ((FinishedListener)en.nextElement()).finished();
          }
        }
        return;
      }
    }
    synchronized (this) {
      this.allDataAdded = true;

      this.lastPageReached = true;
      this.engineFinished = true;
      notifyAll();
      if ((this.notifyListeners) && (this.finishedListeners != null)) {
        Enumeration en = this.finishedListeners.elements();
        while (en.hasMoreElements())
          ((FinishedListener)en.nextElement()).finished();
      }
    }
  }

  JTextObjCreater getTextObjCreater(JetRptTextObject object)
  {
    return (JTextObjCreater)this.objectCreators.get(object);
  }

  public Object getObjectCreater(JRObjectTemplate object)
  {
    return this.objectCreators.get(object);
  }

  public void setObjectCreater(JRObjectTemplate object, AbstractCreator creater)
  {
    this.objectCreators.put(object, creater);
  }

  /**
   * Returns 1 when no page is being filled, as after finish or removeBlankPage.
   */
  public int getCurPageNum() {
    if (this.currentPage == null)
      return 1;
    return this.currentPage.getPageNum();
  }

  /**
   * Climbs parents until a JetRptGroupPanel is found; it returns null when the top is reached
   * without one.
   */
  static JetContainable findGroupPanel(JRObjectTemplate start) {
    JetContainable group = null;
    JetObject parentOne = start;
    while (((group = parentOne.getParent()) != null) && (!(group instanceof JetRptGroupPanel))) {
      parentOne = (JetObject)group;
    }
    return group;
  }

  /**
   * Returns the listener list for the group panel above start, creating and storing an empty one
   * on first use.
   */
  private Vector listenersFor(JRObjectTemplate start) {
    JetContainable group = findGroupPanel(start);
    Vector listeners = (Vector)this.dataSourceListeners.get(group);
    if (listeners == null) {
      listeners = new Vector(3);
      this.dataSourceListeners.put(group, listeners);
    }
    return listeners;
  }

  public DSPage getCurPage()
  {
    return this.currentPage;
  }
  /**
   * Maps a registered comparer to the page found for it, holding -1 until a scan finds one.
   */
  private Hashtable comparerIndex = new Hashtable();
  /**
   * Link targets keyed 0, 1, 2 and so on in registration order: a URL string from setLinkedInfo, a
   * TargetDbValueComparer, or the string "null" for an empty comparer list.
   */
  private Hashtable linkTargets = new Hashtable();
  /**
   * Whether this communicator serves a filtered (cell) link; findSameComm and
   * findLinkedCommunicator only accept a match whose flag equals the requested one.
   */
  private boolean cellFlag;

  /**
   * Matches when comm's main engine runs the named report set, compared case-insensitively. An
   * empty or null report name stands for the set's current report, and an empty or null view name
   * for that report's current view.
   */
  private boolean matchesReport(JCommunicator comm, String fn, String rn, String vn)
  {
    boolean matches = false;
    if (fn.equalsIgnoreCase(comm.getReportEngine(0).getRptSetName()))
    {
      String rid = null;

      if ((rn == null) || (rn.equals("")))
        rid = comm.getReportEngine(0).getRptSetEngine().getReportSet().getCurReportId();
      else {
        rid = rn;
      }
      matches = rid.equalsIgnoreCase(comm.getReportEngine(0).getRptName());

      if (matches) {
        if ((vn == null) || (vn.equals("")))
          matches = comm.getReportEngine(0).getRptSetEngine().getReportSet().getReport(rid).getCurViewName().equalsIgnoreCase(comm.getReportEngine(0).getRptViewName());
        else
          matches = vn.equalsIgnoreCase(comm.getReportEngine(0).getRptViewName());
      }
    }
    return matches;
  }

  /**
   * Searches allocatedComms. The first communicator running the named report decides: it is
   * returned if its cell flag matches, otherwise the result is null without looking further.
   */
  private JCommunicator findSameComm(String link, boolean flag) {
    JCommunicator found = this;
    String[] rptNames = JetRptField.parseRptName(link);
    String fName = rptNames[0];
    String rName = rptNames[1];
    String vName = rptNames[2];

    int size = this.allocatedComms.size();
    for (int i = 0; i < size; ++i) {
      JCommunicator comm = (JCommunicator)this.allocatedComms.elementAt(i);
      if (matchesReport(comm, fName, rName, vName))
      {
        if (comm.isCellFlag() == flag) {
          return comm;
        }
        return null;
      }
    }
    return null; }

  /**
   * Same search over linkComms, which must already exist.
   */
  private JCommunicator findLinkedCommunicator(String link, boolean cellLink) {
    JCommunicator found = this;
    String[] rptNames = JetRptField.parseRptName(link);
    String fName = rptNames[0];
    String rName = rptNames[1];
    String vName = rptNames[2];

    int size = this.linkComms.size();
    for (int i = 0; i < size; ++i) {
      JCommunicator comm = (JCommunicator)this.linkComms.elementAt(i);
      if (matchesReport(comm, fName, rName, vName))
      {
        if (comm.isCellFlag() == cellLink) {
          return comm;
        }
        return null;
      }
    }
    return null; }

  private JetRptReportSet loadReportSet(String rptSetName) throws ReadFailureException {
    JReportEngine engine = lastReportEngine();

    JetRptReportSet rs = ReportTools.loadReportSet(engine.getRptPath() + rptSetName, null, !(engine.isDHTML()), engine.getUniverse());

    rs.setUniverse(engine.getUniverse());
    return rs;
  }

  /**
   * Marks every detail panel of a cell-linked report to fill whole pages.
   */
  private void fillWholePages(JetRptReport report) {
    TreeIterater titer = new TreeIterater(report, true);
    Object panel = null;
    while ((panel = titer.next()) != null)
      if ((panel instanceof JetRptDetailPanel))
        ((JetRptDetailPanel)panel).setFillWholePage(true);
  }

  /**
   * Creates the linked report-set engine through EngineManager with this run's runtime info. Empty
   * report and view names default to the set's current report and that report's current view, and
   * the engine for that view is returned.
   */
  private JReportEngine createLinkedEngine(JetRptReportSet rptSet, JReportEngine engine, JRObjectTemplate target, JetLink topLink, Vector components, String rName, String vName)
  {
    String rptSetEngineId = null;

    JRptSetEngine setEngine = EngineManager.createLinkedReportEngine(rptSet, engine, target.getInstName(), topLink, components, this.runtimeInfo).getRptSetEngine();

    if ((rName == null) || (rName.equals("")))
      rName = rptSet.getCurReportId();
    if ((vName == null) || (vName.equals("")))
      vName = rptSet.getReport(rName).getCurViewName();
    return setEngine.getReportViewEngine(rName, vName);
  }

  /**
   * Waits for page 1 of comm and reports true when it is missing, empty, or has no child of object
   * type 262177.
   */
  private boolean lacksBodySection(JCommunicator comm) throws JRStopEngineException
  {
    DSPage p = comm.getPage(1);
    if ((p == null) || (p.getChildren() == null))
      return true;
    Vector children = p.getChildren();
    DSSection section = null;
    for (int i = 0; i < children.size(); ++i) {
      if (((JRObjectResult)children.get(i)).getObjectType() == 262177)
      {
        return false;
      }
    }
    return true;
  }

  public int getLinkedReport(JRObjectTemplate one, JRecord currentRecord, JReportEngine jrEngine, int[] linkIndex)
    throws ReadFailureException, EngingPreinitException, InvalidParameterException, JRStopEngineException
  {
    return getLinkedReport(one, currentRecord, jrEngine, linkIndex, null);
  }

  /**
   * Resolves the report a link points to and returns an encoded index for getLinkedComm. A
   * positive offset is a 1-based position in linkComms, and an ancestor at offset k becomes -k -
   * 2; for example, the first ancestor gives -3. The value -1 means the link points to this report
   * or failed. linkIndex[0] receives the link-target index registered in the target communicator,
   * or -1.
   */
  public int getLinkedReport(JRObjectTemplate one, JRecord currentRecord, JReportEngine jrEngine, int[] linkIndex, Vector valueComparers)
    throws ReadFailureException, EngingPreinitException, InvalidParameterException, JRStopEngineException
  {
    JetLink topLink = RunTimeTools.getLinkProperty(one);
    String rptLocation = topLink.getReportName();
    boolean cellLink = topLink.isFiltered();
    Vector components = RunTimeTools.getLinkTargetComponent(one);

    List subLinks = RunTimeTools.getParameterLinks(one);

    String defaultCom = RunTimeTools.getDefaultTargetComponent(one);

    if (this.linkedReports == null) {
      this.linkedReports = new Hashtable(5);
    }

    String linkReportsKey = rptLocation + (cellLink ? "0" : "1");

    String[] rptNames = JetRptField.parseRptName(rptLocation);
    String fName = rptNames[0];
    String rName = rptNames[1];
    String vName = rptNames[2];

    // A link to the report running here resolves to -1 for both the index and the target.
    if (matchesReport(this, fName, rName, vName)) {
      linkIndex[0] = -1;
      return -1;
    }

    JReportEngine linkedEngine = null;
    JCommunicator referredComm = null;
    int indexId = 0;
    int offset = -1;
    boolean load = false;
    boolean hasMarkers = false;
    Hashtable parameters = new Hashtable();
    boolean dropLast = false;
    JReportEngine engine = null;
    JetRptReportSet rptSet = null;

    rptSet = (JetRptReportSet)this.linkedReports.get(linkReportsKey);
    if (rptSet == null){
      referredComm = findSameComm(rptLocation, cellLink);
      if (referredComm != null) {
        engine = referredComm.getReportEngine(0);
        rptSet = engine.getReportSetCenter().getRptSet();
      } else {
        rptSet = loadReportSet(fName);
        load = true;
      }
    }
    else
    {
      referredComm = findSameComm(rptLocation, cellLink);
      if (referredComm != null) {
        engine = referredComm.getReportEngine(0);
      } else {
        referredComm = findLinkedCommunicator(rptLocation, cellLink);
        if (referredComm != null)
        {
          engine = referredComm.getReportEngine(0);
        }
      }
    }

    JReportEngine mainEngine = lastReportEngine();
    if (subLinks != null) {
      for (int i = 0; i < subLinks.size(); ++i) {
        JetRptSubLink subLink = (JetRptSubLink)subLinks.get(i);
        // Parameters are passed to the target only when some sub link maps a main column to a
        // differently named column; then a new run is always started.
        if (!(subLink.sNSubColumn.toUpperCase().equalsIgnoreCase(subLink.sNMainColumn.toUpperCase())))
        {
          hasMarkers = true;
          break;
        }
      }
    }
    if (hasMarkers) {
      if (!(load)) {
        // refer() is called only on a set obtained from the cache or another communicator, not on
        // a freshly loaded one.
        rptSet.refer();
      }
      linkedEngine = createLinkedEngine(rptSet, jrEngine, one, topLink, components, rName, vName);

      JetRptReport linkedRpt = linkedEngine.getReport();
      linkedEngine.setParamsForLinkRptView(true);

      if (cellLink) {
        fillWholePages(linkedRpt);
      }

      JetRptReport.afterNewTree(linkedRpt);
      this.linkedReports.put(linkReportsKey, rptSet);

      if (this.linkComms == null) {
        this.linkComms = new Vector();
      }

      String supposedName = null;
      DbValue value = null;
      try {
        if (subLinks != null) {
          for (int i = 0; i < subLinks.size(); ++i) {
            JetRptSubLink subLink = (JetRptSubLink)subLinks.get(i);
            supposedName = subLink.sNSubColumn.toUpperCase();

            value = getLinkValue(subLink.sNMainColumn, currentRecord, jrEngine, linkedEngine, supposedName, valueComparers);

            if (value != null) {
              parameters.put(supposedName, value);
            }
          }
          linkedEngine.initParamsWithValues(parameters, mainEngine.getLocale());
        }
      } catch (Exception e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }

      linkedEngine.setLinkedRpt(true);

      linkedEngine.communicator = jrEngine.communicator;
      linkedEngine.start();
      this.linkComms.addElement(linkedEngine.getCommunicator());

      referredComm = (JCommunicator)linkedEngine.getCommunicator();
      referredComm.setCellFlag(cellLink);
      // Waits, in 300 ms steps, until the linked run finishes or fails, so its first page can be
      // checked for a body section.
      synchronized (referredComm) {
        while ((!(referredComm.isEngineFinished())) && (!(linkedEngine.isError())))
        {
          try
          {
            referredComm.wait(300L);
          }
          catch (InterruptedException e)
          {
            if (JRLog.isError(2)) {
              JRLog.error(2, e);
            }
          }
        }
      }
      // A linked run without a body section is removed from linkComms and gets offset -1, and
      // dropLast keeps comparers from being registered on it.
      offset = lacksBodySection(referredComm) ? -1 : this.linkComms.size();
      if (offset == -1) {
        dropLast = true;
        this.linkComms.removeElement(referredComm);
      } else {
        this.allocatedComms.addElement(referredComm);
      }
      if (linkedEngine.isError()) {
        if (JRLog.isError(2)) {
          JRLog.error(2, "JReportengine.isError() is true!!!");
        }
        linkIndex[0] = -1; return -1;
      }
    }
    else {
      if (((JetRptReportSet)this.linkedReports.get(linkReportsKey)) == null)
      {
        // Without parameters and without a cached set, a matching communicator already running is
        // used as an ancestor, giving a negative index; otherwise a new linked run is started with
        // the main parameters and is not waited for.
        referredComm = findSameComm(rptLocation, cellLink);
        if (referredComm != null) {
          if (this.linkAncestors == null) {
            this.linkAncestors = new Vector();
          }
          this.linkAncestors.addElement(referredComm);
          this.linkedReports.put(linkReportsKey, rptSet);
          indexId = 1;
          offset = this.linkAncestors.size();
        }
        else
        {
          if (engine == null)
          {
            engine = createLinkedEngine(rptSet, jrEngine, one, topLink, components, rName, vName);
          }
          linkedEngine = engine;

          JetRptReport linkedRpt = linkedEngine.getReport();

          if (cellLink) {
            fillWholePages(linkedRpt);
          }

          JetRptReport.afterNewTree(linkedRpt);
          this.linkedReports.put(linkReportsKey, rptSet);

          try {
            linkedEngine.initParamsWithDesc(jrEngine.getParameters(), mainEngine.getLocale());
          }
          catch (Exception e) {
            if (JRLog.isError(2)) {
              JRLog.error(2, e);
            }
          }

          linkedEngine.setLinkedRpt(true);

          linkedEngine.communicator = jrEngine.communicator;
          linkedEngine.start();

          referredComm = (JCommunicator)linkedEngine.getCommunicator();

          if (this.linkComms == null) {
            this.linkComms = new Vector();
          }
          this.linkComms.addElement(referredComm);
          offset = this.linkComms.size();
          if (linkedEngine.isError()) {
            if (JRLog.isError(2)) {
              JRLog.error(2, "JReportengine.isError() is true!!!");
            }
            linkIndex[0] = -1; return -1;
          }
        }
      }
      else {
        // With a cached set, linkComms is searched first, giving indexId 0, then linkAncestors,
        // giving indexId 1. If neither matches, offset stays -1 with indexId 1, and the encoded
        // result is -(-1) - 2 = -1.
        indexId = 0;
        for (int j = 0; j < 2; ++j) {
          Vector comms = (j == 0) ? this.linkComms : this.linkAncestors;
          offset = -1;
          if (comms != null) {
            for (int i = 0; i < comms.size(); ++i) {
              referredComm = (JCommunicator)comms.elementAt(i);
              if (matchesReport(referredComm, fName, rName, vName))
              {
                offset = i + 1;
                break;
              }
            }
            if (offset != -1) {
              break;
            }
          }

          indexId = 1;
        }

      }

    }

    linkIndex[0] = -1;

    // With a default target component, a comparer is built from each of its sub links, with the
    // value from the current record or from valueComparers at the same position; without sub
    // links, a null column and value mean "first recorded record".
    if (!(defaultCom.equals(""))) {
      List targetSubLinks = RunTimeTools.getDefaultTargetComSubLinks(one, defaultCom);

      if (targetSubLinks != null) {
        components = new Vector(targetSubLinks.size());
        for (int i = 0; i < targetSubLinks.size(); ++i) {
          JetRptSubLink subLink = (JetRptSubLink)targetSubLinks.get(i);
          TargetDbValueComparer valueComparer = new TargetDbValueComparer();
          if (valueComparers == null) {
            valueComparer.targetInstName = defaultCom;
            valueComparer.columnName = subLink.sNSubColumn.toUpperCase();

            valueComparer.value = getCellValue(subLink.sNMainColumn, currentRecord, jrEngine);

            valueComparer.operator = DbValueComparer.getOperatorForName(subLink.sNOperator);
          }
          else
          {
            TargetDbValueComparer temp = (TargetDbValueComparer)valueComparers.get(i);

            valueComparer.targetInstName = defaultCom;
            valueComparer.columnName = temp.getColumnName();
            valueComparer.value = temp.getValue();
            valueComparer.operator = temp.operator;
          }
          components.addElement(valueComparer);
        }

        // registerComparers stores only the first comparer of the vector.
        if ((referredComm != null) && (!(dropLast)))
          linkIndex[0] = referredComm.registerComparers(components);
      }
      else {
        TargetDbValueComparer valueComparer = new TargetDbValueComparer();
        components = new Vector(1);
        valueComparer.targetInstName = defaultCom;
        valueComparer.columnName = null;
        valueComparer.value = null;
        components.addElement(valueComparer);

        if ((referredComm != null) && (!(dropLast)))
          linkIndex[0] = referredComm.registerComparers(components);
      }
    }

    return indexId > 0 ? -offset - 2 : offset;
  }

  void setCellFlag(boolean flag)
  {
    this.cellFlag = flag;
  }

  boolean isCellFlag() {
    return this.cellFlag;
  }
  private boolean linkComm = false;

  protected void setLinkComm()
  {
    this.linkComm = true;
  }

  /**
   * Stores the first comparer under the next link-target index with page -1 pending. An empty
   * vector stores the string "null", which getLinkedPage later answers with page 1.
   */
  private int registerComparers(Vector comparers)
  {
    int current = this.linkTargets.size();

    TargetDbValueComparer comparer = null;
    try {
      comparer = (TargetDbValueComparer)comparers.firstElement();
      this.comparerIndex.put(comparer, new Integer(-1));
      this.linkTargets.put(new Integer(current), comparer);
    } catch (NoSuchElementException ex) {
      comparer = null;
      this.linkTargets.put(new Integer(current), "null");
    }
    return current;
  }

  /**
   * -1 means page 1 and a missing entry gives -1. A string target fails the cast, and the
   * ClassCastException leaves the result at 1. Comparers are resolved through findPageForComparer,
   * which may return -1.
   */
  public int getLinkedPage(int linkind) throws JRStopEngineException {
    int result = 1;
    if (linkind == -1) {
      return result;
    }
    try {
      TargetDbValueComparer comparer = (TargetDbValueComparer)this.linkTargets.get(new Integer(linkind));
      if (comparer == null) {
        return -1;
      }

      result = findPageForComparer(comparer).intValue();
    } catch (ClassCastException e) {
    }
    return result;
  }

  /**
   * Builds the link text as prefix, column value and postfix, with "mailto:" in front for link
   * type 3, and stores it under the next link-target index. For example, prefix P, value V and
   * postfix S give "PVS". A null or empty column leaves the value out.
   */
  public int setLinkedInfo(JetLink link, JRecord currentRecord, JReportEngine engine)
  {
    String linkInfo = null;
    int current = -1;

    String column = link.getColumnName();
    String pf = "";

    if (link.getLinkType() == 3)
    {
      pf = "mailto:";
    }
    if (column != null) {
      if (column.equals("")) {
        linkInfo = pf + link.getURLPrefix() + link.getURLPostfix();
      }
      else
      {
        String value = getCellValue(column, currentRecord, engine).toString();

        linkInfo = pf + link.getURLPrefix() + value + link.getURLPostfix();
      }
    }
    else
    {
      linkInfo = pf + link.getURLPrefix() + link.getURLPostfix();
    }

    current = this.linkTargets.size();
    this.linkTargets.put(new Integer(current), linkInfo);

    linkInfo = null;
    return current;
  }

  public String getLinkedInfo(int linkIndex) {
    return ((String)this.linkTargets.get(new Integer(linkIndex)));
  }
  long linkReportsEntry = 0L;
  private NLSBundleInfo nlsBundle;
  private JFieldValueNLSManager fieldNLSManager;
  private DirtyFieldInParagraphManager dirtyFieldManager;

  public void setLinkReportsEntry(long linkReportsEntry)
  {
    this.linkReportsEntry = linkReportsEntry;
  }

  public long getLinkReportsEntry() {
    return this.linkReportsEntry;
  }

  /**
   * Serializes each target in index order as "String:" plus the text or "Integer:" plus the
   * resolved page, which assumes the keys run from 0 to size - 1 without gaps.
   */
  public String[] getLinkTargets() throws JRStopEngineException
  {
    int size = this.linkTargets.size();
    String[] targets = new String[size];
    for (int i = 0; i < size; ++i) {
      Object target = this.linkTargets.get(new Integer(i));
      targets[i] = ((target instanceof String) ? "String:" + (String)target : new StringBuilder().append("Integer:").append(findPageForComparer((TargetDbValueComparer)target).toString()).toString());
    }

    return targets;
  }

  public Vector getLinkAncestors() {
    return this.linkAncestors;
  }

  public Vector getLinkComms() {
    return this.linkComms;
  }

  /**
   * Decodes indexes from getLinkedReport. For n < 0 the ancestor is at position -n - 3, so -3
   * gives the first ancestor. For n > 0 the communicator is at linkComms position n - 1, and 0
   * gives this communicator.
   */
  public Communicator getLinkedComm(int index) {
    int ancestorIndex;
    Communicator comm;
    if (index < 0) {
      ancestorIndex = -index - 2;

      --ancestorIndex;
      return ((ancestorIndex < 0) || (this.linkAncestors == null)) ? null : (Communicator)this.linkAncestors.elementAt(ancestorIndex);
    }

    if (--index == -1) {
      return this;
    }
    comm = null;
    return ((this.linkComms == null) ? null : (Communicator)this.linkComms.elementAt(index));
  }

  /**
   * A parameter with the column's name takes precedence over the record cell; the cell value is
   * cloned.
   */
  private DbValue getCellValue(String columnNameName, JRecord jr, JReportEngine engine)
  {
    ParamDesc param = engine.getParameter(columnNameName);
    DbValue value = null;
    if (param != null) {
      value = param.getValue();
    }
    else
    {
      value = (DbValue)jr.getCell(columnNameName).clone();
    }
    return value;
  }

  /**
   * Returns null when the parameter has no format, so callers fall back to the value's own text.
   */
  private SimpleDateFormat createDateFormat(ParamDesc param)
  {
    SimpleDateFormat format = null;
    String formatstring = param.getFormat();
    if ((formatstring != null) && (!(formatstring.equals("")))) {
      format = new SimpleDateFormat(formatstring);
    }
    return format;
  }

  /**
   * Takes the value from the comparer whose column matches subColumn, or else from a main-engine
   * parameter or the record cell. If the target parameter's SQL type is 91, 92 or 93
   * (java.sql.Types DATE, TIME and TIMESTAMP) and it has a format, the value is formatted with it;
   * otherwise the value's toString is used.
   */
  private String formatLinkValue(String mainColumn, JRecord currentRecord, JReportEngine mainEngine, JReportEngine subEngine, String subColumn, Vector valueComparers)
  {
    DbValue value = null;
    TargetDbValueComparer comparer = null;
    if (valueComparers != null) {
      comparer = null;
      for (int i = 0; i < valueComparers.size(); ++i) {
        comparer = (TargetDbValueComparer)valueComparers.get(i);

        if (!(comparer.getColumnName().equalsIgnoreCase(subColumn))) continue;
        value = comparer.getValue(); break;
      }

    }
    else
    {
      ParamDesc param = mainEngine.getParameter(mainColumn);
      if (param != null) {
        value = param.getValue();
      }
      else
      {
        value = (DbValue)currentRecord.getCell(mainColumn).clone();
      }
    }
    ParamDesc param = subEngine.getParameter(subColumn);
    if ((param != null) && (value != null)) {
      int sqltype = param.getColDesc().getSqlType();
      switch (sqltype) {
      case 91:
        SimpleDateFormat format = createDateFormat(param);
        if (format != null) {
          long currentTime = ((DbDate)value).get().getTime();
          Date currentDate = new Date(currentTime);
          return format.format(currentDate);
        }
        break;
      case 92:
        format = createDateFormat(param);
        if (format != null) {
          long currentTime = ((DbDateTime)value).get().getTime();
          Time currentDate = new Time(currentTime);
          return format.format(currentDate);
        }
        break;
      case 93:
        format = createDateFormat(param);
        if (format != null) {
          long currentTime = ((DbDateTime)value).get().getTime();
          Timestamp currentDate = new Timestamp(currentTime);
          return format.format(currentDate);
        }
        break;
      }
    }
    return value.toString();
  }

  /**
   * Same value lookup without formatting; the result is null when valueComparers is given and no
   * comparer matches subColumn.
   */
  private DbValue getLinkValue(String mainColumn, JRecord currentRecord, JReportEngine mainEngine, JReportEngine subEngine, String subColumn, Vector valueComparers)
  {
    DbValue value = null;
    TargetDbValueComparer comparer = null;
    if (valueComparers != null) {
      comparer = null;
      for (int i = 0; i < valueComparers.size(); ++i) {
        comparer = (TargetDbValueComparer)valueComparers.get(i);

        if (!(comparer.getColumnName().equalsIgnoreCase(subColumn))) continue;
        value = comparer.getValue(); break;
      }

    }
    else
    {
      ParamDesc param = mainEngine.getParameter(mainColumn);
      if (param != null) {
        value = param.getValue();
      }
      else
      {
        value = (DbValue)currentRecord.getCell(mainColumn).clone();
      }
    }
    return value;
  }

  public Hashtable getParameterBuffer()
  {
    Hashtable parameters = null;
    parameters = getReportEngine(0).getRptSetEngine().getParamsBuffer();
    return parameters;
  }

  /**
   * Counts completed pages of this report plus, recursively, each linked communicator's total. For
   * example, 5 pages here with links of 3 and 2 pages give 10.
   */
  public int getPhysicalTotalPageNum() {
    int n = getPageNum();
    if (this.linkComms != null) {
      for (int i = 0; i < this.linkComms.size(); ++i) {
        n += ((Communicator)this.linkComms.elementAt(i)).getPhysicalTotalPageNum();
      }
    }
    return n;
  }

  /**
   * Frees the memory of each linked communicator and empties the list, but drops ancestors and
   * cached report sets without clearing them. Only this communicator and null entries are removed
   * from allocatedComms, and the vector is set to null when nothing else is left. Comparer pages
   * and link targets are cleared last.
   */
  public void clearLink()
  {
    if (this.linkComms != null) {
      for (int i = 0; i < this.linkComms.size(); ++i) {
        Communicator comm = (Communicator)this.linkComms.elementAt(i);
        try {
          comm.clearMem();
          comm = null;
        }
        catch (Exception e) {
          if (JRLog.isError(2))
            JRLog.error(2, e);
        }
      }
      this.linkComms.removeAllElements();
    }

    if (this.linkAncestors != null) {
      this.linkAncestors.removeAllElements();
      this.linkAncestors = null;
    }
    if (this.linkedReports != null) {
      this.linkedReports.clear();
      this.linkedReports = null;
    }

    if (this.allocatedComms != null) {
      for (int i = this.allocatedComms.size() - 1; i >= 0; --i) {
        JCommunicator comm = (JCommunicator)this.allocatedComms.elementAt(i);
        if ((comm == null) || (comm == this))
        {
          this.allocatedComms.removeElement(comm);
        }
      }
      if (this.allocatedComms.size() == 0) {
        this.allocatedComms = null;
      }
    }

    if (this.comparerIndex != null) {
      this.comparerIndex.clear();
    }
    if (this.linkTargets != null)
      this.linkTargets.clear();
  }

  public Locale getLocale()
  {
    return this.locale;
  }

  public String getEncoding() {
    return this.encoding;
  }

  public TimeZone getTimeZone()
  {
    return this.timeZone;
  }

  /**
   * Marks chartKey dirty on the current page in both directions, without duplicates.
   */
  public void addDirtyInfo(String chartKey) {
    int currentPage = getCurPageNum();
    IntVector pages = (IntVector)this.dirtyKeyPages.get(chartKey);
    if (pages == null) {
      pages = new IntVector();

      pages.addElement(currentPage);
    } else if (pages.indexOf(currentPage) == -1) {
      pages.addElement(currentPage);
    }

    this.dirtyKeyPages.put(chartKey, pages);

    Vector keys = (Vector)this.pageDirtyKeys.get(currentPage);
    if (keys == null) {
      keys = new Vector();

      keys.addElement(chartKey);
    } else if (!(keys.contains(chartKey))) {
      keys.addElement(chartKey);
    }

    this.pageDirtyKeys.put(currentPage, keys);
  }

  public boolean chartInDirtyPages(int pageNum)
  {
    return this.pageDirtyKeys.containsKey(pageNum);
  }

  /**
   * Drops chartKey from every page it marked, last page first. A page left with no keys loses its
   * entry. If that page is not the one being filled and is not dirty for other reasons, it is
   * fetched, which can block, and refresh listeners are told.
   */
  public void removeDirtyInfo(String chartKey) throws JRStopEngineException {
    Vector keys = null;
    DSPage qp = null;
    int pg = -1;
    IntVector pages = (IntVector)this.dirtyKeyPages.remove(chartKey);
    if (pages == null) {
      return;
    }
    pages.trimToSize();
    int[] ips = pages.getAllElements();
    for (int w = ips.length; --w >= 0; ) {
      pg = ips[w];

      keys = (Vector)this.pageDirtyKeys.get(pg);
      keys.removeElement(chartKey);

      if (keys.size() == 0) {
        if (pg != getCurPageNum()) {
          qp = getPage(pg);

          if ((this.notifyListeners) && (this.refreshListeners != null) && (!(qp.isDirty())))
            for (Enumeration e = this.refreshListeners.elements(); e.hasMoreElements(); ) {
              ((EngineRefreshListener)e.nextElement()).refresh(pg);
            }
        }
        this.pageDirtyKeys.remove(pg);
      }
    }
  }

  public DSTOC getDSTOC() {
    return this.toc;
  }

  public void setDSTOC(DSTOC toc) {
    this.toc = toc;
  }

  public void setAdHoc(boolean isadhoc) {
    this.adHoc = isadhoc;
  }

  public int getSubCount() {
    return this.subCount;
  }

  public int getNumberOfPages()
  {
    return getPhysicalTotalPageNum();
  }

  /**
   * pageIndex is 0-based across this report's completed pages and then each linked communicator's
   * pages in order. For example, with 5 pages here and a linked run of 3, index 6 reads page 2 of
   * the link. Areas are converted to pixels at the current resolution. A page wider than tall
   * becomes PageFormat.LANDSCAPE (0), or REVERSE_LANDSCAPE (2) on the operating system and
   * architecture named in the check.
   */
  public PageFormat getPageFormat(int pageIndex)
    throws IndexOutOfBoundsException
  {
    PageFormat pf = new PageFormat();

    if (pageIndex < getPhysicalTotalPageNum()) {
      Paper paper = new Paper();
      DataStream ds = null;
      int prtMainPageNum = getPageNum();
      if (pageIndex < prtMainPageNum) {
        try {
          DSPage p = getPage(pageIndex + 1);
          ds = (DataStream)p.getDataStream();
        }
        catch (JRStopEngineException e) {
          throw new IndexOutOfBoundsException("The task has been cancelled.");
        }
      }
      else if (this.linkComms != null) {
        int ipt = prtMainPageNum;

        for (int i = 0; i < this.linkComms.size(); ++i) {
          Communicator comm = (Communicator)this.linkComms.elementAt(i);
          if (pageIndex - ipt < comm.getPageNum())
            try {
              DSPage p2 = comm.getPage(pageIndex + 1 - ipt);
              ds = (DataStream)p2.getDataStream();
              break;
            }
            catch (JRStopEngineException e) {
              throw new IndexOutOfBoundsException("The task has been cancelled.");
            }
          ipt += comm.getPageNum();
        }
      }
      Rectangle pageArea = ds.getPageArea();
      Rectangle pagePA = ds.getPrintableArea();
      int pageOrientation = 1;
      paper.setSize(Unit.convertUnitToPixel(pageArea.width, this.resolution), Unit.convertUnitToPixel(pageArea.height, this.resolution));

      paper.setImageableArea(Unit.convertUnitToPixel(pagePA.x, this.resolution), Unit.convertUnitToPixel(pagePA.y, this.resolution), Unit.convertUnitToPixel(pagePA.width, this.resolution), Unit.convertUnitToPixel(pagePA.height, this.resolution));

      if (pageArea.width > pageArea.height)
        if ((System.getProperty("os.name").toLowerCase().equals("mac os")) && (System.getProperty("os.arch").toLowerCase().equals("powerpc")))
        {
          pageOrientation = 2;
        }
        else
          pageOrientation = 0;
      pf.setPaper(paper);
      pf.setOrientation(pageOrientation);
    } else {
      throw new IndexOutOfBoundsException();
    }
    return pf;
  }

  /**
   * Uses the same page mapping as getPageFormat and marks the page as last when it is the final
   * page across all linked runs.
   */
  public Printable getPrintable(int pageIndex)
    throws IndexOutOfBoundsException
  {
    DSPage page = null;
    int prtMainPageNum = getPageNum();
    if (pageIndex < prtMainPageNum) {
      try {
        page = getPage(pageIndex + 1);
      }
      catch (JRStopEngineException e) {
        throw new IndexOutOfBoundsException("The task has been cancelled");
      }
    }
    else if (this.linkComms != null) {
      int ipt = prtMainPageNum;
      for (int i = 0; i < this.linkComms.size(); ++i) {
        Communicator comm = (Communicator)this.linkComms.elementAt(i);
        if (pageIndex - ipt < comm.getPageNum())
          try {
            page = comm.getPage(pageIndex + 1 - ipt);
            break;
          }
          catch (JRStopEngineException e) {
            throw new IndexOutOfBoundsException("The task has been cancelled");
          }
        ipt += comm.getPageNum();
      }
    }
    page.setLastPage(pageIndex + 1 >= getPhysicalTotalPageNum());
    return page;
  }

  public Hashtable getparams() {
    return getReportEngine(0).getRptSetEngine().getParamsBuffer();
  }

  /**
   * Upper-cases every key; multiple values are joined with no separator, and single values use
   * their upper-cased meaning. The result is null when there are no parameters.
   */
  public Hashtable getparamsSting()
  {
    Hashtable h1 = getparams();

    if ((h1 == null) || (h1.size() == 0))
      return null;
    Hashtable h2 = new Hashtable();
    Enumeration en = h1.keys();
    while (en.hasMoreElements()) {
      Object key = en.nextElement();
      ParamDesc desc = (ParamDesc)h1.get(key);
      if (desc.isMultipleValue()) {
        String[] strArray = desc.getMultiStrValue();
        StringBuffer bufTmp = new StringBuffer();
        for (int i = 0; i < strArray.length; ++i) {
          bufTmp.append(strArray[i]);
        }
        h2.put(((String)key).toUpperCase(), bufTmp.toString());
      } else {
        h2.put(((String)key).toUpperCase(), ((ParamDesc)h1.get(key)).getValueMeaning().toUpperCase());
      }
    }

    return h2;
  }

  public Vector getReports() {
    Vector reports = new Vector();
    for (int i = 0; i < this.engines.size(); ++i) {
      Object obj = this.engines.elementAt(i);
      if ((obj instanceof JReportEngine)) {
        reports.addElement(((JReportEngine)obj).getReport());
      }
    }
    return reports;
  }

  public Hashtable getSubReports() {
    return this.subReports;
  }

  public void setSubReports(Hashtable subReports) {
    this.subReports = subReports;
  }

  /**
   * Sub index 0 is always main, and so are the buffers of a first parallel group that starts at
   * position 0; for example, with position 0 and length 3, sub indexes 0, 1 and 2 count as main.
   */
  public boolean isMain(int subIndex) {
    if (subIndex == 0) {
      return true;
    }
    return ((this.parallelPos[0] == 0) && (subIndex < this.parallelLength[0]));
  }

  public int getParallelBufSize()
  {
    return this.parallelCount;
  }

  public int[] getParallelLength()
  {
    return this.parallelLength;
  }

  public int[] getParallelPos()
  {
    return this.parallelPos;
  }

  public Vector getAllLinkReports()
  {
    Vector result = new Vector();
    if (this.linkedReports != null) {
      Enumeration en = this.linkedReports.elements();
      while (en.hasMoreElements()) {
        result.addElement(en.nextElement());
      }
    }
    return result;
  }

  /**
   * Creates a buffer data with the given column layout and returns a write cursor on it, or null
   * if creation fails. The buffer data is kept in dbBufferDatas so clearMem and clearForReusing
   * can close it.
   */
  private JDbBufferCursor createWriteCursor(RecordModelInfo additionInfo, JDbBufferCursor cursor)
  {
    DbBufferDataFactory factory = new DbBufferDataFactory();
    JDbBufferData dbbufferData = null;
    JDbBufferWriteAbleCursor writeAbleCursor = null;
    try {
      dbbufferData = factory.createDbBufferData(additionInfo, 10L, 4L);

      this.dbBufferDatas.add(dbbufferData);
      writeAbleCursor = dbbufferData.createWriteAbleCursor();
    }
    catch (DSException e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
    }
    return writeAbleCursor;
  }

  /**
   * Keeps the first value stored for a key and ignores later ones.
   */
  public void addItemInRecMap(String key, Object value) {
    if (!(this.recordMap.containsKey(key)))
      this.recordMap.put(key, value);
  }

  public Object getRecord(String key)
  {
    return this.recordMap.get(key);
  }

  /**
   * Uses the field's own record when it has one. Otherwise it climbs parent containers: a body
   * container (type 262177) supplies the record of its record id. Paragraphs, text boxes, tabulars
   * and tabular cells supply their own record only when dataInherit is false. All other containers
   * pass the search up.
   */
  public JRecord getRecord(DSDBField field) {
    JRecord curRec = field.getRecord();
    if (curRec == null) {
      DSContainer container = (DSContainer)field.getParent();
      while (true) {
        if ((!(container instanceof DSParagraph)) && (!(container instanceof DSTextBox)) && (!(container instanceof DSTabular)) && (!(container instanceof DSTabularCell)))
        {
          if (container.getObjectType() == 262177) {
            return (JRecord)getRecord(((DSBody)container).getRecID());
          }
        }
        else
        {
          container.getTemplate();
          boolean dataInherit = ((Boolean)container.getPropertyByName("dataInherit").getObject()).booleanValue();

          if (!(dataInherit)) {
            if ((container instanceof DSParagraph))
              return (JRecord)getRecord(((DSParagraph)container).getRecID());
            if ((container instanceof DSTextBox))
              return (JRecord)getRecord(((DSTextBox)container).getRecID());
            if ((container instanceof DSTabular))
              return (JRecord)getRecord(((DSTabular)container).getRecID());
            if ((container instanceof DSTabularCell)) {
              return (JRecord)getRecord(((DSTabularCell)container).getRecID());
            }
          }
        }

        container = (DSContainer)container.getParent();
      }
    }
    return curRec;
  }

  public void addGroupTree(Group root) {
    if (null != root)
      this.groupTrees.addElement(root);
  }

  /**
   * Returns the page, or the last page for -1, driving the stream engine forward as needed. It
   * waits for the stream, and fails when the engine finished without one. A page the stream lacks
   * is produced by runToPage until it appears; once the engine has finished, the last completed
   * page is returned instead. Read errors before the current page call fault and return an empty
   * page.
   */
  public DSPage getOnDemandPage(int pageIndex)
    throws JRStopEngineException
  {
    if ((pageIndex < 1) && (pageIndex != -1)) {
      JRLog.error(2, "illegal parameter of page number, page number must be -1, or. >0!  throw stopException to interrupt this getting page flow!");
      throw new JRStopEngineException();
    }

    synchronized (this.clearLock) {
      while ((this.dataStream == null) && (!(this.beStopping)))
      {
        if (this.engineFinished)
        {
          if (this.dataStream == null) {
            JRLog.error(2, "StreamEngine is finished, but dataStream is still null, please check involved logic: exists logic error, or dataStream is clear in advance by clearMem()! for avoid dead waiting in here, throw stopException to interrupt this getting page flow!");

            throw new JRStopEngineException();
          }
        }

        try
        {
          this.clearLock.wait(300L);
        }
        catch (InterruptedException e) {
          if (JRLog.isError(2))
            JRLog.error(2, e);
        }
      }
    }

    if ((this.beStopping) && (this.pageCount <= pageIndex)) {
      throw new JRStopEngineException();
    }

    DSPage result = null;

    do {
      if (pageIndex != -1) {
        try {
          result = this.dataStream.getPage(pageIndex);
        }
        catch (IOException e) {
          if (pageIndex < this.currentPage.getPageNum()) {
            fault(e);
            result = new DSPage(this.dataStream, pageIndex);
          }
        }
      }

      if (result == null) {
        if (this.engineFinished) {
          result = getPage(getPageNum());
        }
        else {
          this.streamEngine.runToPage(pageIndex);
        }
      }
    }while (result == null);
    return result;
  }

  public DSPage getOnDemandLastPage()
    throws JRStopEngineException
  {
    return getOnDemandPage(-1);
  }

  public void setStreamEngine(StreamEngine streamEngine_) {
    this.streamEngine = streamEngine_;
  }

  public StreamEngine getStreamEngine() {
    return this.streamEngine;
  }

  public Vector getSubEngines() {
    return this.engines;
  }

  public boolean isBeStopping() {
    return this.beStopping;
  }

  public void setBeStopping(boolean beStopping) {
    this.beStopping = beStopping;
  }

  public void setFieldNLSManager(JFieldValueNLSManager manager) {
    this.fieldNLSManager = manager;
  }

  public JFieldValueNLSManager getFieldNLSManager() {
    return this.fieldNLSManager;
  }

  public boolean isFinish() {
    return this.engineFinished;
  }

  public void setFinish(boolean engineFinished) {
    this.engineFinished = engineFinished;
  }

  private boolean isDirtyPage(int pageNum) {
    return ((this.newTreePages.contains(pageNum)) || (this.pageDirtyKeys.containsKey(pageNum)));
  }

  public Vector getErrSubReport() {
    return this.errSubReports;
  }

  public void setErrSubReport(Vector errSubReports) {
    this.errSubReports = errSubReports;
  }

  public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager()
  {
    return this.dirtyFieldManager;
  }

  public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager) {
    this.dirtyFieldManager = manager;
  }

  /**
   * Last page number asked for through getPage or getFastPassPage, reported by
   * getExportEngineInfo.
   */
  private int requestedPage = 0;

  public void getExportEngineInfo(ExportEngineInfo engineInfo)
  {
    engineInfo.setExportPageNumber(this.requestedPage);
  }
  private RuntimeInfo runtimeInfo = null;

  /**
   * Keeps the runtime info for linked engines created later and copies its layout type and
   * precision into layoutInfo.
   */
  public void setRuntimeInfo(RuntimeInfo runtimeInfo)
  {
    this.runtimeInfo = runtimeInfo;
    applyRuntimeInfo(runtimeInfo);
  }

  private void applyRuntimeInfo(RuntimeInfo runtimeInfo_)
  {
    this.layoutInfo.setLayoutType(runtimeInfo_.getLayoutType());
    this.layoutInfo.setHighPrecision(runtimeInfo_.isHighPrecision());
  }

  /**
   * Must follow clearForReusing before finding or drilling down, because that method sets the
   * finder to null.
   */
  public synchronized void prepareForReusing()
  {
    this.finder = new CommFinder();

    this.treeIterator.reset(null, false);
  }

  public Vector getBuffersFromDataEngine() {
    return this.unprocessedCursors;
  }

  /**
   * Resets all run state so this communicator can serve another run, keeping the collections
   * allocated, unlike clearMem. Cursors are closed except the unprocessed ones, all buffer datas
   * are closed, and counters, flags and parallel arrays return to their start values. The stream
   * engine is released.
   */
  public synchronized void clearForReusing()
  {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, "invoking clearForReusing(), this communicator is:" + this);
    }

    this.summaryBuilt = false;

    if (this.dataStream != null) {
      this.dataStream.clearMem();
      this.dataStream = null;
    }
    this.picNames = null;
    this.currentPage = null;

    this.dataStreams.removeAllElements();
    this.engines.removeAllElements();
    this.groupRoots.removeAllElements();
    this.errSubReports.removeAllElements();
    this.subCount = 0;
    this.dirtyKeyPages.clear();
    this.pageDirtyKeys.clear();
    this.newTreePages.removeAllElements();
    clearLink();

    this.objectCreators.clear();
    this.formCreator = null;
    this.recordMap.clear();
    this.groupTrees.removeAllElements();
    this.linkedReportIndex.clear();
    this.recordModelOrigins.clear();
    this.refIndexes.clear();

    this.recordPageMap.clear();
    this.reportPageNums.clear();
    this.headerInfos.removeAllElements();
    this.templateMaps.clear();
    this.templateIndexMaps.removeAllElements();
    this.subIndexes.clear();
    if (this.subRootTable != null) {
      this.subRootTable.clear();
    }
    int size = this.cursors.size();
    for (int i = 0; i < size; ++i) {
      JDbBufferCursor cursor = (JDbBufferCursor)this.cursors.elementAt(i);
      try {
        if (!(this.unprocessedCursors.contains(cursor))) {
          cursor.close();
        }
      } catch (DSException e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }
    }
    this.cursors.removeAllElements();
    this.unprocessedCursors.removeAllElements();
    size = this.dbBufferDatas.size();
    for (int i = 0; i < size; ++i) {
      JDbBufferData dbbufferData = (JDbBufferData)this.dbBufferDatas.elementAt(i);
      try {
        dbbufferData.close();
      } catch (DSException e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }
    }
    this.dbBufferDatas.removeAllElements();

    this.pageCount = 1;
    this.nextPageNum = 1;
    this.allDataAdded = false;
    this.elementAdded = false;
    this.lastPageReached = false;
    this.engineFinished = false;
    this.success = true;
    this.beStopping = false;

    this.parallelCount = 0;
    this.parallelLength = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    this.parallelPos = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

    this.cacheSection = false;

    this.requestedPage = 0;
    this.toc = null;
    this.dirtyFieldManager = null;
    this.finder = null;
    this.treeIterator.reset(null, false);
    this.pageACL = null;

    if (this.streamEngine != null) {
      this.streamEngine.clearMem();
      this.streamEngine = null;
    }

    this.rptFromLC = false;
    this.withPage = false;
    if (this.layoutInfo != null) {
      this.layoutInfo.cleanInfo();
    }

    this.finishLayoutInLC = false;
  }

  public boolean isHighPrecision()
  {
    return this.layoutInfo.isHighPrecision();
  }

  public NLSBundleInfo getNlsBundle() {
    return this.nlsBundle;
  }

  public void setNlsBundle(NLSBundleInfo nlsBundle) {
    this.nlsBundle = nlsBundle;
  }

  /**
   * registIndex hands out 1-based indexes and reserves a slot holding -1 in tPageNumbers;
   * putTPageNumber fills the slot at idx - 1.
   */
  private volatile int indexCounter = 0;
  private IntVector tPageNumbers = new IntVector();

  public int registIndex() {
    this.tPageNumbers.addElement(-1);
    return ++this.indexCounter;
  }

  public void putTPageNumber(int tp, int idx) {
    this.tPageNumbers.setElementAt(tp, idx - 1);
  }

  /**
   * Returns -idx when the index is out of range or its total is not yet known. For example, after
   * registIndex returns 1 the result is -1, and after putTPageNumber(7, 1) it is 7.
   */
  public int getTotalPageNumber(int idx) {
    int total = -1;
    if ((idx < 1) || (idx > this.tPageNumbers.size())) {
      return -idx;
    }
    total = this.tPageNumbers.elementAt(idx - 1);
    return (total < 0) ? -idx : total;
  }
  private int fromEncoding = -1;
  private int toEncoding = -1;

  public int getFromEncoding()
  {
    return this.fromEncoding;
  }

  public int getToEncoding()
  {
    return this.toEncoding;
  }

  public void setFromEncoding(int code)
  {
    this.fromEncoding = code;
  }

  public void setToEncoding(int code)
  {
    this.toEncoding = code;
  }

  /**
   * Key is the buffer index followed by "T" for link queries or "F" otherwise, so (2, true) is
   * stored under "2T".
   */
  public void storeTotalRecords(int dbIndex, boolean isLink, int totalRecords) {
    String recordsKey = null;
    StringBuffer buffer = new StringBuffer();
    buffer.append(dbIndex);
    if (isLink)
      buffer.append("T");
    else
      buffer.append("F");
    recordsKey = buffer.toString();
    if (this.totalRecords == null) {
      this.totalRecords = new Hashtable();
      this.totalRecords.put(recordsKey, new Integer(totalRecords));
    } else {
      this.totalRecords.put(recordsKey, new Integer(totalRecords));
    }
  }

  /**
   * Returns 0 when nothing has been stored at all, and -1 when only this key is missing.
   */
  public int getTotalRecordsOfQuery(int dbIndex, boolean isLink)
  {
    if (this.totalRecords == null)
      return 0;
    String recordsKey = null;
    StringBuffer buffer = new StringBuffer();
    buffer.append(dbIndex);
    if (isLink)
      buffer.append("T");
    else
      buffer.append("F");
    recordsKey = buffer.toString();
    int total = -1;
    if (this.totalRecords.get(recordsKey) != null) {
      total = ((Integer)this.totalRecords.get(recordsKey)).intValue();
    }
    return total;
  }

  public boolean totalRecordsNull()
  {
    return this.totalRecords == null;
  }
  private Hashtable fldSummaryTable = null;
  private boolean summaryBuilt = false;

  /**
   * Builds the summary tables on first use and looks up "subIndex_objectIndex". The sub index of a
   * section-object engine is first replaced by its ancestor's, so with a mapping of 3 to 1 the
   * call (3, 5) reads "1_5".
   */
  public Hashtable getFldSummaryInfo(int communicateIndex, int objIndex)
  {
    if (!(this.summaryBuilt)) {
      buildSummaryTables();
    }
    if (this.fldSummaryTable == null)
      return null;
    int subIndx = resolveCommIndex(communicateIndex);
    return (Hashtable)this.fldSummaryTable.get(new Integer(subIndx).toString() + "_" + new Integer(objIndex).toString());
  }

  public Hashtable getFldSummaryInfoTable()
  {
    if (!(this.summaryBuilt)) {
      buildSummaryTables();
    }
    return this.fldSummaryTable;
  }

  /**
   * For each engine except computing sub engines, re-keys its field and chart summaries from
   * template objects to "engineIndex_templateIndex", using that engine's template index map;
   * lookups for skipped engines go to their ancestor through resolveCommIndex.
   */
  private void buildSummaryTables() {
    int size = this.engines.size();
    for (int i = 0; i < size; ++i) {
      JReportEngine engine = (JReportEngine)this.engines.elementAt(i);
      if (((engine instanceof JSubReportEngine)) && 
        (((JSubReportEngine)engine).isCompEngine())) continue;
      Hashtable sTable = engine.getFldSummaryInfo();
      Hashtable chartTable = engine.getChartSummaryInfo();

      Hashtable indexTable = (Hashtable)this.templateIndexMaps.elementAt(i);
      Enumeration en = sTable.keys();
      while (en.hasMoreElements())
      {
        Object obj = en.nextElement();
        Short index = (Short)indexTable.get(obj);
        if (this.fldSummaryTable == null) {
          this.fldSummaryTable = new Hashtable();
        }
        this.fldSummaryTable.put(new Integer(i).toString() + "_" + index.toString(), sTable.get(obj));
      }

      en = chartTable.keys();
      while (en.hasMoreElements())
      {
        Object obj = en.nextElement();
        Short index = (Short)indexTable.get(obj);
        if (this.chartSummaryTable == null) {
          this.chartSummaryTable = new Hashtable();
        }
        this.chartSummaryTable.put(new Integer(i).toString() + "_" + index.toString(), chartTable.get(obj));
      }
    }

    this.summaryBuilt = true;
  }

  /**
   * Maps a section-object sub index to the ancestor recorded in subIndexMap; other indexes come
   * back unchanged.
   */
  private int resolveCommIndex(int idx)
  {
    int src = idx;
    Object indCon = null;
    if (null != this.subIndexMap) {
      indCon = this.subIndexMap.get(new Short((short)idx));
    }
    if (indCon != null) {
      idx = ((Short)indCon).shortValue();
    }
    return idx;
  }

  public boolean isCacheZip() {
    return this.cacheZip;
  }

  public void setCacheZip(boolean cacheZip) {
    this.cacheZip = cacheZip;
  }
  private Hashtable chartSummaryTable = null;
  private PageACL pageACL;

  public Hashtable getChartSummaryInfo(int communicateIndex, int objIndex)
  {
    if (!(this.summaryBuilt)) {
      buildSummaryTables();
    }
    if (this.chartSummaryTable == null)
      return null;
    int subIndx = resolveCommIndex(communicateIndex);
    return (Hashtable)this.chartSummaryTable.get(new Integer(subIndx).toString() + "_" + new Integer(objIndex).toString());
  }

  public Hashtable getAntithesesTable()
  {
    return this.subIndexMap;
  }

  public Hashtable getChartSummaryInfoTable()
  {
    if (!(this.summaryBuilt)) {
      buildSummaryTables();
    }
    return this.chartSummaryTable;
  }

  public FormCreator getFormCreator()
  {
    if (null == this.formCreator) {
      this.formCreator = new FormCreator();
    }
    return this.formCreator;
  }

  /**
   * Fills the x and z record lists the same way as the grouped branch of makeChartDataset, without
   * waiting for the engine to finish; a dataset without an x group is left unchanged.
   */
  public void makeChartStringValue(DSChartDataset dataset) {
    Group leafGroup = (Group)((LeafGroupList)dataset.groupList).getLeafGroups().elementAt(dataset.leafIndex);

    int branchIdx = leafGroup.getBranchIdx();

    int levels = 0;
    for (Group group = leafGroup; group.getParent() != null; group = group.getParent())
    {
      ++levels;
    }

    Group group = leafGroup;
    int step = levels - dataset.groupLevel;
    for (int start = 0; start < step; ++start) {
      group = group.getParent();
    }

    int recStart = dataset.recordIndex;
    if (dataset.isFooter()) {
      if (branchIdx != -1)
        recStart -= group.sizeOfRecords(branchIdx) - 1;
      else {
        recStart -= group.sizeOfRecords() - 1;
      }
    }
    if (dataset.xGroup) {
      Vector sibs = group.getAvailSubgroups();

      dataset.addXRecord(recStart);
      int sibRecStart = recStart;
      int length = sibs == null ? 0 : sibs.size();
      int unmatch = 0;
      for (int j = 0; j < length; ++j) {
        Group sib = (Group)sibs.elementAt(j);

        int siz = 0;

        if ((branchIdx != -1) && (!((ParaGroupModel)(sib = sib.get(branchIdx)).getGroupModel()).isChildBranch(branchIdx))) {
          ++unmatch;
          continue;
        }

        if (dataset.xGroupIndex == -1) {
          dataset.xGroupIndex = sib.getGroupModel().getGroupIndex();
        }
        dataset.addXValue(sib.getGroupName());

        dataset.addXGroupValue(sib.getGroupValue());

        if (branchIdx != -1) {
          siz = sib.sizeOfRecords(branchIdx);
        }
        else {
          siz = sib.sizeOfRecords();
        }

        if (dataset.b3D) {
          int endij;
          if (dataset.zGroup) {
            Vector subs = sib.getAvailSubgroups();
            endij = subs == null ? 0 : subs.size();

            dataset.addZRecord(j - unmatch, sibRecStart - 1);

            for (int k = 0; k < endij - 1; ++k) {
              Group subOf = (Group)subs.elementAt(k);
              if (branchIdx != -1) {
                subOf = subOf.get(branchIdx);
              }

              dataset.addZValue(j - unmatch, subOf.getGroupName(), subOf.getGroupValue());

              if (branchIdx != -1)
                dataset.addZRecord(j - unmatch, subOf.sizeOfRecords(branchIdx));
              else {
                dataset.addZRecord(j - unmatch, subOf.sizeOfRecords());
              }

            }

            Group sonOf = (endij == 0) ? sib : (Group)subs.lastElement();

            if (branchIdx != -1) {
              sonOf = sonOf.get(branchIdx);
            }
            if (dataset.zGroupIndex == -1) {
              dataset.zGroupIndex = sonOf.getGroupModel().getGroupIndex();
            }

            dataset.addZValue(j - unmatch, sonOf.getGroupName(), sonOf.getGroupValue());
          }
          else
          {
            dataset.addZRecord(j - unmatch, sibRecStart - 1);
            dataset.addZRecord(j - unmatch, siz);
          }
        }

        sibRecStart += siz;

        if (j != length - 1)
          dataset.addXRecord(siz);
      }
    }
  }

  public Vector getVAllocatedComms()
  {
    return this.allocatedComms;
  }

  public void setPageACL(PageACL pageACL)
  {
    this.pageACL = pageACL;
  }

  public PageACL getPageACL()
  {
    return this.pageACL;
  }

  public List getListRunTimeInfo(int subCommIndex, String key)
  {
    JReportEngine engine = (JReportEngine)this.engines.get(subCommIndex);
    return engine.getCurrValue(key);
  }
  private IntVector dataSourceIndexes = new IntVector(0);
  /**
   * Maps an engine index to the templates already iterated for filters; isIterateLastTime checks
   * filter targets against it.
   */
  private Hashtable iterateLists = new Hashtable();
  /**
   * Maps an engine index to the objects its on-screen filter controls apply to, filled by
   * preDealFilterControl.
   */
  private Hashtable filterControlsByEngine = new Hashtable();

  /**
   * Records object as iterated under the owning engine only when it is under a filter and is one
   * of that engine's filter targets.
   */
  public void registerIterateInfo(JReportEngine engine, JRObjectTemplate object, boolean underFilter)
  {
    if (!(underFilter)) {
      return;
    }
    short engIndex = indexOfEngine(engine);
    Short index = new Short(engIndex);
    if (!(isRegistered(index, object)))
      return;
    ArrayList objList = null;
    if (this.iterateLists.containsKey(index)) {
      objList = (ArrayList)this.iterateLists.get(index);

      objList.add(object);
    } else {
      objList = new ArrayList();
      objList.add(object);
      this.iterateLists.put(index, objList);
    }
  }

  /**
   * Climbs main engines to the first one with registered filter controls and falls back to index
   * 0.
   */
  private short indexOfEngine(JReportEngine engine) {
    JReportEngine engTmp = engine;
    while (true) {
      short engIndex = (short)this.engines.indexOf(engTmp);
      Short index = new Short(engIndex);
      if (this.filterControlsByEngine.containsKey(index)) {
        return engIndex;
      }
      if (!(engTmp instanceof JSubReportEngine))
        break;
      engTmp = ((JSubReportEngine)engTmp).getMainEngine();
    }
    return 0;
  }

  private boolean isRegistered(Short engIndex, JRObjectTemplate object) {
    List list = (ArrayList)this.filterControlsByEngine.get(engIndex);

    return (list.contains(object));
  }

  public Hashtable getContainers(JReportEngine engine, JetRptDataContainer container) {
    short engIndex = indexOfEngine(engine);
    return collectObjectsByEngine(new Short(engIndex), container);
  }

  /**
   * Collects the filter targets of this engine that lie inside container, plus, for each
   * registered subreport nested in it, that subreport's whole target list, recursing into its own
   * subreports.
   */
  private Hashtable collectObjectsByEngine(Short index, JetRptObject container) {
    Hashtable results = new Hashtable();
    List temp = null;
    if (this.filterControlsByEngine.containsKey(index)) {
      temp = filterContainers((ArrayList)this.filterControlsByEngine.get(index), container);

      results.put(index, temp);
    }
    ArrayList subRpts = new ArrayList();
    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(container, JetRptSubReport.class, subRpts);

    collectSubReportEntries(subRpts, results);
    return results;
  }

  private void collectSubReportEntries(List subRpts, Hashtable containers)
  {
    int size = subRpts.size();
    Short index = null;
    for (int i = 0; i < size; ++i) {
      JetRptSubReport sub = (JetRptSubReport)subRpts.get(i);
      int id = subIndex(sub.runTimeInstName.get());
      index = null;
      if (-1 != id) {
        index = new Short((short)id);

        collectSubReportParams(sub, index, containers);
      }
    }
  }

  private void collectSubReportParams(JetRptSubReport sub, Short index, Hashtable containers)
  {
    JetRptReport rpt = ObjectLogicFactory.getReportLogic().getSubOrLinkReport(sub);

    ArrayList temp = null;
    if (this.filterControlsByEngine.containsKey(index)) {
      containers.put(index, (ArrayList)this.filterControlsByEngine.get(index));
    }

    collectSubReportEntries(ObjectLogicFactory.getReportLogic().getAllSubReport(rpt), containers);
  }

  /**
   * Keeps only filter targets that lie inside container, grouped in the order charts, crosstabs,
   * tables, maps and section objects.
   */
  private ArrayList filterContainers(ArrayList containers, JetRptObject container) {
    ArrayList results = new ArrayList();
    List temp = null;
    if (0 == containers.size()) return results;

    addContainersOfClass(results, containers, container, JetRptChartPlatform.class);

    addContainersOfClass(results, containers, container, JetRptCTCrossTab.class);

    addContainersOfClass(results, containers, container, JetRptNewTable.class);

    addContainersOfClass(results, containers, container, JetRptMap.class);

    addContainersOfClass(results, containers, container, JetRptSectionObject.class);

    return results;
  }

  private void addContainersOfClass(ArrayList results, ArrayList containers, JetRptObject container, Class classType)
  {
    ArrayList temp = new ArrayList();
    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(container, classType, temp);

    int size = temp.size();
    for (int i = 0; i < size; ++i) {
      JetRptDataContainer dataContainer = (JetRptDataContainer)temp.get(i);

      if (!(containers.contains(dataContainer))) continue;
      results.add(dataContainer);
    }
  }

  /**
   * Marks every filter target inside container, and in its nested subreports, as iterated.
   */
  public void registerPosterityOverInfo(JReportEngine engine, JetRptDataContainer container)
  {
    Hashtable results = getContainers(engine, container);
    ArrayList temp = null;
    ArrayList list = null;
    Short index = null;
    int engIndex = 0;
    Enumeration en = results.keys();
    while (en.hasMoreElements()) {
      index = (Short)en.nextElement();
      temp = (ArrayList)results.get(index);

      if (this.iterateLists.containsKey(index)) {
        list = (ArrayList)this.iterateLists.get(index);
      } else {
        list = new ArrayList();
        this.iterateLists.put(index, list);
      }
      list.addAll(temp);
    }
  }

  /**
   * Collects the targets of all the engine's filter controls under subIdx, replacing any earlier
   * list.
   */
  public void preDealFilterControl(JReportEngine engine, int subIdx) {
    List filters = engine.getAllFilterControl();
    int size = filters.size();
    List uses = null;
    List temp = new ArrayList();
    for (int i = 0; i < size; ++i) {
      JetRptFilterControl filter = (JetRptFilterControl)filters.get(i);

      temp.addAll(ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(filter, engine.getReport(), true));
    }

    Short index = new Short((short)subIdx);
    this.filterControlsByEngine.put(index, temp);
  }

  /**
   * Ready when the filter applies to nothing, or when each of its targets has been iterated or the
   * engine has finished.
   */
  public boolean isValueListReady(JReportEngine engine, OnScreenFilter filter)
  {
    List uses = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(filter, engine.getReport(), true);

    if ((null == uses) || (0 == uses.size())) {
      return true;
    }
    return isIterateLastTime(new Short((short)this.engines.indexOf(engine)), uses);
  }

  public boolean isValueListReady(Short index, OnScreenFilter filter)
  {
    JReportEngine engine = (JReportEngine)this.engines.get(index.shortValue());

    List uses = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(filter, engine.getReport(), true);

    if ((null == uses) || (0 == uses.size())) {
      return true;
    }
    return isIterateLastTime(index, uses);
  }

  public boolean isValueListReady(DSFilterControl filter) {
    List uses = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo((OnScreenFilter)filter.getTemplate(), this.streamEngine.reportEngine.getReport(), true);

    if ((null == uses) || (0 == uses.size())) {
      return true;
    }
    return isIterateLastTime(new Short((short)findFilterSubIndex(filter)), uses);
  }

  /**
   * Walks up from the filter's parent to the nearest container of type 33 (read as a DSSubReport)
   * and returns its sub index; reaching type 262177 or the page gives 0.
   */
  private int findFilterSubIndex(DSFilterControl filter)
  {
    JRObjectResult cont = (JRObjectResult)filter.getParent();
    Containable parent = null;
    while (cont.getObjectType() != 262177) {
      if (cont.getObjectType() == 33) {
        return ((DSSubReport)cont).getSubIdx();
      }

      parent = cont.getParent();
      if ((parent instanceof DSPage)) {
        break;
      }
      cont = (JRObjectResult)parent;
    }

    return 0;
  }

  /**
   * True once the engine has finished; otherwise every source must be in the iterated list, and a
   * missing list means not ready.
   */
  public boolean isIterateLastTime(Short index, List sources) {
    if (this.engineFinished) {
      return true;
    }
    List iterateList = (List)this.iterateLists.get(index);
    if (null == iterateList) return false;
    int size = sources.size();
    for (int i = 0; i < size; ++i) {
      if (!(iterateList.contains(sources.get(i))))
        return false;
    }
    return true;
  }

  public int subIndex(JReportEngine engine) {
    return this.engines.indexOf(engine);
  }

  /**
   * True when container holds filter targets of its engine, or when any nested subreport,
   * recursively, has a filter control that applies to something.
   */
  public boolean ifControlFilterInvolved(JReportEngine engine, JetRptDataContainer container) {
    short engIndex = indexOfEngine(engine);
    Short index = new Short(engIndex);
    ArrayList temp = null;
    if (this.filterControlsByEngine.containsKey(index)) {
      temp = filterContainers((ArrayList)this.filterControlsByEngine.get(index), container);

      if ((null != temp) && (0 != temp.size())) {
        return true;
      }
    }
    List subRpts = new ArrayList();
    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(container, JetRptSubReport.class, subRpts);

    return anySubReportHasFilter(subRpts);
  }

  private boolean anySubReportHasFilter(List subRpts)
  {
    if (null == subRpts) return false;
    int size = subRpts.size();
    for (int i = 0; i < size; ++i) {
      if (hasFilterInSubReport((JetRptSubReport)subRpts.get(i)))
        return true;
    }
    return false;
  }

  /**
   * Scans the subreport's tree for filter controls, returns true at the first one with targets,
   * then checks its own subreports.
   */
  private boolean hasFilterInSubReport(JetRptSubReport sub)
  {
    JetRptReport rpt = ObjectLogicFactory.getReportLogic().getSubOrLinkReport(sub);

    List filters = new ArrayList(0);
    TreeIterater iter = new TreeIterater(rpt, false);
    JetObject object;
    while ((object = (JetObject)iter.next()) != null) {
      if ((object instanceof JetRptFilterControl)) {
        filters.add((JetRptFilterControl)object);
      }
    }

    int size = filters.size();
    List uses = null;
    List temp = new ArrayList();
    for (int i = 0; i < size; ++i) {
      JetRptFilterControl filter = (JetRptFilterControl)filters.get(i);

      uses = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(filter, rpt, true);

      if ((null == uses) || (0 == uses.size())) {
        continue;
      }
      return true;
    }

    return anySubReportHasFilter(ObjectLogicFactory.getReportLogic().getAllSubReport(rpt));
  }

  /**
   * Asks the main engine for the control's value list and returns null when that fails.
   */
  public JDbBufferData getFieldControlValueList(DSTemplatible obj, String col)
  {
    JDbBufferData cursor = null;
    try {
      cursor = ((JReportEngine)this.engines.get(0)).getValueList((JetRptFilterControl)obj, col, false);
    }
    catch (Exception ep) {
      if (JRLog.isError(2))
        JRLog.error(2, "Get FilterControl value from JCommunicator error:" + obj.getInstName() + " Exception:", ep);
    }
    return cursor;
  }
  private DSTextBox lcConfig = null;

  public void addLC_Config(DSTextBox config) {
    this.lcConfig = config;
  }

  public DSTextBox getLC_Config() {
    return this.lcConfig;
  }
  /**
   * Reset to false by clear, clearMem and clearForReusing.
   */
  private boolean finishLayoutInLC = false;

  public boolean isFinishLayoutInLC() {
    return this.finishLayoutInLC;
  }

  public void setFinishLayoutInLC(boolean finished) {
    this.finishLayoutInLC = finished;
  }

  public int getLayoutType()
  {
    return this.layoutInfo.getLayoutType();
  }

  public void setLayoutType(int layoutType) {
    this.layoutInfo.setLayoutType(layoutType);
  }
  private boolean rptFromLC = false;

  public void setRptFromLC(boolean is) {
    this.rptFromLC = is;
  }

  public boolean isRptFromLc() {
    return this.rptFromLC;
  }
  private boolean withPage = false;

  public void setWithPage(boolean wp) {
    this.withPage = wp;
  }

  public boolean isWithPage() {
    return this.withPage;
  }
  private DSTemplatible lcTitleBar = null;

  public void addLC_TitleBar(DSTemplatible titlebar) {
    this.lcTitleBar = titlebar;
  }

  public DSTemplatible getLC_TitleBar() {
    return this.lcTitleBar;
  }

  /**
   * Recreates the layout info if clearMem had released it.
   */
  public LayoutRunTimeInfo getLayoutRunTimeInfo() {
    if (this.layoutInfo == null)
      this.layoutInfo = new LayoutRunTimeInfo();
    return this.layoutInfo;
  }

  public void setLayoutRunTimeInfo(LayoutRunTimeInfo info)
  {
    this.layoutInfo = info;
  }

  public void mergeChartRunTimeInfo(LayoutRunTimeInfo info) {
    this.layoutInfo.mergeChartInfo(info);
  }
}
