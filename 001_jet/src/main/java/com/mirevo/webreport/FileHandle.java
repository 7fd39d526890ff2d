package com.mirevo.webreport;

import com.mirevo.webreport.util.ID;

/**
 * A file handle of the file service: equal handles carry equal IDs.
 */
public class FileHandle implements FileService.Handle {

	private static final long serialVersionUID = 1L;

	private final ID id;

	public FileHandle(ID id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o instanceof FileHandle && id.equals(((FileHandle) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return "FileHandle:" + id;
	}
}
