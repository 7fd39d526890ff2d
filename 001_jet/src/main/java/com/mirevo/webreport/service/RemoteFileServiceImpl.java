/*
 * Exposes the file service over RMI by forwarding each remote call unchanged to the local
 * FileService, adding nothing of its own. The local service arrives through setManagedService,
 * which must run before any call, and getProxyClass names the client-side class that wraps this
 * object.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.FileService;
import com.mirevo.webreport.RemoteFileService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.server.service.ManagedService;
import jet.server.service.rmi.RemoteManagedService;

public final class RemoteFileServiceImpl extends UnicastRemoteObject implements RemoteFileService, RemoteManagedService {
    private static final long serialVersionUID = -9120486501615242900L;
    /**
     * Transient, so it is not serialized with the object; it stays null until setManagedService
     * sets it.
     */
    private transient FileService fileService;

    public RemoteFileServiceImpl() throws RemoteException {
    }

    public boolean exists(String name) throws RemoteException {
        return fileService.exists(name);
    }

    /**
     * The Handle returned here is what the client passes back to length, getpos, seek, read, write
     * and close.
     */
    public FileService.Handle open(String name, String mode) throws FileNotFoundException, RemoteException {
        return fileService.open(name, mode);
    }

    public long length(FileService.Handle file) throws IOException, RemoteException {
        return fileService.length(file);
    }

    public long getpos(FileService.Handle file) throws IOException, RemoteException {
        return fileService.getpos(file);
    }

    public void seek(FileService.Handle file, long position) throws IOException, RemoteException {
        fileService.seek(file, position);
    }

    public byte[] read(FileService.Handle handle, int count) throws IOException, RemoteException {
        return fileService.read(handle, count);
    }

    public void write(FileService.Handle file, byte[] data) throws IOException, RemoteException {
        fileService.write(file, data);
    }

    public void close(FileService.Handle file) throws IOException, RemoteException {
        fileService.close(file);
    }

    public void setManagedService(ManagedService service) {
        // The cast fails with ClassCastException unless the service is a FileServiceImpl.
        fileService = (FileServiceImpl) service;
    }

	public String getProxyClass() throws RemoteException {
		return "com.mirevo.webreport.client.ProxyFileService";
	}
}
