package jet.rptservice.security;

import java.security.acl.Permission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;

/**
 * Makes the access controllers of the design service and the engine: one that asks the security
 * service for a user on a catalog, and one that denies a fixed list of resources (the denied
 * names a schedule recorded).
 */
public class AccessControllerFactory {
	private AccessControllerFactory() {
	}

	public static AccessController createAccessController(final String userName, final String catalogFile) {
		return new AccessController() {
			public boolean hasPermission(String blQualifyName, Permission permission) throws InvalidResource {
				return SecurityService.getInstance().getCubeAuthorizeManager(catalogFile).checkPermission(userName,
						blQualifyName, permission);
			}
		};
	}

	public static AccessController createAccessController(String[] deniedNames) {
		final Set denied = new HashSet();
		if (deniedNames != null)
			denied.addAll(Arrays.asList(deniedNames));
		return new AccessController() {
			public boolean hasPermission(String blQualifyName, Permission permission) throws InvalidResource {
				if (blQualifyName == null)
					throw new InvalidResource(null);
				return !denied.contains(blQualifyName);
			}
		};
	}
}
