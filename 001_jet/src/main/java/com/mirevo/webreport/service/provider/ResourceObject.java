/*
 * Wraps one managed resource together with its key and the Loader and Preserver that read and
 * write it. It also holds the resource's path and version, the loaded object and its cache entry.
 * Path, version and the realPath flag are fixed at construction, while key, loader, preserver,
 * object and cache entry can be replaced; ClsReportPreserver, for instance, replaces the key after
 * a save. The dependents map carries extra named data, such as the "dep.rptdef" definition that
 * ClsReportPreserver puts there.
 */
package com.mirevo.webreport.service.provider;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.api.objectmanager.Loader;
import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.api.objectmanager.ResourceWrapper;

import java.util.HashMap;
import java.util.Map;

public final class ResourceObject implements ResourceWrapper {

    private ResourceKey resourceKey;
    private Loader loader;
    private Preserver preserver;
    private String resourcePath;
    private int resourceVersion;
    private boolean realPath;
    /**
     * A HashMap created per instance: putting an existing key replaces its value, and reading an
     * absent key returns null.
     */
    private Map dependents;

    private Object object;
    private Cachable cachable;

    public ResourceObject(ResourceKey rk,
                          String resourcePath,
                          int resourceVersion,
                          boolean realPath) {
        this.resourceKey = rk;
        this.resourcePath = resourcePath;
        this.resourceVersion = resourceVersion;
        this.realPath = realPath;
        this.dependents = new HashMap();
    }

    public ResourceKey getKey() {
        return resourceKey;
    }

    /**
     * Changes only this field; nothing here updates any structure that indexed the wrapper under
     * its old key.
     */
    public void setKey(ResourceKey key) {
        this.resourceKey = key;
    }

    public Loader getLoader() {
        return loader;
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public Preserver getPreserver() {
        return preserver;
    }

    public void setPreserver(Preserver preserver) {
        this.preserver = preserver;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public boolean isRealPath() {
        return realPath;
    }
    
    public int getResourceVersion() {
        return resourceVersion;
    }
    
    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
    
    public Map getDependents() {
        return dependents;
    }
    
    public Object getDependentInfo(String key) {
        return dependents.get(key);
    }
    
    public void putDependentInfo(String key, Object value) {
        dependents.put(key, value);
    }

    public Cachable getCachable() {
        return cachable;
    }

    public void setCachable(Cachable cachable) {
        this.cachable = cachable;
    }
}
