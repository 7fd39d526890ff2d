package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.ISingle;

/**
 * A relation expression over one relation.
 */
public interface ISingleRelationExpression extends IRelationExpression, ISingle {

	IRelationExpression getExpression();
}
