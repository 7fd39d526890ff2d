package jet.server.db.model;

/**
 * A custom field of nodes.
 */
public class CustomFieldModel implements java.io.Serializable {
}
