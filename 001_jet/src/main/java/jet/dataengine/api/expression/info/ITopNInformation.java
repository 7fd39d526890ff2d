package jet.dataengine.api.expression.info;

/**
 * How many rows or groups a top-N keeps, and by which column.
 */
public interface ITopNInformation {

	int getN();

	/** Whether the first N rows or groups are kept, and from which end. */
	int getTopNType();
}
