package html;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The help index: a file of "id=file" lines (Hyperlink.txt) that maps each help id to its help
 * file, named relative to the help folder. Once the help folder is set, an id gives its file only
 * when that file is there.
 */
public class Hyperlink {

	private final Properties index = new Properties();
	private File directory;

	public Hyperlink(String indexFile) throws FileNotFoundException, IOException {
		InputStream in = new FileInputStream(indexFile);
		try {
			index.load(in);
		} finally {
			in.close();
		}
	}

	public void setDirectory(String directory) {
		this.directory = directory == null ? null : new File(directory);
	}

	/** The help file of the id, or null when the index has no entry or the file is missing. */
	public String getFilename(String id) {
		if (id == null) {
			return null;
		}
		String file = index.getProperty(id.trim());
		if (file == null || file.trim().length() == 0) {
			return null;
		}
		file = file.trim();
		if (directory != null && !new File(directory, file).isFile()) {
			return null;
		}
		return file;
	}
}
