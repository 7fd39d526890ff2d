/*
 * Cache entry whose destroy releases the held object through DocumentTag.destroy when it is a
 * DocumentTag, and does nothing otherwise.
 */
package com.mirevo.webreport.service.provider;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.webreport.service.DocumentTag;

public final class CachedDocument
        extends CachedResource
        implements Cachable {

    public void destroy() {
        if (obj instanceof DocumentTag)
            ((DocumentTag) obj).destroy();
    }
}
