package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * The description of a chart's data for the data adapter: its value columns, its category (x)
 * and series (z) columns with their encodings and sort orders, whether it is drawn 3-D and shows
 * details, and the formula columns it uses.
 */
public interface ChartInfo extends Serializable {

	public List getValues();

	public WMetaData getCategory();

	public WMetaData getSeries();
}
