/*
 * Tests how JRParameterManager turns request entries into changes on a stub ParameterEnv. The stub
 * keeps its ParamDescs by upper-cased name and records each change as name=value, so the tests can
 * check exactly which values reached it. Plain values use keys of the form jrs.param$DS$Q followed
 * by the parameter name, and expressions use jrs.param.exp$DS$Q; the source DS and query Q come
 * from request().
 */
package jet.server.jrserver;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterEnv;

import org.junit.Before;
import org.junit.Test;

/** The server's parameters of a catalog query: values and expressions handed to the engine's ParameterEnv. */
public class JRParameterManagerTest {
  /** the engine's side: the parameters, and the changes it is told of */
  static class Env implements ParameterEnv {
    /**
     * Keyed by upper-cased parameter name, as paramValueChanged looks names up upper-cased.
     */
    final Hashtable params = new Hashtable();
    /**
     * Each change is kept as name=value in call order; the tests compare this list directly.
     */
    final Vector changes = new Vector();

    public boolean haveParameters() {
      return !params.isEmpty();
    }

    public Hashtable getAllParameters() {
      return params;
    }

    public Hashtable getAllParameters(boolean refresh) {
      return params;
    }

    public ParamDesc[] paramValueChanged(String name, String value) {
      changes.add(name + "=" + value);
      ((ParamDesc) params.get(name.toUpperCase())).setValue(value, Locale.getDefault());
      // The value is stored with the default locale, and every parameter is returned as the
      // refreshed set.
      return (ParamDesc[]) params.values().toArray(new ParamDesc[0]);
    }

    public ParamDesc[] paramValueChanged(String name, String[] values) {
      // Only the first of several values is passed on.
      return paramValueChanged(name, values[0]);
    }

    public void clear() {
      params.clear();
    }
  }

  private Env env;
  private JRParameterManager pm;

  /** a parameter that the cascading parameter City uses */
  private void add(String name, String type) {
    ParamDesc p = new ParamDesc(name, type, name, null, null, null, 0, -1, null, false);
    env.params.put(name.toUpperCase(), p);
  }

  @Before
  public void setUp() {
    env = new Env();
    add("Region", "String");
    add("Start", "Date");
    ParamDesc city = new ParamDesc("City", "String", "City", null, null, null, 0, -1, null, false);
    Vector imports = new Vector();
    imports.add("Region");
    imports.add("Start");
    // City imports Region and Start, making it a cascading parameter over both.
    city.setImportParams(imports);
    env.params.put("CITY", city);
    city.addReferParamToVsortParams(env.params, new Hashtable(), new Vector());
    // Only the ParameterEnv is supplied; the other three arguments are null.
    pm = new JRParameterManager(env, null, null, null);
  }

  private Map request() {
    Map m = new HashMap();
    m.put("jrs.data_source_name", "DS");
    m.put("jrs.query_name", "Q");
    return m;
  }

  @Test
  public void valueAndExpressionReachTheEngine() throws Exception {
    Map m = request();
    m.put("jrs.param$DS$QRegion", "East");
    m.put("jrs.param.exp$DS$QStart", "CurrentDate()");
    Vector infos = pm.getAllParametersWithChanging(m);
    // One info each for Region, Start and City.
    assertEquals(3, infos.size());
    assertTrue(env.changes.contains("Region=East"));
    // The CurrentDate() expression reaches the engine as today's date in yyyy-MM-dd form.
    assertTrue(env.changes.toString(), env.changes.contains("Start=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
  }

  @Test
  public void expressionConflictingWithValueIsNotApplied() throws Exception {
    Map m = request();
    m.put("jrs.param$DS$QStart", "2020-01-01");
    m.put("jrs.param.exp$DS$QStart", "CurrentDate()");
    m.put("jrs.param.exp$DS$QRegion", "NoSuchFunction()");
    pm.getAllParametersWithChanging(m);
    // Start's literal value is applied instead of its expression, and the Region expression
    // produces no change, so exactly one entry is logged.
    assertEquals("[Start=2020-01-01]", env.changes.toString());
  }
}
