/*
 * Reads value lists from rows of an in-memory H2 table of seven sales, one of them with a null
 * region, fetched through a RawDataQueryTask. getValueList returns the sorted distinct values of
 * one column. getOnScreenFltValLst also joins the boolean second column of equal values into one
 * selected flag.
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.relational.IRelationData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBit;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine8.query.DynamicQuery;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sorted distinct values of a column of the embedded database's rows, with and without the
 * selected flag of an on-screen filter.
 */
public class ValueListToolTest {

	private static Connection connection;

	@BeforeClass
	public static void createTable() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after this connection's
		// statements end.
		connection = DriverManager.getConnection("jdbc:h2:mem:values;DB_CLOSE_DELAY=-1");
		connection.createStatement().execute("create table sales(region varchar(20), amount int)");
		connection.createStatement().execute("insert into sales values('West', 20), ('East', 10), (null, 5), "
			+ "('North', 50), ('East', 30), ('West', 15), ('East', 40)");
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	private static IRelationData rows(String sql) throws Exception {
		DynamicQuery q = new DynamicQuery(1);
		q.setDataDescription(DataDescription.create(connection.createStatement().executeQuery(sql), null, null, "sales"));
		RawDataQueryTask task = new RawDataQueryTask(q, new DataEngineOption());
		task.execute();
		return (IRelationData) task.getResult();
	}

	/**
	 * Walks every record of the buffer: setPosition followed by refresh loads the record at the
	 * cursor. Column 0 is read as a plain object, and any other column as a DbBit turned into a
	 * Boolean.
	 */
	private static List read(JDbBufferData data, int column) throws Exception {
		List values = new ArrayList();
		JDbBufferCursor cursor = data.createCursor();
		JRecord rec = cursor.createRecord();
		while (cursor.next()) {
			rec.setPosition(cursor.getPosition());
			rec.refresh();
			values.add(column == 0 ? rec.getCell(column).getObject() : Boolean.valueOf(((DbBit) rec.getCell(column)).get()));
		}
		return values;
	}

	@Test
	public void distinctValuesInOrder() throws Exception {
		// With false as the last argument the null region is left out, leaving East, North and
		// West in sorted order.
		JDbBufferData list = ValueListTool.getValueList(rows("select region, amount from sales"), "REGION", false);
		List values = read(list, 0);
		assertEquals(3, values.size());
		assertEquals("East", values.get(0));
		assertEquals("North", values.get(1));
		assertEquals("West", values.get(2));
		// With true the null is kept as a value of its own, giving four entries.
		assertEquals(4, read(ValueListTool.getValueList(rows("select region from sales"), "REGION", true), 0).size());
	}

	@Test
	public void equalValuesJoinTheirFlags() throws Exception {
		// sel is amount > 25. East (10, 30, 40) has a true row, North (50) is true, and both West
		// rows (20, 15) are false, so the sorted flags come out as true, true, false.
		IRelationData rd = rows("select region, amount > 25 as sel from sales where region is not null");
		JDbBufferData list = ValueListTool.getOnScreenFltValLst(new IRelationData[] {rd}, "REGION", false);
		assertEquals(3, read(list, 0).size());
		List flags = read(list, 1);
		assertTrue(((Boolean) flags.get(0)).booleanValue());
		assertTrue(((Boolean) flags.get(1)).booleanValue());
		assertFalse(((Boolean) flags.get(2)).booleanValue());
	}

	@Test
	public void noRowsGiveAnEmptyList() throws Exception {
		// A query that matches no rows gives an empty list, not a failure.
		JDbBufferData list = ValueListTool.getValueList(rows("select region from sales where amount > 100"), "REGION", false);
		assertEquals(0, read(list, 0).size());
	}
}
