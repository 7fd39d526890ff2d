/*
 * Static helpers that load catalogs, report sets and document tags through the service context's
 * object manager, build report and sheet descriptions, browse the report server's resource tree
 * with permission filtering, and save reports and results back to that server. Loading goes
 * through ResourceObject wrappers that carry a loader plus "dep.*" dependent info and are passed
 * to ObjectManager.get, whose returned wrapper supplies the loaded object. createReportInfo chains
 * the pieces: it resolves version and real-path data, loads the catalog first, hands its universe
 * to the report-set load, and then describes each sheet. saveAsReport picks a deploy file, makes
 * the catalog available next to the report, saves through ObjectManager.saveAs and finally
 * rewrites the server node's properties. Most server-facing helpers fetch the resource manager
 * from the context's report server and turn its exceptions into WRException codes.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.api.objectmanager.ResourceWrapper;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.ReportInfo;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.ReportStyle;
import com.mirevo.webreport.ReportStyleImpl;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.SheetInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.beans.SaveAsDef;
import com.mirevo.webreport.service.DocumentTag;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.provider.CachedDocument;
import com.mirevo.webreport.service.provider.CatalogLoader;
import com.mirevo.webreport.service.provider.ClsReportLoader;
import com.mirevo.webreport.service.provider.ClsReportPreserver;
import com.mirevo.webreport.service.provider.DocumentTagLoader;
import com.mirevo.webreport.service.provider.ObjectKey;
import com.mirevo.webreport.service.provider.ResourceObject;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JException;
import jet.controls.JetObject;
import jet.css.CssStyleSheetManager;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.ReportVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.universe.JetUUniverse;

/**
 * Resource Management Kit.
 */
public final class ResourceKit {

    /**
     * Document suffix name.
     */
    public static final String docsuffix = ".wsld";

    /**
     * Default file name for document tag.
     */
    public final static String DEFAULTDOCATG = "Blank" + docsuffix;

    public static final String FOLDER = "folder";
    public static final String REPORT = "report";
    public static final String CATALOG = "catalog";
    public static final String RESULT = "result";

    /**
     * Path segment for per-user folders: a user's own folder is "/" + USERFOLDERPATH + "/" +
     * userId, as built by the resource tree code and by deployResult.
     */
    public static final String USERFOLDERPATH = "USERFOLDERPATH";


    /**
     * Get jet universe object.
     *
     * @param catalogResourceDef resource definition.
     * @param userid             user ID.
     * @return wrapper of catalog.
     * @throws WRException thrown when this operation fails.
     */
    public static CatalogWrapper getJetUUniverse(ResourceDef catalogResourceDef, String userid)
            throws WRException {
        ServiceContext context = ServiceContext.getInstance();
        ObjectManager objMgr = context.getObjectManager();
        // The catalog key compares by path, version and last-modified time, so definitions that
        // agree on those three give equal keys; the same key object is later placed in the
        // returned CatalogWrapper.
        CatalogKeyImpl catalogKey = new CatalogKeyImpl(catalogResourceDef);
        ResourceWrapper wrp = new ResourceObject(catalogKey, catalogResourceDef.getPath(),
                catalogResourceDef.getVersion(), catalogResourceDef.isRealPath());
        ((ResourceObject) wrp).setLoader(new CatalogLoader());

        wrp.putDependentInfo("dep.user", userid);
        wrp.putDependentInfo("dep.type", "catalog");

        try {
            // ObjectManager.get may hand back a different wrapper than the one passed in, so the
            // variable is reassigned and the universe is read from the returned wrapper; any
            // exception during the load becomes WRException 262152 with the cause kept.
            wrp = objMgr.get(wrp);
        } catch (Exception e) {
            throw new WRException(262152, e);
        }

        // The cast expects the catalog loader to have produced a JetUUniverse; any other object
        // type fails here with ClassCastException rather than a WRException.
        JetUUniverse universe = (JetUUniverse) wrp.getObject();

        CatalogWrapper catWrp = new CatalogWrapper(catalogKey, universe);
        return catWrp;
    }

    /**
     * Register a catalog.
     *
     * @param key      catalog key.
     * @param universe catalog.
     * @return the registered catalog key.
     */
    public static CatalogKey registerCatalog(CatalogKeyImpl key,
                                             JetUUniverse universe) {
        ServiceContext context = ServiceContext.getInstance();

        // Delegates to the data service and returns the key that service hands back.
        return context.getDataService().registCatalog(key, universe);
    }

    /**
     * Unregister a catalog.
     *
     * @param key the catalog key.
     * @return whether the catalog was unregistered.
     */
    public static boolean unregisterCatalog(CatalogKeyImpl catalogResourceKey, CatalogKey key) {
        ServiceContext context = ServiceContext.getInstance();
        // Only DSException is turned into false; runtime exceptions from the data service
        // propagate to the caller.
        try {
            context.getDataService().unregistCatalog(key);
            return true;
        } catch (DSException e) {
            return false;
        }
    }

    /**
     * Get jet report set.
     *
     * @param rptResourceDef resource definition.
     * @param userinfo       user information.
     * @throws WRException thrown when this operation fails.
     */
    public static ReportsWrapper getJetRptReportSet(ResourceDef rptResourceDef,
                                                    UserInfo userinfo,
                                                    JetUUniverse universe)
            throws WRException {
        RptSetDirectInfo rptinfo = null;
        ID rptkey = null;

        // Type 0 marks a report that is not yet saved: its report set comes from the definition's
        // attached object or is created from a template, and it gets a fresh unique ID because
        // there is no stored resource ID to key it by.
        if (rptResourceDef.getType() == 0) {
            JetRptReportSet rptset = (JetRptReportSet) rptResourceDef.getAttachedObject();
            if (rptset == null)
                rptset = TemplateKit.createJetRptReportSet(rptResourceDef, universe);

            // Clearing the attached object means a second call with the same definition builds a
            // new report set from the template instead of reusing the one just consumed.
            rptResourceDef.setAttachedObject(null);

            rptinfo = TemplateKit.getRptSetDirectInfo(rptset);
            // TemplateKit wraps the set into a RptSetDirectInfo, and the wrapped set then receives
            // the caller's universe.
            JetRptReportSet set = rptinfo.getReportSet();
            set.setUniverse(universe);
            rptkey = Tools.getUniqueID();
        } else {
            ServiceContext context = ServiceContext.getInstance();
            ObjectManager objMgr = context.getObjectManager();
            // Saved reports are keyed by the definition's resource ID, and that ID is also what
            // the returned ReportsWrapper carries.
            rptkey = rptResourceDef.getResourceID();

            ResourceWrapper wrp = new ResourceObject(new ObjectKey(rptkey),
                    rptResourceDef.getPath(), rptResourceDef.getVersion(), rptResourceDef.isRealPath());
            ((ResourceObject) wrp).setLoader(new ClsReportLoader());

            // create and intialize ResourceObject
            wrp.putDependentInfo("dep.user", userinfo.getUserID());
            wrp.putDependentInfo("dep.type", "reportset");
            // Besides user and type, the catalog universe is handed over as dependent info, which
            // is why createReportInfo has to load the catalog before calling this method.
            wrp.putDependentInfo("JetUUniverse", universe);

            try {
                wrp = objMgr.get(wrp);
            } catch (Exception e) {
                throw new WRException(262153, e);
            }

            // Whatever object came back has the universe set again on the next lines, so in both
            // branches the returned set points at the universe passed to this call.
            rptinfo = (RptSetDirectInfo) wrp.getObject();
            JetRptReportSet set = rptinfo.getReportSet();
            set.setUniverse(universe);
        }

        // For new reports the key is a new random ID on every call; for saved ones it is the
        // stored resource ID.
        return new ReportsWrapper(rptkey, rptinfo);
    }

    /**
     * Get the relative path(the real path of file) to the catalog based on the relative path.
     *
     * @param catalogResourceDef the resource definition of catelog.
     * @param userId             user ID.
     * @param relativePath       the relative path to catalog.
     * @return return the relative path to catalog.
     * @throws WRException thrown when this operation fails.
     */
    public static String getCatalogRelatedResource(ResourceDef catalogResourceDef,
                                                   String userId,
                                                   String relativePath) throws WRException {
        String catPath = getCatalogRealPath(catalogResourceDef, userId);
        String prefix = FileUtil.getFilePath(catPath);

        // The prefix is the folder portion of the catalog's real path, and relativePath is
        // concatenated to it as is, with no separator inserted here.
        return prefix + relativePath;
    }

    /**
     * Get the real path of catalog.
     *
     * @param catalogResourceDef catelog resource definition.
     * @param userId             user ID.
     * @return return the real path of catalog.
     * @throws WRException thrown when this operation fails.
     */
    public static String getCatalogRealPath(ResourceDef catalogResourceDef, String userId) throws WRException {

        // A null definition is rejected with WRException 524308; otherwise the definition's stored
        // real path is returned without any server lookup.
        if (catalogResourceDef == null)
            throw new WRException(524308, "catlog resouce def");

        return catalogResourceDef.getRealPath();
    }

    /**
     * Mutable result holder for the path-info lookups; an untouched instance means version -1,
     * lastModified 0, realPath null and isDynamic false, which is what callers get when the file
     * is missing or the lookup fails.
     */
    public static class ResourcePathInfo {
        public int version = -1;
        public long lastModified = 0;
        public String realPath;
        public boolean isDynamic;
    }

    /**
     * Get the real path of report resource with the version number.
     *
     * @param reportsResourcePath resource path.
     * @param versionNumber       version number.
     * @param userId              user ID.
     * @return return the real path of report resource with the version number.
     * @throws WRException thrown when this operation fails.
     */
    public static String getReportsRealPath(String reportsResourcePath, int versionNumber, boolean isRealPath, String userId) throws WRException {
        if (reportsResourcePath == null)
            throw new WRException(524308, "report resource path");

        // When isRealPath is set the input is already a file-system path and is returned
        // unchanged, with no permission check or server call.
        if (isRealPath)
            return reportsResourcePath;

        ServiceContext context = ServiceContext.getInstance();
        JRRptServer server = context.getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();

        String path = reportsResourcePath;
        // A version of 0 is passed to the server as -1; any other value, negatives included, goes
        // through unchanged.
        int version = (versionNumber == 0) ? -1 : versionNumber;

        ReportVersionRecord rvr = null;
        try {
            rvr = resourceManager.getReportVersion(userId, path, version);
            return rvr.getRealPath();
        } catch (NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (UnknownResource e) {
            throw new WRException(262151, e);
        } catch (Exception e) {
            throw new WRException(16711681);
        }
    }

    public static ResourcePathInfo getReportPathInfo(String reportsResourcePath, int versionNumber, boolean isRealPath, String userId) {
        ResourcePathInfo pathInfo = new ResourcePathInfo();

        // Real paths are probed on disk: an existing file yields version -1, isDynamic true and
        // its modification time, but realPath stays null in this branch; a missing file returns
        // the defaults.
        if (isRealPath) {
            File f = new File(reportsResourcePath);
            if (f.exists()) {
                pathInfo.version = -1;
                pathInfo.isDynamic = true;
                pathInfo.lastModified = f.lastModified();
            }
            return pathInfo;
        }

        ServiceContext context = ServiceContext.getInstance();
        JRRptServer server = context.getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();

        ReportVersionRecord verRecord = null;
        try {
            // Unlike getReportsRealPath, versionNumber is passed through as given, 0 included.
            verRecord = resourceManager.getReportVersion(userId, reportsResourcePath, versionNumber);
            pathInfo.version = verRecord.getVersionNumber();
            pathInfo.realPath = verRecord.getRealPath();

            File f = new File(pathInfo.realPath);
            if (f.exists())
                pathInfo.lastModified = f.lastModified();

            // isDynamic comes from the node's PathInfo, a second server call made only after the
            // version record and file time have been read.
            PathInfo ppi = resourceManager.getPathInfo(userId, reportsResourcePath);
            pathInfo.isDynamic = ppi.isDynamic();
        } catch (NoPrivilegeException e) {
            Logger.logW(new WRException(262150, e));
        } catch (UnknownResource e) {
            Logger.logW(new WRException(262151, e));
        } catch (Exception e) {
            Logger.logW(new WRException(16711681, e));
        }

        return pathInfo;
    }

    /**
     * Same procedure as getReportPathInfo but reading a CatalogVersionRecord through
     * getCatalogVersion; the real-path branch and the logged-not-thrown failures behave the same
     * way.
     */
    public static ResourcePathInfo getCatalogPathInfo(String catalogResourcePath, int versionNumber, boolean isRealPath, String userId) {
        ResourcePathInfo pathInfo = new ResourcePathInfo();

        if (isRealPath) {
            File f = new File(catalogResourcePath);
            if (f.exists()) {
                pathInfo.version = -1;
                pathInfo.isDynamic = true;
                pathInfo.lastModified = f.lastModified();
            }
            return pathInfo;
        }

        ServiceContext context = ServiceContext.getInstance();
        JRRptServer server = context.getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();

        CatalogVersionRecord verRecord = null;
        try {
            verRecord = resourceManager.getCatalogVersion(userId, catalogResourcePath, versionNumber);
            pathInfo.version = verRecord.getVersionNumber();
            pathInfo.realPath = verRecord.getRealPath();

            File f = new File(pathInfo.realPath);
            if (f.exists())
                pathInfo.lastModified = f.lastModified();

            PathInfo ppi = resourceManager.getPathInfo(userId, catalogResourcePath);
            pathInfo.isDynamic = ppi.isDynamic();
        } catch (NoPrivilegeException e) {
            Logger.logW(new WRException(262150, e));
        } catch (UnknownResource e) {
            Logger.logW(new WRException(262151, e));
        } catch (Exception e) {
            Logger.logW(new WRException(16711681, e));
        }

        return pathInfo;
    }

    /**
     * Create a report information object.
     *
     * @param rptResourcePath report resource path.
     * @param catalogDef      resource definition of catalog.
     * @param userinfo        user information.
     * @throws WRException thrown when this operation fails.
     */
    public static ReportInfoImpl createReportInfo(String rptResourcePath,
                                                  ResourceDef catalogDef,
                                                  UserInfo userinfo) throws WRException {
        // Wraps the path into a ResourceDef with version -1 and isRealPath false, then follows the
        // full overload.
        ResourceDef rptDef = new ResourceDef(rptResourcePath, -1, false);
        return createReportInfo(rptDef, catalogDef, userinfo);
    }

    public static ReportInfoImpl createReportInfo(ResourceDef rptDef,
                                                  ResourceDef catalogDef,
                                                  UserInfo userinfo) throws WRException {
        ReportInfoImpl info = new ReportInfoImpl();
        info.setOwner(userinfo);
        info.setReportsResourceDef(rptDef);
        info.setCatalogResourceDef(catalogDef);

        String userId = userinfo.getUserID();

        String reportPath = rptDef.getPath();

        ServiceContext context = ServiceContext.getInstance();
        JRRptServer server = context.getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();
        try {
            // getPermission returns a bit mask, for example 3 for visible plus read; exceptions
            // escaping it are ignored and leave the definition's permission unset.
            int permission = getPermission(resourceManager, userinfo.getUserID(), reportPath);
            rptDef.setPermission(permission);
        } catch (Exception e) {
        }

        boolean isRealPath = rptDef.isRealPath();
        int reportVersion = rptDef.getVersion();
        // Type 0 marks a report that has not been saved; for those the path lookup is skipped and
        // default path info (version -1, lastModified 0, no real path) is used.
        boolean isNewReport = (rptDef.getType() == 0);

        info.setIsNewReport(isNewReport);

        ResourcePathInfo reportPathInfo;
        if (isNewReport)
            reportPathInfo = new ResourcePathInfo();
        else
            reportPathInfo = getReportPathInfo(reportPath, reportVersion, isRealPath, userId);

        // info's report definition is set from the resolved version and modification time and then
        // given the resolved real path; the loads further down read this definition through info,
        // not rptDef.
        info.setReportsResourceDef(reportPath, reportPathInfo.version, isRealPath, reportPathInfo.lastModified);
        info.getReportsResourceDef().setRealPath(reportPathInfo.realPath);

        String catalogName = catalogDef.getPath();
        boolean isRealCatPath = catalogDef.isRealPath();

        // The catalog is resolved through the server or the disk even for a new report, because
        // the sheets and the available resources below need its universe.
        ResourcePathInfo catalogPathInfo = getCatalogPathInfo(catalogName, catalogDef.getVersion(), isRealCatPath, userId);

        info.setCatalogResourceDef(catalogName, catalogPathInfo.version, isRealCatPath, catalogPathInfo.lastModified);
        info.getCatalogResourceDef().setRealPath(catalogPathInfo.realPath);

        String reportName = FileUtil.getFileName(reportPath);
        // cut off suffix
        int posi = reportName.lastIndexOf(".");
        // posi > 0 keeps names that start with a dot intact: "Sales.wls" becomes "Sales",
        // "a.b.wls" becomes "a.b", and ".wls" stays ".wls".
        if (posi > 0)
            reportName = reportName.substring(0, posi);

        info.setDisplayName(reportName);

        // set catalog wrapper info
        CatalogWrapper catWrp = getJetUUniverse(info.getCatalogResourceDef(), userId);
        // The wrappers are stored under "catWrap" and "rptWrap", so the loaded catalog and report
        // set can be retrieved from the ReportInfo by those keys.
        info.putAttachedObject("catWrap", catWrp);
        // set report set wrapper info
        ReportsWrapper rptsetWrp = getJetRptReportSet(info.getReportsResourceDef(), userinfo, catWrp.catalog);
        info.putAttachedObject("rptWrap", rptsetWrp);

        JetRptReportSet rptSet = rptsetWrp.rptset;

        List reportNameList = java.util.Arrays.asList(rptSet.getAllReportsName());

        // One SheetInfo per report name in the set, in the order getAllReportsName returns them;
        // no image generator map is passed here.
        for (Iterator it = reportNameList.iterator(); it.hasNext(); ) {
            String reportNameItem = (String) it.next();
            SheetInfoImpl sheetinfo = createSheetInfo(catWrp.catalog, rptsetWrp.rptinfo1,
                    reportPath, reportNameItem, userinfo, null);

            info.addSheetInfo(sheetinfo);

            // If several sheets report that status the last one in the loop becomes the current
            // sheet name; if none does, no current sheet name is set here.
            int sheetstatus = sheetinfo.getStatus();
            // status 3 marks the active sheet
            if (sheetstatus == 3)
                info.setCurrentSheetName(reportNameItem);
        }

        //resource available in the report
        info.setAvailableResource(DataKit.getReportResource(catWrp.catalog, rptSet.getCurReport(), 2, userinfo));
        return info;
    }



    /**
     * Create sheet information.
     *
     * @param universe     catalog.
     * @param rptset       report set directly information.
     * @param reportPath   report path.
     * @param reportName   report name.
     * @param userinfo     user information.
     * @param imgGenerator image generator.
     * @throws WRException thrown when this operation fails.
     */
    public static SheetInfoImpl createSheetInfo(JetUUniverse universe,
                                                RptSetDirectInfo rptset,
                                                String reportPath,
                                                String reportName,
                                                UserInfo userinfo,
                                                Map imgGenerator) throws WRException {

        JetRptReportSet reportSet = rptset.getReportSet();

        String activeReportName = reportSet.getCurReportId();

        JetRptReport report = reportSet.getReport(reportName);

        SheetInfoImpl sheetinfo = new SheetInfoImpl(reportName);

        sheetinfo.setDisplayName(report.getDisplayName());
        sheetinfo.setDescription(report.getDescription());

        int status = report.getStatus();
        // Status 0 opens the sheet and 1 closes it; any other status leaves the SheetInfo in its
        // initial state.
        switch (status) {
            case 0:
                sheetinfo.setOpened();
                break;
            case 1:
                sheetinfo.setClosed();
                break;
        }

        // Active is set independently of the open/closed switch, so a closed sheet is also marked
        // active when its name equals the set's current report ID exactly.
        if (reportName.equals(activeReportName))
            sheetinfo.setActive();

        // set Parameter information
        sheetinfo.setParameterInfos(TemplateKit.getParameterInfos(universe, reportSet,
                reportName));
        // set datacontainer info
        sheetinfo.setDataContainerInfos(DataKit.getDataContainerInfos(universe, rptset, reportPath,
                reportName, userinfo, imgGenerator));

        return sheetinfo;
    }

    /**
     * Create a report.
     *
     * @param report information of report.
     */
    public static WebReport createWebReport(ReportInfoImpl report) {
        return new WebReport(report);
    }

    /**
     * Catalog key implemenation class
     */
    public static class CatalogKeyImpl implements CatalogKey {

        private static final long serialVersionUID = -1731461197277045748L;

        /**
         * Copied once from the definition in the constructor, whereas path, version and timestamp
         * are read from resourceDef on every call, so changing the definition after the key is
         * stored moves its hash but not its ID.
         */
        private ID resourceId;

        ResourceDef resourceDef;

        public CatalogKeyImpl(ResourceDef resourceDef) {
            this.resourceDef = resourceDef;
            this.resourceId = resourceDef.getResourceID();
        }

        public ID getID() {
            return resourceId;
        }

        public String getPath() {
            return resourceDef.getPath();
        }

        public int getVersionNumber() {
            return resourceDef.getVersion();
        }

        public long getLastModified() {
            return resourceDef.getLastModify();
        }

        public int hashCode() {
            return buildKeyText().hashCode();
        }

        /**
         * Key text joins path, version and last-modified time with dashes, e.g. path "/cat/a.cat",
         * version 3 and time 1000 give "/cat/a.cat-3-1000"; hashCode and equals both use it, which
         * keeps them consistent.
         */
        private String buildKeyText() {
            StringBuffer buff = new StringBuffer();
            buff.append(resourceDef.getPath())
                    .append("-")
                    .append(resourceDef.getVersion())
                    .append("-")
                    .append(resourceDef.getLastModify());

            return buff.toString();
        }

        public boolean equals(Object o) {

            // Another CatalogKeyImpl with the same key text counts as equal; otherwise identity decides.
            if (o instanceof CatalogKeyImpl
                    && buildKeyText().equals(((CatalogKeyImpl) o).buildKeyText()))
                return true;

            return super.equals(o);
        }

        public String toString() {
            return resourceDef.toString();
        }
    }

    /**
     * Get document tags.
     *
     * @param userId user ID.
     * @return return document tags.
     * @throws WRException thrown when this operation fails.
     */
    public static Collection getDocumentTags(String userId)
            throws WRException {
        ArrayList docatgs = new ArrayList();
        ServiceContext context = ServiceContext.getInstance();
        String docatgroot = context.getDocumentTagPath(userId);

        // Accepts files ending in the document suffix except the default blank tag, which is added
        // separately at the front of the result.
        FileFilter filter = new FileFilter() {
            public boolean accept(File pathname) {
                String fname = FileUtil.getFileName(pathname.getPath());
                if (fname.endsWith(docsuffix) && !DEFAULTDOCATG.equals(fname))
                    return true;

                return false;
            }
        };

        File rootF = new File(docatgroot);
        List list = FileUtil.listFiles(rootF, filter, null);
        // Sorted by name before keys are made, so the result order after the blank tag follows
        // file names.
        list = FileUtil.sortFilesByName(list);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            File f = (File) list.get(i);
            String path = f.getAbsolutePath();

            // The key mixes the absolute path with the modification time in hex, e.g. 255 becomes
            // "ff", so editing a tag file produces a different key for it.
            String lm = Long.toHexString(f.lastModified());
            ID rkey = Tools.getUniqueID(new String[]{path, lm});
            docatgs.add(getDocumentTag(rkey, path));
        }

        // The default tag is created only after listing; since the filter excludes it, this step
        // adds no list entry and only ensures the file exists for the lines below, or throws.
        copyDefaultDocumentTag(docatgroot);

        //create a blank report which already exist.
        File docatgDefaultF = new File(docatgroot + DEFAULTDOCATG);
        String path = docatgDefaultF.getAbsolutePath();

        String lm = Long.toHexString(docatgDefaultF.lastModified());
        ID rkey = Tools.getUniqueID(new String[]{path, lm});
        // Inserted at index 0 so the blank tag always comes first; the root path is joined to the
        // file name directly, so the document tag path has to end with a separator for this to
        // name a file inside it.
        docatgs.add(0, getDocumentTag(rkey, path));

        return docatgs;
    }

    /**
     * Create the two default document tag files when they don't exist.
     *
     * @param docatgroot root path where document tag file stored.
     * @throws WRException thrown when this operation fails.
     */
    private static void copyDefaultDocumentTag(String docatgroot)
            throws WRException {
        // One builder yields both names: the tag path is taken first, then ".png" is appended for
        // the preview image, giving root + "Blank.wsld" and root + "Blank.wsld.png".
        StringBuilder docatgloc = new StringBuilder();
        docatgloc.append(docatgroot).append(DEFAULTDOCATG);
        File docatgDefaultF = new File(docatgloc.toString());

        File docatgDefaultImgF = new File(docatgloc.append(".png").toString());

        // Both files are written only when the tag file is missing; an existing tag with a missing
        // image is left as is, while a missing tag overwrites any image already there.
        if (!docatgDefaultF.exists()) {
            InputStream is = null;
            FileOutputStream dos = null;
            try {
                is = Tools.getResourceAsStream("doctag.cls.xml");
                dos = new FileOutputStream(docatgDefaultF);
                // The bundled resource is streamed into the new file; an IOException becomes
                // 65537, and the finally block ignores close errors, including those for streams
                // that were never opened.
                FileUtil.copyFile(is, dos);
            } catch (IOException e) {
                throw new WRException(65537, e);
            } finally {
                try {
                    dos.close();
                } catch (Exception e) {
                }
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

            try {
                is = Tools.getResourceAsStream("doctag.png");
                dos = new FileOutputStream(docatgDefaultImgF);
                FileUtil.copyFile(is, dos);
            } catch (IOException e) {
                throw new WRException(65537, e);
            } finally {
                try {
                    dos.close();
                } catch (Exception e) {
                }
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Get document tag.
     *
     * @param rkey       resource key.
     * @param docatgpath document tag file path.
     * @return return document tag.
     * @throws WRException thrown when this operation fails.
     */
    public static DocumentTag getDocumentTag(ID rkey, String docatgpath)
            throws WRException {
        ServiceContext context = ServiceContext.getInstance();
        ObjectManager objMgr = context.getObjectManager();

        // Document tags are addressed by real path with version -1, get a CachedDocument as the
        // wrapper's cachable, and also carry the key as "rkey" dependent info.
        ResourceWrapper wrp = new ResourceObject(new ObjectKey(rkey), docatgpath, -1, true/*real path*/);
        ((ResourceObject) wrp).setLoader(new DocumentTagLoader());
        ((ResourceObject) wrp).setCachable(new CachedDocument());

        wrp.putDependentInfo("rkey", rkey);

        try {
            // Load failures become WRException 262153, the same code used for failed report-set
            // loads.
            wrp = objMgr.get(wrp);
        } catch (Exception e) {
            throw new WRException(262153, e);
        }

        return (DocumentTag) wrp.getObject();
    }

    /**
     * Get supported report style files.
     *
     * @return return style files.
     */
    public static List getSupportedReportStyles() {
        List styles = new ArrayList();

        List names = CssStyleSheetManager.getSupportStyleNameList();

        // A null name list returns an empty list, without the "None" entry that otherwise comes
        // first.
        if (names == null)
            return styles;

        int length = names.size();

        for (int i = 0; i < length; i++) {
            String name = (String) names.get(i);
            // Only entries containing the "<CSS>" marker are kept, cut at the marker, so
            // "Blue<CSS>" yields the style name "Blue"; entries without it are dropped.
            int position = name.indexOf("<CSS>");
            if (position != -1) {
                name = name.substring(0, position);
                styles.add(new ReportStyleImpl(name));
            }
        }

        // sort by name
        Tools.sort(styles, 0, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((ReportStyle) o1).getName().compareToIgnoreCase(((ReportStyle) o2).getName());
            }
        });

        // "None" is inserted after sorting, so it stays first whatever the other names are.
        styles.add(0, new ReportStyleImpl("None"));

        return styles;
    }

    /**
     * Retrieve resource DOM.
     *
     * @param userId      user ID.
     * @param folderPath  path for resource root.
     * @param suffix      suffix name of the resource.
     * @param allFolder   whether is to get all folders.
     * @param permissions bit-wide permission.
     * @return StudioNode XML DOM.
     * @throws WRException thrown when this operation fails.
     */
    public static JNode getServerResourceTree(String userId, String folderPath,
                                              String suffix, boolean allFolder,
                                              int permissions) throws WRException {
        if (folderPath == null)
            throw new WRException(524308, "path");

        // Null, "*" or "" become "" so every file name matches, since every name ends with ""; any
        // other value gets a dot prepended, so "wls" becomes ".wls".
        if (suffix == null || "*".equals(suffix) || "".equals(suffix))
            suffix = "";
        else
            suffix = "." + suffix;

        ServiceContext context = ServiceContext.getInstance();
        JRRptServer server = context.getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();
        boolean security = ServerEnv.needSecurity();
        JNodeImpl root = null;

        // "__ROOT__" builds a synthetic root holding up to two folder nodes; their children are
        // filled in only when allFolder is true, otherwise the client gets the bare entries.
        if (folderPath.equals("__ROOT__")) { // __ROOT__
            root = new JNodeImpl(ResourceTypes.FOLDER.intType());
            root.setInstName(folderPath);
            root.setDispName("/");
            // The user's own folder appears only when server security is on, and it is added
            // without a checkFolder test.
            if (security) {
                StringBuilder builder = new StringBuilder();
                builder.append("/").append(USERFOLDERPATH).append("/").append(userId);
                JNodeImpl nodeItem = new JNodeImpl(ResourceTypes.FOLDER.intType(), builder.toString());
                nodeItem.setDispName("My Reports");
                nodeItem.setAttribute("parent", root.getInstName());
                root.insertChild(nodeItem);

                if (allFolder)
                    addChildNodes(resourceManager, userId, nodeItem.getInstName(),
                            suffix, allFolder, permissions, nodeItem);
            }

            // The public root "/" appears only when the requested permission bits pass for it.
            if (checkFolder(resourceManager, userId, "/", permissions)) {
                JNodeImpl nodeItem = new JNodeImpl(ResourceTypes.FOLDER.intType(), "/");
                nodeItem.setDispName("Public Reports");
                nodeItem.setAttribute("parent", root.getInstName());
                root.insertChild(nodeItem);

                if (allFolder)
                    addChildNodes(resourceManager, userId, nodeItem.getInstName(),
                            suffix, allFolder, permissions, nodeItem);
            }

        } else {// Normal
            PathInfo pi = null;
            try {
                // The WRException thrown for a non-directory inside this try is caught by the
                // catch below and wrapped again, so both a missing path and a file path surface as
                // 262151.
                pi = resourceManager.getPathInfo(userId, folderPath);
                if (!pi.isDir())
                    throw new WRException(262151);
            } catch (Exception e) {
                throw new WRException(262151, e);
            }

            root = new JNodeImpl(ResourceTypes.FOLDER.intType());
            String normalPath = pi.getPath();
            String parentPath = pi.getParentPath();

            root.setInstName(normalPath);

            // The recursive call strips the leading dot so the callee's normalisation restores it:
            // ".wls" goes back as "wls" and becomes ".wls" again, while "" passes as "". Exempting
            // the own folder keeps the redirect from repeating itself.
            if (!checkFolder(resourceManager, userId, normalPath, permissions)
                    && !normalPath.equals("/" + USERFOLDERPATH + "/" + userId)) {
                // When the requested folder fails the permission check, the tree of the user's own
                // folder is returned instead. The user's own folder is listed without the check.
                return getServerResourceTree(userId, "/" + USERFOLDERPATH + "/" + userId, suffix.startsWith(".") ? suffix.substring(1) : suffix, allFolder, permissions);
            }

            // The own folder shows as "My Reports" and "/" as "Public Reports", both with
            // "__ROOT__" as parent so the client can climb to the synthetic root; other folders
            // show their own name and server parent path.
            if (normalPath.equals("/" + USERFOLDERPATH + "/" + userId)) {
                root.setDispName("My Reports");
                root.setAttribute("parent", "__ROOT__");
            } else if (normalPath.equals("/")) {
                root.setDispName("Public Reports");
                root.setAttribute("parent", "__ROOT__");
            } else {
                root.setDispName(pi.getName());
                root.setAttribute("parent", parentPath);
            }

            // Children are listed for the requested folderPath, not for the normalised path taken
            // from PathInfo.
            addChildNodes(resourceManager, userId, folderPath, suffix, allFolder, permissions, root);
        }
        return root;
    }

    /**
     * Add children node.
     *
     * @param userId      user id.
     * @param folderPath  folder path.
     * @param suffix      suffix name.
     * @param allFolder   whether to descend into sub folders.
     * @param permissions permission.
     * @param node        current node.
     */
    private static void addChildNodes(ExResourceManager resourceManager, String userId,
                                      String folderPath, String suffix, boolean allFolder,
                                      int permissions, JNodeImpl node) {
        Vector subNodes = null;
        try {
            subNodes = resourceManager.getSubnodes(userId, folderPath);
        } catch (RptServerException e) {
            Logger.logW(new WRException(262151, e));
        }

        // A failed or empty listing leaves the node without children; the failure is only logged.
        if (subNodes == null || subNodes.size() == 0)
            return;

        ArrayList folderArray = new ArrayList();
        ArrayList fileArray = new ArrayList();
        for (Iterator it = subNodes.iterator(); it.hasNext(); ) {
            PathInfo subPathInfo = (PathInfo) it.next();

            // Directories are kept only if they pass checkFolder with the requested bits; files
            // never go through checkFolder and instead carry their own permission mask as an
            // attribute below.
            if (subPathInfo.isDir()) {
                if (checkFolder(resourceManager, userId, subPathInfo.getPath(), permissions)) {
                    folderArray.add(subPathInfo);
                }
                continue;
            }
            // A file must end with the suffix; when the suffix ends in "wls" it must also be a
            // studio report, and with suffix "" every file passes the name test.
            if (subPathInfo.getName().endsWith(suffix)) {
                if (!suffix.endsWith("wls") || subPathInfo.isStudioReport())
                    fileArray.add(subPathInfo);
            }
        }

        // Case-insensitive ordering by upper-cased name; folders and files are sorted separately,
        // and all folders are inserted before any file.
        Comparator nameComp = new Comparator() {
            public int compare(PathInfo pathInfo1, PathInfo pathInfo2) {
                return pathInfo1.getName().toUpperCase().compareTo(pathInfo2.getName().toUpperCase());
            }

            public int compare(Object obj1, Object obj2) {
                return compare((PathInfo) obj1, (PathInfo) obj2);
            }
        };

        Tools.sort(folderArray, 0, nameComp);
        for (Iterator it = folderArray.iterator(); it.hasNext(); ) {
            PathInfo folderNode = (PathInfo) it.next();
            String parentPath = folderNode.getParentPath();
            String nodeName = folderNode.getName();

            // Under "/", the folder named "USERFOLDERPATH" that holds the per-user folders is left
            // out of the public listing.
            if ("/".equals(folderPath) && "USERFOLDERPATH".equals(nodeName))
                continue;
            String folderPath2 = folderNode.getPath();

            JNodeImpl nwNode = new JNodeImpl(ResourceTypes.FOLDER.intType(), folderPath2);
            if (!checkFolder(resourceManager, userId, folderPath2, permissions))
                continue;

            nwNode.setAttribute("parent", parentPath);
            nwNode.setDispName(nodeName);
            node.insertChild(nwNode);
            // With allFolder the walk recurses depth-first into every folder that passed, so the
            // tree covers the whole reachable hierarchy below folderPath.
            if (allFolder)
                addChildNodes(resourceManager, userId, folderPath2, suffix, allFolder, permissions, nwNode);
        }
        Tools.sort(fileArray, 0, nameComp);
        for (Iterator it = fileArray.iterator(); it.hasNext(); ) {
            PathInfo subFileOrFolderNode = (PathInfo) it.next();
            String fileName = subFileOrFolderNode.getName();
            String filePath = subFileOrFolderNode.getPath();

            JNodeImpl nwNode = new JNodeImpl(resourceTypeOf(subFileOrFolderNode), filePath);
            node.insertChild(nwNode);
            nwNode.setDispName(fileName);
            nwNode.setDescription(subFileOrFolderNode.getDescription());
            // Each file node gets its last-modified time as decimal text, the linked catalog when
            // present, a permission mask from getPermission and, when the real file exists, its
            // size as "bytes".
            nwNode.setAttribute("last", Long.toString(subFileOrFolderNode.getLastModified()));
            String linkCatalog = subFileOrFolderNode.getLinkedCatalog();
            if (linkCatalog != null)
                nwNode.setAttribute("catalog", linkCatalog);
            int permission = getPermission(resourceManager, userId, filePath);
            nwNode.setAttribute("permission", Integer.toString(permission));

            File file = null;
            // getRealPath can throw RptServerException; file then stays null and the "bytes"
            // attribute is omitted.
            try {
                file = new File(subFileOrFolderNode.getRealPath());
            } catch (RptServerException e) {
                Logger.logW(new WRException(262151, e));
            }
            if (file != null && file.exists())
                nwNode.setAttribute("bytes", Long.toString(file.length()));

        }
    }

    /**
     * Builds a bit mask with 1 visible, 2 read, 4 write and 8 execute, so a user with visible and
     * read only gets 3. Checks run in the order visible, read, execute, write; an exception stops
     * the sequence, is logged, and the bits gathered so far are returned.
     */
    public static int getPermission(ExResourceManager resourceManager, String userId, String filePath) {
        int permission = 0;
        try {
            if (resourceManager.checkPermission(userId, filePath, Permissions.P_VISIBLE))
                permission |= 1;
            else
                permission &= ~1;

            if (resourceManager.checkPermission(userId, filePath, Permissions.P_READ))
                permission |= 2;
            else
                permission &= ~2;

            if (resourceManager.checkPermission(userId, filePath, Permissions.P_EXECUTE))
                permission |= 8;
            else
                permission &= ~8;

            if (resourceManager.checkPermission(userId, filePath, Permissions.P_WRITE))
                permission |= 4;
            else
                permission &= ~4;

        } catch (NoSuchUserException e) {
            Logger.logW(new WRException(262150, e));
        } catch (UnknownResource e) {
            Logger.logW(new WRException(262151, e));
        } catch (Exception e) {
            Logger.logW(new WRException(16711681, e));
        }
        return permission;
    }

    /**
     * Check folder permission.
     *
     * @param userId      user id.
     * @param folderPath  folder path.
     * @param permissions bit-bide permission.
     * @return whether pass the check.
     */
    private static boolean checkFolder(ExResourceManager resourceManager, String userId,
                                       String folderPath, int permissions) {
        // Only requested bits (1 visible, 2 read, 8 execute, 4 write) are checked, stopping at the
        // first failing one; a mask of 0 checks nothing and returns false because checked stays
        // false. Permissions 3 on a visible but unreadable folder return false.
        boolean pass = true;
        boolean checked = false;

        try {
            if (pass && (permissions & 1) != 0) {
                checked = true;
                pass = resourceManager.checkPermission(userId, folderPath, Permissions.P_VISIBLE);
            }
            if (pass && (permissions & 2) != 0) {
                checked = true;
                pass = resourceManager.checkPermission(userId, folderPath, Permissions.P_READ);
            }
            if (pass && (permissions & 8) != 0) {
                checked = true;
                pass = resourceManager.checkPermission(userId, folderPath, Permissions.P_EXECUTE);
            }
            if (pass && (permissions & 4) != 0) {
                checked = true;
                pass = resourceManager.checkPermission(userId, folderPath, Permissions.P_WRITE);
            }
        } catch (NoSuchUserException e) {
            Logger.logW(new WRException(262150, e));
        } catch (UnknownResource e) {
            Logger.logW(new WRException(262151, e));
        } catch (Exception e) {
            Logger.logW(new WRException(16711681, e));
        }

        return pass && checked;
    }

    /**
     * Get resource type.
     *
     * @param pathinfo path information.
     * @return resource type.
     */
    private static int resourceTypeOf(PathInfo pathinfo) {
        // The tests run in a fixed order: directory first, then catalog, then report split into
        // studio WEBTRPT and plain REPORT, then result, and anything else is a plain FILE.
        if (pathinfo.isDir())
            return ResourceTypes.FOLDER.intType();
        if (pathinfo.isCatalog())
            return ResourceTypes.CATALOG.intType();
        if (pathinfo.isReport()) {
            if (pathinfo.isStudioReport())
                return ResourceTypes.WEBTRPT.intType();
            else
                return ResourceTypes.REPORT.intType();
        }
        if (pathinfo.isResult())
            return ResourceTypes.RESULT.intType();

        return ResourceTypes.FILE.intType();
    }

    /**
     * Save a report with a new name.
     *
     * @param userID    user id.
     * @param saveasDef save-as definition.
     * @param webrpt    web report instance.
     * @throws WRException thrown when this operation fails.
     */
    public static void saveAsReport(String userID, SaveAsDef saveasDef,
                                    WebReport webrpt) throws WRException {
        ServiceContext context = ServiceContext.getInstance();
        JRRptServer server = context.getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();

        boolean isreplace = saveasDef.isWriteOver();
        boolean isLinkCatalog = saveasDef.isLinkedCatalog();
        String description = saveasDef.getDescription();

        ReportInfo reportInfo = webrpt.getReportInfo();
        boolean isNewReport = reportInfo.isNewReport();

        String reportResourcePath = saveasDef.getReport();
        String reportFolderPath = FileUtil.getFilePath(reportResourcePath);
        int reportVersionNumber = reportInfo.getReportVersion();

        PathInfo reportFolderPathInfo = null;
        try {
            // A failed folder lookup is only logged; reportFolderPathInfo then stays null, the
            // folder counts as not dynamic, and a new report is staged in a temporary deploy
            // folder.
            reportFolderPathInfo = resourceManager.getPathInfo(userID, reportFolderPath);
        } catch (RptServerException e1) {
            Logger.logW(new WRException(262154, e1));
        }

        String curReportPath = null;
        // A new report has no stored location, so its current path is taken as the catalog's
        // folder plus the report's file name; it is used only for the folder comparison below.
        if (isNewReport) {
            String catFolderPath = FileUtil.getFilePath(reportInfo.getCatalogName());
            String newFileName = FileUtil.getFileName(reportInfo.getReportName());
            curReportPath = catFolderPath + newFileName;
        } else {
            curReportPath = reportInfo.getReportName();
        }

        // curSameWithNew is true when the save target sits in the same folder as the current
        // report; it decides whether the catalog has to be made available beside the target.
        boolean curSameWithNew = reportFolderPath.equals(FileUtil.getFilePath(curReportPath));
        boolean isNodeExist = resourceManager.isNodeExist(reportResourcePath, userID);
        boolean isDynamic = false;
        if (reportFolderPathInfo != null)
            isDynamic = reportFolderPathInfo.isDynamic();

        boolean isTempDeployFile = false;
        String deployFile = null;
        // root key
        ObjectKey rkey = new ObjectKey(Tools.parseID("dumbKey"));
        // Overwriting an existing node writes straight into its current real file, takes its
        // current version, and keys the save by path, version and modification time; otherwise the
        // fixed key built above is kept.
        if (isNodeExist && isreplace) {
            // get report real path and version number
            ResourcePathInfo rpi = getReportPathInfo(reportResourcePath, -1, false, userID);
            deployFile = rpi.realPath;
            reportVersionNumber = rpi.version;
            rkey = new ObjectKey(ResourceDef.makeID(reportResourcePath, rpi.version, rpi.lastModified));
        } else {
            // New targets in a non-dynamic folder are written into a fresh "deploy_" directory
            // with a unique ID under the temporary path and deployed from there; in a dynamic
            // folder the file goes directly into the folder's real location.
            if (!isDynamic) {
                String deployPath = context.getTemporaryPath() + "deploy" + "_" + Tools.getUniqueID();
                File tmpFolderFile = new File(deployPath);
                if (!tmpFolderFile.exists())
                    tmpFolderFile.mkdirs();

                // deployFilePath rejects report names that would resolve outside the chosen
                // folder.
                deployFile = deployFilePath(deployPath, saveasDef.getReportName());

                isTempDeployFile = true;
            } else {
                try {
                    deployFile = deployFilePath(reportFolderPathInfo.getRealPath(), saveasDef.getReportName());
                } catch (RptServerException e) {
                    throw new WRException(262154, e);
                }
            }
        }

        String curCatName = reportInfo.getCatalogName();

        // The catalog's real path comes from a server lookup of the report's catalog name and
        // version; it feeds the catalog node, the copied catalog folder and the history update
        // below.
        ResourcePathInfo catalogPathInfo = getCatalogPathInfo(curCatName, reportInfo.getCatalogVersion(), false, userID);

        // deploy the new report
        Properties deployProps = new Properties();

        // These properties describe the report as node type 0; they go to the save only for
        // temporary deploy files, but are always written with setNodeProperties at the end.
        deployProps.setProperty("jrs.node_type", String.valueOf(0));
        deployProps.setProperty("jrs.node_status", Integer.toString(saveasDef.getStatus()));
        deployProps.setProperty("jrs.node_name", saveasDef.getReportName());
        deployProps.setProperty("jrs.deploy_from_file", deployFile);
        deployProps.setProperty("jrs.node_desc", description == null ? "" : description);

        String isLinkCatalogStr = "false";
        String isUseEnable = "true";

        deployProps.setProperty("jrs.catalog", curCatName);
        deployProps.setProperty("jrs.cat_version", String.valueOf(reportInfo.getCatalogVersion()));
        // A linked catalog is recorded by name and turns off inheritance; otherwise, when the
        // target folder differs from the current one, the catalog is made available in the target
        // folder.
        if (isLinkCatalog) {
            isLinkCatalogStr = "true";
            isUseEnable = "false";
            deployProps.setProperty("jrs.linked.catalog", curCatName);
        } else {
            if (!curSameWithNew) {
                if (!isDynamic) {
                    String catalogFileName = FileUtil.getFileName(curCatName);
                    // In a non-dynamic folder the catalog is added as a resource node with the
                    // same file name next to the report, deployed from the catalog's real file.
                    addResourceNode(userID, reportFolderPath + catalogFileName, "", catalogPathInfo.realPath);
                } else {
                    // In a dynamic folder the files of the catalog's folder are copied to the
                    // report's folder, skipping directories and files with suffix .wls or .cls;
                    // copy errors are logged and the save goes on.
                    String catalogFolder = FileUtil.getFilePath(catalogPathInfo.realPath);
                    String destFolder = FileUtil.getFilePath(deployFile);
                    try {
                        final FileFilter filter = new FileFilter() {

                            Set suffixSet = Tools.stringArrayToSet(new String[]{
                                    ".wls", ".cls"
                            });

                            public boolean accept(File f) {
                                String suffix = FileUtil.getFileSuffix(f.getPath()).toLowerCase();

                                if (suffixSet.contains(suffix) || f.isDirectory())
                                    return false;

                                return true;
                            }
                        };
                        FileUtil.copyPath(catalogFolder, destFolder, filter);
                    } catch (IOException e) {
                        Logger.logW(new WRException(65537, e));
                    }
                }
            }
        }

        deployProps.setProperty("jrs.enable.linked.catalog", isLinkCatalogStr);
        deployProps.setProperty("jrs.is.use.inherited", isUseEnable);

        // adding report node.
        saveDeployedReport(webrpt, reportResourcePath, reportVersionNumber, isTempDeployFile ? deployProps : null, deployFile, userID, rkey);

        // When an existing file was overwritten in place, its history file is updated; failures
        // only warn.
        if (!isTempDeployFile && isreplace) {
            try {
                JRTUtil.updateHistFile(deployFile);
            } catch (IOException e) {
                Logger.logW(new WRException(65538, e));
            }
        }

        // When the target folder is the current report's folder and clustering is on, the
        // catalog's history file is updated as well.
        if (curSameWithNew && server.isClusterEnable()) {
            try {
                JRTUtil.updateHistFile(catalogPathInfo.realPath);
            } catch (IOException e) {
                Logger.logW(new WRException(65538, e));
            }
        }

        try {
            // After the save the node is read back, its NLS flag, profile, archive settings and
            // status are copied into deployProps, and the whole set is written to the node; the
            // status read here replaces the one taken from saveasDef earlier.
            PathInfo rpi = resourceManager.getPathInfo(userID, reportResourcePath);
            deployProps.setProperty("jrs.enable_nls", String.valueOf(rpi.isEnableNLS()));
            if (rpi.getProfileName() != null)
                deployProps.setProperty("jrs.profile", rpi.getProfileName());

            // Archive properties are copied only when the node has an archive policy enabled.
            if (rpi.isEnableArchivePolicy()) {
                deployProps.setProperty("jrs.enable_archive_policy", String.valueOf(rpi.isEnableArchivePolicy()));
                deployProps.setProperty("jrs.archive_new_version", String.valueOf(rpi.isArchiveNewVersion()));
                deployProps.setProperty("jrs.maxversion", String.valueOf(rpi.getMaxVersionAmount()));
            }

            deployProps.setProperty("jrs.node_status", String.valueOf(rpi.getStatus()));

            // modify node properties.
            resourceManager.setNodeProperties(userID, reportResourcePath, deployProps, null);
        } catch (NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (UnknownResource e) {
            throw new WRException(262151, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        }


    }

    /**
     * Build the deploy file path of a report name inside a folder.
     *
     * @param folder folder path.
     * @param name   report file name.
     * @return the deploy file path.
     * @throws WRException thrown when the name does not denote a file inside the folder.
     */
    private static String deployFilePath(String folder, String name) throws WRException {
        if (name == null)
            throw new WRException(524308, "report name");
        File base = new File(folder);
        boolean inside;
        try {
            String basePath = base.getCanonicalPath();
            // Appending a separator before the prefix test keeps sibling folders apart: for base
            // "/tmp/d", name "../d2/r.wls" resolves to "/tmp/d2/r.wls", which does not start with
            // "/tmp/d/" and is rejected, while "r.wls" gives "/tmp/d/r.wls" and passes.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            inside = new File(base, name).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // If canonicalisation fails the name counts as outside and is rejected.
            inside = false;
        }
        if (!inside)
            throw new WRException(524308, "report name");
        // The returned path is built from the folder string as given, not from its canonical form.
        return folder + File.separator + name;
    }

    /**
     * Save deployed report.
     *
     * @param wrt               web report instance.
     * @param reportResourcePath Report resource path.
     * @param versionNumber     version number.
     * @param deployProps       deploy properties.
     * @param filePath          file path.
     * @param userId            user ID.
     * @param rkey              resource object key.
     * @throws WRException thrown when this operation fails.
     */
    private static void saveDeployedReport(WebReport wrt,
                                           String reportResourcePath,
                                           int versionNumber,
                                           Properties deployProps,
                                           String filePath,
                                           String userId,
                                           ObjectKey rkey) throws WRException {
        ServiceContext context = ServiceContext.getInstance();
        ObjectManager objMgr = context.getObjectManager();

        // The wrapper addresses the deploy file by real path with version -1 and carries itself as
        // "dep.wrapper", plus the destination path and version, as dependent info.
        ResourceWrapper wrp = new ResourceObject(rkey, filePath, -1, true/*real path*/);
        wrp.putDependentInfo("dep.wrapper", wrp);
        wrp.putDependentInfo("dep.desPath", reportResourcePath);
        wrp.putDependentInfo("dep.desVersion", versionNumber);

        // Deploy properties are attached only when non-null, which in saveAsReport means only for
        // temporary deploy files.
        if (deployProps != null)
            wrp.putDependentInfo("dep.deploy", deployProps);

        JetRptReportSet reportSet = wrt.getJetRptSet();
        RptSetDirectInfo rptinfo = null;
        try {
            // The current report set is wrapped into a new RptSetDirectInfo; failure becomes
            // 327682.
            rptinfo = RptSetInfoFactory.createRptSetDirectInfo(reportSet);
        } catch (JRScheduleException e) {
            throw new WRException(327682, e);
        }
        wrp.setObject(rptinfo);

        wrp.putDependentInfo("dep.user", userId);

        ((ResourceObject) wrp).setPreserver(new ClsReportPreserver());

        try {
            // JException becomes 262154; any other Throwable, errors included, becomes 16711681.
            objMgr.saveAs(wrp);
        } catch (JException e) {
            throw new WRException(262154, e);
        } catch (Throwable th) {
            throw new WRException(16711681, th);
        }

        // refresh the reports resource definition.
        ReportInfoImpl reportinfo = wrt.getReportInfo();
        // The report info's definition is replaced by the ResourceDef found under "dep.rptdef" in
        // the wrapper after saveAs, and the display name becomes the destination file name without
        // suffix.
        reportinfo.setReportsResourceDef((ResourceDef) wrp.getDependentInfo("dep.rptdef"));
        // set the display name
        reportinfo.setDisplayName(FileUtil.getFileNameWithoutSuffix(reportResourcePath));
    }

    /**
     * Add resource node.
     *
     * @param userId          user ID.
     * @param newReourcePath  resource path.
     * @param description     node description.
     * @param deployFromFile  deploy from file.
     * @throws WRException thrown when this operation fails.
     */
    private static void addResourceNode(String userId, String newReourcePath,
                                        String description, String deployFromFile) throws WRException {
        ServiceContext context = ServiceContext.getInstance();
        JRRptServer server = context.getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();

        Properties props = new Properties();
        String newFolderPath = FileUtil.getFilePath(newReourcePath);

        // Node type 2 is how saveAsReport places a catalog; folder and node name are split from
        // newReourcePath and the node is deployed from the given file.
        props.setProperty("jrs.node_type", String.valueOf(2));
        props.setProperty("jrs.node_name", FileUtil.getFileName(newReourcePath));
        props.setProperty("jrs.deploy_from_file", deployFromFile);
        props.setProperty("jrs.node_desc", description);

        try {
            resourceManager.addResource(userId, newFolderPath, props, null);
        } catch (NoPrivilegeException e) {
            throw new WRException(262150, e);
        } catch (UnknownResource e) {
            throw new WRException(262151, e);
        } catch (Exception e) {
            throw new WRException(16711681, e);
        }
    }

    /**
     * Deploy a result node.
     *
     * @param userId         user ID.
     * @param reportPath     report path.
     * @param isNodeResult   whether is report node.
     * @param resultType     result type.
     * @param resultFileName result file name.
     * @param resultPath     result path.
     * @throws WRException thrown when this operation fails.
     */
    public static void deployResult(String userId, String reportPath, boolean isNodeResult,
                                    String resultType, String resultFileName, String resultPath
    ) throws WRException {
        ServiceContext context = ServiceContext.getInstance();
        JRRptServer server = context.getJRRptServer();
        ExResourceManager resourceManager = (ExResourceManager) server.getResourceManager();

        Properties resultProps = new Properties();

        // Results are added with archiving of new versions turned on and node type 1.
        resultProps.setProperty("jrs.enable_archive_policy", "true");
        resultProps.setProperty("jrs.archive_new_version", "true");

        resultProps.setProperty("jrs.node_type", String.valueOf(1));
        resultProps.setProperty("jrs.node_name", resultFileName);
        resultProps.setProperty("jrs.result", resultPath);
        resultProps.setProperty("jrs.node_desc", "");
        resultProps.setProperty("jrs.result_type", resultType);

        // Node results go into the user's own folder, named after resultFileName without folders
        // or extension, so "a/b/out.pdf" becomes "out"; resultFileName needs a dot after its last
        // slash, or substring throws.
        if (isNodeResult) {
            String name = resultFileName;
            String resName = name.substring(name.lastIndexOf("/") + 1, name.length());
            resultProps.put("jrs.node_name", resName.substring(0, resName.lastIndexOf(".")));
            String newResultPath = "/" + USERFOLDERPATH + "/" + userId + "/";
            try {
                resourceManager.addResource(userId, newResultPath, resultProps, null);
            } catch (NoPrivilegeException e) {
                throw new WRException(262150, e);
            } catch (UnknownResource e) {
                throw new WRException(262151, e);
            } catch (Exception e) {
                throw new WRException(16711681, e);
            }
        } else {
            try {
                // Otherwise the result is attached to the report at reportPath, and the node name
                // stays the full resultFileName.
                resultProps.setProperty("jrs.report", reportPath);
                resourceManager.addResultInReport(userId, reportPath, resultProps);
            } catch (NoPrivilegeException e) {
                throw new WRException(262150, e);
            } catch (UnknownResource e) {
                throw new WRException(262151, e);
            } catch (Exception e) {
                throw new WRException(16711681, e);
            }
        }
    }

    /**
     * Save filter info.
     *
     * @param map map object.
     */
    public static void saveOnscreenFilter(Map map) {
        // Keys are filter controls and values are lists of selected strings; a null or empty list
        // clears the selection by passing null, while ["East", "West"] becomes a two-element
        // array.
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            JetRptFilterControl filterControl = (JetRptFilterControl) it.next();
            List list = (List) map.get(filterControl);
            String[] selects = (list == null || list.isEmpty()) ? null : (String[]) (String[]) list.toArray(new String[0]);
            filterControl.setCurrentSelects(selects);
        }
    }


    /**
     * Save filter.
     *
     * @param rpt rpt
     * @param map map
     */
    public static void saveFilterInfo(JetRptReport rpt, Map map) throws WRException {
        // Each entry maps a data container name to an expression, which is converted to a
        // JetFilterExpression and applied to that container with flag 4098; a failure for one
        // container is logged as an error and the loop moves on.
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            String dataContainerName = (String) it.next();
            JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(dataContainerName);
            IExpression expression = (IExpression) map.get(dataContainerName);
            CvIExpression converter = new CvIExpression();
            JetFilterExpression logicExpression = null;

            try {
                logicExpression = converter.cvIExpresstion(expression);
                JetFilterExpLogic filterExpLogic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
                filterExpLogic.setBrowserJetFilterExpression(dataContainer, logicExpression, 4098);

            } catch (Exception e) {
                Logger.logE(new WRException(327684, e));
            }
        }
    }

    /**
     * Entries with a null sort container, or whose data container does not support browse actions,
     * are skipped; otherwise JetRptSortContainer children are removed from the container and the
     * new sort container is added.
     */
    public static void saveSortInfo(JetRptReport rpt, Map map) {
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            String containerName = (String) it.next();
            JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(containerName);
            JetRptSortContainer sortContainer = (JetRptSortContainer) map.get(containerName);
            if (sortContainer != null) {
                if (ReportTools.supportBrowseAction(dataContainer)) {
                    Vector children = dataContainer.getChildren();
                    for (int i = 0; (children != null && i < children.size()); i++) {
                        Object child = children.elementAt(i);
                        if (child instanceof JetRptSortContainer)
                            ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) child);
                    }
                    ObjectLogicFactory.getBasicComponentLogic().add(dataContainer, sortContainer);
                }
            }
        }
    }

    /**
     * Get style file path.
     *
     * @param styleName style name.
     * @return return style file path.
     */
    public static String getStyleFilePath(String styleName) {
        String stylePath = null;
        if (styleName != null) {
            // "None" comes back unchanged; names containing "Customize", plus "None*.css" and
            // "Inherit_Style", also pass through without lookup; a null name returns null.
            if (styleName.equals("None"))
                return styleName;

            if (styleName.indexOf("Customize") >= 0 || styleName.equals("None*.css") || styleName.equals("Inherit_Style"))
                stylePath = styleName;
            else {
                // A ".css" suffix is cut off and the "<CSS>" marker appended, so "Blue.css"
                // becomes "Blue<CSS>" before the full path is looked up; names ending in "*" or
                // already in "<CSS>" are looked up as they are.
                if (styleName.indexOf(".css") > 0) // Compatible with css suffix name
                    styleName = styleName.substring(0, styleName.indexOf(".css"));

                if (!styleName.endsWith("*") && !styleName.endsWith("<CSS>"))
                    styleName += "<CSS>"; //css file

                stylePath = CssStyleSheetManager.getSuportStyleFullPath(styleName);
            }
        }

        return stylePath;
    }

    /**
     * Copy resource to support folder.
     *
     * @param context      webreport service context.
     * @param catalogDef   catalog resource definition.
     * @param fileName     file name.
     * @param supportPath  support path.
     * @throws WRException thrown when this operation fails.
     */
    public static void copyResource2CatalogFolder(ServiceContext context,
                                                  ResourceDef catalogDef,
                                                  String fileName,
                                                  String supportPath) throws WRException {
        AdhocResourceManager resourceManager = UserDataToolkit.getAdhocResourceManager(context.getJRRptServer());
        // The target folder is the folder portion of the catalog definition's real path; any copy
        // failure becomes 262155.
        String catalogRealPath = ResourceKit.getCatalogRealPath(catalogDef, fileName);
        String prefix = FileUtil.getFilePath(catalogRealPath);

        try {
            resourceManager.copyTo(fileName, "", supportPath, prefix);
        } catch (Exception e) {
            throw new WRException(262155, e);
        }
    }

    /**
     * Get whether filepath is URL.
     *
     * @param filePath file path
     * @return whether file path is a URI.
     */
    public static boolean isURL(String filePath) {
        boolean isURL = false;
        if (filePath != null) {
            // Any path containing "/" or the platform separator counts, so "a/b.png" gives true
            // and "b.png" false; null gives false.
            isURL = filePath.indexOf("/") != -1 || filePath.indexOf(File.separator) != -1;
        }
        return isURL;
    }

}
