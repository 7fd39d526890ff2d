/*
 * Base cache entry holding one arbitrary object, read and set through final accessors that
 * subclasses cannot override.
 */
package com.mirevo.webreport.service.provider;

import com.mirevo.api.objectmanager.Cachable;

public abstract class CachedResource implements Cachable {

    protected Object obj;

    public final Object getObject() {
        return obj;
    }

    public final void setObject(Object object) {
        this.obj = object;
    }
}
