/*
 * Shared code for two-column name tables. Each subclass fixes the table name and its key and value
 * columns, and each method joins those names into SQL, binding only the name values as parameters.
 * Lookups work in both directions, add refuses a pair that already exists, and database errors are
 * logged and come back as an empty vector or false.
 */
package jet.server.db.security2;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.server.db.core.DatabaseImpl;
import jet.server.log.ServiceLogger;

/**
 * A table of name pairs of the security data (a user and its roles, a group and its users).
 */
abstract class NameTable {
  protected DatabaseImpl db;
  private String table, keyColumn, valueColumn;

  NameTable(DatabaseImpl db, String table, String keyColumn, String valueColumn) {
    this.db = db;
    this.table = table;
    this.keyColumn = keyColumn;
    this.valueColumn = valueColumn;
  }

  /** the values paired with the key */
  protected Vector values(String column, String key, String other) {
    Vector v = new Vector();
    ResultSet rs = null;
    try {
      // The table and column names are joined into the text unbound, so they must be the
      // subclasses' fixed names. Only the searched value is a parameter.
      rs = db.query("SELECT " + other + " FROM " + table + " WHERE " + column + " = ?", new Object[] {key});
      while (rs.next()) v.addElement(rs.getString(1));
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
    }
    finally {
      DatabaseImpl.close(rs);
    }
    return v;
  }

  protected Vector valuesOf(String key) {
    return values(keyColumn, key, valueColumn);
  }

  protected Vector keysOf(String value) {
    return values(valueColumn, value, keyColumn);
  }

  protected boolean add(String key, String value) {
    // A second add of the same pair returns false and inserts nothing. The check reads every value
    // of the key first.
    if (valuesOf(key).contains(value)) return false;
    return run("INSERT INTO " + table + " (" + keyColumn + ", " + valueColumn + ") VALUES (?, ?)", new Object[] {key, value});
  }

  protected boolean remove(String key, String value) {
    return run("DELETE FROM " + table + " WHERE " + keyColumn + " = ? AND " + valueColumn + " = ?", new Object[] {key, value});
  }

  /** deletes the rows whose column holds the name; true unless the database failed */
  protected boolean removeAll(String column, String name) {
    try {
      // The update count is ignored, so deleting a name with no rows still returns true, unlike
      // remove.
      db.update("DELETE FROM " + table + " WHERE " + column + " = ?", new Object[] {name});
      return true;
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
      return false;
    }
  }

  private boolean run(String sql, Object[] values) {
    try {
      // Gives true only when at least one row changed. Removing a pair that is absent therefore
      // returns false.
      return db.update(sql, values) > 0;
    }
    catch (SQLException e) {
      ServiceLogger.logError(e);
      return false;
    }
  }
}
