/*
 * Turns condition text into an expression tree in two passes: the Reader constructor splits the
 * text into tokens, then recursive descent consumes them through pos. getExpresion starts at
 * orExpression, so or binds loosest, then and, then not and parentheses, and a single comparison
 * binds tightest. Column, formula and parameter names are checked through known against the
 * container as they are read.
 */
package jet.dataengine8.core.queryengine;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.psql.RptPsqlQuery;

/**
 * Reads a condition written as text into an expression over a query's resources. The text is
 * conditions joined by and, or, not and parentheses; a condition compares operands with =, <>,
 * !=, >, >=, <, <=, [not] like, [not] in (list), [not] between a and b, or is [not] null. An
 * operand is a "string" or 'string', a number, true, false, null, @formula, ?parameter, or a
 * column name (plain, [bracketed], or qualified with dots). A name the container doesn't have is
 * error 5831; text that doesn't read is error 5832.
 */
public class RawDataQueryTools {

	/**
	 * A ConditionException from the expression factories becomes error 5832 with it as the cause,
	 * while DSException 5831 or 5832 from the Reader passes through unchanged.
	 */
	public static IExpression getExpresion(String text, RptPsqlQuery query, ResourceContainer container)
			throws DSException {
		try {
			Reader r = new Reader(text, container);
			IExpression exp = r.orExpression();
			// Tokens left after a complete or-expression, such as the b in "a = 1 b", mean the
			// text holds more than one condition, so the whole text must be consumed.
			if (r.pos < r.tokens.size())
				throw r.error();
			return exp;
		} catch (ConditionException e) {
			throw new DSException(5832, new Object[] {text}, e);
		}
	}

	private static class Reader {
		final List tokens = new ArrayList();
		final ResourceContainer container;
		final IExpressionFactory ef;
		final IOperatorFactory of;
		final String text;
		/**
		 * Index of the next unread token; peek gives "" once it reaches the end, so take never
		 * matches there.
		 */
		int pos;

		Reader(String text, ResourceContainer container) throws ConditionException {
			this.text = text;
			this.container = container;
			this.ef = ExpressionFactoryCreator.getIExpressionFactory();
			this.of = ExpressionFactoryCreator.getIOperatorFactory();
			// Quoted and bracketed tokens keep their delimiters; an unclosed one runs to the end
			// of the text and lacks its closing character, which operand then rejects.
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '"' || c == '\'' || c == '[') {
					char close = c == '[' ? ']' : c;
					int end = text.indexOf(close, i + 1);
					if (end < 0)
						end = text.length() - 1;
					tokens.add(text.substring(i, end + 1));
					i = end + 1;
				} else if ("()=,".indexOf(c) >= 0) {
					tokens.add(String.valueOf(c));
					i++;
				} else if ("<>!".indexOf(c) >= 0) {
					// A following = or > joins the first character, so "<>", ">=" and "!=" are
					// single tokens, while "==" becomes two "=" tokens.
					int end = i + 1 < text.length() && "=>".indexOf(text.charAt(i + 1)) >= 0 ? i + 2 : i + 1;
					tokens.add(text.substring(i, end));
					i = end;
				} else {
					// A word stops only at whitespace or a delimiter, so "t.col", "-5", "@f" and
					// "?p" each stay one token.
					int end = i;
					while (end < text.length() && !Character.isWhitespace(text.charAt(end))
							&& "()=,<>!\"'".indexOf(text.charAt(end)) < 0)
						end++;
					tokens.add(text.substring(i, end));
					i = end;
				}
			}
		}

		DSException error() {
			return new DSException(5832, new Object[] {text});
		}

		String peek() {
			return pos < tokens.size() ? (String) tokens.get(pos) : "";
		}

		/**
		 * Matching ignores case, so AND, Or and NOT read as keywords.
		 */
		boolean take(String word) {
			if (peek().equalsIgnoreCase(word)) {
				pos++;
				return true;
			}
			return false;
		}

		IExpression orExpression() throws ConditionException, DSException {
			List parts = new ArrayList();
			parts.add(andExpression());
			while (take("or"))
				parts.add(andExpression());
			// A lone part is returned as it is, so no one-element or-expression is built.
			return parts.size() == 1 ? (IExpression) parts.get(0)
					: ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.OR),
							(IExpression[]) parts.toArray(new IExpression[parts.size()]));
		}

		IExpression andExpression() throws ConditionException, DSException {
			List parts = new ArrayList();
			parts.add(notExpression());
			while (take("and"))
				parts.add(notExpression());
			return parts.size() == 1 ? (IExpression) parts.get(0)
					: ef.createMultiLogicExp(of.createMultiLogicOp(OperatorTypes.AND),
							(IExpression[]) parts.toArray(new IExpression[parts.size()]));
		}

		IExpression notExpression() throws ConditionException, DSException {
			if (take("not"))
				return ef.createSingleLogicExp(of.createNotOp(), notExpression());
			if (take("(")) {
				IExpression e = orExpression();
				if (!take(")"))
					throw error();
				return e;
			}
			return condition();
		}

		IExpression condition() throws ConditionException, DSException {
			IExpression left = operand();
			if (take("is")) {
				boolean negated = take("not");
				if (!take("null"))
					throw error();
				return ef.createSingleConditionExp(of.createSingleConsitionOp(negated ? OperatorTypes.IS_NOT_NULL
						: OperatorTypes.IS_NULL), left);
			}
			// A not here belongs to between, in or like; followed by any other operator it is an
			// error.
			boolean negated = take("not");
			if (take("between")) {
				IExpression low = operand();
				// Between takes its own and here, so in "x between 1 and 5 and y = 2"
				// andExpression sees only the second and.
				if (!take("and"))
					throw error();
				return ef.createTripleConditionExp(of.createTripleConditionOp(negated ? OperatorTypes.NOT_BETWEEN
						: OperatorTypes.BETWEEN), left, low, operand());
			}
			if (take("in")) {
				if (!take("("))
					throw error();
				IVariableList list = ef.createVariableList("");
				do {
					// Each list item is read by operand and stored as a constant.
					list.addConstant((IConstant) operand());
				} while (take(","));
				if (!take(")"))
					throw error();
				return ef.createBinaryConditionExp(of.createBinaryConditionOp(negated ? OperatorTypes.NOT_IN
						: OperatorTypes.IN), left, list);
			}
			if (take("like"))
				return ef.createBinaryConditionExp(of.createBinaryConditionOp(negated ? OperatorTypes.NOT_LIKE
						: OperatorTypes.LIKE), left, operand());
			if (negated)
				throw error();
			String op = peek();
			// "!=" maps straight to not-equals; any other token is looked up, and 0 or a code that
			// is not a binary condition is an error, checked before pos moves past it.
			int code = "!=".equals(op) ? OperatorTypes.NOT_EQUALS : OperatorTypes.getOpTypeByValue(op);
			if (code == 0 || !jet.dataengine.api.expression.OperatorToolKit.isBinaryConditionOperator(code))
				throw error();
			pos++;
			return ef.createBinaryConditionExp(of.createBinaryConditionOp(code), left, operand());
		}

		IExpression operand() throws ConditionException, DSException {
			String t = peek();
			if (t.length() == 0)
				throw error();
			pos++;
			char c = t.charAt(0);
			// A quoted or bracketed token must end with its matching closing character, e.g.
			// "'abc" fails.
			if ((c == '"' || c == '\'' || c == '[') && (t.length() < 2 || t.charAt(t.length() - 1) != (c == '[' ? ']' : c)))
				throw error();
			if (c == '"' || c == '\'')
				return ef.createConstant(t.substring(1, t.length() - 1));
			if (t.equalsIgnoreCase("null")) {
				IConstant n = ef.createConstant(null);
				n.setNull(true);
				return n;
			}
			if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) {
				IConstant b = ef.createConstant(t.toLowerCase());
				b.setDataType(Types.BIT);
				return b;
			}
			// A leading digit, or a minus with more after it, makes a number: "3.5" and "1e3" are
			// DOUBLE, "-12" is INTEGER; a bare "-" falls through to a reference.
			if (Character.isDigit(c) || (c == '-' && t.length() > 1)) {
				IConstant n = ef.createConstant(t);
				n.setDataType(t.indexOf('.') >= 0 || t.indexOf('e') >= 0 || t.indexOf('E') >= 0 ? Types.DOUBLE
						: Types.INTEGER);
				return n;
			}
			if (c == '@')
				return ef.createFormula(known(t.substring(1)));
			if (c == '?')
				return ef.createParameter(known(t.substring(1)), false);
			String name = c == '[' ? t.substring(1, t.length() - 1) : t;
			// The flag is true when a dot follows the first character, e.g. "t.col", but not
			// ".col".
			return ef.createReference(known(name), name.indexOf('.') > 0);
		}

		String known(String name) throws DSException {
			// With a null container every name is accepted.
			if (container != null && !container.containsIgnoreCase(name))
				throw new DSException(5831, new Object[] {name});
			return name;
		}
	}
}
