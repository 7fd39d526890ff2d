/*
 * Declares the remote form of the web report service. It has the same methods, parameters and
 * result types as WebReportService, in the same order, and each one also declares RemoteException
 * so RMI can export it. closeReportChannel, createReport, doAction, openReport and refresh return
 * an ActionResult. The rest return a Result holding either the object or the WRException of the
 * call, so a caller checks isOK before getObject. Most calls name a report by its channel ID and
 * the report ID within that channel.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.ID;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * The web report service as RMI callers see it.
 */
public interface RemoteWebReportService extends Remote {

	public ActionResult closeReportChannel(ID channelId, ID reportId) throws RemoteException;

	/**
	 * Unlike doAction and refresh, this takes no report ID; the channel, the user and the
	 * ActionParameter are all it gets.
	 */
	public ActionResult createReport(ID channelId, UserInfo userInfo, ActionParameter param) throws RemoteException;

	public ActionResult doAction(ID channelId, ID reportId, ActionParameter param) throws RemoteException;

	/**
	 * getChartData, getCrosstabData, getTableData, getColumnValues and getGoogleMapData share one
	 * shape: the component's name, its parent's name and an AdapterInfo.
	 */
	public Result getChartData(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo) throws RemoteException;

	public Result getComponent(ID channelId, ID reportId, String name, String type) throws RemoteException;

	/**
	 * The Property varargs travel as a serialized array, and a call with none sends an empty
	 * array, not null; getLinkDef's int indexes behave the same way.
	 */
	public Result getComponentProperties(ID channelId, ID reportId, String name, String type, Property... properties) throws RemoteException;

	public Result getCrosstabData(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo) throws RemoteException;

	public Result getDocumentInfos(String token) throws RemoteException;

	public Result getDocumentTag(ID channelId, String fileName) throws RemoteException;

	public Result getDataContainerInfos(final ID channelId, final ID reportId) throws RemoteException;

	public Result getFilterComponents(ID channelId, ID reportId) throws RemoteException;

	public Result getLinkDef(ID channelId, ID reportId, String name, int... indexes) throws RemoteException;

	public Result getParameters(ID channelId, ID reportId, String filterName) throws RemoteException;

	/**
	 * Two overloads. This one reaches an opened report by channel and report ID with extra
	 * Properties. The next takes no channel, only source and target ResourceDefs and a UserInfo.
	 */
	public Result getReportInfo(ID channelId, ID reportId, Properties params) throws RemoteException;

	public Result getReportInfo(ResourceDef source, ResourceDef target, UserInfo info) throws RemoteException;

	public Result getReportResource(ID channelId, ID reportId, String token, int action) throws RemoteException;

	public Result getComponentUsedResource(ID channelId, ID reportId, String name, String type) throws RemoteException;

	public Result getDataContainerInfo(ID channelId, ID reportId, String name, String type) throws RemoteException;

	public Result getResourceRealPath(ID channelId, ID reportId, String fileName, int action) throws RemoteException;

	public Result getSecurityPolicies(ID channelId, ID reportId, String userName) throws RemoteException;

	/**
	 * Tied to no channel: it takes a tree path, a filter, a date sequence, a recursive flag and an
	 * int sort key.
	 */
	public Result getServerResourceTree(String path, String filter, String dateSequence, boolean recursive, int sortBy) throws RemoteException;

	public Result getSortableComponents(ID channelId, ID reportId) throws RemoteException;

	public Result getSupportedFontNames() throws RemoteException;

	public Result getSupportedReportStyles() throws RemoteException;

	public Result getAvailablePrinters() throws RemoteException;

	public Result getTableData(ID channelId, ID reportId, String componentName, String parentName, AdapterInfo adapterInfo) throws RemoteException;

	public ActionResult openReport(ID channelId, UserInfo userInfo, ActionParameter param) throws RemoteException;

	public ActionResult refresh(ID channelId, ID reportId) throws RemoteException;

	/**
	 * Sets one parameter of one named filter, and every value is sent as text in the array.
	 */
	public Result setParameter(ID channelId, ID reportId, String filterName, String paramName, String[] paramValues) throws RemoteException;

	public Result getServerSideDisplayMode() throws RemoteException;

	public Result getDetailDef(ID channelId, ID reportId, String name, DetailDef detailDef) throws RemoteException;

	public Result getColumnValues(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo) throws RemoteException;

	public Result getChannelRelations(ID channelId, ID reportId) throws RemoteException;

	/**
	 * Has no arguments and names no channel, so it can be called before any report is opened; the
	 * same holds for the other no-argument calls below.
	 */
	public Result sayHello() throws RemoteException;

	public Result getLinkAnchorDef(ID channelId, ID reportId, String name) throws RemoteException;

	public Result getSystemFieldValue(ID channelId, ID reportId, String fieldName) throws RemoteException;

	public Result getParamFieldValue(ID channelId, ID reportId, String fieldName) throws RemoteException;

	public Result getAllChannelInfo() throws RemoteException;

	public Result getLicenseInfo() throws RemoteException;

	public Result getGoogleMapData(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo) throws RemoteException;
}
