package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.beans.ResourceTypes;

import java.util.HashMap;
import java.util.Map;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * The names the browser's expressions use: F maps an operator name ("AND", "NOT EQUALS" ...) to
 * the data engine's operator type (the names of ExpressionService's operator codes); a value
 * atom's field type is one of FieldType's; B is the resource type of a parameter value.
 */
public class ExpressionConstant implements com.mirevo.webreport.beans.FieldType {

	public static final int B = ResourceTypes.PARAMETER.intType();

	public static final Map F = new HashMap();

	static {
		F.put("NOT", Integer.valueOf(OperatorTypes.NOT));
		F.put("ISNULL", Integer.valueOf(OperatorTypes.IS_NULL));
		F.put("NOT ISNULL", Integer.valueOf(OperatorTypes.IS_NOT_NULL));
		F.put("IN", Integer.valueOf(OperatorTypes.IN));
		F.put("NOT IN", Integer.valueOf(OperatorTypes.NOT_IN));
		F.put("LIKE", Integer.valueOf(OperatorTypes.LIKE));
		F.put("NOT LIKE", Integer.valueOf(OperatorTypes.NOT_LIKE));
		F.put("EQUALS", Integer.valueOf(OperatorTypes.EQUALS));
		F.put("NOT EQUALS", Integer.valueOf(OperatorTypes.NOT_EQUALS));
		F.put("MORE THAN", Integer.valueOf(OperatorTypes.MORE_THAN));
		F.put("MORE THAN EQUALS", Integer.valueOf(OperatorTypes.MORE_THAN_EQUALS));
		F.put("LESS THAN", Integer.valueOf(OperatorTypes.LESS_THAN));
		F.put("LESS THAN EQUALS", Integer.valueOf(OperatorTypes.LESS_THAN_EQUALS));
		F.put("AND", Integer.valueOf(OperatorTypes.AND));
		F.put("OR", Integer.valueOf(OperatorTypes.OR));
		F.put("BETWEEN", Integer.valueOf(OperatorTypes.BETWEEN));
		F.put("NOT BETWEEN", Integer.valueOf(OperatorTypes.NOT_BETWEEN));
	}
}
