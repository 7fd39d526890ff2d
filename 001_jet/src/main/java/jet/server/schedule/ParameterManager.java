package jet.server.schedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import jet.server.api.exception.GenerateParameterException;

/**
 * The scheduler's handling of parameter values: a task's "jrs.param_values" text, and the values
 * generated when a task runs ("jrs.param_gen$<name>", a date relative to the run: today,
 * yesterday, tomorrow, first_day_of_month, last_day_of_month, first_day_of_year,
 * last_day_of_year; as yyyy-MM-dd).
 */
public class ParameterManager {
    /** the "name=value" entries of the text, separated by '&' or line breaks */
    public static Properties convertParamValuesToProp(String paramValues) {
        Properties props = new Properties();
        if (paramValues == null) return props;
        String[] entries = paramValues.split("[&\\r\\n]+");
        for (int i = 0; i < entries.length; i++) {
            int eq = entries[i].indexOf('=');
            if (eq > 0) props.setProperty(entries[i].substring(0, eq).trim(), entries[i].substring(eq + 1));
        }
        return props;
    }

    /** the values of the parameters whose values are to be generated, by name */
    public static Map generateParameterValue(Properties paramsGen, JRServerInfo serverInfo) throws GenerateParameterException {
        Hashtable values = new Hashtable();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (Enumeration e = paramsGen.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            String gen = String.valueOf(paramsGen.get(name));
            String what = gen.startsWith("jrs.param_gen$") ? gen.substring("jrs.param_gen$".length()) : gen;
            Calendar c = Calendar.getInstance();
            if (what.equals("yesterday")) c.add(Calendar.DATE, -1);
            else if (what.equals("tomorrow")) c.add(Calendar.DATE, 1);
            else if (what.equals("first_day_of_month")) c.set(Calendar.DAY_OF_MONTH, 1);
            else if (what.equals("last_day_of_month")) c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            else if (what.equals("first_day_of_year")) c.set(Calendar.DAY_OF_YEAR, 1);
            else if (what.equals("last_day_of_year")) c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
            else if (!what.equals("today")) throw new GenerateParameterException("Unknown generated value " + gen + " of " + name);
            values.put(name, format.format(c.getTime()));
        }
        return values;
    }
}
