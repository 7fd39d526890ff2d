/*
 * Checks that ExpressionKit.transDrillFilter turns a drill on Region = East, over a table with a
 * group on Region, into a group atom. The result nests: the outer expression holds an equality
 * expression, whose first operand carries the atom named Region with the GROUP resource type.
 */
package com.mirevo.web.modules.component.service.util;

import static org.junit.Assert.assertEquals;

import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.ResourceTypes;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.IDrillFilter;

import org.junit.Test;

/**
 * A table drilled on its group Region: the drill expression names Region as a group.
 */
public class ExpressionKitTest {

	@Test
	public void drillFilterOnTableGroupIsAGroup() {
		JetRptNewTable table = new JetRptNewTable();
		JetRptTableGroup group = new JetRptTableGroup();
		group.blColumnName.set("Region");
		table.add(group);
		// A minimal drill filter with only the resource name and value the conversion reads.
		IDrillFilter region = new IDrillFilter() {
			public String getResourceName() { return "Region"; }
			public String getValue() { return "East"; }
		};
		Expression drill = ExpressionKit.transDrillFilter(new DrillFilterInfo(new IDrillFilter[] { region }), table);
		Expression equals = (Expression) drill.getExpressions().get(0);
		Atom atom = ((Expression) equals.getExpressions().get(0)).getAtom();
		assertEquals("Region", atom.getInstName());
		assertEquals(ResourceTypes.GROUP.intType(), atom.getResourceType());
	}
}
