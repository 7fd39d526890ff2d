package jet.server.util.ui;

import java.util.Vector;

/**
 * A node of the tree shown to a user: its path, name, type ("1" folder, "2" resource) and
 * description, with its children.
 */
public class UINode implements java.io.Serializable {
    private String path, name, type, description;
    private Vector children = new Vector();

    public UINode(String path, String name, String type, String description) {
        this.path = path;
        this.name = name;
        this.type = type;
        this.description = description;
    }

    public UINode addChild(String path, String name, String type, String description) {
        UINode child = new UINode(path, name, type, description);
        children.addElement(child);
        return child;
    }

    public String getPath() { return path; }
    public String getName() { return name; }
    public String getType() { return type; }
    public String getDescription() { return description; }
    public Vector getChildren() { return children; }
}
