/*
 * Rebuilds a saved run from the zip archive that RSDSaveControler writes. load reads the
 * serialized "info" table first, because its "reportNames" fixes how many report sets there are;
 * it then loads the catalog and each report set from temporary file copies, turns every
 * "data/N/DATASET" entry into a CachedRowSet through rows, and distributes the remaining info keys
 * by their prefix. Every temporary file is deleted and the zip closed on success and on failure.
 */
package jet.ie;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import jet.reportset.JetRptReportSet;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

/**
 * Reads the data of a run (RSD) back, as RSDSaveControler writes it: the catalog, the report sets,
 * each data set's rows (a result set of the saved column names, typed by their values) and the
 * run's infos, into the RSDInfo that a run of saved data starts from.
 */
public class RSDLoadControler {

	private String fileName;

	public RSDLoadControler(String fileName) {
		this.fileName = fileName;
	}

	/** The saved run; a file that is not an RSD is a VersionException (407119) with its cause. */
	public RSDInfo load() throws VersionException {
		ZipFile zip = null;
		Vector temps = new Vector();
		// Any failure here, including a missing entry, a bad cast or a bad index, ends as the
		// single VersionException below.
		try {
			zip = new ZipFile(fileName);
			Hashtable info = (Hashtable) read(zip, "info");
			String[] names = (String[]) info.get("reportNames");
			RSDInfo rsd = new RSDInfo(false);
			// The catalog is loaded first because each report set is loaded against it.
			JetUUniverse universe = JetUUniverse.LoadNoCache(copy(zip, "catalog.cat", temps).getPath());
			rsd.setUniverse(universe);
			rsd.setRptSetSize(names.length);
			for (int i = 0; i < names.length; i++) {
				rsd.setRptSetName(names[i], i);
				File set = copy(zip, "rptset/" + i + ".cls", temps);
				rsd.setRptSet(ReportTools.loadReportSet(set.getPath(), null, false, universe), i);
				// the saved set holds the reports and views the run opened: they open again
				ReportTools.openAllReportView(rsd.getRptSet(i));
				rsd.setReportInfo((Map) info.get("rptInfos/" + i), i);
				rsd.setDataSetInfo((Vector) info.get("dataSetInfos/" + i), i);
				// These empty tables must exist before the loops below, which put the data sets,
				// binds and column security into them by report-set index.
				rsd.setResultSet(new Hashtable(), i);
				rsd.setBindInfo(new Hashtable(), i);
				rsd.setCLSInfo(new Hashtable(), i);
			}
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				String name = ((ZipEntry) e.nextElement()).getName();
				if (name.startsWith("data/")) {
					// The limit of 3 keeps any slash in the data set name inside k[2]; for example
					// "data/0/a/b" gives {"data", "0", "a/b"}.
					String[] k = name.split("/", 3);
					rsd.getResultSet()[Integer.parseInt(k[1])].put(k[2], rows((Vector) read(zip, name)));
				}
			}
			// Keys are split the same way as the data entry names: "bind/N/name", "cls/N/name",
			// "precision/report/view" and "images/report/view".
			for (Enumeration e = info.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String[] k = key.split("/", 3);
				if (k[0].equals("bind"))
					rsd.getBindInfos()[Integer.parseInt(k[1])].put(k[2], info.get(key));
				else if (k[0].equals("cls"))
					rsd.getCLSInfo()[Integer.parseInt(k[1])].put(k[2], info.get(key));
				else if (k[0].equals("precision"))
					rsd.setHighPrecision(k[1], k[2], ((Boolean) info.get(key)).booleanValue());
				else if (k[0].equals("images") && k.length == 3)
					rsd.setPictureNames(k[1], k[2], (Vector) info.get(key));
			}
			rsd.setUserId((String) info.get("userID"));
			rsd.setParameter((Map) info.get("parameter"));
			// Only the denied names stored under type 1 are read back.
			rsd.setDeniedBLNames(1, (String[]) info.get("bcrc/1"));
			rsd.setImgMappingTable((Hashtable) info.get("images"));
			Vector index = (Vector) info.get("indexInfo");
			for (int i = 0; index != null && i < index.size(); i++) {
				// Each index entry is {parent index, report, view, sub report instance, index},
				// with the indexes stored as Integer.
				Object[] o = (Object[]) index.elementAt(i);
				rsd.addIndexOfParentIndex(((Integer) o[0]).intValue(), (String) o[1], (String) o[2], (String) o[3],
						((Integer) o[4]).intValue());
			}
			return rsd;
		} catch (Exception e) {
			throw new VersionException(407119, e);
		} finally {
			for (int i = 0; i < temps.size(); i++)
				((File) temps.elementAt(i)).delete();
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The rows (the column names first) as a result set; a column is typed by its first value. */
	private static CachedRowSet rows(Vector rows) throws SQLException {
		// Element 0 holds the column names and each later element is one Object[] row. A saved set
		// with no rows gives a row set with no rows whose columns are all VARCHAR.
		String[] cols = (String[]) rows.elementAt(0);
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(cols.length);
		for (int c = 0; c < cols.length; c++) {
			Object v = null;
			// The column takes the type of its first non-null value; for example, values null then
			// 5 give INTEGER, and a column that is null throughout falls to VARCHAR.
			for (int r = 1; v == null && r < rows.size(); r++)
				v = ((Object[]) rows.elementAt(r))[c];
			md.setColumnName(c + 1, cols[c]);
			md.setColumnLabel(c + 1, cols[c]);
			md.setColumnType(c + 1, type(v));
			md.setNullable(c + 1, java.sql.ResultSetMetaData.columnNullable);
		}
		CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
		rs.setMetaData(md);
		for (int r = 1; r < rows.size(); r++) {
			Object[] row = (Object[]) rows.elementAt(r);
			rs.moveToInsertRow();
			for (int c = 0; c < cols.length; c++) {
				if (row[c] == null)
					rs.updateNull(c + 1);
				else
					rs.updateObject(c + 1, row[c]);
			}
			rs.insertRow();
			// This returns the cursor from the insert row, and last() then places it on the newest
			// row.
			rs.moveToCurrentRow();
			// the next row goes after this one
			rs.last();
		}
		// This lets the reader's first next() land on the first saved row.
		rs.beforeFirst();
		return rs;
	}

	private static int type(Object v) {
		if (v instanceof Integer || v instanceof Short || v instanceof Byte)
			return Types.INTEGER;
		if (v instanceof Long)
			return Types.BIGINT;
		if (v instanceof java.math.BigDecimal || v instanceof java.math.BigInteger)
			return Types.DECIMAL;
		if (v instanceof Double || v instanceof Float)
			return Types.DOUBLE;
		if (v instanceof Boolean)
			return Types.BOOLEAN;
		// Timestamp and Time are checked before java.util.Date because both extend it; otherwise
		// they would be typed DATE.
		if (v instanceof java.sql.Timestamp)
			return Types.TIMESTAMP;
		if (v instanceof java.sql.Time)
			return Types.TIME;
		if (v instanceof java.util.Date)
			return Types.DATE;
		if (v instanceof byte[])
			return Types.VARBINARY;
		return Types.VARCHAR;
	}

	private static Object read(ZipFile zip, String name) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(entry(zip, name));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/** The entry as a temporary file (the loaders read files), kept in temps to be deleted. */
	private static File copy(ZipFile zip, String name, Vector temps) throws IOException {
		File f = File.createTempFile("rsd", ".xml");
		// The file is recorded before the copy, so load still deletes it if the copy fails.
		temps.addElement(f);
		InputStream in = entry(zip, name);
		try {
			// REPLACE_EXISTING is needed because createTempFile has already created the file;
			// without it, Files.copy would fail.
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		return f;
	}

	private static InputStream entry(ZipFile zip, String name) throws IOException {
		ZipEntry e = zip.getEntry(name);
		// A missing entry becomes an IOException that names it, and load wraps it.
		if (e == null)
			throw new IOException(name + " is missing");
		return zip.getInputStream(e);
	}
}
