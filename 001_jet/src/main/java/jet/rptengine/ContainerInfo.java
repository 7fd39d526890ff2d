package jet.rptengine;

import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;

/**
 * A data container of a report view as the engine runs it, with the instance names of the data
 * containers it holds.
 */
public class ContainerInfo {
	private String instName;
	private Vector dataContainerInstNames = new Vector();

	public ContainerInfo(String instName) {
		this.instName = instName;
	}

	public void addDataContainerInstName(String name) {
		if (!dataContainerInstNames.contains(name))
			dataContainerInstNames.addElement(name);
	}

	public String[] getAllDataContainerInstNames() {
		return (String[]) dataContainerInstNames.toArray(new String[dataContainerInstNames.size()]);
	}

	/** Traces (level 5) the formulas of a queue in evaluation order, and how many run when. */
	public static void printFormulaQueue(FormulaQueue queue) {
		StringBuffer sb = new StringBuffer("\t\tformula queue:");
		for (int i = 0; i < queue.size(); i++)
			sb.append(i == 0 ? " " : ", ").append(((JetRptFormula) queue.elementAt(i)).getName());
		JRLog.trace(5, sb.toString());
		JRLog.trace(5, "\t\tconstant: " + queue.getConstFmlQueue().size() + ", per record: "
				+ queue.getByRecordQueue(0).size() + "+" + queue.getByRecordQueue(1).size() + ", sections: "
				+ queue.getSectionQueue().size() + ", container: " + queue.getContainerQueue().size());
	}

	/** The data set type of a container whose data set is not known (query data sets are 1, on-demand 4). */
	public static final int DATASET_UNKNOWN = -1;

	/** Traces (level 5) a query the engine built: its kind and id. */
	public static void printQuery(jet.dataengine.api.query.JQuery query) {
		if (query == null)
			JRLog.trace(5, "\t\tquery: none");
		else
			JRLog.trace(5, "\t\tquery: " + query.getClass().getName() + ", id " + query.getQueryId());
	}

	/** The names of the parameters the container's group query uses. */
	private java.util.Vector groupParams = new java.util.Vector();

	public java.util.Vector getGroupParams() {
		return groupParams;
	}

	public void addGroupParam(String name) {
		if (!groupParams.contains(name))
			groupParams.addElement(name);
	}
}
