package jet.server.db.resource;

import jet.server.db.core.DatabaseImpl;

/**
 * The resources' rows of the node table, as the server's data service hands them out.
 */
public class ResourceNodeTableImpl extends ResourceNodeTable {
    public ResourceNodeTableImpl(DatabaseImpl db) {
        super(db);
    }
}
