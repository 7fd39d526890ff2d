/*
 * Collects what a template parse records for one data container. Every getter except getParamBuff
 * hands back the live Vector or Hashtable field, so callers fill most of these collections in
 * place rather than through setters. The few add methods apply their own rules (case folding, no
 * duplicates), and code that writes through a getter skips those rules. getParamBuff reads the
 * parse engine's parameter buffer at the moment it is called.
 */
package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.FormulaQueue;
import jet.rptengine.MappingFldsParseTool;
import jet.universe.JetUFormula;

/**
 * What the full parse of a report template found for one data container: the mapping fields
 * it uses and the ones added for it, the run-time column names, the formulas (catalog, report,
 * on-the-fly, dynamic summaries) and where they are placed, the column and record security, and
 * the parse engine and formula queue its run uses.
 */
public class DataContainerFullInfo {
	private String instName;
	private Vector mappingFlds = new Vector();
	private Vector addMappFlds = new Vector();
	private Vector groupParams = new Vector();
	private Vector usedRuntimeColumnNames = new Vector();
	/**
	 * Nothing in this class writes this map; callers fill it through
	 * getSourceDescToRuntimeColName.
	 */
	private Hashtable sourceDescToRuntimeColName = new Hashtable();
	private Hashtable speKeyToRuntimeColNames = new Hashtable();
	private Hashtable rptUFmls = new Hashtable();
	private Hashtable flyUFmls = new Hashtable();
	private Hashtable dynamicSummarys = new Hashtable();
	private Hashtable ctAggInfoToBLNode = new Hashtable();
	private Hashtable refDymSumFormulaMappingNameWithEntity = new Hashtable();
	private Hashtable refDymSumFormulaRuntimeNameWithEntity = new Hashtable();
	private Hashtable fmlWithoutSecInstName = new Hashtable();
	private Hashtable formulaToSecInstName = new Hashtable();
	private Hashtable formulaToBreakContainerInstName = new Hashtable();
	/** business view qualified names by element type (Integer to Vector) */
	private Hashtable usedBVQualifiedNames = new Hashtable();
	private boolean doCLS;
	private boolean denyAll;
	private Vector deniedFlds = new Vector();
	private JRecordSecurityContainer rlsContainer;
	private MappingFldsParseTool parseEngine;
	private FormulaQueue formulaQueue;

	public DataContainerFullInfo(String instName) {
		this.instName = instName;
	}

	public String getInstName() {
		return instName;
	}

	public Vector getMappingFlds() {
		return mappingFlds;
	}

	public Vector getAddMappFlds() {
		return addMappFlds;
	}

	public Vector getGroupParams() {
		return groupParams;
	}

	/**
	 * Vector.contains compares with equals, so "Qty" and "qty" are both kept, and names stay in
	 * the order they were first added.
	 */
	public void addUsedRuntimeColumnName(String name) {
		if (!usedRuntimeColumnNames.contains(name))
			usedRuntimeColumnNames.addElement(name);
	}

	public Vector getAllUsedRuntimeColumnNames() {
		return usedRuntimeColumnNames;
	}

	public Hashtable getSourceDescToRuntimeColName() {
		return sourceDescToRuntimeColName;
	}

	public Hashtable getSpeKeyToRuntimeColNames() {
		return speKeyToRuntimeColNames;
	}

	public Hashtable getRptUFmls() {
		return rptUFmls;
	}

	public Hashtable getFlyUFmls() {
		return flyUFmls;
	}

	/**
	 * Replaces the whole map, so a map taken earlier from getFlyUFmls no longer reflects this
	 * container.
	 */
	public void setFlyUFmls(Hashtable flyUFmls) {
		this.flyUFmls = flyUFmls;
	}

	public Hashtable getDynamicSummarys() {
		return dynamicSummarys;
	}

	public Hashtable getCTAggInfoToBLNode() {
		return ctAggInfoToBLNode;
	}

	/** Keyed by the upper-cased mapping name. */
	public void addRefDymSumFormulaMappingNameWithEntity(String mappingName, JetUFormula formula) {
		// Upper-cases with the default locale, so lookups in the returned map must upper-case too;
		// "Amount" and "AMOUNT" share one entry and the later formula replaces the earlier.
		refDymSumFormulaMappingNameWithEntity.put(mappingName.toUpperCase(), formula);
	}

	public Hashtable getRefDymSumFormulaMappingNameWithEntity() {
		return refDymSumFormulaMappingNameWithEntity;
	}

	public void addRefDymSumFormulaRuntimeNameWithEntity(String runtimeName, JetUFormula formula) {
		// Unlike the mapping-name map, the runtime name is used as given, so keys here are
		// case-sensitive.
		refDymSumFormulaRuntimeNameWithEntity.put(runtimeName, formula);
	}

	public Hashtable getRefDymSumFormulaRuntimeNameWithEntity() {
		return refDymSumFormulaRuntimeNameWithEntity;
	}

	public Hashtable getFmlWithoutSecInstName() {
		return fmlWithoutSecInstName;
	}

	public Hashtable getFormulaToSecInstName() {
		return formulaToSecInstName;
	}

	public Hashtable getFormulaToBreakContainerInstName() {
		return formulaToBreakContainerInstName;
	}

	public void addUsedBVQualifiedName(int elementType, String qualifiedName) {
		// Hashtable compares Integer keys by value, so separate boxes of the same type reach one
		// Vector; two calls with (2, "V.F") leave one entry under 2.
		Integer key = new Integer(elementType);
		Vector names = (Vector) usedBVQualifiedNames.get(key);
		if (names == null) {
			names = new Vector();
			usedBVQualifiedNames.put(key, names);
		}
		if (!names.contains(qualifiedName))
			names.addElement(qualifiedName);
	}

	public void setDoCLS(boolean doCLS) {
		this.doCLS = doCLS;
	}

	public boolean isDenyAll() {
		return denyAll;
	}

	public void setDenyAll(boolean denyAll) {
		this.denyAll = denyAll;
	}

	public Vector getDeniedFlds() {
		return deniedFlds;
	}

	public void setDeniedFlds(Vector deniedFlds) {
		// Null becomes an empty Vector, so getDeniedFlds never returns null.
		this.deniedFlds = deniedFlds == null ? new Vector() : deniedFlds;
	}

	public void setRLSContainer(JRecordSecurityContainer rlsContainer) {
		this.rlsContainer = rlsContainer;
	}

	public MappingFldsParseTool getParseEngine() {
		return parseEngine;
	}

	public void setParseEngine(MappingFldsParseTool parseEngine) {
		this.parseEngine = parseEngine;
	}

	/** The parameter values the parse engine resolved; empty without one. */
	public Hashtable getParamBuff() {
		// Without an engine, each call returns a fresh empty table, so entries put into it are
		// lost.
		return parseEngine == null ? new Hashtable() : parseEngine.getParamsBuff();
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue) {
		this.formulaQueue = formulaQueue;
	}
}
