/*
 * Holds a user's tree under an id; the constructor builds the root node, and callers add nodes
 * beneath it through getRoot.
 */
package jet.server.util.ui;

/**
 * The tree shown to a user, from its root.
 */
public class UITree implements java.io.Serializable {
    private String id, userName;
    private UINode root;

    public UITree(String id, String userName, String rootName, String rootPath, String rootType, String description) {
        this.id = id;
        this.userName = userName;
        // UINode takes path before name, the reverse of this constructor's order.
        root = new UINode(rootPath, rootName, rootType, description);
    }

    public String getID() { return id; }
    public String getUserName() { return userName; }
    public UINode getRoot() { return root; }
}
