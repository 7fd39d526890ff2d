package jet.universe;

/**
 * A field of a query built on the catalog (a table column, a computed column or a formula of
 * the query): the name it has in the query's SQL.
 */
public interface JetUQueryField {

	public String getFldName();
}
