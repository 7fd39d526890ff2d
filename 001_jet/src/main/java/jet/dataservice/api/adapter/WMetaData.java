package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * The description of a column of fetched data: its name, its SQL type and the format patterns its
 * values are shown with.
 */
public interface WMetaData extends Serializable {

	public String getColumnName();

	public int getSqlType();

	public List getPatterns();
}
