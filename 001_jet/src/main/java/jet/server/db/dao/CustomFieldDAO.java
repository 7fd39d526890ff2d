package jet.server.db.dao;

/**
 * The custom fields of nodes.
 */
public class CustomFieldDAO {
}
