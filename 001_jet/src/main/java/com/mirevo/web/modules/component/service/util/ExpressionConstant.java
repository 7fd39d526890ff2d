package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.ResourceTypes;

import java.util.HashMap;
import java.util.Map;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * The names the browser's expressions use: OPERATOR_TYPES maps an operator name ("AND", "NOT EQUALS" ...) to
 * the data engine's operator type (the names of ExpressionService's operator codes); a value
 * atom's field type is one of FieldType's; PARAMETER_RESOURCE_TYPE is the resource type of a parameter value.
 */
public class ExpressionConstant implements com.mirevo.webreport.beans.FieldType {

	public static final int PARAMETER_RESOURCE_TYPE = ResourceTypes.PARAMETER.intType();

	public static final Map OPERATOR_TYPES = new HashMap();

	static {
		OPERATOR_TYPES.put("NOT", Integer.valueOf(OperatorTypes.NOT));
		OPERATOR_TYPES.put("ISNULL", Integer.valueOf(OperatorTypes.IS_NULL));
		OPERATOR_TYPES.put("NOT ISNULL", Integer.valueOf(OperatorTypes.IS_NOT_NULL));
		OPERATOR_TYPES.put("IN", Integer.valueOf(OperatorTypes.IN));
		OPERATOR_TYPES.put("NOT IN", Integer.valueOf(OperatorTypes.NOT_IN));
		OPERATOR_TYPES.put("LIKE", Integer.valueOf(OperatorTypes.LIKE));
		OPERATOR_TYPES.put("NOT LIKE", Integer.valueOf(OperatorTypes.NOT_LIKE));
		OPERATOR_TYPES.put("EQUALS", Integer.valueOf(OperatorTypes.EQUALS));
		OPERATOR_TYPES.put("NOT EQUALS", Integer.valueOf(OperatorTypes.NOT_EQUALS));
		OPERATOR_TYPES.put("MORE THAN", Integer.valueOf(OperatorTypes.MORE_THAN));
		OPERATOR_TYPES.put("MORE THAN EQUALS", Integer.valueOf(OperatorTypes.MORE_THAN_EQUALS));
		OPERATOR_TYPES.put("LESS THAN", Integer.valueOf(OperatorTypes.LESS_THAN));
		OPERATOR_TYPES.put("LESS THAN EQUALS", Integer.valueOf(OperatorTypes.LESS_THAN_EQUALS));
		OPERATOR_TYPES.put("AND", Integer.valueOf(OperatorTypes.AND));
		OPERATOR_TYPES.put("OR", Integer.valueOf(OperatorTypes.OR));
		OPERATOR_TYPES.put("BETWEEN", Integer.valueOf(OperatorTypes.BETWEEN));
		OPERATOR_TYPES.put("NOT BETWEEN", Integer.valueOf(OperatorTypes.NOT_BETWEEN));
	}
}
