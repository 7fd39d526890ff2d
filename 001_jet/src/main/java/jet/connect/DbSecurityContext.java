package jet.connect;

import jet.server.api.SecurityContext;

/**
 * The security context of a run as a formula value: the user's context, copied in with set.
 */
public class DbSecurityContext {

	private SecurityContext context;

	public DbSecurityContext() {
	}

	public void set(SecurityContext context) {
		this.context = context;
	}
}
