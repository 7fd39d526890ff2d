package jet.server.jrc.resource;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.admin.ResourceAlias;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.JRDataService;
import jet.server.util.ui.AliasTree;

/**
 * The aliases of the resource tree's paths, the same for every user: an alias path shows the
 * resource (or folder) at its resource path. Alias paths are compared without case.
 */
public class ResourceAliasManagerImpl {
    private JRDataService dataService;
    private SecurityService securityService;
    /** upper-cased alias path to ResourceAlias */
    private Hashtable aliases = new Hashtable();

    public ResourceAliasManagerImpl(JRDataService dataService, SecurityService securityService) {
        this.dataService = dataService;
        this.securityService = securityService;
    }

    /** the resource path joined with the rest of a path under its alias, with one "/" between */
    public static String contentPath(String resourcePath, String rest) {
        if (resourcePath.endsWith("/") && rest.startsWith("/")) return resourcePath + rest.substring(1);
        if (!resourcePath.endsWith("/") && !rest.startsWith("/") && rest.length() > 0) return resourcePath + "/" + rest;
        return resourcePath + rest;
    }

    public synchronized void addAlias(String aliasPath, String resourcePath, boolean hidden) {
        aliases.put(aliasPath.toUpperCase(), new ResourceAlias(aliasPath, resourcePath, hidden));
    }

    public synchronized ResourceAlias getAlias(String path, String userName) {
        return path == null ? null : (ResourceAlias) aliases.get(path.toUpperCase());
    }

    public boolean isAliasNode(String path, String userName) {
        return getAlias(path, userName) != null;
    }

    /** the alias whose path the given path is under (not the alias itself), the longest first */
    public synchronized ResourceAlias getParentAlias(String path, String userName) {
        ResourceAlias found = null;
        String p = path.toUpperCase();
        for (Enumeration e = aliases.elements(); e.hasMoreElements();) {
            ResourceAlias a = (ResourceAlias) e.nextElement();
            String ap = a.aliasPath().toUpperCase();
            if (p.startsWith(ap + "/") && (found == null || ap.length() > found.aliasPath().length())) found = a;
        }
        return found;
    }

    public boolean isAliasSubNode(String path, String userName) {
        return getParentAlias(path, userName) != null;
    }

    /** the aliases right under the path */
    public synchronized Vector getSubAliases(String path, String userName) {
        Vector v = new Vector();
        String p = path.endsWith("/") ? path.toUpperCase() : path.toUpperCase() + "/";
        for (Enumeration e = aliases.elements(); e.hasMoreElements();) {
            ResourceAlias a = (ResourceAlias) e.nextElement();
            String ap = a.aliasPath().toUpperCase();
            if (ap.startsWith(p) && ap.indexOf('/', p.length()) == -1) v.addElement(a);
        }
        return v;
    }

    /** renames an alias */
    public synchronized void upgradeAliasPath(String oldAliasPath, String newAliasPath, String userName) {
        ResourceAlias a = (ResourceAlias) aliases.remove(oldAliasPath.toUpperCase());
        if (a != null) addAlias(newAliasPath, a.resourcePath(), a.hidden());
    }

    /** a resource path was renamed: the aliases that pointed at or under it follow */
    public synchronized void upgradeAbsolutePathForAlias(String oldPath, String newPath) {
        Vector all = new Vector(aliases.values());
        for (int i = 0; i < all.size(); i++) {
            ResourceAlias a = (ResourceAlias) all.elementAt(i);
            String rp = a.resourcePath();
            if (rp.equalsIgnoreCase(oldPath) || rp.toUpperCase().startsWith(oldPath.toUpperCase() + "/"))
                addAlias(a.aliasPath(), newPath + rp.substring(oldPath.length()), a.hidden());
        }
    }

    /** the aliases under the root path whose resources are in the tree (the node path map) */
    public synchronized AliasTree getAliasTreeByPrincipal(String rootPath, byte flag, Hashtable nodePathMap, String generalId) {
        AliasTree tree = new AliasTree(rootPath);
        String root = rootPath.toUpperCase();
        for (Enumeration e = aliases.elements(); e.hasMoreElements();) {
            ResourceAlias a = (ResourceAlias) e.nextElement();
            String ap = a.aliasPath().toUpperCase();
            if ((ap.equals(root) || ap.startsWith(root.endsWith("/") ? root : root + "/")) && !a.hidden()
                && nodePathMap.get(ResourceTreeManagerImpl.toKey(a.resourcePath())) != null)
                tree.addAlias(a.aliasPath(), a.resourcePath());
        }
        return tree;
    }
}
