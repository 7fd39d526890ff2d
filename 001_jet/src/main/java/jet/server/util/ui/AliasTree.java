package jet.server.util.ui;

import java.util.Vector;

/**
 * The aliases a principal sees, from a root path: each an alias path and the resource path it
 * stands for.
 */
public class AliasTree implements java.io.Serializable {
    private String rootPath;
    private Vector aliases = new Vector();

    public AliasTree(String rootPath) {
        this.rootPath = rootPath;
    }

    public void addAlias(String aliasPath, String resourcePath) {
        aliases.addElement(new String[] {aliasPath, resourcePath});
    }

    public String getRootPath() { return rootPath; }
    public Vector getAliases() { return aliases; }
}
