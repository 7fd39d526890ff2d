/*
 * Client-side help service that forwards both path lookups to a remote help service, which
 * setRemoteManagedService must supply before use, rethrowing each RemoteException as an unchecked
 * WRException with a fixed code; its lifecycle methods do nothing.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.HelpService;
import com.mirevo.webreport.RemoteHelpService;
import com.mirevo.webreport.WRException;

import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

public final class ProxyHelpService implements HelpService, ProxyManagedService {

	private RemoteHelpService remoteHelpService;
	public String getHelpPath(String s) {
		try {
			return remoteHelpService.getHelpPath(s);
		} catch (RemoteException e) {
			throw new WRException(131074,e);
		}
	}
	public String getRealPath(String s) {
		try {
			return remoteHelpService.getRealPath(s);
		} catch (RemoteException e) {
			throw new WRException(131074,e);
		}
	}

	public void setRemoteManagedService(RemoteManagedService remoteManagedService) {
		// The cast throws ClassCastException if the supplied service is not a RemoteHelpService.
		remoteHelpService = (RemoteHelpService)remoteManagedService;
		
	}
	public ServiceSummary getSummary() {
		return null;
	}
	public String getType() {
		return null;
	}
	public void init(ServiceEnv svcenv) throws JException {
	}
	public void start() {
		
	}
	public void stop() {
		
	}
	
	

}
