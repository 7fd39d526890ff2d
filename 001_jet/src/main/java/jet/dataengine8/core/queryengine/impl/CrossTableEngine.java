package jet.dataengine8.core.queryengine.impl;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jet.connect.DbValue;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTHdrDef;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataservice.api.adapter.CrosstabDataModel;

/**
 * Stand-in for the crosstab engine (the product's engine, with its totals, layouts and swapping,
 * is not rebuilt): it sums the records of a buffer up into one cell per distinct row header and
 * column header values, with the query's aggregates (Sum, Count, Avg, Max, Min) over the
 * aggregate fields, through the plain crosstab engine (jet.crosstab). Headers are in ascending
 * order of their values.
 */
public class CrossTableEngine {

	private final JCrossTableQuery query;
	private final DbBufferDataAdapterRelation data;
	private volatile boolean canceled;
	private CrosstabData result;

	public CrossTableEngine(JCrossTableQuery query, DbBufferDataAdapterRelation data) {
		this.query = query;
		this.data = data;
	}

	public void execute() throws DSException {
		String[] rowFields = query.getRowFields();
		String[] colFields = query.getColumnFields();
		String[] aggFields = query.getAggregateFields();
		String[] aggFuncs = query.getAggregateFunctions();
		CTHdrDef[] hdrs = new CTHdrDef[rowFields.length + colFields.length];
		String[] names = new String[hdrs.length + aggFields.length];
		for (int i = 0; i < hdrs.length; i++) {
			boolean x = i >= rowFields.length;
			hdrs[i] = new CTHdrDef(x ? colFields[i - rowFields.length] : rowFields[i], x, x ? i - rowFields.length : i);
			names[i] = hdrs[i].column;
		}
		CTAggDef[] aggs = new CTAggDef[aggFields.length];
		for (int i = 0; i < aggs.length; i++) {
			aggs[i] = new CTAggDef(aggFields[i], i < aggFuncs.length ? aggFuncs[i] : null);
			names[hdrs.length + i] = aggFields[i];
		}
		CTBuilder builder = new CTBuilder(hdrs, aggs);
		Object[] row = new Object[names.length];
		JDbBufferCursor cursor = data.createCursor();
		JRecord rec = cursor.createRecord();
		while (!canceled && cursor.next()) {
			rec.setPosition(cursor.getPosition());
			rec.refresh();
			for (int i = 0; i < names.length; i++) {
				DbValue v = rec.getCell(names[i]);
				row[i] = v == null || v.isNull() ? null : v.getObject();
			}
			builder.addRecord(names, row);
		}
		if (canceled)
			return;
		CTCrossTab crossTab = builder.getCrossTab();
		sort(crossTab.getRowKeys());
		sort(crossTab.getColKeys());
		result = new CrosstabData(crossTab);
	}

	/** Sorts the headers (the cells are found by their values, not their places). */
	private static void sort(List l) {
		Collections.sort(l, new Comparator() {
			public int compare(Object a, Object b) {
				List x = (List) a, y = (List) b;
				for (int i = 0; i < x.size(); i++) {
					Object p = x.get(i), q = y.get(i);
					int c = DbValue.compareValues(p, q);
					if (c != 0)
						return c;
				}
				return 0;
			}
		});
	}

	public CrosstabDataModel getResult() {
		return result;
	}

	public void cancel(CancelEvent event) {
		canceled = true;
	}

	public void close() throws DSException {
		result = null;
	}

	/** The cells of a crosstab: row and column headers (lists of field values) and per cell the aggregates. */
	public static class CrosstabData implements CrosstabDataModel {
		public final CTCrossTab crossTab;

		CrosstabData(CTCrossTab crossTab) {
			this.crossTab = crossTab;
		}
	}
}
