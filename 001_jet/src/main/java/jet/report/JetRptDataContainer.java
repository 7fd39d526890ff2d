package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * A report object bound to a data set: it lays out the data set's records (report body, table,
 * crosstab, chart). With dataInherit it uses the data of the container it sits in.
 */
public class JetRptDataContainer extends JRObjectTemplate {

	public JetReference dataSet = new JetReference(this, "DataSet");
	public JetBoolean dataInherit = new JetBoolean(this, "DataInherit");
	/** Whether the laid out result of the container is kept and reused while its data doesn't change. */
	public JetBoolean cache = new JetBoolean(this, "Cache");
	/** The instance name the object runs under (set for copies made at run time). */
	public JetString runTimeInstName = new JetString(this, "RunTimeInstName");

	public JetRptDataContainer() {
	}

	/** The data set this container lays out: its own, else the one of the container it inherits from. */
	public JetRptDataSet getDataSet() {
		Object o = dataSet.getObject();
		if (o instanceof JetRptDataSet)
			return (JetRptDataSet) o;
		if (dataInherit.get()) {
			for (Object p = getParent(); p != null; p = ((JetRptObject) p).getParent()) {
				if (p instanceof JetRptDataContainer)
					return ((JetRptDataContainer) p).getDataSet();
				if (!(p instanceof JetRptObject))
					break;
			}
		}
		return null;
	}

	/** The report this container belongs to. */
	public JetRptReport getRptReport() {
		return JetRptReport.getReport(this);
	}

	private java.util.Hashtable browserFilters = new java.util.Hashtable();

	/** Sets (null removes) the filter a browser user put on the container, by filter type. */
	public void setBrowserFilter(int type, jet.report.filter.JetFilterExpression filter) {
		if (filter == null)
			browserFilters.remove(Integer.valueOf(type));
		else
			browserFilters.put(Integer.valueOf(type), filter);
	}

	public jet.report.filter.JetFilterExpression getBrowserFilter(int type) {
		return (jet.report.filter.JetFilterExpression) browserFilters.get(Integer.valueOf(type));
	}
}
