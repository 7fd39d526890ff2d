/*
 * Lays out one banded section object inside a parent report, one page at a time. init binds the
 * object to its parent layout, sub-engine and layout manager, and sorts its header, detail and
 * footer sections into per-owner tables; collectSections runs only on the first init. The first
 * doLayout calls run, which fetches the root group, assigns branches and walks the group tree
 * through addGroupFooters, pushing sections into the layout manager. When the layout reports a
 * page break, setFetchState records where the walk stopped (fetch fields, groupStack, indexMap,
 * resumeIndex), and a later doLayout resumes from there through finishGroup. finish copies return
 * values back to the main report and releases the sub-engine, and groupMap caches peer groups and
 * records that findRecord prefetched so that later walks reuse them.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReturnValue;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListenerTool;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.JSectionObjectHorizonFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;

import timer.Clocker;

public class JDSSectionObjectCreator extends ContainerCreator {
  /**
   * Branch index meaning a section or lookup is bound to no parallel data branch; compared against
   * getBranchIdx results throughout.
   */
  private static final short NO_BRANCH = -1;
  /**
   * fetchKind value meaning the walk paused while emitting a record's detail sections; finishGroup
   * resumes it through processSubSections.
   */
  private static final short KIND_RECORD = 0;
  /**
   * fetchKind value meaning the walk paused while emitting a group's footer sections; finishGroup
   * resumes it through appendRecords.
   */
  private static final short KIND_GROUP = 1;
  JCommunicator jCommunicator;
  private JReportEngine mainEngine;
  JSubReportEngine subEngine;
  private boolean horizontal;
  /**
   * Cursor of the data branch in use; run sets it from subIndex, and switchEngine replaces it when
   * the branch changes.
   */
  private JDbBufferCursor dbBuffer;
  /**
   * Buffer that fetched records are copied into; set only when records are not sorted by the
   * server, and used by addRecord and createRecord.
   */
  private JDbBufferWriteAbleCursor writeCursor;
  private Vector listeners;
  /**
   * True when the root group already reads from the communicator's buffer, so records are not
   * copied again into writeCursor.
   */
  boolean sortByServer = false;
  /**
   * Holds the engine id for trace output, which toString appends, and is also reused as the scan
   * position inside rearrangeSections.
   */
  int scanIndex;
  long traceStart, lastStartTime;
  private JDSSubReport subReport = null;
  private JetRptSectionObject sectionObject = null;
  private int subIndex;
  private LayoutManager parentLayout = null;
  private JSectionObjectFLM sectionLayout = null;
  private JSectionObjectHorizonFLM horizonLayout = null;
  private ExecuteEnv execEnv;
  private String logNdc;
  /**
   * True only when the constructor pushed this object's page panel; finish pops it only in that
   * case, and finishPageBreaking receives it.
   */
  boolean pagePanelPushed = false;
  /**
   * Synchronized view of the parent layout's current record; used for the suppression check,
   * property lookups and writing return values back.
   */
  private SynRecord parentRecord;
  /**
   * Top of the group tree fetched by run; null for a TOC node or before run.
   */
  private Group rootGroup;
  /**
   * One reusable record per data branch (one slot when not parallel) that addRecord fills and
   * appends to the write cursor.
   */
  private JRecord[] cloneRecords;
  /**
   * Per-branch converters, present only for write buffers of type 1; addRecord converts through
   * them instead of inserting by position.
   */
  private RecordConvertor[] converters;
  /**
   * Index of the current leaf group in leafGroupList, written into cell 0 of converted records so
   * each record knows its group.
   */
  private int groupIndex;
  private LeafGroupList leafGroupList;
  /**
   * Maps objects referenced by section columns to their shifted x position, or -1 when the column
   * is hidden; stays null when there is no column info or no entries.
   */
  private Hashtable fieldToX = null;
  private boolean logicPage = false;
  /**
   * True when the communicator has no sub index for this instance; no data is fetched and sections
   * are emitted once against the current record.
   */
  private boolean tocNode = false;
  /**
   * Lowest branch index accepted from a record-model lookup; a smaller result is retried with the
   * original record model.
   */
  static int minBranchIndex = 0;
  /**
   * Query index used for DHTML output and stamped on each page; -1 means it was not set.
   */
  private int currentResult = -1;
  /**
   * Inherited from a parent subreport body layout; together with the SuppressEmpty property it
   * drops an empty object.
   */
  private boolean suppressEmpty = false;
  private Vector controlPages = new Vector(); //Contains JetRptSection.
  private HashSet iterateGroups = new HashSet(); //Contains Group which need to iterate last time.

  /**
   * Clears the cached objects after one subreport finished, so that they don't influence the next subreport.
   */
  @Override
  public void clear() {
    pageTotalIndex = 0;
    sectionPosition = 0;
    subReport = null;
    // Requires init to have built sectionLayout, since it is dereferenced here before being
    // dropped.
    sectionLayout.setCreator(null);
    sectionLayout = null;
    layoutManager = null;
    parentLayout = null;

    // Cached groups and records belong to one subreport instance; keeping them would let the next
    // run reuse stale peers.
    groupStack.clear();
    groupMap.clear();
    controlPages.removeAllElements();
    iterateGroups.clear();
  }

  JDSSectionObjectCreator(JetRptSectionObject sectionObject, ExecuteEnv execEnv) {
    this.execEnv = execEnv;
    //env is essential by subEngine
    env = new ExecuteEnv(this.execEnv);

    env.setNeedNLS(this.execEnv.isNeedNLS());

    // Captured so that run can restore the same logging context when it is called on a different
    // thread.
    logNdc = JRLoggingUtil.getNDC();
    if (JRLog.isTrace(5)) {
      traceStart = System.currentTimeMillis();
      scanIndex = this.execEnv.engine.id;
      JRLog.trace(5, 5300011, new Boolean(this.execEnv.engine.singleThread));
    }

    JetRptSectionPagePanel page = sectionObject.getPage();
    // Only a top-level engine with no open page context pushes the object's page panel and opens a
    // new context; a failure is only logged and leaves pagePanelPushed false.
    if (!(this.execEnv.engine instanceof JSubReportEngine) && this.execEnv.getPageContextSize() == 0 && page != null) {
      try {
        this.execEnv.pushPagePanel(page);
        this.execEnv.startANewPageContext();
        pagePanelPushed = true;
      } catch (Exception ex) {
        if (JRLog.isError(1)) {
          JRLog.error(1, ex);
        }
      }
    }

    this.sectionObject = sectionObject;

    // In logic-page mode a later doLayout restarts from the first root record instead of resuming
    // the paused walk.
    logicPage = execEnv.isLogicPage();
  }

  /**
   * Copies a fetched record into the write cursor of a branch (a negative branch is treated as 0)
   * and returns that branch's clone record, now positioned at its new slot. With a converter, the
   * record is converted into the clone, cell 0 is stamped with groupIndex and the clone appended;
   * without one, the clone is inserted relative to the source record's position and then refreshed
   * from the buffer. The same clone instance is returned on every call for a branch, so a later
   * call overwrites what an earlier one returned.
   */
  private JRecord addRecord(JRecord parentRecord, int branchIdx) throws DSException {
    if (branchIdx < 0) {
      branchIdx = 0;
    }

    if (converters[branchIdx] != null) {
      converters[branchIdx].Refresh(parentRecord, cloneRecords[branchIdx]);
      ((DbInteger) cloneRecords[branchIdx].getCell(0)).set(groupIndex);
      int position = writeCursor.addRecord(cloneRecords[branchIdx]);
      cloneRecords[branchIdx].setPosition(position);
    } else {
      int position = writeCursor.addRecord(cloneRecords[branchIdx], parentRecord.getPosition());
      cloneRecords[branchIdx].setPosition(position);
      cloneRecords[branchIdx].refresh();
    }

    return cloneRecords[branchIdx];
  }

  /**
   *
   * @param engine JReportEngine
   */
  public void setMainEngine(JReportEngine engine) {
    mainEngine = engine;
  }

  /**
   *
   * @param record JRecord
   */
  public void setParentRecord(JRecord record) {
    // Null records, fake records, or no main engine leave parentRecord unchanged, so a value set
    // earlier survives.
    if (record != null && mainEngine != null && !(record instanceof FakeRecord)) {
      parentRecord = new SynRecord(mainEngine, record);
    }
  }

  public void setParentFLM(LayoutManager flm) {
    // The parent layout also decides the main engine, replacing any value given to setMainEngine.
    parentLayout = flm;
    mainEngine = flm.getEngine();

    // A fake current record means the parent has no real data row, so no synchronized parent
    // record is built.
    JRecord curRecord = flm.getCurrentRecord();
    if (curRecord != null && !(curRecord instanceof FakeRecord)) {
      parentRecord = new SynRecord(mainEngine, curRecord);
    }
  }

  /**
   * Set at the end of a successful init; it keeps preinitEngine and collectSections from running
   * twice, because the section tables persist across reuse.
   */
  boolean initialized = false;
  /**
   * End position of the write buffer when this object started, reported as the begin record of
   * every page.
   */
  private int sectionPosition = 0;

  @Override
  public final void init(LayoutManager flm) throws JRStopEngineException {
    // stateCode is later reset to 0 whenever the object is suppressed, empty or finished.
    stateCode = 3;
    needLayout = true;
    // A new init discards any paused state from an earlier pass.
    if (pending) {
      pending = false;
    }

    setParentFLM(flm);

    jCommunicator = mainEngine.communicator;

    // The result object comes from the engine's recycler by object type instead of being
    // constructed here.
    subReport = (JDSSubReport) mainEngine.getRecycler().recycleADSObject(sectionObject.getObjectType());
    subReport.setTemplate(sectionObject);

    subReport.setDataContainer(mainEngine, sectionObject);

    // A suppressed object keeps stateCode 0 and a null subReport, so doLayout returns null for it
    // without running.
    if (sectionObject.getSuppressed(subReport, parentRecord)) {
      stateCode = 0;
      subReport = null;
      return;
    }

    try {
      // The runtime instance name joins the report alias and the object's instance name with a
      // double underscore; the communicator looks up the sub-engine and subIndex by it.
      String instanceName = JetRptReport.getReport(sectionObject).getRuntimeReportAlias() + "__" +
          sectionObject.getInstName();
      sectionObject.runTimeInstName.set(instanceName);
      subReport.setWidth(sectionObject.iNWidth);
      subReport.setHeight(sectionObject.iNHeight);

      subEngine = (JSubReportEngine) jCommunicator.initSectionObject(mainEngine, sectionObject, instanceName);

      subIndex = jCommunicator.subIndex(instanceName);
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "for BandedObject, BandedObject is:" +
            sectionObject + ", the instanceName is:" + sectionObject.getInstName() + ", it's subIdx is:" + subIndex);
      }
      subReport.setSubIdx(subIndex);
      env.engine = subEngine;

      // A missing sub index (-1) turns this into a TOC node: no engine preparation or sub link
      // refresh happens, and run skips fetching.
      if (subIndex != -1) {
        if (!initialized) {
          subEngine.preinitEngine();
        }
        subEngine.refreshSubLink(mainEngine, parentRecord);
      } else {
        tocNode = true;
      }

      // The parent result's template type decides the isCrossSub flag handed to the layout
      // manager.
      int type = flm.currentResult.getTemplate().getObjectType();
      boolean isCrossSub = type == 514 || type == 517;
      horizontal = sectionObject.horizontal.get();
      // The horizontal property selects between the horizontal and the vertical section layout
      // manager.
      if (horizontal) {
        sectionLayout = new JSectionObjectHorizonFLM(flm, subReport, isCrossSub, horizontal);
      } else {
        sectionLayout = new JSectionObjectFLM(flm, subReport, isCrossSub, horizontal);
      }
      sectionLayout.setCreator(this);
      sectionLayout.setEmbed(flm.isEmbeded());
      layoutManager = sectionLayout;

      // a toc anchor at top level can't tell whether the banded object is empty
      if (tocNode) {
        sectionLayout.setEmpty(0);
      }

      // Inside a subreport body, the parent's suppress-empty setting is also applied to this
      // object.
      if (flm instanceof SubReportBodyLayoutManager) {
        sectionLayout.setParentSubReport(true);
        suppressEmpty = flm.isSuppressEmpty();
      }
      if (!initialized) {
        collectSections(sectionObject);
      }
      initialized = true;
    } catch (Exception ex) {
      if (JRLog.isError(1)) {
        JRLog.error(1, ex);
      }
      fault(ex);
    }
  }

  @Override
  public void finish() throws JRStopEngineException {
    // Stores the final page total under the index that registerPageTotal handed out, so pages
    // stamped with the negative index can resolve it.
    putPageNumber();

    stateCode = 0;
    // a cached subreport in a page header/footer without sub link keeps its result for later pages
    if (((sectionObject.getParent() instanceof JetRptSectionPageHeader) ||
        (sectionObject.getParent() instanceof JetRptSectionPageFooter)) &&
        sectionObject.cache.get() && subReport != null && !subEngine.hasSubLink() &&
        subEngine.getDSSubRpt(sectionObject) == null) {
      // A copy of the result is cached with one total page, so that later header/footer pages can
      // reuse it in doLayout without running again.
      DSSubReport subReportClone = subReport.getCacheDSSubReport();
      subReportClone.setTotalPageNumber(1);
      subEngine.setDSSubRpt(sectionObject, subReportClone);
    }

    try {
      // Pops only what the constructor pushed, keeping the page-panel stack balanced.
      if (pagePanelPushed) {
        execEnv.popPagePanel();
      }
    } catch (Exception ex) {
      if (JRLog.isError(1)) {
        JRLog.error(1, ex);
      }
    }

    //update the data of out dataset
    Vector subReturnValues = sectionObject.getChildren();
    int size = subReturnValues.size();
    JetRptSubReturnValue subReturnValue;
    Object child;
    // Each return-value child copies one sub-report value to the main report: a sub parameter with
    // that name wins, otherwise the sub-engine's return value for this subIndex is used.
    for (int i = 0; i < size; ++i) {
      child = subReturnValues.elementAt(i);
      if (child instanceof JetRptSubReturnValue) {
        subReturnValue = (JetRptSubReturnValue) child;
        DbValue value = null;
        ParamDesc subParam = subEngine.getParameter(subReturnValue.sNSubColumn.toUpperCase());
        if (subParam != null) {
          value = subParam.getValue();
        } else {
          value = subEngine.getReturnValue(subReturnValue.sNSubColumn.toUpperCase(), subIndex);
        }
        ParamDesc mainParam = mainEngine.getParameter(subReturnValue.sNMainColumn);

        // A suppressed or empty object (subReport null) passes a null value rather than its last
        // computed value.
        if (subReport == null) {
          value.setNull();
        }

        // A matching main parameter receives the value; otherwise it goes into the parent record's
        // cell, which is then written back to the buffer.
        if (mainParam != null) {
          mainParam.set(value);
        } else {
          String sNMainColumn = subReturnValue.sNMainColumn;
          parentRecord.getCell(sNMainColumn).setValue(value);
          try {
            parentRecord.update(sNMainColumn);
          } catch (DSException ex) {
            // the value stays in the record's cell; only writing it back to the buffer failed
            JRLog.error(1, ex);
          }
        }
      }
    }

    // Group resources are freed only when this creator copied records itself; with server sorting
    // the root group keeps its own buffer.
    if (rootGroup != null && !sortByServer) {
      subEngine.freeGroupResource(sectionObject, rootGroup);
    }
    try {
      // Clearing the sub-engine is attempted even after earlier failures; an exception here is
      // only logged.
      subEngine.clear();
    } catch (Exception ex) {
      if (JRLog.isError(1)) {
        JRLog.error(1, ex);
      }
    }
  }

  public void removeAllListeners() {
    // Also drops the communicator's listener list, which run and fault overwrite with this
    // creator's list.
    if (listeners != null) {
      listeners.removeAllElements();
      listeners = null;
    }
    if (jCommunicator.listeners != null) {
      jCommunicator.listeners.removeAllElements();
      jCommunicator.listeners = null;
    }
  }

  /**
   * True until the first doLayout; it chooses between the first full run and a resume.
   */
  private boolean needLayout = true;
  /**
   * Created and paused in run before the group walk starts.
   */
  private Clocker pauseClock;

  /**
   *
   * @return DSReport
   * @throws JRStopEngineException JRScheduleException UserException
   */
  @Override
  public JRVisiableResult doLayout(boolean suppressEmpty)
      throws UserException, DSException, JRStopEngineException, JRScheduleException {
    // Returns the object's next page. The first call runs the whole walk through run. Later calls
    // resume the layout manager and, if the page then closes without a new break, continue from
    // the saved fetch state; in logic-page mode they instead re-emit from the first root record.
    // The page itself comes from subReport.nextPage unless the layout status is 2, and a page
    // broken for a public page is withheld (null).
    JRLog.indent("JDSSectionObjectCreator");
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5300012);
    }
    long start = System.currentTimeMillis();

    if (needLayout) {
      //needLayout为true，表示开头要进行布局。
      if (suppressEmpty && sectionLayout != null) {
        // The parameter, not the suppressEmpty field, decides whether the layout marks an update
        // area.
        sectionLayout.setExistUpdateArea(suppressEmpty);
      }

      // The object was suppressed in init; registerPageTotal ignores null, so null is returned at
      // once.
      if (subReport == null) {
        registerPageTotal(subReport);
        return subReport;
      }

      // initialized stays false when init failed before its end; init is retried with the saved
      // parent layout.
      if (!initialized) {
        init(parentLayout);
      }
      //该报表如果使用了cache，则每次取各页数据时不用再重复获取
      if (sectionObject.cache.get() &&
          ((sectionObject.getParent() instanceof JetRptSectionPageHeader) ||
              (sectionObject.getParent() instanceof JetRptSectionPageFooter))) {
        JetRptSectionObject subLocal;

        subLocal = sectionObject;

        // Without a sub link the output does not depend on the parent record, so a clone of the
        // result cached by finish is returned and the object ends.
        if (!subEngine.hasSubLink() && subEngine.getDSSubRpt(subLocal) != null) {
          DSSubReport result = (DSSubReport) subEngine.getDSSubRpt(subLocal).clone();
          stateCode = 0;
          return result;
        }
      }
      run();
    } else if (!logicPage) {
      //needLayout为false，表示开头无需进行布局。
      if (sectionLayout.getLayoutStatus() == 2)
        sectionLayout.resume(true);
      else
        sectionLayout.resume(false);
      try {
        if (sectionLayout.getLayoutStatus() == 0) {
          // fetchKind -2 means the walk had already ended and only page breaking remained, so
          // finish is reached once that completes.
          if (fetchKind != -2) {
            finishGroup();
          } else {
            sectionLayout.finishPageBreaking(pagePanelPushed);
            if (sectionLayout.getLayoutStatus() == 0) {
              finish();
            }
          }
        }
      } catch (DSException ex) {
        if (JRLog.isError(1)) {
          JRLog.error(1, ex);
        }
        fault(ex);
      }
    } else {
      try {
        JRecord record = null;
        // The root cursor is reset to 0 and the first record found again, then the whole tree is
        // emitted anew.
        if (rootGroup != null) {
          rootGroup.setCursor(0);
          int branchIdx = NO_BRANCH;
          if (parallel) {
            branchIdx = firstBranchIndex(headerSections, sectionObject);
          }

          record = findRecord(rootGroup, branchIdx);
        }
        addGroupFooters(rootGroup, record, false);
      } catch (DSException ex) {
        if (JRLog.isError(1)) {
          JRLog.error(1, ex);
        }
        fault(ex);
      }
    }

    needLayout = false;
    DSSubReport result = null;

    if (subReport == null) {
      return null;
    }
    // Status 2 yields no page on this call, leaving result null.
    if (sectionLayout.getLayoutStatus() != 2) {
      result = subReport.nextPage();
    }

    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5300015, new Object[] {result, new Integer(stateCode)});
    }

    if (result != null) {
      // The first page records the communicator's current page number as the start page.
      if (result.getPageNum() == 1) {
        subReport.setStartPage(jCommunicator.getCurPage().getPageNum());
      }
      if (currentResult != -1) {
        result.setGRootIdx(currentResult);
      }
    }

    if (JRLog.isTrace(6)) {
      long current = System.currentTimeMillis();
      JRLog.trace(6, 6300008, new Object[] {
          getTemplate(), new Long(current - start)});
    }

    JRLog.deIndent("JDSSectionObjectCreator");

    // A non-public layout, one with an AUL, reports itself to the report creator for security
    // handling.
    if (!isPublic()) {
      env.getReportCreator().updateSecurity(this);
    }
    if (result != null) {
      // A break for a public page discards this page, restores the layout flag and marks the
      // current page as a first part, so the caller gets null.
      if (sectionLayout.isBreakForPublicPage()) {
        result = null;
        sectionLayout.restoreBreakForPublicPage();
        subReport.getCurPage().setFirstPart(true);
      } else {
        // The page carries the negative registry index as its total until putPageNumber stores the
        // real count.
        registerPageTotal(result);
        result.setBegRecord(sectionPosition);
      }
    }
    return result;
  }

  /**
   * Returns the branch of the first JetRptSection in the header list keyed by section, falling
   * back to the object's own list; NO_BRANCH when not parallel or when the list holds only page
   * markers. Example: a list [PageStart, header with branch 2, header with branch 0] gives 2.
   */
  private int firstBranchIndex(Hashtable sectionTable, Object section) {

    int result = NO_BRANCH;
    if (parallel) {
      Vector temp = (Vector) sectionTable.get(section);
      if (temp == null) {
        temp = (Vector) sectionTable.get(sectionObject);
      }
      int size = temp.size();
      Object obj = null;
      for (int i = 0; i < size; ++i) {
        obj = temp.elementAt(i);
        if (obj instanceof JetRptSection) {
          return ( (JetRptSection) obj).getBranchIdx();
        }
      }
      return result;
    } else {
      return result;
    }
  }

  @Override
  public void stop() {
    // Every emitting loop checks bStopping and leaves early.
    bStopping = true;
    if (JRLog.isTrace(5)) {
      long time = System.currentTimeMillis();
      Timestamp stopTime = new Timestamp(time);
      JRLog.trace(5, 5300017, new Object[] {toString(), stopTime
          , new Long(time - lastStartTime)});
    }
  }

  /**
   * Emits the group's header sections from the start, through addRecord and addHeaderRecords.
   */
  private final void addGroupRecord(JetRptGroupPanel groupFooter,
      JRecord currentRecord) throws
          UserException, DSException,
          JRStopEngineException, JRScheduleException {
    addRecord(groupFooter, currentRecord);
  }

  /**
   * Emits a group's footer sections. When the group has global values and this is not a TOC node,
   * the current record is refreshed first so footer formulas see the group's results; in parallel
   * mode the layout is first moved to that record's branch.
   */
  public final void addGrpFooters(Group group, JetRptGroupPanel curGroupPanel) throws
      UserException, DSException,
      JRStopEngineException, JRScheduleException {
    subEngine.setCurrentGroup(group);

    if (!tocNode && group.hasGlobalF()) {
      JRecord currentRecord = subEngine.getCurrentRecord();

      if (parallel) {
        int branchIdx = -1;
        try {
          // A record model unknown to the parallel buffer (index below minBranchIndex) is looked
          // up again through its original model.
          branchIdx = parallelBuffer.getIndexByRM(currentRecord.getRecordModel());
          if (branchIdx < minBranchIndex) {
            branchIdx = parallelBuffer.getIndexByRM(jCommunicator.
                getOriginalRM(currentRecord.getRecordModel()));
          }
        } catch (Exception ex) {
          if (JRLog.isError(1)) {
            JRLog.error(1, ex);
          }
        }

        if (branchIdx >= minBranchIndex) {
          // switchEngine rebinds buffers and formulas for a new branch; useStream only reselects
          // the stream when the branch is already current.
          if (branchIdx != currentEngine) {
            switchEngine(branchIdx);
          } else {
            useStream(branchIdx);
          }
        }
      }

      if (!sortByServer) {
        currentRecord.getRecordModel();
        currentRecord.refresh(false);
      } else {
        currentRecord.refresh(false);
      }
    }

    // Reads the current record again, since the refresh above may have changed what the engine
    // holds.
    finalizeGroupRecord(curGroupPanel, subEngine.getCurrentRecord());
  }

  /**
   * Makes record current and emits its detail sections from detailStart to detailEnd inclusive (-1
   * means the full list). A new record is first copied into the write cursor, unless server
   * sorting already placed it there, and the copy is used instead.
   */
  private final void refreshRecord(JRecord record, JetRptGroupPanel curGroupPanel,
                                   boolean isNewRecord, int detailStart, int detailEnd) throws
      UserException, DSException, JRStopEngineException, JRScheduleException {
    int branchIdx = -1;
    if (parallel) {
      try {
        branchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
        if (branchIdx < minBranchIndex) {
          branchIdx = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(record.getRecordModel()));
        }
      } catch (Exception ex) {
        if (JRLog.isError(1)) {
          JRLog.error(1, ex);
        }
      }
      // Without a known branch the current stream is left as it is.
      if (branchIdx != -1) {
        if (branchIdx != currentEngine) {
          switchEngine(branchIdx);
        } else {
          useStream(branchIdx);
        }
      }
    }

    if (isNewRecord) {
      // If sort by server, all data has been dumped in dbBuffer and doesn't need to sync again.
      if (!sortByServer) {
        record = addRecord(record, branchIdx);
      }
    }

    subEngine.setCurrentRecord(record);
    processSubSections(curGroupPanel, record, detailStart, detailEnd);
  }

  /**
   * Makes branchIdx the current data stream: the layout stream, the buffer and its leaf group
   * list, the write cursor (unless server sorting) and the layout formulas all move to that
   * branch.
   */
  private void switchEngine(int branchIdx) {
    this.currentEngine = branchIdx;
    sectionLayout.setCurDataStream(branchIdx, subEngine);

    dbBuffer = jCommunicator.getDbBuffer(branchIdx, subEngine);
    leafGroupList = (LeafGroupList) dbBuffer.getRecordModel().getGroupable();

    if (!sortByServer) {
      writeCursor = (JDbBufferWriteAbleCursor) dbBuffer;
    }

    // Formulas are rebound last, after dbBuffer points at the new branch.
    sectionLayout.initFormulas(dbBuffer);
  }

  private void useStream(int branchIdx) {
    sectionLayout.setCurDataStream(branchIdx, subEngine);
  }

  /**
   * Branch last selected by switchEngine; -1 until one is selected.
   */
  int currentEngine = -1;
  /**
   * True from setFetchState until finishGroup; every loop leaves as soon as it is set so the
   * layout can close the page.
   */
  private boolean pending = false;

  /**
   * Groups whose walk was interrupted, innermost on top; addGroupFooters with inResume pops them
   * in that order.
   */
  Stack groupStack = new Stack();
  /**
   * Cache keyed by group. When not parallel it holds the next peer group or a fetched record,
   * which can be chained; when parallel it holds a List of child groups (from cacheGroup) or a
   * record.
   */
  private HashMap groupMap = new HashMap();
  /**
   * Position in a group's sectionOrder list where its walk stopped, keyed by group or by
   * fakeGroupKey for a null group.
   */
  private HashMap indexMap = new HashMap();
  private JetRptGroupPanel fetchPanel;
  /**
   * -1 headers, KIND_RECORD details, KIND_GROUP footers, -2 only page breaking left.
   */
  private int fetchKind = -1;
  private int fetchRecordIndex = -1;
  private int fetchSiblingIndex = -1;
  /**
   * Index in a group's detail list at which to resume, keyed by group or fakeGroupKey.
   */
  private Hashtable resumeIndex = new Hashtable();

  /**
   * Start index telling addHeaderRecords that the headers and the after-header hook are done, so
   * resuming returns at once.
   */
  private static int FINISH_MARK = 1000;

  /**
   * Records where the walk stopped and sets pending. Only when no panel and no index are given
   * does it instead finish page breaking, ending the object when the layout is idle or leaving
   * fetchKind -2 for the next doLayout.
   */
  private void setFetchState(JetRptGroupPanel panel, int index, int kind,
                             int siblingIndex) {
    pending = true;
    fetchPanel = panel;
    fetchKind = kind;
    fetchRecordIndex = index;
    fetchSiblingIndex = siblingIndex;
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, 6300009, panel);
    }
    try {
      if (fetchPanel != null || fetchRecordIndex != -1) {
        return;
      }
      sectionLayout.finishPageBreaking(pagePanelPushed);
      if (sectionLayout.getLayoutStatus() == 0) {
        finish();
      } else {
        fetchKind = -2;
      }

    } catch (Exception ex) {
      if (JRLog.isError(1)) {
        JRLog.error(1, ex);
      }
      fault(ex);
    }

  }

  /**
   * Stands in for a null group as a key in indexMap and resumeIndex.
   */
  private String fakeGroupKey = "FakeG";

  /**
   * Saves the group (possibly null) and its sectionOrder position so the resume pass can re-enter
   * at that step.
   */
  private void pushGroup(Group group, int index) {
    groupStack.push(group);
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, 6300010, new Object[] {group, new Integer(index)});
    }
    if (group != null) {
      indexMap.put(group, new Integer(index));
    } else {
      indexMap.put(fakeGroupKey, new Integer(index));
    }

  }

  /**
   * Resumes after a page break. It first finishes the interrupted step named by fetchKind, then,
   * if nothing paused again, unwinds groupStack through addGroupFooters, and at last finishes page
   * breaking and the object. Each stage runs only while pending stays false.
   */
  private void finishGroup() throws UserException, DSException, JRStopEngineException,
      JRScheduleException {
    pending = false;
    JRecord currentRecord = subEngine.getCurrentRecord();
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, 6300011, new Object[] {new Integer(fetchKind),
          fetchPanel, new Integer(fetchRecordIndex), subEngine.getCurrentGroup()});
    }
    switch (fetchKind) {
      case -1:
        addHeaderRecords(fetchPanel, currentRecord, fetchRecordIndex);
        break;
      case KIND_RECORD:
        processSubSections(fetchPanel, currentRecord, fetchRecordIndex,
                           fetchSiblingIndex);
        break;
      case KIND_GROUP:
        appendRecords(fetchPanel, currentRecord, fetchRecordIndex);
        // The group end and dirty-info removal happen only when all footers were emitted without a
        // new break.
        if (sectionLayout.getLayoutStatus() == 0) {
          if (fetchPanel instanceof JetRptGroupPanel) {
            sectionLayout.addGroupEnd(fetchPanel, subEngine.getCurrentGroup());
          }

          // Save the status of the group after the group drawing is complete.
          if (!tocNode) {
            jCommunicator.removeDirtyInfo(subEngine.getCurrentGroup().
                                          getGroupByName());
          }
        }
        break;
      default:
        break;
    }
    // State is cleared only when the step completed; a new pause has already stored fresh values.
    if (!pending) {
      fetchPanel = null;
      fetchRecordIndex = -1;
      fetchKind = -1;
    }

    if (!pending && groupStack.size() != 0) {
      addGroupFooters(null, null, true);
    }

    if (!pending) {
      sectionLayout.finishPageBreaking(pagePanelPushed);

      // A break caused by the final page breaking is left for the next doLayout, which sees
      // fetchKind -2.
      if (sectionLayout.getLayoutStatus() != 0) {
        fetchKind = -2;
        return;
      }
      finish();
    }
  }

  /**
   * Walks one group by its sectionOrder list: -1 emits headers, 0 emits details and recurses into
   * child groups, 1 emits footers. A group without its own lists falls back to the object's lists.
   * With inResume, group, record and start step come from groupStack and indexMap instead of the
   * arguments. On a pause it pushes the group and step so finishGroup can return here.
   */
  private void addGroupFooters(Group group, JRecord record, boolean inResume) throws
      UserException, DSException,
      JRStopEngineException, JRScheduleException {
    JetRptGroupPanel groupFooter = null;
    int footerIdx = 0;
    if (inResume) {
      if (!groupStack.empty()) {
        group = (Group) groupStack.pop();
      }
      record = subEngine.getCurrentRecord();
      if (group != null) {
        // Each pushed group has an indexMap entry written by pushGroup together with the push.
        footerIdx = ( (Integer) indexMap.get(group)).intValue();
      } else {
        footerIdx = ( (Integer) indexMap.get(fakeGroupKey)).intValue();
      }
    }

    if (group != null) {
      // The group's panel is the template that created its group model, used as the key into the
      // section tables.
      groupFooter = (JetRptGroupPanel) group.getGroupModel().getModelCreater();
    }

    Vector footerSecs = (Vector) (groupFooter != null ? sectionOrder.get(groupFooter)
        : sectionOrder.get(sectionObject));

    // No order list for that panel means the object's own lists are used, and no group panel is
    // passed on.
    if (footerSecs == null) {
      footerSecs = (Vector) sectionOrder.get(sectionObject);
      groupFooter = null;
    }

    // finishGroup already completed an interrupted header (-1) or footer (1) step, so resuming
    // starts at the next step; a detail step (0) is re-entered and continues from resumeIndex.
    // Example: order [-1, 0, 1] paused at step 1 resumes in the details.
    if (inResume) {
      int secIndex = ( (Integer) footerSecs.elementAt(footerIdx)).intValue();
      if (secIndex == -1 || secIndex == 1 || tocNode) {
        footerIdx = footerIdx + 1;
      }
    }

    for (int j = footerIdx; j < footerSecs.size(); j++) {
      int footerType = ( (Integer) footerSecs.elementAt(j)).intValue();
      switch (footerType) {
        case -1:
          subEngine.setCurrentGroup(group);
          if (groupFooter instanceof JetRptGroupPanel) {
            sectionLayout.addGroup(groupFooter, group, record);
          }
          // whether the bottom-level group is handled for the last time
          sectionLayout.setCurSecIterateLastTime(isIterateLastTime() && iterateGroups.contains(group));
          addGroupRecord(groupFooter, record);
          sectionLayout.setCurSecIterateLastTime(false);
          break;
        // The detail list mixes child group panels, detail panels and page markers, in template
        // order.
        case 0: {
          Vector secs = (Vector) (groupFooter != null ? detailSections.get(groupFooter)
              : detailSections.get(sectionObject));
          subEngine.setCurrentGroup(group);
          int start = 0;

          // On resume, the detail loop restarts at the saved index instead of 0.
          if (inResume && resumeIndex != null) {
            Integer resumeIdx = null;
            if (group != null) {
              resumeIdx = ( (Integer) resumeIndex.get(group));
            } else {
              resumeIdx = ((Integer) resumeIndex.get(fakeGroupKey));
            }
            if (resumeIdx != null) {
              start = resumeIdx.intValue();
              resumeIndex.remove(group);
            }
          }

          //secs:Contained JetRptGroupPanel/JetRptDetailPanel/JetRptPageEnd/JetRptPageBreaker/JetRptPageStart
          int size = secs.size();
          for (int i = start; i < size; i++) {
            Object obj = secs.elementAt(i);
            int from = 0;
            int limit = -1;
            // In logic-page mode a panel's block index and items-per-block limit the records
            // shown; limit -1 means no limit.
            if (logicPage) {
              if (obj instanceof JetRptGroupPanel) {
                from = blockValue(record,
                                  ( (JetRptGroupPanel) obj).currentBlockIndex);
                limit = blockValue(record,
                                   ( (JetRptGroupPanel) obj).itemsPerBlock);
              } else if (obj instanceof JetRptDetailPanel) {
                from = blockValue(record,
                                  ( (JetRptDetailPanel) obj).currentBlockIndex);
                limit = blockValue(record,
                                   ( (JetRptDetailPanel) obj).itemsPerBlock);
              }

              // Total blocks are groupSize/limit rounded up, set once; example: 25 records with 10
              // per block give 3 blocks.
              if (limit > 0) {
                // wait until the group data has been fully read in memory
                group.waitWholeReady();
                int groupSize = group.size();
                if (subReport.getTotalBlockNum() == -1) {
                  int temp = 0;
                  if (groupSize % limit == 0) {
                    temp = groupSize / limit;
                  } else {
                    temp = groupSize / limit + 1;
                  }
                  subReport.setTotalBlockNum(temp);

                  if (subReport.getTotalBlockNum() != -1) {
                    subReport.setBlockedInstName( ( (JetObject) obj).getInstName());
                  }
                }

                // A block index past the data is pulled back to the last block; example: 25
                // records, 10 per block, from 5 becomes 2, while 20 records give 1.
                if (groupSize < from * limit) {
                  if (groupSize % limit == 0) {
                    from = groupSize / limit - 1;
                  } else {
                    from = groupSize / limit;
                  }
                }
              }
            }

            // Jumping the cursor to from*limit (e.g. 2*10 = record 20) makes cached peers invalid,
            // so groupMap is cleared.
            if (from > 0 && limit > 0) {
              groupMap.clear();
              group.setCursor(from * limit);
            }

            // Page markers on their own are skipped here; they are emitted as part of a detail
            // run.
            if (!(obj instanceof JetRptGroupPanel)) {
              if (!(obj instanceof JetRptDetailPanel)) {
                continue;
              }
              boolean recordReused = false;
              // A TOC node emits the details once against the current record without fetching,
              // then leaves the detail loop.
              if (tocNode) {
                refreshRecord(subEngine.getCurrentRecord(),
                              groupFooter, false, -1, -1);
                break;
              }

              int branchIdx = ( (JetRptDetailPanel) obj).getBranchIdx();
              // Consecutive detail panels (of the same branch when parallel) and page markers are
              // emitted together for each record. Example: [PageStart, D1, D2, Group] at i=1 gives
              // the range 0..2, and i jumps to 2 afterwards.
              int recStart = i, recEnd = i;
              if (parallel) {
                for (int f = i; f + 1 < size; ++f) {
                  Object d = secs.elementAt(f + 1);
                  if ( (d instanceof JetRptDetailPanel &&
                        ( (JetRptDetailPanel) d).getBranchIdx() == branchIdx) ||
                      d instanceof JetRptPageEnd ||
                      d instanceof JetRptPageBreaker ||
                      d instanceof JetRptPageStart) {
                    recEnd = f + 1;
                  } else {
                    break;
                  }
                }
              } else {
                for (int f = i; f + 1 < size; ++f) {
                  Object d = secs.elementAt(f + 1);
                  if (d instanceof JetRptDetailPanel ||
                      d instanceof JetRptPageEnd ||
                      d instanceof JetRptPageBreaker ||
                      d instanceof JetRptPageStart) {
                    recEnd = f + 1;
                  } else {
                    break;
                  }
                }
              }
              // Page markers just before the run are included, so they are emitted with each
              // record.
              for (int f = recStart - 1; f >= 0; --f) {
                Object d = secs.elementAt(f);
                if (d instanceof JetRptPageEnd ||
                    d instanceof JetRptPageBreaker ||
                    d instanceof JetRptPageStart) {
                  recStart = f;
                } else {
                  break;
                }
              }

              Group lastGroup = group;
              Group branchGroup = null;
              // A detail panel of another branch reads from the sibling group of that branch; with
              // no such sibling, the panel is skipped.
              if (branchIdx != NO_BRANCH && group.getBranchIdx() != branchIdx) {
                branchGroup = group.fetchSibling(branchIdx);
                if (branchGroup != null && branchGroup.getBranchIdx() == branchIdx) {
                  group = branchGroup;
                  subEngine.setCurrentGroup(group);
                } else {
                  group = lastGroup;
                  continue;
                }
              }

              // Not a group of type 1, so no records are fetched here; the cached chain is
              // followed to a record, details are emitted once for it, and the loop moves on.
              if (group.getGroupType() != 1) {
                Object prev = groupMap.get(group);
                //groupMap caches the next peer group
                while (!(prev instanceof JRecord) && prev != null) {
                  if (parallel && !( (List) prev).isEmpty()) {
                    prev = groupMap.get( ( (List) prev).get(0));
                    continue;
                  }
                  prev = groupMap.get(prev);
                }
                if (prev != null && prev instanceof JRecord) {
                  refreshRecord((JRecord) prev,
                                groupFooter, false, recStart, recEnd);
                }
                continue;
              }

              JRecord tempRecord;
              // A record prefetched by findRecord for this group is reused once, if it belongs to
              // the same branch; recordReused keeps it from being copied into the buffer again.
              if (from <= 0) {
                tempRecord = (JRecord) groupMap.get(group);
                boolean sameBranch = true;
                if (parallel && tempRecord != null) {
                  try {
                    sameBranch = parallelBuffer.getIndexByRM(
                        jCommunicator.getOriginalRM(tempRecord.getRecordModel())) ==
                        branchIdx;
                  } catch (Exception ex) {
                    if (JRLog.isError(1)) {
                      JRLog.error(1, ex);
                    }
                  }
                }

                if (tempRecord != null && sameBranch) {
                  groupMap.remove(group);
                  recordReused = true;
                } else {
                  tempRecord = group.fetchRecord();
                }
              } else {
                tempRecord = group.fetchRecord();
              }
              // Example: with 3 leaf groups listed and this group last, groupIndex becomes 2;
              // otherwise the group is appended and groupIndex is 3.
              if ( (!sortByServer) && branchIdx != NO_BRANCH) {
                switchEngine(branchIdx);

                Vector allGroups = leafGroupList.getLeafGroups();
                groupIndex = allGroups.size();

                if (!allGroups.isEmpty() && allGroups.lastElement() == group) {
                  groupIndex = allGroups.size() - 1;
                } else {
                  allGroups.addElement(group);
                }
              }

              if (tempRecord != null) {
                // Each record emits the detail range; limit counts down per record and stops at 0,
                // while -1 never stops it.
                do {
                  // The last record of a group marked for last iteration flags the layout for this
                  // record only.
                  if (isIterateLastTime() && iterateGroups.contains(group) &&
                      Integer.valueOf(tempRecord.getRecordIndex()).equals(group.getRecordIndexs().lastElement())) {
                    this.sectionLayout.setCurSecIterateLastTime(true);
                  }
                  refreshRecord(tempRecord, groupFooter, !recordReused,
                                recStart, recEnd);
                  this.sectionLayout.setCurSecIterateLastTime(false);
                  recordReused = false;
                  if (limit > 0) {
                    limit--;
                  }
                }
                while (!bStopping && !pending &&
                       ( (tempRecord = group.fetchRecord()) != null) &&
                       (limit < 0 || limit > 0));
              }

              // Neatly aligned the loop indices for low-level group.
              if (i < recEnd && !bStopping && !pending) {
                i = recEnd;
              }
            } else {
              // Child group panel: iterates this group's child groups and recurses into each one.
              Group reuseGroup = null;
              int branchIdx = NO_BRANCH;
              Group lastGroup = group; //keep a copy of the original group

              if (parallel) {
                branchIdx = firstBranchIndex(headerSections, obj);

                if ( (branchIdx != NO_BRANCH) &&
                    (branchIdx != group.getBranchIdx())) {
                  group = group.fetchSibling(branchIdx);
                }

                if (group == null) {
                  group = lastGroup;
                  continue;
                }
              }

              // On resume, an interrupted inner group is finished before any new child is fetched;
              // if it pauses again the loop stops.
              if (inResume && !groupStack.empty()) {
                addGroupFooters(null, null, true);
                if (bStopping || pending) {
                  break;
                }
              }

              // The first child may already have been fetched during findRecord and cached; it is
              // emitted before fetching more.
              if (from <= 0) {
                if (parallel) {
                  reuseGroup = takeNextGroup(group);
                } else {
                  Object temp = groupMap.get(group);
                  if (temp != null && (temp instanceof Group)) {
                    reuseGroup = (Group) temp;
                  }
                }

                JRecord originalRecord = record;
                if ( (reuseGroup != null) &&
                    (branchIdx == NO_BRANCH || branchIdx == reuseGroup.getBranchIdx() ||
                     group == lastGroup)) {
                  if (!parallel) {
                    groupMap.remove(group);
                  } else {
                    originalRecord = findRecord(reuseGroup, branchIdx);
                    switchEngine(branchIdx);
                    if (originalRecord == null) {
                      originalRecord = createRecord();
                    }
                  }

                  // The last child (groupNumber + 1 == group.size(), e.g. child 3 of 4) is marked
                  // for last-iteration handling.
                  if (reuseGroup.groupNumber() + 1 == group.size()) {
                    iterateGroups.add(reuseGroup);
                  }
                  addGroupFooters(reuseGroup, originalRecord, false);

                  if (bStopping || pending) {
                    break;
                  }
                }
                if (limit > 0) {
                  limit--;
                }
              }

              Group nextGroup;
              if (parallel) {
                nextGroup = takeNextGroup(group);
              } else {
                nextGroup = group.fetchGroup();
              }

              // Iteration ends at a group of type 2, on stop or pause, or when the block limit
              // reaches 0.
              while (!bStopping && !pending && nextGroup != null &&
                     nextGroup.getGroupType() != 2 && limit != 0) {
                JRecord nextRecord = findRecord(nextGroup, branchIdx);
                if (parallel) {
                  switchEngine(branchIdx);
                  if (nextRecord == null) {
                    nextRecord = createRecord();
                  }
                }
                if (nextGroup.groupNumber() + 1 == group.size()) {
                  iterateGroups.add(nextGroup);
                }

                addGroupFooters(nextGroup, nextRecord, false);
                if (limit > 0) {
                  limit--;
                }
                if (bStopping || pending) {
                  break;
                }
                if (parallel) {
                  nextGroup = takeNextGroup(group);
                } else {
                  nextGroup = group.fetchGroup();
                }
              }
            }

            // On a pause, the index of this panel is saved for the group (or fakeGroupKey) so the
            // resume pass re-enters it.
            if (bStopping || pending) {
              if (pending) {
                if (group == null) {
                  resumeIndex.put(fakeGroupKey, new Integer(i));
                  break;
                }
                resumeIndex.put(group, new Integer(i));
              }
              break;
            }
          }
          break;
        }
        // Footers; the group end is added only if they completed without a break.
        case 1:
          sectionLayout.setCurSecIterateLastTime(isIterateLastTime() && iterateGroups.contains(group));
          addGrpFooters(group, groupFooter);
          sectionLayout.setCurSecIterateLastTime(false);

          if (sectionLayout.getLayoutStatus() == 0) {
            if (groupFooter instanceof JetRptGroupPanel) {
              sectionLayout.addGroupEnd(groupFooter, group);
            }

            // Save the status of the group after the group drawing is complete.
            if (!tocNode) {
              jCommunicator.removeDirtyInfo(group.getGroupByName());
            }
          }
          // Remove the group after drawing.
          if (!tocNode) {
            // Dirty info is removed here again regardless of layout status.
            jCommunicator.removeDirtyInfo(group.getGroupByName());
          }
          break;
        default:
          break;
      }

      if (bStopping) {
        break;
      }
      // Stores the step index j so the resume pass knows which step of this group was interrupted.
      if (pending) {
        pushGroup(group, j);
        break;
      }
    }
  }

  /**
   * Emits headers from index 0.
   */
  private void addRecord(JetRptGroupPanel groupFooter,
                         JRecord currentRecord) throws UserException, DSException,
      JRStopEngineException, JRScheduleException {
    addHeaderRecords(groupFooter, currentRecord, 0);
  }

  /**
   * Emits the header list of a group panel, or the report header when the panel is null, from
   * startIdx, handling page markers in between. A pause stores the index to continue from: a
   * section that met a busy layout is retried, a page marker that caused a break is not. Report
   * headers get before/after hooks; group headers get a security call when starting from 0.
   */
  private void addHeaderRecords(JetRptGroupPanel groupFooter,
                                JRecord currentRecord, int startIdx) throws UserException,
      DSException,
      JRStopEngineException, JRScheduleException {
    if (startIdx == FINISH_MARK) {
      return;
    }
    // This lookup tries the original record model first and the record's own model second.
    if (parallel) {
      int branchIdx = -1;
      try {
        branchIdx = parallelBuffer.getIndexByRM(jCommunicator.
            getOriginalRM(currentRecord.getRecordModel()));
        if (branchIdx < minBranchIndex) {
          branchIdx = parallelBuffer.getIndexByRM(currentRecord.getRecordModel());
        }
      } catch (Exception ex) {
        if (JRLog.isError(1)) {
          JRLog.error(1, ex);
        }
      }
      if (branchIdx != -1) {
        if (branchIdx != this.currentEngine) {
          switchEngine(branchIdx);
        } else {
          useStream(branchIdx);
        }
      }
    }
    sectionLayout.setRecord(currentRecord);

    Vector secs = null;
    if (groupFooter != null) {
      secs = (Vector) headerSections.get(groupFooter);
    } else {
      secs = (Vector) headerSections.get(sectionObject);
    }
    int size = secs.size();

    if (startIdx < 0) {
      startIdx = 0;
    }

    if (groupFooter == null && startIdx == 0) {
      sectionLayout.beforeAddReportHeader();
    } else if (startIdx == 0) {
      sectionLayout.security(groupFooter, true);
    }
    for (int i = startIdx; i < size && !bStopping; ++i) {
      // Checked before emitting, so the section at i is emitted after the resume.
      if (sectionLayout.getLayoutStatus() != 0) {
        setFetchState(groupFooter, i, -1, -1);
        break;
      }
      int lastEngineID = this.currentEngine;

      Object obj = secs.elementAt(i);
      if (!(obj instanceof JetRptSection)) {
        handlePageControl(obj);
        if (bStopping) {
          break;
        }
        if (sectionLayout.getLayoutStatus() != 0) {
          setFetchState(groupFooter, i + 1, -1, -1);
          break;
        }
      } else {
        JetRptHeaderPanel section = (JetRptHeaderPanel) obj;
        int branchIdx = section.getBranchIdx();
        // A header bound to another branch uses the first record found for that branch, or an
        // empty new record when there is none.
        if (branchIdx != NO_BRANCH) {
          if (lastEngineID != branchIdx) {
            Group group = subEngine.getCurrentGroup();
            JRecord record = findRecord(group, branchIdx);
            switchEngine(branchIdx);

            if (record == null) {
              record = createRecord();
            }
            sectionLayout.setRecord(record);
          } else {
            useStream(branchIdx);
          }
        }

        if (parallel) {
          try {
            if (groupFooter == null) {
              sectionLayout.addReportHeader(section);
            } else {
              sectionLayout.addSectionToStreamOut(section);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        } else if (groupFooter == null) {
          sectionLayout.addReportHeader(section);
        } else {
          sectionLayout.addSectionToStreamOut(section);
        }
      }
    }
    // Everything was emitted but the layout is busy; resuming at size runs only the closing hooks.
    if (!pending && sectionLayout.getLayoutStatus() != 0) {
      setFetchState(groupFooter, size, -1, -1);
      return;
    }
    // After the report header hook; a break here resumes with FINISH_MARK so nothing is emitted
    // twice.
    if (groupFooter == null && !pending) {
      sectionLayout.afterAddReportHeader();
      if (sectionLayout.getLayoutStatus() != 0) {
        setFetchState(null, FINISH_MARK, -1, -1);
      }
    }
  }

  /**
   * Handles the page markers (page start, page end and page breaker) of the section lists.
   */
  private void handlePageControl(Object obj) throws UserException, DSException, JRStopEngineException,
      JRScheduleException {
    // Page markers affect only a top-level engine; inside a sub-engine they are ignored.
    if (execEnv.engine instanceof JSubReportEngine) {
      return;
    }
    // Page start sets the control panel and pushes it, page end clears and pops it, and a page
    // breaker requests a break.
    if (obj instanceof JetRptPageStart) {
      JetRptPagePanel panel = ( (JetRptPageStart) obj).getPagePanel();
      sectionLayout.setControlObj(panel, false);
      execEnv.pushPagePanel(panel);
    } else if (obj instanceof JetRptPageEnd) {
      sectionLayout.setControlObj(null, false);
      execEnv.popPagePanel();
    } else if (obj instanceof JetRptPageBreaker) {
      sectionLayout.setControlObj(null, true);
    }
  }

  /**
   * These sections should be grouped with the record before they are added
   * into the stream out buffer.
   */
  private void processSubSections(JetRptGroupPanel groupFooter,
                                  JRecord currentRecord, int startIdx, int endIdx) throws
      UserException, DSException,
      JRStopEngineException, JRScheduleException {
    sectionLayout.setRecord(currentRecord);

    Vector secs = null;
    if (groupFooter != null) {
      secs = (Vector) detailSections.get(groupFooter);
    } else {
      secs = (Vector) detailSections.get(sectionObject);
    }
    // endIdx is inclusive; example: 5 sections with endIdx 2 give size 3, and -1 uses the whole
    // list.
    int size = endIdx >= 0 ? Math.min(secs.size(), endIdx + 1) : secs.size();

    if (startIdx < 0) {
      startIdx = 0;
    }

    // Nothing left in the range; only the detail-end hook for detail branches and a possible pause
    // remain.
    if (startIdx == size) {
      if (hasDetailBranch) {
        if (sectionLayout.getLayoutStatus() == 0) {
          sectionLayout.detailEnd();
        }
      }

      if (sectionLayout.getLayoutStatus() != 0) {
        // Resumes at size, where only this check repeats.
        setFetchState(groupFooter, size, KIND_RECORD, endIdx);
      }
      return;
    }

    for (int i = startIdx; i < size; ++i) {
      Object obj = secs.elementAt(i);
      if (!(obj instanceof JetRptSection)) {
        handlePageControl(obj);
      } else {
        sectionLayout.addSectionToStreamOut((JetRptSection) obj);
      }

      if (bStopping) {
        break;
      }

      // The detail-end hook runs after the last section of the range when a detail section has an
      // underlay.
      if (hasDetailBranch && i == size - 1) {
        if (sectionLayout.getLayoutStatus() == 0) {
          sectionLayout.detailEnd();
        }
      }

      if (sectionLayout.getLayoutStatus() != 0) {
        // The next section is at i + 1, within the same endIdx range.
        setFetchState(groupFooter, i + 1, KIND_RECORD, endIdx);
        break;
      }
    }
  }

  private void finalizeGroupRecord(JetRptGroupPanel groupFooter,
                                   JRecord currentRecord) throws UserException,
      DSException,
      JRStopEngineException, JRScheduleException {
    // Emits footers from index 0.
    appendRecords(groupFooter, currentRecord, 0);
  }

  /**
   * Emits a group's footer list, or the object's footers when the panel is null, from startIdx. A
   * pause stores the index to continue from with KIND_GROUP.
   */
  private void appendRecords(JetRptGroupPanel groupFooter,
                             JRecord currentRecord, int startIdx) throws UserException,
      DSException, JRStopEngineException, JRScheduleException {
    if (parallel) {
      int branchIdx = -1;
      try {
        branchIdx = parallelBuffer.getIndexByRM(currentRecord.getRecordModel());
        if (branchIdx < minBranchIndex) {
          branchIdx = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(currentRecord.getRecordModel()));
        }
      } catch (Exception ex) {
        if (JRLog.isError(1)) {
          JRLog.error(1, ex);
        }
      }

      if (branchIdx != -1) {
        if (branchIdx != this.currentEngine) {
          switchEngine(branchIdx);
        } else {
          useStream(branchIdx);
        }
      }
    }

    sectionLayout.setRecord(currentRecord);

    Vector secs = null;
    if (groupFooter != null) {
      secs = (Vector) footerSections.get(groupFooter);
    } else {
      secs = (Vector) footerSections.get(sectionObject);
    }
    int size = secs.size();

    if (startIdx < 0) {
      startIdx = 0;
    }
    for (int i = startIdx; i < size; ++i) {
      int lastEngineID = this.currentEngine;
      Object obj = secs.elementAt(i);
      if (!(obj instanceof JetRptSection)) {
        handlePageControl(obj);
        if (bStopping) {
          return;
        }
        if (sectionLayout.getLayoutStatus() != 0) {
          setFetchState(groupFooter, i + 1, KIND_GROUP, -1);
          return;
        }
        continue;
      }
      JetRptSection section = (JetRptSection) obj;

      // The first emitted footer gets the beforeFooter hook when any header has an underlay; a
      // break there retries this same footer.
      if (i == startIdx) {
        if (hasCacheHeader) {
          if (sectionLayout.getLayoutStatus() == 0)
            sectionLayout.beforeFooter(section);
        }

        if (sectionLayout.getLayoutStatus() != 0) {
          setFetchState(groupFooter, i, KIND_GROUP, -1);
          return;
        }
      }

      int branchIdx = section.getBranchIdx();
      if (branchIdx != NO_BRANCH) {
        if (lastEngineID != branchIdx) {
          Group group = subEngine.getCurrentGroup();
          // A footer of another branch reads from the sibling group of that branch, if there is
          // one, and uses its last record.
          if (branchIdx != group.getBranchIdx()) {
            Group sibling = group.fetchSibling(branchIdx);
            if (sibling != null) {
              group = sibling;
            }
          }
          JRecord record = group.peekLastRecord(branchIdx);
          sectionLayout.setRecord(record);

          switchEngine(branchIdx);

          // An empty branch buffer has nothing to total, so the footer is skipped.
          if (dbBuffer.getCurrentEnd() == 0) {
            continue;
          }

          if (!sortByServer) {
            record.setPosition(dbBuffer.getCurrentEnd());
          }

          try {
            // isNoRecord() == 2 has the record copied into the branch's write cursor; a failure
            // here is only logged.
            if (dbBuffer.isNoRecord() == 2) {
              addRecord(record, branchIdx);
            }
          } catch (Exception ex) {
            if (JRLog.isError(1)) {
              JRLog.error(1, ex);
            }
          }
        } else {
          useStream(branchIdx);
        }
      }

      sectionLayout.addSectionToStreamOut(section);

      if (bStopping) {
        return;
      }

      if (sectionLayout.getLayoutStatus() != 0) {
        setFetchState(groupFooter, i + 1, KIND_GROUP, -1);
        return;
      }
    }
  }

  /**
   * Reports the error to the environment's listener, marks the communicator faulted, notifies the
   * thread error listeners, and then runs the same closing notifications as run's finally block.
   */
  private void fault(Exception e) {
    if (env.getRptListener() != null) {
      env.getRptListener().noteError(Thread.currentThread(),
                                     e, 0,
                                     e.getMessage());
    }

    jCommunicator.fault();
    if (listeners != null) {
      for (int xy = 0, count = listeners.size(); xy < count; xy++) {
        ( (ThreadErrorListener) listeners.elementAt(xy)).
            ThreadException(Thread.currentThread(), e);
      }
    }
    EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
    jCommunicator.listeners = listeners;
    jCommunicator.isEngineFinished();
    if (listeners != null) {
      for (int xy = listeners.size() - 1; xy >= 0; xy--) {
        ( (EngineListener) listeners.elementAt(xy)).finished();
      }
    }
  }

  public void run() throws UserException, JRStopEngineException, JRScheduleException {
    // Restores the logging context captured in the constructor when this thread's differs.
    if (logNdc != null && !logNdc.equals(JRLoggingUtil.getNDC())) {
      JRLoggingUtil.setNDC(logNdc);
    }

    Clocker cloker = new Clocker();
    cloker.reset();

    try {
      boolean isEmpty;
      // if it's a toc node, set group null directly
      if (!tocNode) {
        long startTime = System.currentTimeMillis();
        // A null root group means there is no data; the object is dropped and doLayout returns
        // null.
        rootGroup = subEngine.fetch(sectionObject, sectionObject.cache.get(), true,
                                    false);
        subReport.setParameterKey(env.getParameterKey(sectionObject));
        if (rootGroup == null) {
          if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5300062, new Object[] {sectionObject});
          }
          stateCode = 0;
          subReport = null;
          return;
        }
        env.registerIterateInfo(sectionObject, isIterateLastTime());
        // With a control filter on the object, all data is read before the walk starts.
        if (env.ifControlFilterInvolved(sectionObject)) {
          rootGroup.waitWholeReady();
        }
        if (subEngine.isDHTML) {
          int qId = subEngine.getReportEngine().getQueryId(sectionObject);
          currentResult = subEngine.getReportEngine().getQueryIndex(sectionObject, qId);
        }
        // groupTreeCount is static, so it counts fetched subreports across all creators; getGTNum reads
        // it.
        groupTreeCount++;

        long endTime = System.currentTimeMillis();

        if (JRLog.isTrace(5)) {
          JRLog.trace(5, 5300019, new Object[] {getTemplate(), new Long(endTime - startTime)});
        }

        isEmpty = rootGroup.isNoRecord();

        dbBuffer = jCommunicator.getDbBuffer(subIndex);
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "the dbbuffer got from jcommunicator is:" +
                      dbBuffer);
        }

        leafGroupList = (LeafGroupList) dbBuffer.getRecordModel().getGroupable();
      } else {
        isEmpty = true;
        dbBuffer = null;
        leafGroupList = null;
      }

      env.setNoRecord(isEmpty);

      // A TOC node or empty data with SuppressEmpty set (or inherited) ends the object without
      // output, still registering the root group with the communicator.
      if ((tocNode || isEmpty) &&
          (((JetBoolean) subReport.getPropertyByName("SuppressEmpty", parentRecord)).get() || suppressEmpty)) {
        stateCode = 0;
        subReport = null;
        if (!tocNode) {
          jCommunicator.addSubRoot(subIndex, rootGroup);
        }
        finish();
        return;
      }

      // Records are copied into this creator's buffer when the root group has no buffer or reads
      // from another one; otherwise the server-sorted buffer is used directly.
      if (rootGroup != null &&
          (rootGroup.getDbBuffer() == null || dbBuffer != null && dbBuffer != rootGroup.getDbBuffer())) {
        writeCursor = (JDbBufferWriteAbleCursor) dbBuffer;
        sortByServer = false;
      } else {
        sortByServer = true;
      }

      if (JRLog.isTrace(5)) {
        JRLog.trace(5, 5300031, new Boolean(sortByServer));
      }

      if (sectionObject.getTocAnchorProperty().booleanValue()) {
        env.createTOCNode(this.parentLayout, this.sectionLayout, sectionObject);
      }

      // Page breaking is prepared, and formulas bound to the buffer, before any section is
      // emitted.
      sectionLayout.beforePageBreaking(subEngine, sortByServer, env);
      sectionLayout.initFormulas(dbBuffer);

      if (!tocNode) {
        jCommunicator.addSubRoot(subIndex, rootGroup);
      }

      // The buffer's current end marks where this object's records begin.
      if (writeCursor != null) {
        sectionPosition = dbBuffer.getCurrentEnd();
      }
      subReport.setBegRecord(sectionPosition);

      subEngine.setCurrentGroup(rootGroup);

      pauseClock = new Clocker();
      pauseClock.pause();

      setupBranches(); //must be called prior to setup niid.

      if (!tocNode && !parallel) {
        sectionLayout.setCurDataStream(sectionObject);
      }
      JRecord currentRecord;
      if (rootGroup != null) {
        int branchIdx = NO_BRANCH;

        if (parallel) {
          branchIdx = firstBranchIndex(headerSections, sectionObject);
        }

        // The first record in the first header branch is found before headers are emitted; without
        // one, an empty record is created at the write cursor or at position 1.
        currentRecord = findRecord(rootGroup, branchIdx);

        if (parallel) {
          switchEngine(branchIdx);
        }

        if (currentRecord == null) {
          if (dbBuffer != null) {
            currentRecord = dbBuffer.createRecord();
            if (writeCursor != null) {
              currentRecord.setPosition(writeCursor.addRecord(currentRecord));
            } else {
              currentRecord.setPosition(1);
            }
          }
          subEngine.setCurrentRecord(currentRecord);
        }
      } else {
        currentRecord = new FakeRecord();
        subEngine.setCurrentRecord(currentRecord);
      }

      // A column map without entries is dropped, so the sub-engine receives one only when some
      // column has an entry.
      prepareFldToX(currentRecord);
      if (fieldToX != null) {
        if (fieldToX.isEmpty()) {
          fieldToX = null;
        } else {
          subEngine.setFldToX(fieldToX);
        }
      }

      // The whole tree is walked from the root; a pause leaves the rest to later doLayout calls.
      addGroupFooters(rootGroup, currentRecord, false);
      if (pending) {
        return;
      }

      // The walk finished within this call; when page breaking also closes, the object ends,
      // otherwise fetchKind -2 defers it to the next doLayout.
      sectionLayout.finishPageBreaking(pagePanelPushed);
      if (sectionLayout.getLayoutStatus() == 0) {
        finish();
        return;
      }
      fetchKind = -2;
    } catch (Throwable e) {
      stateCode = 0;

      if (e instanceof JRStopEngineException) {
        throw (JRStopEngineException) e;
      }
      if (e instanceof UserException) {
        if (((UserException) e).getErrorKey() == 300005) {
          throw new UserException(300005);
        }
        if (((UserException) e).getErrorKey() == 300002) {
          throw new UserException(300002);
        }
        if (((UserException) e).getErrorKey() == 300027) {
          throw new UserException(300027);
        }
        if (((UserException) e).getErrorKey() == 300007) {
          throw new UserException(300007);
        }
      }
      if (e instanceof JRScheduleException) {
        throw (JRScheduleException) e;
      }

      if (JRLog.isError(1)) {
        JRLog.error(1, e);
      }

      if (listeners != null) {
        for (int xy = 0, count = listeners.size(); xy < count; xy++) {
          ( (ThreadErrorListener) listeners.elementAt(xy)).ThreadException(Thread.
              currentThread(), e);
        }
      }
    } finally {
      // Listeners always get the closing notifications, whether run ended, paused or failed.
      EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
      jCommunicator.listeners = listeners;
      jCommunicator.isEngineFinished();
      if (listeners != null) {
        for (int xy = listeners.size() - 1; xy >= 0; xy--) {
          ( (EngineListener) listeners.elementAt(xy)).finished();
        }
      }
    }
  }

  /**
   * Owner (group panel or section object) to its header sections and page markers.
   */
  private Hashtable headerSections = new Hashtable(5);

  private Hashtable footerSections = new Hashtable(5);
  private Hashtable detailSections = new Hashtable(5);
  /**
   * Owner to its step codes: -1 headers, 0 details, 1 footers, in the order each list was first
   * created.
   */
  private Hashtable sectionOrder = new Hashtable(5);
  /**
   * Set when any detail section has an underlay; it enables the detail-end hook.
   */
  private boolean hasDetailBranch = false;
  /**
   * Set when any header has an underlay; it enables the beforeFooter hook.
   */
  private boolean hasCacheHeader = false;
  /**
   * Sections that carried a branch index, so a non-parallel run can reset them.
   */
  Vector branchSections = new Vector();

  /**
   * Walks the object's template tree, skipping query components, and files each header, footer and
   * detail section, child group panel and page marker under its owning panel; creating a list
   * appends its step code to sectionOrder. Page-panel parents are replaced by their own parent.
   * Afterwards, owners with details but no footers may get footers made of trailing page markers.
   */
  private final void collectSections(JetRptSectionObject newSubObj) {
    JetObject object;
    TreeIterater iter = new TreeIterater(newSubObj, false, true);
    JetContainable parent = null;
    Vector mainGroups = null;
    Vector groups = null;
    Vector vTemp = null;
    while ( (object = (JetObject) iter.next()) != null) {
      if (object instanceof JetRptQueryComponent) {
        iter.skipBranch();
        continue;
      }
      if (object instanceof JetRptSection) {
        JetRptSection section = (JetRptSection) object;
        parent = section.getParent();
        if (section instanceof JetRptHeaderPanel) {
          if (section.underlay.isChangeByOther() ||
              section.underlay.get()) {
            hasCacheHeader = true;
          }
          mainGroups = (Vector) headerSections.get(parent);
          if (mainGroups == null) {
            mainGroups = new Vector();
            headerSections.put(parent, mainGroups);
            groups = (Vector) sectionOrder.get(parent);
            if (groups == null) {
              groups = new Vector();
              sectionOrder.put(parent, groups);
            }
            groups.addElement(new Integer(-1));
          }
          mainGroups.addElement(section);
        } else if (section instanceof JetRptFooterPanel) {
          // Before the first footer is filed, trailing page markers are moved out of the details
          // into the new footer list.
          mainGroups = (Vector) footerSections.get(parent);
          if (mainGroups == null) {
            mainGroups = new Vector();
            footerSections.put(parent, mainGroups);
            vTemp = (Vector) detailSections.get(parent);
            if (vTemp != null) {
              Vector vHeaders = (Vector) headerSections.get(parent);
              rearrangeSections(vHeaders != null ? vHeaders : new Vector(), vTemp,
                                mainGroups);
            }
            groups = (Vector) sectionOrder.get(parent);
            if (groups == null) {
              groups = new Vector();
              sectionOrder.put(parent, groups);
            }
            groups.addElement(new Integer(1));
          }
          mainGroups.addElement(section);
        } else if (section instanceof JetRptDetailPanel) {
          if (section.underlay.isChangeByOther() ||
              section.underlay.get()) {
            hasDetailBranch = true;
          }
          if (parent instanceof JetRptPagePanel) {
            parent = ( (JetRptBreakContainer) parent).getParent();
          }

          mainGroups = (Vector) detailSections.get(parent);
          if (mainGroups == null) {
            mainGroups = new Vector();
            detailSections.put(parent, mainGroups);
            groups = (Vector) sectionOrder.get(parent);
            if (groups == null) {
              groups = new Vector();
              sectionOrder.put(parent, groups);
            }
            groups.addElement(new Integer(0));
          }
          mainGroups.addElement(section);
        }

        // for quickly obtaining branch sections
        if (section.getBranchIdx() != NO_BRANCH) {
          branchSections.add(section);
        }
        continue;
      }
      // Outside logic-page mode a page marker joins the owner's footer list if there is one, else
      // its detail list, else a header list created for it.
      if (!logicPage && ((object instanceof JetRptPageEnd) ||
                         (object instanceof JetRptPageBreaker) ||
                         (object instanceof JetRptPageStart))) {
        parent = object.getParent();

        if (parent instanceof JetRptPagePanel) {
          parent = ( (JetRptBreakContainer) parent).getParent();
        }

        mainGroups = (Vector) footerSections.get(parent);
        if (mainGroups != null) {
          mainGroups.addElement(object);
          continue;
        }

        mainGroups = (Vector) detailSections.get(parent);
        if (mainGroups != null) {
          mainGroups.addElement(object);
          continue;
        }

        mainGroups = (Vector) headerSections.get(parent);
        if (mainGroups == null) {
          mainGroups = new Vector();
          headerSections.put(parent, mainGroups);
          groups = (Vector) sectionOrder.get(parent);
          if (groups == null) {
            groups = new Vector();
            sectionOrder.put(parent, groups);
          }
          groups.addElement(new Integer(-1));
        }
        mainGroups.addElement(object);
        continue;
      }
      if (object instanceof JetRptGroupPanel) {
        parent = object.getParent();
        if (parent instanceof JetRptSectionPagePanel) {
          parent = ( ( (JetRptSectionPagePanel) parent).getParent());
        }
        mainGroups = (Vector) detailSections.get(parent);
        if (mainGroups == null) {
          mainGroups = new Vector();
          detailSections.put(parent, mainGroups);
          groups = (Vector) sectionOrder.get(parent);
          if (groups == null) {
            groups = new Vector();
            sectionOrder.put(parent, groups);
          }
          groups.addElement(new Integer(0));
        }
        mainGroups.addElement(object);
      }
    } //while

    Enumeration keys = sectionOrder.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      Vector headers = (Vector) headerSections.get(key);
      Vector footers = (Vector) footerSections.get(key);
      Vector details = (Vector) detailSections.get(key);
      boolean white = false;

      // Owners without footers get trailing page markers moved from their details; the footer step
      // is added only if any marker moved.
      if (footers == null) {
        footers = new Vector();
        white = true;
      }
      if (headers == null) {
        headers = new Vector();
      }

      if (white && details != null) {
        rearrangeSections(headers, details, footers);
        if (footers.size() > 0) {
          ( (Vector) sectionOrder.get(key)).addElement(new Integer(1));
          footerSections.put(key, footers);
        }
      }
    }
  }

  /**
   * Moves page markers between lists. Trailing PageStarts of the headers move to the front of the
   * details, one per PageEnd found between the first section and the first PageStart. Then
   * trailing PageStart, PageBreaker and unmatched PageEnd markers after the last section move to
   * the front of the footers. Example: headers [H], details [S1, PageEnd, S2, PageBreaker]: no
   * header move, the breaker moves to footers, and the scan stops at S2.
   */
  private void rearrangeSections(Vector headers, Vector details, Vector footers) {
    if (details == null) return;
    int size = details.size(), firstBeg = -1, firstSection = -1, lastSection = -1, firstBreakIdx = -1;
    Object obj;
    int beg = 0, end1 = 0;
    for (int i = 0; i < size; ++i) {
      obj = details.elementAt(i);
      if (obj instanceof JetRptSection) {
        if (firstSection < 0) firstSection = i;
        if (i > lastSection)
          lastSection = i;
      } else if (obj instanceof JetRptPageStart && firstBeg < 0) {
        firstBeg = i;
      }
    }
    int n = 0;
    if (firstBeg < 0)
      n = lastSection;
    else
      n = Math.min(lastSection, firstBeg);
    for (int i = firstSection + 1; i < n; ++i) {
      if (details.elementAt(i) instanceof JetRptPageEnd) {
        if (firstBreakIdx < 0)
          firstBreakIdx = i;
        if (firstBeg < 0)
          end1++;
      }
    }

    for (int i = headers.size() - 1; i >= 0; --i) {
      Object p = headers.elementAt(i);
      if (!(p instanceof JetRptPageStart) || end1 <= 0) {
        break;
      }
      details.add(0, p);
      headers.removeElementAt(i);
      end1--;
    }

    for (int i = 0; i < size; ++i) {
      obj = details.elementAt(i);
      if (obj instanceof JetRptPageStart)
        beg++;
      else if (obj instanceof JetRptPageEnd)
        end1++;
    }
    // The scan runs from the end back to the last section; the first element that is not a movable
    // marker ends it.
    scanIndex = size - 1;
    while (scanIndex >= lastSection) {
      obj = details.elementAt(scanIndex);
      if (obj instanceof JetRptPageStart) {
        footers.add(0, obj);
        details.removeElementAt(scanIndex);
        beg--;
      } else if (obj instanceof JetRptPageBreaker) {
        footers.add(0, obj);
        details.removeElementAt(scanIndex);
      } else if (obj instanceof JetRptPageEnd && end1 > beg) {
        footers.add(0, obj);
        details.removeElementAt(scanIndex);
        end1--;
      } else
        return;
      scanIndex--;
    }

  }

  JParallelDbBuffer parallelBuffer = null;
  private boolean parallel = false;

  /** The view's parameters (ParamDesc) by name; an empty table for none. */
  static Hashtable parametersByName(Vector params) {
    Hashtable ht = new Hashtable();
    for (int i = 0; params != null && i < params.size(); i++) {
      Object o = params.elementAt(i);
      if (o instanceof jet.formula.ParamDesc && ( (jet.formula.ParamDesc) o).getName() != null) {
        ht.put( ( (jet.formula.ParamDesc) o).getName(), o);
      }
    }
    return ht;
  }

  /**
   * Removes every element that is a key of table; setupBranches uses it so that parameter names do
   * not count as field bindings.
   */
  static void removeKeyed(Hashtable table, Vector vector) {
    if (vector == null) {
      return;
    }
    for (int i = vector.size() - 1; i >= 0; --i) {
      if (table.get(vector.elementAt(i)) != null) {
        vector.remove(i);
      }
    }
  }

  /**
   * Collects every section whose invisible or suppressed formula is in the sub-engine's section
   * queue into controlPages.
   */
  private void markFormulaSections() {
    FormulaQueue queue = subEngine.getFormulaQueue();

    Hashtable sectionQueues = null;

    if (queue != null) {
      sectionQueues = queue.getSectionQueue();
    }

    if (sectionQueues != null) {
      markSections(headerSections, sectionQueues);
      markSections(footerSections, sectionQueues);
      markSections(detailSections, sectionQueues);
    }
  }

  private void markSections(Hashtable sectionTable, Hashtable sectionQueues) {
    Vector vector;
    Object object;
    Enumeration keys = sectionTable.keys();

    while (keys.hasMoreElements()) {
      vector = (Vector) sectionTable.get(keys.nextElement());
      int size = vector == null ? 0 : vector.size();
      for (int i = 0; i < size; ++i) {
        object = vector.elementAt(i);
        if ((object instanceof JetRptSection) &&
            (isFormulaMatch((JetRptSection) object, sectionQueues))) {
          controlPages.addElement(object);
        }
      }
    }

  }

  /**
   * Matches when any queued formula name equals the section's invisible or suppressed formula
   * name, ignoring case.
   */
  private boolean isFormulaMatch(JetRptSection section,
                                 Hashtable sectionQueues) {
    if (sectionQueues == null) return false;

    Vector queue = (Vector) sectionQueues.get(section);

    if (queue == null)
      return false;
    else {
      String inv = section.cFInvisible;
      String sup = section.cFSuppressed;

      if ((inv == null) && (sup == null))
        return false;

      JetRptFormula formula;
      for (int i = 0, size = queue.size(); i < size; ++i) {
        formula = (JetRptFormula) queue.elementAt(i);
        if ( (( inv != null) && (formula.name.get().equalsIgnoreCase(inv)))
           || (( sup != null) && (formula.name.get().equalsIgnoreCase(sup))))
          return true;
      }
      return false;
    }

  }

  /**
   * Decides parallel mode from the root group's parallel buffer. In parallel mode it builds a
   * clone record per branch, assigns each header, footer and detail section a branch from the data
   * fields it binds, collects formula-controlled sections, and prepares records for branches no
   * section uses. Otherwise it clears branch indices and prepares a single clone record.
   */
  private final void setupBranches() throws UserException,
      DSException {
    Hashtable ht = parametersByName(subEngine.getParameters());

    //This call will fetch records, so must be called before
    //getting the buffer instance.
    if (rootGroup != null) {
      parallelBuffer = rootGroup.getParaDbBuffer();
    }
    if (parallelBuffer != null) {
      parallel = parallelBuffer.getRecordModel().isParallel();
    }
    //init cloneRecords
    if ( (parallelBuffer != null) && parallel) {
      // Clone records and converters are indexed by position 0..count-1, while sections are
      // assigned values taken from getAllIndex.
      int branchCount = parallelBuffer.getAllIndex().length;
      cloneRecords = new JRecord[branchCount];
      converters = new RecordConvertor[branchCount];
      JDbBufferCursor dbBuff;

      for (int i = 0; i < branchCount; ++i) {
        dbBuff = jCommunicator.getDbBuffer(i, this.subEngine);
        cloneRecords[i] = dbBuff.createRecord();
        if (dbBuff instanceof JDbBufferWriteAbleCursor) {
          JDbBufferWriteAbleCursor writeBuffer = (JDbBufferWriteAbleCursor) dbBuff;
          if (writeBuffer.getType() == 1) {
            converters[i] = new RecordConvertor(jCommunicator.getOriginalRM(dbBuff.getRecordModel()),
                                                writeBuffer.getRecordModel());
          }
        }
      }
      //for branch indices which are not bound with any report section,
      //create record instances for them.
      Hashtable branchRecords = new Hashtable();
      int[] arrAllIdx = parallelBuffer.getAllIndex();
      // Sections binding no fields get the first branch index.
      int sectionBranchIdx = arrAllIdx[0];
      List branchIdxs = new ArrayList(arrAllIdx.length);
      for (int i = 0; i < arrAllIdx.length; i++) {
        branchIdxs.add(new Integer(arrAllIdx[i]));
      }

      FormulaQueue queue = subEngine.getFormulaQueue();

      Hashtable sectionQueues = null;

      if (queue != null) {
        sectionQueues = queue.getSectionQueue();
      }

      Vector groups;
      JetRptSection section;
      Object groupFooter;
      Object obj;

      {
        Enumeration keys = headerSections.keys();
        while (keys.hasMoreElements()) {
          groupFooter = keys.nextElement();
          groups = (Vector) headerSections.get(groupFooter);

          for (int i = 0, size = groups.size(); i < size; ++i) {
            obj = groups.elementAt(i);
            if (obj instanceof JetRptSection) {
              section = (JetRptSection) obj;
              if ((sectionQueues != null) &&
                  (isFormulaMatch(section, sectionQueues))) {
                controlPages.addElement(section);
              }
              Vector bindings = section.getSectionFields();
              // Parameter names are dropped so only data fields decide the branch.
              removeKeyed(ht, bindings);
              if (bindings != null && bindings.size() > 0) {
                int[] branchIndices = parallelBuffer.getIndexByFields(bindings);
                // One branch is taken as is, and a lone -2 raises user error 300005; several
                // branches give the smallest, e.g. {3, 1, 2} gives 1.
                if (branchIndices.length == 1) {
                  if (branchIndices[0] == -2) {
                    UserException ex = new UserException(300005);
                    if (JRLog.isError(2)) {
                      JRLog.error(2, ex);
                    }
                    throw ex;
                  }
                  section.setBranchIdx(branchIndices[0]);
                  // Page headers do not mark their branch as used, so it can still receive a
                  // record later.
                  if (! (section instanceof JetRptSectionPageHeader)) {
                    branchIdxs.remove(new Integer(branchIndices[0]));
                  }
                } else {
                  int m = branchIndices[0];
                  for (int br = 1; br < branchIndices.length; br++) {
                    if (m > branchIndices[br]) {
                      m = branchIndices[br];
                    }
                  }
                  section.setBranchIdx(m);
                  if (! (section instanceof JetRptSectionPageHeader)) {
                    branchIdxs.remove(new Integer(m));
                  }
                }
              } else {
                section.setBranchIdx(sectionBranchIdx);
                if (! (section instanceof JetRptSectionPageHeader)) {
                  branchIdxs.remove(new Integer(sectionBranchIdx));
                }
              }
              //store the mainReport data as a record of rootgroup if the main reports objects contain sub report branch
              if (section instanceof JetRptPageHeaderPanel && section.getBranchIdx() != -1) {
                branchRecords.put(new Integer(section.getBranchIdx()), parallelBuffer.getRecordModel(section.getBranchIdx()));
              }
            }
          }
        }
      }
      Vector footers;
      {
        Enumeration keys = footerSections.keys();
        while (keys.hasMoreElements()) {
          groupFooter = keys.nextElement();
          footers = (Vector) footerSections.get(groupFooter);
          for (int i = 0, size = footers.size(); i < size; ++i) {
            if (footers.elementAt(i) instanceof JetRptSection) {
              section = (JetRptSection) footers.elementAt(i);
              if ( (sectionQueues != null) &&
                  (isFormulaMatch(section, sectionQueues))) {
                controlPages.addElement(section);
              }
              Vector bindings = section.getSectionFields();
              removeKeyed(ht, bindings);
              if (bindings != null && bindings.size() > 0) {
                int[] branchIndices = parallelBuffer.getIndexByFields(bindings);
                if (branchIndices.length == 1) {
                  if (branchIndices[0] == -2) {
                    UserException ex = new UserException(300005);
                    if (JRLog.isError(2)) {
                      JRLog.error(2, ex);
                    }
                    throw ex;
                  }
                  section.setBranchIdx(branchIndices[0]);
                  if (! (section instanceof JetRptSectionPageFooter))
                    branchIdxs.remove(new Integer(branchIndices[0]));
                } else {
                  int m = branchIndices[0];
                  for (int br = 1; br < branchIndices.length; br++)
                    if (m > branchIndices[br])
                      m = branchIndices[br];
                  section.setBranchIdx(m);
                  if (! (section instanceof JetRptSectionPageFooter))
                    branchIdxs.remove(new Integer(m));
                }
              } else {
                section.setBranchIdx(sectionBranchIdx);
                if (! (section instanceof JetRptSectionPageFooter))
                  branchIdxs.remove(new Integer(sectionBranchIdx));
              }
              //store the mainReport data as a record of rootgroup if the main reports objects contain sub report branch
              if (section instanceof JetRptPageFooterPanel && section.getBranchIdx() != -1) {
                branchRecords.put(new Integer(section.getBranchIdx()), parallelBuffer.getRecordModel(section.getBranchIdx()));
              }
            }
          }
        }
      }
      {
        Vector details;
        Enumeration keys = detailSections.keys();
        while (keys.hasMoreElements()) {
          groupFooter = keys.nextElement();
          details = (Vector) detailSections.get(groupFooter);
          int size = details.size();
          int lastBranchIdx = -1;
          for (int i = 0; i < size; ++i) {
            if (details.elementAt(i) instanceof JetRptSection) {
              section = (JetRptSection) details.elementAt(i);
              if ( (sectionQueues != null) &&
                  (isFormulaMatch(section, sectionQueues))) {
                controlPages.addElement(section);
              }
              Vector bindings = section.getSectionFields();
              removeKeyed(ht, bindings);

              // A detail whose fields include the previous detail's branch stays on it; example:
              // previous branch 1 and fields in {0, 1} keep 1, while {2} switches to 2.
              if (bindings == null || bindings.size() <= 0) {
                section.setBranchIdx(sectionBranchIdx);
                branchIdxs.remove(new Integer(sectionBranchIdx));
              } else {
                int[] branchIndices = parallelBuffer.getIndexByFields(bindings);

                if (branchIndices.length >= 1) {
                  boolean isIn = false;
                  for (int j = 0; j < branchIndices.length; j++) {
                    if (branchIndices[j] == lastBranchIdx) {
                      isIn = true;
                      break;
                    }
                  }

                  if (lastBranchIdx == -1 || !isIn) {
                    if (branchIndices[0] == -2) {
                      UserException ex = new UserException(300005);
                      if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                      }
                      throw ex;
                    }
                    section.setBranchIdx(branchIndices[0]);
                    branchIdxs.remove(new Integer(branchIndices[0]));
                  } else {
                    section.setBranchIdx(lastBranchIdx);
                  }
                }
              }

              lastBranchIdx = section.getBranchIdx();
            }
          }
        }
      }

      sectionLayout.setControlByPage(controlPages);

      //Store the records associated with a single-branch page header/footer
      if (branchRecords.size() > 0) {
        sectionLayout.setBrachToRM(branchRecords);
      }

      // Each branch no section used gets a record from its first data; a branch without records is
      // skipped.
      if (!branchIdxs.isEmpty()) {
        for (int i = 0; i < branchIdxs.size(); ++i) {
          try {
            JRecord record = cloneRecord(rootGroup, ( (Integer) branchIdxs.get(i)).intValue());
            sectionLayout.setRecord(record);
          } catch (Exception e) {
            // a branch without records is skipped
          }
        }
      }
      return;
    }
    // Non-parallel run: earlier branch assignments are cleared, and one clone record is prepared
    // for the write cursor.
    int size = branchSections.size();
    //Clear the branch info for possible re-use of these instances.
    for (int i = 0; i < size; ++i) {
      ( (JetRptSection) branchSections.elementAt(i)).setBranchIdx(NO_BRANCH);
    }

    cloneRecords = new JRecord[1];
    converters = new RecordConvertor[1];
    if (writeCursor != null) {
      cloneRecords[0] = writeCursor.createRecord();
      if (writeCursor.getType() == 1) {
        converters[0] = new RecordConvertor(jCommunicator.getOriginalRM(dbBuffer.getRecordModel()),
                                            writeCursor.getRecordModel());
      }
    }
    markFormulaSections();
    sectionLayout.setControlByPage(controlPages);
  }

  public void setSortByServer(boolean server) {
    this.sortByServer = server;
  }

  public boolean isSortByServer() {
    return sortByServer;
  }

  @Override
  public String toString() {
    // scanIndex holds the engine id only when tracing was on in the constructor, or the last scan
    // position of rearrangeSections.
    return super.toString() + '@' + scanIndex;
  }

  /**
   * find the next record for a group.
   * @param leadFrom Group
   * @param branchIdx int
   * @return JRecord
   * @throws DSException
   */
  private JRecord findRecord(Group leadFrom, int branchIdx) throws DSException {
    // Finds the first record reachable from leadFrom in the given branch. Groups of type 0 are
    // descended into child groups, type 1 groups hand out records through fetchRecord, and type 2
    // makes the walk climb back through the lookup stack. Peers met on the way are cached in
    // groupMap (a chain when not parallel, lists through cacheGroup when parallel) so later walks
    // reuse them. A fetched record is copied into the write cursor unless server sorted, and
    // cached under its group.
    Group group = leadFrom, temp, prev;
    Object cachedRecord = null;
    JRecord convertRecord = null;
    Stack lookup = new Stack();
    int subEngineId = -1;

    if (branchIdx != -1 && branchIdx != group.getBranchIdx()) {
      group = group.fetchSibling(branchIdx);
    }

    // When not parallel the cache may chain group to group, so it is followed until a record or
    // nothing is found.
    cachedRecord = groupMap.get(group);
    if (parallel) {
      cachedRecord = cachedRecord instanceof JRecord ? cachedRecord : null;
    } else {
      while (cachedRecord != null && !(cachedRecord instanceof JRecord)) {
        cachedRecord = groupMap.get(cachedRecord);
      }
    }

    if (cachedRecord != null) {
      subEngineId = -1;
      if (parallel) {
        subEngineId = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM( ( (JRecord) cachedRecord).getRecordModel()));
      }
      // When not parallel, subEngineId stays -1, so a cached record is returned only for branch
      // -1.
      if (subEngineId == branchIdx) {
        return (JRecord) cachedRecord;
      }
    }

    JRecord record = null;
    temp = null;
    do {
      if (group == null && parallel) {
        return null;
      }
      switch (group.getGroupType()) {
        case 0:
          if (temp != null && group != temp) {
            if (!parallel) {
              groupMap.put(temp, group);
            } else {
              cacheGroup(temp, group);
            }
          }

          temp = group;

          // Without a branch the next child is fetched; with one, a cached child list is
          // preferred, otherwise the sibling's next group.
          if (branchIdx == NO_BRANCH) {
            group = group.fetchGroup();
          } else {
            if (branchIdx != group.getBranchIdx()) {
              temp = group.fetchSibling(branchIdx);
            }

            // No group in that branch at this level; the walk moves on to the parent's next child.
            if (temp == null) {
              prev = group.getParent();
              if (prev != null) {
                group = nextGroupSibling(group, prev);
                temp = prev;
                break;
              }
              return null;
            }
            if (temp.getGroupType() == 1) {
              group = temp;
            } else {
              Object cached = groupMap.get(temp);
              if (cached != null && (cached instanceof List)) {
                if (! ( (List) cached).isEmpty()) {
                  group = (Group) ( (List) cached).get(0);
                } else {
                  group = null;
                }
              }
              if (group == null || cached == null) {
                group = temp.fetchGroup();
              }
            }
          }

          if (group.getGroupType() != 2) {
            lookup.push(temp);
          }
          break;

        case 1:
          if (temp != null && group != temp) {
            if (!parallel) {
              groupMap.put(temp, group);
            } else {
              cacheGroup(temp, group);
            }
          }

          temp = group;

          if (branchIdx != -1 && branchIdx != group.getBranchIdx()) {
            group = group.fetchSibling(branchIdx);
          }

          if (group == null) {
            prev = temp.getParent();
            if (prev != null) {
              group = nextGroupSibling(temp, prev);
              temp = prev;
              break;
            }
            return null;
          }

          if (group.getGroupType() != 1) {
            temp = group;
            break;
          }

          // A record cached for this group is returned as is when a branch is requested.
          if (branchIdx != -1) {
            convertRecord = (JRecord) groupMap.get(group);
            if (convertRecord != null) {
              return convertRecord;
            }
          }

          record = group.fetchRecord();

          if (record != null) {
            if (branchIdx != -1) {
              switchEngine(branchIdx);
            }
            // no need to add the record to the cursor if it's sort by server
            if (!sortByServer) {
              int recordEngineId = -1;
              if (parallelBuffer != null) {
                try {
                  recordEngineId = parallelBuffer.getIndexByRM(record.getRecordModel());
                  if (recordEngineId < minBranchIndex) {
                    recordEngineId = parallelBuffer.getIndexByRM(jCommunicator.getOriginalRM(record.getRecordModel()));
                  }
                } catch (Exception ex) {
                  if (JRLog.isError(1)) {
                    JRLog.error(1, ex);
                  }
                }
                if (recordEngineId != -1) {
                  if (recordEngineId != currentEngine) {
                    switchEngine(recordEngineId);
                  } else {
                    useStream(recordEngineId);
                  }
                }
              }

              // Same leaf-group bookkeeping as in addGroupFooters: reuse the last index or append
              // the group.
              Vector allGroups = leafGroupList.getLeafGroups();
              if (!allGroups.isEmpty() && allGroups.lastElement() == group) {
                groupIndex = allGroups.size() - 1;
              } else {
                groupIndex = allGroups.size();
                allGroups.addElement(group);
              }

              record = addRecord(record, recordEngineId);
            }
            groupMap.put(group, record);
            subEngine.setCurrentRecord(record);
            break;
          }
          // This group has no more records; the walk returns to the enclosing group on the lookup
          // stack.
          if (lookup.size() != 0) {
            group = (Group) lookup.peek();
            subEngine.setCurrentGroup(group);
            break;
          }
          JRLog.trace(5, 5300029, new Object[] {group, new Integer(lookup.size())});
          return null;

        case 2:
          if (parallel) {
            // In parallel mode, a type 2 group reached directly under leadFrom ends the search
            // without a record.
            if (temp == leadFrom) {
              return null;
            }
            prev = temp.getParent();
            group = nextGroupSibling(temp, prev);
            temp = prev;
            break;
          }

          if (lookup.size() != 0 && lookup.peek() == group) {
            lookup.pop();
          }
          if (lookup.size() != 0) {
            group = (Group) lookup.peek();
            subEngine.setCurrentGroup(group);
          }
          temp = group;
          group = group.fetchGroup();

          // Another type 2 group right after climbing means the data is used up.
          if (group.getGroupType() == 2) {
            JRLog.trace(5, 5300030, new Boolean(env.isNoRecord()));
            return null;
          }
          break;
        default:
          break;
      } //switch
    } while (record == null && lookup.size() != 0);

    return record;
  }

  /**
   * Returns the entry after group in the parent's cached child list; when group is not listed
   * (indexOf gives -1) or is last, the parent's next group is fetched instead.
   */
  private Group nextGroupSibling(Group group, Group parent) {
    Group sibling;

    if (groupMap.containsKey(parent)) {
      List children = (List) groupMap.get(parent);
      int start = children.indexOf(group) + 1;

      if (start != 0 && children.size() > start) {
        sibling = (Group) children.get(start);
      } else {
        sibling = parent.fetchGroup();
      }

    } else {
      sibling = parent.fetchGroup();
    }

    return sibling;
  }

  /**
   * Appends subject to owner's cached child list, creating it when missing and ignoring
   * duplicates.
   */
  private void cacheGroup(Group owner, Group subject) {
    Object prev = groupMap.get(owner);

    if (prev == null) {
      prev = new ArrayList();
      groupMap.put(owner, prev);
    }

    if (! ( (List) prev).contains(subject)) {
      ( (List) prev).add(subject);
    }
  }

  /**
   * Takes the first cached child of parent, dropping the list once empty, or else fetches the next
   * child; a type 2 group is returned as null.
   */
  private Group takeNextGroup(Group parent) {
    Group group = null;
    List children;

    if (groupMap.get(parent) != null) {
      children = (List) groupMap.get(parent);
      group = (Group) children.remove(0);
      if (children.isEmpty()) {
        groupMap.remove(parent);
      }
    } else {
      group = parent.fetchGroup();
    }

    if (group.getGroupType() == 2) {
      group = null;
    }

    return group;
  }

  /**
   * just for new created data record which has no record in buffer
   * @param group Group
   * @param branchIdx int
   * @return JRecord
   * @throws DSException
   */
  private JRecord cloneRecord(Group group, int branchIdx) throws DSException {
    Stack lookup = new Stack();
    // The first record of the branch is peeked, not consumed, then the walk descends by peeking to
    // the first type 1 group so groupIndex matches it.
    JRecord record = group.peekFirstRecord(branchIdx);
    switchEngine(branchIdx);
    boolean hasFound = false;

    do {
      switch (group.getGroupType()) {
        case 0:
          group = (Group) group.peek(0, branchIdx);
          if (group.getGroupType() != 2) {
            lookup.push(group);
          }
          break;
        case 1: {
          Vector allGroups = leafGroupList.getLeafGroups();
          if (!allGroups.isEmpty() && allGroups.lastElement() == group) {
            groupIndex = allGroups.size() - 1;
          } else {
            groupIndex = allGroups.size();
            allGroups.addElement(group);
          }
          hasFound = true;
          break;
        }
        case 2:
          if (lookup.size() != 0 && lookup.peek() == group) {
            lookup.pop();
          }
          if (lookup.size() != 0) {
            group = (Group) lookup.peek();
          }
          group = (Group) group.peek(branchIdx);
          break;
        default:
          break;
      }
    } while (lookup.size() != 0 && !hasFound);
    // The record is copied into the branch's write cursor, which switchEngine selected above.
    return addRecord(record, branchIdx);
  }

  /**
   * @return JRObjectTemplate
   */
  @Override
  public JRObjectTemplate getTemplate() {
    return sectionObject;
  }

  /**
   * A column is rejected only when a referenced DB field is not in allowedFlds but is in
   * deniedFields, ignoring case. Example: allowed {A}, denied {B}: a field B gives false, a field
   * C gives true.
   */
  private boolean isAllowedColumn(JetRptColumn columnComp, String[] allowedFlds, String[] deniedFields) {
    JetObject obj;
    JetObject[] refings = (JetObject[]) (columnComp.refers).get();
    String colName;
    boolean isCandidate;
    int i;
    int j;
    for (i = 0; i < refings.length; i++) {
      obj = refings[i];
      if (obj instanceof JetRptDBField) {
        colName = ( (JetRptDBField) obj).sNColumnName;
        isCandidate = false;
        for (j = 0; j < allowedFlds.length; j++) {
          if (colName.equalsIgnoreCase(allowedFlds[j])) {
            isCandidate = true;
            break;
          }
        }
        //not among the allowed fields, then search the denied ones
        if (!isCandidate) {
          for (j = 0; j < deniedFields.length; j++) {
            if (colName.equalsIgnoreCase(deniedFields[j])) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Fills fieldToX for the object's column layout. A hidden column (suppressed, denied by column
   * security, or refused by isAllowedColumn) maps its objects to -1 and adds its width to a
   * running shift; visible template objects map to iNX minus that shift, so later columns slide
   * left. Example: a hidden first column 100 wide moves an object at x 150 to 50.
   */
  public void prepareFldToX(JRecord record) throws JRStopEngineException {
    JetRptSectionColumnInfo columnInfo = sectionObject.getSectionColumnInfo();

    if (columnInfo == null) {
      return;
    }
    boolean denyAll = false;
    Vector deniedFields = null;
    JetRptColumn columnComp = null;
    if (subEngine.getDoCLS(sectionObject)) {
      deniedFields = subEngine.getDeniedFlds(sectionObject);
      denyAll = subEngine.getIsDenyAll(sectionObject);
    }

    String[] udsFields = subEngine.getUDSFields();
    String[] runtimeFields = null;
    JetObject[] refings = null;
    boolean curQueryClose = false;
    JetObject obj = null;
    String field = null;
    boolean suppressed = false;
    int i;
    int width = 0;

    if (udsFields != null) {
      runtimeFields = subEngine.getUDSRuntimeFields();
    }

    if (fieldToX != null) {
      // Reused across calls; old entries are dropped first.
      fieldToX.clear();
    } else {
      fieldToX = new Hashtable();
    }
    Unit.convertPixelToUnit(JetRptColumn.PADDING);

    Enumeration columns = columnInfo.getChildren().elements();
    while (columns.hasMoreElements()) {
      columnComp = (JetRptColumn) columns.nextElement();
      refings = (JetObject[]) (columnComp.refers).get();
      curQueryClose = false;
      for (i = 0; i < refings.length; i++) {
        obj = refings[i];
        if (obj instanceof JetRptDBField) {
          field = ( (JetRptDBField) obj).runtimeColumnName.get();
          // One denied runtime column name closes the whole column.
          if (deniedFields != null && deniedFields.contains(field)) {
            curQueryClose = true;
            break;
          }
        }
      }

      curQueryClose = curQueryClose || denyAll;
      // A formula-driven flag reads the suppression value from the record's cell named by the
      // formula.
      suppressed = columnComp.bFSuppressed ?
          ( (DbBit) record.getCell(columnComp.cFSuppressed.toUpperCase())).get() :
          columnComp.bNSuppressed;

      if (suppressed || curQueryClose) {
        width += columnComp.iNWidth;
        for (i = 0; i < refings.length; ++i) {
          fieldToX.put(refings[i], new Integer(-1));
        }
      } else {
        if (runtimeFields != null) {
          if (!isAllowedColumn(columnComp, runtimeFields, udsFields)) {
            width += columnComp.iNWidth;

            for (i = 0; i < refings.length; ++i) {
              fieldToX.put(refings[i], new Integer(-1));
            }
            continue;
          }
        }
        for (i = 0; i < refings.length; ++i) {
          if (refings[i] instanceof JRObjectTemplate) {
            fieldToX.put(refings[i], new Integer(((JRObjectTemplate) refings[i]).iNX - width));
          }
        }
      }
    } //while
  }

  @Override
  public boolean isPublic() {
    // Public means the layout has no AUL.
    return sectionLayout.getAUL() == null;
  }

  @Override
  public String getAUL() {
    return sectionLayout.getAUL();
  }

  /**
   * Static counter of root groups fetched by run across all creators, read through getGTNum.
   */
  static int groupTreeCount = 0;

  public static int getGTNum() {
    return groupTreeCount;
  }

  /**
   * Returns the hook's value, read from the record's cell named by the bound object when the value
   * is bound to one; a null hook gives 0.
   */
  private int blockValue(JRecord record, JetNumber hook) {
    if (hook == null) {
      return 0;
    }

    if (record != null && hook.isChangeByOther()) {
      Object obj = hook.getChangeByObject();
      String name = obj.toString().toUpperCase();

      DbValue cell = record.getCell(name);

      return ( (DbNumber) cell).intValue();
    }

    return hook.intValue();
  }

  private int pageTotalIndex = 0;

  private void registerPageTotal(DSSubReport result) {
    // Nothing is registered for no page, or for a finished object that fit on a single page.
    if (result == null || stateCode == 0 && result.getTotalPageNum() == 1) {
      return;
    }
    // The registry index is taken once per object and reused for all its pages.
    if (pageTotalIndex == 0) {
      pageTotalIndex = jCommunicator.registIndex();
    }
    //a negative total page number holds the register id of this page
    result.setTotalPageNumber(-pageTotalIndex);
  }

  private void putPageNumber() {
    //register the page total number
    if (pageTotalIndex > 0) {
      // Only objects that registered an index report their final total page count.
      jCommunicator.putTPageNumber(subReport.getTotalPageNum(), pageTotalIndex);
    }
  }

  /**
   * this method instance a new JRecord object
   * @return JRecord
   * @throws DSException
   */
  private JRecord createRecord() throws DSException {
    // Creates an empty record in the current buffer, positioned at the write cursor or at 1;
    // without server sorting the position is then set to the buffer's current end. It is made
    // current even when no buffer exists, in which case it is null.
    JRecord record = null;

    if (dbBuffer != null) {
      record = dbBuffer.createRecord();
      if ( (writeCursor) != null) {
        record.setPosition(writeCursor.addRecord(record));
      }
      else
        record.setPosition(1);
      if (!sortByServer) {
        record.setPosition(dbBuffer.getCurrentEnd());
      }
    }

    subEngine.setCurrentRecord(record);

    return record;
  }

}
