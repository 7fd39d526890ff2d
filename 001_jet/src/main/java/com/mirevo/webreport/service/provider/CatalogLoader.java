/*
 * Loads a catalog with ReportTools.loadUniverse and turns any failure into a JException. clone
 * hands back the same object rather than a copy, so every holder shares one loaded catalog.
 */
package com.mirevo.webreport.service.provider;

import com.mirevo.api.objectmanager.Loader;

import java.util.Map;

import jet.JException;
import jet.rptservice.util.ReportTools;

public final class CatalogLoader implements Loader {

    public Object load(String resourcePath, Map userInfo) throws JException {
    	Object catalog = null;
    	
    	try {
    		 catalog = ReportTools.loadUniverse(resourcePath);
    	}
    	catch (Exception e) {
    		throw new JException(e);
    	}
    	
        return catalog;
    }

    public Object clone(Object in) {
        return in;
    }
}
