package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The description of a table's data for the data adapter: its grouping levels, whether it shows
 * details and can be expanded, and the window of records and leaf groups to fetch.
 */
public interface TableInfo extends Serializable {
}
