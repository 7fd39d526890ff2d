/*
 * Builds an on-screen filter over an in-memory H2 table of five sales rows, fetched with a
 * RawDataQueryTask and given the column names REGION and PRODUCT. filter takes a PRODUCT =
 * constant condition; its boolean result is false when some rows match and true when none do.
 * getAvailableValues then yields the distinct value combinations with a selected flag.
 * ValueListTool collapses these flags per region.
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import java.sql.Connection;
import java.sql.DriverManager;

import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.query.DynamicQuery;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An on-screen filter over the rows of the embedded database: the distinct value combinations of
 * its columns, which of them a filter selects, and the values still available for a column.
 */
public class OnScreenFilterTest {

	private static Connection connection;

	@BeforeClass
	public static void createTable() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive until the JVM exits, so
		// statements made later still see the table.
		connection = DriverManager.getConnection("jdbc:h2:mem:onscreen;DB_CLOSE_DELAY=-1");
		connection.createStatement().execute("create table sales(region varchar(20), product varchar(20))");
		// ('East', 'A') is inserted twice, so five rows give four distinct combinations.
		connection.createStatement().execute("insert into sales values('East', 'A'), ('West', 'A'), ('East', 'B'), "
			+ "('North', 'C'), ('East', 'A')");
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	private static OnScreenFilter filterOverSales() throws Exception {
		DynamicQuery q = new DynamicQuery(1);
		q.setDataDescription(DataDescription.create(connection.createStatement().executeQuery("select region, product from sales"),
			null, null, "sales"));
		RawDataQueryTask task = new RawDataQueryTask(q, new DataEngineOption());
		task.execute();
		OnScreenFilter f = new OnScreenFilter();
		f.setOriginalData(new OnScreenFilterOriginalData[] {
			new OnScreenFilterOriginalData((IRelationData) task.getResult(), null, null)}, new String[] {"REGION", "PRODUCT"});
		return f;
	}

	private static IExpression productIs(String product) throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		return ef.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(OperatorTypes.EQUALS),
			ef.createReference("PRODUCT"), ef.createConstant(product));
	}

	@Test
	public void marksTheSelectedCombinations() throws Exception {
		OnScreenFilter f = filterOverSales();
		// Product A matches some rows, so filter returns false.
		assertFalse(f.filter(productIs("A"), new ParameterValueList(), null));
		IRelationData regions = f.getAvailableValues(new String[] {"REGION"}, false);
		// the distinct combinations in order: East A, East B, North C, West A
		assertEquals(4, regions.createRowID().size());
		ITuple t = regions.createTuple();
		// Tuple rows and columns are 1-based here: column 1 holds the region and column 2 the
		// selected flag. Row 1 (East, A) is selected, row 2 (East, B) is not, and row 4 (West, A)
		// is.
		t.init(1);
		assertEquals("East", t.getString(1));
		assertTrue(t.getBoolean(2));
		t.init(2);
		assertFalse(t.getBoolean(2));
		t.init(4);
		assertEquals("West", t.getString(1));
		assertTrue(t.getBoolean(2));

		// per region: selected when any of its combinations is
		java.util.List flags = new java.util.ArrayList();
		// A region is selected when any of its combinations is: East has A, so it is true; North
		// has only C, so it is false; West has A, so it is true.
		jet.dataengine.api.dbbuffer.JDbBufferData list = ValueListTool.getOnScreenFltValLst(new IRelationData[] {regions}, "REGION", false);
		jet.dataengine.api.dbbuffer.JDbBufferCursor c = list.createCursor();
		jet.dataengine.api.dbbuffer.JRecord r = c.createRecord();
		while (c.next()) {
			r.setPosition(c.getPosition());
			r.refresh();
			// Cell 0 holds the region and cell 1 its flag, both 0-based on the record.
			flags.add(r.getCell(0).getObject() + "=" + r.getCell(1).getObject());
		}
		assertEquals("[East=true, North=false, West=true]", flags.toString());
	}

	@Test
	public void aFilterSelectingNothingSaysSo() throws Exception {
		// No row has product Z, so filter returns true.
		assertTrue(filterOverSales().filter(productIs("Z"), new ParameterValueList(), null));
	}
}
