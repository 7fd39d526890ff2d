package com.mirevo.web;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;
import com.mirevo.webreport.RemoteFileService;

import java.rmi.RemoteException;

/**
 * The WebOS service as RMI callers see it: the file calls of the file service plus login, actions,
 * path mapping and user preferences.
 */
public interface RemoteWebOSService extends RemoteFileService {

	public ID login(UserInfo userInfo) throws RemoteException;

	public void logout(ID pid) throws RemoteException;

	public ActionResult doAction(ID pid, String action, ActionParameter p) throws RemoteException;

	public String getRealPath(String vfspath) throws RemoteException;

	public KVMapDef getUserPreference(String userid, String section) throws RemoteException;

	public void setUserPreference(String userid, String section, KVMapDef prefer) throws RemoteException;
}
