package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IExpression;

/**
 * An expression over relations: a relation model, or a single or binary (join) relation
 * expression.
 */
public interface IRelationExpression extends IExpression {
}
