package jet.export.rtf;

import java.io.File;

import jet.export.util.ExportCache;

/**
 * The cache of an RTF export: its temporary files (images) and the renders of its fields.
 */
class RtfCache extends ExportCache {

	RtfCache(File tempDir, String prefix) {
		super(tempDir, prefix);
	}
}
