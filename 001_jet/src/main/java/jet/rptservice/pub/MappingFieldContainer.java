package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * The mapping names a data container of a report view uses: the database fields, the formulas by
 * level (0: computed for each record; higher: computed on groups) and the parameters (ParamDesc
 * by upper-cased name).
 */
public class MappingFieldContainer {
	private Vector dbFieldNames = new Vector();
	private Hashtable formulaNames = new Hashtable();
	private Hashtable paramBuff = new Hashtable();

	public void addDbFieldName(String name) {
		if (!dbFieldNames.contains(name))
			dbFieldNames.addElement(name);
	}

	public void addParam(ParamDesc pd) {
		paramBuff.put(pd.getName().toUpperCase(), pd);
	}

	public Vector getDbFieldNames() {
		return dbFieldNames;
	}

	/** the formula names of a level (empty when none) */
	public Vector getFormulaNames(int level) {
		Vector v = (Vector) formulaNames.get(Integer.valueOf(level));
		if (v == null) {
			v = new Vector();
			formulaNames.put(Integer.valueOf(level), v);
		}
		return v;
	}

	public Hashtable getParamBuff() {
		return paramBuff;
	}
}
