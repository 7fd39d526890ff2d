/*
 * Server-side handlers for DHTML report actions on filter controls, parameter forms and data
 * components. Each handler reads request values such as sessionid, rptsetid, rptname, dsid and
 * inst_name from a Hashtable. It resolves the subreport engine key for the dsid through DToolkit,
 * then either builds an engine parameter table for submitAction or queries designService directly.
 * Action handlers return a Hashtable whose refreshDIVs and targeturi entries name the page regions
 * to redraw and the refresh page, while query handlers return JSON data instead.
 */
package jet.web.dhtml;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.FilterControlDef;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import guitools.toolkit.Unit;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.DSFilterControl;
import jet.datastream.DSParameterForm;
import jet.datastream.JRObjectResult;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.webreport.beans.Name;
import jet.webreport.service.ComponentKit;

public class DHTMLActLogic
{
  /**
   * Shared by every handler to reach reports, parameter-form environments, filter-control runs and
   * the engine communicator.
   */
  private DesignService designService = null;

  /**
   * Submits action 132 for the current report. The engine keyword is stored only when a dsid is
   * given and maps to a subreport key, so no null value is ever put into the Hashtable, which
   * would reject it.
   */
  private Hashtable getControlObjectLogic(Hashtable params)
    throws JDException
  {
    Hashtable result = new Hashtable();
    Hashtable engineParams = new Hashtable();
    String sessionId = (String)params.get("sessionid");
    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    // On resume, engineParams stays empty and the resumeAction value alone is passed to
    // submitAction; the same pattern is repeated in the other submit handlers.
    if (params.get("resumeAction") == null) {
      engineParams.put("rpt_set_id", params.get("rptsetid"));
      engineParams.put("rpt_name", params.get("rptname"));
      String dsid = (String)params.get("dsid");
      String engineKeyword = null;
      if (dsid != null)
      {
        engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
        if (engineKeyword != null)
          engineParams.put("engine_keyword", engineKeyword);
      }
      engineParams.put("navigate_type", params.get("navigator_type"));
    }

    submitAction(sessionId, rptSetId, rptName, 132, engineParams, result, (String)params.get("resumeAction"));

    // Pipe-delimited list of page regions to redraw, with each region name wrapped in its own pair
    // of bars.
    result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
    result.put("targeturi", "actionjsp/refresh.jsp");
    return result;
  }

  /**
   * Restarts the run for the named filter control, then blocks the request thread until the engine
   * communicator reports that control's value list is ready. Only after that does it ask for the
   * report region to refresh.
   */
  private Hashtable getConvertTableColumnParams(Hashtable params) throws JDException
  {
    Hashtable result = new Hashtable();
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    String dsid = (String)params.get("dsid");
    DSFilterControl filterCtl = (DSFilterControl)rptSheet.getRstObj(dsid);
    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    String objName = (String)params.get("inst_name");
    String engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
    // Engine scheduling failures are rethrown as JDException, so callers see a single exception
    // type.
    try {
      designService.continueRunForFilterControl(rptSetId, rptName, engineKeyword, objName);
    } catch (JRScheduleException e) {
      throw new JDException(e);
    }
    // wait until the filter control's value list is ready
    while (!((JCommunicator)this.designService.getCommunicator(rptSetId, rptName)).isValueListReady(filterCtl))
    {
      try
      {
        // Polls every 300 ms for as long as the list is not ready; an interrupt ends the wait by
        // throwing JDException instead of returning a refresh.
        Thread.sleep(300L);
      } catch (InterruptedException e) {
        throw new JDException(e);
      }
    }

    result.put("refreshDIVs", "|report|");
    result.put("targeturi", "actionjsp/refresh.jsp");

    return result;
  }

  /**
   * Submits action 133 for the component named by inst_name. When a non-blank exp is given, its
   * atom values become a condition list. That list is stored under value for the engine and also
   * pushed to designService.setCurrentValues before submitAction runs.
   */
  private Hashtable getCopyInstance(Hashtable params) throws JDException
  {
    Hashtable result = new Hashtable();
    Hashtable engineParams = new Hashtable();
    String sessionId = (String)params.get("sessionid");
    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    if (params.get("resumeAction") == null) {
      engineParams.put("rpt_set_id", params.get("rptsetid"));
      engineParams.put("rpt_name", params.get("rptname"));
      String dsid = (String)params.get("dsid");

      String engineKeyword = null;
      String instName = (String)params.get("inst_name");
      engineParams.put("comp_name", instName);
      if (dsid != null) {
        engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
        if (engineKeyword != null) {
          engineParams.put("engine_keyword", engineKeyword);
        }
      }
      String expStr = (String)params.get("exp");
      // A null, empty or whitespace-only exp skips condition handling entirely, so no value entry
      // is sent.
      if ((expStr != null) && (expStr.trim().length() != 0)) {
        List conditions = getCrosstabLevelComponentBySubObject(expStr);
        engineParams.put("value", conditions);
        try {
          // engineKeyword may still be null here when dsid is absent or has no subreport key.
          designService.setCurrentValues(rptSetId, rptName, engineKeyword, instName, conditions);
        } catch (JRScheduleException e) {
          throw new JDException(e);
        }
      }

    }

    submitAction(sessionId, rptSetId, rptName, 133, engineParams, result, (String)params.get("resumeAction"));
    result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
    result.put("targeturi", "actionjsp/refresh.jsp");
    return result;
  }

  /**
   * Parses expStr and accepts only a single atom, returning its real values as strings. A parse
   * failure becomes JDException, while a compound expression raises a RuntimeException that
   * carries the expression text.
   */
  private List getCrosstabLevelComponentBySubObject(String expStr)
    throws JDException
  {
    Expression curExp = null;
    try {
      curExp = Expression.parse(expStr);
    } catch (Exception e) {
      throw new JDException(e);
    }
    Atom curAtom = null;
    if (curExp.isAtom()) {
      curAtom = curExp.getAtom();
      List list = getCurPageNum(curAtom);
      return list;
    }
    throw new RuntimeException(
      "Illegal on screen filter expression [" + expStr + "].");
  }

  /**
   * Copies the atom's real values into a new list in order. A null value array gives an empty
   * list, and each element is cast to String, so a non-string value throws ClassCastException.
   */
  private List getCurPageNum(Atom curAtom) throws JDException
  {
    List list = new ArrayList();
    Object[] values = curAtom.getRealValue();
    int len = values == null ? 0 : values.length;
    for (int i = 0; i < len; i++) {
      list.add((String)values[i]);
    }

    return list;
  }

  /**
   * Submits action 134 for the component named by inst_name, with the same report identity and
   * optional engine keyword as the other submit handlers.
   */
  private Hashtable getCurReportId(Hashtable params) throws JDException
  {
    Hashtable result = new Hashtable();
    Hashtable engineParams = new Hashtable();
    String sessionId = (String)params.get("sessionid");
    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    if (params.get("resumeAction") == null) {
      engineParams.put("rpt_set_id", params.get("rptsetid"));
      engineParams.put("rpt_name", params.get("rptname"));
      String dsid = (String)params.get("dsid");
      String engineKeyword = null;
      if (dsid != null) {
        engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
        if (engineKeyword != null) {
          engineParams.put("engine_keyword", engineKeyword);
        }
      }
      String componentName = (String)params.get("inst_name");
      engineParams.put("comp_name", componentName);
    }

    submitAction(sessionId, rptSetId, rptName, 134, engineParams, result, (String)params.get("resumeAction"));
    result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
    result.put("targeturi", "actionjsp/refresh.jsp");
    return result;
  }

  /**
   * Builds a FilterControlInfo from the request and submits it with action 138. Each request key
   * that names a property of the filter control template carries a String array holding the value
   * and a dynamic flag. The value is decoded and normalized, then stored in props.
   */
  private Hashtable getCurrentRender(Hashtable params) throws JDException {
    String objName = (String)params.get("inst_name");
    String dsid = (String)params.get("dsid");
    String key = null;
    Enumeration enumeration = params.keys();
    String sessionId = (String)params.get("sessionid");

    String rptSetId = (String)params.get("rptsetid");
    String rptName = (String)params.get("rptname");
    DHTMLRptSet rptSet = (DHTMLRptSet)params.get("rptset");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    String engineKeyword = null;
    JRObjectResult rstObj = null;
    JetRptFilterControl tmp = null;
    if (dsid != null) {
      rstObj = rptSheet.getRstObj(dsid);
      tmp = (JetRptFilterControl)rstObj.getTemplate();
      engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
    }

    // props starts empty, so unless jrd_fc is supplied the submitted info holds only the
    // properties sent in this request.
    Hashtable props = new Hashtable();
    Hashtable dyFormulas = new Hashtable();
    FilterControlInfo fcInfo = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterInfo(tmp);
    String jrd_fc = (String)params.get("jrd_fc");
    // A JSON filter-control definition replaces the template-derived info, and its properties
    // become the base that request values are layered onto.
    if (jrd_fc != null) {
      FilterControlDef filterControlDef = null;
      try {
        filterControlDef = FilterControlDef.parse(jrd_fc);
      } catch (JSONException e) {
        throw new JDException(e);
      }

      fcInfo = TemplateKit.convertFilterControlDef(filterControlDef);
      props = fcInfo.getProperties();
    }

    while (enumeration.hasMoreElements()) {
      key = (String)enumeration.nextElement();
      String value = null;
      Boolean attrDyFormula = null;
      // Keys that are not template properties, such as sessionid or rptname, yield null and are
      // ignored.
      JetProperty prop = tmp.nameToProperty(key);
      if (prop != null) {
        String[] gotValue = (String[])(String[])params.get(key);
        // Decoding writes back into the request's own array, so the caller's params hold the
        // decoded value afterwards.
        gotValue[0] = DHTMLUtil.decode(gotValue[0]);
        String gotDyFormula = gotValue[1];
        if (gotDyFormula.equals("true")) attrDyFormula = Boolean.TRUE;
        if (gotDyFormula.equals("false")) {
          attrDyFormula = Boolean.FALSE;
        }
        // For property type 2, "#FF0000" and "FF0000" both become "0xFF0000", and "Transparent"
        // stays as is. "#Transparent" first turns into "0xTransparent" and then back into
        // "Transparent".
        if (prop.getPropType() == 2) {
          gotValue[0] = gotValue[0].replaceFirst("#", "0x");
          if ((!gotValue[0].startsWith("0x")) && (!gotValue[0].equals("Transparent")) && (!gotValue[1].equalsIgnoreCase("true")))
          {
            gotValue[0] = ("0x" + gotValue[0]);
          }
          if ((gotValue[0].equalsIgnoreCase("0xTransparent")) && (!gotValue[1].equalsIgnoreCase("true"))) {
            gotValue[0] = "Transparent";
          }

        }

        // Entries whose second slot reads true in any case are skipped, so they add nothing to
        // props or dyFormulas.
        if (gotValue[1].equalsIgnoreCase("true"))
        {
          continue;
        }
        if (prop.canChangeByOthers()) value = gotValue[0];
        // Unit numbers are converted from inches to the current unit, and a non-numeric value
        // throws NumberFormatException. Font sizes are taken as points first, so 12 becomes 12 /
        // 72 = 0.1667 inches before conversion.
        if ((prop instanceof JetUnitNumber)) {
          Double doubleObj = new Double(gotValue[0]);
          if (key.indexOf("FontSize") != -1) {
            value = String.valueOf(Unit.convertInchToUnit(doubleObj.doubleValue() / 72.0D));
          }
          else
            value = String.valueOf(Unit.convertInchToUnit(doubleObj.doubleValue()));
        }
        else {
          value = gotValue[0];
        }
        props.put(key, value);

        if (attrDyFormula) {
          if (rptSet.isUseDyFormula)
            dyFormulas.put(key, new Integer(2));
          else
            dyFormulas.put(key, new Integer(0));
        }
      }
    }

    // setProperties replaces the info's property table with props. The marks table holds entries
    // only for keys that reached the dynamic-formula step.
    fcInfo.setProperties(props);
    fcInfo.setPropMarks(dyFormulas);

    Hashtable submitParams = new Hashtable();
    submitParams.put("rpt_set_id", params.get("rptsetid"));
    submitParams.put("rpt_name", params.get("rptname"));
    submitParams.put("comp_name", objName);
    submitParams.put("object_info", fcInfo);
    Hashtable result = new Hashtable();
    submitAction(sessionId, rptSetId, rptName, 138, submitParams, result, (String)params.get("resumeAction"));
    result.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
    result.put("targeturi", "actionjsp/refresh.jsp");
    return result;
  }

  /**
   * Re-evaluates the parameter form after one referenced parameter field changes value. It returns
   * the refreshed value lists of the parameters the change affects, as a JSON string under result.
   * Each entry is {inst, real, disp}, where inst is the instance name of the form field bound to
   * that parameter.
   */
  private Hashtable getDErrorListener(Hashtable params)
    throws JDException
  {
    Hashtable result = new Hashtable();
    DHTMLRptSet rptSet = (DHTMLRptSet)params.get("rptset");
    DHTMLRptSheet rptSheet = (DHTMLRptSheet)params.get("rptsheet");
    String dsid = (String)params.get("dsid");
    String objName = (String)params.get("inst_name");

    String rptSetId = rptSet.getRptSetId();
    String rptId = rptSheet.getRptId();
    JRObjectResult rstObj = rptSheet.getRstObj(dsid);
    String engineKeyword = DToolkit.getSubReportKey(rptSheet, dsid);
    DSParameterForm ctrl = (DSParameterForm)rstObj.getParent();
    JetRptReport rptObj = null;
    try {
      rptObj = designService.getReport(rptSetId, rptId, engineKeyword);
    } catch (JRScheduleException e) {
      throw new JDException(e);
    }
    // inst_name names the reference field in the report, and its param gives the parameter whose
    // value changed.
    JetRptRefParameterField ref = (JetRptRefParameterField)rptObj.nameToObject(objName);
    final String parameterName = ref.param.get();
    JetRptParamForm tmp = (JetRptParamForm)ctrl.getTemplate();
    List refs = tmp.getUsedRefParameterFields();
    // Keys are upper-cased parameter names, so a returned name like Region still finds the field
    // registered as REGION. When two fields use the same parameter, the later one in the list
    // wins.
    Map fromInputToInst = new HashMap();
    int usedRefsLen = refs.size();
    for (int i = 0; i < usedRefsLen; i++) {
      JetRptRefParameterField curRef = (JetRptRefParameterField)refs.get(i);
      String curParaName = curRef.param.get();
      String curParaNameUpper = curParaName.toUpperCase();
      fromInputToInst.put(curParaNameUpper, curRef.getInstName());
    }
    ParameterFormEnv parameterFormEnv = null;
    try {
      parameterFormEnv = designService.getParameterFormEnv(rptSetId, rptId, engineKeyword, tmp.getInstName());
    } catch (JRScheduleException e) {
      throw new JDException(e);
    }
    ParamDesc[] paramDescs = null;
    String isMultiple = (String)params.get("isMultiple");
    JSONArray valuearry = null;
    // For multiple selection, value must be a JSON array string; for example ["A","B"] gives vs =
    // {"A","B"}. Malformed JSON or an unreadable element ends in JDException.
    int i = 0; if ((isMultiple != null) && (Boolean.parseBoolean(isMultiple)))
    {
      String value = (String)params.get("value");
      String[] vs = null;
      valuearry = null;
      try
      {
        valuearry = new JSONArray(value);
      } catch (JSONException e) {
        throw new JDException(e);
      }
      vs = new String[valuearry.length()];
      i = 0; for (int len = valuearry.length(); i < len; i++) {
        try {
          vs[i] = valuearry.getString(i);
        } catch (JSONException e) {
          throw new JDException(e);
        }
      }

      try
      {
        paramDescs = parameterFormEnv.paramValueChanged(parameterName, vs);
      } catch (InvalidParameterException e) {
        throw new JDException(e);
      }

    }
    else
    {
      // Single selection passes the raw value string unchanged.
      String value = (String)params.get("value");
      try {
        paramDescs = parameterFormEnv.paramValueChanged(parameterName, value);
      } catch (InvalidParameterException e) {
        throw new JDException(e);
      }
    }

    JSONArray jarray = new JSONArray();
    // A null or empty result from the environment yields the string "[]".
    if ((paramDescs != null) && (paramDescs.length > 0)) {
      int paramDescsLen = paramDescs.length;
      for (i = 0; i < paramDescsLen; i++) {
        String name = paramDescs[i].getName().toUpperCase();
        // A lookup miss gives a null disname when the form has no field for that parameter, and
        // the entry is still added to the array.
        String disname = (String)fromInputToInst.get(name);
        Vector values = paramDescs[i].getValues();

        // The default index is reset to 0 on every returned descriptor before its values are read.
        paramDescs[i].setDefaultIndex(0);
        Vector disinfos = null;
        // When getBeColumn returns 4, values come from getShowValues. Otherwise display values are
        // taken in the server's default locale, not the browser's.
        if (paramDescs[i].getBeColumn() == 4)
          disinfos = paramDescs[i].getShowValues();
        else
          disinfos = paramDescs[i].getDisplayValues(Locale.getDefault());

        JSONObject value = new JSONObject();
        try
        {
          value.put("inst", disname);
          value.put("real", JSONArray.listToJSONArray(values));
          value.put("disp", JSONArray.listToJSONArray(disinfos));
        } catch (JSONException e) {
          throw new JDException(e);
        }

        jarray.put(value);
      }
    }

    result.put("result", jarray.toString());
    return result;
  }

  /**
   * Returns cssStr as given when the report set has no client parameters. Otherwise it passes
   * cssStr, those parameters and the session's browser locale to DHTMLService.applyClientParams
   * and returns that result.
   */
  private List getDHTMLClientService(List cssStr, DHTMLRptSet rptSet)
  {
    if ((rptSet.clientParams == null) || (rptSet.clientParams.size() == 0)) {
      return cssStr;
    }
    DHTMLService dhtmlService = DHTMLService.getInstance();
    Locale locale = dhtmlService.getDHTMLSession(rptSet.getSessionId()).getBrowserLocale();
    cssStr = dhtmlService.applyClientParams(cssStr, rptSet.clientParams, locale, rptSet);
    return cssStr;
  }

  /**
   * Fills rptSet.parameters from rptSet.parametersList without overwriting entries already
   * present. The table is created when null, even if the list is empty, so later callers can rely
   * on it existing.
   */
  private void getDHTMLConfig(DHTMLRptSet rptSet)
  {
    if (rptSet.parameters == null) {
      rptSet.parameters = new Hashtable();
    }
    if ((rptSet.parametersList == null) || (rptSet.parametersList.size() == 0)) {
      return;
    }

    // Name index of the list; for a duplicate name, the last ParamDesc wins here.
    HashMap reportPlist = new HashMap();
    for (ParamDesc t : (List<ParamDesc>)rptSet.parametersList) {
      reportPlist.put(t.getName(), t);
    }

    // Names that also appear in clientParams are added first, keeping the first ParamDesc seen for
    // a duplicate name.
    if ((rptSet.clientParams != null) && (rptSet.clientParams.size() > 0)) {
      String parName = null;
      ParamDesc param = null;
      for (int i = 0; i < rptSet.parametersList.size(); i++) {
        param = (ParamDesc)rptSet.parametersList.get(i);
        parName = param.getName();
        if ((rptSet.parameters.get(parName) != null) || (rptSet.clientParams.get(parName) == null)) 
          continue;
        rptSet.parameters.put(parName, param);
      }
    }

    // Remaining names are added from the index, so afterwards every listed name has an entry.
    for (String name : (Set<String>)reportPlist.keySet()) {
      if (rptSet.parameters.get(name) != null) continue;
      rptSet.parameters.put(name, reportPlist.get(name));
    }
  }

  /**
   * Lists the filterable components of the current report as JSON nodes under names. The engine
   * keyword comes from rptSheet.getGridInfos2(). Each node records the component's instance and
   * display names, plus the business, data source, query and catalog names of its data set.
   */
  private Hashtable getDHTMLDataInfo(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
    throws JDException
  {
    Hashtable result = new Hashtable();
    String rptSetId = rptSet.getRptSetId();
    String rptId = rptSheet.getRptId();
    String engineKeyword = rptSheet.getGridInfos2();
    JetRptReport rptObj = null;
    try {
      rptObj = designService.getReport(rptSetId, rptId, engineKeyword);
    } catch (JRScheduleException ex) {
      throw new JDException(ex);
    }
    List list = ComponentKit.getMatchedChildComponents(null, rptObj, ComponentKit.canFilterTypes());

    Iterator it = list.iterator();

    JSONArray array = new JSONArray();
    while (it.hasNext()) {
      Name name = (Name)it.next();
      String objName = name.getName();
      JetRptDataContainer obj = (JetRptDataContainer)rptObj.nameToObject(objName);
      // Only crosstabs, charts, new tables and section objects are emitted, and other matched
      // components are dropped.
      if (((obj instanceof JetRptCTCrossTab)) || ((obj instanceof JetRptChartPlatform)) || ((obj instanceof JetRptNewTable)) || ((obj instanceof JetRptSectionObject)))
      {
        DataSet dSet = ReportTools.getDataSet(obj);
        // Every emitted node is typed as a business resource, whatever kind of component it
        // describes.
        JNodeImpl node = new JNodeImpl(
          ResourceTypes.BUSINESS.intType());
        node.setInstName(obj.getInstName());
        node.setDispName(obj.getDisplayName());
        node.setBusinessName(dSet.getBlName());
        node.setDataSourceName(dSet.getDataSourceName());
        node.setQueryName(dSet.getQueryName());
        node.setAttribute("cat", dSet.getCatalogName());
        JSONObject jsonobj = node.toJSONObject();
        array.put(jsonobj);
      }
    }
    result.put("names", array);

    return result;
  }
}
