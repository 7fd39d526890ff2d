package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterFactory;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.lc.LCObject;
import jet.report.JReportUtil;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.util.FontSets;
import jet.util.WildcardMatcher;

/**
 * Static helpers that import files into the resource tree and copy, or convert, reports, catalogs
 * and LC files together with the files they reference into archive folders.
 */
public class ResourceToolkit {
    private static String histDir;
    // maps "report[catalog]" to the path of the already converted report
    private static final Properties convertCache;
    /**
     * Counts conversions so that each temporary conversion directory gets a distinct suffix.
     */
    private static long convertCounter;

    static {
        histDir = null;
        convertCache = new Properties();
        convertCounter = 0L;
    }

    public static void importResources(final File file, final Folder folder, final boolean b, final boolean b2, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String s) {
        importResources(file, folder, b, b2, false, resourceTreeManagerImpl, s);
    }

    public static void importResources(final File file, final Folder folder, final boolean b, final boolean b2, final boolean b3, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String s) {
        importResources(file, folder, b, b2, false, resourceTreeManagerImpl, s, false, null);
    }

    /**
     * Imports catalogs, reports and LC files from a directory into the resource tree. The second
     * boolean set to false leaves existing nodes of the same name untouched. Each entry's failure
     * is logged and the loop moves on, so one bad file never aborts the import.
     */
    public static void importResources(final File file, final Folder folder, final boolean b, final boolean b2, final boolean b3, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String s, final boolean b4, final Hashtable hashtable) {
        if (file.exists() && file.isDirectory()) {
            final String[] list = file.list();
            Folder folder2 = null;
            final Object list2 = null;
            // With "jrs.folder_with_contents" true, permission values are not copied onto the new
            // folders and resources.
            final boolean boolean1 = hashtable != null && CSUtil.getBoolean((String) hashtable.get("jrs.folder_with_contents"), false);
            if (hashtable != null) {
                saveStyleFiles((String) hashtable.get("jrs.deploy_local_style_dir"));
            }
            for (int i = 0; i < list.length; ++i) {
                final File file2 = new File(file, list[i]);
                try {
                    // With the fourth boolean set, subdirectories are not descended into. They
                    // fall through to the file checks and are skipped there. Recursive calls
                    // always clear it.
                    if (file2.isDirectory() && !b4) {
                        final Hashtable hashtable2 = new Hashtable<>();
                        hashtable2.put("jrs.node_name", list[i]);
                        if (!boolean1 && hashtable != null && hashtable.get("jrs.permission_values") != null) {
                            hashtable2.put("jrs.permission_values", hashtable.get("jrs.permission_values"));
                        }
                        try {
                            folder2 = null;
                            folder2 = resourceTreeManagerImpl.addSubFolder(folder, hashtable2, s);
                        } catch (NodeExistsException ex) {
                            final Node child;
                            if ((child = folder.getChild(list[i])) != null && child.getNodeType() == 1) {
                                folder2 = (Folder) child;
                            }
                        }
                        // Subdirectories are imported only when the first boolean is set.
                        // Otherwise only their folder nodes are created.
                        if (folder2 == null || !b) {
                            continue;
                        }
                        importResources(file2, folder2, b, b2, b3, resourceTreeManagerImpl, s, false, hashtable);
                    } else {
                        boolean b5 = false;
                        boolean b6 = false;
                        boolean b7 = false;
                        if (CSUtil.isCatalogFile(list[i])) {
                            b5 = true;
                        } else if (CSUtil.isOrdinaryReportFile(list[i])) {
                            // Reports are never imported under /COMPONENT_LIB, and LC files only
                            // under it.
                            if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                continue;
                            }
                            b7 = true;
                        } else if (!CSUtil.isLCFile(list[i])) {
                            continue;
                        } else {
                            if (!folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                continue;
                            }
                            b6 = true;
                        }
                        if (!b2 && folder.hasChild(list[i])) {
                            continue;
                        }
                        final Hashtable hashtable3 = new Hashtable<>();
                        hashtable3.put("jrs.node_name", list[i]);
                        if (b5) {
                            hashtable3.put("jrs.node_type", String.valueOf(2));
                        } else if (b6) {
                            hashtable3.put("jrs.node_type", String.valueOf(4));
                        } else {
                            hashtable3.put("jrs.node_type", String.valueOf(0));
                            // A report's status comes from "jrs.node_status" when given, and is 1
                            // otherwise.
                            if (hashtable != null && hashtable.get("jrs.node_status") != null) {
                                hashtable3.put("jrs.node_status", hashtable.get("jrs.node_status"));
                            } else {
                                hashtable3.put("jrs.node_status", String.valueOf(1));
                            }
                        }
                        if (!boolean1 && hashtable != null && hashtable.get("jrs.permission_values") != null) {
                            hashtable3.put("jrs.permission_values", hashtable.get("jrs.permission_values"));
                        }
                        resourceTreeManagerImpl.addResource(folder, hashtable3, createResourceInfoForFile(file2.getCanonicalPath(), s, resourceTreeManagerImpl, hashtable), s);
                    }
                } catch (Exception obj) {
                    ServiceLogger.logError(obj, 3);
                }
            }
        }
    }

    public static void importResourcesWithConvert(final File file, final Folder folder, final boolean b, final boolean b2, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String s) {
        importResourcesWihtConvert(file, folder, b, b2, false, resourceTreeManagerImpl, s, false, null);
    }

    /**
     * Same walk as importResources, but old-schema reports are converted during the import and no
     * permission values are applied.
     */
    public static void importResourcesWihtConvert(final File file, final Folder folder, final boolean b, final boolean b2, final boolean b3, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String s, final boolean b4, final Hashtable hashtable) {
        if (file.exists()) {
            if (file.isDirectory()) {
                final String[] list = file.list();
                Folder folder2 = null;
                final Object list2 = null;
                if (hashtable != null) {
                    saveStyleFiles((String) hashtable.get("jrs.deploy_local_style_dir"));
                }
                for (int i = 0; i < list.length; ++i) {
                    final File file2 = new File(file, list[i]);
                    try {
                        if (file2.isDirectory() && !b4) {
                            final Hashtable<String, String> hashtable2 = new Hashtable<String, String>();
                            hashtable2.put("jrs.node_name", list[i]);
                            try {
                                folder2 = null;
                                folder2 = resourceTreeManagerImpl.addSubFolder(folder, hashtable2, s);
                            } catch (NodeExistsException ex) {
                                final Node child;
                                if ((child = folder.getChild(list[i])) != null && child.getNodeType() == 1) {
                                    folder2 = (Folder) child;
                                }
                            }
                            if (folder2 != null && b) {
                                importResourcesWihtConvert(file2, folder2, b, b2, b3, resourceTreeManagerImpl, s, false, hashtable);
                            }
                        } else {
                            boolean b5 = false;
                            boolean b6 = false;
                            boolean b7 = false;
                            if (CSUtil.isCatalogFile(list[i])) {
                                b5 = true;
                            } else if (CSUtil.isOrdinaryReportFile(list[i])) {
                                if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                    continue;
                                }
                                b7 = true;
                            } else if (!CSUtil.isLCFile(list[i])) {
                                continue;
                            } else {
                                if (!folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                    continue;
                                }
                                b6 = true;
                            }
                            if (!b2 && folder.hasChild(list[i])) {
                                continue;
                            }
                            final Hashtable hashtable3 = new Hashtable<>();
                            hashtable3.put("jrs.node_name", list[i]);
                            if (b5) {
                                hashtable3.put("jrs.node_type", String.valueOf(2));
                            } else if (b6) {
                                hashtable3.put("jrs.node_type", String.valueOf(4));
                            } else {
                                hashtable3.put("jrs.node_type", String.valueOf(0));
                                if (hashtable != null && hashtable.get("jrs.node_status") != null) {
                                    hashtable3.put("jrs.node_status", hashtable.get("jrs.node_status"));
                                } else {
                                    hashtable3.put("jrs.node_status", String.valueOf(1));
                                }
                            }
                            // Only reports are checked for the old schema. Catalogs and LC files
                            // are always copied as they are.
                            if (!b5 && b7) {
                                final String canonicalPath = file2.getCanonicalPath();
                                if (ConverterFactory.getConverter().isPreviousReportSchema(canonicalPath)) {
                                    String s2 = findCatalogFile(canonicalPath);
                                    if (s2 == null) {
                                        s2 = findFirstResourcePath(folder);
                                    }
                                    resourceTreeManagerImpl.addResource(folder, hashtable3, createResourceInfoForPath(canonicalPath, s2, s, resourceTreeManagerImpl, hashtable), s);
                                } else {
                                    resourceTreeManagerImpl.addResource(folder, hashtable3, createResourceInfoForFile(canonicalPath, s, resourceTreeManagerImpl, hashtable), s);
                                }
                                ConverterFactory.destroy();
                            } else {
                                resourceTreeManagerImpl.addResource(folder, hashtable3, createResourceInfoForFile(file2.getCanonicalPath(), s, resourceTreeManagerImpl, hashtable), s);
                            }
                        }
                    } catch (Exception obj) {
                        ServiceLogger.logError(obj, 3);
                    }
                }
            }
        }
    }

    public static void importResources(final File file, final Folder folder, final boolean b, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String s) {
        importResources(file, folder, b, true, resourceTreeManagerImpl, s);
    }

    /**
     * Imports only the top level of the directory. Subdirectories and the entry whose name equals
     * the third argument, ignoring case, are skipped. The boolean enables conversion of old-schema
     * reports.
     */
    public static void importResources(final File file, final Folder folder, final String s, final boolean b, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String s2, final Map map) {
        if (file.exists() && file.isDirectory()) {
            final String[] list = file.list();
            Object list2 = null;
            for (int i = 0; i < list.length; ++i) {
                final File file2 = new File(file, list[i]);
                try {
                    if (file2.isDirectory() || list[i].equalsIgnoreCase(s)) {
                        continue;
                    }
                    boolean b2 = false;
                    boolean b3 = false;
                    boolean b4 = false;
                    if (CSUtil.isCatalogFile(list[i])) {
                        b2 = true;
                    } else if (CSUtil.isOrdinaryReportFile(list[i])) {
                        if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                            continue;
                        }
                        b4 = true;
                    } else if (!CSUtil.isLCFile(list[i])) {
                        continue;
                    } else {
                        if (!folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                            continue;
                        }
                        b3 = true;
                    }
                    if (!b2 && !b3 && !b4) {
                        continue;
                    }
                    final Hashtable<String, String> hashtable = new Hashtable<String, String>();
                    hashtable.put("jrs.node_name", list[i]);
                    if (b2) {
                        hashtable.put("jrs.node_type", String.valueOf(2));
                    } else if (b3) {
                        hashtable.put("jrs.node_type", String.valueOf(4));
                    } else {
                        hashtable.put("jrs.node_type", String.valueOf(0));
                        hashtable.put("jrs.node_status", String.valueOf(1));
                    }
                    if (b4 && b) {
                        final String canonicalPath = file2.getCanonicalPath();
                        if (ConverterFactory.getConverter().isPreviousReportSchema(canonicalPath)) {
                            String s3 = findCatalogFile(canonicalPath);
                            if (s3 == null) {
                                s3 = findFirstResourcePath(folder);
                            }
                            resourceTreeManagerImpl.addResource(folder, hashtable, createResourceInfoForPath(canonicalPath, s3, s2, resourceTreeManagerImpl, map), s2);
                        } else {
                            resourceTreeManagerImpl.addResource(folder, hashtable, createResourceInfoForFile(canonicalPath, s2, resourceTreeManagerImpl, map), s2);
                        }
                        ConverterFactory.destroy();
                    }
                    // Every accepted file is added exactly once: converted reports in the block
                    // above, and everything else here.
                    if (!b2 && !b3) {
                        if (b4 && !b) {
                            resourceTreeManagerImpl.addResource(folder, hashtable, createResourceInfoForFile(file2.getCanonicalPath(), s2, resourceTreeManagerImpl, map), s2);
                        }
                    } else {
                        resourceTreeManagerImpl.addResource(folder, hashtable, createResourceInfoForFile(file2.getCanonicalPath(), s2, resourceTreeManagerImpl, map), s2);
                    }
                } catch (Exception obj) {
                    ServiceLogger.logError(obj, 3);
                }
            }
        }
    }

    /**
     * Variant that also skips live reports when the server is not running live. It returns their
     * names as "LR:name1,name2", or null when none were skipped. The property table must not be
     * null, since it is read before any check.
     */
    public static String importResources(final File file, final Folder folder, final boolean b, final boolean b2, final boolean b3, final boolean b4, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String s, final boolean b5, final Hashtable hashtable) {
        // skipped live reports are collected as "LR:name1,name2,..."
        String s2 = null;
        final String s3 = "";
        final Object list = null;
        final boolean boolean1 = CSUtil.getBoolean((String) hashtable.get("jrs.folder_with_contents"), false);
        // The conversion directory is created up front because each report conversion writes into
        // it.
        if (b4) {
            String s4 = ServerEnv.getReportHome();
            if (!s4.endsWith(File.separator)) {
                s4 = s4 + File.separator + "temp" + File.separator + "convertFiles";
            } else {
                s4 = s4 + "temp" + File.separator + "convertFiles";
            }
            final File file2 = new File(s4);
            if (!file2.exists()) {
                file2.mkdirs();
            }
        }
        if (file.exists() && file.isDirectory()) {
            final String[] list2 = file.list();
            Folder folder2 = null;
            final Object list3 = null;
            if (hashtable != null) {
                saveStyleFiles((String) hashtable.get("jrs.deploy_local_style_dir"));
            }
            for (int i = 0; i < list2.length; ++i) {
                final File file3 = new File(file, list2[i]);
                try {
                    if (file3.isDirectory() && !b5) {
                        final Hashtable hashtable2 = new Hashtable<>();
                        hashtable2.put("jrs.node_name", list2[i]);
                        if (!boolean1 && hashtable.get("jrs.permission_values") != null) {
                            hashtable2.put("jrs.permission_values", hashtable.get("jrs.permission_values"));
                        }
                        try {
                            folder2 = null;
                            folder2 = resourceTreeManagerImpl.addSubFolder(folder, hashtable2, s);
                        } catch (NodeExistsException ex) {
                            final Node child;
                            if ((child = folder.getChild(list2[i])) != null && child.getNodeType() == 1) {
                                folder2 = (Folder) child;
                            }
                        }
                        if (folder2 == null || !b) {
                            continue;
                        }
                        final String importResources = importResources(file3, folder2, b, b2, b3, b4, resourceTreeManagerImpl, s, false, hashtable);
                        // A subdirectory's result is merged only if it actually reports skipped
                        // live reports.
                        if (importResources == null || importResources.indexOf("LR") == -1) {
                            continue;
                        }
                        if (s2 == null) {
                            s2 = importResources;
                        } else {
                            // Drops the child's "LR:" prefix (3 characters). Merging "LR:a" with a
                            // child's "LR:b,c" gives "LR:a,b,c".
                            s2 = s2 + "," + importResources.substring(importResources.indexOf("LR") + 3);
                        }
                    } else {
                        boolean b6 = false;
                        boolean b7 = false;
                        boolean b8 = false;
                        if (CSUtil.isCatalogFile(list2[i])) {
                            b6 = true;
                        } else if (CSUtil.isOrdinaryReportFile(list2[i])) {
                            if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                continue;
                            }
                            b8 = true;
                        } else if (!CSUtil.isLCFile(list2[i])) {
                            continue;
                        } else {
                            if (!folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                continue;
                            }
                            b7 = true;
                        }
                        if (!b6 && !b7 && !b8) {
                            continue;
                        }
                        // A skipped live report is only logged. No node is created for it.
                        if (b8 && !ReportEnv.isLive() && RefResource.isLiveReport(file3.getPath())) {
                            if (s2 == null) {
                                s2 = "LR:" + file3.getName();
                            } else {
                                s2 = s2 + "," + file3.getName();
                            }
                            ServiceLogger.logError(2620030, new Object[]{file3.getPath(), folder.getName()}, 5);
                        } else {
                            if (!b2 && folder.hasChild(list2[i])) {
                                continue;
                            }
                            final Hashtable hashtable3 = new Hashtable<>();
                            hashtable3.put("jrs.node_name", list2[i]);
                            if (b6) {
                                hashtable3.put("jrs.node_type", String.valueOf(2));
                            } else if (b7) {
                                hashtable3.put("jrs.node_type", String.valueOf(4));
                            } else {
                                hashtable3.put("jrs.node_type", String.valueOf(0));
                                if (hashtable != null && hashtable.get("jrs.node_status") != null) {
                                    hashtable3.put("jrs.node_status", hashtable.get("jrs.node_status"));
                                } else {
                                    hashtable3.put("jrs.node_status", String.valueOf(1));
                                }
                            }
                            if (!boolean1 && hashtable.get("jrs.permission_values") != null) {
                                hashtable3.put("jrs.permission_values", hashtable.get("jrs.permission_values"));
                            }
                            if (b8 && b4) {
                                final String canonicalPath = file3.getCanonicalPath();
                                if (ConverterFactory.getConverter().isPreviousReportSchema(canonicalPath)) {
                                    String s4 = findCatalogFile(canonicalPath);
                                    if (s4 == null) {
                                        s4 = findFirstResourcePath(folder);
                                    }
                                    resourceTreeManagerImpl.addResource(folder, hashtable3, createResourceInfoForPath(canonicalPath, s4, s, resourceTreeManagerImpl, hashtable), s);
                                } else {
                                    resourceTreeManagerImpl.addResource(folder, hashtable3, createResourceInfoForFile(canonicalPath, s, resourceTreeManagerImpl, hashtable), s);
                                }
                                ConverterFactory.destroy();
                            }
                            // Catalogs, LC files, and reports imported without conversion are
                            // added here. Reports with conversion were added above.
                            if (b6 || b7 || (b8 && !b4)) {
                                resourceTreeManagerImpl.addResource(folder, hashtable3, createResourceInfoForFile(file3.getCanonicalPath(), s, resourceTreeManagerImpl, hashtable), s);
                            }
                        }
                    }
                } catch (Exception obj) {
                    ServiceLogger.logError(obj, 3);
                }
            }
        }
        return s2;
    }

    /**
     * Returns the real path of the first child of type 2 whose entity has resource type 1, in
     * child order. Returns null if there is none.
     */
    private static String findFirstResourcePath(final Folder folder) {
        final Vector children = folder.getChildren();
        for (int i = 0; i < children.size(); ++i) {
            final Node node = (Node) children.elementAt(i);
            if (node.getNodeType() == 2) {
                final ResourceInfo entity = ((Resource) node).getEntity();
                if (entity.getResourceType() != 1) {
                    continue;
                }
                return entity.getRealPath();
            }
        }
        return null;
    }

    /**
     * Returns the first catalog file found in the report's folder, in whatever order the file
     * system lists it. Returns null if the report does not exist or no catalog is present. Entries
     * whose canonical path fails are skipped.
     */
    private static String findCatalogFile(final String s) {
        final File file = new File(s);
        if (file.exists()) {
            final String parent = file.getParent();
            if (parent != null) {
                final File file2 = new File(parent);
                if (file2.isDirectory()) {
                    final File[] listFiles = file2.listFiles();
                    for (int i = 0; i < listFiles.length; ++i) {
                        String canonicalPath;
                        try {
                            canonicalPath = listFiles[i].getCanonicalPath();
                        } catch (IOException ex) {
                            continue;
                        }
                        if (CSUtil.isCatalogFile(canonicalPath)) {
                            return canonicalPath;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds resource info for one node from deployment properties. Returns null for an unknown or
     * unparseable node type, an invalid name, or a source file that is missing or blank. Type 0
     * handles reports, 4 LC files, 1 results and 2 catalogs. For files, "jrs.deploy_from_file"
     * takes precedence over the type's own key.
     */
    public static ResourceInfo createResourceInfo(final Hashtable hashtable, final String s, final Folder folder, final boolean b, final ResourceTreeManagerImpl resourceTreeManagerImpl) throws UnknownResource {
        // Missing or non-numeric types parse to -1 and are rejected below. The value is narrowed
        // to a byte before the switch.
        final byte b2 = (byte) CSUtil.parseInt((String) hashtable.get("jrs.node_type"), -1);
        if (b2 == -1) {
            return null;
        }
        final String s2 = (String) hashtable.get("jrs.node_name");
        if (s2 == null || s2.trim().length() == 0 || !CSUtil.isValidNodeName(s2)) {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", s2), 3);
            return null;
        }
        if (hashtable != null) {
            saveStyleFiles((String) hashtable.get("jrs.deploy_local_style_dir"));
        }
        switch (b2) {
            case 0: {
                // When conversion is requested, an old-schema report is converted against the
                // catalog found next to it. If there is none, the first resource of type 1 in the
                // target folder is used instead.
                if (b) {
                    final String s3 = "";
                    final String s4 = null;
                    String s5 = ServerEnv.getReportHome();
                    if (!s5.endsWith(File.separator)) {
                        s5 = s5 + File.separator + "temp" + File.separator + "convertFiles";
                    } else {
                        s5 = s5 + "temp" + File.separator + "convertFiles";
                    }
                    final File file = new File(s5);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    final ReportInfoImpl reportInfoImpl = new ReportInfoImpl();
                    reportInfoImpl.setName(s2);
                    String s6 = (String) hashtable.get("jrs.deploy_from_file");
                    if (s6 == null || s6.trim().length() == 0) {
                        s6 = (String) hashtable.get("jrs.report");
                    }
                    if (s6 == null || s6.trim().length() == 0) {
                        return null;
                    }
                    final Converter converter = ConverterFactory.getConverter();
                    boolean previousReportSchema = false;
                    try {
                        previousReportSchema = converter.isPreviousReportSchema(s6);
                    } catch (JetRptReportIOException ex) {
                        ServiceLogger.logError(ex);
                    }
                    ConverterFactory.destroy();
                    if (previousReportSchema) {
                        String s7 = findCatalogFile(s6);
                        if (s7 == null) {
                            s7 = findFirstResourcePath(folder);
                        }
                        final File file2;
                        if ((file2 = new File(s6)).exists() && file2.isFile()) {
                            reportInfoImpl.setReportFile(copyReportWithRefs(s6, s7, s, null, null, resourceTreeManagerImpl, hashtable));
                            return reportInfoImpl;
                        }
                        return null;
                    } else {
                        final File file3;
                        if ((file3 = new File(s6)).exists() && file3.isFile()) {
                            // An ad hoc report already inside the history folder is referenced in
                            // place. Every other report is copied into the archive.
                            if (CSUtil.getBoolean((String) hashtable.get("jrs.report_from_adhoc"), false) && s6.startsWith(getHistDir())) {
                                reportInfoImpl.setReportFile(s6);
                            } else {
                                reportInfoImpl.setReportFile(copyReportFile(s6, s, null, resourceTreeManagerImpl, hashtable));
                            }
                            return reportInfoImpl;
                        }
                        return null;
                    }
                } else {
                    final ReportInfoImpl reportInfoImpl = new ReportInfoImpl();
                    reportInfoImpl.setName(s2);
                    String s6 = (String) hashtable.get("jrs.deploy_from_file");
                    if (s6 == null || s6.trim().length() == 0) {
                        s6 = (String) hashtable.get("jrs.report");
                    }
                    if (s6 == null || s6.trim().length() == 0) {
                        return null;
                    }
                    final File file3;
                    if ((file3 = new File(s6)).exists() && file3.isFile()) {
                        if (CSUtil.getBoolean((String) hashtable.get("jrs.report_from_adhoc"), false) && s6.startsWith(getHistDir())) {
                            reportInfoImpl.setReportFile(s6);
                        } else {
                            reportInfoImpl.setReportFile(copyReportFile(s6, s, null, resourceTreeManagerImpl, hashtable));
                        }
                        return reportInfoImpl;
                    }
                    return null;
                }
            }
            case 4: {
                final LCInfoImpl lcInfoImpl = new LCInfoImpl();
                lcInfoImpl.setName(s2);
                String s8 = (String) hashtable.get("jrs.deploy_from_file");
                if (s8 == null || s8.trim().length() == 0) {
                    s8 = (String) hashtable.get("jrs.lc");
                }
                if (s8 == null || s8.trim().length() == 0) {
                    return null;
                }
                final File file4;
                if ((file4 = new File(s8)).exists() && file4.isFile()) {
                    final ReportLoader reportLoader = new ReportLoader(s8, true);
                    try {
                        final LCObject lcObject;
                        final LCObject lcObject2 = lcObject = (LCObject) reportLoader.loadNoInit();
                        lcInfoImpl.setAuthor(lcObject.getAuthor());
                        lcInfoImpl.setAuthorEmail(lcObject2.getAuthorEMail());
                        lcInfoImpl.setBuildinDescription(lcObject2.getDescription());
                        // An LC file already under the history folder is referenced in place
                        // rather than copied. If it cannot be read, the info is still returned
                        // without author or file.
                        if (!s8.startsWith(getHistDir())) {
                            lcInfoImpl.setLc(copyLcWithRefs(lcObject2, s8, s, null, null, resourceTreeManagerImpl, hashtable));
                        } else {
                            lcInfoImpl.setLc(s8);
                        }
                    } catch (ReadFailureException ex2) {
                        ServiceLogger.logError("read LC file error! " + ex2);
                    }
                    return lcInfoImpl;
                }
                return null;
            }
            case 1: {
                final ResultInfoImpl resultInfoImpl = new ResultInfoImpl();
                resultInfoImpl.setName(s2);
                final int n = -1;
                // Report and catalog IDs are resolved only when a catalog path is given. Missing
                // privileges are logged and both IDs stay unset.
                final String s9 = (String) hashtable.get("jrs.catalog");
                if (s9 != null && s9.trim().length() != 0) {
                    try {
                        resultInfoImpl.setReportResourceId(resourceTreeManagerImpl.getNodeByPath((String) hashtable.get("jrs.report"), s).getID());
                        resultInfoImpl.setCatalogReourceId(resourceTreeManagerImpl.getNodeByPath(s9, s).getID());
                    } catch (NoPrivilegeException obj) {
                        ServiceLogger.logError(obj.getMessage());
                    }
                }
                resultInfoImpl.setParamFile((String) hashtable.get("jrs.param_file"));
                final Enumeration<String> keys2 = hashtable.keys();
                final Hashtable<String, ResultDetailedInfo> sheetsResultDetails = new Hashtable<String, ResultDetailedInfo>();
                long nWithSuffix = 0L;
                long nWithPrefix = 0L;
                final Hashtable<String, ResultDetailedInfo> sheetResultDetailedInfos = null;
                while (keys2.hasMoreElements()) {
                    final String s10 = keys2.nextElement();
                    // A sheet counts unless its flag is "false". For key "jrs.report_sheet$S1",
                    // the sheet id is "S1" (the "$" is skipped). Its display name comes from
                    // "SheetDisplayName:$S1", its result from the value under "S1", and both
                    // format masks default to 0.
                    if (s10.startsWith("jrs.report_sheet$") && CSUtil.getBoolean((String) hashtable.get(s10), true)) {
                        final String substring = s10.substring("jrs.report_sheet".length() + 1);
                        final String s11 = substring;
                        final String s12 = (String) hashtable.get("SheetDisplayName:$" + substring);
                        nWithSuffix = CSUtil.parseLong((String) hashtable.get("jrs.pls_result_fmts$" + substring), 0L);
                        nWithPrefix = CSUtil.parseLong((String) hashtable.get("jrs.sec_constraint_fmts$" + substring), 0L);
                        sheetsResultDetails.put(substring, new ResultDetailedInfo(s11, s12, (String) hashtable.get(substring), 0L, nWithSuffix, nWithPrefix));
                    }
                }
                // Each fixed result key uses the key itself as the sheet id and has no display
                // name.
                if (hashtable.get("jrs.rst_result") != null) {
                    final String s13 = "jrs.rst_result";
                    final String s14 = null;
                    final String s15 = (String) hashtable.get(s13);
                    nWithSuffix = CSUtil.parseLong((String) hashtable.get("jrs.pls_result_fmts$" + s13), 0L);
                    nWithPrefix = CSUtil.parseLong((String) hashtable.get("jrs.sec_constraint_fmts$" + s13), 0L);
                    sheetsResultDetails.put(s13, new ResultDetailedInfo(s13, s14, s15, 0L, nWithSuffix, nWithPrefix));
                }
                if (hashtable.get("jrs.wst_result") != null) {
                    final String s16 = "jrs.wst_result";
                    final String s17 = null;
                    final String s18 = (String) hashtable.get(s16);
                    nWithSuffix = CSUtil.parseLong((String) hashtable.get("jrs.pls_result_fmts$" + s16), 0L);
                    nWithPrefix = CSUtil.parseLong((String) hashtable.get("jrs.sec_constraint_fmts$" + s16), 0L);
                    sheetsResultDetails.put(s16, new ResultDetailedInfo(s16, s17, s18, 0L, nWithSuffix, nWithPrefix));
                }
                if (hashtable.get("jrs.rsd_result") != null) {
                    final String s19 = "jrs.rsd_result";
                    final String s20 = null;
                    final String s21 = (String) hashtable.get(s19);
                    nWithSuffix = CSUtil.parseLong((String) hashtable.get("jrs.pls_result_fmts$" + s19), 0L);
                    nWithPrefix = CSUtil.parseLong((String) hashtable.get("jrs.sec_constraint_fmts$" + s19), 0L);
                    sheetsResultDetails.put(s19, new ResultDetailedInfo(s19, s20, s21, 0L, nWithSuffix, nWithPrefix));
                }
                resultInfoImpl.setSheetsResultDetails(sheetsResultDetails);
                resultInfoImpl.setResultFile((String) hashtable.get("jrs.result"));
                resultInfoImpl.setResultFormats(CSUtil.parseLong((String) hashtable.get("jrs.result_type"), 0L));
                // An absent report amount is stored as -1, and an absent launch type as 0.
                resultInfoImpl.setReportAmount(CSUtil.parseInt((String) hashtable.get("jrs.result_report_amount"), -1));
                resultInfoImpl.setLaunchType(CSUtil.parseInt((String) hashtable.get("jrs.launch_type"), 0));
                resultInfoImpl.setTaskId((String) hashtable.get("jrs.task_id"));
                // The expiry must be stored as a Date object, not as a string.
                final Date date = (Date) hashtable.get("jrs.expired_time");
                if (date != null) {
                    resultInfoImpl.setExpire(true);
                    resultInfoImpl.setExpireationTime(date);
                    // The auto-delete method defaults to 1 when not given.
                    resultInfoImpl.setExpireationMethod(CSUtil.parseInt((String) hashtable.get("jrs.auto_delete_method"), 1));
                } else {
                    final GregorianCalendar calendar = new GregorianCalendar();
                    // Calendar field 1 is the year. Without an expiry, the expiration time is set
                    // 100 years ahead and the expire flag stays unset.
                    calendar.add(1, 100);
                    resultInfoImpl.setExpireationTime(calendar.getTime());
                }
                resultInfoImpl.setSpecifiedFolder((String) hashtable.get("jrs.archive_specified_destination"));
                resultInfoImpl.setCatalogVerNum(CSUtil.parseInt((String) hashtable.get("jrs.cat_version"), 0));
                resultInfoImpl.setReportVerNum(CSUtil.parseInt((String) hashtable.get("jrs.rpt_version"), 0));
                return resultInfoImpl;
            }
            case 2: {
                final CatalogInfoImpl catalogInfoImpl = new CatalogInfoImpl();
                catalogInfoImpl.setName(s2);
                String s22 = (String) hashtable.get("jrs.deploy_from_file");
                if (s22 == null || s22.trim().length() == 0) {
                    s22 = (String) hashtable.get("jrs.catalog");
                }
                if (s22 == null || s22.trim().length() == 0) {
                    return null;
                }
                final File file5;
                if ((file5 = new File(s22)).exists() && file5.isFile()) {
                    catalogInfoImpl.setCatalog(copyCatalogWithRefs(s22, s, resourceTreeManagerImpl));
                    return catalogInfoImpl;
                }
                return null;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Builds resource info from a file path, with the node named after the last path segment. LC
     * files are recognised by CSUtil, catalogs by a ".cat" or ".cat.xml" suffix, and anything else
     * is treated as a report copied without conversion.
     */
    private static ResourceInfo createResourceInfoForFile(final String s, final String s2, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        final String substring = s.substring(s.lastIndexOf(File.separator) + 1);
        if (substring == null || substring.trim().length() == 0 || !CSUtil.isValidNodeName(substring)) {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", substring), 3);
            return null;
        }
        if (CSUtil.isLCFile(s)) {
            final LCInfoImpl lcInfoImpl = new LCInfoImpl();
            lcInfoImpl.setName(substring);
            final ReportLoader reportLoader = new ReportLoader(s, true);
            try {
                final LCObject lcObject;
                final LCObject lcObject2 = lcObject = (LCObject) reportLoader.loadNoInit();
                lcInfoImpl.setAuthor(lcObject.getAuthor());
                lcInfoImpl.setAuthorEmail(lcObject2.getAuthorEMail());
                lcInfoImpl.setBuildinDescription(lcObject2.getDescription());
                lcInfoImpl.setLc(copyLcWithRefs(lcObject2, s, s2, null, null, resourceTreeManagerImpl, map));
            } catch (ReadFailureException ex) {
                ServiceLogger.logError("read LC file error! " + ex);
            }
            return lcInfoImpl;
        } else if (substring.endsWith(".cat") || substring.endsWith(".cat.xml")) {
            final String copyCatalogWithRefs = copyCatalogWithRefs(s, s2, resourceTreeManagerImpl);
            final CatalogInfoImpl catalogInfoImpl = new CatalogInfoImpl();
            catalogInfoImpl.setName(substring);
            catalogInfoImpl.setCatalog(copyCatalogWithRefs);
            return catalogInfoImpl;
        } else {
            final String copyReportFile = copyReportFile(s, s2, null, resourceTreeManagerImpl, map);
            final ReportInfoImpl reportInfoImpl = new ReportInfoImpl();
            reportInfoImpl.setName(substring);
            reportInfoImpl.setReportFile(copyReportFile);
            return reportInfoImpl;
        }
    }

    /**
     * Same as the file variant, except that reports are converted through copyReportWithRefs using
     * the second argument as the conversion source.
     */
    private static ResourceInfo createResourceInfoForPath(final String s, final String s2, final String s3, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        final String substring = s.substring(s.lastIndexOf(File.separator) + 1);
        if (substring == null || substring.trim().length() == 0 || !CSUtil.isValidNodeName(substring)) {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", substring), 3);
            return null;
        }
        if (CSUtil.isLCFile(s)) {
            final LCInfoImpl lcInfoImpl = new LCInfoImpl();
            lcInfoImpl.setName(substring);
            final ReportLoader reportLoader = new ReportLoader(s, true);
            try {
                final LCObject lcObject;
                final LCObject lcObject2 = lcObject = (LCObject) reportLoader.loadNoInit();
                lcInfoImpl.setAuthor(lcObject.getAuthor());
                lcInfoImpl.setAuthorEmail(lcObject2.getAuthorEMail());
                lcInfoImpl.setBuildinDescription(lcObject2.getDescription());
                lcInfoImpl.setLc(copyLcWithRefs(lcObject2, s, s3, null, null, resourceTreeManagerImpl, map));
            } catch (ReadFailureException ex) {
                ServiceLogger.logError("read LC file error! " + ex);
            }
            return lcInfoImpl;
        } else if (substring.endsWith(".cat") || substring.endsWith(".cat.xml")) {
            final String copyCatalogWithRefs = copyCatalogWithRefs(s, s3, resourceTreeManagerImpl);
            final CatalogInfoImpl catalogInfoImpl = new CatalogInfoImpl();
            catalogInfoImpl.setName(substring);
            catalogInfoImpl.setCatalog(copyCatalogWithRefs);
            return catalogInfoImpl;
        } else {
            final String copyReportWithRefs = copyReportWithRefs(s, s2, s3, null, null, resourceTreeManagerImpl, map);
            final ReportInfoImpl reportInfoImpl = new ReportInfoImpl();
            reportInfoImpl.setName(substring);
            reportInfoImpl.setReportFile(copyReportWithRefs);
            return reportInfoImpl;
        }
    }

    /**
     * Copies a report into the archive folder of the given resource path. Old-schema reports are
     * converted on the way, using the second argument as the conversion source. Referenced files
     * go into the same folder. Returns the archived path, which is the target folder plus the
     * original file name, whether or not conversion succeeded.
     */
    private static String copyReportWithRefs(final String s, final String s2, final String s3, String s4, Vector vector, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        if (s4 == null) {
            s4 = resourceTreeManagerImpl.getVersionService().getArchivePath(s3);
        }
        if (!s4.endsWith(File.separator)) {
            s4 += File.separator;
        }
        final int lastIndex = s.lastIndexOf(File.separator);
        final String substring = s.substring(lastIndex + 1);
        final String substring2 = s.substring(0, lastIndex);
        String convertReportSchema = null;
        if (s.endsWith(".cls") || s.endsWith(".cls.xml") || s.endsWith(".rpt") || s.endsWith(".clx")) {
            convertReportSchema = convertReportSchema(s, s2);
        }
        // If conversion fails or the extension is not convertible, the original file is copied as
        // is.
        if (convertReportSchema == null) {
            convertReportSchema = s;
        }
        SchdTools.copyFile(new File(convertReportSchema), new File(s4, substring));
        try {
            if (s.endsWith(".cls") || s.endsWith(".rpt") || s.endsWith(".clx") || s.endsWith(".cls.xml") || s.endsWith(".wls") || s.endsWith(".dsh")) {
                final Vector[] rptFilesWithoutEnv = RefResource.getRptFilesWithoutEnv(s, map);
                if (rptFilesWithoutEnv != null) {
                    if (rptFilesWithoutEnv[0] != null) {
                        convertStyleFiles(substring2, s4, rptFilesWithoutEnv[0], s2);
                    }
                    if (rptFilesWithoutEnv[1] != null) {
                        copyListedFiles(substring2, s4, rptFilesWithoutEnv[1]);
                    }
                    if (rptFilesWithoutEnv[4] != null) {
                        copyListedFiles(substring2, s4, rptFilesWithoutEnv[4]);
                    }
                    if (rptFilesWithoutEnv[6] != null) {
                        convertStyleFiles(substring2, s4, rptFilesWithoutEnv[6], s2);
                    }
                    copyReferencedFonts(substring2, s, (map == null) ? null : (String) map.get("jrs.deploy_local_font_dir"), rptFilesWithoutEnv[2]);
                    final Vector<String> vector2 = (Vector<String>) rptFilesWithoutEnv[3];
                    if (vector2 != null && vector2.size() > 0) {
                        copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_style_dir") : null, vector2, ServerEnv.stylePath);
                    }
                    final Vector<String> vector3 = (Vector<String>) rptFilesWithoutEnv[JReportUtil.IRT_GMAPGEO];
                    if (vector3 != null && vector3.size() > 0) {
                        copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_gisinfo_dir") : null, vector3, ServerEnv.getGisinfoPath());
                    }
                    // Entries in slots 0 and 6 are followed recursively into the same target
                    // folder. They are resolved against this report's folder and share one visited
                    // vector, so each name is processed once.
                    final Vector<String> vector4 = (Vector<String>) rptFilesWithoutEnv[0];
                    if (vector4 != null && vector4.size() > 0) {
                        if (vector == null) {
                            vector = new Vector<Object>();
                        }
                        for (int i = 0; i < vector4.size(); ++i) {
                            if (!vector.contains(vector4.elementAt(i))) {
                                vector.add(vector4.elementAt(i));
                                copyReportWithRefs(substring2 + File.separator + (String) vector4.elementAt(i), s2, s3, s4, vector, resourceTreeManagerImpl, map);
                            }
                        }
                    }
                    final Vector<String> vector5 = (Vector<String>) rptFilesWithoutEnv[6];
                    if (vector5 != null && vector5.size() > 0) {
                        if (vector == null) {
                            vector = new Vector<Object>();
                        }
                        for (int j = 0; j < vector5.size(); ++j) {
                            if (!vector.contains(vector5.elementAt(j))) {
                                vector.add(vector5.elementAt(j));
                                copyReportWithRefs(substring2 + File.separator + (String) vector5.elementAt(j), s2, s3, s4, vector, resourceTreeManagerImpl, map);
                            }
                        }
                    }
                }
            } else if (s.endsWith(".xpt") || s.endsWith(".xpt.xml")) {
                // Copies every sibling whose name matches the base name followed by ".*". For
                // "sales.xpt" the pattern is "sales.*".
                final String substring3 = substring.substring(0, substring.lastIndexOf(".xpt"));
                final WildcardMatcher wildcardMatcher = new WildcardMatcher(substring3 + ".*", false, 2);
                final File file = new File(substring2);
                final String[] list = file.list(wildcardMatcher);
                for (int k = 0; k < list.length; ++k) {
                    SchdTools.copyFile(new File(file, list[k]), new File(s4, list[k]));
                }
            } else {
                SchdTools.copyFile(new File(s), new File(s4, substring));
            }
        } catch (Exception obj) {
            ServiceLogger.logError(obj, 2);
        }
        return s4 + substring;
    }

    /**
     * Handles referenced report entries relative to the source folder. Old-schema ones are
     * converted into the target folder; all others are copied there unchanged.
     */
    private static void convertStyleFiles(String s, final String s2, final Vector vector, final String s3) {
        final Converter converter = ConverterFactory.getConverter();
        if (!s.endsWith(File.separator)) {
            s += File.separator;
        }
        if (vector != null) {
            final int size = vector.size();
            for (int i = 0; i < size; ++i) {
                final String s4 = (String) vector.elementAt(i);
                // The containment check is done against the target folder, before the source is
                // even looked at.
                if (!isInsideFolder(new File(s2), new File(s2, s4))) {
                    ServiceLogger.logError("referenced file is outside of the target folder: " + s4);
                    continue;
                }
                final String s5 = s + s4;
                boolean previousReportSchema = false;
                if (s5.endsWith(".cls") || s5.endsWith(".cls.xml") || s5.endsWith(".rpt") || s5.endsWith(".clx")) {
                    try {
                        previousReportSchema = converter.isPreviousReportSchema(s5);
                    } catch (JetRptReportIOException ex) {
                        ServiceLogger.logError(ex);
                    }
                }
                // The first conversion failure ends the whole method. Remaining entries are
                // neither converted nor copied, and the converter is not released.
                if (previousReportSchema) {
                    final String s6;
                    if (s2.endsWith(File.separator)) {
                        s6 = s2 + s4;
                    } else {
                        s6 = s2 + File.separator + s4;
                    }
                    try {
                        converter.convertRptSchema(s3, s5, s6);
                    } catch (ReadFailureException ex2) {
                        ServiceLogger.logError(ex2);
                        return;
                    } catch (UniverseFileException ex3) {
                        ServiceLogger.logError(ex3);
                        return;
                    } catch (JUpgradeNotSupportedException ex4) {
                        ServiceLogger.logError(ex4);
                        return;
                    } catch (WriteFailureException ex5) {
                        ServiceLogger.logError(ex5);
                        return;
                    }
                    ConverterFactory.destroy();
                } else {
                    SchdTools.copyFile(new File(s, s4), new File(s2, s4));
                }
            }
        }
    }

    /**
     * Converts a report into the temp/convertFiles folder under the report home, keeping the file
     * name. Two reports with the same name overwrite each other there. Returns null on any
     * conversion failure so callers can fall back to the original.
     */
    private static String convertReportSchema(final String s, final String s2) {
        final Converter converter = ConverterFactory.getConverter();
        String s3 = ServerEnv.getReportHome();
        if (!s3.endsWith(File.separator)) {
            s3 = s3 + File.separator + "temp" + File.separator + "convertFiles";
        } else {
            s3 = s3 + "temp" + File.separator + "convertFiles";
        }
        final File file = new File(s3);
        if (!file.exists()) {
            file.mkdirs();
        }
        final String name = new File(s).getName();
        final String s4 = s3 + File.separator + name;
        try {
            converter.convertRptSchema(s2, s, s4);
        } catch (ReadFailureException ex) {
            ServiceLogger.logError(ex);
            return null;
        } catch (UniverseFileException ex2) {
            ServiceLogger.logError(ex2);
            return null;
        } catch (JUpgradeNotSupportedException ex3) {
            ServiceLogger.logError(ex3);
            return null;
        } catch (WriteFailureException ex4) {
            ServiceLogger.logError(ex4);
            return null;
        }
        ConverterFactory.destroy();
        return s4;
    }

    /**
     * A value set here replaces the cached folder. A separator is appended on the next read if it
     * is missing.
     */
    public static void setHistDir(final String histDir) {
        ResourceToolkit.histDir = histDir;
    }

    public static void setReportHome(final String s) {
    }

    /**
     * Resolves the history folder once and caches it. It is the shared history folder when
     * configured, and "<home>/history" otherwise. The result always ends with a separator, so the
     * startsWith checks elsewhere match only whole folder prefixes.
     */
    protected static String getHistDir() {
        if (ResourceToolkit.histDir == null) {
            if (ServerEnv.isSharedHistDir()) {
                ResourceToolkit.histDir = ServerEnv.getSharedHistDir();
            } else {
                String s = ServerEnv.homePath;
                if (!s.endsWith(File.separator)) {
                    s += File.separator;
                }
                ResourceToolkit.histDir = s + "history";
            }
        }
        if (!ResourceToolkit.histDir.endsWith(File.separator)) {
            ResourceToolkit.histDir += File.separator;
        }
        return ResourceToolkit.histDir;
    }

    /**
     * Copies the catalog's referenced files into the archive folder of the given resource path and
     * returns the catalog's path in that folder. Errors are logged, never thrown.
     */
    private static String copyCatalogWithRefs(final String s, final String s2, final ResourceTreeManagerImpl resourceTreeManagerImpl) {
        String s3 = resourceTreeManagerImpl.getVersionService().getArchivePath(s2);
        if (!s3.endsWith(File.separator)) {
            s3 += File.separator;
        }
        final int lastIndex = s.lastIndexOf(File.separator);
        final String substring = s.substring(lastIndex + 1);
        final String substring2 = s.substring(0, lastIndex);
        try {
            final Vector catRefFiles = RefResource.getCatRefFiles(s);
            if (catRefFiles != null) {
                copyListedFiles(substring2, s3, catRefFiles);
            }
            final String s4 = substring;
            try {
                // The FML check and save run against the target folder, not the source. Each of
                // its failures is logged separately so the remaining steps still run.
                if (ServerUtil.needCompileFml(s3, s4)) {
                    ServiceLogger.logDebug(5620026, s4, 5);
                    ServerUtil.saveCatFml(s3, s4);
                }
            } catch (ReadFailureException ex) {
                ServiceLogger.logError(ex);
            } catch (UniverseFileException ex2) {
                ServiceLogger.logError(ex2);
            } catch (FMLFileException ex3) {
                ServiceLogger.logError(ex3);
            } catch (WriteFailureException ex4) {
                ServiceLogger.logError(ex4);
            }
            final Vector<String> vector = new Vector<String>();
            // Hierarchical data source files are collected only when the catalog declares such a
            // source.
            if (RefResource.hasHierDataSource(s)) {
                final Vector collectHierFiles = collectHierFiles(s);
                if (collectHierFiles != null) {
                    copyListedFiles(substring2, s3, collectHierFiles);
                }
            }
        } catch (Exception obj) {
            ServiceLogger.logError(obj, 3);
        }
        return s3 + substring;
    }

    /**
     * Copies an LC file and its referenced files into the archive folder. Slots 0 to 5 are copied,
     * slot 6 holds fonts, slot 7 styles and slot 8 GIS files. Entries in slots 0 to 2 are then
     * followed as resources, sharing one visited list. Any failure after the main copy is printed,
     * logged, and leaves the returned path unchanged.
     */
    private static String copyLcWithRefs(final LCObject lcObject, final String s, final String s2, String s3, final List list, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        if (s3 == null) {
            s3 = resourceTreeManagerImpl.getVersionService().getArchivePath(s2);
        }
        if (!s3.endsWith(File.separator)) {
            s3 += File.separator;
        }
        final String substring = s.substring(s.lastIndexOf(File.separator) + 1);
        final String substring2 = s.substring(0, s.lastIndexOf(File.separator));
        final File file = new File(s);
        SchdTools.copyFile(file, new File(s3, substring));
        try {
            final List lcRefFiles = RefResource.getLcRefFiles(lcObject, file, map);
            if (lcRefFiles != null) {
                if (lcRefFiles.get(0) != null) {
                    copyListedFiles(substring2, s3, (List)lcRefFiles.get(0));
                }
                if (lcRefFiles.get(1) != null) {
                    copyListedFiles(substring2, s3, (List)lcRefFiles.get(1));
                }
                if (lcRefFiles.get(2) != null) {
                    copyListedFiles(substring2, s3, (List<String>)lcRefFiles.get(2));
                }
                if (lcRefFiles.get(3) != null) {
                    copyListedFiles(substring2, s3, (List<String>)lcRefFiles.get(3));
                }
                if (lcRefFiles.get(4) != null) {
                    copyListedFiles(substring2, s3, (List<String>)lcRefFiles.get(4));
                }
                if (lcRefFiles.get(5) != null) {
                    copyListedFiles(substring2, s3, (List<String>)lcRefFiles.get(5));
                }
                copyReferencedFonts(substring2, s, (map == null) ? null : (String) map.get("jrs.deploy_local_font_dir"), (List<String>)lcRefFiles.get(6));
                final List<String> list2 = (List<String>)lcRefFiles.get(7);
                if (list2 != null && list2.size() > 0) {
                    copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_style_dir") : null, list2, ServerEnv.stylePath);
                }
                final List<String> list3 = (List<String>)lcRefFiles.get(8);
                if (list3 != null && list3.size() > 0) {
                    copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_gisinfo_dir") : null, list3, ServerEnv.getGisinfoPath());
                }
                final List<String> list4 = new LinkedList<String>();
                if (lcRefFiles.get(0) != null) {
                    list4.addAll((Collection<? extends String>)lcRefFiles.get(0));
                }
                if (lcRefFiles.get(1) != null) {
                    list4.addAll((Collection<? extends String>)lcRefFiles.get(1));
                }
                if (lcRefFiles.get(2) != null) {
                    list4.addAll((Collection<? extends String>)lcRefFiles.get(2));
                }
                List list5;
                if (list == null) {
                    list5 = new LinkedList<String>();
                }
                else {
                    list5 = list;
                }
                for (String s5 : list4) {
                    if (list5.contains(s5)) {
                        continue;
                    }
                    list5.add(s5);
                    copyResourceFile(substring2 + File.separator + s5, s2, s3, list5, resourceTreeManagerImpl, map);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ServiceLogger.logError(ex, 3);
        }
        return s3 + substring;
    }

    /**
     * Scans the catalog's own folder for .cls, .cls.xml, .wls and .dsh files and gathers the
     * hierarchical data source files each one uses against this catalog. The first exception
     * propagates to the caller. Returns an empty vector if the folder is missing.
     */
    private static Vector collectHierFiles(final String s) throws Exception {
        final Vector<String> vector = new Vector<String>();
        final String substring = s.substring(0, s.lastIndexOf(File.separator));
        final File file = new File(substring);
        if (file.exists() && file.isDirectory()) {
            final String[] list = file.list();
            for (int i = 0; i < list.length; ++i) {
                if (list[i] != null && (list[i].endsWith(".cls") || list[i].endsWith(".cls.xml") || list[i].endsWith(".wls") || list[i].endsWith(".dsh"))) {
                    final String s2 = substring + File.separator + list[i];
                    final Vector vector2 = null;
                    Vector<String> hdsFiles;
                    try {
                        hdsFiles = RefResource.getHdsFiles(s, s2);
                    } catch (Exception ex) {
                        throw ex;
                    }
                    if (hdsFiles != null && hdsFiles.size() > 0) {
                        for (int j = 0; j < hdsFiles.size(); ++j) {
                            vector.addElement(hdsFiles.elementAt(j));
                        }
                    }
                }
            }
        }
        return vector;
    }

    private static String copyReportFile(final String s, final String s2, final String s3, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        return copyResourceFile(s, s2, s3, null, resourceTreeManagerImpl, map);
    }

    /**
     * Copies a report and everything it references into the archive folder without converting
     * anything. Returns the target folder plus the file name. Copy failures after the main file
     * are logged at level 2 and do not change the result.
     */
    private static String copyResourceFile(final String s, final String s2, String s3, final List list, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        if (s3 == null) {
            s3 = resourceTreeManagerImpl.getVersionService().getArchivePath(s2);
        }
        if (!s3.endsWith(File.separator)) {
            s3 += File.separator;
        }
        final int lastIndex = s.lastIndexOf(File.separator);
        final String substring = s.substring(lastIndex + 1);
        final String substring2 = s.substring(0, lastIndex);
        SchdTools.copyFile(new File(s), new File(s3, substring));
        try {
            if (s.endsWith(".rpt") || s.endsWith(".clx")) {
                // The base name is cut at the first dot, so "q1.sales.rpt" looks for "q1.auth".
                final String substring3 = substring.substring(0, substring.indexOf("."));
                if (new File(substring2, substring3 + ".auth").exists()) {
                    SchdTools.copyFile(new File(substring2, substring3 + ".auth"), new File(s3, substring3 + ".auth"));
                }
            }
            if (s.endsWith(".cls") || s.endsWith(".rpt") || s.endsWith(".clx") || s.endsWith(".cls.xml") || s.endsWith(".wls") || s.endsWith(".dsh")) {
                final Vector[] rptFilesWithoutEnv = RefResource.getRptFilesWithoutEnv(s, map);
                if (rptFilesWithoutEnv != null) {
                    if (rptFilesWithoutEnv[0] != null) {
                        copyListedFiles(substring2, s3, rptFilesWithoutEnv[0]);
                    }
                    if (rptFilesWithoutEnv[1] != null) {
                        copyListedFiles(substring2, s3, rptFilesWithoutEnv[1]);
                    }
                    if (rptFilesWithoutEnv[4] != null) {
                        copyListedFiles(substring2, s3, rptFilesWithoutEnv[4]);
                    }
                    if (rptFilesWithoutEnv[6] != null) {
                        copyListedFiles(substring2, s3, rptFilesWithoutEnv[6]);
                    }
                    copyReferencedFonts(substring2, s, (map == null) ? null : (String) map.get("jrs.deploy_local_font_dir"), rptFilesWithoutEnv[2]);
                    final Vector<String> vector = (Vector<String>)rptFilesWithoutEnv[3];
                    if (vector != null && vector.size() > 0) {
                        copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_style_dir") : null, vector, ServerEnv.stylePath);
                    }
                    final List<String> list2 = (List<String>)rptFilesWithoutEnv[JReportUtil.IRT_GMAPGEO];
                    if (list2 != null && list2.size() > 0) {
                        copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_gisinfo_dir") : null, list2, ServerEnv.getGisinfoPath());
                    }
                    final List<String> list3 = new LinkedList<String>();
                    if (rptFilesWithoutEnv[0] != null) {
                        list3.addAll((Collection<? extends String>)rptFilesWithoutEnv[0]);
                    }
                    if (rptFilesWithoutEnv[6] != null) {
                        list3.addAll((Collection<? extends String>)rptFilesWithoutEnv[6]);
                    }
                    List list4;
                    if (list == null) {
                        list4 = new LinkedList<String>();
                    }
                    else {
                        list4 = list;
                    }
                    // The visited list is shared down the recursion. A report referenced from
                    // several places is copied once, and reports that reference each other do not
                    // loop.
                    for (final String s4 : list3) {
                        if (list4.contains(s4)) {
                            continue;
                        }
                        list4.add(s4);
                        copyResourceFile(substring2 + File.separator + s4, s2, s3, list4, resourceTreeManagerImpl, map);
                    }
                }
            }
            else if (s.endsWith(".xpt") || s.endsWith(".xpt.xml")) {
                final String substring4 = substring.substring(0, substring.lastIndexOf(".xpt"));
                final WildcardMatcher wildcardMatcher = new WildcardMatcher(substring4 + ".*", false, 2);
                final File file = new File(substring2);
                final String[] list5 = file.list(wildcardMatcher);
                for (int i = 0; i < list5.length; ++i) {
                    SchdTools.copyFile(new File(file, list5[i]), new File(s3, list5[i]));
                }
            }
            else if (s.endsWith(".dsh")) {
                final List dashboardResource = DashboardProvider.getDashboardResource(s);
                copyListedFiles(substring2, s3, (List)dashboardResource);
            }
            else {
                SchdTools.copyFile(new File(s), new File(s3, substring));
            }
        } catch (Exception obj) {
            ServiceLogger.logError(obj, 2);
        }
        return s3 + substring;
    }

    /**
     * Each entry is a path relative to the source folder and is copied to the same relative path
     * under the target. An entry that would resolve outside the target is logged and skipped. A
     * missing source is logged and copying continues with the next entry.
     */
    private static void copyListedFiles(final String s, final String s2, final List list) {
        if (list != null) {
            for (String s3 : (List<String>) list) {
                final File file = new File(s, s3);
                if (!isInsideFolder(new File(s2), new File(s2, s3))) {
                    ServiceLogger.logError("referenced file is outside of the target folder: " + s3);
                    continue;
                }
                if (file.exists()) {
                    SchdTools.copyFile(new File(s, s3), new File(s2, s3));
                }
                else {
                    ServiceLogger.logError(3620030, file.getAbsolutePath(), 3);
                }
            }
        }
    }

    /**
     * Tells whether a file resolves to the base folder itself or to something beneath it.
     * Canonical paths are compared, so ".." segments and links are resolved first. A path that
     * cannot be resolved counts as outside.
     */
    private static boolean isInsideFolder(final File base, final File file) {
        try {
            final String basePath = base.getCanonicalPath();
            final String path = file.getCanonicalPath();
            final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // The separator added to the prefix keeps "/data/arch2/x" from counting as inside
            // "/data/arch". An entry such as "../x" resolves above the base and is rejected.
            return path.equals(basePath) || path.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Loads the realm's resource.alias file. The realm name is appended directly to realmsPath, so
     * that path must already end with a separator. Returns null when the file is absent. A load
     * failure is logged and the possibly empty properties are still returned.
     */
    public static ExProperties getResources(final String s) {
        final String string = ServerEnv.realmsPath + s + File.separator + "resource.alias";
        final ExProperties obj = new ExProperties();
        if (!new File(string).exists()) {
            return null;
        }
        try {
            obj.load(string);
        } catch (Exception obj2) {
            ServiceLogger.logError(obj2, 3);
        }
        if (ServerEnv.getResourceRoot() != null) {
            // A configured resource root always overrides the "/" alias from the file.
            obj.setProperty("/", ServerEnv.getResourceRoot());
        }
        return obj;
    }

    /**
     * Copies the listed files from a local source folder into the target folder and registers them
     * with storage. Only the file name of each entry is kept, so subfolders are flattened. A blank
     * source folder does nothing, and entries missing from the source are skipped without logging.
     */
    private static void copyAndRegisterFiles(final String s, final List list, final String s2) {
        if (s != null && s.trim().length() > 0) {
            final File file = new File(s);
            final boolean equals = s2.equals(ServerEnv.getFontPath());
            final boolean equals2 = s2.equals(ServerEnv.stylePath);
            final boolean equals3 = s2.equals(ServerEnv.getGisinfoPath());
            for (String fileNameOnly : (List<String>) list) {
                fileNameOnly = CSUtil.getFileNameOnly(fileNameOnly);
                final File file2 = new File(file, fileNameOnly);
                if (file2.exists()) {
                    SchdTools.copyFile(file2, new File(s2, fileNameOnly));
                    try {
                        // The storage root is chosen by exact string match of the target against
                        // the font, style and GIS paths. Any other target is copied but not
                        // registered. A registration failure is logged and the copied file stays.
                        if (equals) {
                            StorageEnv.getStorage().add(Storage.StorageRoot.FONT, fileNameOnly, null);
                        } else if (equals2) {
                            StorageEnv.getStorage().add(Storage.StorageRoot.STYLE, fileNameOnly, null);
                        } else if (equals3) {
                            StorageEnv.getStorage().add(Storage.StorageRoot.GISINFO, fileNameOnly, null);
                        }
                    } catch (Exception obj) {
                        ServiceLogger.logError(obj, 3);
                    }
                }
            }
        }
    }

    /**
     * Copies every style file found by extension in the given folder into the style path and
     * registers it. Null does nothing.
     */
    public static void saveStyleFiles(final String s) {
        if (s == null) {
            return;
        }
        try {
            final Vector<String> vector = new Vector<String>();
            final Vector<String> vector2 = RefResource.getStyleFilesByExt(s);
            if (vector2 != null && vector2.size() > 0) {
                copyAndRegisterFiles(s, vector2, ServerEnv.stylePath);
            }
        } catch (IOException ex) {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Copies the listed fonts and then the fonts found in the report itself. Dashboards (.dsh) are
     * not scanned. The font list is reloaded only when at least one font was listed or found.
     * Failures are logged, never thrown.
     */
    private static void copyReferencedFonts(final String s, final String s2, final String s3, final List list) {
        if (s2 == null) {
            return;
        }
        try {
            if (list != null && list.size() > 0) {
                copyAndRegisterFiles(s3, list, ServerEnv.getFontPath());
            }
            if (s2.endsWith(".dsh")) {
                if (list != null && list.size() > 0) {
                    FontSets.reGetAllFonts();
                }
                return;
            }
            final List fontFiles = RefResource.getFontFiles(s2, s3);
            if (fontFiles != null && fontFiles.size() > 0) {
                copyAndRegisterFiles(s3, fontFiles, ServerEnv.getFontPath());
            }
            if ((fontFiles != null && fontFiles.size() > 0) || (list != null && list.size() > 0)) {
                FontSets.reGetAllFonts();
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Holds the class lock, so only one call through here converts at a time. The arguments are
     * swapped when forwarded: the second parameter becomes the report path, and the first is
     * passed first to convertRptSchema.
     */
    public static synchronized String convertingOldReport(final String s, final String s2) throws Exception {
        return convertToTempFile(s2, s, null, null);
    }

    /**
     * Converts a report and every report it lists in reference slots 0 and 6 into one temporary
     * directory, and returns the converted top-level path. Only the outermost call, where the
     * third argument is null, chooses that directory and may answer from the cache. Nested calls
     * receive the directory and the shared visited vector from it.
     */
    private static String convertToTempFile(final String s, final String s2, String runingConvertFiles, Vector vector) throws Exception {
        // The counter goes into the directory name, so two conversions of the same report never
        // write into the same directory. It is incremented before the cache lock is taken.
        ++ResourceToolkit.convertCounter;
        final String string = s + "[" + s2 + "]";
        final String s3 = null;
        final String s4 = null;
        synchronized (ResourceToolkit.convertCache) {
            final String property = ResourceToolkit.convertCache.getProperty(string);
            // A cached path is reused only by the outermost call, and only while it is still a
            // regular file that CSUtil accepts as a report. Otherwise the entry is removed and the
            // report is converted again.
            if (property != null && property.length() != 0) {
                final File cachedFile = new File(property);
                if (runingConvertFiles == null && cachedFile.isFile() && CSUtil.isReportFile(property)) {
                    return property;
                }
                ResourceToolkit.convertCache.remove(string);
            }
            if (runingConvertFiles == null) {
                // For a report inside the history tree, the subdirectory under "history" names the
                // temporary directory. For any other report, the current time in milliseconds
                // does.
                final int index = s.indexOf("history");
                String substring;
                if (index != -1) {
                    // Skips "history" (7 characters) and the separator after it. For example,
                    // ".../history/abc/r.cls" gives "abc/r.cls" and then "abc".
                    final String substring2 = s.substring(index + 8);
                    substring = substring2.substring(0, substring2.lastIndexOf(File.separator));
                } else {
                    substring = String.valueOf(System.currentTimeMillis());
                }
                runingConvertFiles = ServerEnv.getReportHome();
                if (!runingConvertFiles.endsWith(File.separator)) {
                    runingConvertFiles = runingConvertFiles + File.separator + "temp" + File.separator + "runingConvertFiles" + File.separator + substring + "_" + ResourceToolkit.convertCounter;
                } else {
                    // With report home "/rh/", history subdirectory "abc" and counter 3, this
                    // gives "/rh/temp/runingConvertFiles/abc_3".
                    runingConvertFiles = runingConvertFiles + "temp" + File.separator + "runingConvertFiles" + File.separator + substring + "_" + ResourceToolkit.convertCounter;
                }
            }
            final File file = new File(runingConvertFiles);
            if (!file.exists()) {
                file.mkdirs();
            }
            final int lastIndex = s.lastIndexOf(File.separator);
            final String substring3 = s.substring(lastIndex + 1);
            final String substring4 = s.substring(0, lastIndex);
            final Converter converter = ConverterFactory.getConverter();
            final String outReportFile = runingConvertFiles + File.separator + substring3;
            ServiceLogger.logDebug(6620024, new Object[] { s, s2, outReportFile }, 6);
            converter.convertRptSchema(s2, s, outReportFile);
            ServiceLogger.logDebug(6620025, outReportFile, 6);
            ConverterFactory.destroy();
            if (s.endsWith(".cls") || s.endsWith(".rpt") || s.endsWith(".clx") || s.endsWith(".cls.xml") || s.endsWith(".wls") || s.endsWith(".dsh")) {
                final Vector[] rptFilesWithoutEnv = RefResource.getRptFilesWithoutEnv(s, null);
                if (rptFilesWithoutEnv != null) {
                    if (rptFilesWithoutEnv[0] != null) {
                        final Vector<String> vector2 = (Vector<String>)rptFilesWithoutEnv[0];
                        if (vector2 != null && vector2.size() > 0) {
                            if (vector == null) {
                                vector = new Vector<Object>();
                            }
                            // Names already in the visited vector are skipped. This stops reports
                            // that reference each other from looping, and converts each listed
                            // name once per run. Visited entries are the names as listed, relative
                            // to the referencing report's folder, not full paths.
                            for (int i = 0; i < vector2.size(); ++i) {
                                if (!vector.contains(vector2.elementAt(i))) {
                                    vector.add(vector2.elementAt(i));
                                    convertToTempFile(substring4 + File.separator + vector2.elementAt(i), s2, runingConvertFiles, vector);
                                }
                            }
                        }
                    }
                    if (rptFilesWithoutEnv[6] != null) {
                        final Vector<String> vector3 = (Vector<String>)rptFilesWithoutEnv[6];
                        if (vector3 != null && vector3.size() > 0) {
                            if (vector == null) {
                                vector = new Vector<Object>();
                            }
                            for (int j = 0; j < vector3.size(); ++j) {
                                if (!vector.contains(vector3.elementAt(j))) {
                                    vector.add(vector3.elementAt(j));
                                    convertToTempFile(substring4 + File.separator + vector3.elementAt(j), s2, runingConvertFiles, vector);
                                }
                            }
                        }
                    }
                    // Slot 4 entries are copied unconverted next to the converted reports.
                    // copyListedFiles refuses any entry that would land outside the directory.
                    if (rptFilesWithoutEnv[4] != null) {
                        copyListedFiles(substring4, runingConvertFiles, (List)rptFilesWithoutEnv[4]);
                    }
                }
            } else if (s.endsWith(".xpt") || s.endsWith(".xpt.xml")) {
                final String substring5 = substring3.substring(0, substring3.lastIndexOf(".xpt"));
                final WildcardMatcher wildcardMatcher = new WildcardMatcher(substring5 + ".*", false, 2);
                final File file2 = new File(substring4);
                final String[] list = file2.list(wildcardMatcher);
                for (int k = 0; k < list.length; ++k) {
                    SchdTools.copyFile(new File(file2, list[k]), new File(runingConvertFiles, list[k]));
                }
            }
            else {
                SchdTools.copyFile(new File(s), new File(runingConvertFiles, substring3));
            }
            // Every converted report is cached under its own path and the same second argument,
            // including reports reached through recursion.
            ResourceToolkit.convertCache.setProperty(string, outReportFile);
            return outReportFile;
        }
    }
}
