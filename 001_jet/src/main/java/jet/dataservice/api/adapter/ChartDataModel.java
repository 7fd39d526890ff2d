package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The data of a chart: its series over its categories, as the data engine fetched them.
 */
public interface ChartDataModel extends Serializable {
}
