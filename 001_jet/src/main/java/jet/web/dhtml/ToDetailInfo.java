package jet.web.dhtml;

import java.util.Vector;

/**
 * The values a go-to-detail request carries to the detail report (the column values of the
 * clicked object); cleared once the detail action has used them.
 */
public class ToDetailInfo
{
	private Vector values = new Vector();

	public ToDetailInfo()
	{
	}

	public void addValue(Object value)
	{
		values.add(value);
	}

	public Vector getValues()
	{
		return values;
	}

	public void clear()
	{
		values.clear();
	}
}
