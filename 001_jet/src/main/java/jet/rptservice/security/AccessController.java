package jet.rptservice.security;

import java.security.acl.Permission;

import com.mirevo.security.api.exception.InvalidResource;

/**
 * Answers whether business logic resources, by qualified name, may be used with a permission.
 */
public interface AccessController {
	boolean hasPermission(String blQualifyName, Permission permission) throws InvalidResource;
}
