package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IBinary;

/**
 * A relation expression over two relations (a join).
 */
public interface IBinaryRelationExpression extends IRelationExpression, IBinary {

	IRelationExpression getExpression1();

	IRelationExpression getExpression2();
}
