/*
 * Holds the shared runtime state of the web report service. It builds and owns the executor pool,
 * task, wrapper, coordinator, channel, engine and geo proxy managers, a temporary folder under the
 * server temp path, tuning values read from ServiceContext.properties, and a counter that caps how
 * many sheets may be open at once. The first constructor call does the setup and publishes itself
 * through getInstance, and the managers are then reached through getters. Lists of report styles,
 * fonts and printers are built lazily under the object's lock and cached, and destroy tears
 * everything down in a fixed order and deletes the temporary folder.
 */
package com.mirevo.webreport.service;

import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.webreport.FontName;
import com.mirevo.webreport.PrinterInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.WrapperManager;
import com.mirevo.webreport.util.concurrent.Executor;
import com.mirevo.webreport.util.concurrent.ExecutorPool;
import com.mirevo.webreport.util.concurrent.TaskManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.ReportEnv;
import jet.dataservice.api.JDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;
import jet.util.FontSets;

public final class ServiceContext {

    private static ServiceContext instance;
    /**
     * Loaded once when the class initializes and shared by every instance; Config reads its tuning
     * keys from it, and getProperty exposes any other key.
     */
    private static Properties properties = Tools.getProperties("ServiceContext.properties");
    private ServiceEnv env;
    private ExecutorPool executorPool;
    private TaskManager taskManager;
    private CoordinatorManager coordinatorManager;
    private ChannelManager channelManager;
    private EngineManager engineManager;
    private WrapperManager wrapperManager;
    private Config config;
    private SheetCounter sheetCounter;
    private List supportedReportStyles;
    private List supportedFontNames;
    private List availablePrinters;
    private GeoProxyManager geoProxyManager;

    public static ServiceContext getInstance() {
        return instance;
    }

    /**
     * If an instance is already published, the constructor returns at once and leaves this
     * object's fields unset, so use getInstance afterwards. initialize must run before the
     * ChannelManager is built because it creates the config that supplies the daemon period and
     * cache size, and instance is assigned last so getInstance only sees a fully built context.
     */
    public ServiceContext(ServiceEnv env) {
        if (instance != null) {
            return;
        }
        this.env = env;
        this.initialize();
        executorPool = ExecutorPool.getInstance();
        taskManager = TaskManager.getInstance();
        wrapperManager = WrapperManager.getInstance();
        coordinatorManager = new CoordinatorManager();
        channelManager = new ChannelManager(config.daemonPeriod,
                config.cacheSize);
        engineManager = new EngineManager();
        geoProxyManager = GeoProxyManager.getInstance();
        instance = this;
    }

    private void initialize() {
        // The concatenation adds no separator before wrs, so a temp path of /tmp/ gives /tmp/wrs/.
        this.temporaryPath = env.getTempPath() + "wrs" + File.separator;
        File temppath = new File(temporaryPath);
        if (!temppath.exists()) {
            temppath.mkdirs();
        }
        // Template copy failures are logged with an error code and not rethrown, so startup
        // continues; FileNotFoundException has to be caught before its superclass IOException.
        try {
            TemplateKit.copyDetailTableTemplate(temppath);
        } catch (FileNotFoundException ex) {
            Logger.logE(new WRException(65538, ex));
        } catch (IOException ex) {
            Logger.logE(new WRException(65537, ex));
        } catch (Exception e) {
            Logger.logE(new WRException(16711681, e));
        }
        // A limit of zero or below makes the counter unlimited.
        int concurrency = ReportEnv.getR(); // get limited number.
        sheetCounter = new SheetCounter(concurrency);
        config = new Config(properties);
    }

    // temporary path
    private String temporaryPath = null;

    public String getReportHome() {
        return env.getReportHome();
    }

    public String getTemporaryPath() {
        return temporaryPath;
    }

    /**
     * Built from the report home and the configured folder; for example, home /r/ with the default
     * DocumentTag gives /r/DocumentTag/.
     */
    public String getDocumentTagPath(String fileName) {
        String docTagFolder = config.docTagFolder;
        StringBuilder ss = new StringBuilder();
        ss.append(getReportHome());
        ss.append(docTagFolder).append(File.separator);
        return ss.toString();
    }

    public ObjectManager getObjectManager() {
        return getJRRptServer().getObjectManager();
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public CoordinatorManager getCoordinatorManager() {
        return coordinatorManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public EngineManager getEngineManager() {
        return engineManager;
    }

    public WrapperManager getWrapperManager() {
        return wrapperManager;
    }

    public JRRptServer getJRRptServer() {
        return env.getRptServer();
    }

    public GeoProxyManager getGeoProxyManager() {
        return geoProxyManager;
    }

    /**
     * Among the services registered under the JDataService name, returns the first whose summary
     * is null, or null when there is none.
     */
    public JDataService getDataService() {
        List list = getJRRptServer().getServiceManager().listServices(JDataService.class.getName());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ManagedService ms = (ManagedService) list.get(i);
            ServiceSummary summary = ms.getSummary();
            if (summary == null) {
                return (JDataService) ms;
            }
        }
        return null;
    }

    private ID styleDirId = Tools.getUniqueID();

    public List getSupportedReportStyles() {
        synchronized (this) {
            String styleDir = getReportHome() + "style";
            ID directoryId = FileUtil.watchDir(new File(styleDir));
            // Whenever the ID that watchDir reports for the style folder differs from the stored
            // one, the list is reloaded and the new ID kept.
            if (!directoryId.equals(styleDirId)) {
                supportedReportStyles = ResourceKit.getSupportedReportStyles();
                styleDirId = directoryId;
            }
        }

        // The list is returned outside the lock, so a caller may still hold an older list after
        // another thread reloads it.
        return supportedReportStyles;
    }

    public List getSupportedFontNames() {
        synchronized (this) {
            if (supportedFontNames == null) {
                // Built once: Default comes first, then each font from FontSets in its order, so
                // three fonts give a list of four.
                supportedFontNames = new ArrayList();
                supportedFontNames.add(new FontName("Default"));

                String fontArrays[] = FontSets.getAllFonts();
                int size = fontArrays.length;

                for (int i = 0; i < size; i++) {
                    FontName font = new FontName(fontArrays[i]);
                    supportedFontNames.add(font);
                }
            }
        }
        return supportedFontNames;
    }

    public Collection getAvailablePrinters() {
        synchronized (this) {
            if (availablePrinters == null) {
                // Built once from the report server's printer list; each printer gets the tray
                // names stored under its name in the media tray table, copied into a String array.
                availablePrinters = new ArrayList();
                JRRptServer server = getJRRptServer();
                Hashtable printTrays = server.getMediaTray();
                Vector printers = server.getPrinters();
                for (String pName : (Vector<String>)printers) {
                    PrinterInfoImpl printerInfo = new PrinterInfoImpl(pName);
                    Vector trays = ((Vector) printTrays.get(pName));
                    String[] names = new String[trays.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = (String) trays.get(i);
                    }
                    printerInfo.setMediaTrayNames(names);
                    availablePrinters.add(printerInfo);
                }
            }
        }
        return availablePrinters;
    }

    public int getCanOpenNumber() {
        // Returns -1 when there is no limit, otherwise the slots left, such as 3 for limit 10 and
        // count 7.
        return sheetCounter.getAvailable();
    }

    public int increaseNumber(int num) {
        return sheetCounter.increase(num);
    }

    public void decreaseNumber(int num) {
        sheetCounter.decrease(num);
    }

    /**
     * Passes a wait time of -1 to the pool; any exception is printed and null is returned, so
     * callers must handle a null executor.
     */
    public Executor getExecutor() {
        Executor executor = null;
        try {
            long maxWaitTime = -1L;
            executor = executorPool.getExecutor(maxWaitTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executor;
    }

    public long getReportHeartbeatPeriod() {
        return config.heartbeatPeriod;
    }

    public long getReportDaemonPeriod() {
        return config.daemonPeriod;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Puts the size of each manager, the executor pool totals and the sheet limit and count on one
     * line with short tags, such as TH for the pool total and AC for active executors.
     */
    public String toString() {
        StringBuilder s = new StringBuilder("\n ");
        s.append(" TH=").append(executorPool.total());
        s.append(" AC=").append(executorPool.active());
        s.append(" TM=").append(taskManager.size());
        s.append(" XM=").append(wrapperManager.size());
        s.append(" GM=").append(coordinatorManager.size());
        s.append(" CM=").append(channelManager.size());
        s.append(" EM=").append(engineManager.size());
        s.append(" LT=").append(sheetCounter.getLimit());
        s.append(" CN=").append(sheetCounter.getCount());
        return s.toString();
    }

    /**
     * Shuts down the managers first, then releases the shared properties, geo proxies and cached
     * lists, and finally deletes the temporary folder; the fields are left null, so the manager
     * getters return null afterwards.
     */
    public void destroy() {
        engineManager.destroy();
        engineManager = null;
        channelManager.destroy();
        channelManager = null;
        coordinatorManager.destroy();
        coordinatorManager = null;
        wrapperManager.destroy();
        wrapperManager = null;
        taskManager.destroy();
        taskManager = null;
        executorPool.destroy();
        executorPool = null;
        properties.clear();
        properties = null;
        geoProxyManager.destroy();
        geoProxyManager = null;
        if (supportedReportStyles != null) {
            supportedReportStyles.clear();
            supportedReportStyles = null;
        }
        if (supportedFontNames != null) {
            supportedFontNames.clear();
            supportedFontNames = null;
        }
        FileUtil.deletePath(temporaryPath);
        if (Logger.infoEnabled) {
            Logger.logI("A-*-ServiceContext.destroy rmdir=" + temporaryPath);
        }
    }

    /**
     * Tracks how many sheets are open against a fixed limit; count is read and changed only under
     * lock, while limit never changes after construction.
     */
    private class SheetCounter {
        int limit;
        int count;
        Object lock = new Object();

        SheetCounter(int limit) {
            this.limit = limit;
            this.count = 0;
        }

        int getLimit() {
            return this.limit;
        }

        int getAvailable() {
            synchronized (lock) {
                return this.limit <= 0 ? -1 : this.limit - this.count;
            }
        }

        int getCount() {
            synchronized (lock) {
                return this.count;
            }
        }

        /**
         * Reserves up to num slots and returns how many were granted. Example: limit 10, count 8,
         * increase(5) grants 2 and leaves count at 10. With no limit all num are granted.
         */
        int increase(int num) {
            if (num < 0) {
                throw new IllegalArgumentException();
            }

            // An unlimited counter still adds to count, so getCount reports the total reserved.
            if (this.limit <= 0) {
                synchronized (lock) {
                    this.count += num;
                }
                return num;
            }

            synchronized (lock) {
                // Slots are taken one at a time so count stops exactly at the limit; a num of zero
                // grants zero without touching count.
                for (int i = 0; i < num; i++) {
                    if (++this.count > this.limit) {
                        this.count = this.limit;
                        return i;
                    }
                }
                return num;
            }
        }

        void decrease(int num) {
            if (num < 0) {
                throw new IllegalArgumentException();
            }
            synchronized (lock) {
                // Clamps at zero, so decrease(5) with count 3 leaves 0 rather than -2.
                this.count -= num;
                if (this.count <= 0) {
                    this.count = 0;
                }
            }
        }
    }

    private class Config {
        long heartbeatPeriod;
        long daemonPeriod;
        long cacheSize;
        String docTagFolder;

        public Config(Properties p) {
            // Each value falls back to its default when its key is absent: 180000 (3*60*1000),
            // 60000, 1024 and DocumentTag; a value that is not a base-10 long makes the
            // constructor throw NumberFormatException.
            this.heartbeatPeriod = Long.parseLong(p.getProperty("report.heartbeat.period", String.valueOf(3 * 60 * 1000)), 10);
            this.daemonPeriod = Long.parseLong(p.getProperty("report.daemon.period", String.valueOf(1 * 60 * 1000)), 10);
            this.cacheSize = Long.parseLong(p.getProperty("expired.channel.cache.size", String.valueOf(1 * 1024)), 10);
            this.docTagFolder = p.getProperty("doctags.folder", "DocumentTag");
        }
    }
}
