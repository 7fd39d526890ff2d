package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.EnumerationConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DbValueComparer;
import jet.util.IntVector;

/**
 * Base for report design actions. Each method reads its inputs from props by fixed keys, finds the
 * target object by name in view, and passes it to a service together with am, report and
 * rptViewCenter. The service fields are static, so every instance of every subclass uses the same
 * ones.
 */
public abstract class AbstractActionExecutor {

    protected static EditObjectService      editService;

    private static InsertObjectService    FLOW_POSITION;

    protected static EditObjectPropertyService editPropService;

    protected ActionManagerForService       am            = null;

    protected IReportViewCenter               rptViewCenter   = null;

    protected Hashtable                     props                    = null;

    protected JetRptReport                  report                   = null;

    protected JetRptReport                  view                     = null;

    protected Hashtable                     valueInfoForDrillPath    = null;


    /**
     * Drills a group in a section or table to another field. It returns null for any other kind of
     * component, and then nothing is recorded in valueInfoForDrillPath.
     */
    private Vector getBuildInFilterCtrlContainer() throws ConditionException, JRScheduleException {
		String uuid = (String) props.get("comp_name");
		String gpUuid = (String) props.get("group_name");
		String createCol = (String) props.get("field_name");
		DbValueComparer vi = (DbValueComparer) props.get("value_info");
		IExpression fe = (IExpression) props.get("filter_expression");

		JetRptObject cur_obj = (JetRptObject) this.view.nameToObject(uuid);
		if (cur_obj instanceof JetRptSectionObject
				|| cur_obj instanceof JetRptNewTable) {
			// 只有在sectiondata或table中验证是否是数据项
			JetRptGroupPanel cur_gp = (JetRptGroupPanel) this.view
					.nameToObject(gpUuid);
			JetRptDataContainer dc = (JetRptDataContainer) cur_obj;
			Vector<String> gpInstNames = aggragateOnTableDC(dc);

			// indexOf gives -1 when the group's instance name is not in the list, so the value
			// info is then stored under key -1. The key is boxed because the Hashtable needs an
			// object key.
			Integer curIdx = new Integer(gpInstNames.indexOf(cur_gp
					.getInstName()));
			if (vi != null) {
				valueInfoForDrillPath.put(curIdx, vi);
			}

			String newGPFieldName = "";
			String buildInFilter = "";

			// Exactly one of the two strings gets field_name and the other stays empty. A
			// business-logic group receives it as the new group field, and any other group
			// receives it as a built-in filter.
			if (ObjectLogicFactory.getDataSetLogic().isFromBl(cur_gp)) { // 如果是数据分组
				newGPFieldName = createCol;
			} else {
				buildInFilter = createCol;
			}

			return this.editService.drillGroupToOther(this.am,
					this.report, cur_gp, buildInFilter, newGPFieldName, fe,
					rptViewCenter);
		}

	    return null;
	}

	private Vector getBusinessLogic() throws ConditionException,
			JRScheduleException {
		String coreUuid = (String) this.props.get("comp_name"); // comp
		IExpressionInfo expr = (IExpressionInfo) props.get("pre_expression");
		JetRptObject cur_obj = (JetRptObject) this.view.nameToObject(coreUuid);

		JetRptDataSet jds_ref = (JetRptDataSet) ReportTools.getDataSet(cur_obj);

		// This is true only for an existing data set whose pre-filter really changes. The first
		// clause holds when either expression is missing or the two differ. The second clause
		// excludes the case where the old expression is null and the new info carries a null
		// expression. Otherwise, and when jds_ref is null, control goes to the final
		// setDataSetPreFilter.
		if (jds_ref != null
				&& (expr == null || jds_ref.getPreIExpression(false) == null
						|| !jds_ref.getPreIExpression(false).equals(expr.getIExp()))
				&& (jds_ref.getPreIExpression(false) != null || expr == null
						|| expr.getIExp() != null)) { // 如果改变了
			// The filter is set in place only when at most one container uses the data set and
			// this one does not inherit data. A shared data set is left untouched, and a copy
			// carries the new filter instead.
			if (ObjectLogicFactory.getDataSetLogic()
							.getDataContainers(jds_ref).size() <= 1
					&& !((JetRptDataContainer) cur_obj).dataInherit.get()) {
				// 只有一个含有数据集的对象时push_filter
				return this.editService.setDataSetPreFilter(jds_ref, expr,
						rptViewCenter);
			} else { // 共享数据集，push filter 变成一个新data set
				// The order is fixed: universe file, data source, query, business logic name. The
				// builder type is 4 for a demand query and 1 for any other query.
				String[] vParam = new String[4];
				CreateDataSetActionBuilder cdsa = null;
				JetUUniverse universe = jds_ref.getCurrentUniverse();

				JetUQueriable uq = universe.getQueriableByResourceName(jds_ref
						.getDataSourceName(), jds_ref.getQueryName());

				JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic()
						.getBusinessLogic(uq);
				vParam[0] = universe.getFullFileName();
				vParam[1] = jds_ref.getDataSourceName();
				vParam[2] = jds_ref.getQueryName();
				vParam[3] = bl.getName();

				Hashtable ht_set = null;
				if (uq instanceof JetUDemandQuery) {
					cdsa = new CreateDataSetActionBuilder(4, vParam);
				} else {
					cdsa = new CreateDataSetActionBuilder(1, vParam);
				}

				// The new data set is taken as the first element of the action result.
				JetRptDataSet new_jds = (JetRptDataSet) cdsa.build()
						.doAction().elementAt(0);
				new_jds.setPreIExpression(expr);

				JetRptDataContainer jdc = ReportTools.getDataContainer(
						cur_obj, true);
				// This local props hides the field. It moves the container onto the new data set
				// and turns data inheritance off.
				Hashtable props = new Hashtable();
				props.put("dataSet", new_jds);
				props.put("dataInherit", "false");

				Vector vectObjInfo = this.editPropService
						.editObjectProperties(this.am, this.view,
								jdc, props, new Hashtable(), this.rptViewCenter);

				Vector rptSetInfo = FLOW_POSITION.addDataSet(
						getActionInfoCenterProvider().getRptSetCenter()
								.getRptSet(), new_jds);

				return this.FLOW_POSITION(rptSetInfo, vectObjInfo);
			}
		}

		return this.editService.setDataSetPreFilter(jds_ref, expr,
				rptViewCenter);
	}

    private Vector getBusinessView() throws ActionException, JRScheduleException {
        String uuid = (String) this.props.get("comp_name");
        String index = (String) this.props.get("change_type");

        JetRptObject obj = (JetRptObject) this.view.nameToObject(uuid);
        int idx = obj.getIndexInChildren();

        int newIndx = -1;
        try {
            // A null or non-numeric change_type becomes error 250004 carrying the raw value.
            // NumberFormatException is caught through Exception.
            newIndx = Integer.parseInt(index);
        } catch (Exception e) {
            throw new JRSInvalidParameterException(
                    250004, new String[] {
                        index
                    }, e);
        }

        return this.editService.changeZOrder(this.am, this.report,
                obj, newIndx, rptViewCenter);
    }



	private Vector getCSSFileName() throws ActionException, JRScheduleException {
        String uuid = (String) this.props.get("field_name");

        ConditionalFormatInfo[] fci_array = (ConditionalFormatInfo[]) props
                .get("condition_format_info");

        JetObject jobj = this.view.nameToObject(uuid);

        // Only fields take conditional formats. A missing or non-field object gives error 250004.
        if (!(jobj instanceof JetRptField)) {
            throw new JRSInvalidParameterException(
                    250004, new String[] {
                        uuid
                    }, null);
        }

        Vector vectFci = new Vector();
        // condition_format_info must not be null. An empty array passes an empty Vector.
        for (int i = 0; i < fci_array.length; i++) {
            vectFci.add(fci_array[i]);
        }

        return this.editService
                .replaceConditionalFormatting(this.am, this.report,
                        jobj, vectFci, rptViewCenter);
    }

    private Vector getCategoryGropInfo() throws ActionException,
            JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String colIdx = (String) this.props.get("column_index"); // col
        String h = (String) this.props.get("is_studio_env");

        JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);

        // A missing or non-numeric column_index throws NumberFormatException unchanged.
        int index = Integer.parseInt(colIdx);

        // 没有列头
        if (index < 0 || index > comp.getColumNum()) {
            throw new JRSInvalidParameterException();
        }
        JetRptTableColumn jtc = (JetRptTableColumn) comp.getTableColumn(index);

        // Only a group column can be converted to a detail column.
        if (!(jtc instanceof JetRptTableGroupColumn)) {
            throw new JRSInvalidParameterException();
        }

        boolean isStudioEnv = Tools.parseBoolean(h, false);
        return this.editService.convertGCToDC(this.am, this.report,
        		comp, (JetRptTableGroupColumn) jtc, isStudioEnv, rptViewCenter);
    }

    private Vector getChartComponentLogic() throws ActionException,
            JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String colIdx = (String) this.props.get("column_index"); // col
        String h = (String) this.props.get("group_name_location"); // group location
        String o = (String) this.props.get("is_studio_env");
        
        // group_name_location is parsed before the table is looked up, so a bad value fails first.
        int groupNameLocation = Integer.parseInt(h);

		JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);

        int index = Integer.parseInt(colIdx);

        // 没有列头
        if (index < 0 || index > comp.getColumNum()) {
            throw new JRSInvalidParameterException();
        }
        JetRptTableColumn jtc = (JetRptTableColumn) comp.getTableColumn(index);

        // Only a detail column can be converted to a group column.
        if (!(jtc instanceof JetRptTableDetailColumn)) {
            throw new JRSInvalidParameterException();
        }

        boolean isStudioEnv = Tools.parseBoolean(o, false);
        return editService.convertDCToGC(this.am, this.report, comp,
        		(JetRptTableDetailColumn) jtc,
                groupNameLocation, isStudioEnv, rptViewCenter);
    }

    private Vector getChartPlatformProperties() throws ActionException, JRScheduleException {
    	String uuid = (String)props.get("comp_name");
        TableInfo tableInfo = (TableInfo)props.get("table_infomation");
        
        JetRptNewTable jro = (JetRptNewTable) this.view.nameToObject(uuid);

        return editService.formatTableGroup(am, report,
                jro, tableInfo, rptViewCenter);
    }

    private Vector getChildren() throws ActionException, JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String rowIdx = (String) this.props.get("row_index"); // row

        JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);
        JetRptTableRowObject jtc = (JetRptTableRowObject) comp
                .getTableRowObj(Integer.parseInt(rowIdx));

        // Only a group header row can be made vertical.
        if (!(jtc instanceof JetRptTableGroupHeader)) {
            throw new JRSInvalidParameterException();
        }

        return editService.changeTableGHToVertical(this.am,
                this.report, comp, new JetRptTableGroupHeader[] { (JetRptTableGroupHeader) jtc },
                rptViewCenter);
    }

    private Vector getClearFCNames() throws ActionException, JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String colIdx = (String) this.props.get("column_index"); // col

        JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);
        JetRptTableColumn jtc = comp.getTableColumn(Integer.parseInt(colIdx));
        // Only a group column can be made horizontal.
        if (!(jtc instanceof JetRptTableGroupColumn)) {
            throw new JRSInvalidParameterException();
        }

        return editService.changeTableGCToHorizontal(this.am,
                this.report, comp, new JetRptTableGroupColumn[] { (JetRptTableGroupColumn) jtc },
                rptViewCenter);
    }

    private Vector getColDesc() throws ActionException, JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp
        String colIdx = (String) this.props.get("column_index"); // col
        String colField = (String) this.props.get("field_name"); // field

        JetRptNewTable comp = (JetRptNewTable) this.view.nameToObject(coreUuid);
        int index = Integer.parseInt(colIdx);
        DataSet rptSet = ReportTools.getDataSet(comp);

        JetRptDBField aliasC = getAllPosterityComponentByClass(rptSet, "",
                colField);

        DataElementInfo cci = (DataElementInfo) changeRptStyle(rptSet, colField);
        genValidationContexts(rptSet, cci, aliasC);

        aliasC.position.set(EnumerationConstant.FLOW_POSITION[2]);

        return editService.aggragateOnTableDC(this.am, this.report,
        		comp, index, aliasC, rptViewCenter);
    }

    private Vector getColDescForType() throws ActionException, JRScheduleException{
    	String uuid = (String)this.props.get("comp_name");
    	TableInfo tableInfo = (TableInfo)this.props.get("table_infomation");
        IExpressionInfo info = (IExpressionInfo)this.props.get("pre_expression");
        String modifyExpr = (String)this.props.get("modify_pre_expression");
        // A missing modify flag or is_increase_container value falls back to true here.
        boolean modifyExp = Tools.parseBoolean(modifyExpr, true);
        DisplayFieldInfo titleInfo = (DisplayFieldInfo) this.props.get("component_title_information");
        String title = (String) this.props.get("modify_component_title");
        String isIncrease = (String)this.props.get("is_increase_container");
        boolean increase = Tools.parseBoolean(isIncrease, true);
        JetRptNewTable comp = (JetRptNewTable)this.view.nameToObject(uuid);
        boolean modifyTitle = Tools.parseBoolean(title, true);
        
        return editService.formatTable(this.am, this.report, comp,
        		tableInfo, titleInfo, modifyTitle, info, modifyExp, increase, rptViewCenter);
    }

    private Vector getColumNum() throws ActionException, JRScheduleException{
    	String uuid = (String)this.props.get("comp_name");
    	CrosstableInfo crosstabInfo = (CrosstableInfo)this.props.get("crosstab_infomation");
      IExpressionInfo info=(IExpressionInfo)this.props.get("pre_expression");
      String modifyExpr = (String)this.props.get("modify_pre_expression");
    	boolean modifyExp = Tools.parseBoolean(modifyExpr, true);
    	DisplayFieldInfo titleInfo = (DisplayFieldInfo) this.props.get("component_title_information");
    	String title = (String) this.props.get("modify_component_title");
    	boolean modifyTitle = Tools.parseBoolean(title, true);
    	JetRptCTCrossTab comp = (JetRptCTCrossTab)this.view.nameToObject(uuid);
    	
    	return editService.formatCrosstab(am, report, comp,
        		crosstabInfo, titleInfo, modifyTitle, info, modifyExp, rptViewCenter);
	}

	private Vector getColumn() throws ActionException, JRScheduleException {
        String uuid = (String) this.props.get("comp_name");
        String fileName = (String) this.props.get("file_name");
        String pagePlugin = (String) this.props.get("plug_in_page");

        Hashtable properties = (Hashtable) this.props.get("properties");
        Hashtable mark = (Hashtable) this.props.get("marks");

        String x = (String) this.props.get("position_x");
        String y = (String) this.props.get("position_y");
        String width = (String) this.props.get("width");
        String height = (String) this.props.get("height");

        String increase = (String) this.props.get("is_increase_container");
        boolean isIncrease;
        // A missing is_increase_container means true.
        if (increase == null) {
            isIncrease = true;
        } else {
            isIncrease = Tools.parseBoolean(increase, true);
        }

        String idx = (String) this.props.get("index");
        String offset = (String) this.props.get("offset");

        String asNewInsert = (String) this.props
                .get("insert_as_new_line_type");

        JetRptObject cc = (JetRptObject) this.view.nameToObject(uuid);
        if (!(cc instanceof JetRptContainer)) {
            if (!(cc instanceof JetRptDataContainer)) {
                throw new JRSInvalidParameterException();
            }
        }

        boolean replace = false;

        // An explicit index wins. Without one, the index comes from
        // getActionInfoCenterProvider(cc).
        int index = (idx == null) ? this.getActionInfoCenterProvider(cc) : Integer.parseInt(idx);
        int os = (offset == null) ? 0 : Integer.parseInt(offset);
        int asNew = (asNewInsert == null) ? 0 : Integer.parseInt(asNewInsert);

        // Replace is chosen only when offset is given, index is not, and getActionRscNames(cc)
        // holds. For example, offset "3" with no index replaces at offset 3. Index "2" with offset
        // "3" inserts at 2 and ignores the offset.
        if (offset != null) {
            replace = true;
        }

        if (idx != null) {
            replace = false;
        }

        if (!getActionRscNames(cc)) {
            replace = false;
        }

        int x0 = 0;
        int y0 = 0;
        int width0 = 0;
        int height0 = 0;
        // All four position and size values must parse. A null or non-numeric one becomes
        // JRSInvalidParameterException.
        try{
            x0 = Integer.parseInt(x);
            y0 = Integer.parseInt(y);
            width0 = Integer.parseInt(width);
            height0 = Integer.parseInt(height);
        } catch (NumberFormatException e) {
        	throw new JRSInvalidParameterException(e);
        }
        
        // Negative x and y are clamped to 0, so x = -5 becomes 0. Width and height are not
        // clamped.
        x0 = (x0 < 0) ? 0 : x0;
        y0 = (y0 < 0) ? 0 : y0;

        JetRptOLEObject comp = ObjectLogicFactory
                .getOleObjectLogic().createOLEObject(fileName);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "PlugInPage", pagePlugin, false);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "Height", height0, false);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "Width", width0, false);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "X", x0, false);
        ObjectLogicFactory.getOleObjectLogic()
                .setOLEObjectParameter(comp, "Y", y0, false);

        // The custom properties are applied after the fixed parameters, so a key with the same
        // name is set last. Both properties and marks must be non-null.
        Enumeration enu = properties.keys();

        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            String value = (String) properties.get(key);

            // A key absent from marks is passed as false.
            Boolean isCompatible = (Boolean) mark.get(key);
            boolean isBool = false;
            if (isCompatible != null) {
                isBool = isCompatible.booleanValue();
            }

            ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(
                    comp, key, value, isBool);
        }

        Vector vectResult = new Vector();
        Vector insComp = new Vector();
        Vector vectToComp = new Vector();

        IntVector intVectPos = new IntVector();
        IntVector intVectOS = new IntVector();
        IntVector asNewPos = new IntVector();

        if (!replace) {
            insComp.add(cc);

            // Index -1 means no position was given. A report body on a section page keeps -1. Any
            // other report body gets its child count minus one, so 5 children give 4.
            if (index == -1) {// 未指定位置
                if (cc instanceof JetRptReportBody) { // 没有，放到末尾
                    JetRptPagePanel point = ObjectLogicFactory
                            .getPageLogic().getPage(cc);
                    if (point != null && point instanceof JetRptSectionPagePanel) {
                        intVectPos.addElement(-1);
                    } else {
                        intVectPos.addElement(((JetRptReportBody) cc)
                                .getChildren().size() - 1);
                    }
                } else {
                    intVectPos.addElement(-1);
                }
            } else {
                intVectPos.addElement(index);
            }

            vectToComp.add(comp);

            // These are parallel vectors, and element i of each describes one insertion. Here each
            // holds a single entry.
            intVectOS.addElement(0);
            asNewPos.addElement(0);

            return FLOW_POSITION.insertObjectsInDifferentParents(
                    this.am, this.report, insComp, vectToComp,
                    intVectPos, intVectOS, asNewPos, isIncrease, rptViewCenter);
        }

        insComp.add(cc);
        vectToComp.add(comp);

        // The replace path passes the offset and the new-line flag as Integer vectors.
        Vector offsets = new Vector();

        Vector asNewInsFlag = new Vector();
        offsets.add(new Integer(os));
        asNewInsFlag.add(new Integer(asNew));

        return FLOW_POSITION.replaceObjectsInDifferentParents(
                this.am, this.report, insComp, vectToComp, offsets,
                asNewInsFlag, false, isIncrease, rptViewCenter);
    }

    private Vector getColumnFldInfos() throws ActionException,
            JRScheduleException {
        String uuid = (String) this.props.get("comp_name");
        List values = (List) this.props.get("value");

        JetObject cc = this.view.nameToObject(uuid);

        return this.editService.setCurrentValue(this.am, this.report,
                cc, values, rptViewCenter);
    }

    private Vector getControlObjectLogic() throws ActionException,
            JRScheduleException {
        String coreUuid = (String) this.props.get("comp_name"); // comp

        String toReport = (String) this.props.get("to_report_set");
        String toReports = (String) this.props.get("to_report");

        List key = (List) this.props.get("sub_link_container");

        List paramList = (List) this.props.get("parameter_link");

        String linkToSelf = (String) this.props.get("target_component");

        String t = (String) this.props.get("is_transfer_style_group");
        String links = (String) this.props.get("link_target_frame");

        String targetToUse = (String) this.props.get("customized_target_frame");

        JetObject comp = this.view.nameToObject(coreUuid);

        // The component must exist before link_target_frame is parsed.
        if (comp == null) {
            throw new JRSInvalidParameterException();
        }

        boolean isTran = Tools.parseBoolean(t, false);
        int type;
        try {
			// link_target_frame must be an integer. Otherwise JRSInvalidParameterException is
			// thrown.
			type = Integer.parseInt(links);
		} catch (NumberFormatException e) {
			throw new JRSInvalidParameterException(e);
		}

        Vector compToSet = new Vector();
        compToSet.add(comp);

        return this.editService.editLinkToReportProperties(this.am,
                this.report, compToSet, toReport, toReports, this
                        .getCurKey(key), this.getCurKey(paramList), linkToSelf,
                isTran, type, targetToUse, rptViewCenter);
    }

    /**
     * Copies a list into a Vector in order. A null list throws NullPointerException, so
     * sub_link_container and parameter_link must be present.
     */
    private Vector getCurKey(List list) {
        Vector px = new Vector();
        for (Object temp : list) {
            px.add(temp);
        }
        return px;
    }

    private Vector getCurrentRender() throws ConditionException,
            ActionException, JRScheduleException {
        // comp_name here is a map from component name to its filter info. toComp and dfis are
        // filled in one pass, so entry i of each belongs to the same component.
        HashMap coreUuid = (HashMap) this.props.get("comp_name"); // comp
        Iterator it = coreUuid.keySet().iterator();

        List toComp = new ArrayList();
        List dfis = new ArrayList();

        while (it.hasNext()) {
            String uuid = (String) it.next();
            JetObject jor = this.view.nameToObject(uuid);

            // One unsupported component aborts with error 250004 before any filter is applied.
            if (!ReportTools.supportBrowseAction(jor)) {
                throw new JRScheduleException(
                        250004,
                        new String[] { uuid }, null);
            }
            toComp.add(jor);
            dfis.add(coreUuid.get(uuid));
        }

        Vector vectReturn = this.editService.setMultiCompBrowserFilter(
                this.am, this.report, toComp, dfis, rptViewCenter);

        JRLog.trace(6,
                "after browse filter, filter: " + rptViewCenter.getBrowseFilters());
        return vectReturn;
    }
}
