/*
 * Builds a small catalog in memory (a database "Sales" holding queries, a formula and parameters)
 * and a tree of report data containers bound to its queries, then hands the root container to
 * DataContainerInfoFactory and checks the names the returned DataContainerInfo collects. The param
 * and dataSet helpers build the catalog parameters and query data sets the tests share, each data
 * set pointed at the catalog through setCurrentUniverse. Parameter names come back as upper-cased
 * hashtable keys, and each nested container shows up as a child of the info.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.Hashtable;

import jet.controls.JetColumnName;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptQueryDataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class DataContainerInfoTest {

	/** A field showing one column of the data. */
	static class Field extends JRObjectTemplate {
		/**
		 * Property registered on this field under "ColumnName"; the constructor sets it to the
		 * column or formula name the field shows.
		 */
		JetColumnName column = new JetColumnName(this, "ColumnName");

		Field(String name) {
			column.set(name);
		}
	}

	/**
	 * Catalog parameter with the given name and an empty binding and query name.
	 */
	private static JetUParameter param(String name) {
		JetUParameter p = new JetUParameter();
		p.setResourceName(name);
		p.setBinding("");
		p.queryName.set("");
		return p;
	}

	@Test
	public void namesOfContainersAndQueryParameters() {
		JetUUniverse catalog = new JetUUniverse("Catalog");
		JetUDatabase db = new JetUDatabase("Sales");
		catalog.add(db);
		JetUQuery q = new JetUQuery("Orders",
				"select * from orders where region = @Region and amount > @\"Min Amount\" and note <> '@Nothing'");
		q.addUFieldByName("Amount", Types.INTEGER);
		q.addUFieldByName("Area", Types.VARCHAR);
		db.addQuery(q);
		db.add(new JetUFormula("Big", "if (@Amount > @Limit) return 1 else return 0"));
		db.add(param("Limit"));
		db.add(param("Region"));
		db.add(param("Min Amount"));

		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setDataSourceName("Sales");
		ds.setQueryName("Orders");
		ds.setCurrentUniverse(catalog);
		JetRptDataContainer table = new JetRptDataContainer();
		table.dataSet.setObject(ds);
		table.add(new Field("Big"));
		JetRptDataContainer inner = new JetRptDataContainer();
		// The inner container gets no data set of its own; dataInherit makes it use the table's.
		inner.dataInherit.set(true);
		inner.add(new Field("Area"));
		table.add(inner);

		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(catalog, null,
				table, true, true, true);
		// One child, for the single nested container.
		assertEquals(1, info.getChildren().size());
		// the inner container inherits the data set, so its names count for that data set too
		assertEquals("[Big, Area]", info.getMappingNames(true).toString());
		// the formula brings in the field and the parameter its text names
		assertEquals("[Big]", info.getFmlNames(true).toString());
		// Amount is reached only through the formula's @Amount, and Area through the inner field.
		assertEquals("[Amount, Area]", info.getDbFields(true).toString());
		Hashtable params = info.getBLRefParamters(true);
		// Only Limit counts here: Region and Min Amount appear in the query's SQL, not in the
		// formula.
		assertTrue(params.containsKey("LIMIT"));
		assertEquals(1, params.size());
		// the query's own parameters, read from its SQL (not from inside quotes)
		Hashtable queryParams = info.getQueryParameters(info, true, new Hashtable(), true);
		assertEquals(2, queryParams.size());
		assertTrue(queryParams.containsKey("REGION"));
		assertTrue(queryParams.containsKey("MIN AMOUNT"));
	}

	/** A nested container on a query of its own: its data set is parsed, and the root holds it too. */
	@Test
	public void nestedContainerOnAnotherQuery() {
		JetUUniverse catalog = new JetUUniverse("Catalog");
		JetUDatabase db = new JetUDatabase("Sales");
		catalog.add(db);
		db.addQuery(new JetUQuery("Orders", "select * from orders where region = @Region"));
		db.addQuery(new JetUQuery("Returns", "select * from returns where reason = @Reason"));
		db.add(param("Region"));
		db.add(param("Reason"));
		JetRptDataContainer table = new JetRptDataContainer();
		table.dataSet.setObject(dataSet(catalog, "Orders"));
		JetRptDataContainer inner = new JetRptDataContainer();
		inner.dataSet.setObject(dataSet(catalog, "Returns"));
		table.add(inner);

		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(catalog, null,
				table, true, false, true);
		DataContainerInfo child = (DataContainerInfo) info.getChildren().elementAt(0);
		// The child lists just its own query's Reason, while the root adds Region to reach 2.
		assertEquals("[REASON]", child.getQueryParameters(child, false, null, true).keySet().toString());
		assertEquals(2, info.getQueryParameters(info, true, new Hashtable(), true).size());
	}

	/**
	 * Query data set on source "Sales" for the named query, looked up in the given catalog.
	 */
	private static JetRptQueryDataSet dataSet(JetUUniverse catalog, String query) {
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setDataSourceName("Sales");
		ds.setQueryName(query);
		ds.setCurrentUniverse(catalog);
		return ds;
	}
}
