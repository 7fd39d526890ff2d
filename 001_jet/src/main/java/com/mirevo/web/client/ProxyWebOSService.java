package com.mirevo.web.client;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.RemoteWebOSService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;
import com.mirevo.webreport.client.ProxyFileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

/**
 * Client proxy that forwards each call to the remote WebOS service. setRemoteManagedService must
 * run before any call. A RemoteException is rethrown as WRException. The file calls, and stream
 * access (not offered), are the file service proxy's.
 */
public final class ProxyWebOSService implements WebOSService, ProxyManagedService {

	private RemoteWebOSService remoteWebOSService;
	/** The file calls go through the file service's proxy over the same remote service. */
	private final ProxyFileService files = new ProxyFileService();

	public ID login(UserInfo userInfo) {
		try {
			return remoteWebOSService.login(userInfo);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public void logout(ID pid) {
		try {
			remoteWebOSService.logout(pid);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public ActionResult doAction(ID pid, String action, ActionParameter p) {
		try {
			return remoteWebOSService.doAction(pid, action, p);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public String getRealPath(String vfspath) {
		try {
			return remoteWebOSService.getRealPath(vfspath);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public KVMapDef getUserPreference(String userid, String section) {
		try {
			return remoteWebOSService.getUserPreference(userid, section);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public void setUserPreference(String userid, String section, KVMapDef prefer) {
		try {
			remoteWebOSService.setUserPreference(userid, section, prefer);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public boolean exists(String path) {
		return files.exists(path);
	}

	public Handle open(String path, String mode) throws FileNotFoundException {
		return files.open(path, mode);
	}

	public long length(Handle handle) throws IOException {
		return files.length(handle);
	}

	public long getpos(Handle handle) throws IOException {
		return files.getpos(handle);
	}

	public void seek(Handle handle, long position) throws IOException {
		files.seek(handle, position);
	}

	public byte[] read(Handle handle, int num) throws IOException {
		return files.read(handle, num);
	}

	public void write(Handle handle, byte[] data) throws IOException {
		files.write(handle, data);
	}

	public void close(Handle handle) throws IOException {
		files.close(handle);
	}

	public FileStream getFileStream(Handle handle) throws FileNotFoundException {
		return files.getFileStream(handle);
	}

	public FileStream openEx(String path, String mode) throws FileNotFoundException {
		return files.openEx(path, mode);
	}

	/**
	 * Throws ClassCastException if the given service is not a RemoteWebOSService.
	 */
	public void setRemoteManagedService(RemoteManagedService remoteManagedService) {
		remoteWebOSService = (RemoteWebOSService) remoteManagedService;
		files.setRemoteManagedService(remoteManagedService);
	}

	/**
	 * Lifecycle methods do nothing here; the remote side owns the real service.
	 */
	public ServiceSummary getSummary() {
		return null;
	}
	public String getType() {
		return null;
	}
	public void init(ServiceEnv env) throws JException {
	}
	public void start() {
	}
	public void stop() {
	}
}
