package jet.dataengine8.core.queryengine.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jet.connect.DbValue;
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
 * aggregate fields. Headers are in ascending order of their values.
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
		HashMap rows = new HashMap(), cols = new HashMap(), cells = new HashMap();
		JDbBufferCursor cursor = data.createCursor();
		JRecord rec = cursor.createRecord();
		while (!canceled && cursor.next()) {
			rec.setPosition(cursor.getPosition());
			rec.refresh();
			List r = header(rec, rowFields, rows);
			List c = header(rec, colFields, cols);
			List key = new ArrayList();
			key.add(r);
			key.add(c);
			double[][] acc = (double[][]) cells.get(key);
			if (acc == null) {
				acc = new double[aggFields.length][];
				for (int i = 0; i < acc.length; i++)
					acc[i] = new double[] {0, 0, Double.NaN, Double.NaN};
				cells.put(key, acc);
			}
			for (int i = 0; i < aggFields.length; i++) {
				DbValue v = rec.getCell(aggFields[i]);
				if (v == null || v.isNull())
					continue;
				double d = v.getObject() instanceof Number ? ((Number) v.getObject()).doubleValue() : 0;
				double[] a = acc[i];
				a[0] += d;
				a[1]++;
				a[2] = Double.isNaN(a[2]) ? d : Math.max(a[2], d);
				a[3] = Double.isNaN(a[3]) ? d : Math.min(a[3], d);
			}
		}
		if (canceled)
			return;
		List rowHeaders = sorted(rows), colHeaders = sorted(cols);
		Double[][][] values = new Double[rowHeaders.size()][colHeaders.size()][aggFields.length];
		for (int r = 0; r < rowHeaders.size(); r++)
			for (int c = 0; c < colHeaders.size(); c++) {
				List key = new ArrayList();
				key.add(rowHeaders.get(r));
				key.add(colHeaders.get(c));
				double[][] acc = (double[][]) cells.get(key);
				for (int i = 0; acc != null && i < aggFields.length; i++)
					values[r][c][i] = aggregate(aggFuncs[i], acc[i]);
			}
		result = new CrosstabData(rowHeaders, colHeaders, values);
	}

	private static Double aggregate(String func, double[] a) {
		if ("Count".equalsIgnoreCase(func))
			return Double.valueOf(a[1]);
		if (a[1] == 0)
			return null;
		if ("Avg".equalsIgnoreCase(func))
			return Double.valueOf(a[0] / a[1]);
		if ("Max".equalsIgnoreCase(func))
			return Double.valueOf(a[2]);
		if ("Min".equalsIgnoreCase(func))
			return Double.valueOf(a[3]);
		return Double.valueOf(a[0]);
	}

	/** The header (values of the fields) of the record, one shared list per distinct values. */
	private static List header(JRecord rec, String[] fields, HashMap seen) {
		List h = new ArrayList();
		for (int i = 0; i < fields.length; i++) {
			DbValue v = rec.getCell(fields[i]);
			h.add(v == null || v.isNull() ? null : v.getObject());
		}
		List old = (List) seen.get(h);
		if (old == null)
			seen.put(h, old = h);
		return old;
	}

	private static List sorted(HashMap headers) {
		List l = new ArrayList(headers.keySet());
		Collections.sort(l, new Comparator() {
			public int compare(Object a, Object b) {
				List x = (List) a, y = (List) b;
				for (int i = 0; i < x.size(); i++) {
					Object p = x.get(i), q = y.get(i);
					int c = p == null ? (q == null ? 0 : -1) : q == null ? 1
							: p instanceof Comparable && p.getClass() == q.getClass() ? ((Comparable) p).compareTo(q)
									: p.toString().compareTo(q.toString());
					if (c != 0)
						return c;
				}
				return 0;
			}
		});
		return l;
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
		private final List rowHeaders;
		private final List columnHeaders;
		private final Double[][][] values;

		CrosstabData(List rowHeaders, List columnHeaders, Double[][][] values) {
			this.rowHeaders = rowHeaders;
			this.columnHeaders = columnHeaders;
			this.values = values;
		}

		public List getRowHeaders() {
			return rowHeaders;
		}

		public List getColumnHeaders() {
			return columnHeaders;
		}

		/** The aggregate of the cell, null for a cell with no records. */
		public Double getValue(int row, int column, int aggregate) {
			return values[row][column][aggregate];
		}
	}
}
