package jet.rptservice.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Which parameters use which in their value list queries, over a set of parameters given by id
 * (the upper-cased name) with their descriptions.
 */
public class QueryParameterGraph {
	private String[] paramIds;
	/** id to the ids of the parameters whose queries use it */
	private Hashtable referencedBy = new Hashtable();

	public QueryParameterGraph(String[] paramIds, Hashtable paramsByName) {
		this.paramIds = paramIds;
		for (int i = 0; i < paramIds.length; i++) {
			ParamDesc pd = (ParamDesc) paramsByName.get(paramIds[i]);
			Vector imports = pd == null ? null : pd.getImportParams();
			for (int j = 0; imports != null && j < imports.size(); j++) {
				String used = ((String) imports.elementAt(j)).toUpperCase();
				if (!paramsByName.containsKey(used) || used.equals(paramIds[i]))
					continue;
				Vector users = (Vector) referencedBy.get(used);
				if (users == null) {
					users = new Vector();
					referencedBy.put(used, users);
				}
				if (!users.contains(paramIds[i]))
					users.addElement(paramIds[i]);
			}
		}
	}

	/**
	 * The ids of the parameters that use paramId directly or through others, nearest first;
	 * null when none does.
	 */
	public String[] getReferencedByParams(String paramId) {
		Vector result = new Vector();
		Vector todo = new Vector();
		todo.addElement(paramId);
		for (int i = 0; i < todo.size(); i++) {
			Vector users = (Vector) referencedBy.get(todo.elementAt(i));
			for (int j = 0; users != null && j < users.size(); j++) {
				Object user = users.elementAt(j);
				if (!user.equals(paramId) && !result.contains(user)) {
					result.addElement(user);
					todo.addElement(user);
				}
			}
		}
		return result.isEmpty() ? null : (String[]) result.toArray(new String[result.size()]);
	}
}
