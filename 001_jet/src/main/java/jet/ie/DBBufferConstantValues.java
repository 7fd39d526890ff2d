package jet.ie;

import java.util.Hashtable;

/**
 * The values of the columns that hold one value in every record of a data set (older formats
 * write them once): column index to the value's text.
 */
public class DBBufferConstantValues {

	public Hashtable values = new Hashtable();

	/** The constant text of a column, or null when the column is written with each record. */
	public String get(int column) {
		return (String) values.get(Integer.valueOf(column));
	}
}
