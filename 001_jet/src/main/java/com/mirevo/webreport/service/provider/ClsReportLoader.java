/*
 * Loads a report set from a path under a per-path read lock and returns it wrapped in an
 * RptSetDirectInfo. The file is first read into a default set, which is then duplicated with its
 * names. The copy is given a naming system and its full file name, and the default set is freed,
 * so only the copy remains. clone gives each caller an independent copy through cloneIt, or null
 * for anything that is not an RptSetDirectInfo.
 */
package com.mirevo.webreport.service.provider;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.concurrent.ReadWriteLock;

import java.util.Map;

import jet.JException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

public final class ClsReportLoader implements Loader {

    /**
     * userInfo is expected to map "JetUUniverse" to a JetUUniverse or to nothing, because the
     * value is cast. Any exception raised while loading becomes a JException, and the finally
     * block releases the lock even then.
     */
    public Object load(String resourcePath, Map userInfo) throws JException {
    	JetRptReportSet defaultRptSet = null;
        JetRptReportSet activeRptSet = null;
    	RptSetDirectInfo reportSet = null;
        ReadWriteLock lock = ReadWriteLock.getReadWriteLock(resourcePath);
    	
    	String message = "B-tryLockForReading: " + resourcePath + " with " + lock;
    	Logger.logT(message);

        lock.tryLockForReading();

        message = "A-tryLockForReading: " + resourcePath + " with " + lock;
        Logger.logT(message);
        
    	try {
    		JetUUniverse universe = (JetUUniverse) userInfo.get("JetUUniverse");
    		defaultRptSet = ReportTools.loadReportSet(resourcePath, null, true, universe);
            activeRptSet = (JetRptReportSet)defaultRptSet.deepDupWithName();
            // need to create naming system
            activeRptSet.createNamingSystem();
            activeRptSet.setFullFileName(resourcePath);
    		defaultRptSet.free();
    		reportSet = RptSetInfoFactory.createRptSetDirectInfo(activeRptSet);
    	}
    	catch (Exception e) {
    		throw new JException(e);
    	}
    	
    	finally {
        	message = "B-unlock: " + resourcePath + " with " + lock;
        	Logger.logT(message);
            lock.unlock();
            message = "A-unlock: " + resourcePath + " with " + lock;
            Logger.logT(message);
    	}
    	
        return reportSet;
    }

    public Object clone(Object in) {
    	return (in instanceof RptSetDirectInfo) ?
	    		 ((RptSetDirectInfo) in).cloneIt() : null;
    }
}
