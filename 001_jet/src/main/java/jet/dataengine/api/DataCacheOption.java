package jet.dataengine.api;

/**
 * Settings of the data engine's cache: where cached and swapped rows go, the page size, the
 * cache policy values and the most bytes the cache may hold on disk.
 */
public class DataCacheOption {

	private final String cachePath;
	private final String swapPath;
	private final int pageSize;
	private final int minPages;
	private final int cacheLevel;
	private final int maxPages;
	private final long maxCacheSize;

	public DataCacheOption(String cachePath, String swapPath, int pageSize, int minPages,
			int cacheLevel, int maxPages, long maxCacheSize) {
		this.cachePath = cachePath;
		this.swapPath = swapPath;
		this.pageSize = pageSize;
		this.minPages = minPages;
		this.cacheLevel = cacheLevel;
		this.maxPages = maxPages;
		this.maxCacheSize = maxCacheSize;
	}
}
