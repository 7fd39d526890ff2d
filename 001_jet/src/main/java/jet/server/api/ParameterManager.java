package jet.server.api;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * The parameters of a catalog's query or of a report on the server, as ParamInfos by name: their
 * values, and the parameters a changed value changes.
 */
public interface ParameterManager {
    public boolean haveParameters() throws RptServerException;

    public Hashtable getAllParameters() throws RptServerException;

    public Hashtable getAllParameters(boolean refreshParamEnv) throws RptServerException;

    /** the parameters changed by the value (ParamInfos) */
    public Vector paramValueChanged(String paramName, String paramValue) throws RptServerException;

    public Vector paramValueChanged(String paramName, String[] paramValues) throws RptServerException;

    /** the parameters after the values of the map ("jrs.param$..." keys) are applied */
    public Vector getAllParametersWithChanging(Map parameters) throws RptServerException;

    public void clear();
}
