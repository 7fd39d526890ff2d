/*
 * Builds trees of JNode folder and resource nodes from a report server's resource store for one
 * user, filtered by a permission mask and a file suffix. Each public getServerResourceTree checks
 * the path and then takes one of two branches: it either makes a synthetic "__ROOT__" node holding
 * the user's folder and the public root, or it resolves a single folder. A recursive helper then
 * lists subnodes, filters them, sorts them and attaches folder and leaf children with attributes.
 * One set of methods works on the in-process ExResourceManager and logs failed lookups, while a
 * parallel set uses a RemoteRptServer connection and throws WRException instead.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.LCVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.intf.jrs.ExResourceManager;

/**
 * Holds only static members, and the overloads come in pairs by manager type. The
 * ExResourceManager versions log a failed check and carry on, while the RemoteResourceManager
 * versions abort the whole build by throwing.
 */
public final class SvrResourceKit
{

    // Permission masks
    public static final int P_VISIBLE = 1;
    public static final int P_READ = 2;
    public static final int P_WRITE = 4;
    public static final int P_EXECUTE = 8;

    /**
     * Used as the path segment of the per-user folder "/USERFOLDERPATH/<user>". A folder with this
     * name directly under "/" is hidden from listings, so user folders appear only through the
     * root's "My Reports" entry.
     */
    public static final String USERFOLDERPATH = "USERFOLDERPATH"; //no localization

    /**
     * The KIND_ values are chained to the consecutive numbers 0 to 5; kindOf maps a dotted suffix
     * to one of them, and addCatalogNodes filters on the result.
     */
    static int KIND_CATALOG = 0;
    static int KIND_DASHBOARD = KIND_CATALOG+1;
    static int KIND_FILE = KIND_DASHBOARD+1;
    static int KIND_FOLDER = KIND_FILE+1;
    static int KIND_QOIV = KIND_FOLDER+1;
    static int KIND_REPORT = KIND_QOIV+1;

    /**
     * Returns the top node for path, or a synthetic node when path is "__ROOT__". An exceptAccess
     * of 1 drops leaves and 2 drops folders at every level filled by addCatalogNodes. A null path,
     * or the suffix "lc" with a path outside /COMPONENT_LIB, is rejected with WRException 524308.
     */
    public static JNode getServerResourceTree(String userName, String path, String suffix, boolean recursive, int mask, int exceptAccess)  throws WRException {

        if (path == null) {
            throw new WRException( 524308, "path");//NO_I18N //NO_I18N
        }
        if ("lc".equals(suffix) && !path.startsWith("/COMPONENT_LIB")) {
            throw new WRException( 524308, "path");//NO_I18N //NO_I18N
        }
        String fileSuffix;
        // The suffix gets a leading dot for kindOf, so "lc" becomes ".lc". Null, "" and "*" all
        // become "", which kindOf maps to KIND_CATALOG.
        if ( suffix == null || "*".equals(suffix) || "".equals(suffix)) { //no I18n
            fileSuffix = "";
        } else {
            fileSuffix = "."+suffix; //NO_I18N
        }

        final ExResourceManager rManager = (ExResourceManager)ServiceContext.getInstance().getJRRptServer().getResourceManager();
        // In security mode the root also gets a per-user folder child; otherwise it offers only
        // the public root.
        boolean safeMode = ServerEnv.needSecurity();
        JNodeImpl node = null;
        PathInfo pathInfo = null;

        if (path.equals("__ROOT__")) {//NO_I18N
            node = new JNodeImpl(ResourceTypes.FOLDER.intType());
            node.setInstName(path);
            node.setDispName("/"); //NO_I18N

            // The user folder is added without any hasAccess check, unlike the "/" entry below it.
            if (safeMode) {
                // add ~userfolder/<name> node
                StringBuilder userFolderPath = new StringBuilder();
                userFolderPath.append("/").append(USERFOLDERPATH).append("/").append(userName);//NO_I18N
                JNodeImpl subNode = new JNodeImpl(ResourceTypes.FOLDER.intType(), userFolderPath.toString());
                subNode.setDispName("My Reports");
                subNode.setAttribute("parent", node.getInstName());//NO_I18N
                node.insertChild(subNode);

                // Root children are filled only when recursive; a non-recursive root call returns
                // just the one or two top entries.
                if (recursive) {
                    addCatalogNodes(rManager, userName, subNode.getInstName(), fileSuffix, recursive, mask, subNode, exceptAccess);
                }
            }
            // add / node, only if we have access
            if ( hasAccess(rManager, userName, "/", mask) ) { //NO_I18N
                JNodeImpl subNode = new JNodeImpl(ResourceTypes.FOLDER.intType(), "/"); //NO_I18N
                subNode.setDispName("Public Reports");
                subNode.setAttribute("parent", node.getInstName());
                node.insertChild(subNode);

                if (recursive) {
                    addCatalogNodes(rManager, userName, subNode.getInstName(), fileSuffix, recursive, mask, subNode, exceptAccess);
                }
            }

        } else { // discrete node
            // The not-a-folder WRException thrown inside this try is itself caught below. So every
            // failure here, including an unknown path, reaches the caller as 262151 wrapping the
            // cause.
            try {
                pathInfo = rManager.getPathInfo(userName, path);
                if (!pathInfo.isDir()) {
                    throw new WRException( 262151 );
                }
            } catch (Exception ex) {
                throw new WRException( 262151, ex );//NO_I18N //NO_I18N
            }

            node = new JNodeImpl(ResourceTypes.FOLDER.intType());
            String name = pathInfo.getPath();
            String parent = pathInfo.getParentPath();
            node.setInstName(name);

            // Without access the caller gets their own folder instead. For example, path "/sales"
            // for user u1 is retried as "/USERFOLDERPATH/u1". If that folder also fails the check,
            // the retry stops at the name test and returns a bare node with no display name or
            // children, so the retry goes at most one level deep.
            if (!hasAccess(rManager, userName, name, mask)) { //path has no visible access

                // check if lc node
                if ("lc".equals(suffix) && path.startsWith("/COMPONENT_LIB")) {//NO_I18N
                    return node;
                }

                // fall back to the user's own folder
                if (!name.equals("/" + USERFOLDERPATH + "/" + userName)) {//NO_I18N
                    return getServerResourceTree(userName, "/" + USERFOLDERPATH + "/" + userName, suffix, recursive, mask, exceptAccess);//NO_I18N
                }
                return node;
            }

            if (name.equals("/" + USERFOLDERPATH + "/" + userName)) {//NO_I18N
                node.setDispName("My Reports");
                node.setAttribute("parent", "__ROOT__");//NO_I18N

            } else if (name.equals("/")) {//NO_I18N
                node.setDispName(!"lc".equals(suffix) ? "Public Reports" : "Componnet Library");
                node.setAttribute("parent", "__ROOT__");//NO_I18N

            } else {
                node.setDispName(pathInfo.getName());
                // /COMPONENT_LIB gets no parent attribute, so a client sees it as a top node.
                if (!name.equals("/COMPONENT_LIB")) {
                    node.setAttribute("parent", parent);//NO_I18N
                }
            }
            // Direct children are always added here; recursive only decides whether deeper levels
            // are filled too.
            addCatalogNodes(rManager, userName, path, fileSuffix, recursive, mask, node, exceptAccess);
        }
        return node;
    }

    /**
     * Fills node with the children of parentPath. Folders come first, then leaves, each group
     * sorted by name, and each accessible folder recurses when recursive is set. The suffix
     * argument is already dotted and is used only through kindOf.
     */
    private static void addCatalogNodes(ExResourceManager rManager, String userName, String parentPath, String suffix,
                                       boolean recursive, int mask, JNodeImpl node, int exceptAccess)
    {
        Vector subNodes = null;
        // A failed listing is logged and the node stays childless, so the tree build continues.
        try {
            subNodes = rManager.getSubnodes(userName, parentPath);
        } catch (RptServerException e) {
            Logger.logW(new WRException(262144,e));
        }

        if (subNodes ==null || subNodes.size() == 0) {
            // leaf node
            return;
        }

        int kind = kindOf(suffix);
        ArrayList<PathInfo> folderNodes = new ArrayList<PathInfo>();
        ArrayList<PathInfo> catalogNodes = new ArrayList<PathInfo>();
        for (Object subNode : subNodes) {
            PathInfo p = (PathInfo) subNode;
            // The filter order is fixed: first the exceptAccess skip, then the permission check,
            // then the kind rule. For example, KIND_DASHBOARD keeps only folders under
            // /COMPONENT_LIB, while KIND_FILE keeps every accessible folder except /COMPONENT_LIB
            // itself.
            if (p.isDir()) {
                // folders are skipped when exceptAccess is 2
                if (exceptAccess == 2){
                    continue;
                }
                if (hasAccess(rManager, userName, p.getPath(), mask)) {
                    if (kind == KIND_DASHBOARD) {
                        if(p.getPath().startsWith("/COMPONENT_LIB")) {
                            folderNodes.add(p);
                        }
                    } else if (kind == KIND_FILE) {
                        if (!p.getPath().equals("/COMPONENT_LIB")) {
                            folderNodes.add(p);
                        }
                    } else {
                        folderNodes.add(p);
                    }
                }

            } else {
                // leaves are skipped when exceptAccess is 1
                if (exceptAccess == 1) {
                    continue;
                }
                // Leaves with a latest version number below 1 are never listed, whatever the kind.
                if (p.getLatestVersionNumber() < 1) {
                    continue;
                }

                // Leaves are filtered by resource flags, not by file name. A kind of -1 from an
                // unmatched suffix falls to the final else and keeps every versioned leaf.
                if (kind == KIND_CATALOG) {
                    catalogNodes.add(p);
                } else if (kind == KIND_DASHBOARD) {
                    if (p.isLC()) {
                        catalogNodes.add(p);
                    }
                } else if (kind == KIND_FILE) {
                    if (p.isJDashboard()) {
                        catalogNodes.add(p);
                    }
                } else if (kind == KIND_FOLDER) {
                    if (p.isReport() && !p.isJDashboard()) {
                        catalogNodes.add(p);
                    }
                } else {
                    catalogNodes.add(p);
                }
            }
        }
        // sort alphabetically, ignoring case
        Comparator<PathInfo> comparator = new Comparator<PathInfo>() {
            @Override
            public int compare(PathInfo pathInfo, PathInfo pathInfo1) {
                return pathInfo.getName().toUpperCase().compareTo(pathInfo1.getName().toUpperCase());
            }
        };
        Tools.sort(folderNodes, 0, comparator);

        for (PathInfo p :folderNodes) {
            String parent = p.getParentPath();
            String name = p.getName();
            // This skip applies only at the public root; a folder named USERFOLDERPATH deeper in
            // the tree is listed.
            if ("/".equals(parentPath) && "USERFOLDERPATH".equals(name)) {//NO_I18N
                continue;

            }
            String path = p.getPath();
            JNodeImpl subNode = new JNodeImpl(ResourceTypes.FOLDER.intType(), path);
            // Access is checked again here, and the node built just above is discarded when the
            // check fails.
            if (!hasAccess(rManager, userName, path, mask)) {
                continue;
            }
            subNode.setAttribute("parent", parent);//NO_I18N
            subNode.setDispName(name);
            node.insertChild(subNode);
            if (recursive) {
                addCatalogNodes(rManager, userName, path, suffix, recursive, mask, subNode, exceptAccess);
            }
        }

        com.mirevo.web.util.Tools.sort(catalogNodes, 0, comparator);

        for (PathInfo p: catalogNodes) {
            String name = p.getName();
            String path = p.getPath();

            // The node type comes from resourceTypeOf, so a leaf with several flags gets the first
            // type in that method's precedence.
            JNodeImpl subNode = new JNodeImpl(resourceTypeOf(p), path);
            node.insertChild(subNode);
            subNode.setDispName(name);
            subNode.setDescription(p.getDescription());
            subNode.setAttribute("last", Long.toString(p.getLastModified()));//NO_I18N
            // Gadget leaves get author, email and built-in description from the version record of
            // their latest version. Each attribute is set only when non-null, and a privilege or
            // unknown-resource failure is logged while the leaf stays listed.
            if (subNode.getType() == ResourceTypes.RES_GADGET.intType()) {
                try {
                    LCVersionRecord rec = rManager.getLCVersion(userName, path, p.getLatestVersionNumber());
                    if (rec.getAuthor() != null) {
                        subNode.setAttribute("author", rec.getAuthor());//NO_I18N //NO_I18N
                    }
                    if (rec.getAuthorEmail() != null) {
                        subNode.setAttribute("email", rec.getAuthorEmail());//NO_I18N //NO_I18N
                    }
                    if (rec.getBuildinDescription() != null) {
                        subNode.setAttribute("buildDesc", rec.getBuildinDescription());//NO_I18N //NO_I18N
                    }
                } catch (NoPrivilegeException e) {
                    Logger.logW(new WRException(262150,e));
                } catch (UnknownResource unknownResource) {
                    Logger.logW(new WRException(262151,unknownResource));
                }

            }

            if (p.getLinkedCatalog() != null) {
                subNode.setAttribute("catalog", p.getLinkedCatalog());//NO_I18N //NO_I18N
            }
            // The permission attribute holds the P_ bitmask from getPermission, for example "3"
            // for visible and readable.
            subNode.setAttribute("permission",//NO_I18N //NO_I18N
                                 Integer.toString(getPermission(rManager, userName, path)));
            File f = null;
            // The size attribute is added only when the real path resolves and the file exists on
            // this machine's disk; a failed lookup is logged and only the size is omitted.
            try {
                f = new File(p.getRealPath());
            } catch (RptServerException ex) {
                Logger.logW(new WRException(262151,ex));
            }

            if (f != null && f.exists()) {
                subNode.setAttribute("bytes", Long.toString(f.length()));//NO_I18N //NO_I18N
            }
        }
    }

    /**
     * Builds the user's P_ bitmask for path by querying each permission in turn. Each bit starts
     * clear, so only checks that return true contribute; for example, visible and read granted
     * with the others denied gives 1|2 = 3.
     */
    public static int getPermission(ExResourceManager rManager, String userName, String path) {
        int permission = 0;
        try {
            if (rManager.checkPermission(userName, path, Permissions.P_VISIBLE)) {
                permission |= P_VISIBLE;
            } else {
                permission &= ~P_VISIBLE;
            }
            if (rManager.checkPermission(userName, path, Permissions.P_READ)) {
                permission |= P_READ;
            } else {
                permission &= ~P_READ;
            }
            if (rManager.checkPermission(userName, path, Permissions.P_EXECUTE)) {
                permission |= P_EXECUTE;
            } else {
                permission &= ~P_EXECUTE;
            }
            if (rManager.checkPermission(userName, path, Permissions.P_WRITE)) {
                permission |= P_WRITE;
            } else {
                permission &= ~P_WRITE;
            }

        } catch (NoSuchUserException e) {
            Logger.logW(new WRException(262150,e));

        } catch (UnknownResource unknownResource) {
            Logger.logW(new WRException(262151,unknownResource));

        } catch (Exception e1) {
            Logger.logW(new WRException(16711681,e1));
        }
        return permission;
    }

    /**
     * Returns true only if every bit set in mask is granted. A failing check or any exception
     * returns false after logging.
     */
    private static boolean hasAccess(ExResourceManager rManager, String userName, String path, int mask) {
        boolean b = true;
        boolean checked = false;
        try {
            // Checks stop at the first denial. For a mask of 3, a denied visible check leaves read
            // unqueried.
            if (b && (mask & P_VISIBLE) != 0) {
                checked = true;
                b = rManager.checkPermission(userName, path, Permissions.P_VISIBLE);
            }
            if (b && (mask & P_READ) != 0) {
                checked = true;
                b = rManager.checkPermission(userName, path, Permissions.P_READ);
            }
            if (b && (mask & P_EXECUTE) != 0) {
                checked = true;
                b = rManager.checkPermission(userName, path, Permissions.P_EXECUTE);
            }
            if (b && (mask & P_WRITE) != 0) {
                checked = true;
                b = rManager.checkPermission(userName, path, Permissions.P_WRITE);
            }
        } catch (NoSuchUserException e) {
            Logger.logW(new WRException(262150,e));
            b = false;

        } catch (UnknownResource unknownResource) {
            Logger.logW(new WRException(262151,unknownResource));
            b = false;

        } catch (Exception e1) {
            Logger.logW(new WRException(16711681,e1));
            b = false;
        }
        // checked makes a mask with none of the four bits, such as 0, return false rather than
        // true.
        return b && checked;
    }

    /**
     * Type precedence runs folder, catalog, report (dashboard if also a JDashboard), result, LC
     * gadget, and otherwise plain file.
     */
    private static int resourceTypeOf(PathInfo p) {

        if (p.isDir()) {
            return ResourceTypes.FOLDER.intType();
        }
        if (p.isCatalog()) {
            return ResourceTypes.CATALOG.intType();
        }
        if (p.isReport()) {
            if (p.isJDashboard()) {
                return ResourceTypes.DASHBOARD.intType();
            }
            return ResourceTypes.REPORT.intType();
        } else if (p.isResult()) {
            return ResourceTypes.RESULT.intType();
        } else if (p.isLC()) {
            return ResourceTypes.RES_GADGET.intType();
        }
        return ResourceTypes.FILE.intType();
    }

    /**
     *
     * @param userName - userName
     * @param path - path to get resource Tree for
     * @param suffix - file name suffix (without the dot) used to filter the leaf nodes; null, "" or "*" for all
     * @param recursive - whether sub folders are loaded recursively
     * @param mask - The folder or report access, P_VISIBLE, P_READ etc
     * @param conn - RemoteRptServer connection
     * @return JNode that corresponds to a resource
     */
    public static JNode getServerResourceTree(String userName, String path, String suffix, boolean recursive, int mask, RemoteRptServer conn)  throws WRException {

        // Unlike the local overload, this one has no "lc" path rule and no exceptAccess, and its
        // leaves are filtered by name suffix in addFolderNodes.
        if (path == null) {
            throw new WRException( 524308, "path");//NO_I18N //NO_I18N
        }
        String fileSuffix;
        if ( suffix == null || "*".equals(suffix) || "".equals(suffix)) { //no I18n
            fileSuffix = "";
        } else {
            fileSuffix = "."+suffix; //NO_I18N
        }

        RemoteResourceManager rManager = null;
        // A failure to reach the remote resource manager is reported as 262149.
        try {
            rManager = conn.getResourceManager();
        } catch (RemoteException e) {
            throw new WRException( 262149, e );
        }
        boolean safeMode = ServerEnv.needSecurity();
        JNodeImpl node = null;
        PathInfo pathInfo = null;

        if (path.equals("__ROOT__")) {//NO_I18N
            node = new JNodeImpl(ResourceTypes.FOLDER.intType());
            node.setInstName(path);
            node.setDispName("/"); //NO_I18N

            if (safeMode) {
                // add ~userfolder/<name> node
                StringBuilder userFolderPath = new StringBuilder();
                userFolderPath.append("/").append(USERFOLDERPATH).append("/").append(userName);//NO_I18N
                JNodeImpl subNode = new JNodeImpl(ResourceTypes.FOLDER.intType(), userFolderPath.toString());
                subNode.setDispName("My Reports");
                subNode.setAttribute("parent", node.getInstName());//NO_I18N
                node.insertChild(subNode);

                if (recursive) {
                    addFolderNodes(rManager, userName, subNode.getInstName(), fileSuffix, recursive, mask, subNode);
                }
            }
            // add / node, only if we have access
            if ( hasAccess(rManager, userName, "/", mask) ) { //NO_I18N
                JNodeImpl subNode = new JNodeImpl(ResourceTypes.FOLDER.intType(), "/"); //NO_I18N
                subNode.setDispName("Public Reports");
                subNode.setAttribute("parent", node.getInstName());
                node.insertChild(subNode);

                if (recursive) {
                    addFolderNodes(rManager, userName, subNode.getInstName(), fileSuffix, recursive, mask, subNode);
                }
            }

        } else { // discrete node
            try {
                pathInfo = rManager.getPathInfo(userName, path);
                if (!pathInfo.isDir()) {
                    throw new WRException( 262151);
                }
            } catch (Exception ex) {
                throw new WRException( 262151, ex );//NO_I18N //NO_I18N
            }

            node = new JNodeImpl(ResourceTypes.FOLDER.intType());
            String name = pathInfo.getPath();
            String parent = pathInfo.getParentPath();
            node.setInstName(name);

            // The same one-step fallback to the user's own folder as in the local overload; here
            // the recursive call reuses conn.
            if (!hasAccess(rManager, userName, name, mask)) { //path has no visible access

                // fall back to the user's own folder
                if (!name.equals("/" + USERFOLDERPATH + "/" + userName)) {//NO_I18N
                    return getServerResourceTree(userName, "/" + USERFOLDERPATH + "/" + userName, suffix, recursive, mask, conn);//NO_I18N
                }
                return node;
            }

            if (name.equals("/" + USERFOLDERPATH + "/" + userName)) {//NO_I18N
                node.setDispName("My Reports");
                node.setAttribute("parent", "__ROOT__");//NO_I18N

            } else if (name.equals("/")) {//NO_I18N
                // The public root is always shown as "Public Reports" here, and every other folder
                // gets a parent attribute, including /COMPONENT_LIB.
                node.setDispName("Public Reports");
                node.setAttribute("parent", "__ROOT__");//NO_I18N

            } else {
                node.setDispName(pathInfo.getName());
                node.setAttribute("parent", parent);//NO_I18N
            }
            addFolderNodes(rManager, userName, path, fileSuffix, recursive, mask, node);
        }
        return node;
    }

    /**
     * Remote counterpart of addCatalogNodes. Leaves are kept only when their name ends with type,
     * and there is no version or kind filter. Any failed listing or check aborts the build with a
     * WRException instead of being logged.
     */
    private static void addFolderNodes(RemoteResourceManager rManager, String userName, String path, String type,
                                       boolean recursive, int mask, JNodeImpl node) throws WRException {
        ArrayList<PathInfo> folderNodes = new ArrayList<PathInfo>();
        ArrayList<PathInfo> catalogNodes = new ArrayList<PathInfo>();
        Vector allNodes = null;
        // A WRException from hasAccess is rethrown unchanged; every other failure in the listing
        // is wrapped as 262151.
        try {
            allNodes = rManager.getSubnodes(userName, path);
            for (Object subNode : allNodes) {
                PathInfo p = (PathInfo) subNode;
                if (p.isDir()) {
                    if (hasAccess(rManager, userName, p.getPath(), mask)) {
                        folderNodes.add(p);
                    }

                } else {
                   // type is the dotted suffix. For "cat", "sales.cat" matches but "sales.catx"
                   // does not; when type is "", every name matches, because endsWith("") is true.
                   if (p.getName().endsWith(type)) {
                      catalogNodes.add(p);
                   }
                }
            }
        } catch (WRException r) {
            throw r;
        } catch (Exception e) {
            throw new WRException(262151,e);
        }

        // This folder sort is case-sensitive, so "Zeta" sorts before "alpha" because upper-case
        // letters order first. The leaf sort below ignores case.
        com.mirevo.web.util.Tools.sort(folderNodes, 0, new Comparator() {
            @Override
            public int compare(Object folder1, Object folder2) {
                return ((PathInfo) folder1).getName().compareTo(((PathInfo) folder2).getName());
            }
        });

        for (PathInfo p :folderNodes) {
            String parent = p.getParentPath();
            String name = p.getName();
            // As in the local version, the per-user folder container is hidden only directly under
            // "/".
            if ("/".equals(path) && "USERFOLDERPATH".equals(name)) {//NO_I18N
                continue;

            }
            String theFolderPath = p.getPath();
            JNodeImpl subNode = new JNodeImpl(ResourceTypes.FOLDER.intType(), theFolderPath);
            if (!hasAccess(rManager, userName, theFolderPath, mask)) {
                continue;
            }
            subNode.setAttribute("parent", parent);//NO_I18N
            subNode.setDispName(name);
            node.insertChild(subNode);
            if (recursive) {
                addFolderNodes(rManager, userName, theFolderPath, type, recursive, mask, subNode);
            }
        }

        com.mirevo.web.util.Tools.sort(catalogNodes, 0, new Comparator() {
            @Override
            public int compare(Object c1, Object c2) {
                final PathInfo pathInfo1 = (PathInfo) c1;
                final PathInfo pathInfo = (PathInfo) c2;
                return pathInfo1.getName().toUpperCase().compareTo(pathInfo.getName().toUpperCase());
            }
        });

        for (PathInfo p: catalogNodes) {
            String name = p.getName();
            String catalogPath = p.getPath();

            JNodeImpl subNode = new JNodeImpl(resourceTypeOf(p), catalogPath);
            node.insertChild(subNode);
            subNode.setDispName(name);
            subNode.setDescription(p.getDescription());
            subNode.setAttribute("last", Long.toString(p.getLastModified()));//NO_I18N

            if (p.getLinkedCatalog() != null) {
                subNode.setAttribute("catalog", p.getLinkedCatalog());//NO_I18N //NO_I18N
            }
            // The remote getPermission throws on failure, so one failed check here aborts the
            // whole tree rather than dropping one attribute.
            subNode.setAttribute("permission",//NO_I18N //NO_I18N
                                 Integer.toString(getPermission(rManager, userName, catalogPath)));
            File f = null;
            try {
                f = new File(p.getRealPath());
            } catch (RptServerException ex) {
                Logger.logW( new WRException(262151,ex));
            }

            if (f != null && f.exists()) {
                subNode.setAttribute("bytes", Long.toString(f.length()));//NO_I18N //NO_I18N
            }
        }
    }

    /**
     * Same bitmask as the local getPermission, but any failed check throws WRException: 262150 for
     * an unknown user, 262151 for an unknown resource, 16711681 otherwise.
     */
    public static int getPermission(RemoteResourceManager rManager, String userName, String path) throws WRException {
        int permission = 0;
        try {
            if (rManager.checkPermission(userName, path, Permissions.P_VISIBLE)) {
                permission |= P_VISIBLE;
            } else {
                permission &= ~P_VISIBLE;
            }
            if (rManager.checkPermission(userName, path, Permissions.P_READ)) {
                permission |= P_READ;
            } else {
                permission &= ~P_READ;
            }
            if (rManager.checkPermission(userName, path, Permissions.P_EXECUTE)) {
                permission |= P_EXECUTE;
            } else {
                permission &= ~P_EXECUTE;
            }
            if (rManager.checkPermission(userName, path, Permissions.P_WRITE)) {
                permission |= P_WRITE;
            } else {
                permission &= ~P_WRITE;
            }
        } catch (NoSuchUserException e) {
            throw new WRException(262150,e);

        } catch (UnknownResource unknownResource) {
            throw new WRException(262151,unknownResource);

        } catch (Exception e1) {
            throw new WRException(16711681,e1);
        }
        return permission;
    }

    /**
     * Same short-circuit check as the local hasAccess; a mask without any P_ bit returns false,
     * and errors are thrown as WRException rather than returned as false.
     */
    private static boolean hasAccess(RemoteResourceManager rManager, String userName, String path, int mask) throws WRException {
        boolean b = true;
        boolean checked = false;
        try {
            if (b && (mask & P_VISIBLE) != 0) {
                checked = true;
                b = rManager.checkPermission(userName, path, Permissions.P_VISIBLE);
            }
            if (b && (mask & P_READ) != 0) {
                checked = true;
                b = rManager.checkPermission(userName, path, Permissions.P_READ);
            }
            if (b && (mask & P_EXECUTE) != 0) {
                checked = true;
                b = rManager.checkPermission(userName, path, Permissions.P_EXECUTE);
            }
            if (b && (mask & P_WRITE) != 0) {
                checked = true;
                b = rManager.checkPermission(userName, path, Permissions.P_WRITE);
            }
        } catch (NoSuchUserException e) {
            throw new WRException(262150,e);

        } catch (UnknownResource unknownResource) {
            throw new WRException(262151,unknownResource);
        } catch (Exception e1) {
            throw new WRException(16711681,e1);
        }
        return b && checked;
    }

    /**
     * Builds the path of a ".dsh" file in the user's folder; user "u1" and report "sales" give
     * "/USERFOLDERPATH/u1/sales.dsh".
     */
    public static String getMyReportName(String userName, String reportName) {
        final StringBuilder nameInUserFolder = new StringBuilder();
        nameInUserFolder.append("/").append(USERFOLDERPATH).append("/").append(userName).append("/").append(reportName).append(".").append("dsh");//NO_I18N
        return nameInUserFolder.toString();
    }

    /**
     * indexOf must be greater than 0, so a match must follow at least one character, as the dot
     * added by getServerResourceTree provides. ".lc" gives index 1 and KIND_DASHBOARD, while an
     * undotted "lc" gives index 0 and -1. The tests run in order, so a suffix containing both "lc"
     * and "dsh" maps to KIND_DASHBOARD.
     */
    static int kindOf(String suffix) { // maps a dotted suffix to one of the KIND_ filters, -1 if none matches
        int kind = -1;
        if (suffix == null || suffix.length() == 0) {
            kind = KIND_CATALOG;
        } else if (suffix.indexOf("lc") > 0) {
            kind = KIND_DASHBOARD;
        } else if (suffix.indexOf("dsh") > 0) {
            kind = KIND_FILE;
        } else if (suffix.indexOf("clswls") > 0) {
            kind = KIND_FOLDER;
        }
        return kind;
    }
}
