package jet.rptservice.pub;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * The parameters of the report views of a subreport's report set. They are imported like those
 * of the main report set; a parameter the main report set also has takes the main one's value.
 */
public class SubParameterAdapter extends ParameterAdapter {
	private ParameterAdapter parentAdapter;

	public SubParameterAdapter(KeyReportView[] rvs, ParameterAdapter parentAdapter) {
		super(rvs);
		this.parentAdapter = parentAdapter;
	}

	/**
	 * Imports the values of the named parameters (all used ones when the list is empty) for the
	 * subreport's views, then shares the main report set's parameters of the same names.
	 */
	public boolean importParamValues(List paramNames) throws JRScheduleException {
		String[] names = paramNames == null || paramNames.isEmpty() ? null
				: (String[]) paramNames.toArray(new String[paramNames.size()]);
		boolean ok = importParamValues(names, getAllReportViews());
		if (parentAdapter != null) {
			Hashtable parentBuff = parentAdapter.getParamBuff();
			Hashtable buff = getParamBuff();
			for (Enumeration e = buff.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				Object main = parentBuff.get(key);
				if (main != null)
					buff.put(key, main);
			}
		}
		return ok;
	}
}
