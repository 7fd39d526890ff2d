package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.filter.convert.CvJetExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IBusinessActionValueInfo;
import jet.rptservice.api.IBusinessValue;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;

/**
 * Each private action reads its inputs from props by key, looks up components in view by instance
 * name, and returns the command Vector from the edit services. A null return means nothing was
 * changed.
 */
public abstract class AbstractActionExecutor {
	private static CreateObjectService createObjectService=null;
	protected static EditObjectService editService=null;
	private static InsertObjectService insertObjectService=null;
	protected static EditObjectPropertyService editPropService = null;
	protected  ActionParameter actionParam=null;
	protected ActionManagerForService am=null;
	protected IReportViewCenter rptViewCenter =null;
	protected Hashtable props=null;
	protected  JetRptReport report=null;
	protected  JetRptReport view=null;

	private Vector afterAction()throws JRScheduleException{
		String group_name=(String)props.get("comp_name");
		String select_type=(String)props.get("select_type");
		String start_position=(String)props.get("start_position");
		String value=(String)props.get("value");

		JetRptGroupPanel groupPan = (JetRptGroupPanel)view.nameToObject(group_name);

		int direction=-1;
		boolean invalid=false;

		if (value!=null){
			try{
				int i= Integer.parseInt(value);
			}catch (NumberFormatException ex){
				invalid=true;
			}
		}

		// This local table hides the props field, so every request value must be read above this
		// line. From here on, props holds only the group panel properties being edited.
		Hashtable props = new Hashtable();
		Hashtable isSet = new Hashtable();

		// isSet marks each property, and props holds the value to apply. Only an unparsable value
		// is flagged true.
		props.put(groupPan.selectType.getName(),select_type);
		isSet.put(groupPan.selectType.getName(),Boolean.valueOf(false));
		if (start_position!=null) {
			props.put(groupPan.selectStartPosition.getName(),start_position);
			isSet.put(groupPan.selectStartPosition.getName(),Boolean.valueOf(groupPan.selectStartPosition.isChangeByOther()));
		}

		// A missing value sends "-1" as the select count. A non-integer value keeps the panel's
		// current inspector value. A valid integer is sent unchanged.
		if (value==null){
			props.put(groupPan.selectN.getName(),"-1");
			isSet.put(groupPan.selectN.getName(),Boolean.valueOf(false));
		}
		else{
			if (invalid){
				props.put(groupPan.selectN.getName(),groupPan.selectN.getInspValue());
				isSet.put(groupPan.selectN.getName(),Boolean.valueOf(true));
			}
			else {
				props.put(groupPan.selectN.getName(),value);
				isSet.put(groupPan.selectN.getName(),Boolean.valueOf(false));
			}
		}

		// The group type is always set to "1", whatever the request carried.
		props.put(groupPan.groupType.getName(),String.valueOf(1));
		isSet.put(groupPan.groupType.getName(),Boolean.valueOf(false));

		return editPropService.editObjectProperties(am, view,groupPan,props,isSet, rptViewCenter);
	}

	private Vector afterNewTree()throws ConditionException, JRScheduleException {
		Vector command =null;
		JetRptObject source =null;
		String drill_source=(String)props.get("drill_source");
		String drill_dest=(String)props.get("drill_destination");
		IBusinessActionValueInfo valueInfo=(IBusinessActionValueInfo)props.get("value_info");

		List elements =valueInfo.getValueList();
		elements=add(elements);

		source = (JetRptObject) view.nameToObject(drill_source);

		JetRptObject target = (JetRptObject) view.nameToObject(valueInfo.getObjectName());
		IDataSetCenter dc=null;
		InfoCenterProvider icc = getActionInfoCenterProvider();
		DataSet dset = ReportTools.getDataSet(target);
		// A target with no dataset, or a dataset unknown to the info center, is reported as error
		// 250004.
		if(dset!=null){
			dc=icc.getDataSetCenter(dset.getName());
		}
		if(dc==null){
			JRLog.error(1, "invalid component name: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		DataSet ds=dc.getDataSet();
		if (ds==null){
			JRLog.error(1,"dataset is null: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		IExpression exp = beforeAction(elements, ds.getCurrentUniverse(),ds.getDataSourceName(),ds.getQueryName(),append(ds) );
		if (source instanceof JetRptGroupPanel || source instanceof JetRptCTHdDBField) {
			DataElementInfo de =null;
			String da =null;
			String  dastr=drill_dest;
			Hashtable refParamFld=null;
			if (source instanceof JetRptGroupPanel) {
				Vector grouppannels = aggragateOnTableDC(ReportTools.getDataContainer(source, true));
				int index = grouppannels.indexOf(source.getInstName());
				JetRptDataContainer dc1 = ReportTools.getDataContainer(source, true);
				int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dc1);

				//过滤掉分组对应的参照字段(包括父分组)的过滤器表达式
				CvJetExpression cv =new CvJetExpression();
				IExpression agfilter_four= cv.cvExpression(((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(createReference(source)));
				// The drill filter is AND-ed in only when both expressions exist. Otherwise exp
				// goes on unchanged.
				if(agfilter_four!=null && exp!=null){
				   exp=ExpressionToolKit.buildAndExpression(agfilter_four,exp);
				}

				   command=editService.drillGroupToOther(am, report, source,da,dastr,exp, rptViewCenter);
			}
			else {
				// A source that is neither a group panel nor a cross tab header field gives a null
				// command.
				JetRptCTHdDBField indb=(JetRptCTHdDBField) source;
				JetRptCTCrossTab crosst=actionParam(indb);
				de=(DataElementInfo)changeRptStyle(ds,drill_dest);
				refParamFld=createRefParameterField(ds,de.getRefMappingName(),null);
				command=editService.drillCTColumnToOther(am, report, crosst, indb.isXheader.get(), indb.depth.get(), "", da, dastr,refParamFld,exp, rptViewCenter);
			}

		}
		return command;
	}
	private Vector aggragateOnTableDC(JetRptDataContainer dc) {
		Vector names = new Vector();
		Vector groupPanelTmp = new Vector();
		if (dc instanceof JetRptSectionObject) {
			groupPanelTmp = ((JetRptSectionObject) dc).getGroupPanels();
		}
		else {
			groupPanelTmp = collectGroupPanels(dc);
		}
		for (int i = 0; i < groupPanelTmp.size(); i++) {
			names.add(((JetRptGroupPanel) groupPanelTmp.elementAt(i)).getInstName());
		}
		return names;
	}
	private Vector collectGroupPanels(JetRptObject table) {
		Vector result = new Vector();
		Enumeration sections = table.getChildren().elements();

		while (sections.hasMoreElements()) {
			// This walks down one chain, not across siblings. It enters the first section page
			// panel or group panel at each level and drops the rest of that level. The result runs
			// from the outermost group to the innermost.
			Object obj = sections.nextElement();
			if (obj instanceof JetRptSectionPagePanel) {
				sections = ( (JetRptObject) obj).getChildren().elements();
			}
			else if (obj instanceof JetRptGroupPanel) {
				result.addElement(obj);
				sections = ( (JetRptGroupPanel) obj).getChildren().elements();
			}
		}
		return result;
	}
	// maps the dataset's resource type to the data source code used when building expressions
	private int append(DataSet ds) {
		// Resource types other than 1 and 2 keep -1.
		int a = -1;
		switch (ds.getDataResourceType()) {
			case 1:
				a = 0;
				break;
			case 2:
				a = 1;
				break;
		}
		return a;
	}
	private Vector appliedParamCtrlDefAction() throws ConditionException, JRScheduleException {
		Vector command=null;
		JetRptObject source=null;
		String drill_name=(String)props.get("drill_source");
		String drill_dest=(String)props.get("drill_destination");
		IBusinessActionValueInfo valueInfo=(IBusinessActionValueInfo)props.get("value_info");
		String da = null;
		List elements = valueInfo.getValueList();
		elements = add(elements);
		source = (JetRptObject)view.nameToObject(drill_name);
		JetRptObject target = (JetRptObject) view.nameToObject(valueInfo.getObjectName());
		IDataSetCenter dc=null;
		InfoCenterProvider icc = getActionInfoCenterProvider();
		DataSet dset = ReportTools.getDataSet(target);
		// The dataset lookup and error codes match afterNewTree.
		if(dset!=null){
			dc=icc.getDataSetCenter(dset.getName());
		}
		if(dc==null){
			JRLog.error(1, "invalid component name: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		DataSet ds=dc.getDataSet();
		if (ds==null){
			JRLog.error(1,"dataset is null: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		IExpression exp = beforeAction(elements, ds.getCurrentUniverse(),ds.getDataSourceName(),ds.getQueryName(),append(ds) );
		if (source instanceof JetRptGroupPanel || source instanceof JetRptCTHdDBField) {
			DataElementInfo de =null;
			Hashtable refParamFld=null;
			if (source instanceof JetRptGroupPanel) {
				Vector grouppannels = aggragateOnTableDC(ReportTools.getDataContainer(source, true));
				int index = grouppannels.indexOf(source.getInstName());
				JetRptDataContainer dc1 = ReportTools.getDataContainer(source, true);
				int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(dc1);

				//过滤掉分组对应的参照字段(包括父分组)的过滤器表达式
				CvJetExpression cv =new CvJetExpression();
				IExpression agfilter_four= cv.cvExpression(((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(createReference(source)));
				// The drill filter is AND-ed in only when both expressions exist. Otherwise exp
				// goes on unchanged.
				if(agfilter_four!=null && exp!=null){
				   exp=ExpressionToolKit.buildAndExpression(agfilter_four,exp);
				}

				command=editService.drillGroupToOther(am, report, source,da,drill_dest, exp, rptViewCenter);
			}
			else {
				JetRptCTHdDBField indb=(JetRptCTHdDBField) source;
				JetRptCTCrossTab crosst=actionParam(indb);
				de=(DataElementInfo)changeRptStyle(ds,drill_dest);
				refParamFld=createRefParameterField(ds,de.getRefMappingName(),null);
				command=editService.drillCTColumnToOther(am, report, crosst, indb.isXheader.get(), indb.depth.get(), "", da, drill_dest,refParamFld,exp, rptViewCenter);
			}

		}
		return command;
	}

	private Vector applyCSS()throws ConditionException, JRScheduleException {
		IBusinessActionValueInfo valueInfo=(IBusinessActionValueInfo)props.get("value_info");
		List list=  valueInfo.getValueList();
		List elements=add(list);
		JetRptObject item = (JetRptObject)view.nameToObject(valueInfo.getObjectName());

		IDataSetCenter dc=null;
		InfoCenterProvider icc = getActionInfoCenterProvider();
		DataSet dset = ReportTools.getDataSet(item);
		if(dset!=null){
			dc=icc.getDataSetCenter(dset.getName());
		}
		if(dc==null){
			JRLog.error(1, "invalid component name: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		DataSet ds=dc.getDataSet();
		if (ds==null){
			JRLog.error(1,"dataset is null: "+valueInfo.getObjectName());
			throw new JRScheduleException(250004);
		}

		IExpression exp = beforeAction(elements, ds.getCurrentUniverse(),ds.getDataSourceName(),ds.getQueryName(),append(ds) );
		// The two arrays run parallel to the original value list, not the list returned by add.
		// Index i of each belongs to the same business value.
		String[] qulans=new String[list.size()];
		String[] dilans=new String[list.size()];
		for (int i=0;i<list.size();i++){
			IBusinessValue businessValue=(IBusinessValue)list.get(i);
			dilans[i]=businessValue.getMappingName();
			qulans[i]=businessValue.getQualifyName();
		}
		// This climbs to the nearest enclosing group panel or cross tab. The named object must sit
		// inside one of them.
		while( !( (item instanceof JetRptGroupPanel) || (item instanceof JetRptCTCrossTab))){
			item=(JetRptObject)item.getParent();
  	}
		return editService.drillToDetail(am, report,item,new String[0], dilans,qulans,exp,rptViewCenter);
	}
	/**
	 * An empty element list gives no expression, and callers must accept a null exp.
	 */
	private IExpression beforeAction(List elements,JetUUniverse universe,String dbLabel,
																	 String queryName,int dataSource)throws ConditionException, JRScheduleException{
		if (elements.size()<=0) return null;

		return ReportTools.getExpression(null, elements,universe,dbLabel,queryName,dataSource);
	}
	private Vector blColumnName()throws JRScheduleException{
		String gridname= (String)props.get("comp_name");
		Vector dragsrcname= (Vector)props.get("dimensions");
		String droptarget= (String)props.get("position_index");
		String ifrow= (String)props.get("if_row");

		// position_index must be an integer string, or parsing throws NumberFormatException.
		int index_ext=Integer.parseInt(droptarget);
		JetRptObject target=(JetRptObject)view.nameToObject(gridname);
		boolean ifX_orY=false;
		// A target axis of "column", in any case, means the X axis. Any other if_row value means
		// rows.
		if(ifrow.equalsIgnoreCase("column")){
			ifX_orY=true;
		}

		Vector CommandVt = null;
		// An empty dimension list gives a null result.
		if (dragsrcname.size() > 0) {
			int[] depths = new int[dragsrcname.size()];
			for (int i = 0; i < dragsrcname.size(); i++) {
				JetRptCTHdDBField jd = (JetRptCTHdDBField) view.nameToObject( (String) dragsrcname.elementAt(i));
				depths[i] = jd.depth.get();
			}

			// Orientation is taken from the first dragged field only. A drop on the same axis
			// moves the fields there. A drop on the other axis pivots them across.
			JetRptCTHdDBField isX_Orient = (JetRptCTHdDBField) view.nameToObject( (String)dragsrcname.elementAt(0));
			if(isX_Orient.isXheader.get()&&ifX_orY)
				CommandVt = editService.moveCTColumns(am, report, target, depths, index_ext, rptViewCenter);
			else if(!isX_Orient.isXheader.get()&&!ifX_orY)
				CommandVt = editService.moveCTRows(am, report, target, depths, index_ext, rptViewCenter);
			else
				CommandVt = editService.pivotCTColumns(am, report, target, (String[])dragsrcname.toArray(new String[1]), index_ext, rptViewCenter);
		}
		return CommandVt;
	}

	private Vector blOrderBy()throws JRScheduleException{
		String newtree_name=(String)props.get("comp_name");
		JetRptObject item = (JetRptObject) view.nameToObject(newtree_name);
		return editService.pivotCT(am, report, item, rptViewCenter);
	}
	private Vector bold(){
		String gridname= (String)props.get("comp_name");
		String targetName= (String)props.get("from_index");
		String droptarget= (String)props.get("to_index");
		String ifInsteadof= (String)props.get("is_before");

		// from_index and to_index must be integer strings, and is_before must be present.
		int target_Index=Integer.parseInt(targetName);
		int index_ext=Integer.parseInt(droptarget);
		JetRptNewTable target=(JetRptNewTable)view.nameToObject(gridname);
		int direction = 98;
		int index[]=new int[1];
		index[0]=target_Index;

		// The offset becomes a distance plus a direction, 98 for forward and 99 for backward. For
		// example, from 2 to 5 gives 3. It drops to 2 when is_before is anything other than
		// "false", because landing before column 5 needs two steps.
		index_ext = index_ext - target_Index;
		// Moving backward, from 5 to 2 gives -3 and becomes 3 with direction 99. It drops to 2
		// only when is_before is "false", because landing after column 2 needs two steps.
		if (index_ext < 0) {
			direction = 99;
			index_ext = -index_ext;
			if (ifInsteadof.equalsIgnoreCase("false"))
				index_ext--;
		}
		else {
			if (!ifInsteadof.equalsIgnoreCase("false"))
				index_ext--;
		}

		Vector result = editService.moveTableColumns(am, report, target , index , index_ext, direction ,rptViewCenter);
		return result;
	}

	private Vector groupBy()throws JRScheduleException{

		Vector result = null;
 		String gridname= (String)props.get("group_name");
 		String targetName= (String)props.get("field_name");
		String ifUp= (String)props.get("if_up");
		String tableNewTree=(String)props.get("dhtml_view");
		String fieldName=null;;
		String newTreeFieldName=null;
		// When dhtml_view is present, field_name is passed as the business-logic name. Otherwise
		// it is passed as the plain field name, and the other stays null.
		if (tableNewTree!=null){
			newTreeFieldName=targetName;
		}
		else{
			fieldName=targetName;
		}

 		JetRptObject target = (JetRptObject)view.nameToObject(gridname);
 		if(target instanceof JetRptTableGroup ){
			JetRptNewTable table = findEnclosingTable(target);
			JetRptTableGroup tg = (JetRptTableGroup) target;
			int direction=99;
			if(ifUp.equalsIgnoreCase("false")){
				direction=98;
			}
			TableGroupParamsInfo param=new TableGroupParamsInfo(report,table);
			param.setBlName(newTreeFieldName);
			param.setByName(fieldName);
			param.setCreateGC(true);
			param.setDirection(direction);
			param.setGcRefLocation(-1);
			param.setGcRefLocDirection(98);
			param.setIndentSize(-1);
			param.setRefGroup(tg);
			param.setGpNameLocation(0);
		}
		else if(target instanceof JetRptGroupPanel){
			JetRptGroupPanel prtt = (JetRptGroupPanel)target;
			JetRptGroupPanel prt = (JetRptGroupPanel)createObjectService.createGroupPanel(newTreeFieldName, fieldName, true,true, true, null);
			// An if_up of "false" inserts the new group panel. Any other value adds it. A missing
			// if_up throws.
			if(ifUp.equalsIgnoreCase("false")){
				result = insertObjectService.insertGroupPanel(am, report, prtt,  prt,-1, rptViewCenter);
			}
			else {
				result = insertObjectService.addGroupPanel(am, report, prtt, prt,-1, rptViewCenter);
			}
		}

		return result;
	}

	private Vector booleanValue()throws JRScheduleException{
		Vector result = null;
		String source_name = (String) props.get("source_group_header_name");
		String dest_name = (String) props.get("destination_group_header_name");
		String direction = (String) props.get("direction");

		 JetRptObject source = (JetRptObject) view.nameToObject(source_name);
		 JetRptObject dest = (JetRptObject) view.nameToObject(dest_name);
		 JetRptGroupPanel s_pt=null;
		 JetRptGroupPanel d_pt=null;
			// Names must point at group headers, since their parent group panels are what get
			// pivoted. If either is not a header, nothing is done and null is returned.
			if(source instanceof JetRptGroupHeaderPanel){
				s_pt= (JetRptGroupPanel)source.getParent();
			}
			if(dest instanceof JetRptGroupHeaderPanel){
				d_pt= (JetRptGroupPanel)dest.getParent();
			}
			// direction must be an integer string, even when no pivot follows.
			int dir = Integer.parseInt(direction);
			if(s_pt!=null&&d_pt!=null)
				result = editService.pivotGroups(am, report, s_pt,d_pt, dir, rptViewCenter);

		return result;
	}
	private Vector borderWidth()throws JRScheduleException{
		Vector CommandVt = null;
        String source_name=(String)props.get("source_group_header_name");
		String dest_name=(String)props.get("destination_group_header_name");

		JetRptObject source = (JetRptObject) view.nameToObject(source_name);
		JetRptObject dest = (JetRptObject) view.nameToObject(dest_name);
	    JetRptTableGroup source_gp = null;
	    JetRptTableGroup dest_gp = null;
	    JetRptNewTable table = null;
	    // Only table group headers count here. Their parent table groups are pivoted within the
	    // source group's table.
	    if(source instanceof JetRptTableGroupHeader){
	       source_gp = (JetRptTableGroup)source.getParent();
		}
        if(dest instanceof JetRptTableGroupHeader ){
	       dest_gp = (JetRptTableGroup)dest.getParent();
		}
		if(source_gp != null && dest_gp != null){
		   table = findEnclosingTable(source_gp);
		   CommandVt = editService.pivotTableGroups(am, report, table,source_gp,dest_gp, rptViewCenter);
		}
		return CommandVt;
	}
	private Vector build()throws JRScheduleException{
		String source_name = (String) props.get("source_group_name");
		String dest_name = (String) props.get("destination_group_name");
		String if_up =(String) props.get("if_up");
		JetRptTableGroup source_gp = (JetRptTableGroup) view.nameToObject(source_name);
		JetRptTableGroup dest_gp = (JetRptTableGroup) view.nameToObject(dest_name);
		// A missing if_up falls back to false.
		boolean ifup = Tools.parseBoolean(if_up, false);
		int dir = 96;
		if (ifup) {
			dir = 97;
		}
		Vector CommandVt = null;
		// Unlike the header pivots, a missing group here is an error. Both names go into the
		// exception.
		if(source_gp !=null && dest_gp!=null){
			   JetRptNewTable table = findEnclosingTable(source_gp);
				 CommandVt = editService.moveTableGroup(am, report, table, source_gp, dest_gp,dir, rptViewCenter);

		}
		else{
				throw new JRScheduleException(250004,new String[] {source_name,dest_name},null);
		}
		return CommandVt;
	}
}
