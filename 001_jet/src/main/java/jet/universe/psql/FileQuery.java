package jet.universe.psql;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUUniverse;
import toolkit.db.query.parser.ParseException;
import toolkit.db.query.parser.QueryParser;

/**
 * A query whose SELECT statement is read from a file of a data source.
 */
public class FileQuery {

	private String path;
	private String sql;

	private FileQuery(String path, String sql) {
		this.path = path;
		this.sql = sql;
	}

	/** Reads the statement of a query file; a file without a SELECT statement is refused. */
	public static FileQuery createFilQuery(String path, JetUUniverse universe, String dbName, String qualifier, Connection con) throws BadFileQueryException {
		try {
			String sql = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").trim();
			QueryParser.parse(sql);
			return new FileQuery(path, sql);
		} catch (IOException e) {
			throw new BadFileQueryException(path + ": " + e.getMessage());
		} catch (ParseException e) {
			throw new BadFileQueryException(path + ": " + e.getMessage());
		}
	}

	public String getSQL() {
		return sql;
	}

	/** A JetObject that keeps the query's definition in the catalog. */
	public JetObject createJetObject() {
		JetObject o = new JetObject();
		new JetString(o, "SQL");
		new JetString(o, "FilePath");
		return o;
	}

	/** Writes the query's definition into an object made by createJetObject. */
	public void putToJetObject(JetObject o) {
		o.nameToProperty("SQL").setUnitString(sql);
		o.nameToProperty("FilePath").setUnitString(path);
	}
}
