package jet.universe.webservice.wsdl_1;

/**
 * A WSDL 1.1 message of a web service data source: its parts.
 */
public class JetUMessage {

	private JetUPart[] parts;

	public JetUMessage(JetUPart[] parts) {
		this.parts = parts;
	}

	public JetUPart[] getParts() {
		return parts;
	}
}
