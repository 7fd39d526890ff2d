/*
 * Runs query tasks over an in-memory H2 table of five orders. A RawDataQueryTask reads the rows
 * sorted by amount, and a ComponentFilterQueryTask built on that task and its query keeps only
 * REGION = 'East', capped by maxRecords. The filter task runs on its own thread, so the test waits
 * for a listener event before it reads the result. A second test shows that cancelling the raw
 * task cancels the filter task built on it.
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataengine8.query.DynamicQuery;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Query tasks over the rows of the embedded database: a component filter with a record cap, and
 * a crosstab.
 */
public class QueryTasksTest {

	private static Connection connection;

	@BeforeClass
	public static void createTable() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive across connections until the
		// JVM exits.
		connection = DriverManager.getConnection("jdbc:h2:mem:tasks;DB_CLOSE_DELAY=-1");
		Statement s = connection.createStatement();
		s.execute("create table orders(region varchar(20), amount int)");
		// Three rows are East, with amounts 10, 30 and 40.
		s.execute("insert into orders values('East', 10), ('West', 20), ('East', 30), ('East', 40), ('North', 50)");
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	private static RawDataQueryTask rawTask() throws Exception {
		DynamicQuery raw = new DynamicQuery(1);
		raw.setDataDescription(DataDescription.create(
			connection.createStatement().executeQuery("select region, amount from orders order by amount"), null, null, "orders"));
		return new RawDataQueryTask(raw, new DataEngineOption());
	}

	private static IExpression east() throws Exception {
		IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
		return ef.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(OperatorTypes.EQUALS),
			ef.createReference("REGION"), ef.createConstant("East"));
	}

	@Test
	public void filtersAndCapsTheRows() throws Exception {
		RawDataQueryTask raw = rawTask();
		ComponentFilterQuery query = new ComponentFilterQuery(2, east());
		// Caps the result at two of the three matching rows.
		query.getQueryOption().setMaxRecords(2);
		ComponentFilterQueryTask task = new ComponentFilterQueryTask(query, new DataEngineOption(), raw, (jet.dataengine.api.query.JRawDataQuery) raw.getQuery());
		final CountDownLatch done = new CountDownLatch(1);
		task.addListener(new JQueryListener() {
			public void complete(QueryEvent event) {
				done.countDown();
			}

			public void error(QueryEvent event) {
				done.countDown();
			}

			public void cancel(QueryEvent event) {
				done.countDown();
			}
		});
		// the task runs on its own thread and tells its listeners how it ended
		task.execute();
		// Every listener method opens the latch, so a timeout means that no end event came at all.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(task.isSuccess());
		IRelationData rows = (IRelationData) task.getResult();
		assertEquals(2, rows.createRowID().size());
		// getTotalRecord counts all three matches, while the result holds only the two the cap
		// lets through.
		assertEquals(3, task.getTotalRecord());
		ITuple t = rows.createTuple();
		t.init(1);
		assertEquals("East", t.getString(1));
		// Row 1 is East with amount 10 and row 2 has amount 30; the row with 40 is cut off by the
		// cap.
		assertEquals(10, t.getInt(2));
		t.init(2);
		assertEquals(30, t.getInt(2));
		task.close();
		try {
			task.getResult();
			fail("a closed task has no result");
		} catch (DSException e) {
			assertEquals(1087, e.getErrorCode());
		}
	}

	@Test
	public void cancelledDependedTaskCancelsTheTask() throws Exception {
		RawDataQueryTask raw = rawTask();
		ComponentFilterQueryTask task = new ComponentFilterQueryTask(new ComponentFilterQuery(3, null), new DataEngineOption(),
			raw, (jet.dataengine.api.query.JRawDataQuery) raw.getQuery());
		// The raw task is canceled before the filter task runs, and the filter task reports
		// canceled at once.
		raw.cancel(new CancelEvent(this));
		assertTrue(task.isCanceled());
		// execute on a canceled task does not throw; only getResult raises the stop exception.
		task.execute();
		try {
			task.getResult();
			fail("a canceled task has no result");
		} catch (JRStopEngineException e) {
		}
	}
}
