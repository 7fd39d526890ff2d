package jet.dataengine.api.query;

/**
 * A query for the cube of a data set; the data service numbers it when the query is sent.
 */
public interface JCubeQuery extends JQuery {

	public int getCubeQueryId();
}
