package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.formula.SpecFormulaInfo;

/**
 * What a filter control's value list is read from: channels to component results, for each the
 * column whose values are listed and the special formula (or null) applied to the values.
 */
public class JFilterCtrlInfo {

	private JDataChannel[] channels;
	private String[] columnNames;
	private SpecFormulaInfo[] specFormulas;

	/** The three arrays go together by index; arrays of other lengths are refused. */
	public JFilterCtrlInfo(JDataChannel[] channels, String[] columnNames, SpecFormulaInfo[] specFormulas)
			throws DSException {
		if (channels == null || columnNames == null || channels.length != columnNames.length
				|| (specFormulas != null && specFormulas.length != channels.length))
			throw new DSException(0, new Object[] { "filter control channels, columns and formulas don't match" });
		this.channels = channels;
		this.columnNames = columnNames;
		this.specFormulas = specFormulas;
	}

	public JDataChannel[] getDataChannel() {
		return channels;
	}

	public String[] getColumnNames() {
		return columnNames;
	}
}
