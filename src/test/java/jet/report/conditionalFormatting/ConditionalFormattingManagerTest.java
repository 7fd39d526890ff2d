/*
 * Checks that ConditionalFormattingManager turns a field's list of conditional format rules into
 * one formula in the report's Body formula set, compiles it into a conditional format class and
 * binds it to the field's Foreground property. setUp builds the report, the field and an empty
 * rule list and registers them as a compile unit named Body, so each test only adds rules and
 * calls compileCfFormula. Field and Rule give the manager just what it reads here: the property
 * index map, the property lookup by name, and each rule's condition text and font color.
 */
package jet.report.conditionalFormatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import jet.controls.JetColor;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.report.JRObjectTemplate;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

import org.junit.Before;
import org.junit.Test;

public class ConditionalFormattingManagerTest {

	/** A field whose foreground conditional formats control. */
	static class Field extends JRObjectTemplate implements ConditionalFormatable {
		/**
		 * Black is the default, which the formula's final else returns as "0x0" when no rule
		 * matches.
		 */
		JetColor foreground = new JetColor(this, "Foreground", Color.black, false);
		JetReference formats = new JetReference(this, "ConditionalFormats");
		JetRptReport report;

		public boolean hasConditionalFormat() {
			// True once setUp has put the rule list into the reference.
			return formats.getObject() != null;
		}

		public Map getIndecialMapForCF() {
			HashMap m = new HashMap();
			// Foreground is the only property offered for conditional formatting, at index 1.
			m.put("Foreground", new Integer(1));
			return m;
		}

		public JetProperty getPropertyByCFControlName(String name) {
			return nameToProperty(name);
		}

		public DataSet getDataSet() {
			// No data set: the conditions name @Amount in plain formula text.
			return null;
		}

		public JetRptReport getRptReport() {
			return report;
		}
	}

	/** A rule whose condition is given as formula text. */
	static class Rule extends JetRptConditionalFormat {
		String condition;

		Rule(String condition, Color color) {
			this.condition = condition;
			// A matching rule yields this color as a hex string, red as "0xff0000" and blue as
			// "0xff".
			setFontColor(color);
		}

		public String getConditionExpression(ConditionalFormatable obj) {
			return condition;
		}
	}

	private JetRptReport report;
	private Field field;
	private JetRptConditionalFormatList list;
	private ConditionalFormattingManager manager;

	@Before
	public void setUp() {
		report = new JetRptReport();
		field = new Field();
		field.report = report;
		report.add(field);
		list = new JetRptConditionalFormatList();
		// Without the list in the reference, hasConditionalFormat would return false.
		field.formats.setObject(list);
		manager = new ConditionalFormattingManager(report);
		manager.addCompileUnit(field, "Body", list);
	}

	@Test
	public void formulaTextIsStoredWithTheReport() throws Exception {
		list.add(new Rule("@Amount>100", Color.red));
		list.add(new Rule("@Amount>10", Color.blue));
		// Rules become if and else-if branches in list order, so an amount of 150 returns red from
		// the first branch before the >10 rule is tried.
		manager.compileCfFormula();
		assertFalse(manager.hasErrorDuringCompile());
		JetRptReportUFormulaSet set = report.getUFormulaSet("Body");
		assertEquals(1, set.getChildren().size());
		JetRptUFormula f = (JetRptUFormula) set.getChildren().get(0);
		assertEquals("if (@Amount>100)\r\n return \"0xff0000\"\r\nelse if (@Amount>10)\r\n return \"0xff\""
				+ "\r\nelse return \"0x0\"", f.getExpression());
		// the property now takes its value from the formula
		assertEquals(f.getFormulaName(), field.foreground.getChangeByFmttName());
		// One conditional format class is compiled for the formula.
		assertEquals(1, report.getConditionalFormatClassSet().getChildren().size());
		// nothing changed: a second call compiles nothing
		manager.compileCfFormula();
		// Still one class after the second call.
		assertEquals(1, report.getConditionalFormatClassSet().getChildren().size());
	}

	@Test
	public void aFormulaWithASyntaxErrorLeavesNoClassAndNoBinding() throws Exception {
		// The opening parenthesis is never closed.
		list.add(new Rule("(@Amount>100", Color.red));
		manager.compileCfFormula();
		assertTrue(manager.hasErrorDuringCompile());
		assertEquals(1, manager.getCompileError().size());
		// The property stays unbound and keeps its own color.
		assertNull(field.foreground.getChangeByFmttName());
		assertEquals(0, report.getConditionalFormatClassSet().getChildren().size());
	}
}
