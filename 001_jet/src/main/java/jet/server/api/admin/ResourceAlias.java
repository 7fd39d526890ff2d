package jet.server.api.admin;

/**
 * An alias of a path of the resource tree: the alias path, the resource path it stands for, and
 * whether the resource is hidden under it.
 */
public class ResourceAlias implements java.io.Serializable {
    private String aliasPath;
    private String resourcePath;
    private boolean hidden;

    public ResourceAlias(String aliasPath, String resourcePath, boolean hidden) {
        this.aliasPath = aliasPath;
        this.resourcePath = resourcePath;
        this.hidden = hidden;
    }

    public String aliasPath() {
        return aliasPath;
    }

    public String resourcePath() {
        return resourcePath;
    }

    public boolean hidden() {
        return hidden;
    }
}
