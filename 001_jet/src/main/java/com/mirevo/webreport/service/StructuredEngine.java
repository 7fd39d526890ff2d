package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.util.ID;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;

/**
 * The engine of one opened report (a WebReport) that one or more channels share: it runs the
 * channels' actions and answers for the report's components and data. It counts the channels
 * that hold it (addRef / release / count).
 */
public interface StructuredEngine {

	public ID getID();

	public void init(Map params) throws WRException;

	public void addRef();

	public void release();

	public int count();

	public ServiceContext getServiceContext();

	public Coordinator getCoordinator();

	public WebReport getWebReport();

	public ReportInfoImpl getReportInfo() throws WRException;

	public ActionResult doAction(ReportChannelImpl channel, ActionParameter param);

	public void closeEngine();

	public void destroy();

	public Collection getParameters(String formID) throws WRException;

	public Collection setParameter(String formID, String name, String[] values) throws WRException;

	public WebRptObject getComponent(String sheetName, String componentName) throws WRException;

	public Collection getComponentProperties(String sheetId, String compId, Property... props);

	/** What the user browsed a report's data containers with ("comp.filters", "comp.sorts" ...), by container. */
	public Map getComponentExpressions(String sheetName);

	public ChartDataModel getChartData(String sheetName, String instName, AdapterInfo info) throws WRException;

	public CrosstabDataModel getCrosstabData(String sheetName, String instName, AdapterInfo info) throws WRException;

	public TableDataModel getTableData(String sheetName, String instName, AdapterInfo info) throws WRException;

	public ValuesDataModel getColumnValues(String sheetName, String instName, AdapterInfo info) throws WRException;

	public List getFilterCtrlValues(String instName);

	public GMapDataModel getGMapDataModel(String sheetName, String instName, AdapterInfo info) throws WRException;
}
