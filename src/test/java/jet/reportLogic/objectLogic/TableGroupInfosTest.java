package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;

import org.junit.Test;

/**
 * Tables created from a table info whose group (by Region, over a detail of Amount) has no
 * header of its own: the group header TableLogic adds holds the group's name where asked.
 */
public class TableGroupInfosTest {

	private GroupInfo group = new GroupInfo(null, "Region", 0, null);

	private JetRptNewTable create(boolean detailsHidden) {
		group.setGroupFieldInfo(new DisplayFieldInfo(null, "Region", "Region", null));
		Vector amount = new Vector();
		amount.add(new DisplayFieldInfo(null, "Amount", "Amount", null));
		DetailInfo detail = new DetailInfo(amount, false, false, false);
		if (detailsHidden)
			detail.setProperty("Invisible", "true");
		group.addChild(detail);
		TableInfo info = new TableInfo(TableLogicTest.orders(), null, new Vector());
		info.addChild(group);
		return ObjectLogicFactory.getTableLogic().createTable(info);
	}

	/** The rows of the table, each as its class and the display names of its system fields. */
	private static String rows(JetRptNewTable table) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < table.getRowNum(); i++) {
			JetRptTableRowObject row = table.getTableRowObj(i);
			sb.append(row.getClass().getSimpleName()).append(names(row)).append(' ');
		}
		return sb.toString().trim();
	}

	private static String names(JetObject o) {
		if (o instanceof JetRptSystemField)
			return "[" + ((JetRptSystemField) o).displayName.get() + "]";
		String s = "";
		for (int i = 0; o.getChildren() != null && i < o.getChildren().size(); i++)
			s += names((JetObject) o.getChildren().elementAt(i));
		return s;
	}

	/** A named group with a filter and no header gets a header holding its name; its filters stay filters. */
	@Test
	public void namedGroupGetsAHeaderWithItsName() {
		group.setCreateWithGroupName(true);
		Vector filters = new Vector();
		filters.add(new FilterInfo(false, null, "Region", null, "=", "'East'", null));
		group.setGroupFilterInfos(filters);
		JetRptNewTable table = create(false);
		assertEquals("JetRptTableGroupHeader[Region] JetRptTableDetail", rows(table));
		assertEquals(1, group.getHeaderInfos().size());
		assertEquals(1, filters.size());
		assertTrue(filters.elementAt(0) instanceof FilterInfo);
	}

	/** A group column with a combined header: over hidden details the name goes into the group's new header. */
	@Test
	public void combinedHeaderOverHiddenDetails() {
		group.setCreateGroupColumn(true);
		group.setCombineGroupHeader(true);
		group.setCreateWithGroupName(true);
		JetRptNewTable table = create(true);
		assertEquals("JetRptTableGroupHeader[Region] JetRptTableDetail", rows(table));
		assertTrue(((JetRptTableDetail) table.getTableRowObj(1)).invisible.booleanValue());
	}

	/** A group column with a combined header: over shown details the name goes into the detail. */
	@Test
	public void combinedHeaderOverShownDetails() {
		group.setCreateGroupColumn(true);
		group.setCombineGroupHeader(true);
		group.setCreateWithGroupName(true);
		assertEquals("JetRptTableDetail[Region]", rows(create(false)));
	}

	/** A table without a header of its own, whose group footer sums Amount in a hidden column, is laid out. */
	@Test
	public void hiddenSummaryWithoutTableHeader() {
		DisplayFieldInfo sum = new DisplayFieldInfo(null, "Amount", "Total", null);
		sum.setSummaryInfo(true, "Sum", "Region");
		sum.setSumOnFieldName("Amount");
		sum.setShowSummaryColumn(0);
		Vector footer = new Vector();
		footer.add(new FooterInfo(new Vector(java.util.Collections.singleton(sum))));
		group.setFooterInfos(footer);
		assertTrue(create(false).getColumNum() > 0);
		// after the group column and the detail's one field
		assertEquals(2, sum.getRefClmIndex());
	}
}
