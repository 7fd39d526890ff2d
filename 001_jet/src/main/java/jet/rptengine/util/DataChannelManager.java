package jet.rptengine.util;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataservice.api.JDataService;
import jet.rptservice.IQueryIDFetcher;

/**
 * The data channels opened in the data service for the value lists of filter controls: the id of
 * the query opened for each data container, by its instance name. The query id fetcher tells the
 * queries the data accessor has open, which are not the manager's to close.
 */
public class DataChannelManager {

	private JDataService dataService;
	private IQueryIDFetcher queryIDFetcher;
	private Hashtable channels = new Hashtable();

	public DataChannelManager(JDataService dataService, IQueryIDFetcher queryIDFetcher) {
		this.dataService = dataService;
		this.queryIDFetcher = queryIDFetcher;
	}

	/** Points the manager at the data accessor that now holds the view's queries. */
	public void updateQueryIDFetcher(IQueryIDFetcher fetcher) {
		queryIDFetcher = fetcher;
	}

	public IQueryIDFetcher getQueryIDFetcher() {
		return queryIDFetcher;
	}

	/** The id of the channel opened for the data container, or null. */
	public Integer getDataChannel(String dcInstName) {
		return (Integer) channels.get(dcInstName);
	}

	/** Closes the channels of data containers that no filter control filters any more. */
	public synchronized void closeAllUnusedDataChannels(FcWithDcManager manager) {
		for (Enumeration e = new Hashtable(channels).keys(); e.hasMoreElements();) {
			String dc = (String) e.nextElement();
			if (manager == null || !manager.hasFilterControls(dc))
				close(dc);
		}
	}

	public synchronized void closeAllDataChannels() {
		for (Enumeration e = new Hashtable(channels).keys(); e.hasMoreElements();)
			close((String) e.nextElement());
	}

	private void close(String dc) {
		Integer id = (Integer) channels.remove(dc);
		if (id != null && dataService != null && !isAccessorQuery(dc, id.intValue()))
			dataService.closeQuery(id.intValue());
	}

	/** Whether the query is the data accessor's own group query of the container (left to it to close). */
	private boolean isAccessorQuery(String dc, int id) {
		int[] ids = queryIDFetcher == null ? null : queryIDFetcher.getGroupQueryIDs(dc);
		for (int i = 0; ids != null && i < ids.length; i++)
			if (ids[i] == id)
				return true;
		return false;
	}

	public JDataService getDataService() {
		return dataService;
	}
}
