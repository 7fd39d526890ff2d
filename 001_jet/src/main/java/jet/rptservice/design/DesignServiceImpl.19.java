package jet.rptservice.design;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Design-time service for report sets. The report-based methods first resolve a view center
 * through clone and closeQuerysForSelf, then read from its report view and universe.
 */
public class DesignServiceImpl implements DesignService {

    /**
     * Maps a report-set key to its JREngine. Hashtable rejects null keys, so a null rptSetKey
     * throws NullPointerException from get rather than the invalid-parameter exception.
     */
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();


    @Override
    public void setSortMemorySize(String rptSetKey, int size) throws JRSInvalidParameterException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., rptSetId: " + rptSetKey + //$JL-LOG$
                                    " size: " + size); //$JL-LOG$
        JREngine jEngine = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetKey);
        // An unknown key is reported as code 250001 with the key as its argument.
        if (jEngine == null) //$JL-NULL$
            throw new JRSInvalidParameterException(250001, new String[]{rptSetKey}, null);
        jEngine.getRptSetEngine().setSortMemorySize(size);
        Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
    }


    @Override
    public QueryCategory getQueryCategory(String rptSetKey, String dbname, String queryName) throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., rptSetId: " + rptSetKey + //$JL-LOG$
                                    " dataSourceName: " + dbname + " queryName: " + queryName); //$JL-LOG$
        JREngine jEngine = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetKey);
        if (jEngine == null) //$JL-NULL$
            throw new JRSInvalidParameterException(250001, new String[]{rptSetKey}, null);
        JRptSetEngine engine = jEngine.getRptSetEngine();
        // Same code as the missing-engine case, so callers cannot tell which lookup failed.
        if (engine == null) //$JL-NULL$
            throw new JRSInvalidParameterException(250001, new String[]{rptSetKey}, null);

        QueryCategory category = new QueryCategory(engine.getUniverse(), dbname, queryName);
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: " + category); //$JL-LOG$
        return category;
    }


    /**
     * Returns the default style props for a data element. A null displayName gives null. Otherwise
     * measures get their format and both alignments set, and other nodes have them filled in only
     * when absent.
     */
    @Override
    public Hashtable getResouceDefaultProps(String rptSetId, String rptName, String jetRptFieldName, int parameterIndex,
                                            String displayName, String blColumnName)
                               throws JRScheduleException {

        ReportViewCenter viewCenter = closeQuerysForSelf(
            clone(rptSetId, rptName), blColumnName);
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

        JBusinessLogic businessLogic = exportToHtml(viewCenter, jetRptFieldName, parameterIndex);
        JetObject object = businessLogic.getQuery();

        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) object)).name.get();
        String tableName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) object);

        JetRptReport reportView = viewCenter.getReportView();
        String[] names = new String[]{dbName, tableName, businessLogic.getName()};
        Scope scope = new Scope(reportView, universe, names[0], names[1], names[2], parameterIndex);

        // A null displayName returns null only after the view center, business logic and scope are
        // resolved, so failures in those steps still throw.
        if (displayName == null) //$JL-NULL$
            return null;

        Hashtable defaultProps = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(universe,
            dbName, tableName, displayName, true, null, true);

        BLNode blNode = error(viewCenter.getReportView(), universe, dbName, tableName, displayName, parameterIndex);
        // Without a BL node the style props come back exactly as getFieldStyleProps returned them,
        // with no format or alignment defaults added.
        if (blNode == null) //$JL-NULL$
            return defaultProps;

        int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, dbName,
            tableName, true, displayName);

        // property ids: 800 format, 979 horizontal alignment, 1760 vertical alignment
        if (blNode instanceof MeasureInfo) {
            // For a measure the format follows its aggregate function, while the alignments follow
            // the SQL type of the display name.
            JetUResourceEntity onTheFlyMeasure = delOnTheFlyMeasure(reportView, scope, (MeasureInfo) blNode);
            String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(onTheFlyMeasure, ((MeasureInfo) blNode).getAggFunction());
            defaultProps.put(PropertyNameConstant.getNameByID(800), format);
            defaultProps.put(PropertyNameConstant.getNameByID(979),
                EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
            defaultProps.put(PropertyNameConstant.getNameByID(1760),
                EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
            return defaultProps;
        }

        // For non-measure nodes the defaults fill only keys that getFieldStyleProps left empty, so
        // stored style values win. The measure branch above always overwrites all three.
        if (defaultProps.get(PropertyNameConstant.getNameByID(800)) == null) //$JL-NULL$
            defaultProps.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(sqlType));
        if (defaultProps.get(PropertyNameConstant.getNameByID(979)) == null) //$JL-NULL$
            defaultProps.put(PropertyNameConstant.getNameByID(979),
                EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
        if (defaultProps.get(PropertyNameConstant.getNameByID(1760)) == null) //$JL-NULL$
            defaultProps.put(PropertyNameConstant.getNameByID(1760),
                EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
        return defaultProps;
    }

    
    /**
     * equalsIgnoreCase receives the universe, data source, query and display name, but neither the
     * report view nor parameterIndex, unlike getRefDataElementWithScope.
     */
    @Override
    public BLNode getRefDataElementFromUnv(String rptSetId, String rptName, String jetRptFieldName,
                                          int parameterIndex, String displayName, String blColumnName) throws JRScheduleException {
        ReportViewCenter viewCenter = closeQuerysForSelf(
            clone(rptSetId, rptName), blColumnName);
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

        JetObject object = exportToHtml(viewCenter, jetRptFieldName, parameterIndex).getQuery();

        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) object)).name.get();
        String tableName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) object);
        if (displayName == null) //$JL-NULL$
            return null;

        return equalsIgnoreCase(universe, dbName, tableName, displayName);
    }


    @Override
    public BLNode getRefDataElementWithScope(String rptSetId, String rptName, String jetRptFieldName,
                            int parameterIndex, String displayName, String blColumnName) throws JRScheduleException {

        ReportViewCenter viewCenter = closeQuerysForSelf(
            clone(rptSetId, rptName), blColumnName);
        JetRptReport reportView = viewCenter.getReportView();
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();

        JetObject object = exportToHtml(viewCenter, jetRptFieldName, parameterIndex).getQuery();

        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) object)).name.get();
        String tableName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) object);
        if (displayName == null) //$JL-NULL$
            return null;

        return error(reportView, universe, dbName, tableName, displayName, parameterIndex);
    }


    @Override
    public String[] getAllDataContainerNames(String rptSetId, String rptName, String jetRptFieldName)
                                                            throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., rptSetId: " + rptSetId + //$JL-LOG$
                                    " rptName: " + rptName + " engineKeyword: " + jetRptFieldName); //$JL-LOG$
        ReportViewCenter viewCenter = clone(rptSetId, rptName);
        // Passes jetRptFieldName to closeQuerysForSelf, where the data-element lookups above pass
        // blColumnName.
        viewCenter = closeQuerysForSelf(viewCenter, jetRptFieldName);

        String[] names = viewCenter.getAllDataContainerNames();
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: " + names); //$JL-LOG$

        return names;
    }


    @Override
    @SuppressWarnings("unchecked")
    public Vector getConditionalFormatInfos(String rptSetId, String rptName, String jetRptFieldName, String displayName)
                                                                    throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., rptSetId: " + rptSetId + //$JL-LOG$
                                    " rptName: " + rptName + " engineKeyword: " + jetRptFieldName); //$JL-LOG$
        ReportViewCenter viewCenter = clone(rptSetId, rptName);
        viewCenter = closeQuerysForSelf(viewCenter, jetRptFieldName);

        // The named object must be a JetRptField; any other object type throws ClassCastException.
        JetRptField field = (JetRptField) viewCenter.getReportView().nameToObject(displayName);

        Vector conditionFormat = new Vector(0);
        try {
            conditionFormat = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(field);
        } catch (ConditionException e) {
            // ConditionException is wrapped so callers only see JRScheduleException.
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: " + conditionFormat); //$JL-LOG$

        return conditionFormat;
    }


    @Override
    @SuppressWarnings("unchecked")
    public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptName, String jetRptFieldName, String displayName)
                                                                        throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., rptSetId: " + rptSetId + //$JL-LOG$
                                    " rptName: " + rptName + " engineKeyword: " + jetRptFieldName); //$JL-LOG$

        ReportViewCenter viewCenter = clone(rptSetId, rptName);
        viewCenter = closeQuerysForSelf(viewCenter, jetRptFieldName);
        JetRptField field = (JetRptField) viewCenter.getReportView().nameToObject(displayName);
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer container = dataContainerLogic.getBindDataContainer(field);
        // A field not bound to any data container is rejected with code 250004 naming the field.
        if (container == null) //$JL-NULL$
            throw new JRSInvalidParameterException(250004, new String[]{displayName}, null);
        DataSet usedDataSet = dataContainerLogic.getUsedDataSet(container);
        // Tables, crosstabs and section objects switch to their own logic for the type check and
        // resource list, and any other container keeps the generic logic. The used data set above
        // is always taken from the generic logic.
        if (container instanceof JetRptNewTable)
            dataContainerLogic = ObjectLogicFactory.getTableLogic();
        else if (container instanceof JetRptCTCrossTab)
            dataContainerLogic = ObjectLogicFactory.getCrosstabLogic();
        else if (container instanceof JetRptSectionObject)
            dataContainerLogic = ObjectLogicFactory.getSectionObjectLogic();

        // flag is true only for container type 2. It is passed both to the resource-list query and
        // to every DisplayName built from that list.
        boolean flag = false;
        if (dataContainerLogic.getDataContainerType(container) == 2)
            flag = true;

        List rscList = dataContainerLogic.getAvailableRscListForConditionFM(field, flag);
        Vector availableRsc = new Vector(0);
        DisplayName name = null;
        int i;
        if (container instanceof JetRptCTCrossTab) {
            // crosstab list holds pairs: resource name, then its condition string
            for (i = 0; i < rscList.size(); i += 2) {
                // Each pair is read as get(i + 1) for the condition string and get(i) for the
                // name, which matches the cfStr-before-blName parameter order. A list of odd
                // length throws IndexOutOfBoundsException on its last step.
                name = getAllFomulasValidToQuery(viewCenter, usedDataSet, container, (String) rscList.get(i + 1), (String) rscList.get(i), flag);
                if (name != null) //$JL-NULL$
                    availableRsc.add(name);
            }
        } else {
            for (i = 0; i < rscList.size(); i++) {
                name = deepDupWithName(usedDataSet, container, (String) rscList.get(i), flag, viewCenter, -1, null);
                if (name != null) //$JL-NULL$
                    availableRsc.add(name);
            }
            // special fields of system field types 1 and 12
            name = getAllParameters(1);
            // Both special fields are appended even when rscList is empty, so a non-crosstab
            // container always yields at least two entries, while a crosstab can yield none.
            desc(usedDataSet, name);
            availableRsc.add(name);
            DisplayName sumName = getAllParameters(12);
            availableRsc.add(sumName);
            desc(usedDataSet, sumName);
        }
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: " + availableRsc); //$JL-LOG$

        // The zero-length array only carries the element type; toArray allocates one of the right
        // size, so the cast holds.
        return (DisplayName[]) availableRsc.toArray(new DisplayName[0]);
    }

    private DisplayName getAllFomulasValidToQuery(ReportViewCenter reportViewcenter, DataSet dataSet,
            JetRptDataContainer dataContainer, String cfStr, String blName,
            boolean dispaly) throws JRScheduleException {
        DisplayName result = deepDupWithName(dataSet, dataContainer, blName, dispaly,
            reportViewcenter, -1, null);

        if (result != null) //$JL-NULL$
            result.setCFStr(cfStr);
        return result;
    }


    /**
     * Builds the DisplayName for a system field. type indexes SYSTEM_FIELD_TYPE, and that one
     * string serves as display, mapping and BL column name.
     */
    private DisplayName getAllParameters(int type) {
        DisplayName result = new DisplayName();
        result.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[type]);
        result.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[type]);
        result.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[type]);
        result.setNameType(DisplayName.NAME_TYPE_SPECIALFIELD);
        result.setSpecialFieldType(type);
        DbColDesc desc = null;
        try {
            desc = JetRptSystemField.getColDescForType(type);
        } catch (JRUnSupportedSpecialTypeException e) {}
        // For an unsupported type the exception is dropped and the SQL type is left unset.
        if (desc != null) //$JL-NULL$
            result.setSqlType(desc.getSqlType());
        return result;
    }


    /**
     * Lists every on-the-fly formula in the scope without filtering. The overload below also
     * filters by expression check and SQL type.
     */
    @Override
    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope flyResourceScope) 
                                                        throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + //$JL-LOG$
                                rptSetId + " scope: " + flyResourceScope); //$JL-LOG$

        ReportViewCenter viewCenter = clone(rptSetId, flyResourceScope.getReportName());
        viewCenter = closeQuerysForSelf(viewCenter, flyResourceScope.getKeyword());
        JetRptReport reportView = viewCenter.getReportView();

        OnTheFlyFormulaMeasureLogic formulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] rscNames = getAvailableRscNames(flyResourceScope);
        // rscNames[3] must parse as an int; otherwise Integer.parseInt throws
        // NumberFormatException.
        Scope scope = new Scope(reportView, reportView.getUniverse(), rscNames[0],
                rscNames[1], rscNames[2], (Integer.parseInt(rscNames[3])));
        Vector all = formulaMeasureLogic.getJetRptFlyFormulaList(scope);
        DisplayName[] allDisplayNames = new DisplayName[all.size()];
        for (int i = 0; i < all.size(); i++)
            allDisplayNames[i] = getAllPosterityComponentByClass((JetRptFlyFormula) all.get(i), scope);
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + allDisplayNames); //$JL-LOG$

        return allDisplayNames;
    }


    /**
     * Lists the on-the-fly formulas that pass clearBrowserIExpression for the object and whose SQL
     * type is one the named property accepts. Unlike the overload above, it reads the original
     * report view.
     */
    @Override
    @SuppressWarnings("unchecked")
    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope flyResourceScope, String jetRptFieldName, String displayName)
                            throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + //$JL-LOG$
                rptSetId + " scope: " + flyResourceScope + " objName: " + jetRptFieldName + "propName: " + displayName); //$JL-LOG$
        ReportViewCenter viewCenter = clone(rptSetId, flyResourceScope.getReportName());
        viewCenter = closeQuerysForSelf(viewCenter, flyResourceScope.getKeyword());

        JetRptReport reportView = viewCenter.getOriReportView();
        JReportEngine reportEngine = viewCenter.getReportViewEngine();
        JetUUniverse universe = viewCenter.getReportViewEngine().getUniverse();

        JetRptObject object = (JetRptObject) reportView.nameToObject(jetRptFieldName);
        JetProperty property = object.nameToProperty(displayName);
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        int type = dataContainerLogic.getDataControlType(object, displayName);
        DataSet dataSet = ReportTools.getDataSet(object);
        String[] rscNames = getAvailableRscNames(flyResourceScope);
        // Only rscNames[0] to [2] are replaced, and [2] only when the parent data set has business
        // logic. rscNames[3] keeps the value from the scope.
        if (type == 0) {
            // take the data source, query and business logic from the parent's data set
            dataSet = ReportTools.getDataSet((JetRptObject) object.getParent());
            if (dataSet != null) {//$JL-NULL$
                rscNames[0] = dataSet.getDataSourceName();
                rscNames[1] = dataSet.getQueryName();
                JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
                if (bl != null) //$JL-NULL$
                    rscNames[2] = bl.getName();
            }
        }
        // No data set, from either the object or its parent, gives an empty array rather than
        // null.
        if (dataSet == null) //$JL-NULL$
            return new DisplayName[0];

        // An empty matching array means no formula is accepted and the result is empty.
        int[] sqlType = property.getMatchingSqlType();
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

        Scope scope = new Scope(reportView, universe, rscNames[0], rscNames[1],
                rscNames[2], Integer.parseInt(rscNames[3]));
        Vector all = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(scope);

        Vector availableFly = new Vector(0);
        JetUFormula formula;
        JetRptFlyFormula flyFormula;
        for (int i = 0; i < all.size(); i++) {
            flyFormula = (JetRptFlyFormula) all.get(i);
            formula = flyFormula.getJetUFormula();
            if (clearBrowserIExpression(reportEngine, object, reportView.getUniverse(),
                 rscNames[0], rscNames[1], formula)) {
                int sType = formula.getColDesc().getSqlType();
                boolean isAccept = false;
                // The first equal SQL type accepts the formula and ends the scan.
                for (int j = 0; j < sqlType.length; j++) {
                    if (sqlType[j] == sType) {
                        isAccept = true;
                        break;
                    }
                }
                if (isAccept)
                    availableFly.add(getAllPosterityComponentByClass(flyFormula, scope));
            }
        }

        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + availableFly); //$JL-LOG$
        return (DisplayName[]) availableFly.toArray(new DisplayName[0]);
    }


    /**
     * Returns null for a null formula, otherwise a new DisplayName filled as a dynamic formula.
     */
    private DisplayName getAllPosterityComponentByClass(JetRptFlyFormula flyFormula, Scope scope) {
        if (flyFormula == null) //$JL-NULL$
            return null;
        DisplayName cv = new DisplayName();
        getAllReportViewEngines(flyFormula, cv, scope);
        return cv;
    }


    private void getAllReportViewEngines(JetRptFlyFormula flyFormula, DisplayName name, Scope scope) {
        if (flyFormula == null) //$JL-NULL$
            return;
        name.setBlColumnName(flyFormula.getBLQualifyName());
        name.setBlDisplayName(flyFormula.getDisplayName()); // Name
        name.setBlQualifiedDispName(flyFormula.getQualifiedDisplayName()); // Qualified Name
        name.setFmlExp(flyFormula.getFormulaExpression());
        name.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
        name.setFromBl(true);
        name.setSqlType(flyFormula.getJetUFormula().getSqlType());
        // Whether the formula may feed a dynamic measure is decided by the scope, so the same
        // formula can differ between scopes.
        name.setCanBeUsedInDynamicMeasure(scope.isReferenceDynamicResource(flyFormula));
        name.setMappingName(flyFormula.getRefMappingName());
    }


    /**
     * Measure counterpart of getAllPosterityComponentByClass. No SQL types are set here; the
     * caller fills them.
     */
    private DisplayName getAllReportsName(JetRptFlyMeasure flyMeasure) {
        if (flyMeasure == null) //$JL-NULL$
            return null;

        DisplayName cv = new DisplayName();
        getAllRptDBFields(flyMeasure, cv);
        return cv;
    }


    private void getAllRptDBFields(JetRptFlyMeasure flyMeasure, DisplayName name) {
        if (flyMeasure == null) //$JL-NULL$
            return;
        name.setBlColumnName(flyMeasure.getBLQualifyName());
        name.setBlDisplayName(flyMeasure.getDisplayName()); // Name
        name.setBlQualifiedDispName(flyMeasure.getQualifiedDisplayName()); // Qualified Name
        name.setBasedQualifiedDispName(flyMeasure.getBasedFieldName());
        name.setAggFunc(flyMeasure.getAggFunction());
        name.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
        name.setFromBl(true);
        name.setMappingName(flyMeasure.getRefMappingName());
    }


    @Override
    public DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope flyResourceScope) 
                            throws JRScheduleException {
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: " + //$JL-LOG$
                                    rptSetId + " scope: " + flyResourceScope); //$JL-LOG$
        ReportViewCenter viewCenter = clone(rptSetId, flyResourceScope.getReportName());
        viewCenter = closeQuerysForSelf(viewCenter, flyResourceScope.getKeyword());
        JetRptReport reportView = viewCenter.getReportView();
        // Unlike the formula listings, the scope here comes from getAvailableSumNamesForGroup
        // rather than from getAvailableRscNames.
        Scope scope = getAvailableSumNamesForGroup(reportView,
            viewCenter.getReportViewEngine().getUniverse(), flyResourceScope);
        OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        Vector all = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(scope);

        DisplayName[] allDisplayNames = new DisplayName[all.size()];
        for (int i = 0; i < all.size(); i++) {
            JetRptFlyMeasure flyMeasure = (JetRptFlyMeasure) all.get(i);
            allDisplayNames[i] = getAllReportsName(flyMeasure);
            JetUResourceEntity measure = delOnTheFlyMeasure(reportView, scope, flyMeasure);
            // The base SQL type must be stored before the result type, because the result type is
            // computed from the aggregate function and the value read back through getBaseSqlType.
            allDisplayNames[i].setBaseSqlType(measure.getColDesc().getSqlType());
            allDisplayNames[i].setSqlType(
                ObjectLogicFactory.getDataSetLogic().getFuncSqlType(flyMeasure.getAggFunction(), allDisplayNames[i].getBaseSqlType()));
        }
        if (JRLog.isTrace(6)) //$JL-LOG$
            JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: " + allDisplayNames); //$JL-LOG$

        return allDisplayNames;
    }

}
