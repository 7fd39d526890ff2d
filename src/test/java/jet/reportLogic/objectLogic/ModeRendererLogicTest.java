package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;
import jet.reportset.JetRptReport;

import org.junit.Before;
import org.junit.Test;

public class ModeRendererLogicTest {

	private ModeRendererLogic logic;
	private JetRptReport report;
	private JetRptModeContainer modes;
	private JetRptActionContainer actions;
	private JRObjectTemplate a, b;
	private JetRptMode shared;

	@Before
	public void setUp() {
		logic = ObjectLogicFactory.getModeRendererLogic();
		report = new JetRptReport();
		modes = new JetRptModeContainer();
		actions = new JetRptActionContainer();
		report.add(modes);
		report.add(actions);
		a = new JRObjectTemplate();
		b = new JRObjectTemplate();
		report.add(a);
		report.add(b);
		shared = (JetRptMode) logic.createMode(0);
		modes.add(shared);
		a.refMode.setObject(shared);
		b.refMode.setObject(shared);
	}

	/** An action of the given number of steps; actions of equal length are equal. */
	private static RptAction action(int steps) {
		JetRptAction act = new JetRptAction();
		for (int i = 0; i < steps; i++)
			act.add(new JetRptAction());
		return act;
	}

	@Test
	public void sharedModeIsCopiedBeforeItChanges() {
		assertEquals(2, shared.getRefObjects().size());
		logic.changeRenderer(a, 4);
		JetRptMode modeOfA = a.getJetRptMode();
		assertNotSame(shared, modeOfA);
		assertSame(modes, modeOfA.getParent());
		assertEquals(4, modeOfA.getCurrentRender().getRenderType());
		// b keeps the mode and its renderer
		assertSame(shared, b.getJetRptMode());
		assertEquals(0, shared.getCurrentRender().getRenderType());
		assertEquals(1, shared.getRefObjects().size());

		// an equal action bound by both objects is held once by the report
		assertTrue(logic.addEventActionToCurrentRenderer(a, 16, new int[] {}, action(1)));
		assertTrue(logic.addEventActionToCurrentRenderer(b, 16, new int[] {}, action(1)));
		assertEquals(1, actions.getChildren().size());
		logic.addEventActionToCurrentRenderer(b, 17, new int[] { 1 }, action(2));
		assertEquals(2, actions.getChildren().size());
	}

	@Test
	public void removingAllEventsOfASharedModeKeepsTheCopyInTheReport() {
		logic.addEventActionToCurrentRenderer(a, 16, new int[] {}, action(1));
		// the first add copied the mode for a; let b share a's mode again
		b.refMode.setObject(a.getJetRptMode());
		int before = modes.getChildren().size();
		assertEquals(1, logic.removeAllEventActionInCurrentRenderer(b).size());
		assertSame(modes, b.getJetRptMode().getParent());
		assertEquals(before + 1, modes.getChildren().size());
		// a still has its event, and the action stays in the report for it
		assertEquals(1, a.getJetRptMode().getCurrentRender().getSupportEvents().size());
		assertEquals(1, actions.getChildren().size());
	}

	@Test
	public void regroupMergesEqualModesAndDropsUnused() {
		logic.changeRenderer(a, 4);
		logic.changeRenderer(b, 4);
		// a got a copy; b, then the only user of shared, changed it in place
		assertEquals(2, modes.getChildren().size());
		logic.regroupModeContainer(modes);
		assertEquals(1, modes.getChildren().size());
		assertSame(a.getJetRptMode(), b.getJetRptMode());
	}
}
