package jet.jetc;

/**
 * A ReportLoader that always reads the file again (keeps nothing).
 */
public class LoaderNoCache extends ReportLoader {

	public LoaderNoCache(String path) {
		super(path);
		cacheable = false;
	}

	public LoaderNoCache(String dir, String fileName) {
		super(dir, fileName);
		cacheable = false;
	}
}
