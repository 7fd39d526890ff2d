package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The data of a crosstab: its row and column headers with the cells' values.
 */
public interface CrosstabDataModel extends Serializable {
}
