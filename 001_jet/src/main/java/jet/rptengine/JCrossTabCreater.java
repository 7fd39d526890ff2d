package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTHdrDef;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.exception.UserException;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptObject;

/**
 * Stand-in (plain crosstab engine, see README): feeds the records of a crosstab (from its group
 * tree, its data buffer or a cube cursor) into a CTBuilder. The headers are the crosstab's header
 * DB fields (IsXHeader, Depth, ColumnName), the aggregates its aggregate infos (Field,
 * AggregateFunction), in the order of their index.
 */
public class JCrossTabCreater
{
	private JetRptCTCrossTab crossTab;
	private boolean emptyCrosstab;
	private JRecordModel recordModel;
	private JReportEngine engine;
	private CTBuilder builder;
	private CTCrossTab result;
	private boolean fetching;

	public JCrossTabCreater(JetRptCTCrossTab crossTab)
	{
		this.crossTab = crossTab;
	}

	/** Whether the crosstab has a blank structure (no header or aggregate to compute). */
	public void setEmptyCrosstab(boolean empty)
	{
		emptyCrosstab = empty;
	}

	public boolean isEmptyCrosstab()
	{
		return emptyCrosstab;
	}

	public void setRecordModel(JRecordModel recordModel)
	{
		this.recordModel = recordModel;
	}

	public void setEngine(JReportEngine engine)
	{
		this.engine = engine;
	}

	/**
	 * The branch of the section the crosstab's records come from; the plain engine reads one
	 * branch only, so there is none to override: -1.
	 */
	public int getSectionBranch()
	{
		return -1;
	}

	/** Starts a fetch: an empty crosstab from the template's header and aggregate definitions. */
	public void prepareFetchRecords()
	{
		Vector hdrs = new Vector();
		Vector aggs = new Vector();
		collectDefs(crossTab, hdrs, aggs);
		aggs.sort(new java.util.Comparator() {
			public int compare(Object a, Object b)
			{
				return ((JetRptCTAggInfo) a).getIndex() - ((JetRptCTAggInfo) b).getIndex();
			}
		});
		CTAggDef[] aggDefs = new CTAggDef[aggs.size()];
		for (int i = 0; i < aggDefs.length; i++)
		{
			JetRptCTAggInfo info = (JetRptCTAggInfo) aggs.get(i);
			String func = info.sNFunction != null ? info.sNFunction : info.aggFunc.get();
			aggDefs[i] = new CTAggDef(info.getBasedField(), func);
		}
		builder = new CTBuilder((CTHdrDef[]) hdrs.toArray(new CTHdrDef[hdrs.size()]), aggDefs);
		result = null;
		fetching = true;
	}

	/** Starts a fetch whose first record is record; the record model is taken from it. */
	public void prepareFetchRecords(JRecord record)
	{
		if (record != null && record.getRecordModel() != null)
			recordModel = record.getRecordModel();
		prepareFetchRecords();
	}

	/** Adds a record to the crosstab being fetched. */
	public void fetchNewRecord(JRecord record)
	{
		if (!fetching)
			prepareFetchRecords(record);
		if (emptyCrosstab || record == null)
			return;
		JRecordModel model = record.getRecordModel() != null ? record.getRecordModel() : recordModel;
		if (model == null)
			return;
		int n = model.getColumnCount();
		String[] names = new String[n];
		Object[] row = new Object[n];
		for (int i = 0; i < n; i++)
		{
			names[i] = model.getColDesc(i).colName;
			DbValue v = record.getCell(i);
			row[i] = v == null || v.isNull() ? null : v.getObject();
		}
		builder.addRecord(names, row);
	}

	/** Adds every row of a cube view's cursor. */
	public void fetchDataFromCube(CubeCursor cursor) throws UserException, DSException
	{
		if (!fetching)
			prepareFetchRecords();
		if (emptyCrosstab || cursor == null)
			return;
		String[] names = cursor.getColumnNames();
		if (names == null)
			return;
		while (cursor.next())
			builder.addRecord(names, cursor.getRow());
	}

	/** Ends the fetch: the crosstab computed from the records is ready. */
	public void finishFetchRecords()
	{
		if (!fetching)
			prepareFetchRecords();
		result = builder.getCrossTab();
		fetching = false;
	}

	/** The computed crosstab, null before finishFetchRecords. */
	public CTCrossTab getCrossTab()
	{
		return result;
	}

	/** The header definitions: row headers, then column headers, each outermost first. */
	public CTBuilder getBuilder()
	{
		return builder;
	}

	private static void collectDefs(JetRptObject obj, Vector hdrs, Vector aggs)
	{
		Vector children = obj.getChildren();
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++)
		{
			Object c = children.get(i);
			if (c instanceof JetRptCTHdDBField)
			{
				JetRptCTHdDBField f = (JetRptCTHdDBField) c;
				hdrs.add(new CTHdrDef(f.getColumnName(null), f.isXheader.get(), f.depth.get()));
			}
			else if (c instanceof JetRptCTAggInfo)
				aggs.add(c);
			else if (c instanceof JetRptObject)
				collectDefs((JetRptObject) c, hdrs, aggs);
		}
	}
}
