/*
 * Keeps report parameter descriptors keyed by name and, when one parameter's value changes, works
 * out which other parameters depend on it, sets the new value and fills in defaults for those
 * dependents. Each constructor fills paramsByName and either a fixed curParamDescs set or, in the
 * engine-only constructor, marks the current set to be rebuilt on every change. paramValueChanged
 * runs collectRelatedParams, which walks referred-by links through collectReferedBy, orders them
 * with cascadeParams and adds QueryParameterGraph links, then sets the value and calls
 * applyDefaults. setChoiceValues instead widens the current set with cascade parameters, and
 * release frees a universe this object loaded itself.
 */
package jet.rptservice.design;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.parameter.runtime.ParameterRuntime;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.QueryParameterGraph;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.ExtParameterChangedListener;

public class RelatedParamManager implements ExtParameterChangedListener {
    /**
     * All known parameter descriptors, keyed by name. Keys are upper-cased in the descriptor-array
     * constructor, and lookups elsewhere use upper-cased names.
     */
    private Hashtable paramsByName;
    /**
     * Parameters treated as current: passed in, copied from all parameters, or rebuilt on each
     * value change when dynamicCurParams is set. It stays null in the engine-only constructor
     * until the first change.
     */
    private Hashtable curParamDescs;
    /**
     * Universe read from a file by the descriptor-array constructor; this object owns it and frees
     * it in release.
     */
    private JetUUniverse loadedUniverse;
    /**
     * Universe borrowed from the engine; release drops the reference without freeing it.
     */
    private JetUUniverse universe;
    // true when the current parameters are rebuilt from all parameters on each value change
    private final boolean dynamicCurParams;
    /**
     * Snapshot taken at construction; its locale is passed to every setValue call made here.
     */
    private final Context context;

    /**
     * Uses every parameter in the engine's buffer and turns on dynamic current parameters, so
     * curParamDescs stays unset until paramValueChanged builds it.
     */
    public RelatedParamManager(JRptSetEngine engine) {
        paramsByName = new Hashtable();
        paramsByName.putAll(engine.getParamsBuffer());
        universe = engine.getUniverse();
        dynamicCurParams = true;
        Hashtable dynamicQueryInfos = buildDynamicQueryInfos(paramsByName, engine);
        context = new Context(engine.getLocale(), dynamicQueryInfos, engine.getUserName(), engine.getSecurityContext(), JRptSetEngine.getSecurityData());
    }

    /**
     * Merges engine parameters with extParamDescs. On a name clash the engine's descriptor is
     * kept, because extra ones are added only for keys not yet present. Dynamic query infos are
     * built from the extra descriptors alone, or left empty when none are given.
     */
    public RelatedParamManager(JRptSetEngine engine, Hashtable extParamDescs, Hashtable curParamDescs) {
        this.paramsByName = new Hashtable();
        this.paramsByName.putAll(engine.getParamsBuffer());
        if (extParamDescs != null) {
            Iterator relatedParamNames = extParamDescs.keySet().iterator();
            while (true) {
                if (!relatedParamNames.hasNext()) {
                    break;
                }
                Object relatedParamName = relatedParamNames.next();
                if (!this.paramsByName.containsKey(relatedParamName)) {
                    this.paramsByName.put(relatedParamName, extParamDescs.get(relatedParamName));
                }
            }
        }
        this.curParamDescs = curParamDescs;
        this.universe = engine.getUniverse();
        this.dynamicCurParams = false;
        Hashtable dynamicQueryInfos = extParamDescs == null ? new Hashtable() : buildDynamicQueryInfos(extParamDescs, engine);
        this.context = new Context(engine.getLocale(), dynamicQueryInfos, engine.getUserName(), engine.getSecurityContext(), JRptSetEngine.getSecurityData());
    }

    /**
     * Keys descriptors by upper-cased name and makes all of them current; a null array throws
     * NullPointerException. No user or security data exists in this mode, so the context carries
     * only the locale.
     */
    public RelatedParamManager(ParamDesc[] paramDescs, String universeFile, Locale locale) throws ReadFailureException, UniverseFileException {
        if (paramDescs == null) {
            throw new NullPointerException();
        }
        this.paramsByName = new Hashtable();
        for (int i = 0; i < paramDescs.length; i++) {
            this.paramsByName.put(paramDescs[i].getName().toUpperCase(), paramDescs[i]);
        }
        this.curParamDescs = new Hashtable();
        this.curParamDescs.putAll(this.paramsByName);
        this.loadedUniverse = ReportTools.loadUniverse(universeFile);
        this.dynamicCurParams = false;
        this.context = new Context(locale, null, null, null, null);
    }

    /**
     * Maps each data source used by the descriptors to the engine's dynamic query info for it,
     * leaving out sources for which the engine returns null. A source already mapped is not asked
     * again, but one that got null is asked again for every descriptor that uses it.
     */
    private Hashtable buildDynamicQueryInfos(Hashtable paramsByName, JRptSetEngine engine) {
        Hashtable removeNullDynamicQueryInfos = new Hashtable();
        for (ParamDesc desc : (Collection<ParamDesc>) paramsByName.values()) {
            String dataSource = desc.getDataSource();
            if (!removeNullDynamicQueryInfos.containsKey(dataSource)) {
                DynamicQueryInfo dynamicQueryInfo = engine.getUsedDynamicQueryInfo(dataSource);
                if (dynamicQueryInfo != null) {
                    removeNullDynamicQueryInfos.put(dataSource, dynamicQueryInfo);
                }
            }
        }
        return removeNullDynamicQueryInfos;
    }

    /**
     * Prefers the engine's universe and falls back to the one loaded from a file.
     */
    private JetUUniverse getUniverse() {
        return this.universe == null ? this.loadedUniverse : this.universe;
    }

    /**
     * Returns true when some parameter that refers to others imports a name, compared ignoring
     * case, belonging to a parameter in the same array. For example, with A and B where B imports
     * "a", the result is true, while imports that name only outside parameters give false. The
     * inner scan also covers the importing parameter itself.
     */
    public static boolean hasCascadeParameter(ParamDesc[] paramDescs) {
        if (paramDescs == null) {
            throw new NullPointerException();
        }
        for (int i = 0; i < paramDescs.length; i++) {
            if (paramDescs[i].isReferOther()) {
                Vector importParams = paramDescs[i].getImportParams();
                int index = 0;
                while (true) {
                    if (index >= importParams.size()) {
                        break;
                    }
                    String importParamName = (String) importParams.elementAt(index);
                    int j = 0;
                    while (true) {
                        if (j >= paramDescs.length) {
                            break;
                        } else if (importParamName.equalsIgnoreCase(paramDescs[j].getName())) {
                            return true;
                        } else {
                            j++;
                        }
                    }
                    index++;
                }
            }
        }
        return false;
    }

    /**
     * Only the self-loaded universe is freed; the engine's universe is just dereferenced. A second
     * call does nothing more, since loadedUniverse is nulled.
     */
    public void release() {
        if (this.loadedUniverse != null) {
            this.loadedUniverse.free();
            this.loadedUniverse = null;
        }
        this.universe = null;
    }

    /**
     * Builds the dependency graph over every key of the table; each key must be a String or the
     * cast fails.
     */
    private QueryParameterGraph buildParamGraph(Hashtable paramsByName) {
        String[] paramIds = new String[paramsByName.size()];
        int idx = 0;
        Iterator i = paramsByName.keySet().iterator();
        while (i.hasNext()) {
            paramIds[(idx++)] = ((String) i.next());
        }

        QueryParameterGraph queryParamGraph = new QueryParameterGraph(paramIds, paramsByName);
        return queryParamGraph;
    }

    /**
     * Widens the given table in place. Each current descriptor with imports, and each with a
     * parameter runtime, adds the names of parameters it cascades to into vTemp. Those names are
     * then added, upper-cased, with their descriptors from paramsByName, but only if not already
     * present. A null table is ignored.
     */
    private void addCascadeParams(Hashtable htCurParamDesc) {
        if (htCurParamDesc == null) {
            return;
        }
        Vector vTemp = new Vector();

        Enumeration enumeration = htCurParamDesc.elements();
        while (enumeration.hasMoreElements()) {
            ParamDesc pd = (ParamDesc) enumeration.nextElement();
            if (pd.getImportParams().size() != 0) {
                pd.addReferParamToVsortParams(this.paramsByName, htCurParamDesc, vTemp);
            }
            ParameterRuntime runtime = pd.getParameterRuntime();
            if (runtime != null) {
                runtime.cascadeParams(this.paramsByName, htCurParamDesc, vTemp);
            }
        }
        // Additions wait until the enumeration has finished, so the table is not grown while it is
        // being walked.
        for (int idx = 0; idx < vTemp.size(); idx++) {
            if (htCurParamDesc.get(((String) vTemp.get(idx)).toUpperCase()) == null) {
                htCurParamDesc.put(((String) vTemp.get(idx)).toUpperCase(), this.paramsByName.get(((String) vTemp.get(idx)).toUpperCase()));
            }
        }
    }

    /**
     * Returns the parameters that depend on curParamDesc, without curParamDesc itself. Referred-by
     * dependents are collected transitively and ordered by cascadeParams, and any with no import
     * params are dropped. Parameters the graph reports as referencing it are then appended if not
     * already listed. The result may be empty but is never null.
     */
    private Vector collectRelatedParams(ParamDesc curParamDesc, QueryParameterGraph paramGraph, Hashtable paramsByName) {
        Vector vtTemp = new Vector();
        Hashtable htTemp = new Hashtable();

        if ((curParamDesc.isReferedBy()) && (curParamDesc.getReferedBy() != null) && (!curParamDesc.getReferedBy().isEmpty())) {
            ParamDesc pd = null;

            collectReferedBy(htTemp, curParamDesc, this.paramsByName);

            this.cascadeParams(vtTemp, htTemp, curParamDesc);

            // The ordered list holds the changed parameter itself (see cascadeParams), so the
            // first name match is removed and the loop stops.
            for (int i = 0; i < vtTemp.size(); i++) {
                pd = (ParamDesc) vtTemp.get(i);
                if (pd.getName().toUpperCase().equals(curParamDesc.getName().toUpperCase())) {
                    vtTemp.remove(i);
                    break;
                }
            }

            for (int i = 0; i < vtTemp.size(); i++) {
                pd = (ParamDesc) vtTemp.get(i);
                Vector importParams = pd.getImportParams();
                if ((importParams == null) || (importParams.isEmpty())) {
                    vtTemp.remove(i);
                    // Step back so the element shifted into index i is checked too.
                    i--;
                }
            }

        }

        String[] biParamIds = paramGraph.getReferencedByParams(curParamDesc.getName().toUpperCase());
        if (biParamIds != null) {
            for (int i = 0; i < biParamIds.length; i++) {
                ParamDesc biPd = (ParamDesc) paramsByName.get(biParamIds[i]);
                if (!vtTemp.contains(biPd)) {
                    vtTemp.add(biPd);
                }
            }

        }

        return vtTemp;
    }

    /**
     * Fills htTemp with each reachable descriptor mapped to a copy of its referred-by list,
     * recursing through referrers present in paramsByName. Copies are used because cascadeParams
     * removes entries from these lists, and the descriptors' own lists must stay intact. Referrers
     * missing from paramsByName are neither keyed nor followed.
     */
    private void collectReferedBy(Hashtable htTemp, ParamDesc curPd, Hashtable paramsByName) {
        Vector vtRefers = (Vector) curPd.getReferedBy().clone();
        if (!htTemp.containsKey(curPd)) {
            htTemp.put(curPd, vtRefers);
        }
        for (int i = 0; i < vtRefers.size(); i++) {
            ParamDesc pdTemp = (ParamDesc) vtRefers.get(i);
            Vector vtTempRefers = pdTemp.getReferedBy() == null ? new Vector() : (Vector) pdTemp.getReferedBy().clone();
            if (paramsByName.containsKey(pdTemp.getName().toUpperCase())) {
                if (pdTemp.isReferedBy()) {
                    collectReferedBy(htTemp, pdTemp, paramsByName);
                }
                if (!htTemp.containsKey(pdTemp)) {
                    htTemp.put(pdTemp, vtTempRefers);
                }
            }
        }
    }

    /**
     * Orders the descriptors in htTemp so that each comes before the ones referring to it,
     * consuming htTemp. Each call removes one entry whose list is empty, inserts it at the front
     * of vtResult, and strikes its name from the remaining lists before recursing. Example: C
     * referred by B, and B referred by A, gives C→[B], B→[A], A→[]. A is taken first, then B, then
     * C, leaving vtResult as [C, B, A]. If no list is empty, pdInfo's name is struck instead and
     * the search repeats.
     */
    private void cascadeParams(Vector vtResult, Hashtable htTemp, ParamDesc pdInfo) {
        ParamDesc tempPd = null;

        boolean flag = true;
        Enumeration enu = htTemp.keys();

        while (enu.hasMoreElements()) {
            tempPd = (ParamDesc) enu.nextElement();
            Vector vtTemp = (Vector) htTemp.get(tempPd);
            if ((vtTemp == null) || (vtTemp.isEmpty())) {
                htTemp.remove(tempPd);
                vtResult.add(0, tempPd);
                flag = false;
                // Stop right after the removal so the enumeration of the changed table is not
                // continued.
                break;
            }
        }

        // An empty table means every descriptor has been placed.
        if (htTemp.size() > 0) {
            if (flag) {
                enu = htTemp.keys();
                while (enu.hasMoreElements()) {
                    Vector vtTemps = (Vector) htTemp.get((ParamDesc) enu.nextElement());
                    if ((vtTemps != null) && (!vtTemps.isEmpty())) {
                        for (int i = 0; i < vtTemps.size(); i++) {
                            ParamDesc ppd = (ParamDesc) vtTemps.get(i);
                            String ppdName = ppd.getName().toUpperCase();
                            if (pdInfo.getName().toUpperCase().equals(ppdName)) {
                                vtTemps.remove(i);
                            }
                        }
                    }
                }
                this.cascadeParams(vtResult, htTemp, pdInfo);
            } else {
                enu = htTemp.keys();
                while (enu.hasMoreElements()) {
                    Vector vtTemps = (Vector) htTemp.get((ParamDesc) enu.nextElement());
                    if ((vtTemps != null) && (!vtTemps.isEmpty())) {
                        for (int i = 0; i < vtTemps.size(); i++) {
                            ParamDesc ppd = (ParamDesc) vtTemps.get(i);
                            String ppdName = ppd.getName().toUpperCase();
                            if (tempPd.getName().toUpperCase().equals(ppdName)) {
                                vtTemps.remove(i);
                            }
                        }
                    }
                }
                this.cascadeParams(vtResult, htTemp, tempPd);
            }
        } else {
            return;
        }
    }

    private static Vector valuesToVector(Hashtable paramsByName) {
        Vector paramDescs = new Vector();
        for (Object paramDesc : paramsByName.values()) {
            paramDescs.add(paramDesc);
        }
        return paramDescs;
    }

    /**
     * Works on a copy so the cascade additions don't grow paramsByName or curParamDescs; in
     * dynamic mode all parameters form the starting set. The returned array follows the table's
     * iteration order, not a dependency order.
     */
    public ParamDesc[] setChoiceValues(JdbcDriversConfig jdbcDriverConfig) throws SQLException, ClassNotFoundException, InvalidParameterException {
        Hashtable htCurParams = null;

        if (this.dynamicCurParams) {
            htCurParams = (Hashtable) this.paramsByName.clone();
        } else {
            htCurParams = (Hashtable) this.curParamDescs.clone();
        }
        addCascadeParams(htCurParams);

        return toDescArray(htCurParams);
    }

    /**
     * Puts descriptors named in paramNames first, in list order and ignoring case, then appends
     * the rest in hash order. Each descriptor is taken at most once, so a repeated or unknown name
     * adds nothing. For example, descriptors [B, A, C] with names ["a", "x", "b", "A"] give A, B,
     * C. Two descriptors whose names differ only by case keep just the later one. Null or empty
     * input of either kind returns paramDescs as given.
     */
    public ParamDesc[] sortParamDescs(ParamDesc[] paramDescs, List paramNames) {
        if ((paramDescs == null) || (paramDescs.length == 0) || (paramNames == null) || paramNames.isEmpty()) {
            return paramDescs;
        }
        HashMap uppercaseParamDescs = new HashMap();
        for (int i = 0; i < paramDescs.length; i++) {
            uppercaseParamDescs.put(paramDescs[i].getName().toUpperCase(), paramDescs[i]);
        }

        Vector returnValue = new Vector();
        for (int j = 0; j < paramNames.size(); j++) {
            String tempParamName = ((String) paramNames.get(j)).toUpperCase();
            ParamDesc curParamDesc = (ParamDesc) uppercaseParamDescs.remove(tempParamName);
            if (curParamDesc != null) {
                returnValue.addElement(curParamDesc);
            }
        }

        if (!uppercaseParamDescs.isEmpty()) {
            for (Object curParamDesc : uppercaseParamDescs.values()) {
                returnValue.addElement(curParamDesc);
            }
        }

        ParamDesc[] paramDefs = new ParamDesc[returnValue.size()];
        returnValue.toArray(paramDefs);
        return paramDefs;
    }

    /**
     * Copies entries back only for keys curParamDescs already holds, so the current set never
     * gains new names here.
     */
    private void updateCurParamDescs(Hashtable htChangedParams) {
        Object key = null;

        Enumeration enu = htChangedParams.keys();
        while (enu.hasMoreElements()) {
            key = enu.nextElement();
            if (this.curParamDescs.containsKey(key)) {
                this.curParamDescs.put(key, htChangedParams.get(key));
            }
        }
    }

    /**
     * Element order follows the table's iteration order.
     */
    private ParamDesc[] toDescArray(Hashtable htParamDesc) {
        int idx = 0;
        ParamDesc[] pdInfos = new ParamDesc[htParamDesc.size()];
        for (ParamDesc currentPd : (Collection<ParamDesc>) htParamDesc.values()) {
            pdInfos[(idx++)] = currentPd;
        }
        return pdInfos;
    }

    /**
     * Handles a single value. In dynamic mode it first rebuilds the current set as the changed
     * parameter followed by its dependents, then sets the value and applies defaults to the other
     * current parameters. It returns all current descriptors, or null when setting the value
     * fails. If the name is not in the current set, no value is set but defaults are still
     * applied. Lookups upper-case paramName, so it matches keys stored in upper case.
     */
    @Override
    public Vector paramValueChanged(String paramName, String paramValue) {
        Hashtable htChangedParams = null;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "RelatedParamManager.paramValueChanged()..., paramName: " + paramName + " paramValue: " + paramValue);
        }

        if (this.dynamicCurParams) {
            JRLog.trace(6, "dynamic current param.");
            ParamDesc paramDesc = (ParamDesc) this.paramsByName.get(paramName.toUpperCase());
            Vector vTemps = collectRelatedParams(paramDesc, buildParamGraph(this.paramsByName), this.paramsByName);
            // The changed parameter goes first; collectRelatedParams has already left it out.
            vTemps.insertElementAt(paramDesc, 0);
            this.curParamDescs = new Hashtable();
            if (vTemps != null) {
                for (int i = 0; i < vTemps.size(); i++) {
                    paramDesc = (ParamDesc) vTemps.get(i);
                    this.curParamDescs.put(paramDesc.getName().toUpperCase(), paramDesc);
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "htCurParamDesc: " + this.curParamDescs);
        }

        // The clone shares descriptors with curParamDescs, so setting the value here changes the
        // same objects that updateCurParamDescs then puts back.
        htChangedParams = (Hashtable) this.curParamDescs.clone();
        ParamDesc changedParamDesc = (ParamDesc) htChangedParams.get(paramName.toUpperCase());
        if (changedParamDesc != null) {
            try {
                setParamValue(changedParamDesc, paramValue);
            } catch (Exception e) {
                JRLog.error(2, e.getMessage(), e);
                return null;
            }
        }

        updateCurParamDescs(htChangedParams);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "current parameters: " + this.curParamDescs);
        }

        Vector paramDescs = valuesToVector(this.curParamDescs);
        applyDefaults(paramName, paramDescs);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of RelatedParamManager.paramValueChanged(), return: " + paramDescs);
        }

        return paramDescs;
    }

    /**
     * Multi-value counterpart with the same steps as the single-value version. A current
     * single-value parameter is rejected with InvalidParameterException before anything is set.
     * The array is set as is, without the select-all marker and without touching the all-selected
     * flag.
     */
    @Override
    public Vector paramValueChanged(String paramName, String[] paramValues) throws InvalidParameterException {
        Hashtable htChangedParams = null;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "RelatedParamManager.paramValueChanged()..., paramName: " + paramName + " paramValues: " + Tools.toString(paramValues));
        }

        if (this.dynamicCurParams) {
            JRLog.trace(6, "dynamic current param.");
            ParamDesc paramDesc = (ParamDesc) this.paramsByName.get(paramName.toUpperCase());
            Vector vTemps = collectRelatedParams(paramDesc, buildParamGraph(this.paramsByName), this.paramsByName);
            vTemps.insertElementAt(paramDesc, 0);
            this.curParamDescs = new Hashtable();
            if (vTemps != null) {
                for (int i = 0; i < vTemps.size(); i++) {
                    paramDesc = (ParamDesc) vTemps.get(i);
                    this.curParamDescs.put(paramDesc.getName().toUpperCase(), paramDesc);
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "htCurParamDesc: " + this.curParamDescs);
        }

        htChangedParams = (Hashtable) this.curParamDescs.clone();
        ParamDesc changedParamDesc = (ParamDesc) htChangedParams.get(paramName.toUpperCase());
        if (changedParamDesc != null && !changedParamDesc.isMultipleValue()) {
            throw new InvalidParameterException("single value parameter, don't support multi values.");
        }
        if (changedParamDesc != null) {
            try {
                changedParamDesc.setValue(paramValues, this.context.locale);
            } catch (Exception e) {
                JRLog.trace(5, e);
                JRLog.error(2, e.getMessage(), e);
                return null;
            }
        }

        updateCurParamDescs(htChangedParams);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "current parameters: " + this.curParamDescs);
        }

        Vector paramDescs = valuesToVector(this.curParamDescs);
        applyDefaults(paramName, paramDescs);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of RelatedParamManager.paramValueChanged(), return: " + paramDescs);
        }

        return paramDescs;
    }

    /**
     * Visits current parameters other than the changed one, in the order ParameterSortor returns.
     * Each one that still needs its value list loaded and is not all-selected gets a default.
     * Multi-value parameters that allow all become all-selected. Others have their values fetched
     * and, if that leaves no list still to load, get default index 0. The changed parameter is
     * skipped so its new value stands.
     */
    private void applyDefaults(String changedParamName, Vector returnValue) {
        if ((returnValue == null) || (returnValue.isEmpty())) {
            return;
        }

        Hashtable paramsByName = new Hashtable();
        for (ParamDesc desc : (Vector<ParamDesc>) returnValue) {
            paramsByName.put(desc.getName().toUpperCase(), desc);
        }

        String changedParamNameUpper = changedParamName.toUpperCase();

        ParameterSortor sortor = new ParameterSortor((String[]) paramsByName.keySet().toArray(new String[0]), paramsByName);
        String[] sortedParams = sortor.sort();
        for (int j = 0; j < sortedParams.length; j++) {
            // Sorted names come from upper-cased keys, so they are compared with the upper-cased
            // changed name.
            if (!sortedParams[j].equals(changedParamNameUpper)) {
                ParamDesc paramDesc = (ParamDesc) paramsByName.get(sortedParams[j]);
                boolean isNeedApplyDefaultIndex = (paramDesc.needLoadValueList()) && (!paramDesc.isAllSelected());
                if (isNeedApplyDefaultIndex) {
                    if ((paramDesc.isMultipleValue()) && (paramDesc.isAllowAll())) {
                        paramDesc.setAllSelected(true);
                    } else {
                        // Called for its effect on the descriptor; the result is not used, and
                        // needLoadValueList is checked again afterwards.
                        paramDesc.getValues();
                        isNeedApplyDefaultIndex = !paramDesc.needLoadValueList();
                        if (isNeedApplyDefaultIndex) {
                            paramDesc.setDefaultIndex(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * A multi-value parameter that allows all treats the marker string "\007" as select-all and
     * sets no value. Any other value becomes a one-element selection and clears all-selected. A
     * single-value parameter takes the string directly. The context locale is passed to each
     * setValue.
     */
    private void setParamValue(ParamDesc pd, String value) throws InvalidParameterException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "RelatedParamManager.setValue()..., pd: " + pd + " value: " + value);
        }

        if (pd.isMultipleValue()) {
            JRLog.trace(6, "multiple value parameter.");
            if ((pd.isAllowAll()) && ("\007".equals(value))) {
                JRLog.trace(6, "all value.");
                pd.setAllSelected(true);
            } else {
                JRLog.trace(6, "real value.");
                pd.setValue(new String[]{value}, this.context.locale);
                pd.setAllSelected(false);
            }
        } else {
            JRLog.trace(6, "single value parameter.");
            pd.setValue(value, this.context.locale);
        }
        JRLog.trace(6, "End of RelatedParamManager.setValue().");
    }

    /**
     * Leaves a multi-value parameter with everything selected untouched, so a default index does
     * not undo select-all.
     */
    private void applyDefaultIndex(ParamDesc pd, int defaultIndex) {
        if ((pd.isMultipleValue()) && (pd.isAllSelected())) {
            return;
        }
        pd.setDefaultIndex(defaultIndex);
    }

    private class Context {
        private final Locale locale;
        private final Hashtable dynamicQueryInfos;
        private final String userName;
        private final SecurityContext securityContext;
        private final SecurityData securityData;

        private Context(Locale locale, Hashtable dynamicQueryInfos, String userName, SecurityContext securityContext, SecurityData securityData) {
            this.locale = locale;
            this.dynamicQueryInfos = dynamicQueryInfos;
            this.userName = userName;
            this.securityContext = securityContext;
            this.securityData = securityData;
        }

        /**
         * Returns null when no table was given, as in the descriptor-array constructor, or when
         * the connection has no entry.
         */
        private DynamicQueryInfo getDynamicQueryInfo(String connectionName) {
            return this.dynamicQueryInfos == null ? null : (DynamicQueryInfo) this.dynamicQueryInfos.get(connectionName);
        }
    }
}
