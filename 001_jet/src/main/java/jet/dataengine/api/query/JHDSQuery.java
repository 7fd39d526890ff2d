package jet.dataengine.api.query;

import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;

/**
 * A query over a hierarchical data source, whose branches are read in parallel and grouped by
 * one group model: the record model of the branches and a description per branch.
 */
public interface JHDSQuery extends JQuery {

	public GroupModel getGroupModel();

	public HDSQueryOption getOption();

	public FormulaQueue getFormulaQueue();

	public JavaFormula getJavaFormula();

	public ParallelRecordModel getRecordModel();

	public HDSBranchDescription[] getBranchDescriptions();
}
