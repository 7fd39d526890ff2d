package jet.report;

/**
 * A picture (image file or URL) on the report.
 */
public class JetRptPicture extends JRObjectTemplate {

	public JetRptPicture() {
	}
}
