package jet.rptservice.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Orders parameters so that each comes after the parameters its value list query uses; otherwise
 * the given order is kept. Parameters that use each other in a ring come in the order the walk meets them.
 */
public class ParameterSortor {
	private String[] paramIds;
	private Hashtable paramsByName;

	/**
	 * @param paramIds the parameters' ids (upper-cased names), keys of paramsByName
	 */
	public ParameterSortor(String[] paramIds, Hashtable paramsByName) {
		this.paramIds = paramIds;
		this.paramsByName = paramsByName;
	}

	public String[] sort() {
		Vector sorted = new Vector();
		Vector visiting = new Vector();
		for (int i = 0; i < paramIds.length; i++)
			visit(paramIds[i], sorted, visiting);
		return (String[]) sorted.toArray(new String[sorted.size()]);
	}

	private void visit(String id, Vector sorted, Vector visiting) {
		if (sorted.contains(id) || visiting.contains(id))
			return;
		visiting.addElement(id);
		ParamDesc pd = (ParamDesc) paramsByName.get(id);
		Vector imports = pd == null ? null : pd.getImportParams();
		for (int i = 0; imports != null && i < imports.size(); i++) {
			String used = ((String) imports.elementAt(i)).toUpperCase();
			if (contains(used))
				visit(used, sorted, visiting);
		}
		visiting.removeElement(id);
		sorted.addElement(id);
	}

	private boolean contains(String id) {
		for (int i = 0; i < paramIds.length; i++) {
			if (paramIds[i].equals(id))
				return true;
		}
		return false;
	}
}
