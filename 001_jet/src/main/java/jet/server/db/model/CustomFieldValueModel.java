package jet.server.db.model;

/**
 * A custom field's value for a node.
 */
public class CustomFieldValueModel implements java.io.Serializable {
}
