/*
 * Serves help lookups for the report server as a managed service. init loads the help index file
 * Hyperlink.txt from the report home and points it at ReportEnv.helpPath. getHelpPath maps a help
 * ID to a slash-prefixed path through that index, and getRealPath turns a request path under help/
 * into a file path that must stay inside the help directory. The first instance created becomes
 * the shared one, and stop clears both the index and that shared reference.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.HelpService;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.util.Logger;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.JException;
import jet.ReportEnv;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

public final class HelpServiceImpl implements HelpService, ManagedService {
    private static HelpServiceImpl instance = null;
    private Hyperlink hyperlink;

    public static HelpServiceImpl getInstance() {
        synchronized (HelpServiceImpl.class) {
            if (instance == null) {
                instance = new HelpServiceImpl();
            }
        }
        return instance;
    }

    /**
     * The first instance built, whether here or through getInstance, becomes the shared one; later
     * constructions still return objects but leave the shared reference unchanged.
     */
    public HelpServiceImpl() {
        synchronized (HelpServiceImpl.class) {
            if (instance != null) {
                return;
            }
            instance = this;
        }
    }

    public String getRemoteClass() {
        return "com.mirevo.webreport.service.RemoteHelpServiceImpl";
    }

    /**
     * Returns null and logs a warning when init has not loaded the index or the index has no entry
     * for id; otherwise the indexed file name gets a leading slash.
     */
    public String getHelpPath(String id) {
        if (hyperlink != null) {
            String file = hyperlink.getFilename(id);
            if (file != null) {
                return "/" + file;
            }
        }
        //There is no help resource found
        Logger.logW(new WRException(65538,
                "Can not found help resource " + id));
        return null;
    }

    public String getRealPath(String fileName) {
        // Drops the first five characters without checking them, so the input should start with
        // help/; for example help/guide/a.html becomes guide/a.html, and guide\a.html on Windows,
        // before it is appended to the help path.
        String name = fileName.substring("help/".length());
        name = name.replace("/", File.separator);
        String realPath = ReportEnv.helpPath + name;
        // A path that resolves outside the help directory, such as help/../x, gives null.
        if (!isWithinDirectory(ReportEnv.helpPath, realPath)) {
            return null;
        }
        return realPath;
    }

    /**
     * Compares canonical forms, so .. segments are resolved first; the separator added to the base
     * keeps /help2/x from matching the base /help, and any IOException counts as outside.
     */
    private static boolean isWithinDirectory(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public ServiceSummary getSummary() {
        return null;
    }

    public String getType() {
        return HelpService.class.getName();
    }

    public void init(ServiceEnv env) throws JException {
        if (env == null) {
            throw new NullPointerException();
        }
        String helpIndexFile = env.getReportHome() + "Hyperlink.txt";
        try {
            hyperlink = new Hyperlink(helpIndexFile);
            hyperlink.setDirectory(ReportEnv.helpPath);
        } catch (FileNotFoundException e) {
            Logger.logE(new WRException(65538,
                    e));
            throw new JException("Can not found help index file: " + helpIndexFile,
                    e);
        } catch (IOException e) {
            Logger.logE(new WRException(65537,
                    e));
            throw new JException(e.getMessage(), e);
        }
    }

    public void start() {
        Logger.logI("A-0-HelpService.start");
    }

    /**
     * After stop, getInstance creates a fresh object that has no index until init runs again.
     */
    public void stop() {
        Logger.logI("B-*-HelpService.stop ...");
        this.hyperlink = null;
        instance = null;
    }

}
