package jet.rptservice.structurengine.engine;

import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataengine8.query.CrossTableQuery;
import jet.dataengine8.query.GroupQuery;
import jet.formula.FormulaQueue;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReport;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.universe.JetUUniverse;

/**
 * Builds the queries the structure engine sends for one data container of a report: the
 * component filter query over the container's entry query, and over it the group query (table,
 * chart) or the crosstab query, each from the container's run and full information.
 */
public class SQueryBuilder {

	/**
	 * Query ids of the structure engine's queries, unique within the process and apart from the raw
	 * data ids a data service gives its data source queries (those count from 1).
	 */
	private static int nextQueryId = 1000000;

	private final JetRptReport report;
	private final JetUUniverse universe;
	private final ReportDirectInfo reportDirectInfo;
	private final ReportFullInfo reportFullInfo;
	private final ReportRunInfo reportRunInfo;
	private final JDataService dataService;
	private final EngineEnv engineEnv;
	private final JQueryFactory queryFactory;
	private final CatalogKey catalogKey;
	private String rptSetName = "";

	public SQueryBuilder(JetRptReport report, JetUUniverse universe, ReportDirectInfo reportDirectInfo, ReportFullInfo reportFullInfo,
			ReportRunInfo reportRunInfo, JDataService dataService, EngineEnv engineEnv, JQueryFactory queryFactory, CatalogKey catalogKey) {
		this.report = report;
		this.universe = universe;
		this.reportDirectInfo = reportDirectInfo;
		this.reportFullInfo = reportFullInfo;
		this.reportRunInfo = reportRunInfo;
		this.dataService = dataService;
		this.engineEnv = engineEnv;
		this.queryFactory = queryFactory;
		this.catalogKey = catalogKey;
	}

	private static synchronized int newQueryId() {
		return nextQueryId++;
	}

	public void setRptSetName(String rptSetName) {
		this.rptSetName = rptSetName;
	}

	/** The component query of the container; its filter and base are set by the caller. */
	public JComponentFilterQuery createComponentQuery(JetRptDataContainer container, DataContainerDirectInfo directInfo,
			DataContainerFullInfo fullInfo, DataContainerRunInfo runInfo) {
		return new ComponentFilterQuery(newQueryId(), null);
	}

	/** The group query of a table or chart: its group model and formula queue from the container's infos. */
	public JGroupQuery createGroupQuery(JetRptDataContainer container, DataContainerDirectInfo directInfo,
			DataContainerFullInfo fullInfo, DataContainerRunInfo runInfo) {
		GroupQuery query = new GroupQuery(newQueryId(), runInfo.getGroupModel(), new GroupQueryOption());
		query.setFormulaQueue(formulaQueue(fullInfo));
		return query;
	}

	/**
	 * The crosstab query: its header rows are the container's database fields, in order; its
	 * aggregates are the crosstab's summaries (field and function), by their index.
	 */
	public JCrossTableQuery createCrosstabQuery(JetRptCTCrossTab crosstab, DataContainerDirectInfo directInfo,
			DataContainerFullInfo fullInfo, DataContainerRunInfo runInfo) {
		Vector fields = runInfo.getDbFields();
		String[] rows = fields == null ? new String[0] : (String[]) fields.toArray(new String[fields.size()]);
		Vector aggFields = new Vector(), aggFuncs = new Vector(), children = crosstab.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.get(i) instanceof jet.report.JetRptCTAggInfo) {
				jet.report.JetRptCTAggInfo agg = (jet.report.JetRptCTAggInfo) children.get(i);
				int index = Math.max(agg.getIndex(), 0);
				if (aggFields.size() <= index) {
					aggFields.setSize(index + 1);
					aggFuncs.setSize(index + 1);
				}
				aggFields.set(index, agg.getBasedField());
				aggFuncs.set(index, agg.sNFunction != null ? agg.sNFunction : agg.aggFunc.get());
			}
		CrossTableQuery query = new CrossTableQuery(newQueryId(), rows, new String[0],
				(String[]) aggFields.toArray(new String[aggFields.size()]), (String[]) aggFuncs.toArray(new String[aggFuncs.size()]));
		query.setFormulaQueue(formulaQueue(fullInfo));
		return query;
	}

	private static FormulaQueue formulaQueue(DataContainerFullInfo fullInfo) {
		FormulaQueue q = fullInfo == null ? null : fullInfo.getFormulaQueue();
		return q == null ? new FormulaQueue() : q;
	}
}
