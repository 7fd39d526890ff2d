package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * The values of a column (e.g. for a filter control's value list), with the indexes of the
 * values that are available under the present filters and the values that are not.
 */
public interface ValuesDataModel extends Serializable {

	public List getValues();

	public List getAvailableIndexs();

	public List getUnAvailableValues();
}
