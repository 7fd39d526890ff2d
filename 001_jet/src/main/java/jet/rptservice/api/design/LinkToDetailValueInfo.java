package jet.rptservice.api.design;

import java.util.List;

/**
 * The group a link-to-detail action opens: the group tree, the node index in each level, extra
 * group indexes (as strings) and extra values (DbValue) appended after the tree path.
 */
public interface LinkToDetailValueInfo {
	int getGroupTreeIndex();

	int[][] getGroupNodeIndex();

	List getGroupIndexes();

	List getValues();
}
