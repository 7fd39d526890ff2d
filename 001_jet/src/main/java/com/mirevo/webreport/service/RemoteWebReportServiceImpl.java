/*
 * Exports the web report service over RMI: each method of the remote interface passes its
 * arguments, in the same order, to the local WebReportService and returns its result untouched,
 * with no checks, caching or translation. The local service is injected through setManagedService,
 * which has to happen before the first remote call, and getProxyClass tells the client which proxy
 * class to build around this object. Arguments and results cross the RMI boundary, so they are
 * serialized on each call.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.RemoteWebReportService;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.util.ID;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

public final class RemoteWebReportServiceImpl extends UnicastRemoteObject implements RemoteWebReportService, RemoteManagedService {
    private static final long serialVersionUID = 710192645456683082L;
    /**
     * Transient, so it is left out of serialization; it stays null until setManagedService, and
     * every forwarding method dereferences it.
     */
    private transient WebReportService webReportService;

    /**
     * UnicastRemoteObject's no-argument constructor exports the object on an anonymous port, which
     * is why this empty constructor can throw RemoteException.
     */
    public RemoteWebReportServiceImpl() throws RemoteException {
    }

    /**
     * Most methods take a channel ID and a report ID and hand both through untouched; the service
     * decides which open report they address.
     */
    public ActionResult closeReportChannel(ID channelId, ID reportId) throws RemoteException {
        return webReportService.closeReportChannel(channelId, reportId);
    }

    public ActionResult createReport(ID channelId, UserInfo userInfo, ActionParameter param)
            throws RemoteException {
        return webReportService.createReport(channelId, userInfo, param);
    }

    public ActionResult doAction(ID channelId, ID reportId, ActionParameter param)
            throws RemoteException {
        return webReportService.doAction(channelId, reportId, param);
    }

    public Result getChartData(ID channelId, ID reportId, String name,
                               String parentName, AdapterInfo adapterInfo) throws RemoteException {
        return webReportService.getChartData(channelId, reportId, name,
                parentName, adapterInfo);
    }

    public Result getComponent(ID channelId, ID reportId, String name, String type) throws RemoteException {
        return webReportService.getComponent(channelId, reportId, name, type);
    }

    /**
     * properties is a varargs array; a Java caller passing none forwards an empty array, not null.
     */
    public Result getComponentProperties(ID channelId, ID reportId,
                                         String name, String type, Property... properties) throws RemoteException {
        return webReportService.getComponentProperties(channelId, reportId, name, type, properties);
    }

    public Result getCrosstabData(ID channelId, ID reportId, String name,
                                  String parentName, AdapterInfo adapterInfo) throws RemoteException {
        return webReportService.getCrosstabData(channelId, reportId, name,
                parentName, adapterInfo);
    }

    /**
     * Keyed by a token string rather than by channel and report IDs.
     */
    public Result getDocumentInfos(String token) throws RemoteException {
        return webReportService.getDocumentInfos(token);
    }

    public Result getDocumentTag(ID channelId, String fileName)
            throws RemoteException {
        return webReportService.getDocumentTag(channelId, fileName);
    }

    /**
     * Unlike its neighbours this method declares no RemoteException; the final modifiers only stop
     * reassignment inside the body.
     */
    public Result getDataContainerInfos(final ID channelId, final ID reportId) {
        return webReportService.getDataContainerInfos(channelId, reportId);
    }

    public Result getFilterComponents(ID channelId, ID reportId)
            throws RemoteException {
        return webReportService.getFilterComponents(channelId, reportId);
    }

    /**
     * indexes reaches the service as an int array, whether the caller built it or the compiler
     * packed separate values into it.
     */
    public Result getLinkDef(ID channelId, ID reportId, String name, int... indexes)
            throws RemoteException {
        return webReportService.getLinkDef(channelId, reportId, name, indexes);
    }

    public Result getParameters(ID channelId, ID reportId, String filterName) throws RemoteException {
        return webReportService.getParameters(channelId, reportId, filterName);
    }

    /**
     * One of two getReportInfo overloads; this one identifies a report by IDs plus request
     * properties, while the next takes source and target resource definitions and the user.
     */
    public Result getReportInfo(ID channelId, ID reportId, Properties params) throws RemoteException {
        return webReportService.getReportInfo(channelId, reportId, params);
    }

    public Result getReportInfo(ResourceDef source, ResourceDef target, UserInfo info) throws RemoteException {
        return webReportService.getReportInfo(source, target, info);
    }

    /**
     * token and action pass straight through; their meaning is left to the service.
     */
    public Result getReportResource(ID channelId, ID reportId, String token,
                                    int action) throws RemoteException {
        return webReportService.getReportResource(channelId, reportId, token,
                action);
    }

    public Result getComponentUsedResource(ID channelId, ID reportId, String name, String type)
            throws RemoteException {
        return webReportService.getComponentUsedResource(channelId, reportId, name, type);
    }

    public Result getDataContainerInfo(ID channelId, ID reportId, String name, String type) throws RemoteException {
        return webReportService.getDataContainerInfo(channelId, reportId, name, type);
    }

    public Result getResourceRealPath(ID channelId, ID reportId,
                                      String fileName, int action) throws RemoteException {
        return webReportService.getResourceRealPath(channelId, reportId,
                fileName, action);
    }

    public Result getSecurityPolicies(ID channelId, ID reportId, String userName)
            throws RemoteException {
        return webReportService.getSecurityPolicies(channelId, reportId,
                userName);
    }

    /**
     * All five tree options, including the recursion flag and sort key, are passed through in the
     * same order.
     */
    public Result getServerResourceTree(String path, String filter,
                                        String dateSequence, boolean recursive, int sortBy)
            throws RemoteException {
        return webReportService.getServerResourceTree(path, filter,
                dateSequence, recursive, sortBy);
    }

    public Result getSortableComponents(ID channelId, ID reportId)
            throws RemoteException {
        return webReportService.getSortableComponents(channelId, reportId);
    }

    /**
     * The next three calls need no channel or report ID.
     */
    public Result getSupportedFontNames() throws RemoteException {
        return webReportService.getSupportedFontNames();
    }

    public Result getSupportedReportStyles() throws RemoteException {
        return webReportService.getSupportedReportStyles();
    }

    public Result getAvailablePrinters() throws RemoteException {
        return webReportService.getAvailablePrinters();
    }

    public Result getTableData(ID channelId, ID reportId, String componentName,
                               String parentName, AdapterInfo adapterInfo) throws RemoteException {

        return webReportService.getTableData(channelId, reportId, componentName,
                parentName, adapterInfo);
    }

    public ActionResult openReport(ID channelId, UserInfo userInfo, ActionParameter param)
            throws RemoteException {
        return webReportService.openReport(channelId, userInfo, param);
    }

    public ActionResult refresh(ID channelId, ID reportId) throws RemoteException {
        return webReportService.refresh(channelId, reportId);
    }

    /**
     * paramValues is passed through in the order given, so a multi-value parameter keeps its value
     * order.
     */
    public Result setParameter(ID channelId, ID reportId, String filterName,
                               String paramName, String[] paramValues) throws RemoteException {
        return webReportService.setParameter(channelId, reportId, filterName,
                paramName, paramValues);
    }

    public Result getServerSideDisplayMode() throws RemoteException {
        return webReportService.getServerSideDisplayMode();
    }

    public void setManagedService(ManagedService service) {
        // The cast requires the concrete WebReportServiceImpl; any other WebReportService
        // implementation fails here with ClassCastException.
        webReportService = (WebReportServiceImpl) service;
    }

	public Result getDetailDef(ID channelId, ID reportId, String name, DetailDef detailDef)
			throws RemoteException {
		return webReportService.getDetailDef(channelId, reportId, name, detailDef);
	}

	/**
	 * Shares its argument shape of channel, report, name, parent name and adapter info with the
	 * chart, crosstab, table and map data calls.
	 */
	public Result getColumnValues(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo)
			throws RemoteException {
		return webReportService.getColumnValues(channelId, reportId, name, parentName, adapterInfo);
	}

	public Result getChannelRelations(ID channelId, ID reportId) throws RemoteException {
		return webReportService.getChannelRelations(channelId, reportId);
	}

	public Result sayHello() throws RemoteException {
		return webReportService.sayHello();
	}

	public Result getLinkAnchorDef(ID channelId, ID reportId, String name)
			throws RemoteException {
		return webReportService.getLinkAnchorDef(channelId, reportId, name);
	}

	/**
	 * Returned as a string, so this class needs no compile-time link to the client proxy; renaming
	 * that class means changing this literal.
	 */
	public String getProxyClass() throws RemoteException {
		return "com.mirevo.webreport.client.ProxyWebReportService";
	}


	/**
	 * The system and parameter field lookups differ only in which service method receives the
	 * field name.
	 */
	public Result getSystemFieldValue(ID channelId, ID reportId, String fieldName)
			throws RemoteException {
		return webReportService.getSystemFieldValue(channelId, reportId, fieldName);
	}

	public Result getParamFieldValue(ID channelId, ID reportId, String fieldName)
			throws RemoteException {
		return webReportService.getParamFieldValue(channelId, reportId, fieldName);
	}

	/**
	 * Takes no channel or report ID and forwards straight to the service.
	 */
	public Result getAllChannelInfo() throws RemoteException {
		return webReportService.getAllChannelInfo();
	}

    public Result getLicenseInfo() throws RemoteException {
		return webReportService.getLicenseInfo();
    }

    public Result getGoogleMapData(ID channelId, ID reportId, String name, String parentName, AdapterInfo adapterInfo) throws RemoteException {
        return webReportService.getGoogleMapData(channelId, reportId, name, parentName, adapterInfo);
    }
}
