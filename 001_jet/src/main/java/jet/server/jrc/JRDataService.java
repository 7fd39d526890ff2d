/*
 * Holds the report server's resource-tree tables, all built on the one database given to the
 * constructor, and hands each one out by a getter. The catalog version table is the exception: it
 * wraps the version service and exists only after setVersionService has been called.
 */
package jet.server.jrc;

import jet.server.db.core.DatabaseImpl;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceNodeTableImpl;
import jet.server.db.resource.VersionNodeTable;

/**
 * The report server's own tables of the resource tree, on its database.
 */
public class JRDataService {
    private DatabaseImpl database;
    private NodeTable nodeTable;
    private FolderTable folderTable;
    private ResourceNodeTableImpl resourceNodeTable;
    private VersionNodeTable versionNodeTable;
    private DynamicNodeTable dynamicNodeTable;
    private ResourceMapTable resourceMapTable;
    /**
     * Null until setVersionService runs, because the constructor does not build it.
     */
    private jet.server.intf.version.CatalogVersionTable catalogVersionTable;

    /**
     * Each table object gets the same DatabaseImpl, so they all work on one database.
     */
    public JRDataService(DatabaseImpl database) {
        this.database = database;
        nodeTable = new NodeTable(database);
        folderTable = new FolderTable(database);
        resourceNodeTable = new ResourceNodeTableImpl(database);
        versionNodeTable = new VersionNodeTable(database);
        dynamicNodeTable = new DynamicNodeTable(database);
        resourceMapTable = new ResourceMapTable(database);
    }

    /**
     * Declared as Object, so callers must cast to reach the DatabaseImpl.
     */
    public Object getDatabase() {
        return database;
    }

    public NodeTable getNodeTable() {
        return nodeTable;
    }

    public FolderTable getFolderTable() {
        return folderTable;
    }

    public ResourceNodeTableImpl getResourceNodeTable() {
        return resourceNodeTable;
    }

    public VersionNodeTable getVersionNodeTable() {
        return versionNodeTable;
    }

    public DynamicNodeTable getDynamicNodeTable() {
        return dynamicNodeTable;
    }

    /** the versions of catalogs (the version service's) */
    public jet.server.intf.version.CatalogVersionTable getCatalogVersionTable() {
        // Returns null if setVersionService has not been called yet.
        return catalogVersionTable;
    }

    public void setVersionService(JRVersionService versionService) {
        // Every call builds a new table, replacing any earlier one.
        catalogVersionTable = new jet.server.intf.version.CatalogVersionTable(versionService);
    }

    public ResourceMapTable getResourceMapTable() {
        return resourceMapTable;
    }
}
