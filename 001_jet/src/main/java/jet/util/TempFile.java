package jet.util;

import java.io.File;
import java.io.IOException;

/**
 * Makes temporary files with a given name prefix in a folder.
 */
public class TempFile {

	private File dir;
	private String prefix;

	public TempFile(String dir, String prefix) {
		this.dir = dir == null ? null : new File(dir);
		this.prefix = prefix;
	}

	/** Creates a new empty file (in the folder, else the system's temporary folder). */
	public File createTempFile() {
		if (dir != null)
			dir.mkdirs();
		try {
			return File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, ".tmp", dir);
		} catch (IOException e) {
			throw new IllegalStateException("cannot create a temporary file in " + dir + ": " + e.getMessage());
		}
	}
}
