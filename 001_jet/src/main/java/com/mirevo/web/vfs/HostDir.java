package com.mirevo.web.vfs;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

/**
 * A virtual folder mounted on a real folder of the server: besides the children created under it,
 * its children are the real folder's files (HostFile) and folders (HostDir).
 */
public class HostDir extends VFile {

	private final File realFile;
	private final boolean writable;

	public HostDir(VFile parent, String name, File realFile, boolean writable) {
		super(parent, name);
		this.realFile = realFile;
		this.writable = writable;
	}

	public File getRealFile() {
		return realFile;
	}

	/** Whether files may be written in the real folder. */
	public boolean isWritable() {
		return writable;
	}

	public VFile getChild(String name) {
		VFile f = super.getChild(name);
		if (f != null || name.equals(".") || name.equals("..") || name.indexOf(File.separatorChar) >= 0) {
			return f;
		}
		return hostChild(new File(realFile, name));
	}

	private VFile hostChild(File real) {
		VFile f;
		if (real.isDirectory()) {
			f = new HostDir(null, real.getName(), real, writable);
		} else if (real.isFile()) {
			f = new HostFile(null, real.getName(), real);
		} else {
			return null;
		}
		f.setParent(this);
		return f;
	}

	public List listFiles(Predicate filter) {
		List list = super.listFiles(filter);
		File[] files = realFile.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (super.getChild(files[i].getName()) == null) {
				VFile f = hostChild(files[i]);
				if (f != null && (filter == null || filter.test(f))) {
					list.add(f);
				}
			}
		}
		return list;
	}
}
