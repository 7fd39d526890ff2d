package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.DataCollection;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

public class DesignServiceImpl implements DesignService{
    
    private final int ALIGNMENT_HOR_STR_NAMES = 0;
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable<>();
    private Hashtable NAME_TYPE_FORMULA = new Hashtable<>();

    @Override
    public boolean isNoRecordForDetailDataContainer(String rptSetId, String rptName) throws JRScheduleException{
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DesignServiceImpl.isNoRecordForDetailDataContainer()..., rptSetId: "+rptSetId + " rptName: " + rptName );
        }
        
        // A null engine for the set id is reported as error 250001 before any report lookup
        // happens.
        JRptSetEngine rsEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
        if(rsEngine == null){
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }
        if(rsEngine.getType() != 2){
            String type = rsEngine.getType() == 0 ? "normal" : 
                          rsEngine.getType() == 1 ? "link" :
                          "unknown";
            
            new JRSInvalidParameterException(250029, new String[]{type}, null);
        }
        
        ReportViewCenter rvCenter = clone(rptSetId, rptName);
        if(rvCenter == null){
            throw new JRSInvalidParameterException(250002, new String[]{rptName}, null);
        }
        
        MasterDetailInfo info = rvCenter.getMasterDetailInfo();
        if(info == null){
            Tools.logTrace(6, "no mster detail info, return true");
            return false;
        }
        
        // If no names come back, the method answers false without waiting for the engine.
        String[] formulaNames   = NAME_TYPE_FORMULA(info);
        if(formulaNames == null || formulaNames.length == 0){
            Tools.logTrace(6, "no target component, return false");
            return false;
        }
        
        JReportEngine engine    = rvCenter.getReportViewEngine();
        // An on-demand report is only driven as far as page 1, so the group trees below reflect
        // what that page produced. Any other report blocks until the whole run has finished.
        if(rsEngine.isOnDemandReport()){
            JCommunicator comm      = (JCommunicator)engine.getCommunicator();
            try{
                comm.getOnDemandPage(1);
            }catch(JRStopEngineException e){
                throw new JRScheduleException(e);
            }
        }else{
            engine.waitFinished();
        }
        
        // This becomes true as soon as any container has query ids, even if every group tree then
        // says it has no record. It only affects the result for on-demand reports.
        boolean hasRecord = false;
        for(int i = 0; i < formulaNames.length; i++){
            // Each name must resolve to a JetRptDataContainer, because any other object type fails
            // this cast.
            JetRptDataContainer container = (JetRptDataContainer)engine.getReport().nameToObject(formulaNames[i]);
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "check data container " + container);
            }
            List queries = engine.getCurQueryIds(container);
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "query ids: " + queries);
            }
            if(queries != null && !queries.isEmpty()){
                hasRecord = true;
                for(int queryIndex = 0; queryIndex < queries.size(); queryIndex++){
                    Group groupTree  = null;
                    try{
                        // If the engine stops while building one query's tree, that tree is
                        // skipped rather than failing the whole check. The remaining query indexes
                        // are still examined.
                        groupTree = engine.getGroupTree(container, queryIndex);
                    }catch(JRStopEngineException e){
                        Tools.logTrace(5, e);
                        continue;
                    }
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, "check group tree: " + groupTree );
                    
                    // The first group tree that has a record ends the check with false. A null
                    // tree is treated like an empty one.
                    if(groupTree != null && !groupTree.isNoRecord()){
                        if(JRLog.isTrace(6)){
                            JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), component " + formulaNames[i] + " has record, return false.");
                        }
                        return false;
                    }
                }
            }
        }
                       
        JCommunicator comm = (JCommunicator)engine.getCommunicator();
        // This result is only reached when no group tree reported a record. Reports that are not
        // on-demand always return true here. An on-demand report returns false only when no
        // container had query ids and the engine is still running, because the remaining pages
        // could still produce rows.
        boolean ret = !rsEngine.isOnDemandReport() || comm.isEngineFinished() || hasRecord;
        
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), return " + ret);
        
        return ret;
    }
    
    @Override
    public IExpressionInfo getPreFilter(String rptSetId, String rptName, String dataContainerName, String matchRptName) throws JRScheduleException{
        ReportViewCenter rvCente  = clone(rptSetId, rptName);
        // All later lookups use the report view center returned for matchRptName, not the one from
        // the first call.
        rvCente = closeQuerysForSelf(rvCente, matchRptName);
        JetObject obj                    = rvCente.getReportView().nameToObject(dataContainerName);
        if (!(obj instanceof JetRptDataContainer))
            throw new JRSInvalidParameterException(250004, new String[]{dataContainerName}, null);
        DataSet ds                     = ReportTools.getDataSet((JetRptObject)obj);
        // A container without a dataset yields null rather than an error.
        if (ds == null)
            return null;
        IExpressionInfo actualFilter    = null;
        try{
            // A ConditionException raised while building the filter is rethrown wrapped in a
            // JRScheduleException.
            actualFilter = ds.getPreIExpressionWithName(false);
        }catch(ConditionException e){
            throw new JRScheduleException(e);
        }
        
        return actualFilter;
    }
    
    @Override
    public IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String rptName) throws JRScheduleException{
        JBusinessLogic actionRst                = getActionRst(rptSetId,rptName);
        FilterInfo[] allbifilter   = actionRst.getPrefilterInfo();
        // Without prefilters the result is null, not an empty array.
        if(allbifilter!=null)
        {
            // One entry is created per prefilter, in the same order. The BL qualified name serves
            // as both the id and the name.
            IExpressionInfo[] iExpInfos=new IExpressionInfo[allbifilter.length];
            for(int i=0;i<allbifilter.length;i++)
            {
                IExpressionInfo expInfo= new IExpressionInfo(allbifilter[i].getBLQualifyName()) ;
                
                expInfo.setDisplayName(allbifilter[i].getTitle());
                expInfo.setName(allbifilter[i].getBLQualifyName());
                expInfo.setDescription(allbifilter[i].getComment());                
                try{
                    expInfo.setIExp(allbifilter[i].getFilter());
                }catch(ConditionException e)
                {
                    // A filter that cannot be built is kept, with its exception attached, instead
                    // of aborting the whole list.
                    expInfo.setException(e);
                }
                iExpInfos[i]=expInfo;
            }
            return iExpInfos;
        }
        
        return null;
                
    }
                
    @Override
    public ResourceListInfo getAvailableRscNames(String rptSetId, String rptName) throws JRScheduleException{
        ResourceListInfo rstInfo = new ResourceListInfo();
        JREngine engine       = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        if(engine == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetUUniverse universe                            = rptSetEngine.getUniverse();
        JBusinessLogic actionRst                    = getActionRst(rptSetId,rptName);
        if (actionRst == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptName}, null);
        }
        JetObject query                   = actionRst.getQuery();
        String dbName                             = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
        String queName                           = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
        TreeIterater iter                       = new TreeIterater(actionRst,  false); 

        Object o;
        ResourceNameInfo mangercontroller;
        AccessController ac   = getAllDataContainerNames(rptSetEngine);
        // Nodes are visited in tree order. Anything that is not a BLNode is ignored.
        while((o = iter.next()) != null){
            if (!(o instanceof BLNode))
                continue;
            BLNode node = (BLNode)o;
            
            // if don't have permission, then don't see it.
            try{
                // A node that is not visible is skipped together with its whole branch. Its
                // children are therefore never listed, even if they are visible themselves.
                if (! ac.hasPermission(((BLNode)o).getBLQualifyName(), Permissions.P_VISIBLE)){
                    iter.skipBranch();
                    continue;
                }
            }catch(InvalidResource e){
                // A node whose permission cannot be checked is logged and skipped. Its branch is
                // not skipped, so its children are still visited.
                JRLog.error(1,e.getMessage(),e);
                continue;
            }
            
            // Type 4 nodes are listed as dimensions and type 7 nodes as detail info. Type 5 and
            // all other types produce no entry.
            if(node.getElementType() == 4){
                mangercontroller=getActionManager(universe,dbName,queName,(DataElementInfo)node,ResourceNameInfo.DIMENSION);
                // A null result leaves the node out. This happens when its mapping name does not
                // resolve, or when it is a formula of an unaccepted type.
                if (mangercontroller !=null)
                   rstInfo.addDimensions(mangercontroller);
            }
            else if(node.getElementType() == 5){
                // measures are not listed
            }
            else if(node.getElementType() == 7)
            {
                mangercontroller=getActionManager(universe,dbName,queName,(DataElementInfo)node,ResourceNameInfo.DETAILINFO);
                if (mangercontroller !=null)
                rstInfo.addDetailInfo(mangercontroller);                    
            }
        }

        // Parameters of the query's database are appended after the business logic nodes. If the
        // database cannot be found by name, no parameters are added.
        JetUDatabase db = universe.getDatabase(dbName);
        if(db != null){
            Vector parameters = db.getParameters();
            for(int i = 0; i < parameters.size(); i++){
                rstInfo.addParameters(getAccessController((JetUParameter)parameters.elementAt(i)));
            }
        }
        get(rstInfo);
        return rstInfo;
    }

    private void get(ResourceListInfo rstInfo) {
        ResourceNameInfo specialField = new ResourceNameInfo(ResourceNameInfo.SPECIALFIELD);
        specialField.setDisplayName("username");
        specialField.setName("username");
        specialField.setMappingName("username");
        rstInfo.addSpecialFiedls(specialField);
    }

    /**
     * The parameter's column name becomes its mapping name, and only the SQL type and mapping name
     * are set.
     */
    private ResourceNameInfo getAccessController(JetUParameter param){
        ResourceNameInfo info = new ResourceNameInfo(ResourceNameInfo.PARAMETER);
        info.setSqlType(param.getColDesc().getSqlType());
        info.setMappingName(param.getColDesc().getColName());
        return info;
    }

    /**
     * Returns null when the mapping name does not resolve to a resource, or when the resource is a
     * formula whose type is neither 100 nor 104.
     */
    private ResourceNameInfo getActionManager(JetUUniverse universe, String dbName,String queryName,DataElementInfo blnode,int type) {
       ResourceNameInfo resourceNameInfo = new ResourceNameInfo(type);
       resourceNameInfo.setBlColumnName(blnode.getBLQualifyName());
       resourceNameInfo.setBlDisplayName(blnode.getDisplayName());
       String refMappingName=blnode.getRefMappingName();
       resourceNameInfo.setMappingName(refMappingName);
       resourceNameInfo.setNode(blnode);
       
       JetUResourceEntity reso =  universe.getResourceByName(dbName,queryName,refMappingName);
       if(reso == null)
           return null;
       if(reso instanceof JetUFormula){
           int fmlType = ReportTools.getFormulaType(universe, dbName, (JetUFormula)reso);
           if(fmlType != 104 && fmlType != 100)
               return null;
           resourceNameInfo.setBasedOnFormula(true);
       }
       // The resource's own SQL type is kept as the base type. For a measure, the reported SQL
       // type is replaced by the type the aggregate function yields on that base, so both values
       // stay available.
       int sqlType = displayName(reso);
       String aggName = null;
       resourceNameInfo.setBaseSqlType(sqlType);
       if(blnode instanceof MeasureInfo){
           sqlType=ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo)blnode).getAggFunction(), sqlType);
           aggName = ((MeasureInfo)blnode).getAggFunction();
       }
       
       resourceNameInfo.setSqlType(sqlType);
       // aggName stays null for non-measures, so the format is looked up for the plain resource.
       String format = ObjectLogicFactory.getDataSetLogic().getDataFormat(universe,dbName,queryName,aggName,refMappingName);
       resourceNameInfo.setDataFormat(format);
       return     resourceNameInfo;    
    }

    @Override
    public ResourceListInfo getAvailableRscNames(String rptSetId, String rptName, String blColumnName) throws JRScheduleException{
        JREngine engine       = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        if(engine == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();
        JBusinessLogic actionRst       = getActionRst(rptSetId,rptName);
        if(actionRst == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptName}, null);
        }        
        JetObject query                   = actionRst.getQuery();
        
        String dbName                             = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
        String queName                           = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
        
        DataElementInfo dataelementinfo = (DataElementInfo)equalsIgnoreCase(universe,dbName,queName,blColumnName);
        // Type -1 is passed because this entry is not listed. Only its SQL type is used, as the
        // reference for filtering.
        ResourceNameInfo   info_primary=getActionManager(universe, dbName, queName, dataelementinfo,-1);
        
        
        // Only entries with exactly the same SQL type as blColumnName survive. For example, if the
        // column is a VARCHAR, INTEGER dimensions, measures, detail infos and parameters are all
        // dropped. Special fields are not filtered.
        ResourceListInfo infoall=getAvailableRscNames(rptSetId,rptName);
        Vector dvec;
        ResourceNameInfo tempd;
        
        //get the dimensions
        dvec=infoall.getDimensions();
        // The list is walked backwards. If the remove call shrinks this same vector, the indexes
        // still to be visited stay valid.
        for(int i=dvec.size()-1;i>=0;i--)
        {
            tempd=(ResourceNameInfo)dvec.elementAt(i);
            if(tempd.getSqlType()!=info_primary.getSqlType())
                infoall.removeDimensions(tempd);
        }
        
        //get the measures
        dvec=infoall.getMeasures();
        for(int i=dvec.size()-1;i>=0;i--)
        {
            tempd=(ResourceNameInfo)dvec.elementAt(i);
            if(tempd.getSqlType()!=info_primary.getSqlType())
                infoall.removeMeasures(tempd);
        }
        
        //get the detailinfos
        dvec=infoall.getDetailInfos();
        for(int i=dvec.size()-1;i>=0;i--)
        {
            tempd=(ResourceNameInfo)dvec.elementAt(i);
            if(tempd.getSqlType()!=info_primary.getSqlType())
                infoall.removeDetailInfo(tempd);
        }
        
        //get the parameters
        dvec=infoall.getParameters();
        for(int i=dvec.size()-1;i>=0;i--)
        {
            tempd=(ResourceNameInfo)dvec.elementAt(i);
            if(tempd.getSqlType()!=info_primary.getSqlType())
                infoall.removeParameters(tempd);
        }
        
        return infoall;
    }
    
    @Override
    public IExpressionFactory getIExpFactory(String rptSetId,String rptName) throws JRScheduleException{
        JREngine engine = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();
        
        JBusinessLogic actionRst = getActionRst(rptSetId,rptName);
        if (actionRst == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptName}, null);
        }       
        IExpressionFactory factory;
        JetObject query = actionRst.getQuery();
        factory=ExpressionFactoryCreator.getIExpressionFactory(universe,((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get(),actionRst);
        return factory;
    }
    
    /**
     * Scans every database and every queriable in order. The scan stops at the first business
     * logic whose name, built from the database, query and logic names, equals rptName exactly.
     */
    private JBusinessLogic getActionRst(String rptSetId, String rptName)
    throws JRScheduleException{
        JREngine engine       = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        if(engine == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();
       
       Vector dbVector =universe.getAllDatabaseNames();
       JBusinessLogic actionRst=null;
       // The flag carries the inner loop's break out to the outer loop.
       boolean flag = false;
       for(int i = 0; i < dbVector.size(); i++)
       {
           String temp = (String)dbVector.elementAt(i);
           Vector qVector = universe.getQueriables(temp);
           for(int j = 0; j < qVector.size(); j++)
           {
               JetUQueriable query = (JetUQueriable)qVector.elementAt(j);
               actionRst =  ObjectLogicFactory.getDataSetLogic().getBusinessLogic(query);
               if(actionRst != null)
               {
                   String rpname=createLinkedReportEngine(temp,ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query),actionRst.getName());
                 if(rpname.equals(rptName))
                 {
                     flag = true;
                     break;
                 }              
               }
           }
           
        if(flag)
        {
            break;
        }
       }
        return actionRst;
    }

    @Override
    public boolean canDoPreFilter(String rptSetId, 
                                  String rptName,
                                  String dataContainerName, 
                                  String matchRptName) throws JRScheduleException {
        ReportViewCenter rvCenter = clone(rptSetId, rptName);
        rvCenter = closeQuerysForSelf(rvCenter, matchRptName);
        JetObject component    = rvCenter.getReportView().nameToObject(dataContainerName);
        // Only checks that the name resolves to a data container. Unlike getPreFilter, it does not
        // check that a dataset exists.
        if (!(component instanceof JetRptDataContainer))
            return false;
        return true;    
    }
    
    @Override
    public String getBlDisplayName(String rptSetId,String rptName) throws JRScheduleException{
        JBusinessLogic actionRst = getActionRst(rptSetId,rptName);
        if(actionRst==null)
        {
            return null;
        }
        return actionRst.getDisplayName();        
    }    
    
    @Override
    public Vector[] getValueList(String rptSetId, String rptName, String blColumnName,boolean distinct, String preFilterString) throws JRScheduleException{
        JREngine engine       = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        if(engine == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();

        JBusinessLogic actionRst       = getActionRst(rptSetId,rptName);
        if(actionRst == null){
            throw new JRSInvalidParameterException(250004, new String[]{rptName}, null);
        }        
        JetObject query                   = actionRst.getQuery();
        
        JetUDatabase db = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query);
        JetUConnection con = db.getConnection();
        // A value list is only produced for a JetUQuery that does not use an XML connection. Every
        // other queriable yields null.
        if(query instanceof JetUQuery) {
            if (con instanceof JetUXMLConnection)   return null;
        }else{
            return null;
        }
        
        String dbName                             = db.name.get();
        String queName                           = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
        String refMappingName = "";
        // The column must resolve to a DataElementInfo. A null or any other node type is reported
        // as error 250004.
        BLNode blNode = equalsIgnoreCase(universe,dbName,queName,blColumnName);

        if(blNode != null && blNode instanceof DataElementInfo){
             refMappingName=((DataElementInfo)blNode).getRefMappingName();
            
        }else{
            throw new JRSInvalidParameterException(250004, new String[]{blColumnName}, null);
        }
        // Only plain database fields have a value list. Formulas and other resources yield null.
        if (!(universe.getResourceByName(dbName,queName,refMappingName) instanceof JetUDBField))
            return null;
        
        DataCollection dc=null; 
        try{
            dc = new DataCollection(engine.getRptSetEngine().getJdbcDriversCfg());
            // At most 500 rows are fetched.
            dc.setRecordsToDisplay(500);
            Vector selectedIds = new Vector();
            selectedIds.add(refMappingName);
            // A null prefilter selects the unfiltered query. A non-null one, even an empty string,
            // is passed on as the filter.
            return preFilterString!=null ? dc.getResultSet(universe, dbName, refMappingName, selectedIds, distinct, preFilterString)
                                         : dc.getResultSet(universe, dbName, refMappingName, selectedIds, distinct);
        }catch(Exception e){
            throw new JRScheduleException(e);
        }      
        
    }
    
    /**
     * Gets the value list of a resource; recordsToDisplay limits the number of rows returned.
     */
    @Override
    public Vector [] getValueList(String reportsetId,DisplayName displayName,boolean distinct,String prefFilterStr,int recordsToDisplay)throws JRScheduleException{
        JREngine engine       = (JREngine)NAME_TYPE_DETAILINFO.get(reportsetId);
        // Both the set id and the display name go into the error, so a null display name is
        // reported the same way as an unknown set id.
        if(engine==null||displayName==null){
            throw new 
            JRSInvalidParameterException(
                    250004, 
                    new Object[]{reportsetId,displayName}, null);
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();
        String dbName=displayName.getDatasourceName();
        String queryName=displayName.getQueryName();
        JetUDatabase db = universe.getDatabase(dbName);
        JetUConnection con =db.getConnection();
        // The queriable is looked up by queryName within the named datasource, with the same
        // JetUQuery and non-XML rule as above.
        if(db.getQueriableByResourceName(queryName) instanceof JetUQuery) {
            if (con instanceof JetUXMLConnection)   return null;
        }else{
            return null;
        }
        String refMappingName="";
        if(displayName.isFromBl()){
            //get the mapping name 
            JBusinessLogic actionRst       = 
                ObjectLogicFactory.getDataSetLogic().getBusinessLogic(universe,dbName,queryName);
            if(actionRst == null){
                throw new JRSInvalidParameterException(250004, 
                        new String[]{dbName,queryName}, null);
            }   
            // Dynamic formulas and dynamic measures are rejected before the node lookup.
            if(displayName.getNameType()==DisplayName.NAME_TYPE_DYNAMIC_FORMULA
                    ||displayName.getNameType()==DisplayName.NAME_TYPE_DYNAMIC_MEASURE){
                if(JRLog.isTrace(6)){
                    JRLog.trace(6, "Can not get value list for the Dynamic resource  "+ displayName.getBlColumnName());
                }
                return null;
            }
            BLNode node =actionRst.get(displayName.getBlColumnName());
            // Measures have no value list. Any node that is not a DataElementInfo is reported as
            // error 250004.
            if(node!=null&&node instanceof MeasureInfo){
                if(JRLog.isTrace(6)){
                    JRLog.trace(6, "Can not get value list for Measure  "+ displayName.getBlColumnName());
                }
                return null;
            }
            if(node!=null&&node instanceof DataElementInfo){
                refMappingName=((DataElementInfo)node).getRefMappingName();
            }else{
                throw new JRSInvalidParameterException(250004, 
                        new String[]{displayName.getBlColumnName()}, null);
            }
        }else{ // get the value list for measures that are convert from aggregate calculation
                // when some aggregate is there then don't display the value list for the resource 
            String cfStr=displayName.getCFStr();
            if(cfStr!=null&&cfStr.trim().length()!=0){
                // The last '[' and the last ']' are used. The string counts as containing an
                // aggregate only when ']' comes more than one position after '['. "Sum([Amount])"
                // gives positions 4 and 11, so a difference of 7 returns null. "[]" gives a
                // difference of 1, and "a]b[" gives a negative one, so both fall through to the
                // mapping name.
                int leftMidPar = cfStr.lastIndexOf("[");
                int rightMidPar = cfStr.lastIndexOf("]");
                if(leftMidPar!=-1&&rightMidPar!=-1
                        &&rightMidPar-leftMidPar>1){
                    if(JRLog.isTrace(6)){
                        JRLog.trace(6, "Can not get value list for agg field.  ");
                    }
                    return null;
                }
            }            
            refMappingName = displayName.getMappingName();
        }        
        if(!(universe.getResourceByName(dbName,queryName,refMappingName) instanceof JetUDBField)){
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "Can not get value list for the non JetUDBField resource  "+ refMappingName);
            }
            return null;
        }
        DataCollection dc=null; 
        try{
            dc = new DataCollection();
            // The row cap is taken from the caller here instead of the fixed 500.
            dc.setRecordsToDisplay(recordsToDisplay);
            Vector selectedIds = new Vector();
            selectedIds.add(refMappingName);
            return prefFilterStr!=null ? dc.getResultSet(universe, dbName, refMappingName, selectedIds, distinct, prefFilterStr)
                                       : dc.getResultSet(universe, dbName, refMappingName, selectedIds, distinct);
        }catch(Exception e){
            throw new JRScheduleException(e);
        }      
        
    }
    
    @Override
    public String getDataSetName(String reportsetId,String rptName,String matchRptName,String dataCotanerName) throws JRScheduleException{
        ReportViewCenter rvCenter  = clone(reportsetId, rptName);
        rvCenter = closeQuerysForSelf(rvCenter, matchRptName);
        JReportEngine engine        = rvCenter.getReportViewEngine();
        // The name must resolve to a JetRptDataContainer, because any other object type fails this
        // cast.
        JetRptDataContainer dc     = (JetRptDataContainer)engine.getReport().nameToObject(dataCotanerName);        
        DataSet ds                 =  ReportTools.getDataSet(dc);        
        // A container without a dataset yields a null name.
        return ds==null?null:ds.getName();
    }
}
