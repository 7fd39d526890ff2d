package jet.report;

/**
 * A query a report object carries inside its template (its own data source definition). It is
 * not laid out: the layout skips its branch when it walks a section object's sections.
 */
public class JetRptQueryComponent extends JetRptContainer {

	public JetRptQueryComponent() {
	}

	public String getInstancePrefix() {
		return "QueryComponent";
	}
}
