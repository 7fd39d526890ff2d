/*
 * Declares the file calls RMI clients make. open turns a name and a mode into a
 * FileService.Handle, which length, getpos, seek, read, write and close then take. Every method
 * declares RemoteException, as RMI requires of a Remote interface.
 */
package com.mirevo.webreport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The file service as RMI callers see it.
 */
public interface RemoteFileService extends Remote {

	public boolean exists(String name) throws RemoteException;

	/**
	 * A name that can't be opened comes back as FileNotFoundException, kept apart from
	 * RemoteException.
	 */
	public FileService.Handle open(String name, String mode) throws FileNotFoundException, RemoteException;

	public long length(FileService.Handle file) throws IOException, RemoteException;

	public long getpos(FileService.Handle file) throws IOException, RemoteException;

	public void seek(FileService.Handle file, long position) throws IOException, RemoteException;

	public byte[] read(FileService.Handle handle, int count) throws IOException, RemoteException;

	public void write(FileService.Handle file, byte[] data) throws IOException, RemoteException;

	public void close(FileService.Handle file) throws IOException, RemoteException;
}
