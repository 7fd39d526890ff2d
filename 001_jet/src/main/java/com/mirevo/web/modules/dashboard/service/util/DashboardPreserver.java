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
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            fileOut = new FileOutputStream(file);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(dashboard);
            out.close();
        } catch (IOException e) {
            throw new WRException(65537, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the write's own failure, if any, is the one reported
                }
            } else if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    // the stream header's own failure is the one reported
                }
            }
        }
    }
}
