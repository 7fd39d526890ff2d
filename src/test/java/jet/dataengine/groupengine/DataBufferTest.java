/*
 * Loads six sales rows into an in-memory H2 table once per class, reads them through a
 * Relation4ResultSetPool ordered by amount, and groups them with a DataBuffer under a one-level
 * GroupModel keyed on REGION. groupSales builds this pipeline and keeps the leaf model and the
 * query in fields, so a test can set group or record limits and filters before start. The tests
 * read getRoot, the subgroup vectors and the result data afterwards. They cover the group tree
 * with record counts, limits, group filters, an on-screen filter that drops every row, and
 * cancellation before start.
 */
package jet.dataengine.groupengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataRefImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.query.GroupQuery;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows of the embedded database grouped by the group engine into a group tree with record counts.
 */
public class DataBufferTest {

	private static Connection connection;

	@BeforeClass
	public static void createTable() throws Exception {
		// The named database with DB_CLOSE_DELAY=-1 lasts for the whole class; all tests share
		// this one connection, which close() shuts.
		connection = DriverManager.getConnection("jdbc:h2:mem:group;DB_CLOSE_DELAY=-1");
		Statement s = connection.createStatement();
		s.execute("create table sales(region varchar(20), amount int)");
		PreparedStatement p = connection.prepareStatement("insert into sales values(?, ?)");
		// The parallel arrays give East 10, 15, 60; West 20, 50; North 40.
		String[] regions = {"East", "West", "East", "North", "West", "East"};
		int[] amounts = {10, 20, 15, 40, 50, 60};
		for (int i = 0; i < regions.length; i++) {
			p.setString(1, regions[i]);
			p.setInt(2, amounts[i]);
			p.executeUpdate();
		}
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	private LeafGroupModel leaf;
	private GroupQuery query;

	/** The rows by amount, grouped by region under the report level; filter: the on-screen filter. */
	private DataBuffer groupSales(IExpression filter) throws Exception {
		AttributeContainer columns = new AttributeContainer();
		RdbDataField region = new RdbDataField("REGION");
		region.setDataType(Types.VARCHAR);
		RdbDataField amount = new RdbDataField("AMOUNT");
		amount.setDataType(Types.INTEGER);
		columns.add(region);
		columns.add(amount);
		// The pool wraps a live result set sorted by amount, so records reach the grouping as 10,
		// 15, 20, 40, 50, 60; fetchData loads them before the DataBuffer reads.
		Relation4ResultSetPool pool = new Relation4ResultSetPool(
			connection.createStatement().executeQuery("select region, amount from sales order by amount"),
			null, null, columns, new RelationOption(), new DbValue[0], false, null);
		pool.fetchData();

		// A report level with no key holds one leaf level on REGION. The record model lists REC,
		// REGION and AMOUNT, which the AMOUNT lookups and the group filter's metadata rely on.
		GroupModel report = new GroupModel(null);
		leaf = new LeafGroupModel(new DbColDesc("REGION", Types.VARCHAR, 20, 0));
		report.setChildModel(leaf);
		report.setRecordModelInfo(new RecordModelInfo(new DbColDesc[] {new DbColDesc("REC", Types.INTEGER, 10, 0),
			new DbColDesc("REGION", Types.VARCHAR, 20, 0), new DbColDesc("AMOUNT", Types.INTEGER, 10, 0)}));
		query = new GroupQuery(1, report, new GroupQueryOption());
		query.setFormulaQueue(new FormulaQueue());
		query.setJavaFormula(new JavaFormula());
		// The on-screen filter is fixed here when the buffer is built; null means no filter.
		query.setOnScreenFilter(filter);
		return new DataBuffer(query, null, new DbBufferDataAdapterRelation(pool, false, new DbValue[0]), pool.getMetaData());
	}

	private static int amount(Object record) {
		// Reads the AMOUNT cell as an Integer, so a GroupEnd marker passed in would fail the cast.
		return ((Integer) ((JRecord) record).getCell("AMOUNT").getObject()).intValue();
	}

	@Test
	public void groupsRecordsIntoTreeWithCounts() throws Exception {
		DataBuffer buffer = groupSales(null);
		buffer.start("sales");
		Group root = buffer.getRoot();
		assertTrue(root.isBreak());
		assertEquals(6, root.sizeOfRecords());
		Vector regions = root.getAvailSubgroups();
		// East holds 3 records, North 1 and West 2, and the root holds all six.
		assertEquals(3, regions.size());
		// sorted by region, records in the order read
		Group east = (Group) regions.elementAt(0);
		assertEquals("East", east.getGroupValue().toString());
		assertEquals(3, east.sizeOfRecords());
		assertEquals(10, amount(east.peekOut(0)));
		assertEquals(15, amount(east.peekOut(1)));
		assertEquals(60, amount(east.peekOut(2)));
		// Past the last record, peekOut gives a GroupEnd marker rather than null.
		assertTrue(east.peekOut(3) instanceof GroupEnd);
		assertEquals("North", ((Group) regions.elementAt(1)).getGroupValue().toString());
		assertEquals(1, ((Group) regions.elementAt(1)).sizeOfRecords());
		assertEquals(2, ((Group) regions.elementAt(2)).sizeOfRecords());
		assertEquals(root, east.getParent());
		// the section creator's walk: the groups, then each leaf's records, from a cursor
		assertEquals(east, root.fetchGroup());
		assertEquals(10, amount(east.fetchRecord()));
		// peek(0) looks at the next record without moving the cursor, so the next fetchRecord
		// still gives 15; after the third record, fetchRecord gives null.
		assertEquals(15, amount(east.peek(0)));
		assertEquals(15, amount(east.fetchRecord()));
		assertEquals(60, amount(east.fetchRecord()));
		assertEquals(null, east.fetchRecord());
		// With one level, the leaf groups are exactly the root's available subgroups.
		assertEquals(regions, buffer.getLeafGroups2());
	}

	@Test
	public void groupAndRecordLimitsKeepRecordsOut() throws Exception {
		DataBuffer buffer = groupSales(null);
		// Limits are set on the leaf model after groupSales and before start, which is when
		// grouping reads them.
		leaf.setGroupLimit(2);
		leaf.setRecordLimit(2);
		buffer.start("sales");
		Group root = buffer.getRoot();
		// East and West come first; North would be a third group, East's 60 a third record
		Vector regions = root.getSubgroups();
		assertEquals(2, regions.size());
		assertEquals("East", ((Group) regions.elementAt(0)).getGroupValue().toString());
		assertEquals(2, ((Group) regions.elementAt(0)).sizeOfRecords());
		assertEquals("West", ((Group) regions.elementAt(1)).getGroupValue().toString());
		// Trace in amount order: 10 East, 15 East, 20 West are kept, 40 North is a third group, 50
		// West is kept, 60 East is a third record, so four remain.
		assertEquals(4, root.sizeOfRecords());
		assertEquals(4, ((DbBufferDataRefImpl) buffer.resultData).size());
	}

	@Test
	public void groupFilterDropsGroupsOnceGroupingEnds() throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		DataBuffer buffer = groupSales(null);
		leaf.setGroupFilter(TupleFilterFactory.getFilter(ef.createBinaryConditionExp(
			of.createBinaryConditionOp(OperatorTypes.MORE_THAN), ef.createReference("AMOUNT"), ef.createConstant("15")),
			MetaDataTool.convert2RelationMetaData(query.getGroupModel().getRecordModelInfo()), null));
		leaf.setSortByServer(true);
		buffer.start("sales");
		// groups keep the order read; a group is available when its first record's amount is over 15
		Vector regions = buffer.getRoot().getSubgroups();
		assertEquals("East", ((Group) regions.elementAt(0)).getGroupValue().toString());
		// East's first record is 10, not over 15, so East stays in the subgroups but is not
		// available; West (20) and North (40) pass.
		assertEquals(false, ((Group) regions.elementAt(0)).isAvail());
		Vector avail = buffer.getRoot().getAvailSubgroups();
		assertEquals(2, avail.size());
		assertEquals("West", ((Group) avail.elementAt(0)).getGroupValue().toString());
		assertEquals("North", ((Group) avail.elementAt(1)).getGroupValue().toString());
		// false here, since the available groups keep records in the result.
		assertEquals(false, buffer.waitForData());

		// A fresh buffer: groupSales also replaces leaf and query, so the new filter applies to
		// this run only.
		buffer = groupSales(null);
		leaf.setGroupFilter(TupleFilterFactory.getFilter(ef.createBinaryConditionExp(
			of.createBinaryConditionOp(OperatorTypes.MORE_THAN), ef.createReference("AMOUNT"), ef.createConstant("100")),
			MetaDataTool.convert2RelationMetaData(query.getGroupModel().getRecordModelInfo()), null));
		buffer.start("sales");
		// no group left: the result has no record
		assertTrue(buffer.waitForData());
	}

	@Test
	public void filterDroppingAllRecordsGivesNoRecordResult() throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		DataBuffer buffer = groupSales(ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
			ef.createReference("REGION"), ef.createConstant("South")));
		buffer.start("sales");
		// No row has region South, so the on-screen filter leaves the root with no records.
		assertEquals(0, buffer.getRoot().sizeOfRecords());
		assertTrue(buffer.waitForData());
		// the result keeps one empty record, its first cell 0
		DbBufferDataRefImpl result = (DbBufferDataRefImpl) buffer.resultData;
		assertEquals(1, result.size());
	}

	@Test
	public void cancelledGroupingStops() throws Exception {
		DataBuffer buffer = groupSales(null);
		// The cancellation is remembered, so both start and the later getRoot throw
		// JRStopEngineException.
		buffer.cancel(null);
		try {
			buffer.start("sales");
			fail("a cancelled grouping stops the engine");
		} catch (JRStopEngineException e) {
		}
		try {
			buffer.getRoot();
			fail("a cancelled grouping has no root to read");
		} catch (JRStopEngineException e) {
		}
	}
}
