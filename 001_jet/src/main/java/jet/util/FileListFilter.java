package jet.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose name holds a part and ends with an extension (without the dot).
 */
public class FileListFilter implements FileFilter {

	private final String namePart;
	private final String extension;

	public FileListFilter(String namePart, String extension) {
		this.namePart = namePart;
		this.extension = extension;
	}

	public boolean accept(File file) {
		if (!file.isFile()) {
			return false;
		}
		String name = file.getName();
		return (namePart == null || name.indexOf(namePart) >= 0)
				&& (extension == null || name.endsWith("." + extension));
	}
}
