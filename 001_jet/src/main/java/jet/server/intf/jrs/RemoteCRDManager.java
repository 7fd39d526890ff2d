/*
 * Declares the remote operations on cached query results. Because the interface extends Remote,
 * every method throws RemoteException. Entries are addressed by CRDInfoKey, by ExtCRDInfo or
 * QueryInformation, by CRDResultKey for the expiry check, by JAutoCacheKey for the automatic
 * cache, and by user name and int id for completed entries.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.QueryInformation;

import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CompletedCRDInfo;
import jet.server.crd.CRDResultKey;
import jet.server.crd.ExtCRDInfo;

/**
 * The manager of cached query results (CRD) as RMI clients call it.
 */
public interface RemoteCRDManager extends Remote {
    public void init(boolean crdOnly) throws CRDManageException, RemoteException;

    public List getParamInfos(String user, CRDInfoKey key) throws RemoteException, CRDManageException;

    public void recoverCRDs() throws RemoteException, CRDManageException;

    public boolean updateCRDResult(CRDInfoKey key) throws CRDManageException, RemoteException;

    /**
     * One of two lookups that take different keys. Like the automatic-cache methods, both throw
     * only RemoteException and never CRDManageException.
     */
    public CRDResult getCRDResult(QueryInformation info) throws RemoteException;

    public void deleteCRDResult(CRDInfoKey key) throws RemoteException, CRDManageException;

    public CRDResult getCRDResult(CRDInfoKey key) throws RemoteException;

    public boolean isExpired(CRDResultKey key) throws RemoteException, CRDManageException;

    public void recoverCRDResult(ExtCRDInfo info) throws RemoteException, CRDManageException;

    /**
     * An overload of updateCRDResult that takes the extended info instead of a CRDInfoKey, and
     * also returns a boolean.
     */
    public boolean updateCRDResult(ExtCRDInfo info) throws RemoteException, CRDManageException;

    public void deleteCompletedCRD(String userName, int id) throws RemoteException, CRDManageException;

    /**
     * The array form of deleteCompletedCRD, deleting several of the user's completed entries in
     * one remote call.
     */
    public void deleteCompletedCRD(String userName, int[] ids) throws RemoteException, CRDManageException;

    public CompletedCRDInfo getCompletedCRD(String userName, int id) throws RemoteException, CRDManageException;

    /**
     * The automatic-cache methods take a JAutoCacheKey. registerDataResult stores a DataResult
     * under such a key, and getAutoCacheResult and isExpired look it up.
     */
    public jet.server.crd.AutoCacheResult getAutoCacheResult(jet.dataservice.api.autocachekey.JAutoCacheKey key) throws RemoteException;

    public void registerDataResult(jet.dataservice.api.autocachekey.JAutoCacheKey key, com.mirevo.api.crd.DataResult result) throws RemoteException;

    public boolean isExpired(jet.dataservice.api.autocachekey.JAutoCacheKey key) throws RemoteException;
}
