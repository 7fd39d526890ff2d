package jet.universe.businesslogic;

import java.util.Vector;

/**
 * A business view of a queriable (element type 1): the categories and data elements a report may
 * use, and the predefined filters offered with it.
 */
public class JBusinessView extends JBusinessLogic {

	public JBusinessView() {
		elementType.set(BUSINESS_VIEW);
	}

	public JBusinessView(String name) {
		super(name, BUSINESS_VIEW);
	}

	/** The view's description. */
	public String getComment() {
		return getDesc();
	}

	/** The predefined filters of the view (in its categories too), in their order. */
	public FilterInfo[] getPrefilterInfo() {
		Vector v = new Vector();
		collectFilters(this, v);
		FilterInfo[] filters = new FilterInfo[v.size()];
		v.copyInto(filters);
		return filters;
	}
}
