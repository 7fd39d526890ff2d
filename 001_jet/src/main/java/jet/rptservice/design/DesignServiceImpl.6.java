package jet.rptservice.design;

import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;


/**
 * 设计服务的实现类。
 */
public class DesignServiceImpl 
								implements DesignService
{
	private final int ALIGNMENT_HOR_STR_NAMES = 0;

	/**
	 * 按报表集 Id 缓存的引擎。
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

	@Override
	public String[] getAvailableDrillMappingName(String _rptSetId, String _rptName, JetRptObject _o) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getAvailableDrillMappingName()..., rptSetId: " + _rptSetId + " o: " + _o);
		}
		JREngine rptEngine = (JREngine)NAME_TYPE_DETAILINFO.get(_rptSetId);
		// Returns null, not an empty array, when no engine is cached for the report set id.
		if (rptEngine == null) {
			Tools.logTrace(6, "error: can't get JREngine!");
			String[] mappingNames = null;
			return mappingNames;
		}
		return rptEngine.getAvailableDrillMappingName(_rptName, _o);
	}
	
	@Override
	public boolean checkInsertDbfield(String _rptSetId, String _rptName, String _dataSetName, String _fieldName, String _dbFieldName) {
		// Always accepts the insert; no argument is inspected.
		return true;
	}
	
	@Override
	public BLNode getRefDataElement(String _rptSetId, String _rptName, String _dataSetName, String _fieldName, String _centerKey) throws JRScheduleException {
		JREngine rptEngine = (JREngine)NAME_TYPE_DETAILINFO.get(_rptSetId);
		// A missing engine here is an error: it is logged and thrown, not answered with null.
		if (rptEngine == null) {
			JRSInvalidParameterException ec = new JRSInvalidParameterException(250001, new String[] {_rptSetId}, null);
			JRLog.error(2, 86017, new String[] {_rptSetId}, ec);
			throw ec;
		}
		
		ReportViewCenter reportCenter = closeQuerysForSelf(clone(_rptSetId, _rptName), _centerKey);
		JetRptReport tmpReport = reportCenter.getReportView();
		return addElement(tmpReport, ReportTools.getDataSet((JetRptObject)tmpReport.nameToObject(_dataSetName)), _fieldName);
	}
	
	private BLNode addElement(JetRptReport _rpt, DataSet _ds, String _fieldName) {
		// A null data set yields null without building a Scope.
		if (_ds == null) {
			BLNode myTmpBl = null;
			return myTmpBl;
		}
		Scope s = new Scope(_rpt, _ds);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
				.getBLNodeByBLQualifyName(s, _fieldName);
	}	
	
	private BLNode addEngineListener(JetRptReport tmpReport, DataSet dataSet, String fieldName){
		if (dataSet == null) {
			return null;
		}
		Scope s = new Scope(tmpReport, dataSet);
		return s.getBLNodeByQualifiedDisplayName(fieldName);		
	}
	
	/**
	 * 获得离当前对象最近的 GroupPanel（对象本身是 GroupPanel 时返回其本身）。
	 */
	private JetRptGroupPanel addJoinName(JetRptObject _o){
		if (_o instanceof JetRptGroupPanel)
			return (JetRptGroupPanel)_o;
		else{
			JetRptObject parent = (JetRptObject)_o.getParent();
			while(parent != null) {
				if (parent instanceof JetRptGroupPanel)
					return (JetRptGroupPanel)parent;
				parent = (JetRptObject)parent.getParent();
			}
		}		
		return null;	
	}
	
	/**
	 * Hashtable的key为 BL 限定名；
	 * Hashtable的value为对应的显示名称。
	 */
	@Override
	public Hashtable getAvailableDrillBLName(String _rptSetId, String _rptName, JetRptObject _o)
	{
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAvailableDrillBLName()..., rptSetId: " + _rptSetId + " rptName: " + _rptName + " o: " + _o);
		}
	    DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer s = dataContainerLogic.getDataContainer(_o, true);
       
		JetRptDataSet ds = (JetRptDataSet) dataContainerLogic.getUsedDataSet(s);
		if (ds == null) {
			Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), data set is null, return null.");
			return null;
		}
		Hashtable availableBLNamesInComponents = null;
		
		Hashtable availableBLNamesForBLDataSet = null;

		ReportViewCenter reportCenter;
		// A report set id or report name that cannot be resolved gives null instead of an
		// exception.
		try {
			reportCenter = closeQuerysForSelf(clone(_rptSetId, _rptName), null);		
		} catch (JRSInvalidParameterException e) {
			return null;
		}
		JetRptReport tmpReport = reportCenter.getReportView();

		// Only data set types 1 and 4 are handled; any other type returns null.
		if (ds.getDatasetType() == 1
			|| ds.getDatasetType() == 4 ) {
			// A null or empty scan result only writes a trace; processing continues.
			if ((availableBLNamesInComponents = afterChangeParamValues(_rptSetId, ds)) == null
				|| availableBLNamesInComponents.isEmpty()) {
				Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), no available bl name, return null.");
			}
            
            // 交叉表表头字段
            if (_o instanceof JetRptCTHdDBField) {
				availableBLNamesForBLDataSet = addSpecialFiedls(
					tmpReport,
					ds,
					(JetRptCTHdDBField)_o,
					availableBLNamesInComponents
				);
			}
            // 明细行内不返回任何可用名称
			else {
                JetRptObject o = _o;
                // Walks up to the nearest group panel, detail panel or table detail.
                while( o  != null){
                    if( o instanceof JetRptGroupPanel ||
                            o  instanceof JetRptDetailPanel || o instanceof JetRptTableDetail)
                        break;
                    o = (JetRptObject)o.getParent();
                }
                // Inside a detail the result is an empty Hashtable, which differs from the null
                // returned on every other path with no names.
                if( o  instanceof JetRptDetailPanel || o instanceof JetRptTableDetail)
                    return new Hashtable();
                
				// Objects with no enclosing group get no names and end in the null return below.
				if (o == null || o instanceof JetRptReport) {
					;
				}	
				else {
                    //判断是否是组内。
                    if( o instanceof JetRptGroupPanel ){
    					availableBLNamesForBLDataSet = addOnTheFlyFormula(
    						tmpReport,
    						ds,
    						(JetRptGroupPanel)o,
    						availableBLNamesInComponents
    					);                  
                    }
				}
			}

            
			if (availableBLNamesForBLDataSet != null) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return: " + availableBLNamesForBLDataSet);
				}
				return availableBLNamesForBLDataSet;
			}
		}
		Tools.logTrace(6, "End of DesignServiceImpl.getAvailableDrillBLName(), return null.");
		return null;
	}

	private Hashtable addOnTheFlyFormula(JetRptReport _rpt, JetRptDataSet _ds, JetRptGroupPanel _g, Hashtable _availableBLNamesInComponents) {
		Enumeration keys = _availableBLNamesInComponents.keys();
		String mappingName = null;
		Hashtable availableBLNames = new Hashtable();
		// 当前组的分组列
		String strChangeByColumn = "";
		if (_g.groupBy.isChangeByOther()) {
			strChangeByColumn = _g.groupBy.getChangeByObjectName();
		} else {
			strChangeByColumn = ((JetColumnName)_g.groupBy).get();
		}

		Vector vPs = addParameters(_g, new Vector());
		Vector vSs = addScheduleListeners(_g);
		// 分组列未被组内字段用作分组字段，或者同时也是外层组的分组列时才收集
		if ((vPs.size() == 0) || ((vPs.size() > 0) && (vPs.contains(strChangeByColumn) == false))
			|| ((vPs.size() > 0) && (vPs.contains(strChangeByColumn) == true) && (vSs.contains(strChangeByColumn) == true)) ){
			while (keys.hasMoreElements()) {
				mappingName = ((String)keys.nextElement());
				BLNode myTmpBl = addElement(_rpt, _ds, mappingName);
	            
				if (!(myTmpBl instanceof DataElementInfo)) {
					continue;
				}
				// 跳过引用当前组分组列的元素
				if (strChangeByColumn.compareTo((((DataElementInfo)myTmpBl).getRefMappingName()).toUpperCase()) == 0) {
					continue;
				}
				availableBLNames.put(mappingName, _availableBLNamesInComponents.get(mappingName));
			}
		}
		return availableBLNames;
	}

	/* 收集容器中的 DBField 子对象 */
	private Vector addOnTheFlyMeasure(JetRptDataContainer _o){
		// Only direct children are examined; DBFields in nested containers are not collected.
		Vector danglingVector = _o.getChildren();
		Vector v = new Vector();
		JetRptObject g = null;


		for(int i = 0; i < danglingVector.size(); i++){
			g = (JetRptObject)danglingVector.elementAt(i);
			if (g instanceof JetRptDBField){
				v.add(g);
			}
		}
		return v;
	}
	
	/**
	 * Recurses into nested group panels, adding into the same Vector. Blank group-by fields are
	 * skipped, names are upper-cased and duplicates are kept.
	 */
	private Vector addParameters(JetRptGroupPanel _g, Vector _vPs) {
		Vector danglingVector = _g.getChildren();
		JetObject g = null;


		for (int i = 0; i < danglingVector.size(); i++) {
			g = (JetObject)danglingVector.elementAt(i);
			if (g instanceof JetRptDataContainer) {
				Vector vFs = addOnTheFlyMeasure((JetRptDataContainer)g);
				JetRptDBField dbField = null;
				for (int j = 0; j < vFs.size(); j++) {
					dbField = (JetRptDBField)vFs.elementAt(j);
					String g1 = dbField.getGroupByFld();
					if (g1 == null || g1.trim().length() == 0) {
						continue;
					}
					_vPs.add(g1.toUpperCase());
				}
			} else if (g instanceof JetRptGroupPanel) {
				_vPs = addParameters((JetRptGroupPanel)g, _vPs);
			}
		}		
		return _vPs;
	}
	
	private Vector addScheduleListeners(JetRptGroupPanel _g){
		// Starts at the parent, so the group's own column is not included. Collects the
		// upper-cased group column of every enclosing group, innermost first.
		JetRptObject parent = (JetRptObject)_g.getParent();
		Vector vSs = new Vector();
		String strChangedByColumn = "";


		while(parent != null) {
			if (parent instanceof JetRptGroupPanel){
				strChangedByColumn = "";
				if (((JetRptGroupPanel)parent).groupBy.isChangeByOther()) {
					strChangedByColumn = ((JetRptGroupPanel)parent).groupBy.getChangeByObjectName();
				} else {
					strChangedByColumn = ((JetColumnName)((JetRptGroupPanel)parent).groupBy).get();
				}
				strChangedByColumn = strChangedByColumn.toUpperCase();
				vSs.add(strChangedByColumn);	
			}
			parent = (JetRptObject)parent.getParent();
		}
		return vSs;
	}
	
	private Hashtable addSpecialFiedls(JetRptReport _rpt, JetRptDataSet _ds, JetRptCTHdDBField _o, Hashtable _availableBLNamesInComponents) {
		Enumeration keys = _availableBLNamesInComponents.keys();
		String mappingName = null;
		
		BLNode myTmpBl = null;
		
		while (keys.hasMoreElements()) {
			mappingName = ((String)keys.nextElement());
			myTmpBl = addElement(_rpt, _ds, mappingName);
			
			if(!(myTmpBl instanceof DataElementInfo)){
				continue;
			}

			String refMappingName = ((DataElementInfo)myTmpBl).getRefMappingName().toUpperCase();
			// Removes at most one entry, the first element whose referenced mapping name matches
			// the header column, and stops looping right after. The removal happens in the
			// caller's table, which is then returned itself.
			if(_o.columnName.get().compareTo(refMappingName) == 0){
				_availableBLNamesInComponents.remove(mappingName);
				break;
			}
		}
		return _availableBLNamesInComponents;
	}
	

	private Hashtable afterChangeParamValues(String _rptSetId, JetRptDataSet _ds){
		Hashtable availableBLNames = new Hashtable();
		// Only data resource type 1 is scanned. Other types, and queries without business logic,
		// give an empty table, while an unknown report set id gives null.
		if(_ds.getDataResourceType() != 1){
			return availableBLNames;
		}
		JetUQueriable ms = _ds.getCurrentUniverse().getQueriableByResourceName(_ds.getDataSourceName(), _ds.getQueryName());
		JBusinessLogic blLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ms);
		if(blLogic == null){
			return availableBLNames;
		}

		JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(_rptSetId);
		if (engine == null) {
			Tools.logTrace(6, "invalid report set id: " + _rptSetId);
			return null;
		}
		ActionValidator actionValidator = new ActionValidator();
		AccessController accessController = this.getAllDataContainerNames(engine);
		BLNode[] rootNodes = blLogic.getBLChildren();
		for (int i = 0; i < rootNodes.length; i++) {
			BLNode node = rootNodes[i];
			TreeIterater iter = new TreeIterater(node, false);
			Object obj = null;
			while ((obj = iter.next()) != null) {
				if(!(obj instanceof BLNode)){
					continue;
				}
				BLNode blNode =  (BLNode)obj;
				try {
					// 不可见的节点连同其子树一起跳过
					if(!accessController.hasPermission(blNode.getBLQualifyName(), Permissions.P_VISIBLE)){
						iter.skipBranch();
						continue;
					}
				} catch (InvalidResource e1) {
					JRLog.error(1, e1.getMessage(), e1);
					continue;
				}
				// Only element type 4 nodes go on, and they are cast to DataElementInfo below.
				if(blNode.getElementType() != 4){
					continue;
				}
				// For RSD report sets each mapping name must pass validation against this data
				// set's bind info. A failing name is left out; the call as a whole goes on.
				if(engine.isRsd() || engine.isBurstingRsd()){
					String mappingName = ((DataElementInfo)blNode).getRefMappingName().toUpperCase();
					RSDValidationContext context = aggFunc(engine, _ds.getName(), new String[]{mappingName});
					BasicValidationService validator = new BasicValidationService(context, actionValidator);
					try {
						validator.validate();
					} catch (ValidationException e) {
						Tools.logTrace(6, "mapping name " + mappingName + " don't in rsd.");
						continue;
					}
				}
				// put into the return hashTable
				availableBLNames.put(blNode.getBLQualifyName(), ((DataElementInfo)blNode).getDisplayName());
			}
		}
		return availableBLNames;
	}
	
	private RSDValidationContext aggFunc(JRptSetEngine engine, String rptSetName, String[] mappingNames){
		// A sub report set engine reads its RSD settings from its main engine. For bursting, only
		// a sub engine supplies its own RSD key; a main engine uses dispatch id 0.
		JRptSetEngine jRptSetEng = engine instanceof JSubRptSetEngine 
			? ((JSubRptSetEngine)engine).getMainRptSetEngine() 
			: engine;
		RSDValidationContext context = null;
		if (jRptSetEng.isRsd() || jRptSetEng.isBurstingRsd()) {
			String[][] bindInfo = null;
			if (jRptSetEng.isBurstingRsd()) {
				int dispatchId = 0;
				if (engine instanceof JSubRptSetEngine) {
					dispatchId = engine.getRSDKey();
				}
				bindInfo = jRptSetEng.getBurstingRSDProvidor().getReportSetEnv(dispatchId).getResultSetProvidor(rptSetName).getBindInfo();
			} else {
				bindInfo = (String[][]) engine.getRSDInfoForRptSet().getBindInfo().get(rptSetName);
			}
			
			context = new RSDValidationContext(rptSetName, bindInfo, mappingNames);
		}
		// Stays null when the main engine is neither RSD nor bursting RSD.
		return context;
	}
	
	private BLSecurityValidationContext append(JRptSetEngine engine, String[] blQualifyNames, Permission per){
		// The universe name is needed to construct security context. 
		String userName = engine.getUserName();
		String uniFile = engine.getUniverse().getFullFileName();
		// When the universe has no file name, a bundled report set's own file is used; otherwise
		// uniFile stays null and is passed to the factory as is.
		if(uniFile == null){
			JetRptReportSet reportSet = engine.getReportSet();
			if(reportSet.isBoundled()){
				uniFile = reportSet.getFullFileName();
			}
		}
		AccessController accessController = AccessControllerFactory.createAccessController(userName, uniFile);
		BLSecurityValidationContext context = new BLSecurityValidationContext(accessController, blQualifyNames, per);
		return context;
	}
	
	@Override
	public HierarchyInfo[] getHierarchy(JetRptObject obj){
		DataContainerLogic dc_dsci = ObjectLogicFactory.getDataContainerLogic();
		JetRptDataContainer dsc = dc_dsci.getDataContainer(obj, true);
		JetRptDataSet ds = (JetRptDataSet)dc_dsci.getUsedDataSet(dsc);
		if(ds == null){
			return new HierarchyInfo[0];
		}

		JetUQueriable ms = ds.getCurrentUniverse().getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
		JBusinessLogic blLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ms);
		if(blLogic == null){
			return new HierarchyInfo[0];
		}
		
		// This check comes after the data set and business logic checks, so an unsupported object
		// with neither still gets an empty array, not null.
		if (!(obj instanceof JetRptCTHdDBField) && !(obj instanceof JetRptGroupPanel))
			return null;

		String blQullifyHierarchyName = null;
		if (obj instanceof JetRptCTHdDBField) {
			JetRptCTHdDBField cthd = (JetRptCTHdDBField)obj;
			blQullifyHierarchyName = cthd.blColumnName.get();
		} else if (obj instanceof JetRptGroupPanel){
			JetRptGroupPanel group = (JetRptGroupPanel)obj;
			blQullifyHierarchyName = group.blColumnName.get();
		}
		
		if (blQullifyHierarchyName == null) return null;
		return blLogic.getHierarchyContainer().getHierarchies(blQullifyHierarchyName);
	}

	@Override
  	public String[] getMappingNamesInDataSet(String _rptSetId, String _rptName, String _dataSetName, String _strCenterKey) throws JRScheduleException{
		ReportViewCenter reportViewCenter = closeQuerysForSelf(clone(_rptSetId, _rptName), _strCenterKey);
		DataSetCenter dsCenter = reportViewCenter
		                        .getReportViewEngine()
								.getReportSetCenter()
								.getDataSetCenter(_dataSetName);
		if(dsCenter == null){
			return new String[]{};
		}
		// Db field names come first, then formulas. An unknown data set name yields an empty
		// array, not null.
		String[] dbfields = dsCenter.getMappingNames(0);
		String[] formulas = dsCenter.getMappingNames(2);
		JetRptDataSet rptDs = dsCenter.getDataSet();
		Vector vMappingName = new Vector();
		if(dbfields != null){
			for(int i = 0; i < dbfields.length; i++){
				asList(vMappingName, rptDs, dbfields[i], false);
			}
		}
		if(formulas != null){
			for(int i = 0; i < formulas.length; i++){
				asList(vMappingName, rptDs, formulas[i], false);
			}
		}
		return (String[])vMappingName.toArray(new String[0]);
	}
  	
	@Override
	public String[] getMappingNamesInDataSetForFilter(String _rptSetId, String _rptName, String _dataSetName, boolean _allowCached, String _strCenterKey) throws JRScheduleException{
		ReportViewCenter reportViewCenter = closeQuerysForSelf(clone(_rptSetId, _rptName), _strCenterKey);
		DataSetCenter dsCenter = reportViewCenter
									.getReportViewEngine()
									.getReportSetCenter()
									.getDataSetCenter(_dataSetName);
		if(dsCenter == null){
			return new String[]{};
		}
		// Same as getMappingNamesInDataSet, except that binary and LOB types are left out.
		String[] dbfields = dsCenter.getMappingNames(0);
		String[] formulas = dsCenter.getMappingNames(2);
		JetRptDataSet rptDs = dsCenter.getDataSet();
		Vector vMappingName = new Vector();
		if(dbfields != null){
			for(int i = 0; i < dbfields.length; i++){
				asList(vMappingName, rptDs, dbfields[i], true);
			}
		}
		if(formulas != null){
			for(int i = 0; i < formulas.length; i++){
				asList(vMappingName, rptDs, formulas[i], true);
			}
		}
		// Cached names are appended after db fields and formulas with no duplicate check, so a
		// name may appear twice.
		if(_allowCached){
			Hashtable caches = cacheReportView(dsCenter.getDataSet());
			Enumeration keys = caches.keys();
			while(keys.hasMoreElements()){
				vMappingName.add(keys.nextElement());
			}
		}
		return (String[])vMappingName.toArray(new String[0]);
	}
	
	@Override
  	public String[] getMappingNamesInComponentForFilter(String _rptSetId, String _rptName, String _objectName, boolean _allowCached, String _strCenterKey) throws JRScheduleException{
		ReportViewCenter reportViewCenter = closeQuerysForSelf(clone(_rptSetId, _rptName), _strCenterKey);
		
		JetObject o = reportViewCenter.getReportView().nameToObject(_objectName);
		// Objects that do not support browse actions, or have no mapping field container, yield an
		// empty array.
		if(!ReportTools.supportBrowseAction(o)){
			if(JRLog.isTrace(5)){
				JRLog.trace(5, "can't get mapping in component, object: " + o);
			}
			return new String[]{};
		}
		MappingFieldContainer mappingFieldContainer = reportViewCenter.getMappingFieldContainer(_objectName);
		if(mappingFieldContainer == null){
			return new String[]{};
		}
		DataSet rptDs = ReportTools.getDataSet((JetRptObject)reportViewCenter.getReportView().nameToObject(_objectName));
		
		String[] dbfields = (String[])mappingFieldContainer.getDbFieldNames().toArray(new String[0]);
		String[] formulas = (String[])mappingFieldContainer.getFormulaNames(0).toArray(new String[0]);
		Vector vMappingName = new Vector();
		if(dbfields != null){
			for(int i = 0; i < dbfields.length; i++){
				asList(vMappingName, rptDs, dbfields[i], true);
			}
		}
		if(formulas != null){
			for(int i = 0; i < formulas.length; i++){
				asList(vMappingName, rptDs, formulas[i], true);
			}
		}
		if(_allowCached){
			Hashtable caches = cacheReportView((JetRptDataSet)rptDs);
			Enumeration keys = caches.keys();
			while(keys.hasMoreElements()){
				vMappingName.add(keys.nextElement());
			}
		}
		return (String[])vMappingName.toArray(new String[0]);
	}

	
	private void asList(Vector _v, DataSet _rptDs, String _mappingName, boolean _excludeBinaryOrLob){
		if(_rptDs == null){
			return;
		}
		Object o = _rptDs.getResourceByName(_mappingName);
		if(o == null){
			return;
		}
		// Media fields are never listed. Resources that are not a JetUResourceEntity are always
		// listed, even when binary and LOB types are excluded.
		if(o instanceof JetUResourceEntity && !((JetUResourceEntity)o).isMediaField()){
			if(_excludeBinaryOrLob){
				if(beforeSave((JetUResourceEntity)o)){
					return;
				}
			}
			_v.addElement(_mappingName);
		}
		else if(!(o instanceof JetUResourceEntity)){
			_v.addElement(_mappingName);
		}
	}

	
	/* 无列描述、数组类型以及二进制或 LOB 类型时返回 true */
	private boolean beforeSave(JetUResourceEntity entity){
		if(entity.getColDesc() == null || entity.getColDesc().isArray()){
			return true;
		}
		int sqlType = -1;
		if(entity instanceof JetUDBField){
			sqlType = ((JetUDBField)entity).getSqlType();
		}
		else if(entity instanceof JetUParameter){
			sqlType = ((JetUParameter)entity).getValue().getSqlType();
		}
		else if(entity instanceof JetUFormula){
			sqlType = ((JetUFormula)entity).getSqlType();
		}
		// Example: a JetUDBField with sqlType Types.VARBINARY is excluded, while one with
		// Types.VARCHAR passes. Entities of other kinds keep -1, so only a missing or array column
		// descriptor excludes them.
		if( sqlType == Types.BLOB
			|| sqlType == Types.CLOB
			|| sqlType == Types.LONGVARBINARY
			|| sqlType == Types.VARBINARY
			|| sqlType == Types.BINARY){
			return true;
		}
		return false;
	}

	@Override
  	public String[] getMappingNamesInComponent(String _rptSetId, String _rptName, String _objectName, String _strCenterKey)	throws JRScheduleException{
			ReportViewCenter reportViewCenter = closeQuerysForSelf(clone(_rptSetId, _rptName), _strCenterKey);
			
			JetObject o = reportViewCenter.getReportView().nameToObject(_objectName);
			// Same as getMappingNamesInComponentForFilter, but binary and LOB types are kept and
			// cached names are never added.
			if(!ReportTools.supportBrowseAction(o)){
				if(JRLog.isTrace(5)){
					JRLog.trace(5, "can't get mapping in component, object: " + o);
				}
				return new String[]{};
			}
			MappingFieldContainer mappingFieldContainer = reportViewCenter.getMappingFieldContainer(_objectName);
			if(mappingFieldContainer == null){
				return new String[]{};
			}
			DataSet rptDs = ReportTools.getDataSet((JetRptObject)reportViewCenter.getReportView().nameToObject(_objectName));
			
			String[] dbfields = (String[])mappingFieldContainer.getDbFieldNames().toArray(new String[0]);
			String[] formulas = (String[])mappingFieldContainer.getFormulaNames(0).toArray(new String[0]);
			Vector vMappingName = new Vector();
			if(dbfields != null){
				for(int i = 0; i < dbfields.length; i++){
					asList(vMappingName, rptDs, dbfields[i], false);
				}
			}
			if(formulas != null){
				for(int i = 0; i < formulas.length; i++){
					asList(vMappingName, rptDs, formulas[i], false);
				}
			}
			return (String[])vMappingName.toArray(new String[0]);
		}
	
}
//ファイル終わり
