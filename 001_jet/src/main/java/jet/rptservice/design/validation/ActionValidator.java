/*
 * Checks a design action's context by its type and fails on the first offending name. For a
 * business view security context, each name must pass its access controller's check for the
 * context's permission. For a result-set-driven context, each resource name must equal, ignoring
 * case, an entry of bind info row 0. Other contexts pass.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

/**
 * Checks the contexts of a design action: business view permissions and the bound columns of a
 * result-set-driven data set.
 */
public class ActionValidator implements Validator {

	@Override
	public void validate(Object context) throws ValidationException {
		if (context instanceof BLSecurityValidationContext)
			validate((BLSecurityValidationContext) context);
		else if (context instanceof RSDValidationContext)
			validate((RSDValidationContext) context);
	}

	private void validate(BLSecurityValidationContext context) throws ValidationException {
		String[] names = context.getBlQualifyNames();
		for (int i = 0; names != null && i < names.length; i++) {
			boolean allowed;
			try {
				allowed = context.getAccessController().hasPermission(names[i], context.getPermission());
			} catch (Exception e) {
				// Any failure of the check itself is reported as a validation failure that names
				// the resource.
				throw new ValidationException(names[i] + ": " + e.getMessage());
			}
			if (!allowed)
				throw new ValidationException("no permission " + context.getPermission() + " on " + names[i]);
		}
	}

	private void validate(RSDValidationContext context) throws ValidationException {
		String[][] bindInfo = context.getBindInfo();
		String[] names = context.getResourceNames();
		for (int i = 0; names != null && i < names.length; i++) {
			boolean bound = false;
			// A null or empty bind info leaves every name unbound, so any named resource fails.
			for (int j = 0; bindInfo != null && bindInfo.length > 0 && j < bindInfo[0].length && !bound; j++)
				bound = names[i].equalsIgnoreCase(bindInfo[0][j]);
			if (!bound)
				throw new ValidationException(names[i] + " is not bound in " + context.getDataSetName());
		}
	}
}
