package jet.report;

/**
 * A map: a data container that shows its data set's values as areas on a map.
 */
public class JetRptMap extends JetRptDataContainer {

	public JetRptMap() {
	}

	public String getInstancePrefix() {
		return "Map";
	}
}
