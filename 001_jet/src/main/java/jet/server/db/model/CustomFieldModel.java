package jet.server.db.model;

/**
 * A custom field of nodes: its id, name and whether it is enabled.
 */
public class CustomFieldModel implements java.io.Serializable {
    private int id;
    private String name;
    private boolean enabled;

    public CustomFieldModel(int id, String name, boolean enabled) {
        this.id = id;
        this.name = name;
        this.enabled = enabled;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public boolean isEnabled() { return enabled; }
}
