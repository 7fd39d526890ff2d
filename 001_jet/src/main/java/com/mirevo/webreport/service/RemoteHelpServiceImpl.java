/*
 * Forwards the two help lookups over RMI to the local HelpService set by setManagedService; this
 * is the remote class that HelpServiceImpl.getRemoteClass names.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.HelpService;
import com.mirevo.webreport.RemoteHelpService;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

public class RemoteHelpServiceImpl extends UnicastRemoteObject implements RemoteHelpService, RemoteManagedService {
    private static final long serialVersionUID = -8488856942873569701L;
    /**
     * Transient and null until setManagedService runs, so calls before that fail with
     * NullPointerException.
     */
    private transient HelpService helpService;

    public RemoteHelpServiceImpl() throws RemoteException {
    }

    public String getHelpPath(String id) throws RemoteException {
        return helpService.getHelpPath(id);
    }

    public String getRealPath(String fileName) throws RemoteException {
        return helpService.getRealPath(fileName);
    }

    public void setManagedService(ManagedService service) {
        // Accepts only a HelpServiceImpl; any other type causes ClassCastException.
        helpService = (HelpServiceImpl) service;
    }

	public String getProxyClass() throws RemoteException {
		return "com.mirevo.webreport.client.ProxyHelpService";
	}
}
