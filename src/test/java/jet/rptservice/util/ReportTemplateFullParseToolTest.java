/*
 * Builds a catalog with a Sales database holding an Orders query (Amount, Area) and a Returns
 * query (Reason), and a report whose container Table1 is bound to Orders. The two parse passes of
 * ReportTemplateFullParseTool run over that container with one mapped name. A name from the
 * container's query must appear among the container's mapping fields, and a name absent from
 * Orders must make the first pass throw JRTemplateParseException.
 */
package jet.rptservice.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Types;
import java.util.Hashtable;

import jet.rptservice.exception.JRTemplateParseException;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.ReportDirectInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class ReportTemplateFullParseToolTest {

	/**
	 * Only usedName varies between tests; it is the name mapped to Field1 in Table1's direct info,
	 * while the catalog and report stay fixed.
	 */
	private static ReportTemplateFullParseTool tool(String usedName) {
		JetUUniverse catalog = new JetUUniverse("Catalog");
		JetUDatabase db = new JetUDatabase("Sales");
		catalog.add(db);
		JetUQuery q = new JetUQuery("Orders", "select * from orders");
		q.addUFieldByName("Amount", Types.INTEGER);
		q.addUFieldByName("Area", Types.VARCHAR);
		db.addQuery(q);
		JetUQuery other = new JetUQuery("Returns", "select * from returns");
		other.addUFieldByName("Reason", Types.VARCHAR);
		db.addQuery(other);

		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setDataSourceName("Sales");
		ds.setQueryName("Orders");
		ds.setCurrentUniverse(catalog);
		JetRptReport report = new JetRptReport();
		JetRptDataContainer table = new JetRptDataContainer();
		table.setInstName("Table1");
		table.dataSet.setObject(ds);
		report.add(table);

		ReportDirectInfo info = new ReportDirectInfo(new RptSetDirectInfo(null), "Report1");
		info.addDataContainerStruNode(null, "Table1");
		// The direct info names the same Sales database and Orders query that the data set uses,
		// so the parse checks usedName against the Amount and Area fields.
		DataContainerDirectInfo dci = new DataContainerDirectInfo("Table1", ds.getName(), "Sales", "Orders", null, 0, 0);
		dci.addMappingNameDesc(usedName, new MappingNamesourceDesc("Field1", "ColumnName", false, false, false, false));
		info.setContainerDirectInfo("Table1", dci);
		return new ReportTemplateFullParseTool(catalog, report, info, new Hashtable());
	}

	/** A container's field of its query is parsed into the names the container fetches. */
	@Test
	public void parsesTheNamesAContainerUses() throws Exception {
		ReportTemplateFullParseTool t = tool("Amount");
		// fullParseOne runs before fullParseTwo, and getreportFullInfo is read only after both
		// have run.
		t.fullParseOne();
		t.fullParseTwo(new Hashtable());
		// The field list is upper-cased so that the check does not depend on the case of "Amount".
		String names = t.getreportFullInfo().getContainerFullInfo("Table1").getMappingFlds().toString().toUpperCase();
		assertTrue(names, names.contains("AMOUNT"));
	}

	/** A name the container's query doesn't hold fails the parse, also one of another query. */
	@Test
	public void refusesANameTheQueryLacks() {
		// "Nowhere" is in no query, and "Reason" exists only in Returns; each must still fail,
		// since the container uses Orders.
		String[] names = { "Nowhere", "Reason" };
		for (int i = 0; i < names.length; i++)
			try {
				tool(names[i]).fullParseOne();
				fail("parsed a name the query lacks: " + names[i]);
			} catch (JRTemplateParseException e) {
				// expected
			}
	}
}
