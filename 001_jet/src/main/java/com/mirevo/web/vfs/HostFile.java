package com.mirevo.web.vfs;

import java.io.File;

/**
 * A virtual file that stands for a real file of the server.
 */
public class HostFile extends VFile {

	private final File realFile;

	public HostFile(VFile parent, String name, File realFile) {
		super(parent, name);
		this.realFile = realFile;
	}

	public File getRealFile() {
		return realFile;
	}
}
