package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

/**
 * A query that groups the records of another query (its base) by the group model of a data
 * container: the formulas run on the records, the special formulas of the groups, and the
 * filters applied to the records (the on-screen filter and the DHTML viewer's filter).
 */
public interface JGroupQuery extends JQuery {

	public static final int GROUP_QUERY = 4;

	public GroupModel getGroupModel();

	public GroupQueryOption getOption();

	public FormulaQueue getFormulaQueue();

	public JavaFormula getJavaFormula();

	public SpecFormula[] getSpecialGroupFormulas();

	public SpecFormulaGroupName[] getSpecGroupNames();

	/** The on-screen filter of the records; null for none. */
	public IExpression getOnScreenFilter();

	public void setOnScreenFilter(IExpression onScreenFilter);

	/** The filter the DHTML viewer set on the records; null for none. */
	public IExpression getDhtmlFilter();

	public void setDhtmlFilter(IExpression dhtmlFilter);

	/** The id of the query whose records are grouped. */
	public void setBaseId(int baseId);

	public int getBaseId();
}
