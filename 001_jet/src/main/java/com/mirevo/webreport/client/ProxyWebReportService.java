/*
 * Client-side adapter that satisfies WebReportService by forwarding every report operation, with
 * its arguments unchanged, to a RemoteWebReportService reached through java.rmi. The remote
 * reference is supplied through setRemoteManagedService, which the managed-service side calls via
 * ProxyManagedService. Every forwarding method reads that one field, so it must be set before the
 * first call. Each call returns the remote Result or ActionResult as received. A checked
 * RemoteException is rethrown as an unchecked WRException built from code 131074 and that
 * exception, so callers of the plain interface see one error type for transport failures.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.RemoteWebReportService;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.ID;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.JException;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

public final class ProxyWebReportService implements WebReportService, ProxyManagedService {

	/**
	 * Set only by setRemoteManagedService. While it is null, every forwarding method fails with a
	 * NullPointerException, which is not wrapped because only RemoteException is caught.
	 */
	private RemoteWebReportService remoteService;

	/**
	 * Channel and report lifecycle calls pass straight through. The proxy keeps no record of
	 * channels or reports itself, so closing here changes nothing locally.
	 */
	public ActionResult closeReportChannel(ID terminalId, ID channelID) {
		try {
			return remoteService.closeReportChannel(terminalId, channelID);
		} catch (RemoteException e) {
			// Code 131074 is used by every method in this class, so a caught WRException alone
			// does not tell which call failed. The RemoteException is handed to the WRException
			// constructor along with the code. Runtime exceptions other than RemoteException
			// propagate from the stub unwrapped.
			throw new WRException(131074, e);
		}
	}

	public ActionResult createReport(ID channelID, UserInfo user, ActionParameter param) {
		try {
			return remoteService.createReport(channelID, user, param);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public ActionResult doAction(ID terminalId, ID reportID, ActionParameter param) {
		try {
			return remoteService.doAction(terminalId, reportID, param);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * Data fetches such as chart, crosstab, table and column values take an AdapterInfo. It is
	 * handed to the remote call as given, with no null check or change here.
	 */
	public Result getChartData(ID terminalId, ID reportID, String compName, String seriesName, AdapterInfo adapterInfo) {
		try {
			return remoteService.getChartData(terminalId, reportID, compName, seriesName, adapterInfo);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getComponent(ID terminalId, ID reportID, String compName, String option) {
		try {
			return remoteService.getComponent(terminalId, reportID, compName, option);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * The Property varargs arrive as an array and are forwarded as that same array. A call with no
	 * properties passes an empty array, not null.
	 */
	public Result getComponentProperties(ID terminalId, ID reportID, String compName, String option, Property... params) {
		try {
			return remoteService.getComponentProperties(terminalId, reportID, compName, option, params);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getCrosstabData(ID terminalId, ID reportID, String compName, String measureName, AdapterInfo adapterInfo) {
		try {
			return remoteService.getCrosstabData(terminalId, reportID, compName, measureName, adapterInfo);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getDocumentInfos(String userId) {
		try {
			return remoteService.getDocumentInfos(userId);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getDocumentTag(ID terminalId, String reportFile) {
		try {
			return remoteService.getDocumentTag(terminalId, reportFile);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getDataContainerInfos(ID terminalId, ID reportID) {
		try {
			return remoteService.getDataContainerInfos(terminalId, reportID);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getFilterComponents(ID terminalId, ID reportID) {
		try {
			return remoteService.getFilterComponents(terminalId, reportID);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * linkPath is forwarded as an int array in the same way; calling with no path values sends an
	 * empty array.
	 */
	public Result getLinkDef(ID terminalId, ID reportID, String linkName, int... linkPath) {
		try {
			return remoteService.getLinkDef(terminalId, reportID, linkName, linkPath);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getLinkAnchorDef(ID terminalId, ID reportID, String linkAnchorName) {
		try {
			return remoteService.getLinkAnchorDef(terminalId, reportID, linkAnchorName);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getParameters(ID terminalId, ID reportID, String compName) {
		try {
			return remoteService.getParameters(terminalId, reportID, compName);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * There are two getReportInfo overloads. This one addresses an open report by terminal and
	 * report ID with extra Properties; the next one works from resource definitions and a user.
	 * Java picks between them by static argument types, so a call with a bare null first argument
	 * must cast it to choose one.
	 */
	public Result getReportInfo(ID terminalId, ID reportID, Properties props) {
		try {
			return remoteService.getReportInfo(terminalId, reportID, props);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getReportInfo(ResourceDef res, ResourceDef refRes, UserInfo user) {
		try {
			return remoteService.getReportInfo(res, refRes, user);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getReportResource(ID terminalId, ID reportID, String name, int position) {
		try {
			return remoteService.getReportResource(terminalId, reportID, name, position);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getComponentUsedResource(ID terminalId, ID reportID, String componentType, String compName) {
		try {
			return remoteService.getComponentUsedResource(terminalId, reportID, componentType, compName);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getDataContainerInfo(ID terminalId, ID reportID, String typeName, String dcName) {
		try {
			return remoteService.getDataContainerInfo(terminalId, reportID, typeName, dcName);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getResourceRealPath(ID terminalId, ID reportID, String name, int position) {
		try {
			return remoteService.getResourceRealPath(terminalId, reportID, name, position);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getSecurityPolicies(ID terminalId, ID reportID, String policyType) {
		try {
			return remoteService.getSecurityPolicies(terminalId, reportID, policyType);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * All five arguments are forwarded in the same order. No check of nodeType or filterOption
	 * happens on this side.
	 */
	public Result getServerResourceTree(String userId, String nodeId, String nodeType, boolean sinceDate, int filterOption) {
		try {
			return remoteService.getServerResourceTree(userId, nodeId, nodeType, sinceDate, filterOption);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getSortableComponents(ID terminalId, ID reportID) {
		try {
			return remoteService.getSortableComponents(terminalId, reportID);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * Calls with no arguments, such as the font, style and printer queries, still go to the remote
	 * reference each time; nothing is cached here.
	 */
	public Result getSupportedFontNames() {
		try {
			return remoteService.getSupportedFontNames();
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getSupportedReportStyles() {
		try {
			return remoteService.getSupportedReportStyles();
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getAvailablePrinters() {
		try {
			return remoteService.getAvailablePrinters();
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getTableData(ID terminalId, ID reportID, String compName, String measureName, AdapterInfo adapterInfo) {
		try {
			return remoteService.getTableData(terminalId, reportID, compName, measureName, adapterInfo);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public ActionResult openReport(ID channelID, UserInfo user, ActionParameter param) {
		try {
			return remoteService.openReport(channelID, user, param);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public ActionResult refresh(ID terminalId, ID reportID) {
		try {
			return remoteService.refresh(terminalId, reportID);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * State-changing calls such as setParameter and refresh are sent like the read calls. A failed
	 * remote call surfaces as the WRException, and no retry is made.
	 */
	public Result setParameter(ID terminalId, ID reportID, String paramName, String pendingData, String[] values) {
		try {
			return remoteService.setParameter(terminalId, reportID, paramName, pendingData, values);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Result getServerSideDisplayMode() {
		try {
			return remoteService.getServerSideDisplayMode();
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	@Override
	public ServiceSummary getSummary() {
		return null;
	}

	@Override
	public String getType() {
		return null;
	}

	/**
	 * No setup happens here; the proxy becomes usable only once setRemoteManagedService has
	 * supplied the remote reference.
	 */
	@Override
	public void init(ServiceEnv env) throws JException {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	/**
	 * The caller passes the generic managed service. The cast throws ClassCastException if that
	 * service does not also implement RemoteWebReportService. A later call replaces the reference
	 * for all following forwarded calls.
	 */
	@Override
	public void setRemoteManagedService(RemoteManagedService ma) {
		this.remoteService = (RemoteWebReportService)ma;
	}

	@Override
	public Result getDetailDef(ID terminalId, ID channelID,
			String reportName, DetailDef detailDef) {
		try {
			return remoteService.getDetailDef(terminalId, channelID,
					reportName, detailDef);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	@Override
	public Result getColumnValues(ID terminalId, ID channelID,
			String dcName, String columnName, AdapterInfo adapterInfo) {
		try {
			return remoteService.getColumnValues(terminalId, channelID,
					dcName, columnName, adapterInfo);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	@Override
	public Result getChannelRelations(ID terminalId, ID channelID) {
		try {
			return remoteService.getChannelRelations(terminalId, channelID);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * sayHello goes through the same remote path, so a normal return shows that the reference is
	 * set and the remote side answered.
	 */
	@Override
	public Result sayHello() {
		try {
			return remoteService.sayHello();
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	@Override
	public Result getSystemFieldValue(ID terminalId, ID channelID,
			String fieldName) {
		try {
			return remoteService.getSystemFieldValue(terminalId, channelID, fieldName);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	@Override
	public Result getParamFieldValue(ID terminalId, ID channelID,
			String fieldName) {
		try {
			return remoteService.getParamFieldValue(terminalId, channelID, fieldName);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	@Override
	public Result getAllChannelInfo() {
		try {
			return remoteService.getAllChannelInfo();
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	@Override
	public Result getLicenseInfo() {
		try {
			return remoteService.getLicenseInfo();
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * The map-data request forwards componentType as well as componentName, unlike the chart and
	 * table fetches, which identify the component by name only.
	 */
	@Override
	public Result getGoogleMapData(ID terminalId, ID channelID,
			String componentType, String componentName,
			AdapterInfo adapterInfo) {
		try {
			return remoteService.getGoogleMapData(terminalId, channelID, componentType, componentName, adapterInfo);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	
	}

}
