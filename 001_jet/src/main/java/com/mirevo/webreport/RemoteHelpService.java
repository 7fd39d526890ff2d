package com.mirevo.webreport;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The help service as RMI callers see it.
 */
public interface RemoteHelpService extends Remote {

	public String getHelpPath(String id) throws RemoteException;

	public String getRealPath(String fileName) throws RemoteException;
}
