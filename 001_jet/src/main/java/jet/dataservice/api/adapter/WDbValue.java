package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One value of fetched data as the browser gets it: null, an array (as text), or a value of its
 * SQL kind, readable as text.
 */
public interface WDbValue extends Serializable {

	public boolean isNull();

	public boolean isArray();

	public String getString();

	public int getInt();

	public long getLong();

	public float getFloat();

	public double getDouble();

	public BigDecimal getBigDecimal();

	public Date getDate();
}
