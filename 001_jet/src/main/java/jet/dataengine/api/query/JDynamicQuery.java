package jet.dataengine.api.query;

/**
 * A raw data query whose records are described at run time (a result set, a connection and SQL,
 * or a data source of the catalog): its data description.
 */
public interface JDynamicQuery extends JRawDataQuery {

	public DataDescription getDataDescription();

	public void setDataDescription(DataDescription description) throws jet.dataengine.api.DSException;

	public void setOption(QueryOption option);

	/** The constant formulas of the first pass, computed before the records are read. */
	public void setPass1Formulas(java.util.Vector formulas);
}
