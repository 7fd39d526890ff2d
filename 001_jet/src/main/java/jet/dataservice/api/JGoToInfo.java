package jet.dataservice.api;

import jet.formula.JavaFormula;
import jet.rptservice.engine.infocenter.GoToInfo;

/**
 * A request to the data service to go to (keep) the groups of a group query that a condition
 * selects: the condition, the formulas it is computed with, whether an earlier selection is reset
 * first, and the group query.
 */
public interface JGoToInfo {

	public GoToInfo getGoToInfo();

	public JavaFormula getJavaFormula();

	public boolean isNeedReset();

	public int getGroupQueryid();
}
