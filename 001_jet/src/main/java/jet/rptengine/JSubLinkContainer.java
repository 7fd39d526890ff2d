package jet.rptengine;

import java.util.Vector;

import jet.report.JetRptObject;

/**
 * The conditions a sub, linked or detail report takes from the record it was opened from: each a
 * column of the sub report's data set, an operator and the value of the main report's column.
 */
public class JSubLinkContainer {
	private JetRptObject container;
	private Vector subLinks = new Vector();

	public JSubLinkContainer() {
	}

	/** The conditions of the sub links of container (a sub report, chart or crosstab). */
	public JSubLinkContainer(JetRptObject container) {
		this.container = container;
	}

	public JetRptObject getContainer() {
		return container;
	}

	/** Adds the condition: subColumn operator value. */
	public void addSubLink(String subColumn, String operator, Object value) {
		subLinks.addElement(new Object[] { subColumn, operator, value });
	}

	/** The conditions, each {sub column, operator, value}. */
	public Vector getSubLinks() {
		return subLinks;
	}

	/**
	 * The conditions as one filter of the data container instName of the sub report (the data
	 * source and query name its columns): the conditions ANDed, null when there are none. The
	 * operators are =, <>, >, >=, <, <= (default =).
	 */
	public jet.dataengine.api.expression.IExpression getIExpression(String instName, jet.universe.JetUUniverse universe,
			String dataSourceName, String queryName) throws jet.dataengine.api.expression.ConditionException {
		jet.dataengine.api.expression.IExpressionFactory ef = jet.dataengine.api.expression.ExpressionFactoryCreator.getIExpressionFactory();
		jet.dataengine.api.expression.IOperatorFactory pf = jet.dataengine.api.expression.ExpressionFactoryCreator.getIOperatorFactory();
		int[] types = { jet.dataengine.api.expression.OperatorTypes.EQUALS, jet.dataengine.api.expression.OperatorTypes.NOT_EQUALS,
				jet.dataengine.api.expression.OperatorTypes.MORE_THAN, jet.dataengine.api.expression.OperatorTypes.MORE_THAN_EQUALS,
				jet.dataengine.api.expression.OperatorTypes.LESS_THAN, jet.dataengine.api.expression.OperatorTypes.LESS_THAN_EQUALS };
		jet.dataengine.api.expression.IExpression[] exps = new jet.dataengine.api.expression.IExpression[subLinks.size()];
		for (int i = 0; i < exps.length; i++) {
			Object[] link = (Object[]) subLinks.elementAt(i);
			int type = types[jet.util.DbValueComparer.getOperatorForName((String) link[1])];
			exps[i] = ef.createBinaryConditionExp(pf.createBinaryConditionOp(type), ef.createReference((String) link[0]),
					ef.createConstant(link[2] == null ? null : String.valueOf(link[2])));
		}
		if (exps.length == 0)
			return null;
		return exps.length == 1 ? exps[0] : jet.dataengine.api.expression.ExpressionToolKit.buildAndExpression(exps);
	}

	/** The parameter conditions of a link: DbValueComparers (linked report's parameter, operator, value). */
	private java.util.List paramLinks = new java.util.ArrayList();
	private jet.rptservice.pub.LinkInfo linkInfo;

	/**
	 * The conditions a link from a record passes on: each parameter link of the link gives the
	 * linked report's parameter the value of its main column in the record (values: the record's
	 * IBusinessValues or DbValueComparers), else of the source report's parameter of that name
	 * (paramsBuffer: name to ParamDesc); each sub link gives a condition on the linked data.
	 *
	 * @throws JRScheduleException 250010 when a parameter link's main column has a value neither
	 *             in the record nor among the source report's parameters
	 */
	public JSubLinkContainer(jet.rptservice.pub.LinkInfo link, java.util.List values, java.util.Hashtable paramsBuffer)
			throws jet.rptservice.api.exception.JRScheduleException {
		this.linkInfo = link;
		java.util.List pls = link == null ? null : link.getParamLinks();
		for (int i = 0; pls != null && i < pls.size(); i++) {
			jet.report.JetRptParamLink pl = (jet.report.JetRptParamLink) pls.get(i);
			jet.connect.DbValue v = valueOf(pl.mainColumn.get(), values, paramsBuffer);
			if (v == null)
				throw new jet.rptservice.api.exception.JRScheduleException(250010,
						new String[] { pl.mainColumn.get() }, null);
			jet.util.DbValueComparer c = new jet.util.DbValueComparer();
			c.columnName = pl.subColumn.get();
			c.operator = jet.util.DbValueComparer.getOperatorForName(pl.operator.get());
			c.value = v;
			paramLinks.add(c);
		}
	}

	private static jet.connect.DbValue valueOf(String column, java.util.List values, java.util.Hashtable paramsBuffer) {
		if (column == null)
			return null;
		for (int i = 0; values != null && i < values.size(); i++) {
			Object o = values.get(i);
			if (o instanceof jet.rptservice.api.IBusinessValue) {
				jet.rptservice.api.IBusinessValue bv = (jet.rptservice.api.IBusinessValue) o;
				if (column.equalsIgnoreCase(bv.getMappingName()) || column.equalsIgnoreCase(bv.getQualifyName()))
					return bv.getValue();
			} else if (o instanceof jet.util.DbValueComparer && column.equalsIgnoreCase(((jet.util.DbValueComparer) o).columnName))
				return ((jet.util.DbValueComparer) o).value;
		}
		if (paramsBuffer != null)
			for (java.util.Enumeration e = paramsBuffer.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				if (k instanceof String && column.equalsIgnoreCase((String) k)
						&& paramsBuffer.get(k) instanceof jet.formula.ParamDesc)
					return ((jet.formula.ParamDesc) paramsBuffer.get(k)).getValue();
			}
		return null;
	}

	/** The parameter conditions (DbValueComparer), in the link's order. */
	public java.util.List getParamLinks() {
		return paramLinks;
	}

	/**
	 * Fills the conditions a sub report takes from the main report's current record: each sub link
	 * of container (null: none) becomes a condition on its sub column with the record's value of its
	 * main column; each of parameterLinks (JetRptSubLink) becomes a parameter condition
	 * (DbValueComparer) of the sub report. Links whose main column the record lacks are skipped.
	 */
	public void initialSubLinks(JReportEngine engine, jet.report.JetRptSubLinkContainer container, java.util.List parameterLinks,
			jet.dataengine.api.dbbuffer.JRecord record) {
		this.container = container;
		if (container != null) {
			Vector links = container.getSubLinks();
			for (int i = 0; i < links.size(); i++) {
				jet.report.JetRptSubLink l = (jet.report.JetRptSubLink) links.elementAt(i);
				jet.connect.DbValue v = cellOf(record, l.sNMainColumn != null ? l.sNMainColumn : l.mainColumn.get());
				if (v != null)
					addSubLink(l.sNSubColumn != null ? l.sNSubColumn : l.subColumn.get(),
							l.sNOperator != null ? l.sNOperator : l.getOperator(), v.isNull() ? null : v.getObject());
			}
		}
		for (int i = 0; parameterLinks != null && i < parameterLinks.size(); i++) {
			jet.report.JetRptSubLink l = (jet.report.JetRptSubLink) parameterLinks.get(i);
			jet.connect.DbValue v = cellOf(record, l.sNMainColumn != null ? l.sNMainColumn : l.mainColumn.get());
			if (v == null)
				continue;
			jet.util.DbValueComparer c = new jet.util.DbValueComparer();
			c.columnName = l.sNSubColumn != null ? l.sNSubColumn : l.subColumn.get();
			c.operator = jet.util.DbValueComparer.getOperatorForName(l.sNOperator != null ? l.sNOperator : l.getOperator());
			c.value = v;
			paramLinks.add(c);
		}
	}

	/**
	 * Adds the condition of one sub link of a chart or crosstab: its sub column compared with the
	 * record's value of its main column; skipped when the record lacks the main column.
	 */
	public void initialSubLinks(JReportEngine engine, jet.report.JetRptSubLink link, jet.dataengine.api.dbbuffer.JRecord record) {
		if (link == null)
			return;
		jet.connect.DbValue v = cellOf(record, link.sNMainColumn != null ? link.sNMainColumn : link.mainColumn.get());
		if (v != null)
			addSubLink(link.sNSubColumn != null ? link.sNSubColumn : link.subColumn.get(),
					link.sNOperator != null ? link.sNOperator : link.getOperator(), v.isNull() ? null : v.getObject());
	}

	private static jet.connect.DbValue cellOf(jet.dataengine.api.dbbuffer.JRecord record, String column) {
		if (record == null || column == null || record.indexOfCell(column) < 0)
			return null;
		return record.getCell(column);
	}
}
