package jet.dataengine.api.expression;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;

/**
 * Helper methods for expressions. Turns expression trees into SQL text: writes
 * column references, join conditions and sort or top-N clauses, and rejects
 * parameters that hold multiple values where a single value is required.
 */
public class ExpressionToolKit {

	/**
	 * 读取Order by 信息, 将SQL的操作符进行转换完毕, 将可执行的SQL条件片断追加到buf中
	 * 
	 * @param expression
	 * @param universe
	 * @param buf
	 * @param databaseName
	 * @param dataSetName
	 * @param qualifiedNamePattern 表名的方式：0（不使用限定词） 1 （用户名＋表名） 2（数据库服务器名称＋用户名＋表名）
	 * @param quoteChar
	 * @param extraKeywords
	 * @param extraNameChar
	 * @param dynamicSQL
	 */
	private static void createSortInfoCollector(IUnCheckedExpression expression, JetUUniverse universe, StringBuffer buf, String databaseName, String dataSetName, int qualifiedNamePattern,
			String quoteChar, String extraKeywords, String extraNameChar, JetUConnection dynamicSQL, boolean supportMiddleTableForJoin, boolean operatorReverse, boolean sortType,
			boolean operatorReverseForNotChinook) {
		String result = null;
		// Only variable, binary and multi nodes are written; a node of any other type appends
		// nothing.
		if(isVariableExp(expression.expressionType())) {
			IUnCheckedVariableExpression uncheckedExpression = (IUnCheckedVariableExpression)expression;
			if(isVariableExp(expression.expressionType())) {
				// Constant values are appended verbatim; any other value is a column reference
				// resolved through createSortOp.
				if(uncheckedExpression.isConstantValue()) {
					buf.append(uncheckedExpression.getValue());
				} else {
					result = createSortOp(universe, databaseName, dataSetName, uncheckedExpression.getValue(), qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);

					buf.append(result);
				}
			}

		} else if(isBinaryExp(expression.expressionType())) {
			// PsqlJoin maps the operator text using the connection protocol and the same flags
			// that choose the operand order below.
			String operator = PsqlJoin.getOperatorString(expression.getOperator().getOperationString(), isMirevoObjProtocal(dynamicSQL), supportMiddleTableForJoin, operatorReverse,
					sortType, operatorReverseForNotChinook);
			IUnCheckedBinaryExpression uncheckedBinaryExpression = (IUnCheckedBinaryExpression)expression;
			IUnCheckedExpression binary1 = uncheckedBinaryExpression.getExpression1();
			IUnCheckedExpression binary2 = uncheckedBinaryExpression.getExpression2();
			if(supportMiddleTableForJoin) {
				if(!operatorReverse) {
					// With a middle table and sortType set, the operands are written in reverse
					// order, expression2 before the operator and expression1 after it.
					if(sortType) {
						createSortInfoCollector(binary2, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, dynamicSQL,
								supportMiddleTableForJoin, operatorReverse, sortType, operatorReverseForNotChinook);
						buf.append(" ");
						buf.append(operator);
						buf.append(" ");
						createSortInfoCollector(binary1, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, dynamicSQL,
								supportMiddleTableForJoin, operatorReverse, sortType, operatorReverseForNotChinook);
					} else if(operatorReverseForNotChinook) {
						createSortInfoCollector(binary1, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, dynamicSQL,
								supportMiddleTableForJoin, operatorReverse, sortType, operatorReverseForNotChinook);
						buf.append(" ");
						buf.append(operator);
						buf.append(" ");
						createSortInfoCollector(binary2, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, dynamicSQL,
								supportMiddleTableForJoin, operatorReverse, sortType, operatorReverseForNotChinook);
					} else {
						createSortInfoCollector(binary1, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, dynamicSQL,
								supportMiddleTableForJoin, operatorReverse, sortType, operatorReverseForNotChinook);
						buf.append(" ");
						buf.append(operator);
						buf.append(" ");
						createSortInfoCollector(binary2, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, dynamicSQL,
								supportMiddleTableForJoin, operatorReverse, sortType, operatorReverseForNotChinook);
					}
				}

			} else {
				createSortInfoCollector(binary1, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, dynamicSQL, supportMiddleTableForJoin,
						operatorReverse, sortType, operatorReverseForNotChinook);
				buf.append(" ");
				buf.append(operator);
				buf.append(" ");
				createSortInfoCollector(binary2, universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, dynamicSQL, supportMiddleTableForJoin,
						operatorReverse, sortType, operatorReverseForNotChinook);
			}

		} else if(isMultiExp(expression.expressionType())) {
			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)expression;
			String operator = multi.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multi.getExpressions();
			int size = exps.length;
			// The children are joined by the multi operator inside one pair of parentheses, with
			// no operator after the last child; an empty child array writes "()".
			buf.append("(");
			for(int i = 0; i < size; i++) {
				createSortInfoCollector(exps[i], universe, buf, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar, dynamicSQL, supportMiddleTableForJoin,
						operatorReverse, sortType, operatorReverseForNotChinook);
				if(i != size - 1) {
					buf.append(" ");
					buf.append(operator);
					buf.append(" ");
				}
			}
			buf.append(")");
		}
	}

	/**
	 * Function:build the sort expression string, return value like
	 * table.field1(this value depend on database)
	 * 
	 * @param universe
	 * @param databaseName
	 * @param dataSetName
	 * @param value
	 * @param qualifiedNamePattern
	 * @return
	 */
	private static String createSortOp(JetUUniverse universe, String databaseName, String dataSetName, String value, int qualifiedNamePattern, String quoteChar, String extraKeywords,
			String extraNameChar) {
		// Splits at the first dot only, so "T.F" gives table "T" and field "F", and "a.b.c" gives
		// table "a" and field "b.c".
		int index = value.indexOf('.');
		String tableName = null;
		String fieldName = null;
		tableName = value.substring(0, index);

		fieldName = value.substring(index + 1);
		// Surrounding double quotes are stripped so the lookup sees bare names; quotedWhenNeed
		// below gets the bare name together with the quote char, extra keywords and extra name
		// chars.
		if(StringTools.isStartAndEndWithSpecialChar(tableName, '"')) {
			tableName = StringTools.removeChar4BeginAndEnd(tableName, '"');
		}
		if(StringTools.isStartAndEndWithSpecialChar(fieldName, '"')) {
			fieldName = StringTools.removeChar4BeginAndEnd(fieldName, '"');
		}

		// Resolution is by field name alone; the table part is used only in the fallback when
		// nothing is found.
		JetUResourceEntity resourceEntity = universe.getResourceByName(databaseName, dataSetName, fieldName);

		String retValue = null;
		// This type is tested before JetUField, so a query field always takes this path.
		if(resourceEntity instanceof JetUFldQueryField) {
			JetUFldQueryField querryFieldElement = (JetUFldQueryField)resourceEntity;
			boolean hasCorrName = !StringTools.isEmptyStringWithTrim(querryFieldElement.getCorrName());

			// With a correlation name, the table alias is written and no owner or qualifier prefix
			// is added, whatever qualifiedNamePattern says.
			if(hasCorrName) {
				String newTableName = DbTools.quotedWhenNeed(querryFieldElement.getTableAlias(), extraNameChar, quoteChar, extraKeywords);		
				String newColumnName = DbTools.quotedWhenNeed(querryFieldElement.getFldName(), extraNameChar, quoteChar, extraKeywords);
				retValue = newTableName + "." + newColumnName;
			} else {
				String newTableName = DbTools.quotedWhenNeed(querryFieldElement.getTable().getTableName(), extraNameChar, quoteChar, extraKeywords);
				String newColumnName = DbTools.quotedWhenNeed(querryFieldElement.getFldName(), extraNameChar, quoteChar, extraKeywords);
				retValue = newTableName + "." + newColumnName;
				// Pattern 1 adds the owner and pattern 2 adds the owner and then the qualifier,
				// each only when non-blank. Qualifier "srv", owner "dbo", table "T" and column "C"
				// give "srv.dbo.T.C". Any other pattern leaves "T.C". Owner and qualifier are not
				// passed through quotedWhenNeed.
				if(qualifiedNamePattern == 1) {
					String newOwner = querryFieldElement.getTable().getOwner();
					if(!StringTools.isEmptyStringWithTrim(newOwner)) {
						retValue = newOwner + "." + retValue;
					}
				} else if(qualifiedNamePattern == 2) {
					String newOwner = querryFieldElement.getTable().getOwner();
					String newQualifier = querryFieldElement.getTable().getQualifier();
					if(!StringTools.isEmptyStringWithTrim(newOwner)) {
						retValue = newOwner + "." + retValue;
					}
					if(!StringTools.isEmptyStringWithTrim(newQualifier)) {
						retValue = newQualifier + "." + retValue;
					}
				}
			}
		} else if(resourceEntity instanceof JetUField) {
			JetUField uField = (JetUField)resourceEntity;
			String newTableName = null;
			// For an alias table, the view's own name is written instead of the underlying table
			// name.
			if(uField.getTable().isAlias()) {
				newTableName = DbTools.quotedWhenNeed(((JetUTableView)uField.getTable()).name.get(), extraNameChar, quoteChar, extraKeywords);
			} else {
				newTableName = DbTools.quotedWhenNeed(uField.getTable().getTableName(), extraNameChar, quoteChar, extraKeywords);
			}
			String newColumnName = DbTools.quotedWhenNeed(uField.getFldName(), extraNameChar, quoteChar, extraKeywords);
			retValue = newTableName + "." + newColumnName;
			if(qualifiedNamePattern == 1) {
				String newOwner = uField.getTable().getOwner();
				if(!StringTools.isEmptyStringWithTrim(newOwner)) {
					retValue = newOwner + "." + retValue;
				}
			} else if(qualifiedNamePattern == 2) {
				String newOwner = uField.getTable().getOwner();
				String newQualifier = uField.getTable().getQualifier();
				if(!StringTools.isEmptyStringWithTrim(newOwner)) {
					retValue = newOwner + "." + retValue;
				}
				if(!StringTools.isEmptyStringWithTrim(newQualifier)) {
					retValue = newQualifier + "." + retValue;
				}
			}
		} else if(resourceEntity == null) {
			// When the lookup by field name finds nothing, a trailing " (...)" on the table part
			// is cut off before the column name is derived, so "Orders (x)" becomes "Orders".
			int first = tableName.lastIndexOf(" (");
			int last = tableName.lastIndexOf(")");
			String columnName = null;
			if(first != -1 && last != -1) {
				StringBuffer newTableNameBuf = new StringBuffer();
				newTableNameBuf.append(tableName.substring(0, first));
				tableName = newTableNameBuf.toString();
				// The field name is expected to start with the table name plus one separator
				// character, so field "Orders_Amount" under table "Orders" gives column "Amount"
				// (substring from index 7).
				columnName = fieldName.substring(tableName.length() + 1);
			} else {
				// A field name shorter than the table name plus one character leaves columnName
				// null, so the second lookup is skipped and the raw value is returned below.
				if(fieldName.length() >= (tableName.length() + 1)) {
					columnName = fieldName.substring(tableName.length() + 1);
				}
			}
			JetUResourceEntity newUQueryField = null;
			if(columnName == null) newUQueryField = null;
			else newUQueryField = universe.getResourceByName(databaseName, dataSetName, columnName);
			if(newUQueryField instanceof JetUField) {
				JetUField auField = (JetUField)newUQueryField;
				String newTableName = DbTools.quotedWhenNeed(tableName, extraNameChar, quoteChar, extraKeywords);
				String newColumnName = DbTools.quotedWhenNeed(auField.getFldName(), extraNameChar, quoteChar, extraKeywords);
				retValue = newTableName + "." + newColumnName;
			} else if(newUQueryField instanceof JetUQueryField) {
				String newTableName = DbTools.quotedWhenNeed(tableName, extraNameChar, quoteChar, extraKeywords);
				String newColumnName = DbTools.quotedWhenNeed(((JetUQueryField)newUQueryField).getFldName(), extraNameChar, quoteChar, extraKeywords);
				retValue = newTableName + "." + newColumnName;
			} else if(newUQueryField == null) {
				// Neither lookup matched, so the reference is written back exactly as it was
				// given, without quoting.
				return value;
			} else {
				// Any other resource type found by the second lookup is refused with an exception.
				throw new IllegalArgumentException("can not found column name [" + columnName + ":" + newUQueryField.getClass().getName() + "]");
			}
		}

		return retValue;
	}

	/**
	 * 返回标准join条件SQL语句
	 * 
	 * @param condition
	 * @param universe
	 * @param databaseName
	 * @param dataSetName
	 * @return
	 */
	public static String getJoinCondition(IUnCheckedExpression condition, JetUUniverse universe, String databaseName, String dataSetName) {
		// A null argument gives null, not an empty string, so callers can tell a missing condition
		// from an empty one.
		if(condition == null || universe == null || databaseName == null || dataSetName == null) return null;
		StringBuffer buff = new StringBuffer();

		JetUConnection dynamicSQL = null;
		// The quoting settings are read once from the database connection and passed down the
		// whole recursion.
		dynamicSQL = universe.getDatabase(databaseName).getConnection();
		String quoteChar = dynamicSQL.getSupportInfo().getQuoteChar(); // 表名、字段名的引用符号，如：\。
		String extraKeywords = dynamicSQL.getSupportInfo().getExtraKeywords(); // 额外的关键字，格式是一个字符串，如：behavior, cursor, decimal, projection, replace。
		String extraNameChar = dynamicSQL.getSupportInfo().getExtraNameChar(); // 额外的合法字符，格式是一个字符串，表达在SQL语句创建对象时，除字母、数字、下划线之外的合法字符，如：-&。

		int qualifiedNamePattern = dynamicSQL.getQualifiedNamePattern();

		// A top-level multi expression is wrapped here in one pair of parentheses, with the
		// operator written between its children.
		if(isMultiExp(condition.expressionType())) {
			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)condition;
			String operator = multi.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multi.getExpressions();
			int size = exps.length;
			buff.append("(");
			for(int i = 0; i < size; i++) {
				createTopNExp(exps[i], universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
				if(i != size - 1) {
					buff.append(" ");
					buff.append(operator);
					buff.append(" ");
				}
			}
			buff.append(")");
		} else {
			createTopNExp(condition, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
		}

		return buff.toString();
	}

	/**
	 * Writes one condition node into buff. Column references go through createSortOp; single,
	 * binary, triple and multi nodes are written by recursion, and a node of any other type writes
	 * nothing.
	 */
	private static void createTopNExp(IUnCheckedExpression condition, JetUUniverse universe, StringBuffer buff, String databaseName, String dataSetName, int qualifiedNamePattern, String quoteChar,
			String extraKeywords, String extraNameChar) {
		String result = null;

		if(isVariableExp(condition.expressionType())) {
			IUnCheckedVariableExpression uncheckedExpression = (IUnCheckedVariableExpression)condition;
			if(isVariableExp(condition.expressionType())) {
				if(uncheckedExpression.isConstantValue()) {
					buff.append(uncheckedExpression.getValue());
				} else {
					result = createSortOp(universe, databaseName, dataSetName, uncheckedExpression.getValue(), qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);

					buff.append(result);
				}
			}
		} else if(isSingleExp(condition.expressionType())) {
			String operator = condition.getOperator().getOperationString();
			IUnCheckedSingleExpression uncheckedSingleExpression = (IUnCheckedSingleExpression)condition;

			// An operator whose text contains "not", ignoring case, is written before its operand
			// ("not x"); every other operator follows its operand ("x op").
			if(StringTools.indexOf4IngnoreCase(operator, "not") > -1) {
				buff.append(operator);
				buff.append(" ");
				createTopNExp(uncheckedSingleExpression.getExpression(), universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
			} else {
				createTopNExp(uncheckedSingleExpression.getExpression(), universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
				buff.append(" ");
				buff.append(operator);
			}
		} else if(isBinaryExp(condition.expressionType())) {
			String operator = condition.getOperator().getOperationString();

			IUnCheckedBinaryExpression uncheckedBinaryExpression = (IUnCheckedBinaryExpression)condition;
			IUnCheckedExpression binary1 = uncheckedBinaryExpression.getExpression1();

			IUnCheckedExpression binary2 = uncheckedBinaryExpression.getExpression2();

			createTopNExp(binary1, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
			buff.append(" ");
			buff.append(operator);
			buff.append(" ");
			createTopNExp(binary2, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
		} else if(isTripleExp(condition.expressionType())) {
			String operator = condition.getOperator().getOperationString();

			IUnCheckedTripleExpression uncheckedTripleExpression = (IUnCheckedTripleExpression)condition;
			IUnCheckedExpression binary1 = uncheckedTripleExpression.getExpression1();

			IUnCheckedExpression binary2 = uncheckedTripleExpression.getExpression2();

			IUnCheckedExpression binary3 = uncheckedTripleExpression.getExpression3();

			// A triple is written as "a op b and c", so a between operator gives "x between 1 and
			// 5".
			createTopNExp(binary1, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
			buff.append(" ");
			buff.append(operator);
			buff.append(" ");
			createTopNExp(binary2, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
			buff.append(" ");
			buff.append("and");
			buff.append(" ");
			createTopNExp(binary3, universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
		} else if(isMultiExp(condition.expressionType())) {
			condition.getOperator().getOperationString();

			IUnCheckedMultiExpression multi = (IUnCheckedMultiExpression)condition;
			String operator = multi.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multi.getExpressions();
			int size = exps.length;
			buff.append("(");
			for(int i = 0; i < size; i++) {
				createTopNExp(exps[i], universe, buff, databaseName, dataSetName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar);
				if(i != size - 1) {
					buff.append(" ");
					buff.append(operator);
					buff.append(" ");
				}
			}
			buff.append(")");
		}
	}

	/**
	 * 检查exp中所有的IParameter，
	 * 如果此参数用于含有运算符=,>,>=,<,<=,！=的比较中或at，between时，
	 * 此参数就不能为多值参数.如果是多值参数,抛出异常
     *
	 * @param exp
	 *            IExpression
	 * @param universe
	 *            JetUUniverse
	 * @param databaseName
	 *            String
	 * @throws DSException
     * @throws ConditionException
	 */
	public static void multiParameterInExpression(IExpression exp, JetUUniverse universe, String databaseName) throws DSException, ConditionException {
		// A null expression passes without any check.
		if(exp == null) return;
		// Unchecked expressions hold raw reference strings, which getReferenceName turns into
		// parameter names. Tuple expressions hold IParameter objects, whose names are used
		// directly.
		if(isUnCheckedExp(exp.expressionType())) {
			if(isSingleExp(exp.expressionType())) {
				IUnCheckedSingleExpression singleExp = (IUnCheckedSingleExpression)exp;
				IExpression expression4Single = singleExp.getExpression();
				if(isVariableExp(expression4Single.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4Single;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					// A blank resolved name is not checked.
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}
			} else if(isBinaryExp(exp.expressionType())) {
				IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression)exp;

				// The left operand may never be a multi-value parameter, whatever the operator.
				IExpression expression4BinaryExp4Parameter = binaryExp.getExpression1();

				if(isVariableExp(expression4BinaryExp4Parameter.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4BinaryExp4Parameter;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}

				IExpression expression4BinaryExp4Constant = binaryExp.getExpression2();

				boolean isMultiPara = false;
				if(isVariableExp(expression4BinaryExp4Constant.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4BinaryExp4Constant;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
					}
				}
				// Only IN and NOT IN, matched exactly but ignoring case, allow a multi-value
				// parameter on the right; with any other operator it throws 8497.
				String binaryOp = binaryExp.getOperator().getOperationString();
				if(binaryOp.equalsIgnoreCase("IN")) {
					// 多值参数可以用于IN中
				} else if(binaryOp.equalsIgnoreCase("NOT IN")) {
					// 多值参数可以用于NOT IN中
				} else {
					if(isMultiPara) throw new DSException(8497);
				}
			} else if(isTripleExp(exp.expressionType())) {
				// None of the three operands of a triple may be a multi-value parameter.
				IUnCheckedTripleExpression tripleExpression = (IUnCheckedTripleExpression)exp;
				IExpression expression4TripleExpression4Parameter = tripleExpression.getExpression1();

				if(isVariableExp(expression4TripleExpression4Parameter.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4TripleExpression4Parameter;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4TripleExpression4Constant1 = tripleExpression.getExpression2();
				if(isVariableExp(expression4TripleExpression4Constant1.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4TripleExpression4Constant1;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4TripleExpression4Constant2 = tripleExpression.getExpression3();

				if(isVariableExp(expression4TripleExpression4Constant2.expressionType())) {
					IUnCheckedVariableExpression uncheckedExp = (IUnCheckedVariableExpression)expression4TripleExpression4Constant2;
					String var = uncheckedExp.getValue();
					String realParameterName = ParseParametersForQuery.getReferenceName(var, 0);
					if(!StringTools.isEmptyStringWithTrim(realParameterName)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, realParameterName);
						if(isMultiPara) throw new DSException(8497);
					}
				}

			} else if(isMultiExp(exp.expressionType())) {
				// Each child is checked by recursion, so the first offending node anywhere in the
				// tree ends the check with its exception.
				IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
				IUnCheckedExpression[] exps = multiExp.getExpressions();
				int size = exps.length;
				for(int i = 0; i < size; i++) {
					multiParameterInExpression(exps[i], universe, databaseName);
				}
			}
		} else {
			if(isSingleExp(exp.expressionType())) {
				ISingleTupleExpression singleExp = (ISingleTupleExpression)exp;
				IExpression expression4Single = singleExp.getExpression();
				if(isParameter(expression4Single.expressionType())) {
					IParameter parameter = (IParameter)expression4Single;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
			} else if(isBinaryExp(exp.expressionType())) {
				IBinaryTupleExpression binaryExp = (IBinaryTupleExpression)exp;
				IExpression expression4BinaryExp4Parameter = binaryExp.getExpression1();
				if(isParameter(expression4BinaryExp4Parameter.expressionType())) {
					IParameter parameter = (IParameter)expression4BinaryExp4Parameter;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4BinaryExp4Constant = binaryExp.getExpression2();
				boolean isMultiPara = false;
				int binaryOp = binaryExp.getOperator().operatorType();
				// these two operator types need a variable list of multi-value parameters or constants
				if(binaryOp == 556793857 || binaryOp == 556793858) {
					// For these two operator types the right side must be a variable list;
					// anything else throws 8498.
					if(isVariableList(expression4BinaryExp4Constant.expressionType())) {
						IVariableList list = (IVariableList)expression4BinaryExp4Constant;
						IVariableExpression ve = null;
						// Each list item must be a multi-value parameter or a constant, otherwise
						// 8498 is thrown. A parameter with a blank name is skipped, and an empty
						// list passes.
						for(int i = 0; i < list.size(); i++) {
							ve = list.getVariableExp(i);
							if(isParameter(ve.expressionType())) {
								IParameter pm = (IParameter)ve;
								String varName = pm.getName();
								if(!StringTools.isEmptyStringWithTrim(varName)) {
									isMultiPara = getIsMultiValue(universe, databaseName, varName);
									if(!isMultiPara) throw new DSException(8498);
								}
							} else {
								if(!isConstant(ve.expressionType())) throw new DSException(8498);
							}

						}
					} else throw new DSException(8498);
				} else {
					// For every other operator, a parameter on the right must not be multi-value.
					if(isParameter(expression4BinaryExp4Constant.expressionType())) {
						IParameter parameter = (IParameter)expression4BinaryExp4Constant;
						String var = parameter.getName();
						if(!StringTools.isEmptyStringWithTrim(var)) {
							isMultiPara = getIsMultiValue(universe, databaseName, var);
							if(isMultiPara) throw new DSException(8497);
						}
					}
				}
			} else if(isTripleExp(exp.expressionType())) {
				// The same single-value rule as for the unchecked triple, applied here to
				// IParameter names.
				ITriple tripleExp = (ITriple)exp;
				IExpression expression4TripleExp4Parameter = tripleExp.getExpression1();
				if(isParameter(expression4TripleExp4Parameter.expressionType())) {
					IParameter parameter = (IParameter)expression4TripleExp4Parameter;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4TripleExp4Constant1 = tripleExp.getExpression2();
				if(isParameter(expression4TripleExp4Constant1.expressionType())) {
					IParameter parameter = (IParameter)expression4TripleExp4Constant1;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
				IExpression expression4TripleExp4Constant2 = tripleExp.getExpression3();
				if(isParameter(expression4TripleExp4Constant2.expressionType())) {
					IParameter parameter = (IParameter)expression4TripleExp4Constant2;
					String var = parameter.getName();
					if(!StringTools.isEmptyStringWithTrim(var)) {
						boolean isMultiPara = getIsMultiValue(universe, databaseName, var);
						if(isMultiPara) throw new DSException(8497);
					}
				}
			} else if(isMultiExp(exp.expressionType())) {
				IMulti multiExp = (IMulti)exp;
				IExpression[] exps = multiExp.getExpressions();
				int size = exps.length;
				for(int i = 0; i < size; i++) {
					multiParameterInExpression(exps[i], universe, databaseName);
				}
			}
		}
	}


}
