package jet.dataengine.api.expression.info;

/**
 * The sort information of the columns of a sort.
 */
public interface ISortInformationCollector {

	int size();

	ISortInformation getSortInformation(int index);

	void addSortInformation(ISortInformation information);
}
