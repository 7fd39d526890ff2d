package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;

import jet.connect.DbValue;

/**
 * The rows of a relation seen as a buffer, together with the rows they were taken from (the
 * relation before a filter), which stay readable through getOriginalRelation.
 */
public class DbBufferDataRefAdapterRelation extends DbBufferDataAdapterRelation {

	private final IRelationData originalRelation;

	public DbBufferDataRefAdapterRelation(IRelationData relation, boolean grouped, DbValue[] constantValues,
			IRelationData originalRelation) {
		super(relation, grouped, constantValues);
		this.originalRelation = originalRelation;
	}
}
