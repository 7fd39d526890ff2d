package jet.rptservice.design;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

/**
 * Reads from a design action's parameters what the security checks need: the business views it
 * reads, the data set it inserts into and the resource names it adds.
 */
public class ActionParser {
	/** parameters naming the resources an action adds; a value is a String or a String[] */
	private static final String[] ADDED_NAME_KEYS = { "field_names", "field_name", "measure_name", "dimension_names",
			"group_name", "mapping_name" };

	private ActionParameter actionParam;
	private JetUUniverse universe;
	private JetRptReport view;

	public ActionParser(ActionParameter actionParam, JetUUniverse universe, JetRptReport view) {
		this.actionParam = actionParam;
		this.universe = universe;
		this.view = view;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * The business views the action reads (dhtml_view, bl_name), each once.
	 */
	public String[] getAccessBlName() {
		Hashtable props = actionParam.getProperties();
		Vector names = new Vector();
		String[] keys = { "dhtml_view", "bl_name" };
		for (int i = 0; i < keys.length; i++) {
			Object name = props.get(keys[i]);
			if (name instanceof String && ((String) name).length() > 0 && !names.contains(name))
				names.addElement(name);
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The data set of the component the action works in (comp_name, else parent_container); null
	 * when it names none or the component has no data set.
	 */
	public DataSet getInductiveDataSet() {
		Hashtable props = actionParam.getProperties();
		Object name = props.get("comp_name");
		if (!(name instanceof String))
			name = props.get("parent_container");
		if (!(name instanceof String) || view == null)
			return null;
		JetRptObject obj = (JetRptObject) view.nameToObject((String) name);
		return obj == null ? null : ReportTools.getDataSet(obj);
	}

	/**
	 * The resource names the action adds, in parameter order, each once.
	 *
	 * @param qualified true keeps the names as given; false keeps only the part after the last '.'
	 */
	public String[] getAddedResourceNames(boolean qualified) {
		Hashtable props = actionParam.getProperties();
		Vector names = new Vector();
		for (int i = 0; i < ADDED_NAME_KEYS.length; i++) {
			Object value = props.get(ADDED_NAME_KEYS[i]);
			String[] values = value instanceof String[] ? (String[]) value
					: value instanceof String ? new String[] { (String) value } : new String[0];
			for (int j = 0; j < values.length; j++) {
				String name = values[j];
				if (name == null)
					continue;
				if (!qualified && name.lastIndexOf('.') >= 0)
					name = name.substring(name.lastIndexOf('.') + 1);
				if (!names.contains(name))
					names.addElement(name);
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}
}
