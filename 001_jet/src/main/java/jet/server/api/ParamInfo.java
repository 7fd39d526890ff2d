package jet.server.api;

import java.util.Locale;
import java.util.Vector;

/**
 * A parameter as the server's API hands it out: its name, default and current value, the values
 * it may take and their display texts, and the next parameter of its cascade.
 */
public interface ParamInfo extends java.io.Serializable {
    public String getName();

    public void setLocale(Locale locale);

    public String getDefaultValue();

    public void setValue(String value);

    public void setValue(String[] values);

    /** the values the parameter may take */
    public Vector getValueOptions();

    /** the display texts of the values it may take */
    public Vector getDisplayValues();

    /** the name of the next parameter of its cascade */
    public String getNextLevel();

    /** the name of the previous parameter of its cascade */
    public String getPreviousLevel();

    /** whether it takes several values */
    public boolean isMultiple();
}
