/*
 * Static helpers that work against the report server repository for dashboards, each obtaining the
 * server from the ServiceContext singleton. They build filtered resource trees, save a dashboard
 * into a repository folder, store a user's open dashboards as a preference, resolve a dashboard's
 * real path and copy repository files into a per-user temp folder, turn global alias mappings into
 * field nodes, and check permissions. Saving writes the dashboard file first; then it either
 * leaves it in a dynamic folder or registers or overwrites it in the repository. Server errors are
 * rethrown as WRException with numeric codes.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.IOException;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.util.APIUtil;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.lc.FieldInfo;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.jrtasks.JRTUtil;

public final class ResourceKit {
    /**
     * Longest name saveAsDashboard keeps unchanged; longer names are cut so the name plus the file
     * suffix is exactly this long.
     */
    static int MAX_NAME_LENGTH = 0xff;

    /**
     * 获取folder下的所有Dashboard
     *
     * @param user   用户名
     * @param folder 仪表盘树的根目录
     * @return The tree
     * @throws WRException
     */
    public static JNode getDashboardTree(String user, String folder, boolean needVersion, int minASL) throws
            WRException {
        // The tree itself is built by SvrResourceKit, which gets the "dsh" filter and the fixed
        // argument 7.
        return SvrResourceKit.getServerResourceTree(user, folder, "dsh", needVersion, 7, minASL);
    }

    /**
     * 获取指定路径的所有逻辑组件
     *
     * @param user   用户名
     * @param folder 逻辑组件树的根目录
     * @return The tree
     * @throws WRException
     */
    public static JNode getLCTree(String user, String folder, boolean needVersion, int minASL) throws WRException {
        return SvrResourceKit.getServerResourceTree(user, folder, "lc", needVersion, 3, minASL);
    }

    /**
     * 将当前仪表板另存到服务器资源目录
     *
     * @param user        用户名
     * @param def         SaveAs信息
     * @param dashboard   仪表板对象
     * @param dsbFTempDir 仪表板临时目录
     * @param path        未使用
     * @throws WRException
     */
    public static void saveAsDashboard(String user, SaveAsDef def, Dashboard dashboard, String dsbFTempDir, String path) throws WRException {
        JRRptServer svr = ServiceContext.getInstance().getJRRptServer();
        ExResourceManager rm = (ExResourceManager) svr.getResourceManager();
        boolean newDashboard = false;
        ResourceDef resDef;
        // A dashboard counts as new when it has no resource def or its def has NEWDASHBD type;
        // only new ones get the DASHBOARD type after a non-dynamic save.
        if (((resDef = dashboard.getResourceDef()) == null) || resDef.getType() ==
                ResourceTypes.NEWDASHBD.intType()) {
            newDashboard = true;
        }
        String desc = def.getDescription();
        String name = def.getName();
        String targetDir = def.getTargetFolder();
        // With suffix length s, a 300-character name becomes its first 255 - s characters plus the
        // suffix, exactly 255 characters. The dashboard takes the cut name. Names of 255
        // characters or fewer are left as given, and no suffix is added to them.
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH - DashboardPreserver.FILE_SUFFIX.length());
            dashboard.setName(name);
            name = name + DashboardPreserver.FILE_SUFFIX;
        }
        // Validation runs after truncation, so it checks the name that will actually be stored.
        if (!APIUtil.isValidNodeName(name)) {
            throw new WRException(262160, name + " is invalid.");
        }
        // The new def is attached before saving so the real path, version and type set below land
        // on the dashboard's own def.
        if (resDef == null) {
            resDef = new ResourceDef();
            dashboard.setResourceDef(resDef);
        }
        String nfile;
        String tmpf = null;
        boolean isDynamicPath = false;
        try {
            // A dynamic folder gets the file written straight to its real path. Any other folder
            // gets it written to the temp dir and later deployed or copied into the repository.
            // The file name comes from dashboard.getName(), not from def.
            PathInfo pinfo = rm.getPathInfo(user, targetDir);
            isDynamicPath = pinfo.isDynamic();
            if (isDynamicPath) {
                nfile = pinfo.getRealPath() + File.separator + dashboard.getName() + DashboardPreserver.FILE_SUFFIX;
            } else {
                nfile = dsbFTempDir + File.separator + dashboard.getName() + DashboardPreserver.FILE_SUFFIX;
            }
        } catch (RptServerException e) {
            throw new WRException(262154, e);
        }
        try {
            DashboardPreserver.save(dashboard, nfile);
        } catch (WRException e) {
            throw e;
        }
        //动态目录特殊处理
        if (!isDynamicPath) {
            Properties prop = null;
            String tName = targetDir + name;
            // An existing node is overwritten in place: the temp file is copied onto the real path
            // of the node's path info, and the def takes that file's timestamp and the latest
            // version number.
            boolean exists = rm.isNodeExist(tName, user);
            if (exists) {
                PathInfo pinfo = null;
                try {
                    pinfo = rm.getPathInfo(user, tName);
                    tmpf = pinfo.getRealPath();
                } catch (RptServerException e) {
                    throw new WRException(262154, e);
                }
                try {
                    FileUtil.copyFile(nfile, tmpf);
                } catch (IOException e) {
                    throw new WRException(65537, e);
                }
                resDef.setRealPath(tmpf);
                resDef.setLastModify(new File(tmpf).lastModified());
                resDef.setVersion(pinfo.getLatestVersionNumber());
            } else {
                // A missing node is created by addResource, which deploys from the temp file. A
                // null version record becomes error 262161.
                prop = new Properties();
                prop.setProperty("jrs.node_type", String.valueOf(0));
                prop.setProperty("jrs.node_name", name);
                prop.setProperty("jrs.deploy_from_file", nfile);
                prop.setProperty("jrs.node_desc", desc == null ? "" : desc);
                try {
                    VersionRecord v = rm.addResource(user, targetDir, prop, null);
                    if (v == null) {
                        throw new WRException(262161);
                    }
                    resDef.setRealPath(v.getRealPath());
                    resDef.setLastModify(v.getCreatedTime().getTime());
                    resDef.setVersion(v.getVersionNumber());
                    tmpf = v.getRealPath();
                } catch (NoPrivilegeException e) {
                    throw new WRException(262150, e);
                } catch (UnknownResource e) {
                    throw new WRException(262151, e);
                } catch (WRException e) {
                    throw e;
                } catch (Exception e) {
                    throw new WRException(16711681, e);
                }
            }
            if (newDashboard == true)
                resDef.setType(ResourceTypes.DASHBOARD.intType());
            // targetDir is joined without adding a separator, e.g. "/sales/" + "q1.dsh" gives
            // "/sales/q1.dsh", the same form used for the existence check.
            resDef.setPath(targetDir + name);
            resDef.setDisplayName(name);
            // The temp copy is removed once deployed or copied. The path string nfile is still
            // used below to derive the source for copyPath.
            File mdtf = new File(nfile);
            if (mdtf.exists()) {
                mdtf.delete();
            }
            //集群--处理repo下相关资源文件
            if (exists) {
                // Only on overwrite: the paths that FileUtil.getFilePath derives from the temp
                // file and the repository file are copied across. In a cluster, the history file
                // of the repository path is then updated.
                if (tmpf != null) {
                    tmpf = FileUtil.getFilePath(tmpf);
                    nfile = FileUtil.getFilePath(nfile);
                    try {
                        FileUtil.copyPath(nfile, tmpf, null);
                    } catch (IOException e) {
                        throw new WRException(65537, e);
                    }

                }
                if (svr.isClusterEnable()) {
                    try {
                        JRTUtil.updateHistFile(tmpf);
                    } catch (IOException e) {
                        throw new WRException(65538, e);
                    }
                }
            }
        }
    }

    /**
     * Sorts the folder's children by their "__order__" attribute, adds each child's dashboard
     * resource def to a ResourceExt in that order, and stores the result as the user's
     * "jrd_resext" preference. A child without "__order__" throws NullPointerException when
     * unboxed.
     */
    public static void saveUserProfile(String userName, VFile rootVFile) throws WRException {
        List children = rootVFile.listFiles(null);
        Tools.sort(children, 0, new Comparator<VFile>() {
            public int compare(VFile o1, VFile o2) {
                int order1 = (Integer) o1.getAttribute("__order__");
                int order2 = (Integer) o2.getAttribute("__order__");
                return order1 < order2 ? -1 : (order1 == order2 ? 0 : 1);
            }
        });
        ResourceExt ext = new ResourceExt();
        int i = 0;
        for (int size = children.size(); i < size; i++) {
            Dashboard dsb = (Dashboard) ((VFile) children.get(i)).getAttribute("dsbObject");
            ext.addResource(dsb.getResourceDef());
            // If several dashboards are active, the last one in sort order sets the index. If none
            // is active, no index is set.
            if (dsb.isActive()) {
                ext.setActiveIndex(i);
            }
        }

        ServiceContext sc = ServiceContext.getInstance();
        JRRptServer svr = sc.getJRRptServer();
        try {
            svr.getUserPreferenceManager().set(userName, "jrd_resext",
                    ext.toString());
        } catch (IOException e) {
            throw new WRException(262158, e);
        }
    }

    /**
     * 从repo拷贝对应资源到dashbaord目下
     *
     * @param def     资源属性对象
     * @param user    用户名
     * @param tmppath 仪表盘对应文件夹
     * @throws WRException
     */
    public static void copyResource2DashboardFolder(ResourceDef def, String user, String tmppath) throws WRException {
        // Resolves the dashboard's real path first, which may query the repository for the def's
        // version. It then copies from the path FileUtil.getFilePath derives; any copy failure
        // becomes error 262155.
        ServiceContext sc = ServiceContext.getInstance();
        JRRptServer svr = sc.getJRRptServer();
        AdhocResourceManager admh = UserDataToolkit.getAdhocResourceManager(svr);
        String srcpath = getDashboardRealPath(def, user);
        srcpath = FileUtil.getFilePath(srcpath);
        try {
            admh.copyTo(user, "", srcpath, tmppath);
        } catch (Exception e) {
            throw new WRException(262155, e);
        }
    }

    /**
     * 获取仪表板的实际路径
     *
     * @param def  资源属性对象
     * @param user 用户名
     * @return A String of the real path
     * @throws WRException
     */
    public static String getDashboardRealPath(ResourceDef def, String user) throws WRException {
        String respath = null;
        // When the def does not already hold a real path, the path and version are looked up. The
        // resulting real path is stored back into def. In a cluster, getHistFile is called for
        // that path and its result is not used.
        if (def.isRealPath()) {
            respath = def.getRealPath();
        } else {
            ServiceContext sc = ServiceContext.getInstance();
            JRRptServer svr = sc.getJRRptServer();
            ExResourceManager rm = (ExResourceManager) svr.getResourceManager();
            try {
                VersionRecord v = rm.getReportVersion(user, def.getPath(), def.getVersion());
                respath = v.getRealPath();
                def.setRealPath(respath);
                if (svr.isClusterEnable()) {
                    rm.getHistFile(respath);
                }
            } catch (NoPrivilegeException e) {
                throw new WRException(262150, e);
            } catch (UnknownResource e) {
                throw new WRException(262151, e);
            }
        }
        return respath;
    }

    /**
     * 获取dashboard的临时文件夹，不存在时创建
     *
     * @param user  用户名
     * @param dname 仪表板名称
     * @return A String of the tempPath
     */
    public static String getDTempPath(String user, String dname) {
        ServiceContext sc = ServiceContext.getInstance();
        // Joins the temp dir, user and name unchecked, e.g. "/tmp", "u1", "d1" give "/tmp/u1/d1".
        // The mkdirs result is not checked.
        String dsbdir = sc.getTempDir() + File.separator + user + File.separator + dname;
        File df = new File(dsbdir);
        if (!df.exists()) {
            df.mkdirs();
        }
        return dsbdir;
    }

    /**
     * Looks up the adhoc manager on each call. Callers that copy repeatedly can pass one manager
     * to the four-argument overload instead.
     */
    public static void copyResource2DashboardFolder(String user, String srcpath, String tmppath) throws WRException {
        ServiceContext sc = ServiceContext.getInstance();
        JRRptServer svr = sc.getJRRptServer();
        AdhocResourceManager admh = UserDataToolkit.getAdhocResourceManager(svr);
        copyResource2DashboardFolder(user, srcpath, tmppath, admh);
    }

    /**
     * 从repository拷贝对应资源
     *
     * @param user    用户名
     * @param srcpath 源文件夹
     * @param tmppath 仪表盘临时文件夹
     * @param admh    资源管理器
     * @throws WRException
     */
    public static void copyResource2DashboardFolder(String user, String srcpath, String tmppath, AdhocResourceManager
            admh) throws WRException {
        try {
            admh.copyTo(user, "", srcpath, tmppath);
        } catch (Exception e) {
            throw new WRException(262155, e);
        }
    }

    /**
     * 获取服务器端注册的全局别名表
     *
     * @return KVMapDef
     */
    public static KVMapDef getGlobalAliasTable() {
        // Each alias key maps to the field nodes built from its FieldInfo list. A server error
        // while reading the mappings becomes error 262151.
        KVMapDef def = new KVMapDef();
        ServiceContext sc = ServiceContext.getInstance();
        JRRptServer svr = sc.getJRRptServer();
        AliasMappingManager alsm = svr.getAliasMappingManager();
        try {
            Map al = alsm.getAllAlisasMappings();
            for (Object o : al.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                List fields = (List) entry.getValue();
                List fl = toFieldNodes(fields);
                def.put(entry.getKey(), fl);
            }
        } catch (RptServerException e) {
            throw new WRException(262151, e);
        }
        return def;
    }

    /**
     * Builds one GROUP-type node per FieldInfo, named by the field name and carrying its data
     * source, query and catalog.
     */
    private static List toFieldNodes(List fields) {
        List fl = new ArrayList();
        int i = 0;
        for (int size = fields.size(); i < size; i++) {
            FieldInfo fif = (FieldInfo) fields.get(i);
            JNodeImpl fn = new JNodeImpl(ResourceTypes.GROUP.intType(), fif.getFieldName());
            fn.setDataSourceName(fif.getDataSource());
            fn.setQueryName(fif.getQuery());
            fn.setAttribute("catalog", fif.getCatalog());
            // The first detail is the business name, and the entries between the first and the
            // last become categories; e.g. ["Amount","Sales","Q1","x"] gives categories
            // ["Sales","Q1"]. With one or two details there are no categories, and an empty array
            // throws.
            String[] fd = fif.getFieldDetails();
            fn.setBusinessName(fd[0]);
            JSONArray cats = new JSONArray();
            for (int k = 0; k < fd.length - 2; k++)
                cats.put(fd[k + 1]);
            if (cats.length() > 0)
                fn.setAttribute("categories", cats.toString());
            String fp = fif.getFullPath();
            fn.setDescription(fp);
            // Folders are the "/"-separated parts of the full path before the first occurrence of
            // the catalog; e.g. "/shared/sales/Sales.cat" with catalog "Sales.cat" gives
            // ["shared","sales"]. If the catalog is absent, indexOf returns -1 and substring
            // throws. Empty segments are skipped.
            fp = fp.substring(0, fp.indexOf(fif.getCatalog()));
            JSONArray folds = new JSONArray();
            StringTokenizer tokenizer = new StringTokenizer(fp, "/");
            while (tokenizer.hasMoreTokens()) {
                folds.put(tokenizer.nextToken());
            }
            if (folds.length() > 0) {
                fn.setAttribute("folders", folds.toString());
            }
            fl.add(fn);
        }

        return fl;
    }

    /**
     * 检测权限
     *
     * @param path repo下资源路径
     * @param u    用户名
     * @param p    权限
     * @return boolean
     */
    public static boolean checkPermission(String path, String u, Permission p) {
        ServiceContext sc = ServiceContext.getInstance();
        JRRptServer svr = sc.getJRRptServer();
        ExResourceManager rm = (ExResourceManager) svr.getResourceManager();
        boolean b;
        try {
            // An unknown user or resource yields false instead of an exception.
            b = rm.checkPermission(u, path, p);
        } catch (NoSuchUserException e) {
            b = false;
        } catch (UnknownResource e) {
            b = false;
        }
        return b;
    }

    /**
     * 获取路径下“clswls”的节点
     *
     * @param user 用户名
     * @return The tree
     * @throws WRException
     */
    public static JNode getReportTree(String user, String folder, boolean needVersion, int minASL) throws WRException {
        // Uses the same tree builder as getLCTree, with the "clswls" filter and argument 3.
        return SvrResourceKit.getServerResourceTree(user, folder, "clswls", needVersion, 3, minASL);
    }

}
