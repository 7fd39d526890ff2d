package jet.report;

/**
 * A sub report: another report run inside this one, its parameters bound by sub links.
 */
public class JetRptSubReport extends JRObjectTemplate {

	public JetRptSubReport() {
	}
}
