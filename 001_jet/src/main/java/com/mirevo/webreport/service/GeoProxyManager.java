/*
 * Caches one GeoProxy per map path string for the whole process through an eagerly created
 * singleton. get looks the path up and, on a miss, builds a GeoProxyImpl from that file, wraps
 * either construction failure in a WRException with code 262151, and stores the new proxy; put
 * lets a caller register its own proxy under a path. destroy calls destroy on every cached proxy
 * and then drops the map.
 */
package com.mirevo.webreport.service;

import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.impl.GeoProxyImpl;
import com.mirevo.webreport.WRException;

import java.io.File;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GeoProxyManager {

    private Map proxies = null;
    private static GeoProxyManager instance = new GeoProxyManager();

    private GeoProxyManager() {
        proxies = new HashMap();
    }

    public static GeoProxyManager getInstance() {
        return instance;
    }

    public synchronized GeoProxy get(String mapPath) {
        // Keys are the raw path strings, so maps/a.map and ./maps/a.map get separate proxies.
        GeoProxy proxy = (GeoProxy) proxies.get(mapPath);
        File mapFile = new File(mapPath);
        if (proxy == null) {
            try {
                proxy = new GeoProxyImpl(mapFile, null);
            } catch (UnknownHostException ex) {
                throw new WRException(262151, ex);
            } catch (URISyntaxException ex) {
                throw new WRException(262151, ex);
            }
            proxies.put(mapPath, proxy);
        }
        return proxy;
    }

    public synchronized void put(String mapPath, GeoProxy proxy) {
        proxies.put(mapPath, proxy);
    }

    public void destroy() {
        Iterator keys = proxies.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            GeoProxy proxy = (GeoProxy) proxies.get(key);
            proxy.destroy();
        }
        proxies.clear();
        proxies = null;
    }
}
