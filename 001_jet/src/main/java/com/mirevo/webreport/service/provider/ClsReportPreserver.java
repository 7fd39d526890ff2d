/*
 * Saves a report set to XML and then records where, and at which version, it landed. save writes
 * the file under a per-path write lock. When deploy properties are given, it registers the file
 * with the server's resource manager. It then stores a ResourceDef in the wrapper passed in
 * userInfo and re-keys that wrapper by the definition's resource ID.
 */
package com.mirevo.webreport.service.provider;

import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.concurrent.ReadWriteLock;

import java.util.Map;
import java.util.Properties;

import jet.JException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.util.ReportTools;
import jet.server.intf.jrs.ExResourceManager;

public final class ClsReportPreserver implements Preserver {

    public void save(String resourcePath, Object object, Map userInfo) throws JException {
    	RptSetDirectInfo providerWrapper = (RptSetDirectInfo) object;
    	JetRptReportSet reportSet = providerWrapper.getReportSet();
        ReadWriteLock lock = null;

        // Only saves whose userInfo has no "dep.deploy" entry lock the path for writing.
        if (!userInfo.containsKey("dep.deploy"))
            lock = ReadWriteLock.getReadWriteLock(resourcePath);
        
        if (lock != null) {
        	String message = "B-tryLockForWriting: " + resourcePath + " with " + lock;
        	Logger.logT(message);
            lock.tryLockForWriting();
            message = "A-tryLockForWriting: " + resourcePath + " with " + lock;
            Logger.logT(message);
        }
        
    	try {
    		ReportTools.saveToXml(reportSet, resourcePath);
    	}
    	catch (Exception e) {
    		throw new JException(e);
    	} finally {
            if (lock != null) {
            	String message = "B-unlock: " + resourcePath + " with " + lock;
            	Logger.logT(message);
                lock.unlock();
                message = "A-unlock: " + resourcePath + " with " + lock;
                Logger.logT(message);
            }
        }
        
        // These steps run only after the XML write succeeded, since a failed save leaves the
        // method by exception. userInfo must hold "dep.desVersion" as an Integer, because a
        // missing value fails at intValue.
        ExResourceManager resourceManager =
            (ExResourceManager) ServiceContext.getInstance().getJRRptServer().getResourceManager();
        String user = (String) userInfo.get("dep.user");
        String desPath = (String) userInfo.get("dep.desPath");
        int desVersion = ((Integer) userInfo.get("dep.desVersion")).intValue();
        Properties deployProps = (Properties) userInfo.get("dep.deploy");

        // For a deploy, the version returned by addResource replaces the one passed in, and the
        // file named by the "jrs.deploy_from_file" property is deleted afterwards.
        if (null != deployProps) {
            desVersion = resourceManager.addResource(user,
                    FileUtil.getFilePath(desPath), deployProps, null).getVersionNumber();
            FileUtil.deletePath(FileUtil.getFilePath(
                    deployProps.getProperty("jrs.deploy_from_file")));
        }

        // "dep.wrapper" must hold a ResourceObject. Its "dep.rptdef" dependent is overwritten, and
        // its key is replaced with one built from the new definition's resource ID.
        ResourceObject resWrapper = (ResourceObject) userInfo.get("dep.wrapper");
        ResourceKit.ResourcePathInfo pi = ResourceKit.getReportPathInfo(desPath, desVersion, false, user);
        ResourceDef rdef = new ResourceDef(desPath, pi.version, false);
        rdef.setLastModify(pi.lastModified);
        rdef.setRealPath(pi.realPath);
        rdef.setPermission(
            ResourceKit.getPermission(resourceManager, user, desPath));
        resWrapper.putDependentInfo("dep.rptdef", rdef);
        resWrapper.setKey(new ObjectKey(rdef.getResourceID()));
    }

    /**
     * Gives a fresh copy through cloneIt for an RptSetDirectInfo and null for anything else.
     */
    public Object clone(Object in) {
        return (in instanceof RptSetDirectInfo) ?
	    		 ((RptSetDirectInfo) in).cloneIt() : null;
    }
}
