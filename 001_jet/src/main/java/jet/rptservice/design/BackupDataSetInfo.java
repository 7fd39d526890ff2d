package jet.rptservice.design;

import jet.rptservice.api.infocenter.IDataSetCenter;

/**
 * What a data set center held before a design action: its query and refresh flags and the raw
 * data and cube queries it ran with. After the action the center is refreshed; where its queries
 * come out the same, the flags are put back so the data isn't fetched again.
 */
public class BackupDataSetInfo {
	private boolean needInitQuery;
	private boolean needRefresh;
	private boolean needInitCubeQuery;
	private boolean needRefreshCube;
	private Object rawDataQuery;
	private Object cubeQuery;

	public BackupDataSetInfo(IDataSetCenter center) {
		needInitQuery = center.needInitQuery();
		needRefresh = center.needRefresh();
		needInitCubeQuery = center.needInitCubeQuery();
		needRefreshCube = center.needRefreshCube();
		rawDataQuery = center.getRawDataQuery();
		cubeQuery = center.getCubeQuery();
	}

	public boolean isNeedInitQuery() {
		return needInitQuery;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public boolean isNeedInitCubeQuery() {
		return needInitCubeQuery;
	}

	public boolean isNeedRefreshCube() {
		return needRefreshCube;
	}

	/**
	 * Whether the refreshed center's raw data query is the one saved.
	 */
	public boolean equalsForRawData(IDataSetCenter center) {
		return same(rawDataQuery, center.getRawDataQuery());
	}

	/**
	 * Whether the refreshed center's cube query is the one saved.
	 */
	public boolean equalsForCube(IDataSetCenter center) {
		return same(cubeQuery, center.getCubeQuery());
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
