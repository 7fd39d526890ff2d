/*
 * Imports directories of report, catalog and LC files into a resource tree and builds the matching
 * resource infos, copying each file and the files it references into a per-user archive directory.
 * The importResources overloads walk a directory and sort each entry by name. Each accepted entry
 * gets a property table and a ResourceInfo from createResourceInfoForFile or
 * createResourceInfoForPath, and both go to ResourceTreeManagerImpl.addResource. Reports in a
 * previous schema are converted by the Converter from ConverterFactory before they are copied.
 * Static state holds the history directory and a cache of converted reports, which
 * convertingOldReport fills under a class lock.
 */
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
 * Every member is static, and the only shared state is histDir, convertCache and convertCounter.
 */
public class ResourceToolkit {
    /**
     * Resolved lazily by getHistDir, which also makes it end with a separator; null means it has
     * been neither set nor resolved yet.
     */
    private static String histDir;
    // maps "report[catalog]" to the path of the already converted report
    private static final Properties convertCache;
    /**
     * Incremented on every convertToTempFile call, recursive ones included, and appended to each
     * new run directory name. Two top-level conversions from the same history subdirectory
     * therefore get different directories, for example "u1/r_7" and "u1/r_8".
     */
    private static long convertCounter;

    static {
        histDir = null;
        convertCache = new Properties();
        convertCounter = 0L;
    }

    /**
     * Delegates with topLevelOnly false and no property table. No style directory is saved, no
     * permission values are copied, and every report gets node status "1".
     */
    public static void importResources(final File file, final Folder folder, final boolean recursive, final boolean overwrite, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String userName) {
        importResources(file, folder, recursive, overwrite, false, resourceTreeManagerImpl, userName);
    }

    /**
     * Falls through to the full overload with topLevelOnly false and a null property table; with
     * no table the folder-with-contents flag reads as false, but there are no permission values to
     * copy either.
     */
    public static void importResources(final File file, final Folder folder, final boolean recursive, final boolean overwrite, final boolean b3, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String userName) {
        importResources(file, folder, recursive, overwrite, false, resourceTreeManagerImpl, userName, false, null);
    }

    /**
     * Walks one directory level and adds one node to folder for each accepted entry, recursing
     * into subdirectories when recursive is set. A subdirectory becomes a folder, reusing an
     * existing folder child of the same name. Files are accepted by name only: catalogs anywhere,
     * ordinary reports everywhere except under "/COMPONENT_LIB", and LC files only under
     * "/COMPONENT_LIB"; anything else is ignored. Each entry runs in its own try block, so a
     * failing file is logged at level 3 and the walk goes on. Nothing happens if file is missing
     * or is not a directory.
     */
    public static void importResources(final File file, final Folder folder, final boolean recursive, final boolean overwrite, final boolean b3, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String userName, final boolean topLevelOnly, final Hashtable properties) {
        if (file.exists() && file.isDirectory()) {
            final String[] list = file.list();
            Folder subFolder = null;
            final Object list2 = null;
            // When "jrs.folder_with_contents" is true, the permission values in properties are not
            // copied to the new folders and resources. A missing or unparsable value counts as
            // false, and so does a null table.
            final boolean withContents = properties != null && CSUtil.getBoolean((String) properties.get("jrs.folder_with_contents"), false);
            if (properties != null) {
                // Runs once per directory level, recursive calls included, because properties is
                // passed down unchanged; a null style directory makes saveStyleFiles return at
                // once.
                saveStyleFiles((String) properties.get("jrs.deploy_local_style_dir"));
            }
            for (int i = 0; i < list.length; ++i) {
                final File entryFile = new File(file, list[i]);
                try {
                    // With topLevelOnly set, subdirectories are not descended into. They fall
                    // through to the name tests below and are dropped unless their name matches a
                    // resource file type. Recursive calls always pass false, so only the starting
                    // directory is limited this way.
                    if (entryFile.isDirectory() && !topLevelOnly) {
                        final Hashtable folderProps = new Hashtable<>();
                        folderProps.put("jrs.node_name", list[i]);
                        if (!withContents && properties != null && properties.get("jrs.permission_values") != null) {
                            folderProps.put("jrs.permission_values", properties.get("jrs.permission_values"));
                        }
                        try {
                            // Reset before each attempt so that a folder from an earlier iteration
                            // is not reused when this add fails and no matching folder child
                            // exists.
                            subFolder = null;
                            subFolder = resourceTreeManagerImpl.addSubFolder(folder, folderProps, userName);
                        } catch (NodeExistsException ex) {
                            final Node child;
                            if ((child = folder.getChild(list[i])) != null && child.getNodeType() == 1) {
                                subFolder = (Folder) child;
                            }
                        }
                        if (subFolder == null || !recursive) {
                            continue;
                        }
                        // The recursive call passes false for topLevelOnly and the same
                        // properties, so the permission, status and style settings apply at every
                        // depth.
                        importResources(entryFile, subFolder, recursive, overwrite, b3, resourceTreeManagerImpl, userName, false, properties);
                    } else {
                        boolean isCatalog = false;
                        boolean isLC = false;
                        boolean isReport = false;
                        // The catalog test runs first, so a name that would also pass the report
                        // test is still imported as a catalog.
                        if (CSUtil.isCatalogFile(list[i])) {
                            isCatalog = true;
                        } else if (CSUtil.isOrdinaryReportFile(list[i])) {
                            // Ordinary reports are kept out of any folder whose absolute path
                            // starts with "/COMPONENT_LIB". This is a plain string prefix test, so
                            // a folder such as "/COMPONENT_LIB2" is excluded as well.
                            if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                continue;
                            }
                            isReport = true;
                        } else if (!CSUtil.isLCFile(list[i])) {
                            continue;
                        } else {
                            // LC files are the reverse case: they are imported only below the
                            // "/COMPONENT_LIB" prefix.
                            if (!folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                continue;
                            }
                            isLC = true;
                        }
                        // Without overwrite, a name already present in folder is left alone; with
                        // overwrite, addResource is called for it again.
                        if (!overwrite && folder.hasChild(list[i])) {
                            continue;
                        }
                        final Hashtable resourceProps = new Hashtable<>();
                        resourceProps.put("jrs.node_name", list[i]);
                        if (isCatalog) {
                            // The node type codes written here, "2" for catalogs, "4" for LC files
                            // and "0" for reports, are the codes createResourceInfo switches on.
                            resourceProps.put("jrs.node_type", String.valueOf(2));
                        } else if (isLC) {
                            resourceProps.put("jrs.node_type", String.valueOf(4));
                        } else {
                            resourceProps.put("jrs.node_type", String.valueOf(0));
                            // A caller-supplied "jrs.node_status" applies to every imported
                            // report, and the status defaults to "1" when it is absent. Catalogs
                            // and LC files get no status entry.
                            if (properties != null && properties.get("jrs.node_status") != null) {
                                resourceProps.put("jrs.node_status", properties.get("jrs.node_status"));
                            } else {
                                resourceProps.put("jrs.node_status", String.valueOf(1));
                            }
                        }
                        if (!withContents && properties != null && properties.get("jrs.permission_values") != null) {
                            resourceProps.put("jrs.permission_values", properties.get("jrs.permission_values"));
                        }
                        // The canonical path gives the copy step a resolved absolute path.
                        // createResourceInfoForFile copies the file and its references into the
                        // user's archive directory. For an invalid node name it returns null,
                        // which is passed to addResource as is.
                        resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForFile(entryFile.getCanonicalPath(), userName, resourceTreeManagerImpl, properties), userName);
                    }
                } catch (Exception obj) {
                    ServiceLogger.logError(obj, 3);
                }
            }
        }
    }

    /**
     * Runs the converting directory walk with topLevelOnly false and no property table, so no node
     * status other than "1" and no style directory apply.
     */
    public static void importResourcesWithConvert(final File file, final Folder folder, final boolean recursive, final boolean overwrite, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String userName) {
        importResourcesWihtConvert(file, folder, recursive, overwrite, false, resourceTreeManagerImpl, userName, false, null);
    }

    /**
     * Walks a directory like the plain importResources, but never copies permission values. For
     * each ordinary report it asks the converter whether the file uses a previous schema. Old
     * reports are converted against a catalog found next to the report file, or else the first
     * qualifying resource already in the target folder, and then copied. Current reports, catalogs
     * and LC files are copied unchanged.
     */
    public static void importResourcesWihtConvert(final File file, final Folder folder, final boolean recursive, final boolean overwrite, final boolean b3, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String userName, final boolean topLevelOnly, final Hashtable properties) {
        if (file.exists()) {
            if (file.isDirectory()) {
                final String[] list = file.list();
                Folder subFolder = null;
                final Object list2 = null;
                if (properties != null) {
                    saveStyleFiles((String) properties.get("jrs.deploy_local_style_dir"));
                }
                for (int i = 0; i < list.length; ++i) {
                    final File entryFile = new File(file, list[i]);
                    try {
                        if (entryFile.isDirectory() && !topLevelOnly) {
                            // Only the node name is set for folders created in this walk; no
                            // permission values are attached.
                            final Hashtable<String, String> folderProps = new Hashtable<String, String>();
                            folderProps.put("jrs.node_name", list[i]);
                            try {
                                subFolder = null;
                                subFolder = resourceTreeManagerImpl.addSubFolder(folder, folderProps, userName);
                            } catch (NodeExistsException ex) {
                                final Node child;
                                if ((child = folder.getChild(list[i])) != null && child.getNodeType() == 1) {
                                    subFolder = (Folder) child;
                                }
                            }
                            // The recursive call keeps the conversion behaviour and passes
                            // topLevelOnly false, so every level is walked the same way.
                            if (subFolder != null && recursive) {
                                importResourcesWihtConvert(entryFile, subFolder, recursive, overwrite, b3, resourceTreeManagerImpl, userName, false, properties);
                            }
                        } else {
                            boolean isCatalog = false;
                            boolean isLC = false;
                            boolean isReport = false;
                            if (CSUtil.isCatalogFile(list[i])) {
                                isCatalog = true;
                            } else if (CSUtil.isOrdinaryReportFile(list[i])) {
                                if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                    continue;
                                }
                                isReport = true;
                            } else if (!CSUtil.isLCFile(list[i])) {
                                continue;
                            } else {
                                if (!folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                    continue;
                                }
                                isLC = true;
                            }
                            if (!overwrite && folder.hasChild(list[i])) {
                                continue;
                            }
                            final Hashtable resourceProps = new Hashtable<>();
                            resourceProps.put("jrs.node_name", list[i]);
                            if (isCatalog) {
                                resourceProps.put("jrs.node_type", String.valueOf(2));
                            } else if (isLC) {
                                resourceProps.put("jrs.node_type", String.valueOf(4));
                            } else {
                                resourceProps.put("jrs.node_type", String.valueOf(0));
                                if (properties != null && properties.get("jrs.node_status") != null) {
                                    resourceProps.put("jrs.node_status", properties.get("jrs.node_status"));
                                } else {
                                    resourceProps.put("jrs.node_status", String.valueOf(1));
                                }
                            }
                            // Only ordinary reports take the conversion path; catalogs and LC
                            // files reach the plain copy in the else branch.
                            if (!isCatalog && isReport) {
                                final String canonicalPath = entryFile.getCanonicalPath();
                                // isPreviousReportSchema reads the file at canonicalPath; if it
                                // throws, the per-entry catch logs the exception and the report is
                                // not added.
                                if (ConverterFactory.getConverter().isPreviousReportSchema(canonicalPath)) {
                                    // Catalog lookup order: first a catalog file in the report's
                                    // own source directory, then the first resource in the target
                                    // folder whose entity has resource type 1. If both fail,
                                    // catalogPath stays null and is passed on as is.
                                    String catalogPath = findCatalogFile(canonicalPath);
                                    if (catalogPath == null) {
                                        catalogPath = findFirstResourcePath(folder);
                                    }
                                    resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForPath(canonicalPath, catalogPath, userName, resourceTreeManagerImpl, properties), userName);
                                } else {
                                    resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForFile(canonicalPath, userName, resourceTreeManagerImpl, properties), userName);
                                }
                                // Pairs the getConverter call above with destroy once this report
                                // has been added.
                                ConverterFactory.destroy();
                            } else {
                                resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForFile(entryFile.getCanonicalPath(), userName, resourceTreeManagerImpl, properties), userName);
                            }
                        }
                    } catch (Exception obj) {
                        ServiceLogger.logError(obj, 3);
                    }
                }
            }
        }
    }

    /**
     * Recursive import with overwrite switched on, so same-named resources already in the folder
     * are not skipped but added again.
     */
    public static void importResources(final File file, final Folder folder, final boolean recursive, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String userName) {
        importResources(file, folder, recursive, true, resourceTreeManagerImpl, userName);
    }

    /**
     * Imports only the files directly inside file, never subdirectories and never the entry whose
     * name equals skipName ignoring case. Entries are sorted as in the other walks, and every
     * report gets node status "1". There is no overwrite check, so same-named resources are added
     * again. With convert, reports in a previous schema are converted before they are copied. map
     * is handed to the copy helpers, which read the local font, style and geo directories from it.
     */
    public static void importResources(final File file, final Folder folder, final String skipName, final boolean convert, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String userName, final Map map) {
        if (file.exists() && file.isDirectory()) {
            final String[] list = file.list();
            Object list2 = null;
            for (int i = 0; i < list.length; ++i) {
                final File entryFile = new File(file, list[i]);
                try {
                    // The skipName comparison ignores case, so a skipName of "Main.cat" also
                    // excludes "main.cat".
                    if (entryFile.isDirectory() || list[i].equalsIgnoreCase(skipName)) {
                        continue;
                    }
                    boolean isCatalog = false;
                    boolean isLC = false;
                    boolean isReport = false;
                    if (CSUtil.isCatalogFile(list[i])) {
                        isCatalog = true;
                    } else if (CSUtil.isOrdinaryReportFile(list[i])) {
                        if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                            continue;
                        }
                        isReport = true;
                    } else if (!CSUtil.isLCFile(list[i])) {
                        continue;
                    } else {
                        if (!folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                            continue;
                        }
                        isLC = true;
                    }
                    if (!isCatalog && !isLC && !isReport) {
                        continue;
                    }
                    final Hashtable<String, String> resourceProps = new Hashtable<String, String>();
                    resourceProps.put("jrs.node_name", list[i]);
                    if (isCatalog) {
                        resourceProps.put("jrs.node_type", String.valueOf(2));
                    } else if (isLC) {
                        resourceProps.put("jrs.node_type", String.valueOf(4));
                    } else {
                        resourceProps.put("jrs.node_type", String.valueOf(0));
                        resourceProps.put("jrs.node_status", String.valueOf(1));
                    }
                    // With convert, every report is added in this branch and the block below adds
                    // nothing for it. Without convert, the block below does the plain copy, so
                    // each report is added once either way.
                    if (isReport && convert) {
                        final String canonicalPath = entryFile.getCanonicalPath();
                        if (ConverterFactory.getConverter().isPreviousReportSchema(canonicalPath)) {
                            String catalogPath = findCatalogFile(canonicalPath);
                            if (catalogPath == null) {
                                catalogPath = findFirstResourcePath(folder);
                            }
                            resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForPath(canonicalPath, catalogPath, userName, resourceTreeManagerImpl, map), userName);
                        } else {
                            resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForFile(canonicalPath, userName, resourceTreeManagerImpl, map), userName);
                        }
                        ConverterFactory.destroy();
                    }
                    // Catalogs and LC files are always copied as they are; reports are copied here
                    // only when conversion is off.
                    if (!isCatalog && !isLC) {
                        if (isReport && !convert) {
                            resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForFile(entryFile.getCanonicalPath(), userName, resourceTreeManagerImpl, map), userName);
                        }
                    } else {
                        resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForFile(entryFile.getCanonicalPath(), userName, resourceTreeManagerImpl, map), userName);
                    }
                } catch (Exception obj) {
                    ServiceLogger.logError(obj, 3);
                }
            }
        }
    }

    /**
     * Recursive import that also returns the live reports it skipped, as "LR:" followed by
     * comma-separated file names, or null if there were none. With convert, ordinary reports in a
     * previous schema are converted and copied as in importResourcesWihtConvert, and the temp
     * convert directory under the report home is created up front. Catalogs, LC files, and reports
     * when convert is off are copied unchanged. Permission values are forwarded unless
     * folder-with-contents is set.
     */
    public static String importResources(final File file, final Folder folder, final boolean recursive, final boolean overwrite, final boolean b3, final boolean convert, final ResourceTreeManagerImpl resourceTreeManagerImpl, final String userName, final boolean topLevelOnly, final Hashtable properties) {
        // skipped live reports are collected as "LR:name1,name2,..."
        String skippedLiveReports = null;
        final String s3 = "";
        final Object list = null;
        // properties is read here without a null test, so a null table throws NullPointerException
        // before any file is looked at.
        final boolean withContents = CSUtil.getBoolean((String) properties.get("jrs.folder_with_contents"), false);
        if (convert) {
            // Builds "<report home>/temp/convertFiles", adding a separator only when the home
            // lacks one. A home of "/srv/jr" and a home of "/srv/jr/" both give
            // "/srv/jr/temp/convertFiles". The directory is created when it does not exist yet.
            String convertDir = ServerEnv.getReportHome();
            if (!convertDir.endsWith(File.separator)) {
                convertDir = convertDir + File.separator + "temp" + File.separator + "convertFiles";
            } else {
                convertDir = convertDir + "temp" + File.separator + "convertFiles";
            }
            final File convertDirFile = new File(convertDir);
            if (!convertDirFile.exists()) {
                convertDirFile.mkdirs();
            }
        }
        if (file.exists() && file.isDirectory()) {
            final String[] fileNames = file.list();
            Folder subFolder = null;
            final Object list3 = null;
            if (properties != null) {
                saveStyleFiles((String) properties.get("jrs.deploy_local_style_dir"));
            }
            for (int i = 0; i < fileNames.length; ++i) {
                final File entryFile = new File(file, fileNames[i]);
                try {
                    if (entryFile.isDirectory() && !topLevelOnly) {
                        final Hashtable folderProps = new Hashtable<>();
                        folderProps.put("jrs.node_name", fileNames[i]);
                        // Permission values reach the new folder only when folder-with-contents is
                        // off, the same rule the file branch below follows.
                        if (!withContents && properties.get("jrs.permission_values") != null) {
                            folderProps.put("jrs.permission_values", properties.get("jrs.permission_values"));
                        }
                        try {
                            subFolder = null;
                            subFolder = resourceTreeManagerImpl.addSubFolder(folder, folderProps, userName);
                        } catch (NodeExistsException ex) {
                            final Node child;
                            if ((child = folder.getChild(fileNames[i])) != null && child.getNodeType() == 1) {
                                subFolder = (Folder) child;
                            }
                        }
                        if (subFolder == null || !recursive) {
                            continue;
                        }
                        // Each child level's list is merged into this level's list; a child result
                        // without the "LR" marker adds nothing.
                        final String childSkipped = importResources(entryFile, subFolder, recursive, overwrite, b3, convert, resourceTreeManagerImpl, userName, false, properties);
                        if (childSkipped == null || childSkipped.indexOf("LR") == -1) {
                            continue;
                        }
                        if (skippedLiveReports == null) {
                            skippedLiveReports = childSkipped;
                        } else {
                            // Strips the child's marker before appending: indexOf("LR") + 3 skips
                            // the two marker letters and the colon. With "LR:a.cls" here and a
                            // child result of "LR:b.cls,c.cls", the merged value is
                            // "LR:a.cls,b.cls,c.cls".
                            skippedLiveReports = skippedLiveReports + "," + childSkipped.substring(childSkipped.indexOf("LR") + 3);
                        }
                    } else {
                        boolean isCatalog = false;
                        boolean isLC = false;
                        boolean isReport = false;
                        if (CSUtil.isCatalogFile(fileNames[i])) {
                            isCatalog = true;
                        } else if (CSUtil.isOrdinaryReportFile(fileNames[i])) {
                            if (folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                continue;
                            }
                            isReport = true;
                        } else if (!CSUtil.isLCFile(fileNames[i])) {
                            continue;
                        } else {
                            if (!folder.getAbsolutePath().startsWith("/COMPONENT_LIB")) {
                                continue;
                            }
                            isLC = true;
                        }
                        if (!isCatalog && !isLC && !isReport) {
                            continue;
                        }
                        // A report that RefResource.isLiveReport flags is not imported while
                        // ReportEnv.isLive() is false. Its name is collected for the return value,
                        // and message 2620030 is logged with the file path and the target folder
                        // name. The test runs before the overwrite check, so such a report is
                        // listed even when a resource of that name already exists.
                        if (isReport && !ReportEnv.isLive() && RefResource.isLiveReport(entryFile.getPath())) {
                            if (skippedLiveReports == null) {
                                // The first skipped name starts the list with the "LR:" marker
                                // that parent levels and callers search for.
                                skippedLiveReports = "LR:" + entryFile.getName();
                            } else {
                                skippedLiveReports = skippedLiveReports + "," + entryFile.getName();
                            }
                            ServiceLogger.logError(2620030, new Object[]{entryFile.getPath(), folder.getName()}, 5);
                        } else {
                            if (!overwrite && folder.hasChild(fileNames[i])) {
                                continue;
                            }
                            final Hashtable resourceProps = new Hashtable<>();
                            resourceProps.put("jrs.node_name", fileNames[i]);
                            if (isCatalog) {
                                resourceProps.put("jrs.node_type", String.valueOf(2));
                            } else if (isLC) {
                                resourceProps.put("jrs.node_type", String.valueOf(4));
                            } else {
                                resourceProps.put("jrs.node_type", String.valueOf(0));
                                if (properties != null && properties.get("jrs.node_status") != null) {
                                    resourceProps.put("jrs.node_status", properties.get("jrs.node_status"));
                                } else {
                                    resourceProps.put("jrs.node_status", String.valueOf(1));
                                }
                            }
                            if (!withContents && properties.get("jrs.permission_values") != null) {
                                resourceProps.put("jrs.permission_values", properties.get("jrs.permission_values"));
                            }
                            // Same conversion path as importResourcesWihtConvert. A
                            // previous-schema report is converted against a catalog found beside
                            // it or in the target folder; other reports are copied unchanged.
                            if (isReport && convert) {
                                final String canonicalPath = entryFile.getCanonicalPath();
                                if (ConverterFactory.getConverter().isPreviousReportSchema(canonicalPath)) {
                                    String catalogPath = findCatalogFile(canonicalPath);
                                    if (catalogPath == null) {
                                        catalogPath = findFirstResourcePath(folder);
                                    }
                                    resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForPath(canonicalPath, catalogPath, userName, resourceTreeManagerImpl, properties), userName);
                                } else {
                                    resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForFile(canonicalPath, userName, resourceTreeManagerImpl, properties), userName);
                                }
                                ConverterFactory.destroy();
                            }
                            // This block excludes reports when convert is on, so a report
                            // converted above is not added a second time.
                            if (isCatalog || isLC || (isReport && !convert)) {
                                resourceTreeManagerImpl.addResource(folder, resourceProps, createResourceInfoForFile(entryFile.getCanonicalPath(), userName, resourceTreeManagerImpl, properties), userName);
                            }
                        }
                    }
                } catch (Exception obj) {
                    ServiceLogger.logError(obj, 3);
                }
            }
        }
        // null when no live report was skipped at this level or below it.
        return skippedLiveReports;
    }

    /**
     * Returns the real path of the first child of folder, in getChildren order, whose node type is
     * 2 and whose entity has resource type 1, or null when there is none. The import paths use it
     * as the fallback catalog path when no catalog sits beside the report file.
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
     * Returns the canonical path of the first file that CSUtil.isCatalogFile accepts in the
     * directory holding reportPath. It returns null if the report does not exist, has no parent,
     * or no file qualifies. The pick follows listFiles order, which the File API leaves
     * unspecified, so with two catalogs in one directory either may be chosen. Entries whose
     * canonical path cannot be resolved are skipped.
     */
    private static String findCatalogFile(final String reportPath) {
        final File file = new File(reportPath);
        if (file.exists()) {
            final String parent = file.getParent();
            if (parent != null) {
                final File parentDir = new File(parent);
                if (parentDir.isDirectory()) {
                    final File[] listFiles = parentDir.listFiles();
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
     * Builds the ResourceInfo for one node from a property table, chosen by the "jrs.node_type"
     * code: 0 gives a report, 4 an LC, 1 a result and 2 a catalog. Any other code, or a missing or
     * unparsable one, gives null. Report, LC and catalog sources are read from
     * "jrs.deploy_from_file", falling back to a type-specific key, and are copied into the user's
     * archive directory. null is also returned for an invalid node name or a missing source file.
     * Results only record property values and copy nothing.
     */
    public static ResourceInfo createResourceInfo(final Hashtable properties, final String userName, final Folder folder, final boolean convert, final ResourceTreeManagerImpl resourceTreeManagerImpl) throws UnknownResource {
        // The parsed int is narrowed to byte, so codes outside the byte range wrap; for example
        // 256 becomes 0.
        final byte nodeType = (byte) CSUtil.parseInt((String) properties.get("jrs.node_type"), -1);
        if (nodeType == -1) {
            return null;
        }
        final String nodeName = (String) properties.get("jrs.node_name");
        // A blank name, or one that CSUtil.isValidNodeName rejects, is logged with message
        // RSC_ERROR4 and yields null.
        if (nodeName == null || nodeName.trim().length() == 0 || !CSUtil.isValidNodeName(nodeName)) {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", nodeName), 3);
            return null;
        }
        if (properties != null) {
            saveStyleFiles((String) properties.get("jrs.deploy_local_style_dir"));
        }
        switch (nodeType) {
            case 0: {
                // With convert, the report's schema is checked before it is copied.
                if (convert) {
                    final String s3 = "";
                    final String s4 = null;
                    // Creates the temp convert directory under the report home if it is missing,
                    // building the path the same way as the directory import does.
                    String convertDir = ServerEnv.getReportHome();
                    if (!convertDir.endsWith(File.separator)) {
                        convertDir = convertDir + File.separator + "temp" + File.separator + "convertFiles";
                    } else {
                        convertDir = convertDir + "temp" + File.separator + "convertFiles";
                    }
                    final File file = new File(convertDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    final ReportInfoImpl reportInfoImpl = new ReportInfoImpl();
                    reportInfoImpl.setName(nodeName);
                    String reportPath = (String) properties.get("jrs.deploy_from_file");
                    // Source path lookup: "jrs.deploy_from_file" wins, and "jrs.report" is used
                    // only when that is missing or blank. If both are blank, no info is built.
                    if (reportPath == null || reportPath.trim().length() == 0) {
                        reportPath = (String) properties.get("jrs.report");
                    }
                    if (reportPath == null || reportPath.trim().length() == 0) {
                        return null;
                    }
                    final Converter converter = ConverterFactory.getConverter();
                    boolean previousReportSchema = false;
                    try {
                        previousReportSchema = converter.isPreviousReportSchema(reportPath);
                    } catch (JetRptReportIOException ex) {
                        ServiceLogger.logError(ex);
                    }
                    // The converter is released right after the schema check, before any copying;
                    // convertReportSchema obtains its own converter for the actual conversion.
                    ConverterFactory.destroy();
                    if (previousReportSchema) {
                        // An old-schema report needs a catalog for conversion: first one beside
                        // the report, otherwise the first qualifying resource in the target
                        // folder.
                        String catalogPath = findCatalogFile(reportPath);
                        if (catalogPath == null) {
                            catalogPath = findFirstResourcePath(folder);
                        }
                        final File reportFile;
                        if ((reportFile = new File(reportPath)).exists() && reportFile.isFile()) {
                            reportInfoImpl.setReportFile(copyReportWithRefs(reportPath, catalogPath, userName, null, null, resourceTreeManagerImpl, properties));
                            return reportInfoImpl;
                        }
                        return null;
                    } else {
                        final File reportFile;
                        if ((reportFile = new File(reportPath)).exists() && reportFile.isFile()) {
                            // An ad hoc report already stored under the history directory is
                            // referenced in place instead of being copied. With a history
                            // directory of "/srv/jr/history/" and a report at
                            // "/srv/jr/history/u1/a.cls", the stored path is that same file. The
                            // test is a plain string prefix comparison.
                            if (CSUtil.getBoolean((String) properties.get("jrs.report_from_adhoc"), false) && reportPath.startsWith(getHistDir())) {
                                reportInfoImpl.setReportFile(reportPath);
                            } else {
                                reportInfoImpl.setReportFile(copyReportFile(reportPath, userName, null, resourceTreeManagerImpl, properties));
                            }
                            return reportInfoImpl;
                        }
                        return null;
                    }
                } else {
                    // Without convert, the same source lookup and history rule apply, but the
                    // report is copied with copyReportFile and never converted.
                    final ReportInfoImpl reportInfoImpl = new ReportInfoImpl();
                    reportInfoImpl.setName(nodeName);
                    String reportPath = (String) properties.get("jrs.deploy_from_file");
                    if (reportPath == null || reportPath.trim().length() == 0) {
                        reportPath = (String) properties.get("jrs.report");
                    }
                    if (reportPath == null || reportPath.trim().length() == 0) {
                        return null;
                    }
                    final File reportFile;
                    if ((reportFile = new File(reportPath)).exists() && reportFile.isFile()) {
                        if (CSUtil.getBoolean((String) properties.get("jrs.report_from_adhoc"), false) && reportPath.startsWith(getHistDir())) {
                            reportInfoImpl.setReportFile(reportPath);
                        } else {
                            reportInfoImpl.setReportFile(copyReportFile(reportPath, userName, null, resourceTreeManagerImpl, properties));
                        }
                        return reportInfoImpl;
                    }
                    return null;
                }
            }
            case 4: {
                final LCInfoImpl lcInfoImpl = new LCInfoImpl();
                lcInfoImpl.setName(nodeName);
                // The LC source path comes from "jrs.deploy_from_file" or, when that is blank,
                // from "jrs.lc".
                String lcPath = (String) properties.get("jrs.deploy_from_file");
                if (lcPath == null || lcPath.trim().length() == 0) {
                    lcPath = (String) properties.get("jrs.lc");
                }
                if (lcPath == null || lcPath.trim().length() == 0) {
                    return null;
                }
                final File lcFile;
                if ((lcFile = new File(lcPath)).exists() && lcFile.isFile()) {
                    // The LC file is loaded without initialisation only to read its author, e-mail
                    // address and description into the info before the file is copied.
                    final ReportLoader reportLoader = new ReportLoader(lcPath, true);
                    try {
                        final LCObject lcObject;
                        final LCObject lcObject2 = lcObject = (LCObject) reportLoader.loadNoInit();
                        lcInfoImpl.setAuthor(lcObject.getAuthor());
                        lcInfoImpl.setAuthorEmail(lcObject2.getAuthorEMail());
                        lcInfoImpl.setBuildinDescription(lcObject2.getDescription());
                        // Unlike reports, an LC file under the history directory is used in place
                        // whatever the ad hoc flag says; any other path is copied along with its
                        // references.
                        if (!lcPath.startsWith(getHistDir())) {
                            lcInfoImpl.setLc(copyLcWithRefs(lcObject2, lcPath, userName, null, null, resourceTreeManagerImpl, properties));
                        } else {
                            lcInfoImpl.setLc(lcPath);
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
                resultInfoImpl.setName(nodeName);
                final int n = -1;
                // Report and catalog resource IDs are looked up by path only when "jrs.catalog" is
                // non-blank. A NoPrivilegeException is logged and leaves the remaining ID unset;
                // the report ID may already be stored when the catalog lookup fails.
                final String catalogPath = (String) properties.get("jrs.catalog");
                if (catalogPath != null && catalogPath.trim().length() != 0) {
                    try {
                        resultInfoImpl.setReportResourceId(resourceTreeManagerImpl.getNodeByPath((String) properties.get("jrs.report"), userName).getID());
                        resultInfoImpl.setCatalogReourceId(resourceTreeManagerImpl.getNodeByPath(catalogPath, userName).getID());
                    } catch (NoPrivilegeException obj) {
                        ServiceLogger.logError(obj.getMessage());
                    }
                }
                resultInfoImpl.setParamFile((String) properties.get("jrs.param_file"));
                // Each key of the form "jrs.report_sheet$<id>" adds one sheet detail when its
                // value is true or does not parse, since the default is true. For
                // "jrs.report_sheet$s1" the display name comes from "SheetDisplayName:$s1" and the
                // file from the property keyed by "s1" itself. Its two format values come from
                // "jrs.pls_result_fmts$s1" and "jrs.sec_constraint_fmts$s1", each 0 when absent.
                final Enumeration<String> keys = properties.keys();
                final Hashtable<String, ResultDetailedInfo> sheetsResultDetails = new Hashtable<String, ResultDetailedInfo>();
                long nWithSuffix = 0L;
                long nWithPrefix = 0L;
                final Hashtable<String, ResultDetailedInfo> sheetResultDetailedInfos = null;
                while (keys.hasMoreElements()) {
                    final String key = keys.nextElement();
                    if (key.startsWith("jrs.report_sheet$") && CSUtil.getBoolean((String) properties.get(key), true)) {
                        // length() + 1 steps past the "$" that ends the prefix, so
                        // "jrs.report_sheet$s1" yields "s1".
                        final String sheetId = key.substring("jrs.report_sheet".length() + 1);
                        final String displayName = (String) properties.get("SheetDisplayName:$" + sheetId);
                        nWithSuffix = CSUtil.parseLong((String) properties.get("jrs.pls_result_fmts$" + sheetId), 0L);
                        nWithPrefix = CSUtil.parseLong((String) properties.get("jrs.sec_constraint_fmts$" + sheetId), 0L);
                        sheetsResultDetails.put(sheetId, new ResultDetailedInfo(sheetId, displayName, (String) properties.get(sheetId), 0L, nWithSuffix, nWithPrefix));
                    }
                }
                // Each of the three fixed result keys adds one detail keyed by the key name
                // itself, for example "jrs.rst_result", with no display name, alongside any sheet
                // details.
                if (properties.get("jrs.rst_result") != null) {
                    final String resultKey = "jrs.rst_result";
                    final String displayName = null;
                    final String resultFile = (String) properties.get(resultKey);
                    nWithSuffix = CSUtil.parseLong((String) properties.get("jrs.pls_result_fmts$" + resultKey), 0L);
                    nWithPrefix = CSUtil.parseLong((String) properties.get("jrs.sec_constraint_fmts$" + resultKey), 0L);
                    sheetsResultDetails.put(resultKey, new ResultDetailedInfo(resultKey, displayName, resultFile, 0L, nWithSuffix, nWithPrefix));
                }
                if (properties.get("jrs.wst_result") != null) {
                    final String resultKey = "jrs.wst_result";
                    final String displayName = null;
                    final String resultFile = (String) properties.get(resultKey);
                    nWithSuffix = CSUtil.parseLong((String) properties.get("jrs.pls_result_fmts$" + resultKey), 0L);
                    nWithPrefix = CSUtil.parseLong((String) properties.get("jrs.sec_constraint_fmts$" + resultKey), 0L);
                    sheetsResultDetails.put(resultKey, new ResultDetailedInfo(resultKey, displayName, resultFile, 0L, nWithSuffix, nWithPrefix));
                }
                if (properties.get("jrs.rsd_result") != null) {
                    final String resultKey = "jrs.rsd_result";
                    final String displayName = null;
                    final String resultFile = (String) properties.get(resultKey);
                    nWithSuffix = CSUtil.parseLong((String) properties.get("jrs.pls_result_fmts$" + resultKey), 0L);
                    nWithPrefix = CSUtil.parseLong((String) properties.get("jrs.sec_constraint_fmts$" + resultKey), 0L);
                    sheetsResultDetails.put(resultKey, new ResultDetailedInfo(resultKey, displayName, resultFile, 0L, nWithSuffix, nWithPrefix));
                }
                resultInfoImpl.setSheetsResultDetails(sheetsResultDetails);
                resultInfoImpl.setResultFile((String) properties.get("jrs.result"));
                // Missing or unparsable numeric properties fall back to defaults: result formats
                // 0, report amount -1 and launch type 0.
                resultInfoImpl.setResultFormats(CSUtil.parseLong((String) properties.get("jrs.result_type"), 0L));
                resultInfoImpl.setReportAmount(CSUtil.parseInt((String) properties.get("jrs.result_report_amount"), -1));
                resultInfoImpl.setLaunchType(CSUtil.parseInt((String) properties.get("jrs.launch_type"), 0));
                resultInfoImpl.setTaskId((String) properties.get("jrs.task_id"));
                // "jrs.expired_time" must hold a Date object, not a string, or the cast throws
                // ClassCastException. With a date, the result is flagged to expire and the
                // deletion method defaults to 1.
                final Date date = (Date) properties.get("jrs.expired_time");
                if (date != null) {
                    resultInfoImpl.setExpire(true);
                    resultInfoImpl.setExpireationTime(date);
                    resultInfoImpl.setExpireationMethod(CSUtil.parseInt((String) properties.get("jrs.auto_delete_method"), 1));
                } else {
                    // Without a date, the result is not flagged to expire but still gets an
                    // expiration time 100 years ahead; calendar field 1 is Calendar.YEAR.
                    final GregorianCalendar calendar = new GregorianCalendar();
                    calendar.add(1, 100);
                    resultInfoImpl.setExpireationTime(calendar.getTime());
                }
                resultInfoImpl.setSpecifiedFolder((String) properties.get("jrs.archive_specified_destination"));
                // Catalog and report version numbers default to 0 when they are absent or
                // unparsable.
                resultInfoImpl.setCatalogVerNum(CSUtil.parseInt((String) properties.get("jrs.cat_version"), 0));
                resultInfoImpl.setReportVerNum(CSUtil.parseInt((String) properties.get("jrs.rpt_version"), 0));
                return resultInfoImpl;
            }
            case 2: {
                final CatalogInfoImpl catalogInfoImpl = new CatalogInfoImpl();
                catalogInfoImpl.setName(nodeName);
                // The catalog source comes from "jrs.deploy_from_file" or, when that is blank,
                // "jrs.catalog". The catalog is always handled by copyCatalogWithRefs, with no
                // history-directory exception.
                String catalogPath = (String) properties.get("jrs.deploy_from_file");
                if (catalogPath == null || catalogPath.trim().length() == 0) {
                    catalogPath = (String) properties.get("jrs.catalog");
                }
                if (catalogPath == null || catalogPath.trim().length() == 0) {
                    return null;
                }
                final File catalogFile;
                if ((catalogFile = new File(catalogPath)).exists() && catalogFile.isFile()) {
                    catalogInfoImpl.setCatalog(copyCatalogWithRefs(catalogPath, userName, resourceTreeManagerImpl));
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
     * Builds the info for a file found during a directory import, taking the node name from the
     * text after the last separator; a path with no separator is used whole. LC files are loaded
     * for their metadata and copied with their references. Names ending in ".cat" or ".cat.xml"
     * are copied as catalogs, and every other file is copied as a report without conversion. For
     * an invalid name it logs RSC_ERROR4 and returns null.
     */
    private static ResourceInfo createResourceInfoForFile(final String filePath, final String userName, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        final String nodeName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        if (nodeName == null || nodeName.trim().length() == 0 || !CSUtil.isValidNodeName(nodeName)) {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", nodeName), 3);
            return null;
        }
        if (CSUtil.isLCFile(filePath)) {
            final LCInfoImpl lcInfoImpl = new LCInfoImpl();
            lcInfoImpl.setName(nodeName);
            final ReportLoader reportLoader = new ReportLoader(filePath, true);
            try {
                final LCObject lcObject;
                final LCObject lcObject2 = lcObject = (LCObject) reportLoader.loadNoInit();
                lcInfoImpl.setAuthor(lcObject.getAuthor());
                lcInfoImpl.setAuthorEmail(lcObject2.getAuthorEMail());
                lcInfoImpl.setBuildinDescription(lcObject2.getDescription());
                lcInfoImpl.setLc(copyLcWithRefs(lcObject2, filePath, userName, null, null, resourceTreeManagerImpl, map));
            } catch (ReadFailureException ex) {
                ServiceLogger.logError("read LC file error! " + ex);
            }
            return lcInfoImpl;
        } else if (nodeName.endsWith(".cat") || nodeName.endsWith(".cat.xml")) {
            final String catalogFile = copyCatalogWithRefs(filePath, userName, resourceTreeManagerImpl);
            final CatalogInfoImpl catalogInfoImpl = new CatalogInfoImpl();
            catalogInfoImpl.setName(nodeName);
            catalogInfoImpl.setCatalog(catalogFile);
            return catalogInfoImpl;
        } else {
            final String reportFile = copyReportFile(filePath, userName, null, resourceTreeManagerImpl, map);
            final ReportInfoImpl reportInfoImpl = new ReportInfoImpl();
            reportInfoImpl.setName(nodeName);
            reportInfoImpl.setReportFile(reportFile);
            return reportInfoImpl;
        }
    }

    /**
     * Same as createResourceInfoForFile, except that reports go through copyReportWithRefs. That
     * method converts previous-schema reports, and the reports they reference, against catalogPath
     * before copying. The import paths call it only for reports the converter flagged as previous
     * schema.
     */
    private static ResourceInfo createResourceInfoForPath(final String filePath, final String catalogPath, final String userName, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        final String nodeName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        if (nodeName == null || nodeName.trim().length() == 0 || !CSUtil.isValidNodeName(nodeName)) {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", nodeName), 3);
            return null;
        }
        if (CSUtil.isLCFile(filePath)) {
            final LCInfoImpl lcInfoImpl = new LCInfoImpl();
            lcInfoImpl.setName(nodeName);
            final ReportLoader reportLoader = new ReportLoader(filePath, true);
            try {
                final LCObject lcObject;
                final LCObject lcObject2 = lcObject = (LCObject) reportLoader.loadNoInit();
                lcInfoImpl.setAuthor(lcObject.getAuthor());
                lcInfoImpl.setAuthorEmail(lcObject2.getAuthorEMail());
                lcInfoImpl.setBuildinDescription(lcObject2.getDescription());
                lcInfoImpl.setLc(copyLcWithRefs(lcObject2, filePath, userName, null, null, resourceTreeManagerImpl, map));
            } catch (ReadFailureException ex) {
                ServiceLogger.logError("read LC file error! " + ex);
            }
            return lcInfoImpl;
        } else if (nodeName.endsWith(".cat") || nodeName.endsWith(".cat.xml")) {
            final String catalogFile = copyCatalogWithRefs(filePath, userName, resourceTreeManagerImpl);
            final CatalogInfoImpl catalogInfoImpl = new CatalogInfoImpl();
            catalogInfoImpl.setName(nodeName);
            catalogInfoImpl.setCatalog(catalogFile);
            return catalogInfoImpl;
        } else {
            final String reportFile = copyReportWithRefs(filePath, catalogPath, userName, null, null, resourceTreeManagerImpl, map);
            final ReportInfoImpl reportInfoImpl = new ReportInfoImpl();
            reportInfoImpl.setName(nodeName);
            reportInfoImpl.setReportFile(reportFile);
            return reportInfoImpl;
        }
    }

    /**
     * Copies a report and everything it references into targetDir, or the user's archive path when
     * targetDir is null, and returns the target path of the report itself. Files ending ".cls",
     * ".cls.xml", ".rpt" or ".clx" are converted into the temp convert directory first; if
     * conversion fails, the original is copied instead. References from
     * RefResource.getRptFilesWithoutEnv are handled by slot: 0 and 6 are converted or copied and
     * then recursed into, and 1 and 4 are copied. Slot 2 holds fonts, 3 style files and
     * JReportUtil.IRT_GMAPGEO geo files.
     */
    private static String copyReportWithRefs(final String reportPath, final String catalogPath, final String userName, String targetDir, Vector visited, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        if (targetDir == null) {
            targetDir = resourceTreeManagerImpl.getVersionService().getArchivePath(userName);
        }
        // The trailing separator ensures that targetDir + fileName, the return value, always has a
        // separator between the two parts.
        if (!targetDir.endsWith(File.separator)) {
            targetDir += File.separator;
        }
        // Splits at the last separator: "/in/rpts/a.cls" gives fileName "a.cls" and sourceDir
        // "/in/rpts". Referenced names are resolved relative to sourceDir.
        final int lastIndex = reportPath.lastIndexOf(File.separator);
        final String fileName = reportPath.substring(lastIndex + 1);
        final String sourceDir = reportPath.substring(0, lastIndex);
        String convertedPath = null;
        if (reportPath.endsWith(".cls") || reportPath.endsWith(".cls.xml") || reportPath.endsWith(".rpt") || reportPath.endsWith(".clx")) {
            convertedPath = convertReportSchema(reportPath, catalogPath);
        }
        if (convertedPath == null) {
            convertedPath = reportPath;
        }
        // The archive copy takes the source file name whatever path the converted file had, so the
        // returned path never points into the temp directory.
        SchdTools.copyFile(new File(convertedPath), new File(targetDir, fileName));
        try {
            if (reportPath.endsWith(".cls") || reportPath.endsWith(".rpt") || reportPath.endsWith(".clx") || reportPath.endsWith(".cls.xml") || reportPath.endsWith(".wls") || reportPath.endsWith(".dsh")) {
                final Vector[] rptFilesWithoutEnv = RefResource.getRptFilesWithoutEnv(reportPath, map);
                if (rptFilesWithoutEnv != null) {
                    if (rptFilesWithoutEnv[0] != null) {
                        convertReferencedReports(sourceDir, targetDir, rptFilesWithoutEnv[0], catalogPath);
                    }
                    if (rptFilesWithoutEnv[1] != null) {
                        copyListedFiles(sourceDir, targetDir, rptFilesWithoutEnv[1]);
                    }
                    if (rptFilesWithoutEnv[4] != null) {
                        copyListedFiles(sourceDir, targetDir, rptFilesWithoutEnv[4]);
                    }
                    if (rptFilesWithoutEnv[6] != null) {
                        convertReferencedReports(sourceDir, targetDir, rptFilesWithoutEnv[6], catalogPath);
                    }
                    // Fonts from slot 2, and those found for the report itself, are copied from
                    // the local font directory named in the map; when the map names no such
                    // directory, nothing is copied.
                    copyReferencedFonts(sourceDir, reportPath, (map == null) ? null : (String) map.get("jrs.deploy_local_font_dir"), rptFilesWithoutEnv[2]);
                    final Vector<String> styleFiles = (Vector<String>) rptFilesWithoutEnv[3];
                    if (styleFiles != null && styleFiles.size() > 0) {
                        // Style and geo files are copied from the local directories named in the
                        // map into the server's style and geo paths and registered in storage;
                        // with a null map nothing is copied.
                        copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_style_dir") : null, styleFiles, ServerEnv.stylePath);
                    }
                    final Vector<String> geoFiles = (Vector<String>) rptFilesWithoutEnv[JReportUtil.IRT_GMAPGEO];
                    if (geoFiles != null && geoFiles.size() > 0) {
                        copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_gisinfo_dir") : null, geoFiles, ServerEnv.getGisinfoPath());
                    }
                    final Vector<String> subReports = (Vector<String>) rptFilesWithoutEnv[0];
                    if (subReports != null && subReports.size() > 0) {
                        // The visited list is shared by the whole recursion and records referenced
                        // names as they are listed, so each name is followed once. The top-level
                        // report is not recorded. If A references B and B references A, A is
                        // processed a second time inside B's pass, and the chain stops there
                        // because B is already listed.
                        if (visited == null) {
                            visited = new Vector<Object>();
                        }
                        for (int i = 0; i < subReports.size(); ++i) {
                            if (!visited.contains(subReports.elementAt(i))) {
                                visited.add(subReports.elementAt(i));
                                copyReportWithRefs(sourceDir + File.separator + (String) subReports.elementAt(i), catalogPath, userName, targetDir, visited, resourceTreeManagerImpl, map);
                            }
                        }
                    }
                    // Linked reports in slot 6 use the same visited list, so a name reached both
                    // as a subreport and as a linked report is processed once.
                    final Vector<String> linkedReports = (Vector<String>) rptFilesWithoutEnv[6];
                    if (linkedReports != null && linkedReports.size() > 0) {
                        if (visited == null) {
                            visited = new Vector<Object>();
                        }
                        for (int j = 0; j < linkedReports.size(); ++j) {
                            if (!visited.contains(linkedReports.elementAt(j))) {
                                visited.add(linkedReports.elementAt(j));
                                copyReportWithRefs(sourceDir + File.separator + (String) linkedReports.elementAt(j), catalogPath, userName, targetDir, visited, resourceTreeManagerImpl, map);
                            }
                        }
                    }
                }
            } else if (reportPath.endsWith(".xpt") || reportPath.endsWith(".xpt.xml")) {
                // A ".xpt" or ".xpt.xml" report is copied together with the siblings that share
                // its base name: "orders.xpt.xml" gives the base "orders" and the pattern
                // "orders.*".
                final String baseName = fileName.substring(0, fileName.lastIndexOf(".xpt"));
                final WildcardMatcher wildcardMatcher = new WildcardMatcher(baseName + ".*", false, 2);
                final File file = new File(sourceDir);
                final String[] list = file.list(wildcardMatcher);
                for (int k = 0; k < list.length; ++k) {
                    SchdTools.copyFile(new File(file, list[k]), new File(targetDir, list[k]));
                }
            } else {
                SchdTools.copyFile(new File(reportPath), new File(targetDir, fileName));
            }
        } catch (Exception obj) {
            // Any failure in reference handling is logged at level 2, and the report copy made
            // before the try stays in place.
            ServiceLogger.logError(obj, 2);
        }
        return targetDir + fileName;
    }

    /**
     * Copies or converts each listed report reference from sourceDir into targetDir under its
     * relative name. Names that would resolve outside targetDir are logged and skipped. Files
     * ending ".cls", ".cls.xml", ".rpt" or ".clx" that the converter flags as previous schema are
     * converted against catalogPath straight into the target. All other files are copied.
     */
    private static void convertReferencedReports(String sourceDir, final String targetDir, final Vector fileNames, final String catalogPath) {
        final Converter converter = ConverterFactory.getConverter();
        if (!sourceDir.endsWith(File.separator)) {
            sourceDir += File.separator;
        }
        if (fileNames != null) {
            final int size = fileNames.size();
            for (int i = 0; i < size; ++i) {
                final String fileName = (String) fileNames.elementAt(i);
                // Containment is checked on the target side with canonical paths, so a name like
                // "../x.cls" is rejected while "sub/x.cls" is accepted.
                if (!isInsideFolder(new File(targetDir), new File(targetDir, fileName))) {
                    ServiceLogger.logError("referenced file is outside of the target folder: " + fileName);
                    continue;
                }
                final String sourcePath = sourceDir + fileName;
                boolean previousReportSchema = false;
                if (sourcePath.endsWith(".cls") || sourcePath.endsWith(".cls.xml") || sourcePath.endsWith(".rpt") || sourcePath.endsWith(".clx")) {
                    try {
                        previousReportSchema = converter.isPreviousReportSchema(sourcePath);
                    } catch (JetRptReportIOException ex) {
                        ServiceLogger.logError(ex);
                    }
                }
                if (previousReportSchema) {
                    final String targetPath;
                    if (targetDir.endsWith(File.separator)) {
                        targetPath = targetDir + fileName;
                    } else {
                        targetPath = targetDir + File.separator + fileName;
                    }
                    try {
                        converter.convertRptSchema(catalogPath, sourcePath, targetPath);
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
                    SchdTools.copyFile(new File(sourceDir, fileName), new File(targetDir, fileName));
                }
            }
        }
    }

    private static String convertReportSchema(final String reportPath, final String catalogPath) {
        final Converter converter = ConverterFactory.getConverter();
        String convertDir = ServerEnv.getReportHome();
        if (!convertDir.endsWith(File.separator)) {
            convertDir = convertDir + File.separator + "temp" + File.separator + "convertFiles";
        } else {
            convertDir = convertDir + "temp" + File.separator + "convertFiles";
        }
        final File file = new File(convertDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        final String name = new File(reportPath).getName();
        // convertDir never ends with a separator at this point, so one is always inserted before
        // the file name.
        final String targetPath = convertDir + File.separator + name;
        try {
            converter.convertRptSchema(catalogPath, reportPath, targetPath);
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
        return targetPath;
    }

    /**
     * Sets the directory that getHistDir returns. A value without a trailing separator gets one on
     * the next getHistDir call, and null makes getHistDir resolve the directory again.
     */
    public static void setHistDir(final String histDir) {
        ResourceToolkit.histDir = histDir;
    }

    public static void setReportHome(final String reportHome) {
    }

    /**
     * Resolves the history directory once and caches it in histDir. It uses the shared history
     * directory when the server has one, otherwise "history" under the server home, so a home of
     * "/srv/jr" gives "/srv/jr/history/". The result always ends with a separator, which keeps the
     * prefix tests in createResourceInfo from matching a sibling such as "/srv/jr/history2/".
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
     * Copies the files RefResource.getCatRefFiles lists for the catalog into the user's archive
     * directory, and returns that directory plus the catalog's file name. Next, the catalog's FML
     * is compiled in the target directory when ServerUtil.needCompileFml says so. For catalogs
     * with a hierarchical data source, the files collectHierFiles finds are copied too. Every
     * failure is logged and the path is still returned.
     */
    private static String copyCatalogWithRefs(final String catalogPath, final String userName, final ResourceTreeManagerImpl resourceTreeManagerImpl) {
        String targetDir = resourceTreeManagerImpl.getVersionService().getArchivePath(userName);
        if (!targetDir.endsWith(File.separator)) {
            targetDir += File.separator;
        }
        final int lastIndex = catalogPath.lastIndexOf(File.separator);
        final String fileName = catalogPath.substring(lastIndex + 1);
        final String sourceDir = catalogPath.substring(0, lastIndex);
        try {
            final Vector catRefFiles = RefResource.getCatRefFiles(catalogPath);
            if (catRefFiles != null) {
                copyListedFiles(sourceDir, targetDir, catRefFiles);
            }
            final String catalogName = fileName;
            try {
                // Runs after the reference copy and works on targetDir, not on the source
                // directory; any of the four exceptions is logged without stopping the hierarchy
                // copy below.
                if (ServerUtil.needCompileFml(targetDir, catalogName)) {
                    ServiceLogger.logDebug(5620026, catalogName, 5);
                    ServerUtil.saveCatFml(targetDir, catalogName);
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
            if (RefResource.hasHierDataSource(catalogPath)) {
                final Vector hierFiles = collectHierFiles(catalogPath);
                if (hierFiles != null) {
                    copyListedFiles(sourceDir, targetDir, hierFiles);
                }
            }
        } catch (Exception obj) {
            ServiceLogger.logError(obj, 3);
        }
        return targetDir + fileName;
    }

    /**
     * Copies an LC file and its references into targetDir, or the user's archive path when
     * targetDir is null, and returns the target path of the LC file. RefResource.getLcRefFiles
     * returns a list whose slots 0 to 8 are read: 0 to 5 are copied as they are, 6 holds fonts, 7
     * style files and 8 geo files. Slots 0 to 2 are then followed through copyResourceFile, so the
     * references of referenced files come along as well.
     */
    private static String copyLcWithRefs(final LCObject lcObject, final String lcPath, final String userName, String targetDir, final List visited, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        if (targetDir == null) {
            targetDir = resourceTreeManagerImpl.getVersionService().getArchivePath(userName);
        }
        if (!targetDir.endsWith(File.separator)) {
            targetDir += File.separator;
        }
        final String fileName = lcPath.substring(lcPath.lastIndexOf(File.separator) + 1);
        final String sourceDir = lcPath.substring(0, lcPath.lastIndexOf(File.separator));
        final File file = new File(lcPath);
        // The LC file is copied before its references are read, so it is in place even when
        // reading them fails.
        SchdTools.copyFile(file, new File(targetDir, fileName));
        try {
            final List lcRefFiles = RefResource.getLcRefFiles(lcObject, file, map);
            if (lcRefFiles != null) {
                if (lcRefFiles.get(0) != null) {
                    copyListedFiles(sourceDir, targetDir, (List)lcRefFiles.get(0));
                }
                if (lcRefFiles.get(1) != null) {
                    copyListedFiles(sourceDir, targetDir, (List)lcRefFiles.get(1));
                }
                if (lcRefFiles.get(2) != null) {
                    copyListedFiles(sourceDir, targetDir, (List<String>)lcRefFiles.get(2));
                }
                if (lcRefFiles.get(3) != null) {
                    copyListedFiles(sourceDir, targetDir, (List<String>)lcRefFiles.get(3));
                }
                if (lcRefFiles.get(4) != null) {
                    copyListedFiles(sourceDir, targetDir, (List<String>)lcRefFiles.get(4));
                }
                if (lcRefFiles.get(5) != null) {
                    copyListedFiles(sourceDir, targetDir, (List<String>)lcRefFiles.get(5));
                }
                // Fonts listed in slot 6, and those RefResource.getFontFiles finds for the LC
                // path, are copied from the map's local font directory, and the font sets are
                // reloaded if any were listed or found.
                copyReferencedFonts(sourceDir, lcPath, (map == null) ? null : (String) map.get("jrs.deploy_local_font_dir"), (List<String>)lcRefFiles.get(6));
                final List<String> styleFiles = (List<String>)lcRefFiles.get(7);
                if (styleFiles != null && styleFiles.size() > 0) {
                    copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_style_dir") : null, styleFiles, ServerEnv.stylePath);
                }
                final List<String> geoFiles = (List<String>)lcRefFiles.get(8);
                if (geoFiles != null && geoFiles.size() > 0) {
                    copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_gisinfo_dir") : null, geoFiles, ServerEnv.getGisinfoPath());
                }
                // Slots 0 to 2 were copied above. Following them through copyResourceFile also
                // pulls in each referenced file's own references, recursively.
                final List<String> refFiles = new LinkedList<String>();
                if (lcRefFiles.get(0) != null) {
                    refFiles.addAll((Collection<? extends String>)lcRefFiles.get(0));
                }
                if (lcRefFiles.get(1) != null) {
                    refFiles.addAll((Collection<? extends String>)lcRefFiles.get(1));
                }
                if (lcRefFiles.get(2) != null) {
                    refFiles.addAll((Collection<? extends String>)lcRefFiles.get(2));
                }
                // The visited list is shared down the recursion, so each referenced name is
                // followed once per top-level copy.
                List visitedList;
                if (visited == null) {
                    visitedList = new LinkedList<String>();
                }
                else {
                    visitedList = visited;
                }
                for (String refFile : refFiles) {
                    if (visitedList.contains(refFile)) {
                        continue;
                    }
                    visitedList.add(refFile);
                    copyResourceFile(sourceDir + File.separator + refFile, userName, targetDir, visitedList, resourceTreeManagerImpl, map);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            ServiceLogger.logError(ex, 3);
        }
        return targetDir + fileName;
    }

    /**
     * Scans the catalog's own directory for files ending ".cls", ".cls.xml", ".wls" or ".dsh". For
     * each it gathers the hierarchy files that RefResource.getHdsFiles lists against the catalog,
     * keeping duplicates across reports. An exception from getHdsFiles stops the scan and is
     * passed to the caller. Returns an empty vector when the directory is missing.
     */
    private static Vector collectHierFiles(final String catalogPath) throws Exception {
        final Vector<String> hierFiles = new Vector<String>();
        final String folderPath = catalogPath.substring(0, catalogPath.lastIndexOf(File.separator));
        final File file = new File(folderPath);
        if (file.exists() && file.isDirectory()) {
            final String[] list = file.list();
            for (int i = 0; i < list.length; ++i) {
                if (list[i] != null && (list[i].endsWith(".cls") || list[i].endsWith(".cls.xml") || list[i].endsWith(".wls") || list[i].endsWith(".dsh"))) {
                    final String reportPath = folderPath + File.separator + list[i];
                    final Vector vector2 = null;
                    Vector<String> hdsFiles;
                    try {
                        hdsFiles = RefResource.getHdsFiles(catalogPath, reportPath);
                    } catch (Exception ex) {
                        throw ex;
                    }
                    if (hdsFiles != null && hdsFiles.size() > 0) {
                        for (int j = 0; j < hdsFiles.size(); ++j) {
                            hierFiles.addElement(hdsFiles.elementAt(j));
                        }
                    }
                }
            }
        }
        return hierFiles;
    }

    /**
     * Copies a report and its references without conversion, starting with a fresh visited list
     * and using the user's archive directory when targetDir is null.
     */
    private static String copyReportFile(final String reportPath, final String userName, final String targetDir, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        return copyResourceFile(reportPath, userName, targetDir, null, resourceTreeManagerImpl, map);
    }

    /**
     * Copies one file into targetDir, or the user's archive path when targetDir is null, then
     * pulls in what it references, and returns targetDir plus the file name. ".rpt" and ".clx"
     * files bring along a ".auth" file with the same base name when one exists. Report-like files
     * copy their reference slots 0, 1, 4 and 6 and their fonts, style and geo files, then follow
     * slots 0 and 6 recursively. ".xpt" files bring their same-named siblings. Failures after the
     * first copy are logged at level 2.
     */
    private static String copyResourceFile(final String filePath, final String userName, String targetDir, final List visited, final ResourceTreeManagerImpl resourceTreeManagerImpl, final Map map) {
        if (targetDir == null) {
            targetDir = resourceTreeManagerImpl.getVersionService().getArchivePath(userName);
        }
        if (!targetDir.endsWith(File.separator)) {
            targetDir += File.separator;
        }
        final int lastIndex = filePath.lastIndexOf(File.separator);
        final String fileName = filePath.substring(lastIndex + 1);
        final String sourceDir = filePath.substring(0, lastIndex);
        SchdTools.copyFile(new File(filePath), new File(targetDir, fileName));
        try {
            if (filePath.endsWith(".rpt") || filePath.endsWith(".clx")) {
                // The base name ends at the first dot, so "sales.v2.rpt" looks for "sales.auth",
                // not "sales.v2.auth".
                final String baseName = fileName.substring(0, fileName.indexOf("."));
                if (new File(sourceDir, baseName + ".auth").exists()) {
                    SchdTools.copyFile(new File(sourceDir, baseName + ".auth"), new File(targetDir, baseName + ".auth"));
                }
            }
            if (filePath.endsWith(".cls") || filePath.endsWith(".rpt") || filePath.endsWith(".clx") || filePath.endsWith(".cls.xml") || filePath.endsWith(".wls") || filePath.endsWith(".dsh")) {
                final Vector[] rptFilesWithoutEnv = RefResource.getRptFilesWithoutEnv(filePath, map);
                if (rptFilesWithoutEnv != null) {
                    // Unlike copyReportWithRefs, slots 0 and 6 are copied here as they are and
                    // never converted.
                    if (rptFilesWithoutEnv[0] != null) {
                        copyListedFiles(sourceDir, targetDir, rptFilesWithoutEnv[0]);
                    }
                    if (rptFilesWithoutEnv[1] != null) {
                        copyListedFiles(sourceDir, targetDir, rptFilesWithoutEnv[1]);
                    }
                    if (rptFilesWithoutEnv[4] != null) {
                        copyListedFiles(sourceDir, targetDir, rptFilesWithoutEnv[4]);
                    }
                    if (rptFilesWithoutEnv[6] != null) {
                        copyListedFiles(sourceDir, targetDir, rptFilesWithoutEnv[6]);
                    }
                    copyReferencedFonts(sourceDir, filePath, (map == null) ? null : (String) map.get("jrs.deploy_local_font_dir"), rptFilesWithoutEnv[2]);
                    final Vector<String> styleFiles = (Vector<String>)rptFilesWithoutEnv[3];
                    if (styleFiles != null && styleFiles.size() > 0) {
                        copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_style_dir") : null, styleFiles, ServerEnv.stylePath);
                    }
                    final List<String> geoFiles = (List<String>)rptFilesWithoutEnv[JReportUtil.IRT_GMAPGEO];
                    if (geoFiles != null && geoFiles.size() > 0) {
                        copyAndRegisterFiles((map != null) ? (String) map.get("jrs.deploy_local_gisinfo_dir") : null, geoFiles, ServerEnv.getGisinfoPath());
                    }
                    final List<String> refFiles = new LinkedList<String>();
                    if (rptFilesWithoutEnv[0] != null) {
                        refFiles.addAll((Collection<? extends String>)rptFilesWithoutEnv[0]);
                    }
                    if (rptFilesWithoutEnv[6] != null) {
                        refFiles.addAll((Collection<? extends String>)rptFilesWithoutEnv[6]);
                    }
                    // visited is shared down the recursion and holds names as listed, so each
                    // referenced name is copied and followed once, and a reference cycle ends when
                    // a name comes round again.
                    List visitedList;
                    if (visited == null) {
                        visitedList = new LinkedList<String>();
                    }
                    else {
                        visitedList = visited;
                    }
                    for (final String refFile : refFiles) {
                        if (visitedList.contains(refFile)) {
                            continue;
                        }
                        visitedList.add(refFile);
                        copyResourceFile(sourceDir + File.separator + refFile, userName, targetDir, visitedList, resourceTreeManagerImpl, map);
                    }
                }
            }
            else if (filePath.endsWith(".xpt") || filePath.endsWith(".xpt.xml")) {
                // "orders.xpt" gives the base "orders", so files matching "orders.*" in the source
                // directory are copied alongside it.
                final String baseName = fileName.substring(0, fileName.lastIndexOf(".xpt"));
                final WildcardMatcher wildcardMatcher = new WildcardMatcher(baseName + ".*", false, 2);
                final File file = new File(sourceDir);
                final String[] list5 = file.list(wildcardMatcher);
                for (int i = 0; i < list5.length; ++i) {
                    SchdTools.copyFile(new File(file, list5[i]), new File(targetDir, list5[i]));
                }
            }
            else if (filePath.endsWith(".dsh")) {
                final List dashboardResource = DashboardProvider.getDashboardResource(filePath);
                copyListedFiles(sourceDir, targetDir, (List)dashboardResource);
            }
            else {
                SchdTools.copyFile(new File(filePath), new File(targetDir, fileName));
            }
        } catch (Exception obj) {
            ServiceLogger.logError(obj, 2);
        }
        return targetDir + fileName;
    }

    /**
     * Copies each named file from sourceDir to the same relative name under targetDir. A name
     * whose canonical target lies outside targetDir is logged and skipped. A missing source is
     * logged with message 3620030 at level 3, and the loop continues in both cases. A null list
     * copies nothing.
     */
    private static void copyListedFiles(final String sourceDir, final String targetDir, final List list) {
        if (list != null) {
            for (String fileName : (List<String>) list) {
                final File file = new File(sourceDir, fileName);
                if (!isInsideFolder(new File(targetDir), new File(targetDir, fileName))) {
                    ServiceLogger.logError("referenced file is outside of the target folder: " + fileName);
                    continue;
                }
                if (file.exists()) {
                    SchdTools.copyFile(new File(sourceDir, fileName), new File(targetDir, fileName));
                }
                else {
                    ServiceLogger.logError(3620030, file.getAbsolutePath(), 3);
                }
            }
        }
    }

    /**
     * Returns true when file equals base or lies under it once both are made canonical, which
     * resolves ".." segments and symbolic links. The separator is appended before the prefix test
     * so that "/arch/u10/a.cls" is not taken as inside "/arch/u1". Any IOException while resolving
     * counts as outside.
     */
    private static boolean isInsideFolder(final File base, final File file) {
        try {
            final String basePath = base.getCanonicalPath();
            final String path = file.getCanonicalPath();
            final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return path.equals(basePath) || path.startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Loads the realm's "resource.alias" file and returns it, or returns null when the file does
     * not exist. The path is joined with no separator between ServerEnv.realmsPath and the realm
     * name, so realmsPath has to end with one. A load failure is logged and the table, possibly
     * empty, is still returned. When a resource root is configured it becomes the alias for "/",
     * replacing any value the file gave.
     */
    public static ExProperties getResources(final String realmName) {
        final String aliasFile = ServerEnv.realmsPath + realmName + File.separator + "resource.alias";
        final ExProperties aliases = new ExProperties();
        if (!new File(aliasFile).exists()) {
            return null;
        }
        try {
            aliases.load(aliasFile);
        } catch (Exception obj2) {
            ServiceLogger.logError(obj2, 3);
        }
        if (ServerEnv.getResourceRoot() != null) {
            aliases.setProperty("/", ServerEnv.getResourceRoot());
        }
        return aliases;
    }

    /**
     * Copies each listed file, with its name passed through CSUtil.getFileNameOnly, from sourceDir
     * into targetDir. It registers the file in storage under FONT, STYLE or GISINFO, picked by
     * which server path targetDir equals. Nothing happens for a null or blank sourceDir, and
     * missing files are skipped without logging. A storage failure is logged for that file only. A
     * targetDir that matches none of the three paths gets the copy but no registration.
     */
    private static void copyAndRegisterFiles(final String sourceDir, final List list, final String targetDir) {
        if (sourceDir != null && sourceDir.trim().length() > 0) {
            final File file = new File(sourceDir);
            // The path tests compare strings, so targetDir must be spelled exactly like the
            // ServerEnv value for the copied file to be registered.
            final boolean isFontPath = targetDir.equals(ServerEnv.getFontPath());
            final boolean isStylePath = targetDir.equals(ServerEnv.stylePath);
            final boolean isGisinfoPath = targetDir.equals(ServerEnv.getGisinfoPath());
            for (String fileNameOnly : (List<String>) list) {
                fileNameOnly = CSUtil.getFileNameOnly(fileNameOnly);
                final File file2 = new File(file, fileNameOnly);
                if (file2.exists()) {
                    SchdTools.copyFile(file2, new File(targetDir, fileNameOnly));
                    try {
                        if (isFontPath) {
                            StorageEnv.getStorage().add(Storage.StorageRoot.FONT, fileNameOnly, null);
                        } else if (isStylePath) {
                            StorageEnv.getStorage().add(Storage.StorageRoot.STYLE, fileNameOnly, null);
                        } else if (isGisinfoPath) {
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
     * Copies the style files that RefResource.getStyleFilesByExt lists in styleDir into the server
     * style path and registers them. A null directory does nothing, and a listing failure is
     * logged.
     */
    public static void saveStyleFiles(final String styleDir) {
        if (styleDir == null) {
            return;
        }
        try {
            final Vector<String> vector = new Vector<String>();
            final Vector<String> styleFiles = RefResource.getStyleFilesByExt(styleDir);
            if (styleFiles != null && styleFiles.size() > 0) {
                copyAndRegisterFiles(styleDir, styleFiles, ServerEnv.stylePath);
            }
        } catch (IOException ex) {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Copies fonts from fontDir into the server font path: first those the caller listed, then,
     * for files other than ".dsh", those RefResource.getFontFiles finds for reportPath.
     * FontSets.reGetAllFonts reloads the font sets only when at least one font was listed or
     * found, even if fontDir is null and nothing was copied. Errors are logged, not thrown.
     */
    private static void copyReferencedFonts(final String sourceDir, final String reportPath, final String fontDir, final List listedFonts) {
        if (reportPath == null) {
            return;
        }
        try {
            if (listedFonts != null && listedFonts.size() > 0) {
                copyAndRegisterFiles(fontDir, listedFonts, ServerEnv.getFontPath());
            }
            // Dashboards stop after the listed fonts, without asking RefResource for more.
            if (reportPath.endsWith(".dsh")) {
                if (listedFonts != null && listedFonts.size() > 0) {
                    FontSets.reGetAllFonts();
                }
                return;
            }
            final List fontFiles = RefResource.getFontFiles(reportPath, fontDir);
            if (fontFiles != null && fontFiles.size() > 0) {
                copyAndRegisterFiles(fontDir, fontFiles, ServerEnv.getFontPath());
            }
            if ((fontFiles != null && fontFiles.size() > 0) || (listedFonts != null && listedFonts.size() > 0)) {
                FontSets.reGetAllFonts();
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Converts an old-schema report for running and returns the converted file's path. It reuses
     * an earlier result for the same report and catalog pair while that file still exists. The
     * method is synchronized on the class, which serialises top-level conversions and the counter
     * increments; exceptions from the converter reach the caller.
     */
    public static synchronized String convertingOldReport(final String catalogPath, final String reportPath) throws Exception {
        return convertToTempFile(reportPath, catalogPath, null, null);
    }

    /**
     * Converts reportPath against catalogPath into a run directory and records the result in
     * convertCache under "<report>[<catalog>]", for example "/h/a.cls[/h/a.cat]". A top-level
     * call, with runingConvertFiles null, returns a cached path if that file still exists and is a
     * report file; otherwise it drops the entry and creates a new run directory. Recursive calls
     * always convert into their parent's directory. Subreports in slot 0 and linked reports in
     * slot 6 are converted there too, and slot 4 files are copied.
     */
    private static String convertToTempFile(final String reportPath, final String catalogPath, String runingConvertFiles, Vector visited) throws Exception {
        // The counter is bumped before the cache check, so a cache hit still uses up a number.
        ++ResourceToolkit.convertCounter;
        final String cacheKey = reportPath + "[" + catalogPath + "]";
        final String s3 = null;
        final String s4 = null;
        // Recursive calls on the same thread re-enter this lock, which Java monitors allow, so
        // converting subreports does not block on it.
        synchronized (ResourceToolkit.convertCache) {
            final String cachedPath = ResourceToolkit.convertCache.getProperty(cacheKey);
            if (cachedPath != null && cachedPath.length() != 0) {
                final File cachedFile = new File(cachedPath);
                // Recursive calls pass a run directory and skip the cache hit so each subreport
                // lands next to its parent; any entry that is not returned, stale or not, is
                // removed.
                if (runingConvertFiles == null && cachedFile.isFile() && CSUtil.isReportFile(cachedPath)) {
                    return cachedPath;
                }
                ResourceToolkit.convertCache.remove(cacheKey);
            }
            if (runingConvertFiles == null) {
                // For a report under a "history" directory, the run directory mirrors the report's
                // relative parent: index + 8 skips "history" and the separator after it. So
                // ".../history/u1/r/a.cls" gives "u1/r", and with counter 7 the directory is
                // "<report home>/temp/runingConvertFiles/u1/r_7". Elsewhere the current time in
                // milliseconds names the directory.
                final int index = reportPath.indexOf("history");
                String subDirName;
                if (index != -1) {
                    final String relativePath = reportPath.substring(index + 8);
                    subDirName = relativePath.substring(0, relativePath.lastIndexOf(File.separator));
                } else {
                    subDirName = String.valueOf(System.currentTimeMillis());
                }
                runingConvertFiles = ServerEnv.getReportHome();
                if (!runingConvertFiles.endsWith(File.separator)) {
                    runingConvertFiles = runingConvertFiles + File.separator + "temp" + File.separator + "runingConvertFiles" + File.separator + subDirName + "_" + ResourceToolkit.convertCounter;
                } else {
                    runingConvertFiles = runingConvertFiles + "temp" + File.separator + "runingConvertFiles" + File.separator + subDirName + "_" + ResourceToolkit.convertCounter;
                }
            }
            final File file = new File(runingConvertFiles);
            if (!file.exists()) {
                file.mkdirs();
            }
            final int lastIndex = reportPath.lastIndexOf(File.separator);
            final String fileName = reportPath.substring(lastIndex + 1);
            final String sourceDir = reportPath.substring(0, lastIndex);
            final Converter converter = ConverterFactory.getConverter();
            final String outReportFile = runingConvertFiles + File.separator + fileName;
            ServiceLogger.logDebug(6620024, new Object[] { reportPath, catalogPath, outReportFile }, 6);
            // The main report is converted before its references are read, and its output keeps
            // the source file name inside the run directory.
            converter.convertRptSchema(catalogPath, reportPath, outReportFile);
            ServiceLogger.logDebug(6620025, outReportFile, 6);
            ConverterFactory.destroy();
            if (reportPath.endsWith(".cls") || reportPath.endsWith(".rpt") || reportPath.endsWith(".clx") || reportPath.endsWith(".cls.xml") || reportPath.endsWith(".wls") || reportPath.endsWith(".dsh")) {
                // References are read from the source report, not from the converted output, and
                // without a deploy map.
                final Vector[] rptFilesWithoutEnv = RefResource.getRptFilesWithoutEnv(reportPath, null);
                if (rptFilesWithoutEnv != null) {
                    if (rptFilesWithoutEnv[0] != null) {
                        final Vector<String> subReports = (Vector<String>)rptFilesWithoutEnv[0];
                        if (subReports != null && subReports.size() > 0) {
                            if (visited == null) {
                                visited = new Vector<Object>();
                            }
                            for (int i = 0; i < subReports.size(); ++i) {
                                if (!visited.contains(subReports.elementAt(i))) {
                                    visited.add(subReports.elementAt(i));
                                    // Each subreport goes through the same conversion into the
                                    // shared run directory and gets its own cache entry, which a
                                    // later top-level call for that subreport can reuse.
                                    convertToTempFile(sourceDir + File.separator + subReports.elementAt(i), catalogPath, runingConvertFiles, visited);
                                }
                            }
                        }
                    }
                    if (rptFilesWithoutEnv[6] != null) {
                        final Vector<String> linkedReports = (Vector<String>)rptFilesWithoutEnv[6];
                        if (linkedReports != null && linkedReports.size() > 0) {
                            if (visited == null) {
                                visited = new Vector<Object>();
                            }
                            for (int j = 0; j < linkedReports.size(); ++j) {
                                if (!visited.contains(linkedReports.elementAt(j))) {
                                    visited.add(linkedReports.elementAt(j));
                                    convertToTempFile(sourceDir + File.separator + linkedReports.elementAt(j), catalogPath, runingConvertFiles, visited);
                                }
                            }
                        }
                    }
                    if (rptFilesWithoutEnv[4] != null) {
                        // Slot 4 files are copied into the run directory beside the converted
                        // reports.
                        copyListedFiles(sourceDir, runingConvertFiles, (List)rptFilesWithoutEnv[4]);
                    }
                }
            } else if (reportPath.endsWith(".xpt") || reportPath.endsWith(".xpt.xml")) {
                // An ".xpt" or ".xpt.xml" report also gets its siblings sharing the base name
                // copied into the run directory.
                final String baseName = fileName.substring(0, fileName.lastIndexOf(".xpt"));
                final WildcardMatcher wildcardMatcher = new WildcardMatcher(baseName + ".*", false, 2);
                final File file2 = new File(sourceDir);
                final String[] list = file2.list(wildcardMatcher);
                for (int k = 0; k < list.length; ++k) {
                    SchdTools.copyFile(new File(file2, list[k]), new File(runingConvertFiles, list[k]));
                }
            }
            else {
                SchdTools.copyFile(new File(reportPath), new File(runingConvertFiles, fileName));
            }
            // The cache is written only after every reference has been handled; if any step
            // throws, no entry is recorded for this report.
            ResourceToolkit.convertCache.setProperty(cacheKey, outReportFile);
            return outReportFile;
        }
    }
}
