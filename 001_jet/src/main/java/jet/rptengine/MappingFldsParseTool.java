package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.tools.UniverseTools;

/**
 * Stand-in for the formula compiler's part of the template parse of a data container. It resolves
 * the mapping names the container uses (report formulas, on-the-fly formulas, dynamic summaries,
 * then the catalog's resources of the container's query), follows the names each formula's text
 * uses (@Name or @"Name") to the formulas and parameters behind them, refuses a formula whose
 * parentheses or quotes don't match and formulas that use each other in a ring, and collects the
 * formulas into a RptFormulaContainer. prepareStart then gives each parameter used its description: the
 * one passed, else the catalog parameter's own, keyed by upper-cased name.
 */
public class MappingFldsParseTool {
	private JetUUniverse universe;
	private String dataSourceName;
	private String queryName;
	private Vector mappingFlds;
	private Vector groupParams;
	private Vector addMappFlds;
	private int dataSetType;
	private Hashtable rptUFmls;
	private Hashtable dynamicSummary = new Hashtable();
	private Hashtable htOnTheFlyFlms = new Hashtable();
	private Hashtable refDymSumFormulas = new Hashtable();
	private Vector allRefDymSumFormulaRuntimeColumnNames = new Vector();
	private boolean ignoreParaRefPara;

	private RptFormulaContainer formulaContainer;
	// parameter name -> JetUParameter (the name itself when the catalog hasn't it)
	private Hashtable usedParams = new Hashtable();
	private Hashtable paramsBuff = new Hashtable();
	// db field name -> the catalog entity, used directly or through a formula
	private Hashtable htDbFields = new Hashtable();

	public MappingFldsParseTool(JetUUniverse universe, String dataSourceName, String queryName, Vector mappingFlds,
			Vector groupParams, Vector addMappFlds, int dataSetType, Hashtable rptUFmls) {
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.mappingFlds = mappingFlds == null ? new Vector() : mappingFlds;
		this.groupParams = groupParams == null ? new Vector() : groupParams;
		this.addMappFlds = addMappFlds == null ? new Vector() : addMappFlds;
		this.dataSetType = dataSetType;
		this.rptUFmls = rptUFmls == null ? new Hashtable() : rptUFmls;
	}

	public void setDynamicSummary(Hashtable dynamicSummary) {
		this.dynamicSummary = dynamicSummary == null ? new Hashtable() : dynamicSummary;
	}

	public void setHtOnTheFlyFlms(Hashtable htOnTheFlyFlms) {
		this.htOnTheFlyFlms = htOnTheFlyFlms == null ? new Hashtable() : htOnTheFlyFlms;
	}

	/** Runtime name -> JetUFormula of the dynamic summary formulas the container uses. */
	public void setRefDymSumFormulas(Hashtable refDymSumFormulas) {
		this.refDymSumFormulas = refDymSumFormulas == null ? new Hashtable() : refDymSumFormulas;
	}

	public void setAllRefDymSumFormulaRuntimeColumnNames(Vector names) {
		this.allRefDymSumFormulaRuntimeColumnNames = names == null ? new Vector() : names;
	}

	/** Whether parameters used only by other parameters are left out. */
	public void setIgnoreParaRefPara(boolean ignore) {
		this.ignoreParaRefPara = ignore;
	}

	/**
	 * Resolves the mapping names and collects the formulas behind them.
	 */
	public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError, FormulaSyntaxErrorException {
		RptFormulaContainer container = new RptFormulaContainer();
		Vector names = new Vector(mappingFlds);
		for (int i = 0; i < addMappFlds.size(); i++)
			if (!names.contains(addMappFlds.elementAt(i)))
				names.addElement(addMappFlds.elementAt(i));
		for (int i = 0; i < groupParams.size(); i++) {
			Object p = parameterOf((String) groupParams.elementAt(i));
			usedParams.put(groupParams.elementAt(i), p == null ? groupParams.elementAt(i) : p);
		}
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			Object entity = resolve(name);
			if (entity == null) {
				// the runtime column of a dynamic summary (name + delimiter + container) is the summary's own
				if (name.indexOf(ReportTools.RuntimeColName_DELIMITER) > 0)
					continue;
				throw new CannotFindEntity(name);
			}
			if (entity instanceof JetUFormula)
				addFormula(container, name, (JetUFormula) entity, new Vector());
			else if (entity instanceof JetUParameter)
				usedParams.put(name, entity);
			else
				htDbFields.put(name, entity);
		}
		formulaContainer = container.getFormulas().isEmpty() ? null : container;
	}

	private void addFormula(RptFormulaContainer container, String name, JetUFormula formula, Vector path)
			throws FormulaHasGrammarError, FormulaRingException {
		if (path.contains(name))
			throw new FormulaRingException(path + " -> " + name);
		if (container.getFormulas().containsKey(name))
			return;
		String text = formula.getExpression();
		if (!balanced(text))
			throw new FormulaHasGrammarError(name);
		path.addElement(name);
		Vector refs = UniverseTools.getReferences(text);
		for (int i = 0; i < refs.size(); i++) {
			String ref = (String) refs.elementAt(i);
			Object entity = resolve(ref);
			if (entity instanceof JetUFormula)
				addFormula(container, ref, (JetUFormula) entity, path);
			else if (entity instanceof JetUParameter)
				usedParams.put(ref, entity);
			else if (entity != null)
				htDbFields.put(ref, entity);
		}
		path.removeElement(name);
		container.addFormula(new JetRptFormula(name, text, container));
	}

	/** Whether the text's parentheses and double quotes match. */
	private static boolean balanced(String text) {
		if (text == null)
			return true;
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (!quoted && c == '(')
				depth++;
			else if (!quoted && c == ')' && --depth < 0)
				return false;
		}
		return depth == 0 && !quoted;
	}

	private Object resolve(String name) {
		String upper = name.toUpperCase();
		Object o = rptUFmls.get(name);
		if (o == null)
			o = rptUFmls.get(upper);
		if (o == null)
			o = htOnTheFlyFlms.get(upper);
		if (o == null)
			o = refDymSumFormulas.get(name);
		if (o == null)
			o = dynamicSummary.get(name);
		if (o == null && universe != null) {
			JetUResourceEntity r = universe.getResourceByName(dataSourceName, queryName, name);
			o = r;
		}
		return o;
	}

	private JetUParameter parameterOf(String name) {
		Object o = resolve(name);
		return o instanceof JetUParameter ? (JetUParameter) o : null;
	}

	/**
	 * Gives each parameter used its description, by upper-cased name (as the parameter buffers
	 * key them): the one in paramValues, else the catalog parameter's own (with its default).
	 */
	public void prepareStart(Hashtable paramValues) throws ParameterNotResolved, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotFindEntity {
		paramsBuff = new Hashtable();
		for (Enumeration e = usedParams.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			Object value = paramValues == null ? null : paramValues.get(name.toUpperCase());
			if (value == null) {
				Object p = usedParams.get(name);
				value = p instanceof JetUParameter ? ((JetUParameter) p).getParamDesc() : null;
			}
			if (value == null)
				throw new ParameterNotResolved(name);
			paramsBuff.put(name.toUpperCase(), value);
		}
	}

	/** Upper-cased parameter name -> ParamDesc, as prepareStart resolved them. */
	public Hashtable getParamsBuff() {
		return paramsBuff;
	}

	/** The formulas the container uses; null when it uses none. */
	public RptFormulaContainer getFormulaContainer() {
		return formulaContainer;
	}

	/** The database fields the mapped fields use, directly or through their formulas, by name. */
	public Hashtable getHtDbFields() {
		return htDbFields;
	}
}
