package com.mirevo.web.client;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.RemoteWebOSService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;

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
 * run before any call. A RemoteException is rethrown as WRException.
 */
public final class ProxyWebOSService implements WebOSService, ProxyManagedService {

	private RemoteWebOSService remoteWebOSService;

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
		try {
			return remoteWebOSService.exists(path);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public Handle open(String path, String mode) throws FileNotFoundException {
		try {
			return remoteWebOSService.open(path, mode);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public long length(Handle handle) throws IOException {
		try {
			return remoteWebOSService.length(handle);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public long getpos(Handle handle) throws IOException {
		try {
			return remoteWebOSService.getpos(handle);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public void seek(Handle handle, long position) throws IOException {
		try {
			remoteWebOSService.seek(handle, position);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public byte[] read(Handle handle, int num) throws IOException {
		try {
			return remoteWebOSService.read(handle, num);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public void write(Handle handle, byte[] data) throws IOException {
		try {
			remoteWebOSService.write(handle, data);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	public void close(Handle handle) throws IOException {
		try {
			remoteWebOSService.close(handle);
		} catch (RemoteException e) {
			throw new WRException(131074, e);
		}
	}

	/**
	 * Stream access is not offered through the proxy, as in the file service's proxy.
	 */
	public FileStream getFileStream(Handle handle) throws FileNotFoundException {
		throw new UnsupportedOperationException();
	}

	public FileStream openEx(String path, String mode) throws FileNotFoundException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws ClassCastException if the given service is not a RemoteWebOSService.
	 */
	public void setRemoteManagedService(RemoteManagedService remoteManagedService) {
		remoteWebOSService = (RemoteWebOSService) remoteManagedService;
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
