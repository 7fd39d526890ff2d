package jet.webreport.service;

import com.mirevo.api.objectmanager.CatalogKey;

/**
 * The key a catalog opened for a report set is registered under: the catalog's real path, its
 * version and the time its file was last changed (so a changed file gets a new key).
 */
public class CatalogKeyImpl implements CatalogKey {

	private String path;
	private int versionNumber;
	private long lastModified;

	public CatalogKeyImpl(String path, int versionNumber, long lastModified) {
		this.path = path;
		this.versionNumber = versionNumber;
		this.lastModified = lastModified;
	}

	public String getPath() {
		return path;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public long getLastModified() {
		return lastModified;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public boolean equals(Object o) {
		return o instanceof CatalogKeyImpl && o.toString().equals(toString());
	}

	public String toString() {
		return path + "|" + versionNumber + "|" + lastModified;
	}
}
