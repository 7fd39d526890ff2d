package jet.server.schedule.jrtasks;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the scheduler's tasks.
 */
public class JRTUtil {
    /**
     * the values of a parameter file: a line "name=value" each, a name given on several lines
     * having several values; names to Lists of values
     */
    public static Map readParamFile(String fileName) throws IOException {
        Map params = new Hashtable();
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq <= 0 || line.trim().startsWith("#")) continue;
                String name = line.substring(0, eq).trim();
                List values = (List) params.get(name);
                if (values == null) {
                    values = new ArrayList();
                    params.put(name, values);
                }
                values.add(line.substring(eq + 1));
            }
        }
        finally {
            r.close();
        }
        return params;
    }
}
