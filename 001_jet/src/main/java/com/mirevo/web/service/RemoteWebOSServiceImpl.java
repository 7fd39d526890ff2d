/*
 * Exports the WebOS service calls over RMI. Each remote method passes its arguments straight to
 * the webOSService field and returns that call's result or exception. The field is set through
 * setManagedService, so that call must come before any remote call is served. getProxyClass only
 * reports a fixed class name.
 */
package com.mirevo.web.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.RemoteWebOSService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;
import com.mirevo.webreport.FileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

/**
 * RMI wrapper that forwards each call unchanged to the WebOS service set by setManagedService.
 */
public final class RemoteWebOSServiceImpl extends UnicastRemoteObject implements RemoteWebOSService, RemoteManagedService {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so the field is not serialized with the object; it stays null until
	 * setManagedService runs, and until then every forwarding method throws NullPointerException.
	 */
	private transient WebOSService webOSService;

	/**
	 * The UnicastRemoteObject constructor exports this object on an anonymous port, which is why
	 * this constructor can throw RemoteException.
	 */
	public RemoteWebOSServiceImpl() throws RemoteException {
	}

	public ID login(UserInfo userInfo) throws RemoteException {
		return webOSService.login(userInfo);
	}

	public void logout(ID pid) throws RemoteException {
		webOSService.logout(pid);
	}

	public ActionResult doAction(ID pid, String action, ActionParameter p) throws RemoteException {
		return webOSService.doAction(pid, action, p);
	}

	public String getRealPath(String vfspath) throws RemoteException {
		return webOSService.getRealPath(vfspath);
	}

	public KVMapDef getUserPreference(String userid, String section) throws RemoteException {
		return webOSService.getUserPreference(userid, section);
	}

	public void setUserPreference(String userid, String section, KVMapDef prefer) throws RemoteException {
		webOSService.setUserPreference(userid, section, prefer);
	}

	public boolean exists(String name) throws RemoteException {
		return webOSService.exists(name);
	}

	/**
	 * The handle comes from the service, and length, getpos, seek, read, write and close take it
	 * back unchanged, so all of them act on the file it names.
	 */
	public FileService.Handle open(String name, String mode) throws FileNotFoundException, RemoteException {
		return webOSService.open(name, mode);
	}

	public long length(FileService.Handle file) throws IOException, RemoteException {
		return webOSService.length(file);
	}

	public long getpos(FileService.Handle file) throws IOException, RemoteException {
		return webOSService.getpos(file);
	}

	public void seek(FileService.Handle file, long position) throws IOException, RemoteException {
		webOSService.seek(file, position);
	}

	/**
	 * The count is passed on unchecked, so any limit on it is up to the service.
	 */
	public byte[] read(FileService.Handle handle, int count) throws IOException, RemoteException {
		return webOSService.read(handle, count);
	}

	public void write(FileService.Handle file, byte[] data) throws IOException, RemoteException {
		webOSService.write(file, data);
	}

	public void close(FileService.Handle file) throws IOException, RemoteException {
		webOSService.close(file);
	}

	/**
	 * Accepts only a WebOSServiceImpl; other types throw ClassCastException.
	 */
	public void setManagedService(ManagedService service) {
		// Replacing the service later redirects every call made after that.
		webOSService = (WebOSServiceImpl) service;
	}

	public String getProxyClass() throws RemoteException {
		// A constant text; nothing here checks that such a class exists.
		return "com.mirevo.web.client.ProxyWebOSService";
	}
}
