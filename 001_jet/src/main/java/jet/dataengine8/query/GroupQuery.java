/*
 * Holds what a group query carries: its fixed id and group model, its option, the id of the base
 * query whose records it groups, and its formulas and filters. The constructor sets the id, model
 * and option, and setters fill the rest. The data service reads the base id and on-screen filter
 * when the query is sent.
 */
package jet.dataengine8.query;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.QueryOption;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

/**
 * The group query of the data engine: the group model the records of its base query are grouped
 * by, the formulas run on them, the record filters and the option of the grouping.
 */
public class GroupQuery implements JGroupQuery {

	private final int queryId;
	private final GroupModel groupModel;
	/**
	 * The constructor replaces a null option with a default GroupQueryOption, and no setter
	 * exists, so getOption and getQueryOption never return null.
	 */
	private GroupQueryOption option;
	/**
	 * Starts at -1. Until setBaseId names a query the data service holds records for, sending this
	 * query finds no base task and sendQuery throws a DSException.
	 */
	private int baseId = -1;
	private FormulaQueue formulaQueue;
	private JavaFormula javaFormula;
	private SpecFormula[] specialGroupFormulas;
	private SpecFormulaGroupName[] specGroupNames;
	/**
	 * When set, the data service wraps the base task in a FilterSortTask that keeps only rows this
	 * holds for; when null, the base records pass on unfiltered.
	 */
	private IExpression onScreenFilter;
	private IExpression dhtmlFilter;
	/**
	 * Starts as an empty list and no setter replaces it, so the getter never returns null.
	 */
	private ParameterValueList parameterValues = new ParameterValueList();

	public GroupQuery(int queryId, GroupModel groupModel, GroupQueryOption option) {
		this.queryId = queryId;
		this.groupModel = groupModel;
		this.option = option == null ? new GroupQueryOption() : option;
	}

	public int getQueryId() {
		return queryId;
	}

	public int getQueryType() {
		return GROUP_QUERY;
	}

	public GroupModel getGroupModel() {
		return groupModel;
	}

	public GroupQueryOption getOption() {
		return option;
	}

	public QueryOption getQueryOption() {
		return option;
	}

	public int getBaseId() {
		return baseId;
	}

	public void setBaseId(int baseId) {
		this.baseId = baseId;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue) {
		this.formulaQueue = formulaQueue;
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	public void setJavaFormula(JavaFormula javaFormula) {
		this.javaFormula = javaFormula;
	}

	public SpecFormula[] getSpecialGroupFormulas() {
		return specialGroupFormulas;
	}

	public SpecFormulaGroupName[] getSpecGroupNames() {
		return specGroupNames;
	}

	public IExpression getOnScreenFilter() {
		return onScreenFilter;
	}

	public void setOnScreenFilter(IExpression onScreenFilter) {
		this.onScreenFilter = onScreenFilter;
	}

	public IExpression getDhtmlFilter() {
		return dhtmlFilter;
	}

	public void setDhtmlFilter(IExpression dhtmlFilter) {
		this.dhtmlFilter = dhtmlFilter;
	}

	public ParameterValueList getParameterValues() {
		return parameterValues;
	}
}
