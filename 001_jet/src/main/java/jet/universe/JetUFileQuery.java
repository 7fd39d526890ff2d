package jet.universe;

import jet.universe.psql.FileQuery;

/**
 * A query whose SQL is read from a file.
 */
public class JetUFileQuery extends JetUQuery {

	protected transient FileQuery fileQuery;

	public JetUFileQuery() {
	}

	public JetUFileQuery(String name, String desc, FileQuery fq) {
		super(name, fq == null ? null : fq.getSQL());
		setDesc(desc);
		fileQuery = fq;
	}

	/** Called when the query was added to its connection. */
	public void InitAfterCreate() {
		reinit();
	}

	/** Called when the query was added after the catalog was read. */
	public void initAfterAdd() {
		reinit();
	}

	/** Reads the file again (after the catalog was read or the file changed). */
	public void reinit() {
		if (fileQuery != null)
			setSQL(fileQuery.getSQL());
	}
}
