package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The data of a table: its groups and detail records.
 */
public interface TableDataModel extends Serializable {
}
