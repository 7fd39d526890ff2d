package com.mirevo.web.vfs;

import com.mirevo.web.UserInfo;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.ID;

import java.io.File;

/**
 * A logged-in WebOS process: the folder /proc/<pid> of the virtual file system, mounted on the
 * process's own temporary folder, with the user it works for. Destroying it deletes that folder.
 */
public class Process extends HostDir {

	private final ID pid;
	private final UserInfo userInfo;

	public Process(ID pid, UserInfo userInfo, File tempDir) {
		super(ServiceContext.getInstance().getVFS().getProc(), pid.toString(), new File(tempDir, pid.toString()), true);
		this.pid = pid;
		this.userInfo = userInfo;
		getRealFile().mkdirs();
	}

	public ID getPID() {
		return pid;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void destroy() {
		super.destroy();
		deleteAll(getRealFile());
	}

	private static void deleteAll(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			deleteAll(files[i]);
		}
		f.delete();
	}
}
