package com.mirevo.web.modules.dashboard.service.util;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.server.util.RefResource;

/**
 * What a dashboard (.dsh) file needs beside it: the reports, library components, catalogs,
 * images and styles it refers to.
 */
public class DashboardProvider {
    public static List getDashboardResource(String dashboardPath) throws IOException {
        Vector names = new Vector();
        List lc = RefResource.getLcRefFiles(null, new File(dashboardPath), null);
        for (int i = 0; i < lc.size(); i++) if (lc.get(i) != null) names.addAll((List) lc.get(i));
        return names;
    }
}
