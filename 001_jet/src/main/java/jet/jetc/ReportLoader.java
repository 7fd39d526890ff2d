package jet.jetc;

/**
 * Reads and writes report set and catalog files (see LoaderNoCache for the format), keeping the
 * objects it read by file unless told not to (setIsCacheable); an editable object is never shared.
 */
public class ReportLoader extends LoaderNoCache {

	public ReportLoader(String path) {
		super(path);
		cacheable = true;
	}

	public ReportLoader(String path, boolean editable) {
		super(path, editable);
		cacheable = true;
	}

	public ReportLoader(String dir, String fileName) {
		super(dir, fileName);
		cacheable = true;
	}
}
