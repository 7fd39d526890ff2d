/*
 * Adapts the engine's ParamDesc to the server's ParamInfo by forwarding each call to the wrapped
 * description. Setting values and fetching display values also pass a locale held here. That
 * locale starts as the JVM default and changes only through setLocale, so call setLocale before
 * setValue or getDisplayValues for a chosen locale to take effect.
 */
package jet.server.jrserver;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.server.api.ParamInfo;

/**
 * A ParamInfo over the engine's ParamDesc.
 */
public class JRParamInfo implements ParamInfo {
    private ParamDesc paramDesc;
    private Locale locale = Locale.getDefault();

    public JRParamInfo(ParamDesc paramDesc) {
        this.paramDesc = paramDesc;
    }

    public ParamDesc getParamDesc() {
        return paramDesc;
    }

    public String getName() {
        return paramDesc.getName();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getDefaultValue() {
        return paramDesc.getDefaultValue();
    }

    public void setValue(String value) {
        paramDesc.setValue(value, locale);
    }

    public void setValue(String[] values) {
        paramDesc.setValue(values, locale);
    }

    public Vector getValueOptions() {
        return paramDesc.getValues();
    }

    public Vector getDisplayValues() {
        String[] shows = paramDesc.getDisplayValues(locale);
        // A null array from the engine stays null rather than becoming an empty Vector, so callers
        // can tell "no display values" apart from an empty list.
        return shows == null ? null : new Vector(Arrays.asList(shows));
    }

    public String getNextLevel() {
        return paramDesc.getNextLevel();
    }

    public String getPreviousLevel() {
        return paramDesc.getPreviousLevel();
    }

    public boolean isMultiple() {
        return paramDesc.isMultipleValue();
    }

    public String toString() {
        return getName();
    }
}
