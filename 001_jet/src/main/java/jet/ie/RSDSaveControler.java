package jet.ie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;

/**
 * Saves the data of a run (RSD) to a file, so that its reports can be shown again without the
 * database: the catalog and the report sets (as their XML files), the rows of each data set's
 * result set, and the run's infos (report names, user, parameters, binds, index and column
 * security infos, precision). The file is a zip archive of the entries "catalog.cat",
 * "rptset/N.cls", "data/N/DATASET" (column names, then the rows, serialized) and "info" (a
 * serialized Hashtable of the rest); hasToZip(true) compresses the entries, else they are stored.
 */
public class RSDSaveControler {

	protected String fileName;
	protected boolean toZip;
	protected JetUUniverse universe;
	protected Hashtable rptSets = new Hashtable();
	protected Hashtable resultSets = new Hashtable();
	protected Hashtable info = new Hashtable();
	protected Hashtable nlsManagers = new Hashtable();

	public RSDSaveControler(String fileName) {
		this.fileName = fileName;
	}

	public void hasToZip(boolean toZip) {
		this.toZip = toZip;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public void setImages(Hashtable images) {
		put("images", images);
	}

	public void setReportNames(String[] names) {
		put("reportNames", names);
	}

	public void setUserID(String userId) {
		put("userID", userId);
	}

	public void setRptInfos(int index, Map infos) {
		put("rptInfos/" + index, infos == null ? null : toHashtable(infos));
	}

	public void setRptSet(int index, JetRptReportSet rptSet) {
		if (rptSet != null)
			rptSets.put(Integer.valueOf(index), rptSet);
	}

	public void setDataSetinfos(int index, Vector infos) {
		put("dataSetInfos/" + index, infos);
	}

	public void setBindInfo(int index, String name, String[][] value) {
		put("bind/" + index + "/" + name, value);
	}

	public void setParameter(Map parameter) {
		put("parameter", parameter == null ? null : toHashtable(parameter));
	}

	public void setResultSet(int index, String dataSetName, ResultSet rs) {
		if (rs != null)
			resultSets.put(index + "/" + dataSetName, rs);
	}

	public void setIndexInfo(Vector indexInfo) {
		put("indexInfo", indexInfo);
	}

	public void setIndexInfo(IndexInfos indexInfo) {
		put("indexInfo", indexInfo == null ? null : indexInfo.getInfos());
	}

	public void setBCRCPermissions(int type, String[] deniedNames) {
		put("bcrc/" + type, deniedNames);
	}

	public void setCLSInfos(int index, String dataSetName, CLSInfo cls) {
		put("cls/" + index + "/" + dataSetName, cls);
	}

	public void setPrecision(String rptName, String viewName, boolean highPrecision) {
		put("precision/" + rptName + "/" + viewName, Boolean.valueOf(highPrecision));
	}

	public void setChangeByFMLImgList(String rptName, String viewName, Vector picNames) {
		put("images/" + rptName + "/" + viewName, picNames);
	}

	public void setNLSManager(String rptName, String viewName, JFieldValueNLSManager nlsManager) {
		if (nlsManager != null)
			nlsManagers.put(rptName + "/" + viewName, nlsManager);
	}

	protected void put(String key, Object value) {
		if (value != null)
			info.put(key, value);
	}

	/** Copies the map into a Hashtable, leaving out entries with a null key or value. */
	private static Hashtable toHashtable(Map m) {
		Hashtable h = new Hashtable();
		for (Object o : m.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (e.getKey() != null && e.getValue() != null)
				h.put(e.getKey(), e.getValue());
		}
		return h;
	}

	/** Writes the file; a failure to write is a VersionException with its cause. */
	public void write() throws VersionException, jet.JRStopEngineException {
		try {
			writeFile();
		} catch (IOException e) {
			throw new VersionException(407119, e);
		}
	}

	private void writeFile() throws IOException {
		OutputStream out = new FileOutputStream(fileName);
		try {
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.setLevel(toZip ? java.util.zip.Deflater.DEFAULT_COMPRESSION : java.util.zip.Deflater.NO_COMPRESSION);
			if (universe != null)
				putEntry(zip, "catalog.cat", xml(universe));
			for (Enumeration e = rptSets.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				putEntry(zip, "rptset/" + k + ".cls", xml((JetObject) rptSets.get(k)));
			}
			for (Enumeration e = resultSets.keys(); e.hasMoreElements();) {
				String k = (String) e.nextElement();
				putEntry(zip, "data/" + k, serialize(rows((ResultSet) resultSets.get(k))));
			}
			for (Enumeration e = nlsManagers.keys(); e.hasMoreElements();) {
				String k = (String) e.nextElement();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				JFieldValueNLSManager.writeFieldValueNLSManager(new JFieldValueNLSManager[] {(JFieldValueNLSManager) nlsManagers.get(k)}, b);
				putEntry(zip, "nls/" + k, b.toByteArray());
			}
			putEntry(zip, "info", serialize(info));
			zip.finish();
		} finally {
			out.close();
		}
	}

	/** The column names (first element) and the rows (Object[] each) of the result set. */
	private static Vector rows(ResultSet rs) throws IOException {
		Vector v = new Vector();
		try {
			ResultSetMetaData md = rs.getMetaData();
			String[] cols = new String[md.getColumnCount()];
			for (int i = 0; i < cols.length; i++)
				cols[i] = md.getColumnLabel(i + 1);
			v.addElement(cols);
			while (rs.next()) {
				Object[] row = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) {
					Object o = rs.getObject(i + 1);
					row[i] = o == null || o instanceof java.io.Serializable ? o : String.valueOf(o);
				}
				v.addElement(row);
			}
		} catch (SQLException e) {
			throw new IOException(e);
		}
		return v;
	}

	private static byte[] xml(JetObject o) throws IOException {
		File f = File.createTempFile("rsd", ".xml");
		try {
			LoaderNoCache.save(o, null, f.getPath());
			return Files.readAllBytes(f.toPath());
		} catch (jet.jetc.WriteFailureException e) {
			throw new IOException(e);
		} finally {
			f.delete();
		}
	}

	private static byte[] serialize(Object o) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(b);
		out.writeObject(o);
		out.close();
		return b.toByteArray();
	}

	private static void putEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** Drops what was set. */
	public void clear() throws IOException {
		universe = null;
		rptSets.clear();
		nlsManagers.clear();
		resultSets.clear();
		info.clear();
	}
}
