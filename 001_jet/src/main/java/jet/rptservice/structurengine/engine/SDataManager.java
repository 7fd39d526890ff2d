package jet.rptservice.structurengine.engine;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataservice.api.JDataService;

/**
 * The queries the structure engine has open in the data service, by data container instance name:
 * the group query of a container, the component query of a component and the iterative query a
 * component's calculation needs. A clone shares no tables with the original, so a view engine
 * built again keeps the ids of the old one.
 */
public class SDataManager implements Cloneable {

	private Hashtable groupQueryIds = new Hashtable();
	private Hashtable compQueryIds = new Hashtable();
	private Hashtable iterativeQueryIds = new Hashtable();

	public Integer getGroupQueryId(String instName) {
		return instName == null ? null : (Integer) groupQueryIds.get(instName);
	}

	public void registerGroupQueryId(String instName, int id) {
		groupQueryIds.put(instName, Integer.valueOf(id));
	}

	public Integer getCompQueryId(String instName) {
		return instName == null ? null : (Integer) compQueryIds.get(instName);
	}

	public void registerCompQueryId(String instName, int id) {
		compQueryIds.put(instName, Integer.valueOf(id));
	}

	public void registerIterativeQueryId(String instName, int id) {
		iterativeQueryIds.put(instName, Integer.valueOf(id));
	}

	/** Closes the component query of the container (and its iterative query) and forgets them. */
	public void closeCompQuery(String instName, JDataService dataService) {
		close((Integer) compQueryIds.remove(instName), dataService);
		close((Integer) iterativeQueryIds.remove(instName), dataService);
	}

	/** Closes the group query of the container and forgets it. */
	public void closeGroupQuery(String instName, JDataService dataService) {
		close((Integer) groupQueryIds.remove(instName), dataService);
	}

	/** Closes every query this manager knows. */
	public void closeAllQuerys(JDataService dataService) {
		Hashtable[] all = { compQueryIds, iterativeQueryIds, groupQueryIds };
		for (int i = 0; i < all.length; i++) {
			for (Enumeration e = all[i].elements(); e.hasMoreElements();)
				close((Integer) e.nextElement(), dataService);
			all[i].clear();
		}
	}

	private static void close(Integer id, JDataService dataService) {
		if (id != null && dataService != null)
			dataService.closeQuery(id.intValue());
	}

	public SDataManager clone() {
		SDataManager m = new SDataManager();
		m.groupQueryIds.putAll(groupQueryIds);
		m.compQueryIds.putAll(compQueryIds);
		m.iterativeQueryIds.putAll(iterativeQueryIds);
		return m;
	}
}
