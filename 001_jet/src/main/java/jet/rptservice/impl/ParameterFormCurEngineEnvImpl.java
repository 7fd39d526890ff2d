/*
 * Builds the parameter set for a report run from two parameter lists and fills in imported values.
 * The constructor stores its inputs into inherited fields, then initEnv fetches database names and
 * calls initParamBuff. initParamBuff merges paramsList and extraParams into the name-keyed
 * paramsByName map and into curParams, applies prompt localization and imports values. It then
 * resolves and arranges curParams through inherited methods. importParamValues rebuilds
 * sortedNames, can load values through a named ImportParamValues class, and initializes runtime
 * values for parameters whose beColumn is 4.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.ImportParamValues;

public class ParameterFormCurEngineEnvImpl extends ParameterFormEnvImpl {
    /**
     * catParams, extraParams and paramsList may arrive as null; initParamBuff replaces each null
     * with an empty Vector before it reads them.
     */
    private Vector catParams = null;
    private Vector extraParams = null;
    private Vector paramsList = null;
    /**
     * Holds every key of paramsByName in ParameterSortor order; sortParameters clears and refills
     * it, and initEnv makes it anew when a universe is given.
     */
    Vector sortedNames = new Vector();

    public ParameterFormCurEngineEnvImpl(JetUUniverse unv, JetRptReportSet rptset,
                                         RuntimeEnv runenv, Vector catParams, Vector extraParams, Vector paramsList,JDataService ds,CatalogKey catalogKey){
        this.unv = unv;
        this.rptset = rptset;
        this.runenv = runenv;
        this.catParams = catParams;

        this.extraParams = extraParams;
        this.paramsList = paramsList;


        this.catalogKey = catalogKey;
        this.ds = ds;

        // initEnv must run after every field is assigned, since initParamBuff reads runenv, rptset
        // and the parameter lists.
        initEnv();
    }

    void initEnv(){
        if(unv != null){
            databaseNames = unv.getAllDatabaseNames();
            sortedNames = new Vector();
        }

        // A JRScheduleException from building the parameter buffer is only logged, so the
        // constructor still completes with whatever state was built before the failure.
        try{
            initParamBuff();
        }catch (JRScheduleException e){
            if(JRLog.isError(1)){
                JRLog.error(1, e);
            }
        }
    }

    protected void initParamBuff() throws JRScheduleException
    {
        // Keys of paramsByName are upper-cased names, so a lookup matches only when its key is
        // upper case too.
        if (this.paramsByName == null)
            this.paramsByName = new Hashtable();
        else
            this.paramsByName.clear();
        if (this.catParams == null)
            this.catParams = new Vector();
        if (this.extraParams == null)
            this.extraParams = new Vector();
        if (this.paramsList == null)
            this.paramsList = new Vector();

        Vector validParams = null,invalidParams = null;
        Vector autoImpNames = new Vector();
        this.curParams = new Vector();

        // parameters from the set engine take precedence over those of the report engine
        for (int i = 0; i < this.paramsList.size(); i++) {
            ParamDesc pd = (ParamDesc) this.paramsList.get(i);
            // Every paramsList entry goes into curParams even when two share a name; in the map
            // the later one replaces the earlier.
            this.paramsByName.put(pd.getName().toUpperCase(), pd);
            this.curParams.add(pd);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ParameterFormEnv.initPramBuff(), get param form setEngine: " + pd);
            }
        }
        for (int i = 0; i < this.extraParams.size(); i++) {
            ParamDesc pd = (ParamDesc) this.extraParams.get(i);
            ParamDesc tmp = (ParamDesc) this.paramsByName.get(pd.getName()
                    .toUpperCase());
            // An extra parameter is kept only when no parameter with the same upper-cased name
            // exists yet; for example, "Region" in extraParams is dropped if paramsList already
            // holds "REGION".
            if (tmp == null) {
                this.curParams.add(pd);
                this.paramsByName.put(pd.getName().toUpperCase(), pd);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ParameterFormEnv.initPramBuff(), get param form reportEngine: " + pd);
                }
            }
        }
        if (this.runenv.getNLSParam() != null ) {
            ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(this.runenv.getNLSParam(), this.paramsByName, new Hashtable());
        }
        // autoImpNames is empty here, so the name array passed to importValues has length zero and
        // importValues returns before loading any class, and initParamValue loops over nothing;
        // the call still rebuilds sortedNames.
        importParamValues(autoImpNames);

        // The inherited resolveParams and arrangeParams run last, after the merge and the import
        // step, so they work on the merged parameters.
        this.curParams = arrangeParams(resolveParams(this.curParams, null, null));

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of ParameterEnv.initPramBuff(), all param: " + this.paramsByName + ", curParams=" + this.curParams);
    }

    private boolean importParamValues(Vector paramNames)
            throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ParameterEnv.importParamValues()..., catParams: " + paramNames);
        String[] pnames = new String[paramNames.size()];
        paramNames.copyInto(pnames);
        // sortedNames is rebuilt from the current map, so it reflects the merged parameter set at
        // this point.
        sortParameters();

        // Values are imported only when paraListAuto is false; the name of the import class comes
        // from the report set.
        if (!this.rptset.paraListAuto.get()) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "import values from user interface importParamValues.");
            }
            try {
                importValues(this.rptset.importParamValues.get(),
                        pnames);
            } catch (InvalidParameterException e) {
                // All four failures of loading or running the importer are wrapped into the same
                // JRScheduleException code 220014, with the cause kept.
                throw new JRScheduleException(220014, e);
            } catch (ClassNotFoundException e) {
                throw new JRScheduleException(220014, e);
            } catch (InstantiationException e) {
                throw new JRScheduleException(220014, e);
            } catch (IllegalAccessException e) {
                throw new JRScheduleException(220014, e);
            }
        }
        initParamValue(paramNames);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterEnv.importParamValues(), all param: "
 +
                    this.paramsByName);
        }
        return true;
    }

    private void initParamValue(Vector paramNames) {
        ParamDesc pd = null;
        for (int i = 0; i < paramNames.size(); i++) {
            // Names are looked up exactly as given, not upper-cased, and names missing from the
            // map are skipped.
            pd = (ParamDesc) this.paramsByName.get(paramNames.elementAt(i));
            if (pd == null) {
                continue;
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "for parameter + " + pd.getName());
            }
            // Only parameters with beColumn 4 get initParamRuntime; all others keep their current
            // values.
            if (pd.getBeColumn() == 4) {
                JRLog.trace(6, "PSEUDO");
                initParamRuntime(pd);
            }
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of ParameterEnv.initParamValue().");
    }

    private void importValues(String clazz, String[] paramName)
            throws InvalidParameterException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ParameterEnv.importValues()..., clazz: " + clazz + " paramName: " +
                            Tools.toString(paramName));
        if ((clazz != null) && (clazz.length() != 0) && (paramName != null) && (paramName.length > 0)) {
            // The class is loaded by name and created through its no-argument constructor; it must
            // implement ImportParamValues or the cast throws ClassCastException.
            ImportParamValues impLoader = (ImportParamValues) Class.forName(clazz)
                    .newInstance();
            // The returned table maps each parameter name to a Vector of values; a null table
            // leaves every parameter unchanged.
            Hashtable values = impLoader.promptValues(paramName);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "get values: " + values);
            if (values != null) {
                Enumeration enums = values.keys();
                while (enums.hasMoreElements()) {
                    String key = (String) enums.nextElement();
                    Vector val = (Vector) values.get(key);
                    ParamDesc pd = (ParamDesc) this.paramsByName.get(key);
                    // Parameters with beColumn 5 or with either current-date setting are never
                    // overwritten by imported values.
                    if (pd.getBeColumn() == 5) {
                        continue;
                    }
                    if (pd.isUseCurrentDate()) {
                        continue;
                    }

                    if (pd.isUseCurrentDateWhenBlank()) {
                        continue;
                    }

                    boolean blank_allowed = val.isEmpty();
                    boolean cascade = pd.isColumn();
                    // Values are applied unless the parameter is a column parameter and the
                    // imported list is empty; a non-column parameter with an empty list gets that
                    // empty list as its values.
                    if ((!cascade) || ((cascade) && (!blank_allowed))) {
                        if ((pd.getBeColumn() == 4) && (!blank_allowed)) {
                            // first element holds the values, optional second one the show values
                            try {
                                // For beColumn 4 the first element is the value list and an
                                // optional second one the display list; display values are used
                                // only when both lists have the same length, so values [a, b] with
                                // show values [A] display as [a, b].
                                Vector values_ = (Vector) val.elementAt(0);
                                Vector show_values_ = null;
                                if (val.size() > 1) {
                                    show_values_ = (Vector) val.elementAt(1);
                                }
                                pd.setValues(values_, null);
                                pd.setShowValues((show_values_ != null) && (values_.size() == show_values_.size()) ? show_values_ : values_);
                            }
                            catch (ClassCastException ce) {
                                // An element of the wrong type fails the import.
                                throw new InvalidParameterException(ce.getMessage());
                            }
                        }
                        else {
                            pd.setValues(val, null);

                            if (pd.getBeColumn() == 1) {
                                // Once values are imported, a beColumn of 1 is switched to 3.
                                pd.setBeColumn(3);
                            }

                        }

                    }
                    // Default index 0 is set only when at least one value was imported.
                    if (blank_allowed)
                        continue;
                    setDefaultIndex(pd, 0);
                }
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of ParameterEnv.importValues().");
    }

    private void setDefaultIndex(ParamDesc pd, int index) {
        // A multi-value parameter with all values selected keeps its current default index.
        if ((pd.isMultipleValue()) && (pd.isAllSelected()))
            return;
        pd.setDefaultIndex(index);


    }

    private void sortParameters() {
        this.sortedNames.clear();
        // With a null or empty map, sortedNames is left empty.
        if ((this.paramsByName == null) || (this.paramsByName.isEmpty()))
            return;
        int i = 0;
        String[] pnames = new String[this.paramsByName.size()];
        Iterator iter = this.paramsByName.keySet().iterator();
        while (iter.hasNext()) {
            pnames[(i++)] = ((String) iter.next());
        }
        // ParameterSortor receives the map along with the names, and its result replaces the
        // unordered key array.
        pnames = new ParameterSortor(pnames, this.paramsByName).sort();
        for (i = 0; i < pnames.length; i++)
            this.sortedNames.addElement(pnames[i]);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "ParameterEnv.sortParameters(), result: " +
                            Tools.toString(this.sortedNames));
    }

}
