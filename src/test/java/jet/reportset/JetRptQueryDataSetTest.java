package jet.reportset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

import jet.jetc.LoaderNoCache;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportBody;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

/**
 * A report set with one query data set, written to a file and read again: the data set keeps its
 * catalog query, the report body keeps its data set, and the data set resolves its names in the
 * report set's catalog.
 */
public class JetRptQueryDataSetTest {

	@Test
	public void reportSetRoundTripResolvesDataSetInCatalog() throws Exception {
		JetUUniverse u = new JetUUniverse("Cat");
		JetUDatabase db = new JetUDatabase("DS");
		u.add(db);
		db.add(new JetUJDBCConnection("Conn", ""));
		JetUQuery q = new JetUQuery("Orders", "SELECT ID, AMOUNT FROM ORDERS");
		q.addUFieldByName("ID", Types.INTEGER);
		q.addUFieldByName("AMOUNT", Types.DECIMAL);
		db.add(q);
		db.add(new JetUParameter("pMin", "", "Integer", "Min", null, new Vector(), "", -1, -1));

		JetRptReportSet set = new JetRptReportSet();
		JetRptReportBody body = OneQueryReport.add(set, "Orders");
		JetRptQueryDataSet ds = (JetRptQueryDataSet) body.dataSet.getObject();

		File f = File.createTempFile("set", ".cls");
		ReportLoader.save(set, "Orders", f.getPath());
		JetRptReportSet read = (JetRptReportSet) new LoaderNoCache(f.getPath()).load();
		read.setUniverse(u);

		JetRptQueryDataSet rds = (JetRptQueryDataSet) read.getDataSet(ds.getInstName());
		assertEquals("Orders", rds.getQueryName());
		JetRptReport rr = read.getReport(read.getCurReportId());
		assertSame(rds, rr.getRptBody().getDataSet());
		assertEquals(Types.DECIMAL, rds.getSQLType("AMOUNT").getSqlType());
		assertTrue(rds.isColumn("ID"));
		assertFalse(rds.isColumn("pMin"));
		assertFalse(rds.isColumn("NOPE"));
		f.delete();
	}
}
