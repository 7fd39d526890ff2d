package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * One detail record of fetched data: its values by column index.
 */
public interface WRecord extends Serializable {

	public WDbValue getCell(int index);
}
