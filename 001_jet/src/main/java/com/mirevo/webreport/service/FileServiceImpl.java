/*
 * Gives file access through opaque handles. Opening a file wraps it in a RandomAccessFile stream,
 * registers it in handleMap under a new unique FileHandle, and returns the handle. The later calls
 * find the stream by that handle. Every access to handleMap is synchronized on the map, and the
 * I/O itself runs outside that lock. One shared instance lives in a static field, and stop closes
 * every registered stream and clears that field.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.FileHandle;
import com.mirevo.webreport.FileService;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;

import jet.JException;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

public final class FileServiceImpl implements FileService, ManagedService 
{
	//句柄对应的文件流<Handle,FileStream>
	private HashMap handleMap;
	private ServiceEnv serviceEnv;
	
    public static FileServiceImpl getInstance() 
    {
       // Created lazily under the class lock, so concurrent first calls get one instance.
       synchronized(FileServiceImpl.class) 
       {
          if (instance == null) instance = new FileServiceImpl();
       }
       return instance;
    }

    private static FileServiceImpl instance;
 
    public FileServiceImpl() 
    {
       // The first object built becomes the shared instance and owns the handle map.
       synchronized(FileServiceImpl.class) 
       {
          if (instance != null) return;
          handleMap = new HashMap();
         
          instance = this;
       }
    }
    
    public String getRemoteClass()
    {
    	return "com.mirevo.webreport.service.RemoteFileServiceImpl";
    }

    /*-----------------------------------------------------------------------------
     * The Implementations of methods in Interface
     *-----------------------------------------------------------------------------*/

    //ServiceInterface

    public String getType() 
    {
       return FileService.class.getName();
    }
    
    public ServiceSummary getSummary() 
    {
       return null;
    }
 
    public void init(ServiceEnv env) throws JException 
    {
	  this.serviceEnv = env;
    }

    // 服务终止时关闭所有文件流
    public void stop() 
    {
	   // Closes every open stream, ignoring close errors. It then empties the map and drops the
	   // shared instance, so old handles are no longer valid.
	   Logger.logI("B-*-FileService.stop ...");
	   Handle key;
	   FileStream value;
	   // Holding the map lock keeps createHandle from adding handles while the streams are being
	   // closed.
	   synchronized (handleMap) {
	   for (Iterator it=handleMap.keySet().iterator(); it.hasNext();) {
		  key   = (Handle)it.next();
		  value = (FileStream)handleMap.get(key);
		  try {
			 value.close();
		  } catch (IOException e) {
		  }
		  it.remove();
	   }
	   handleMap.clear();
	   }
       instance = null;
    }
 
    public void start() 
    {
  	   Logger.logI("A-0-FileService.start");
    }
    
    /**
     * Thin wrapper over one RandomAccessFile; it is reachable through its handle until that handle
     * is closed.
     */
    private class FileStreamImpl implements FileStream {
       private RandomAccessFile file = null;
       public FileStreamImpl(String filename, String mode)
                                         throws FileNotFoundException {
          file = new RandomAccessFile(filename, mode);
       }

       public void close() throws IOException {
          file.close();
          file = null;
       }

       public long length() throws IOException {
          return file.length();
       }

       public void seek(long pos) throws IOException {
          file.seek(pos);
       }

       public long getpos() throws IOException {
          return file.getFilePointer();
       }

       public byte[] read(int len) throws IOException {
          byte[] buf;
          // Reads are capped at the bytes left: with length 100 and position 90, a request for 20
          // gets a 10-byte buffer, and a position past the end gets an empty one.
          long availableBytes = length() - getpos();
          if (availableBytes > len) buf = new byte[len];
          else buf = new byte[(int)Math.max(availableBytes, 0)];
          file.read(buf);
          return buf;
       }

       public void write(byte[] buf) throws IOException {
          file.write(buf);
       }
    }

	public boolean exists(String file)
	{
		return (new File(file)).exists();
	}

	public Handle open(String filename, String mode) throws FileNotFoundException 
	{
	   return this.createHandle(filename, mode);
	}

	public long length(Handle handle) throws IOException 
	{
	   return getFileStream(handle).length();
	}

	public long getpos(Handle handle) throws IOException 
	{
	   return getFileStream(handle).getpos();
	}

	public void seek(Handle handle, long pos) throws IOException
	{
	   getFileStream(handle).seek(pos);
	}

	public byte[] read(Handle handle, int len) throws IOException
	{
	   return getFileStream(handle).read(len);
	}

	public void write(Handle handle, byte[] buf) throws IOException
	{
	   getFileStream(handle).write(buf);
	}

	public void close(Handle handle) throws IOException 
	{
	   FileStream fs;
	   synchronized (handleMap) 
	   {
		  // An unknown or already closed handle throws FileNotFoundException naming that handle.
		  if (!handleMap.containsKey(handle)) 
		  {
			 throw new FileNotFoundException(handle.toString());
		  }
		  // The handle is removed under the lock and the stream is closed afterwards, so a second
		  // close of the same handle fails the check above.
		  fs = (FileStream)handleMap.remove(handle);
	   }
	   fs.close();
	   fs = null;
	}
	
	public FileService.FileStream openEx(String filename, String mode)
	                                                throws FileNotFoundException
	{
	   // The stream is returned directly, but its handle stays in handleMap, so stop also closes
	   // it.
	   return getFileStream(createHandle(filename, mode));
	}

	   /**
	    * 创建一个新句柄,保存文件流对象
	    */
	private Handle createHandle(String filename, String mode) throws FileNotFoundException
	{
	   // The file is opened before the lock is taken, so an open failure throws
	   // FileNotFoundException without registering a handle.
	   FileStreamImpl fstream = new FileStreamImpl(filename, mode);
	   Handle handle;
	   synchronized (handleMap)
	   {
		  handle = new FileHandle(Tools.getUniqueID());
		  handleMap.put(handle, fstream);
	   }
	   return handle;
	}

	   /**
	    * 根据句柄得到对应的文件流
	    */
	public FileStream getFileStream(Handle handle) throws FileNotFoundException 
	{
	   FileStream fs;
	   synchronized (handleMap)
	   {
		  // An unknown or already closed handle is reported as FileNotFoundException naming that
		  // handle.
		  if (!handleMap.containsKey(handle))
		  {
			 throw new FileNotFoundException(handle.toString());
		  }
		  fs = (FileStream)handleMap.get(handle);
	   }
	   return fs;
	}

}
