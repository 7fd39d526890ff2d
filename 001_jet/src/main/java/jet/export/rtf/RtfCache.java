package jet.export.rtf;

import java.io.File;

import jet.export.util.ExportCache;

/**
 * The temporary files of one RTF export (images written while the document is built), in a
 * folder of their own; clear deletes them.
 */
class RtfCache extends ExportCache {

	RtfCache(File tempDir, String prefix) {
		super(tempDir, prefix);
	}
}
