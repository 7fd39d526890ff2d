package com.mirevo.web.vfs;

/**
 * The WebOS virtual file system: a root folder with the "proc" folder, which holds one folder per
 * logged-in process.
 */
public class VFS {

	private final VFile root;
	private final VFile proc;

	public VFS() {
		root = new VFile(null, "");
		proc = new VFile(root, "proc");
	}

	public VFile getRoot() {
		return root;
	}

	public VFile getProc() {
		return proc;
	}

	public void destroy() {
		root.destroy();
	}
}
