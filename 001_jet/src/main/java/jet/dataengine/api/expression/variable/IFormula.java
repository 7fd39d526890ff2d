package jet.dataengine.api.expression.variable;

/**
 * A reference to a formula by name.
 */
public interface IFormula extends IVariableExpression {
}
