package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.ireport.IReport;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Sorts the resource names a data container uses into formulas, database fields and parameters
 * of its query, looking each one up in the catalog. A formula also brings in the names its text
 * refers to (@Name). Names read as business view columns are kept apart (the BL buffers).
 */
public class ParseResource {

	private JetUUniverse universe;
	private IReport report;
	private String dataSourceName;
	private String queryName;
	private String blName;
	private int dataResourceType;

	private Vector namesInReturnValue = new Vector();

	private Vector fmlNames = new Vector();
	private Vector dbFieldNames = new Vector();
	private Vector dbFields = new Vector();
	private Hashtable paramsBuff = new Hashtable();

	private Vector blRefFmlNames = new Vector();
	private Vector blRefDbFieldNames = new Vector();
	private Hashtable blRefParamsBuff = new Hashtable();

	/** Business view nodes by name: dimensions, detail infos and measures. */
	Hashtable htDimension = new Hashtable();
	Hashtable htDetailInfo = new Hashtable();
	Hashtable htMesures = new Hashtable();

	public ParseResource(JetUUniverse universe, IReport report, String dataSourceName, String queryName,
			String blName, int dataResourceType) {
		this.universe = universe;
		this.report = report;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.blName = blName;
		this.dataResourceType = dataResourceType;
	}

	/** The names used in return values of formulas; parameters among them are listed apart. */
	public void setNamesInReturnValue(Vector names) {
		namesInReturnValue = names == null ? new Vector() : names;
	}

	public void parseMappingNames(List names) {
		for (int i = 0; names != null && i < names.size(); i++)
			parseName((String) names.get(i), false, new Vector());
	}

	public void parseBlColumns(List names) {
		for (int i = 0; names != null && i < names.size(); i++)
			parseName((String) names.get(i), true, new Vector());
	}

	// seen guards against formulas that refer to each other
	private void parseName(String name, boolean bl, Vector seen) {
		if (name == null || seen.contains(name.toUpperCase()))
			return;
		seen.addElement(name.toUpperCase());
		Object r = universe == null ? null : universe.getResourceByName(dataSourceName, queryName, name);
		if (r instanceof JetUFormula) {
			addOnce(bl ? blRefFmlNames : fmlNames, name);
			String[] refs = ParseParametersForQueryFactory.getParameterNamesInSql(((JetUFormula) r).getExpression());
			for (int i = 0; i < refs.length; i++)
				parseName(refs[i], bl, seen);
		} else if (r instanceof JetUDBField) {
			if (addOnce(bl ? blRefDbFieldNames : dbFieldNames, name) && !bl)
				dbFields.addElement(r);
		} else if (r instanceof JetUParameter) {
			(bl ? blRefParamsBuff : paramsBuff).put(name.toUpperCase(), ((JetUParameter) r).getParamDesc());
		}
	}

	private static boolean addOnce(Vector v, String name) {
		if (v.contains(name))
			return false;
		v.addElement(name);
		return true;
	}

	/** Adds the parameters of a hierarchical data source to the parameter buffer. */
	public void putParamInHDSToBuf(JetUHierDataSource hds) {
		if (hds == null)
			return;
		Vector v = hds.getParameters();
		for (int i = 0; i < v.size(); i++) {
			JetUParameter p = (JetUParameter) v.elementAt(i);
			paramsBuff.put(p.getResourceName().toUpperCase(), p.getParamDesc());
		}
	}

	public Vector getFmlNames() {
		return (Vector) fmlNames.clone();
	}

	public Vector getBlRefFmlNames() {
		return (Vector) blRefFmlNames.clone();
	}

	public Vector getHtDbFieldNames() {
		return (Vector) dbFieldNames.clone();
	}

	public Vector getBlRefHtDbFieldNames() {
		return (Vector) blRefDbFieldNames.clone();
	}

	/** The catalog fields (JetUDBField) of getHtDbFieldNames. */
	public Vector getHtDbFields() {
		return (Vector) dbFields.clone();
	}

	/** Parameter name (upper case) to its ParamDesc. */
	public Hashtable getParamsBuff() {
		return paramsBuff;
	}

	public Map getBlRefParamsBuff() {
		return blRefParamsBuff;
	}

	/** The parameters that are named in return values. */
	public List getReturnValueParams() {
		Vector v = new Vector();
		for (int i = 0; i < namesInReturnValue.size(); i++) {
			String n = (String) namesInReturnValue.elementAt(i);
			if (n != null && paramsBuff.containsKey(n.toUpperCase()))
				v.addElement(n);
		}
		return v;
	}
}
