/*
 * Declares the web report calls for local Java callers, with no checked exceptions. A call's
 * outcome travels as the object or WRException inside the returned Result or ActionResult. Because
 * WRException is unchecked, it can also propagate out of a call. RemoteWebReportService repeats
 * each of these signatures for RMI.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.ID;

import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;

/**
 * The web report service: opens and creates reports in channels, runs actions on them and answers
 * for their components' data, their resources and the server's report metadata.
 */
public interface WebReportService {

	/**
	 * channelId and reportId together locate an opened report. Calls that take only a channel ID,
	 * such as createReport, openReport and getDocumentTag, reach no particular report.
	 */
	public ActionResult closeReportChannel(ID channelId, ID reportId);

	public ActionResult createReport(ID channelId, UserInfo userInfo, ActionParameter param);

	public ActionResult doAction(ID channelId, ID reportId, ActionParameter param);

	public Result getChartData(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo);

	public Result getComponent(ID channelId, ID reportId, String name, String type);

	public Result getComponentProperties(ID channelId, ID reportId, String name, String type, Property... properties);

	public Result getCrosstabData(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo);

	/**
	 * Takes only a token: no channel, no report and no user.
	 */
	public Result getDocumentInfos(String token);

	public Result getDocumentTag(ID channelId, String fileName);

	/**
	 * The final modifiers here are not part of the method signature, so they bind neither callers
	 * nor implementing methods.
	 */
	public Result getDataContainerInfos(final ID channelId, final ID reportId);

	public Result getFilterComponents(ID channelId, ID reportId);

	public Result getLinkDef(ID channelId, ID reportId, String name, int... indexes);

	public Result getParameters(ID channelId, ID reportId, String filterName);

	public Result getReportInfo(ID channelId, ID reportId, Properties params);

	/**
	 * Works from ResourceDefs rather than IDs, so it needs no channel that already holds the
	 * report.
	 */
	public Result getReportInfo(ResourceDef source, ResourceDef target, UserInfo info);

	/**
	 * The report is addressed by IDs, the resource by the token, and the int action is passed
	 * through this interface unchecked.
	 */
	public Result getReportResource(ID channelId, ID reportId, String token, int action);

	public Result getComponentUsedResource(ID channelId, ID reportId, String name, String type);

	public Result getDataContainerInfo(ID channelId, ID reportId, String name, String type);

	public Result getResourceRealPath(ID channelId, ID reportId, String fileName, int action);

	public Result getSecurityPolicies(ID channelId, ID reportId, String userName);

	/**
	 * sortBy is a plain int code, and recursive decides whether subfolders under path are walked
	 * too.
	 */
	public Result getServerResourceTree(String path, String filter, String dateSequence, boolean recursive, int sortBy);

	public Result getSortableComponents(ID channelId, ID reportId);

	public Result getSupportedFontNames();

	public Result getSupportedReportStyles();

	public Result getAvailablePrinters();

	public Result getTableData(ID channelId, ID reportId, String componentName, String parentName, AdapterInfo adapterInfo);

	public ActionResult openReport(ID channelId, UserInfo userInfo, ActionParameter param);

	public ActionResult refresh(ID channelId, ID reportId);

	/**
	 * Each element of paramValues is one value of the parameter, given as text.
	 */
	public Result setParameter(ID channelId, ID reportId, String filterName, String paramName, String[] paramValues);

	public Result getServerSideDisplayMode();

	public Result getDetailDef(ID channelId, ID reportId, String name, DetailDef detailDef);

	public Result getColumnValues(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo);

	public Result getChannelRelations(ID channelId, ID reportId);

	public Result sayHello();

	public Result getLinkAnchorDef(ID channelId, ID reportId, String name);

	public Result getSystemFieldValue(ID channelId, ID reportId, String fieldName);

	public Result getParamFieldValue(ID channelId, ID reportId, String fieldName);

	/**
	 * getAllChannelInfo, getLicenseInfo, getSupportedFontNames and the other no-argument calls
	 * answer about the server as a whole, not about a report.
	 */
	public Result getAllChannelInfo();

	public Result getLicenseInfo();

	public Result getGoogleMapData(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo);
}
