/*
 * Presents chosen columns of a source relation, in the order the projection information lists
 * them, over the same rows. Each tuple it creates wraps a fresh source tuple and copies the chosen
 * values over on every init. Emptiness and row ids come straight from the source, since no row is
 * added or dropped.
 */
package com.mirevo.dataservice.relational.localrelation.project;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.ValueTuple;

import jet.dataengine.api.DSException;

/**
 * Some columns of another relation (a projection): the rows are the source's, read through the
 * source columns the projection information names. Closing it leaves the source open.
 */
public class ProjectRelationData implements IRelationData {

	private final String name;
	private final ProjectInformationImpl information;
	private final IRelationData source;
	private final JRelationMetaData metaData;
	private final IExpressionExecutorEnv env;

	public ProjectRelationData(String name, ProjectInformationImpl information, IRelationData source,
			JRelationMetaData metaData, IExpressionExecutorEnv env) {
		this.name = name;
		this.information = information;
		this.source = source;
		this.metaData = metaData;
		this.env = env;
	}

	public String getName() {
		return name;
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}

	public boolean isEmpty() throws DSException {
		return source.isEmpty();
	}

	/**
	 * Source column positions are looked up by name once per tuple, not once per row. For example,
	 * a projection naming B then A over a source with columns A, B, C gives {2, 1}, so init(5)
	 * moves the source tuple to row 5 and yields [B, A].
	 */
	public ITuple createTuple() {
		final ITuple tuple = source.createTuple();
		final int[] columns = new int[information.getColumnCount()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = source.getMetaData().findColumn(information.getSourceColumn(i));
		return new ValueTuple(metaData, new Object[columns.length]) {
			// The source tuple must be moved first, or the copy would read the row it was on
			// before; the values are written into the same array each time.
			public void init(int index) throws DSException {
				tuple.init(index);
				for (int i = 0; i < columns.length; i++)
					values[i] = tuple.getObject(columns[i]);
			}
		};
	}

	/**
	 * The projection keeps the source's rows one for one, so the source's row ids hold for it
	 * unchanged.
	 */
	public IRowID createRowID() throws DSException {
		return source.createRowID();
	}

	public void close() throws DSException {
	}
}
