package jet.universe;

/**
 * A parameter of a stored procedure (given in the call, not a report parameter of its own).
 */
public class JetUProcParameter extends JetUParameter {

	public JetUProcParameter() {
	}
}
