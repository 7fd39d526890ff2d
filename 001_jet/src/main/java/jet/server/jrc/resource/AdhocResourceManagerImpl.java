/*
 * Copies files on the server's disk for the ad hoc tools. A single file goes into the target
 * folder under its own name. A folder's contents, but not the folder itself, are copied
 * recursively into the target folder.
 */
package jet.server.jrc.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jet.server.intf.resource.AdhocResourceManager;

/**
 * Copies the ad hoc tools' files on the server's disk: a file into a folder, or a folder's
 * files and subfolders into another folder (made when missing).
 */
public class AdhocResourceManagerImpl implements AdhocResourceManager {

	/**
	 * user and realm are not used in the copy. A missing source gives an IOException before
	 * anything is written.
	 */
	public void copyTo(String user, String realm, String fromPath, String toFolder) throws Exception {
		File from = new File(fromPath);
		if (!from.exists())
			throw new IOException("No such file: " + fromPath);
		File to = new File(toFolder);
		if (from.isDirectory())
			copyFolder(from, to);
		else
			copyFile(from, new File(to, from.getName()));
	}

	private void copyFolder(File from, File to) throws IOException {
		to.mkdirs();
		// listFiles gives null if the folder cannot be read, and then nothing is copied.
		File[] files = from.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File target = new File(to, files[i].getName());
			if (files[i].isDirectory())
				copyFolder(files[i], target);
			else
				copyFile(files[i], target);
		}
	}

	private void copyFile(File from, File to) throws IOException {
		// Copying a file onto itself would truncate it when the output is opened, before it is
		// read, so that case returns early.
		if (from.getCanonicalPath().equals(to.getCanonicalPath()))
			return;
		// The target's parent folders are made first, so a missing target folder is not an error.
		to.getParentFile().mkdirs();
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[8192];
				// The loop ends when read returns -1 at the end of the file. Both streams are
				// closed, the output first, even when a step fails.
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
