package jet.rptservice.design;

import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;

import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;

public abstract class AbstractActionExecutor {
    protected ActionParameter actionParam = null;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;

    protected JetRptReport report = null;
    protected JetRptReport view = null;

    protected static EditObjectService editService;

    private Vector getDataSourceName() throws ActionException, JRScheduleException {
        String filterName = (String) props.get("comp_name");
        FilterControlInfo ctrlInfo = (FilterControlInfo) props.get("object_info");

        Vector dataSource;
        JetObject object = view.nameToObject(filterName);
        // The name must resolve to a filter control and object_info must be present, otherwise
        // 250004 is raised with the name.
        if (object == null || !(object instanceof JetRptFilterControl) || ctrlInfo == null) {
            throw new JRScheduleException(250004, new String[] { filterName }, (Exception) null);
        }
        JetRptFilterControl filterCtrl = (JetRptFilterControl) object;

        dataSource = editService.changeFilterCtrlColumn(am, report, filterCtrl, ctrlInfo, rptViewCenter);
        return dataSource;
    }

    private Vector getDataSqlType() throws ActionException, JRScheduleException {
        List filterName = (List) props.get("comp_name");
        List ctrlLst = new ArrayList();
        Vector sqlType;

        // Each control is added only once, in first-seen order. A name that finds no object adds a
        // single null entry.
        for (String s : (List<String>) filterName) {
            JetObject object = view.nameToObject(s);
            if (!ctrlLst.contains(object)) {
                ctrlLst.add(object);
            }
        }

        sqlType = editService.sliderFilter(ctrlLst);
        return sqlType;
    }

    /**
     * Runs the subclass security validation first, then rejects the action if a resource it
     * removes is still used by a browse filter or browse sort. Both cases raise 250027 with the
     * resource's display name. Op 76 must leave the table with a column, and op 125 only accepts a
     * fixed set of sub-ops.
     */
    public void validateAction(int action, ActionParameter actionParam, ActionParser actionParser)
            throws ValidationException, JRScheduleException {

        getDatabase(actionParser);

        // check RscInfo
        Vector globalRsc = getActionRscNames(action, actionParam.getProperties(), this.rptViewCenter.getOriReportView());
        RscNameInfo fmtInfo = getDefaultFormat(globalRsc);
        if (fmtInfo != null) {
            throw new JRInvalidActionException(250027, new Object[] { fmtInfo.displayName }, (Exception) null);
        }

        RscNameInfo vAlignInfo = getDefaultVAlignment(globalRsc);
        if (vAlignInfo != null) {
            throw new JRInvalidActionException(250027, new Object[] { vAlignInfo.displayName }, (Exception) null);
        }

        if (action == 76) {
            if (!getDisplayName(actionParam.getProperties())) {
                throw new JRInvalidActionException(250028, (Exception) null);
            }
        }
        if (action == 125) {
            // sub actions are read from the executor's own action parameter
            List subActionParams = (List) this.actionParam.getProperties().get("sub_action_params");
            if (subActionParams == null || subActionParams.size() == 0) {
                throw new JRSInvalidParameterException(250004, new String[] { "sub actions can't be null." },
                        (Exception) null);
            }
            // Every sub-op must be one of 84, 82, 123, 124, 11, 115, 57 or 58. The first one
            // outside that list raises 250004 naming the op.
            for (int i = 0; i < subActionParams.size(); i++) {
                int subOp = ((IActionParameter) subActionParams.get(i)).getOp();
                if (subOp != 84 && subOp != 82
                        && subOp != 123 && subOp != 124
                        && subOp != 11 && subOp != 115
                        && subOp != 57 && subOp != 58) {
                    throw new JRSInvalidParameterException(250004, new String[] { " op: " + subOp }, (Exception) null);
                }
            }
        }

    }

    protected BLSecurityValidationContext genNormalaBlSecurityValidationContext(String userName, JetRptReportSet rptSet, String[] rscNames,
            Permission per) {
        // When the universe has no file name and the report set is bundled, the report set's own
        // file is used for the access check.
        String unvName = getUniverse().getFullFileName();
        if (unvName == null && rptSet.isBoundled()) {
            unvName = rptSet.getFullFileName();
        }
        AccessController rscAc = AccessControllerFactory.createAccessController(userName, unvName);
        return new BLSecurityValidationContext(rscAc, rscNames, per);
    }

    protected abstract List genValidationContexts(ActionParser parser);

    /**
     * Throws ValidationException before any of the resource checks in validateAction run.
     */
    private void getDatabase(ActionParser actionParser) throws ValidationException {
        List rscInfos = genValidationContexts(actionParser);
        BasicValidationService validateService = new BasicValidationService(rscInfos, new ActionValidator());
        validateService.validate();
    }

    protected class RscNameInfo {
        String rscName;

        String resourceType;

        String displayName;
    }

    /**
     * comp_name may be a String or a String[], and only the first array element is used. The
     * result is empty when there is no name, data container or data set, or when op is not 63, 64,
     * 74, 76 or 98.
     */
    protected Vector getActionRscNames(int op, Hashtable p, JetRptReport rpt) throws JRScheduleException {
        String objName = null;
        Object objNames = p.get("comp_name");
        if (objNames instanceof String) {
            objName = (String) objNames;
        } else if (objNames instanceof String[]) {
            objName = ((String[]) objNames)[0];
        }
        if (objName == null)
            return new Vector();

        JetRptDataContainer dc = ReportTools.getDataContainer((JetRptObject) rpt.nameToObject(objName), true);
        if (dc == null)
            return new Vector();

        DataSet ds = ReportTools.getDataSet(dc);
        if (ds == null)
            return new Vector();

        int rscType = ds.getDataResourceType();

        Vector removedNames = new Vector();
        switch (op) {
            case 63:
            case 64:
                removedNames = getNamesOfRemoveGP(rpt, p, rscType);
                break;
            case 74:
                removedNames = getNamesOfRemoveDbs(rpt, p, rscType);
                break;
            case 76:
            case 98:
                removedNames = getNamesOfRemoveTCol(rpt, p, rscType);
                break;
            default:
                return new Vector();
        }

        // pair each raw name with the name shown to the user
        Scope scope = new Scope(rpt, ds);
        Vector globalRscInfo = new Vector();
        // Type 0 shows the raw column name. Types 1 and 2 look up the qualified name in the scope
        // to get the display name. Any other type returns an empty Vector even when names were
        // collected.
        switch (rscType) {
            case 0:
                for (String globalName : (Vector<String>) removedNames) {
                    RscNameInfo rscNameInfo = new RscNameInfo();
                    rscNameInfo.rscName = globalName;
                    rscNameInfo.displayName = globalName;
                    globalRscInfo.add(rscNameInfo);
                }
                break;
            case 1:
            case 2: {
                for (String globalName : (Vector<String>) removedNames) {
                    RscNameInfo rscNameInfo = new RscNameInfo();
                    rscNameInfo.rscName = globalName;
                    rscNameInfo.displayName = scope.getBLNodeByBLQualifyName(globalName).getDisplayName();
                    globalRscInfo.add(rscNameInfo);
                }
                break;
            }
        }
        return globalRscInfo;
    }

    /**
     * field_names must be a String[]. Fields that are not DB fields are skipped, and duplicates
     * are kept in order.
     */
    protected Vector getNamesOfRemoveDbs(JetRptReport rpt, Hashtable p, int rscType) {
        String[] curCols = (String[]) p.get("field_names");
        JetRptField jrf;
        Vector removedCols = new Vector();
        for (int i = 0; i < curCols.length; i++) {
            jrf = (JetRptField) rpt.nameToObject(curCols[i]);
            if (!(jrf instanceof JetRptDBField))
                continue;
            switch (rscType) {
                case 0:
                    removedCols.add(((JetRptDBField) jrf).columnName.get());
                    break;
                case 1:
                case 2:
                    removedCols.add(((JetRptDBField) jrf).blColumnName.get());
                    break;
            }
        }
        return removedCols;
    }

    /**
     * column_index comes as a String and is parsed, so a value that is not a number throws
     * NumberFormatException. A group column yields the group-by name of the group it is bound to;
     * any other column yields the DB fields in its detail cells.
     */
    protected Vector getNamesOfRemoveTCol(JetRptReport rpt, Hashtable p, int rscType) {
        Vector removedNames = new Vector();
        String tblName = (String) p.get("comp_name");
        int colIndex = Integer.parseInt((String) p.get("column_index"));

        JetRptNewTable jrt = (JetRptNewTable) rpt.nameToObject(tblName);
        TableLogic tableLogic = ObjectLogicFactory.getTableLogic();

        JetRptTableColumn burstColumn = jrt.getTableColumn(colIndex);
        if (burstColumn instanceof JetRptTableGroupColumn) {
            int groupLevel = ((JetRptTableGroupColumn) burstColumn).getBindGroupLevel();
            JetRptTableGroup group = jrt.getTableGroup(groupLevel);

            switch (rscType) {
                case 0:
                    removedNames.add(group.groupBy.get());
                    break;
                case 1:
                case 2:
                    removedNames.add(group.blColumnName.get());
                    break;
            }
        } else {
            Vector detailCells = tableLogic.getTableCells(burstColumn);

            for (int i = 0; i < detailCells.size(); i++) {
                JetRptTableCell jrtc = (JetRptTableCell) detailCells.elementAt(i);
                Object parent = jrtc.getParent();
                // Cells that are not in the detail section, such as header or footer cells, add no
                // names.
                if (!(parent instanceof JetRptTableDetail))
                    continue;

                Vector templates = ObjectLogicFactory.getTableLogic().getObjectTemplate(jrtc);

                for (int j = 0; j < templates.size(); j++) {
                    Object obj = templates.elementAt(j);
                    if (!(obj instanceof JetRptDBField))
                        continue;
                    switch (rscType) {
                        case 0:
                            removedNames.add(((JetRptDBField) obj).columnName.get());
                            break;
                        case 1:
                        case 2:
                            removedNames.add(((JetRptDBField) obj).blColumnName.get());
                            break;
                    }
                }
            }
        }

        return removedNames;
    }

    /**
     * The group panel is found as the parent of the object named by header_name, not from
     * comp_name. It yields exactly one name for types 0, 1 and 2.
     */
    protected Vector getNamesOfRemoveGP(JetRptReport rpt, Hashtable p, int rscType) {
        Vector removedNames = new Vector();
        String gpName = (String) p.get("comp_name");
        String headerName = (String) p.get("header_name");
        JetRptObject jro = (JetRptObject) rpt.nameToObject(headerName);
        JetRptField jrf = null;

        JetRptGroupPanel curPanel = (JetRptGroupPanel) jro.getParent();
        switch (rscType) {
            case 0:
                removedNames.add(curPanel.groupBy.get());
                break;
            case 1:
            case 2:
                removedNames.add(curPanel.blColumnName.get());
                break;
        }

        return removedNames;
    }

    /**
     * Returns the first resource, in list order, that a browse filter refers to, or null when none
     * does.
     */
    private RscNameInfo getDefaultFormat(Vector globalRsc) {
        for (int i = 0; i < globalRsc.size(); i++) {
            if (getDefaultHAlignment(((RscNameInfo) globalRsc.get(i)).rscName)) {
                return (RscNameInfo) globalRsc.get(i);
            }
        }
        return null;
    }

    /**
     * Only browse filters keyed by a data container are checked, and the name match ignores case.
     * If any filter fails to convert, the result is false at once, and the remaining filters are
     * not looked at.
     */
    private boolean getDefaultHAlignment(String rscName) {
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        Map bfs = this.rptViewCenter.getBrowseFilters();
        if (bfs != null) {
            String[] bfNames = (String[]) bfs.keySet().toArray(new String[0]);
            for (int i = 0; i < bfNames.length; i++) {
                JetObject object = rpt.nameToObject(bfNames[i]);
                if (object != null && object instanceof JetRptDataContainer) {
                    IBooleanExpression bfValue = this.rptViewCenter.getBrowseFilter(bfNames[i]);
                    CvIExpression cv = new CvIExpression();
                    JetFilterExpression expr = null;
                    try {
                        expr = cv.cvIExpresstion(bfValue);
                    } catch (ConditionException e1) {
                        return false;
                    }
                    List filterResourceList = JetFilterExpressionToolKit.getFilterResourceList(expr);
                    for (int j = 0; j < filterResourceList.size(); j++) {
                        if (rscName.equalsIgnoreCase((String) filterResourceList.get(j))) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the first resource, in list order, that a browse sort uses, or null when none does.
     */
    private RscNameInfo getDefaultVAlignment(Vector globalRsc) {
        for (int i = 0; i < globalRsc.size(); i++) {
            if (getDefinition(((RscNameInfo) globalRsc.get(i)).rscName)) {
                return (RscNameInfo) globalRsc.get(i);
            }
        }
        return null;
    }

    /**
     * Only objects for which supportBrowseAction holds are checked, and objects with no browse
     * sort container are skipped. A sort column matches the resource name case-insensitively.
     */
    private boolean getDefinition(String rscName) {
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        Map curSorts = this.rptViewCenter.getRptSortContainers();
        if (curSorts != null && curSorts != null) {
            String[] curSortsName = (String[]) curSorts.keySet().toArray(new String[0]);
            for (int i = 0; i < curSortsName.length; i++) {
                JetObject obj = rpt.nameToObject(curSortsName[i]);
                if (!ReportTools.supportBrowseAction(obj))
                    continue;
                JetRptSortContainer jsc = this.rptViewCenter.getBrowseSortContainer(curSortsName[i]);
                for (int j = 0; jsc != null && j < jsc.size(); j++) {
                    Object ele = jsc.elementAt(j);
                    if (!(ele instanceof JetRptSort))
                        continue;
                    JetRptSort js = (JetRptSort) ele;
                    if (js.getColumn().equalsIgnoreCase(rscName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * This fails only for a table with at most one column. Any other object, including a name that
     * finds no object, passes.
     */
    private boolean getDisplayName(Hashtable p) {
        JetObject o = this.rptViewCenter.getOriReportView().nameToObject((String) p.get("comp_name"));
        if (o instanceof JetRptNewTable) {
            return ((JetRptNewTable) o).getColumNum() > 1;
        }
        return true;
    }

}
