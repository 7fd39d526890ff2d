package jet.universe;

/**
 * What a connection's database supports (as its driver reports it).
 */
public class JetUSupportInfo extends JetUResourceEntity {

	public JetUSupportInfo() {
	}
}
