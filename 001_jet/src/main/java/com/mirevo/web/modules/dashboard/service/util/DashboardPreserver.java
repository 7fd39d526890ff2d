package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.dashboard.Dashboard;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes a dashboard, with its gadgets, to its file (".dsh").
 */
public class DashboardPreserver {

    public static final String FILE_SUFFIX = ".dsh";

    /** Writes the dashboard to the file; a failed write is error 65537. */
    public static void save(Dashboard dashboard, String file) throws WRException {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(dashboard);
        } catch (IOException e) {
            throw new WRException(65537, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the write's own failure, if any, is the one reported
                }
            }
        }
    }
}
