package jet.dataengine.listener;

/**
 * Listens to the group engine: told, once all records are read, how many records there were and
 * how many of them passed the filters.
 */
public interface JGroupListener {

	public void endFectchingRecords(int totalRecords, int filteredRecords);
}
