package jet.server.db.dao;

/**
 * The values of the custom fields of nodes.
 */
public class CustomFieldValueDAO {
}
