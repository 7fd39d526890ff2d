package jet.rptservice.engine.accessor.group;

import java.util.Hashtable;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.QueryOption;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

/**
 * Decides whether the constant and by-record formulas of a data container need a pass of their
 * own over the rows of its raw data query, and builds that pass as an iterative query.
 */
public class CalculationTool {

	private final JRawDataQuery rawQuery;
	private final QueryManager queryManager;
	private final HashVector formulas;
	private final Hashtable paramBuf;
	private final JavaFormulaContainer formulaContainer;
	private final JetUUniverse universe;
	private final String dataSourceName;
	private final String queryName;

	public CalculationTool(JRawDataQuery rawQuery, QueryManager queryManager, HashVector formulas, Hashtable paramBuf,
			JavaFormulaContainer formulaContainer, JetUUniverse universe, String dataSourceName, String queryName) {
		this.rawQuery = rawQuery;
		this.queryManager = queryManager;
		this.formulas = formulas;
		this.paramBuf = paramBuf;
		this.formulaContainer = formulaContainer;
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	/** True when there are formulas to compute and a raw data query whose rows they read. */
	public boolean needBuildIterativeQuery() {
		return rawQuery != null && formulas != null && formulas.size() > 0;
	}

	/** The iterative query over the raw query's rows, computing the formulas of this tool. */
	public JIterativeQuery createIterativeQuery(JQueryFactory factory) {
		IterativeQuery q = new IterativeQuery(rawQuery.getRawDataId(), rawQuery.getJavaFormula(), rawQuery.getSpecialFields());
		Hashtable fmls = new Hashtable();
		for (int i = 0; i < formulas.size(); i++)
			fmls.put(formulas.keyAt(i), formulas.elementAt(i));
		q.setReportFormulas(fmls);
		if (rawQuery.getParameterValues() != null)
			q.parameterValues = rawQuery.getParameterValues();
		return q;
	}

	/** The iterative query this tool builds: its id is the raw data id the data service gives it when sent. */
	static class IterativeQuery implements JIterativeQuery {
		private final int baseId;
		private JavaFormula javaFormula;
		private SpecialFields specialFields;
		private Hashtable reportFormulas;
		private RawDataQueryOption option;
		private ParameterValueList parameterValues = new ParameterValueList();
		int rawDataId = -1;
		private String[] mappingNames;
		private boolean batchRun;
		private ISortExpression sorter;

		IterativeQuery(int baseId, JavaFormula javaFormula, SpecialFields specialFields) {
			this.baseId = baseId;
			this.javaFormula = javaFormula;
			this.specialFields = specialFields;
		}

		public void setReportFormulas(Hashtable formulas) {
			reportFormulas = formulas;
		}

		private jet.dataengine.api.expression.tuple.IBooleanExpression filters;

		public void setFilters(jet.dataengine.api.expression.tuple.IBooleanExpression filters) {
			this.filters = filters;
		}

		public RawDataQueryOption getOption() {
			return option;
		}

		public void setOption(RawDataQueryOption option) {
			this.option = option;
		}

		/** A plain QueryOption gives its record limit to a raw data query option. */
		public void setOption(QueryOption option) {
			if (option == null || option instanceof RawDataQueryOption) {
				this.option = (RawDataQueryOption) option;
			} else {
				RawDataQueryOption o = new RawDataQueryOption();
				o.setMaxRecords(option.getMaxRecords());
				this.option = o;
			}
		}

		private jet.server.api.SecurityContext securityContext;

		public void setSecurityContext(jet.server.api.SecurityContext securityContext) {
			this.securityContext = securityContext;
		}

		public int getRawDataId() {
			return rawDataId;
		}

		public int getQueryId() {
			return rawDataId;
		}

		public int getQueryType() {
			return RAW_DATA_QUERY;
		}

		public ParameterValueList getParameterValues() {
			return parameterValues;
		}

		public QueryOption getQueryOption() {
			return option;
		}

		public JavaFormula getJavaFormula() {
			return javaFormula;
		}

		public SpecialFields getSpecialFields() {
			return specialFields;
		}

		public void setJavaFormula(JavaFormula javaFormula) {
			this.javaFormula = javaFormula;
		}

		public void setSpecialFields(SpecialFields specialFields) {
			this.specialFields = specialFields;
		}

		public void setParameterValues(ParameterValueList values) {
			parameterValues = values == null ? new ParameterValueList() : values;
		}

		public void setMappingNames(String[] names) {
			mappingNames = names;
		}

		public void setBatchRun(boolean b) {
			batchRun = b;
		}

		public void setSorter(ISortExpression s) {
			sorter = s;
		}
	}
}
