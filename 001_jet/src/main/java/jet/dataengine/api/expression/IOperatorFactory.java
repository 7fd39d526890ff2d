package jet.dataengine.api.expression;

import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.IMultiLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

/**
 * Makes operators from their codes (OperatorTypes). A code of another kind is a
 * ConditionException.
 */
public interface IOperatorFactory {

	ISingleLogicOperator createNotOp() throws ConditionException;

	ISingleConditionOperator createSingleConsitionOp(int type) throws ConditionException;

	IBinaryConditionOperator createBinaryConditionOp(int type) throws ConditionException;

	IBinaryLogicOperator createBinaryLogicOp(int type) throws ConditionException;

	IMultiLogicOperator createMultiLogicOp(int type) throws ConditionException;

	ITripleConditionOperator createTripleConditionOp(int type) throws ConditionException;

	/** The special function operator of a calculation; info is the function's SpecFormulaInfo. */
	IOperator createSingleSpecFuncCalculateOp(Object info) throws ConditionException;

	ISortOperator createSortOp(ISortInformationCollector collector) throws ConditionException;

	ITopNOperator createTopNOp(ITopNInformation information) throws ConditionException;

	/** An operator as written, e.g. "<>" or "not in". */
	IOperator createUnCheckedOperator(String text) throws ConditionException;
}
