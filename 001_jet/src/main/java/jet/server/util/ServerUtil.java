package jet.server.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;

/**
 * Helpers of the report server.
 */
public class ServerUtil {
    /** the form a password is stored in the server's tables: Base64 of its UTF-8 bytes */
    public static String encode(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** the password of a stored form that encode gave */
    public static String decode(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }

    /** the formula file of a catalog: its name with ".fml" for its extension */
    private static File fmlFile(String dir, String catalogName) {
        int dot = catalogName.lastIndexOf('.');
        return new File(dir, (dot < 0 ? catalogName : catalogName.substring(0, dot)) + ".fml");
    }

    /** whether the catalog's formula file is missing or older than the catalog */
    public static boolean needCompileFml(String dir, String catalogName) {
        File fml = fmlFile(dir, catalogName);
        return !fml.exists() || fml.lastModified() < new File(dir, catalogName).lastModified();
    }

    /** writes the catalog's formula file: "<data source>.<formula>=<expression>" for each formula */
    public static void saveCatFml(String dir, String catalogName)
        throws ReadFailureException, UniverseFileException, FMLFileException, WriteFailureException {
        JetUUniverse universe = JetUUniverse.LoadUniverse(new File(dir, catalogName).getPath());
        Properties fml = new Properties();
        Vector dbs = universe.getAllDatabaseNames();
        for (int i = 0; i < dbs.size(); i++) {
            Vector formulas = universe.getFormulasInDatabase((String) dbs.elementAt(i));
            for (int j = 0; j < formulas.size(); j++) {
                JetUFormula f = (JetUFormula) formulas.elementAt(j);
                fml.setProperty(dbs.elementAt(i) + "." + f.getName(), String.valueOf(f.getExpression()));
            }
        }
        try {
            OutputStream out = new FileOutputStream(fmlFile(dir, catalogName));
            try {
                fml.store(out, catalogName);
            }
            finally {
                out.close();
            }
        }
        catch (IOException e) {
            throw new FMLFileException(e.getMessage());
        }
    }

    /** replaces each value that names a generated value ("jrs.param_gen$...") by the value */
    public static void evalExpressionValues(java.util.Hashtable props) throws jet.server.api.exception.GenerateParameterException {
        Properties gen = new Properties();
        for (java.util.Enumeration e = props.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object value = props.get(key);
            if (value instanceof String && ((String) value).startsWith("jrs.param_gen$")) gen.put(key, value);
        }
        if (gen.size() > 0) props.putAll(jet.server.schedule.ParameterManager.generateParameterValue(gen, null));
    }

    /** the locale of a language alone */
    public static Locale getLocale(String language) {
        return getLocale(language, null);
    }

    /** the locale of a language and country (either may be empty) */
    public static Locale getLocale(String language, String country) {
        if (language == null || language.length() == 0) return Locale.getDefault();
        return country == null || country.length() == 0 ? new Locale(language) : new Locale(language, country);
    }
}
