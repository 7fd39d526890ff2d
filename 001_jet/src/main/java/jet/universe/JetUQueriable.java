package jet.universe;

import jet.universe.businesslogic.JBusinessLogic;

import java.util.Vector;

import jet.connect.DbColDesc;

/**
 * A catalog resource that gives records: a query, a table view, a procedure, a file query.
 */
public interface JetUQueriable {

	public String getResourceName();

	/** The fields (columns) of the records, as JetUDBField objects. */
	public Vector getFields();

	/** The SQL type of a field, or null when the queriable has no such field. */
	public DbColDesc getSQLType(String fieldName);

	/** The business logic built on the queriable, or null. */
	public JBusinessLogic getBL();

	/** The business view built on the queriable, or null. */
	public jet.universe.businesslogic.JBusinessView getBV();
}
