package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.dataservice.expression.OperatorFactoryImpl;
import com.mirevo.dataservice.expression.OperatorInforFactoryImpl;

/**
 * Gives the factories of expressions, operators and operator information.
 */
public class ExpressionFactoryCreator {

	private static final IExpressionFactory expressionFactory = new ExpressionFactoryImpl();
	private static final IOperatorFactory operatorFactory = new OperatorFactoryImpl();
	private static final IOperatorInforFactory operatorInforFactory = new OperatorInforFactoryImpl();

	public static IExpressionFactory getIExpressionFactory() throws ConditionException {
		return expressionFactory;
	}

	public static IOperatorFactory getIOperatorFactory() throws ConditionException {
		return operatorFactory;
	}

	public static IOperatorInforFactory getIOperatorInforFactory() throws ConditionException {
		return operatorInforFactory;
	}

	/**
	 * The expression factory for expressions over a catalog's data source and business logic; the
	 * one factory serves every scope.
	 */
	public static IExpressionFactory getIExpressionFactory(jet.universe.JetUUniverse catalog, String dataSourceName,
			jet.universe.businesslogic.JBusinessLogic logic) throws ConditionException {
		return getIExpressionFactory();
	}
}
