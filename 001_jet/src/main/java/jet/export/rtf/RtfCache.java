package jet.export.rtf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The temporary files of one RTF export (images written while the document is built), in a
 * folder of their own; clear deletes them.
 */
class RtfCache {

	private final File temporaryDir;
	private final String prefix;
	private List tempFiles = new ArrayList();

	RtfCache(File tempDir, String prefix) {
		this.temporaryDir = tempDir != null ? tempDir : new File(System.getProperty("java.io.tmpdir"));
		this.prefix = prefix == null || prefix.trim().length() == 0 ? "export" : prefix;
	}

	public File getTemporaryPath() {
		return temporaryDir;
	}

	public File getNextTemporaryFile() throws IOException {
		File f = File.createTempFile(prefix, "", temporaryDir);
		tempFiles.add(f);
		return f;
	}

	public void clear() {
		for (int i = 0; i < tempFiles.size(); i++) {
			((File) tempFiles.get(i)).delete();
		}
		tempFiles.clear();
	}
}
