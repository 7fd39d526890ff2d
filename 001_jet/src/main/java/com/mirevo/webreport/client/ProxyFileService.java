/*
 * Client-side file service that forwards each handle operation to a remote file service, which
 * setRemoteManagedService must supply before any file call. Each RemoteException is rethrown as an
 * unchecked WRException with one fixed code, while other IOExceptions pass through unchanged. The
 * two stream methods are not supported, and the lifecycle and summary methods do nothing or return
 * null.
 */
package com.mirevo.webreport.client;

import com.mirevo.webreport.FileService;
import com.mirevo.webreport.RemoteFileService;
import com.mirevo.webreport.WRException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import jet.JException;
import jet.server.service.ProxyManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.server.service.rmi.RemoteManagedService;

public final class ProxyFileService implements FileService, ProxyManagedService {

	/**
	 * Null until setRemoteManagedService is called; every forwarding method dereferences it.
	 */
	private RemoteFileService remoteFileService;
	public boolean exists(String path) {
		try {
			return remoteFileService.exists(path);
		} catch (RemoteException e) {
			// exists declares no checked exception, so wrapping in WRException is how a transport
			// failure reaches the caller here.
			throw new WRException(131074,e);
		}
	}

	public Handle open(String path, String mode) throws FileNotFoundException {
		try {
			return remoteFileService.open(path,mode);
		} catch (RemoteException e) {
			throw new WRException(131074,e);
		}
	}
	
	public long length(Handle handle) throws IOException {
		try {
			return remoteFileService.length(handle);
		} catch (RemoteException e) {
			throw new WRException(131074,e);
		}
	}
	
	public long getpos(Handle handle) throws IOException {
		try {
			return remoteFileService.getpos(handle);
		} catch (RemoteException e) {
			throw new WRException(131074,e);
		}
	}

	public void seek(Handle handle, long position) throws IOException {
		try {
			remoteFileService.seek(handle, position);
		} catch (RemoteException e) {
			throw new WRException(131074,e);
		}	
	}
	public byte[] read(Handle handle, int num) throws IOException {
		try {
			return remoteFileService.read(handle, num);
		} catch (RemoteException e) {
			throw new WRException(131074,e);
		}	
	}
	public void write(Handle handle, byte[] data) throws IOException {
		try {
			remoteFileService.write(handle, data);
		} catch (RemoteException e) {
			throw new WRException(131074,e);
		}
	}
	
	public void close(Handle handle) throws IOException {
		try {
			remoteFileService.close(handle);
		} catch (RemoteException e) {
			throw new WRException(131074,e);
		}
	}
	
	public FileStream getFileStream(Handle handle) throws FileNotFoundException {
		// Streams are not available through this proxy; callers must use open, read, write and
		// close with handles instead.
		throw new UnsupportedOperationException();
	}

	public FileStream openEx(String path, String mode) throws FileNotFoundException {
		throw new UnsupportedOperationException();
	}

	public void setRemoteManagedService(RemoteManagedService remoteManagedService) {
		// The cast throws ClassCastException if the supplied service is not a RemoteFileService.
		remoteFileService = (RemoteFileService)remoteManagedService;
		
	}
		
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
