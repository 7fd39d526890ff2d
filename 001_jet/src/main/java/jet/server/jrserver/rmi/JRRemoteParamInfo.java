package jet.server.jrserver.rmi;

import java.util.Vector;

import jet.server.api.ParamInfo;

/**
 * A parameter as RMI clients get it: a copy of a ParamInfo's name, default value, value options
 * and their display texts.
 */
public class JRRemoteParamInfo implements java.io.Serializable {
    private String name;
    private String defaultValue;
    private Vector valueOptions;
    private Vector displayValues;

    public JRRemoteParamInfo(ParamInfo info) {
        name = info.getName();
        defaultValue = info.getDefaultValue();
        valueOptions = info.getValueOptions();
        displayValues = info.getDisplayValues();
    }

    public String getName() { return name; }
    public String getDefaultValue() { return defaultValue; }
    public Vector getValueOptions() { return valueOptions; }
    public Vector getDisplayValues() { return displayValues; }
}
