package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

/**
 * The names an expression over a data source may use: the data source's resources (columns,
 * formulas, parameters), the parameters given with their values and the formulas given besides.
 * A data source the universe doesn't have is error 5830.
 */
public class ResourceContainer {

	private final JetUUniverse universe;
	private final String database;
	private final Vector names = new Vector();

	public ResourceContainer(JetUUniverse universe, String database, ParameterValueList parameters)
			throws DSException {
		this(universe, database, parameters, new JetUFormula[0]);
	}

	public ResourceContainer(JetUUniverse universe, String database, ParameterValueList parameters,
			JetUFormula[] formulas) throws DSException {
		if (universe == null || universe.getDatabase(database) == null)
			throw new DSException(5830, new Object[] {database});
		this.universe = universe;
		this.database = database;
		ParamDesc[] params = parameters == null ? new ParamDesc[0] : parameters.getParameterDescriptions();
		for (int i = 0; i < params.length; i++) {
			names.add(params[i].name);
		}
		for (int i = 0; formulas != null && i < formulas.length; i++) {
			names.add(formulas[i].getResourceName());
		}
	}

	/** Whether the name (case ignored) is one the expression may use. */
	public boolean containsIgnoreCase(String name) {
		if (name == null)
			return false;
		for (int i = 0; i < names.size(); i++) {
			if (name.equalsIgnoreCase((String) names.get(i)))
				return true;
		}
		return universe.getResourceByName(database, name) != null;
	}
}
