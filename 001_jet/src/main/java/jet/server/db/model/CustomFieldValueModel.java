package jet.server.db.model;

/**
 * A custom field's value for a node (by id, or by path for a dynamic node).
 */
public class CustomFieldValueModel implements java.io.Serializable {
    private int nodeId;
    private String nodeRealPath;
    private int fieldId;
    private String value;

    public int getNodeId() { return nodeId; }
    public void setNodeId(int nodeId) { this.nodeId = nodeId; }
    public String getNodeRealPath() { return nodeRealPath; }
    public void setNodeRealPath(String path) { nodeRealPath = path; }
    public int getFieldId() { return fieldId; }
    public void setFieldId(int fieldId) { this.fieldId = fieldId; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
