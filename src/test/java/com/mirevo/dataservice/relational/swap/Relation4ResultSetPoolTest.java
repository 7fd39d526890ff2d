/*
 * Checks that a Relation4ResultSetPool built over a JDBC result set from an in-memory H2 table
 * reads its rows on fetchData, applying an optional condition, distinct and row limits. One
 * class-level setup creates and fills the table through the shared static connection, which is
 * closed after the last test. Every pool gets its own result set from query(). Rows are counted
 * through the pool's row IDs and read back through a tuple positioned with init.
 */
package com.mirevo.dataservice.relational.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JDBC rows of the embedded database read into a relation pool, filtered and limited.
 */
public class Relation4ResultSetPoolTest {

	/**
	 * Opened in createTable and closed in close; shared by every test in the class.
	 */
	private static Connection connection;

	@BeforeClass
	public static void createTable() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after connections close, so
		// statements opened later by query() still find the table.
		connection = DriverManager.getConnection("jdbc:h2:mem:pool;DB_CLOSE_DELAY=-1");
		Statement s = connection.createStatement();
		s.execute("create table sales(region varchar(20), amount int)");
		PreparedStatement p = connection.prepareStatement("insert into sales values(?, ?)");
		// Six rows: East has 10, 10 and 60, West has 20 and 50, and North has 40, so three rows
		// match the East condition and two of them are duplicates.
		String[] regions = {"East", "West", "East", "North", "West", "East"};
		int[] amounts = {10, 20, 10, 40, 50, 60};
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

	/**
	 * Column metadata in the same order as the select list: column 1 is REGION as VARCHAR and
	 * column 2 is AMOUNT as INTEGER; REGION is the name the condition below refers to.
	 */
	private static AttributeContainer columns() {
		AttributeContainer container = new AttributeContainer();
		RdbDataField region = new RdbDataField("REGION");
		region.setDataType(Types.VARCHAR);
		RdbDataField amount = new RdbDataField("AMOUNT");
		amount.setDataType(Types.INTEGER);
		container.add(region);
		container.add(amount);
		return container;
	}

	/**
	 * Ordering by amount fixes the row order at 10, 10, 20, 40, 50, 60, so the tuple positions and
	 * limits below are predictable; each call opens a new statement and cursor.
	 */
	private static ResultSet query() throws Exception {
		return connection.createStatement().executeQuery("select region, amount from sales order by amount");
	}

	/**
	 * Counts the rows the pool holds after fetchData, through the row IDs it creates.
	 */
	private static int rows(ARelationPool pool) throws DSException {
		return pool.createRowID().size();
	}

	@Test
	public void readsFiltersAndLimitsRows() throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IConstant east = ef.createConstant("East");
		// REGION = 'East', built from the engine's expression and operator factories.
		IExpression condition = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
			ef.createReference("REGION"), east);
		RelationOption option = new RelationOption();
		option.setDistinct(true);
		Relation4ResultSetPool pool = new Relation4ResultSetPool(query(), condition, null, columns(), option,
			new DbValue[0], false, new FetchMessage());
		// With distinct on, the two East rows (East, 10) collapse into one, leaving (East, 10) and
		// (East, 60).
		pool.fetchData();
		// East rows: 10, 10, 60; distinct keeps 10 once
		assertEquals(2, rows(pool));
		ITuple t = pool.createTuple();
		// Tuple positions are 1-based, as are the column indices: init(1) is the first kept row,
		// in ascending amount order.
		t.init(1);
		assertEquals("East", t.getString(1));
		assertEquals(10, t.getInt(2));
		t.init(2);
		assertEquals(60, t.getInt(2));

		RelationOption limited = new RelationOption();
		// With no condition, maxRecords 3 keeps 3 of the 6 rows.
		limited.setMaxRecords(3);
		pool = new Relation4ResultSetPool(query(), null, null, columns(), limited, new DbValue[0], false, null);
		pool.fetchData();
		assertEquals(3, rows(pool));
		RelationOption read = new RelationOption();
		// maxRows 2 likewise caps the pool, here at 2 of the 6 rows.
		read.setMaxRows(2);
		pool = new Relation4ResultSetPool(query(), null, null, columns(), read, new DbValue[0], false, null);
		pool.fetchData();
		assertEquals(2, rows(pool));
	}

	@Test
	public void cancelledFetchReadsNothing() throws Exception {
		Relation4ResultSetPool pool = new Relation4ResultSetPool(query(), null, null, columns(),
			new RelationOption(), new DbValue[0], false, null);
		// Cancelling before fetchData leaves the pool with no rows.
		pool.cancel(new CancelEvent(this));
		pool.fetchData();
		assertTrue(pool.isEmpty());
	}

	@Test
	public void badConditionIsKeptForReaders() throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		// The reference names a column absent from columns(), so evaluating the condition fails
		// during the fetch.
		IExpression condition = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
			ef.createReference("NO_SUCH_COLUMN"), ef.createConstant("x"));
		Relation4ResultSetPool pool = new Relation4ResultSetPool(query(), condition, null, columns(),
			new RelationOption(), new DbValue[0], false, null);
		pool.fetchData();
		// fetchData returned normally; the failure is kept and thrown as a DSException with code
		// 5820 by the next read, here isEmpty.
		try {
			pool.isEmpty();
			fail("the fetch's error reaches the reader");
		} catch (DSException e) {
			assertEquals(5820, e.getErrorCode());
		}
	}
}
