/*
 * Builds report-info objects for the web report component from either a report file on disk or a
 * report stored in the report server's library. Both routes find a catalog beside the report, load
 * it once per host file, and cache it as a host-file attribute keyed by the catalog's resource ID.
 * The report is then loaded with that catalog set as the current universe, bound to it, and
 * expanded into sheet, style and data-source details. getWebReport runs a visibility check before
 * any of this, and further helpers map style names to CSS paths and pass catalog registration to
 * the data service.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportInfoImpl;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.beans.ReportStyleImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SheetInfoImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.VFile;
import com.mirevo.webreport.service.util.CatalogWrapper;
import com.mirevo.webreport.service.util.ReportsWrapper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.controls.JetObject;
import jet.css.CssStyleSheetManager;
import jet.dataengine.api.DSException;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.lc.LCObject;
import jet.lc.logic.LCLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.ExResourceManager;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;

/**
 * Only static helpers and two nested types live here; the one synchronized method locks on this
 * class object, so report loads that swap the current universe run one at a time.
 */
public final class ResourceKit {
    /**
     * Adapts a ResourceDef to a CatalogKey: the ID is copied once in the constructor, while path,
     * version and last-modified time are read from the ResourceDef on every call, so later changes
     * to that ResourceDef change hashCode and equals.
     */
    public static class CatalogKeyImpl implements CatalogKey {
        private static final long serialVersionUID = -1731461197277045748L;
        ResourceDef resourceDef;
        private ID resourceId;

        public CatalogKeyImpl(ResourceDef resourcDef) {
            this.resourceDef = resourcDef;
            this.resourceId = resourcDef.getResourceID();
        }

        public ID getID() {
            return this.resourceId;
        }

        @Override
        public String getPath() {
            return this.resourceDef.getPath();
        }

        @Override
        public int getVersionNumber() {
            return this.resourceDef.getVersion();
        }

        @Override
        public long getLastModified() {
            return this.resourceDef.getLastModify();
        }

        @Override
        public int hashCode() {
            // The hash comes from the same three fields that equals compares, so keys that are
            // equal always produce the same key string and hash.
            return buildKey().hashCode();
        }

        private String buildKey() {
            StringBuffer key = new StringBuffer();
            // Joins the fields with dashes, e.g. path "/r/x.cat", version -1 and last-modified 0
            // give "/r/x.cat--1-0".
            key.append(this.resourceDef.getPath()).append("-").append(this.resourceDef.getVersion()).append("-")
                    .append(this.resourceDef.getLastModify());
            return key.toString();
        }

        @Override
        public boolean equals(Object object) {
            // Keys count as equal when their path, version and last-modified time all match, so a
            // changed version or last-modified time gives a different key for the same path.
            if (object instanceof CatalogKey) {
                CatalogKey other = (CatalogKey) object;
                String path = getPath();
                return (path == null ? other.getPath() == null : path.equals(other.getPath()))
                        && getVersionNumber() == other.getVersionNumber() && getLastModified() == other.getLastModified();
            }
            // Non-CatalogKey objects fall through to Object.equals, which compares identity.
            return super.equals(object);
        }

        @Override
        public String toString() {
            return this.resourceDef.toString();
        }
    }

    /**
     * Accepts a file when the text after the last dot fully matches the regex, case-sensitively:
     * "sales.cat" passes the "cat" filter, but "sales.CAT" does not.
     */
    public static class CatFileFilter implements FilenameFilter {
        private Pattern pattern;

        public CatFileFilter(String pat) {
            this.pattern = Pattern.compile(pat);
        }

        @Override
        public boolean accept(File dir, String name) {
            // Wrapping the name in a File and taking getName drops any directory part of the name.
            File file = new File(name);
            String filename = file.getName();
            // With no dot, lastIndexOf gives -1, so the whole name is tested; a file named just
            // "cat" would match.
            String ext = filename.substring(filename.lastIndexOf(".") + 1);
            return this.pattern.matcher(ext).matches();
        }
    }

    /**
     * Real paths are read straight from the file system; any other path is resolved through the
     * report server's resource manager for this user.
     */
    public static ReportInfoImpl createReportInfo(ResourceDef resDef, UserInfo userInfo, VFile hostFile, KVMapDef urlPara) throws WRException {
        String path = resDef.getPath();
        if (resDef.isRealPath()) {
            return createDataSourceReportInfo(path, userInfo, hostFile, urlPara);
        }
        return createLibraryReportInfo(resDef, userInfo, hostFile, urlPara);
    }

    public static CatalogKey registerCatalog(CatalogKeyImpl catalogKey, JetUUniverse catalog) {
        ServiceContext serviceContext = ServiceContext.getInstance();

        // Returns whatever key the data service hands back, which is the key unregisterCatalog
        // later expects.
        return serviceContext.getDataService().registCatalog(catalogKey, catalog);
    }

    /**
     * Reports failure only through the return value: a DSException from the data service gives
     * false, and normal completion gives true.
     */
    public static boolean unregisterCatalog(CatalogKeyImpl catalogKey, CatalogKey key) {
        ServiceContext serviceContext = ServiceContext.getInstance();
        try {
            serviceContext.getDataService().unregistCatalog(key);
        } catch (DSException e) {
            return false;
        }
        return true;
    }

    private static ReportInfoImpl createDataSourceReportInfo(String path, UserInfo userInfo, VFile hostFile, KVMapDef urlPara) {
        ReportInfoImpl rptInfo = new ReportInfoImpl();
        String dir = FileUtil.getFilePath(path);
        File catFile = null;
        File dirFile = new File(dir);
        // listFiles returns null when the folder is not a directory or cannot be read, which the
        // check below turns into error 262151.
        File[] catFileArr = dirFile.listFiles(new CatFileFilter("cat"));
        if (catFileArr == null || catFileArr.length == 0) {
            throw new WRException(262151, "Couldn't find catalog in report folder.");
        }
        // The first match is used; File.listFiles guarantees no order, so with several catalog
        // files in the folder the choice is not fixed.
        catFile = catFileArr[0];
        ResourceDef catResDef = new ResourceDef(catFile.getAbsolutePath(), -1, true);

        // The catalog is loaded only when this host file has not already cached it under the key's
        // ID.
        JetUUniverse catalog = getCatalog(hostFile, new CatalogKeyImpl(catResDef), catFile.getAbsolutePath());

        ReportLoader loader = new ReportLoader(path);

        LCObject lcObj;
        try {
            lcObj = (LCObject) loadCurrentUniverse(loader, catalog);
        } catch (ReadFailureException e) {
            throw new WRException(1, e);
        }
        // The loaded object is turned into a report set and bound to the same catalog it was read
        // with.
        JetRptReportSet rptSet = LCLogicFactory.getLCObjectLogic().convertToJetRptReportSet(lcObj);
        rptSet.setUniverse(catalog);

        // URL parameters, when given, are applied only to the report set's current report, before
        // the sheets are read.
        if (urlPara != null) {
            ActionContainerKit.applyAction(urlPara, rptSet.getCurReport());
        }

        ResourceDef rptDef = new ResourceDef(path, -1, true);
        populateReportInfo(rptInfo, rptSet, catResDef, catalog, rptDef, userInfo, path);

        // Author, print and refresh metadata come from the raw loaded object, so this step needs
        // lcObj and not the converted report set.
        fillReportInfo(rptInfo, lcObj);

        return rptInfo;
    }

    /**
     * Precondition: sheetName must name a report in the set, since its display name and status are
     * read without a null check.
     */
    public static SheetInfoImpl createSheetInfo(JetUUniverse catalog, RptSetDirectInfo rptInfo, String rptPath, String sheetName,
            UserInfo userInfo, Map urlPara) throws WRException {
        JetRptReportSet rptSet = rptInfo.getReportSet();
        String sheetID = rptSet.getCurReportId();
        JetRptReport rpt = rptSet.getReport(sheetName);

        SheetInfoImpl sheetInfo = new SheetInfoImpl(sheetName);
        sheetInfo.setDisplayName(rpt.getDisplayName());
        sheetInfo.setDescription(rpt.getDescription());
        // Status 0 marks the sheet opened and 1 marks it closed; any other value leaves the
        // sheet's default state.
        switch (rpt.getStatus()) {
        case 0:
            sheetInfo.setOpened();
            break;
        case 1:
            sheetInfo.setClosed();
            break;
        default:
            break;
        }

        // The sheet is active when its name equals the report set's current report ID.
        if (sheetName.equals(sheetID)) {
            sheetInfo.setActive();
        }

        sheetInfo.setDataContainerInfos(DataKit.getDataContainerInfos(catalog, rptInfo, rptPath, sheetName, userInfo, urlPara));

        return sheetInfo;
    }

    /**
     * Resolves the report for the user, lists catalogs in the report's parent folder, and uses the
     * first one; failures map to codes 262153 (path or file access) and 262152 (catalog listing).
     */
    public static ReportInfoImpl createLibraryReportInfo(ResourceDef resDef, UserInfo userInfo, VFile hostFile, KVMapDef urlPara) {
        String path = resDef.getPath();
        ReportInfoImpl rptInfo = new ReportInfoImpl();
        String userID = userInfo.getUserID();

        ExResourceManager resourcemanager = (ExResourceManager) ServiceContext.getInstance().getJRRptServer()
                .getResourceManager();

        PathInfo rptpath = null;
        try {
            rptpath = resourcemanager.getPathInfo(userID, path);
        } catch (RptServerException e1) {
            throw new WRException(262153, e1);
        }

        String filePath = rptpath.getParentPath();
        Vector catalogs = null;
        try {
            catalogs = resourcemanager.getCatalogsInPath(userID, filePath);
        } catch (RptServerException e1) {
            throw new WRException(262152, e1);
        }

        if (catalogs == null || catalogs.size() == 0) {
            throw new WRException(262151, "Couldn't find catalog in component lirbrary.");
        }

        PathInfo catFolder = (PathInfo) catalogs.get(0);

        String libFilePath;
        try {
            libFilePath = catFolder.getRealPath();
            // The return value of getHistFile is not used here; a RptServerException from it
            // becomes WRException 262153.
            resourcemanager.getHistFile(libFilePath);
        } catch (RptServerException e) {
            throw new WRException(262153, e);
        }
        String catFile = FileUtil.getFileName(libFilePath);

        // File.lastModified returns 0 when the file is missing or unreadable, so that value would
        // then go into the catalog key.
        long lastModify = new File(libFilePath).lastModified();
        // Builds the catalog's library path from the report's parent folder and the real file's
        // name, e.g. parent "/lib/sales" and real file ".../x.cat" give "/lib/sales/x.cat".
        String newPath = filePath + "/" + catFile;
        ResourceDef catResDef = new ResourceDef(newPath, -1, false);
        catResDef.setLastModify(lastModify);
        catResDef.setRealPath(libFilePath);

        JetUUniverse catalog = getCatalog(hostFile, new CatalogKeyImpl(catResDef), libFilePath);
        String rptFilePath;
        try {
            rptFilePath = rptpath.getRealPath();
            resourcemanager.getHistFile(rptFilePath);
        } catch (RptServerException e) {
            throw new WRException(262153, e);
        }
        // Caching is switched off on this loader, so each call reads the report file again.
        ReportLoader loader = new ReportLoader(rptFilePath, true);
        loader.setIsCacheable(false);

        LCObject lcObj;
        try {
            lcObj = (LCObject) loadCurrentUniverse(loader, catalog);
        } catch (ReadFailureException e) {
            throw new WRException(262153, e);
        }
        ResourceDef rptResDef = new ResourceDef(path, -1, false);
        rptResDef.setRealPath(rptFilePath);

        JetRptReportSet rptSet = LCLogicFactory.getLCObjectLogic().convertToJetRptReportSet(lcObj);

        rptSet.setUniverse(catalog);

        if (urlPara != null) {
            ActionContainerKit.applyAction(urlPara, rptSet.getCurReport());
        }
        populateReportInfo(rptInfo, rptSet, catResDef, catalog, rptResDef, userInfo, path);

        fillReportInfo(rptInfo, lcObj);

        return rptInfo;
    }

    // Loads with the given catalog as the current universe, then restores the previous one.
    private static synchronized JetObject loadCurrentUniverse(LoaderNoCache loader, JetUUniverse catalog) throws ReadFailureException {
        JetUUniverse oldUniverse = JetUUniverse.GetCurrentUniverse();
        JetUUniverse.setUniverse(catalog);

        try {
            return loader.load();
        } finally {
            JetUUniverse.setUniverse(oldUniverse);
        }
    }

    /**
     * Cache lookup and store use the key's ID string as the host-file attribute name; both load
     * failures map to WRException 262152.
     */
    public static JetUUniverse getCatalog(VFile hostFile, CatalogKeyImpl catKey, String catPath) throws WRException {
        String catID = catKey.getID().toString();
        JetUUniverse catalog = (JetUUniverse) hostFile.getAttribute(catID);
        if (catalog == null) {
            try {
                catalog = ReportTools.loadUniverse(catPath);
            } catch (ReadFailureException e) {
                throw new WRException(262152, e);
            } catch (UniverseFileException e) {
                throw new WRException(262152, e);
            }

            hostFile.setAttribute(catID, catalog);
            // A HostDir is constructed for the catalog's folder under the same ID; this method
            // keeps no reference to it.
            new HostDir(hostFile, catID, new File(FileUtil.getFilePath(catPath)), false);
        }
        return catalog;
    }

    public static WebReport getWebReport(ResourceDef resDef, UserInfo userInfo, VFile hostFile, KVMapDef urlPara) throws WRException {
        // The visibility check runs before any file or catalog is loaded; a hidden report fails
        // with code 262159.
        if (!isVisible(resDef, userInfo)) {
            throw new WRException(262159);
        }

        ReportInfoImpl rptInfo = createReportInfo(resDef, userInfo, hostFile, urlPara);
        WebReport webRpt = new WebReport(rptInfo);

        return webRpt;
    }

    /**
     * Keeps only names that contain the "<CSS>" marker and cuts it off, e.g. "Blue<CSS>" becomes
     * style "Blue"; the result is sorted by name ignoring case, and a null source list gives an
     * empty list.
     */
    public static List getSupportedReportStyles() {
        List styles = new ArrayList();

        List supportStyleList = CssStyleSheetManager.getSupportStyleNameList();
        if (supportStyleList == null) {
            return styles;
        }
        int len = supportStyleList.size();
        for (int i = 0; i < len; i++) {
            String styleName = (String) supportStyleList.get(i);
            int pos = styleName.indexOf("<CSS>");
            if (pos != -1) {
                styleName = styleName.substring(0, pos);
                ReportStyleImpl style = new ReportStyleImpl(styleName);
                styles.add(style);
            }
        }

        Tools.sort(styles, 0, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String styleName1 = ((ReportStyle) o1).getName();
                String styleName2 = ((ReportStyle) o2).getName();
                return styleName1.compareToIgnoreCase(styleName2);
            }
        });
        return styles;
    }

    /**
     * A null style gives null; "None" and the special names below pass through unchanged;
     * everything else is normalised and looked up as a CSS resource.
     */
    public static String getStyleFilePath(String style) {
        String stylePath = null;

        if (style != null) {
            if (style.equals("None")) {
                return style;
            }

            if ((style.indexOf("Customize") >= 0) || (style.equals("None*.css")) || (style.equals("Inherit_Style"))) {
                stylePath = style;
            } else {
                // Cuts from ".css" only when it is not at index 0, e.g. "Blue.css" becomes "Blue"
                // and then "Blue<CSS>"; "Gray*.css" becomes "Gray*" and gets no marker, since it
                // ends with "*".
                if (style.indexOf(".css") > 0) {
                    style = style.substring(0, style.indexOf(".css"));
                }
                if ((!style.endsWith("*")) && (!style.endsWith("<CSS>"))) {
                    style = style + "<CSS>";
                }
                stylePath = CssStyleSheetManager.getSuportStyleFullPath(style);
            }
        }

        return stylePath;
    }

    /**
     * Reuses the original report's catalog from the host-file cache, looked up by the original
     * catalog key's ID, instead of loading one; the linked report has no URL parameters applied
     * and no author or refresh metadata filled in.
     */
    public static ReportInfoImpl createLinkRptInfo(ResourceDef linkRptDef, ReportInfoImpl oriRptInfo, VFile hostFile) {
        String rptRealPath = linkRptDef.getRealPath();
        UserInfo userInfo = oriRptInfo.getOwner();

        ReportInfoImpl rptInfo = new ReportInfoImpl();

        ResourceDef oriCatResDef = oriRptInfo.getCatalogResourceDef();
        CatalogKeyImpl oriCatKey = new CatalogKeyImpl(oriCatResDef);
        JetUUniverse catalog = (JetUUniverse) hostFile.getAttribute(oriCatKey.getID().toString());
        JetRptReportSet rptSet;
        try {
            // The loaded report set is deep-copied with its names, given a fresh naming system,
            // and given the real file path as its file name.
            rptSet = (JetRptReportSet) ReportTools.loadReportSet(rptRealPath, null, true, catalog).deepDupWithName();
            rptSet.createNamingSystem();
            rptSet.setFullFileName(rptRealPath);
        } catch (ReadFailureException e) {
            throw new WRException(1, e);
        }

        populateReportInfo(rptInfo, rptSet, oriCatResDef, catalog, linkRptDef, userInfo, rptRealPath);

        return rptInfo;
    }

    /**
     * Attaches the catalog and report wrappers under the keys "catWrap" and "rptWrap", builds one
     * sheet info per report, then lists the data sources for the current sheet.
     */
    private static void populateReportInfo(ReportInfoImpl rptInfo, JetRptReportSet rptSet, ResourceDef catResDef, JetUUniverse catalog,
            ResourceDef rptResDef, UserInfo userInfo, String path) {
        CatalogKeyImpl catKey = new CatalogKeyImpl(catResDef);

        CatalogWrapper catWrap = new CatalogWrapper(catKey, catalog);
        rptInfo.putAttachedObject("catWrap", catWrap);

        rptInfo.setCatalogResourceDef(catResDef);
        RptSetDirectInfo directInfo = TemplateKit.getRptSetDirectInfo(rptSet);
        directInfo.getReportSet().setUniverse(catalog);

        // Each report info gets a fresh unique ID for its report wrapper.
        ID id = Tools.getUniqueID();
        ReportsWrapper rptWrap = new ReportsWrapper(id, directInfo);
        rptInfo.putAttachedObject("rptWrap", rptWrap);

        rptInfo.setReportsResourceDef(rptResDef);

        for (String sheetName : rptSet.getAllReportsName()) {
            SheetInfoImpl sheetInfo = createSheetInfo(catWrap.catalog, rptWrap.rptinfo1, path, sheetName, userInfo, null);
            rptInfo.addSheetInfo(sheetInfo);
            // A sheet whose status reads 3 becomes the current sheet; if several do, the last one
            // in the loop wins.
            if (sheetInfo.getStatus() == 3) {
                rptInfo.setCurrentSheetName(sheetName);
            }
        }

        rptInfo.setStyles(getSupportedReportStyles());

        rptInfo.setOwner(userInfo);

        // Must come after the sheet loop, since that loop sets the current sheet whose data
        // containers are listed here.
        String currentSheetName = rptInfo.getCurrentSheetName();
        Collection names = DataKit.getAllDataContainerNames(directInfo, currentSheetName);

        // All data-container resources for the current sheet become children of one DATASOURCE
        // node.
        JNode dataSources = new JNodeImpl(ResourceTypes.DATASOURCE.intType());

        for (String name : (Collection<String>) names) {
            JNode node = DataKit.getComponentResource(catalog, directInfo, currentSheetName, name, userInfo);
            dataSources.insertChild(node);
        }
        rptInfo.setAvailableResource(dataSources);
    }

    private static void fillReportInfo(ReportInfoImpl rptInfo, LCObject lcObj) {
        // Printing is offered only when the loaded content has a print page setting.
        rptInfo.setCanPrint(lcObj.getContent().getPrintPageSetting() != null);
        rptInfo.setAuthor(lcObj.getAuthor());
        rptInfo.setEmail(lcObj.getAuthorEMail());
        rptInfo.setBuildinDescription(lcObj.getDescription());
        rptInfo.setEnableAutoRefresh(lcObj.isEnableAutoRefresh());
        rptInfo.setAutoRefreshType(lcObj.getAutoRefreshType());
        rptInfo.setInterval(lcObj.getRefreshInterval());
    }

    /**
     * Real-path reports are never checked and count as visible; library reports need P_VISIBLE for
     * the user, and an unknown user or resource counts as not visible.
     */
    private static boolean isVisible(ResourceDef rptResDef, UserInfo userInfo) {
        boolean valid = true;
        if (!rptResDef.isRealPath()) {
            ExResourceManager resourcemanager = (ExResourceManager) ServiceContext.getInstance().getJRRptServer()
                    .getResourceManager();

            String path = rptResDef.getPath();
            try {
                valid = resourcemanager.checkPermission(userInfo.getUserID(), path, Permissions.P_VISIBLE);
            } catch (NoSuchUserException e) {
                valid = false;
            } catch (UnknownResource e) {
                valid = false;
            }
        }
        return valid;
    }
}
