package jet.util;

import java.util.Vector;

import jet.exception.InvalidParameterException;

/**
 * Told when the user changes a parameter's value while the parameters are prompted: answers the
 * parameters to show again, with those that depend on the changed one reset.
 */
public interface ExtParameterChangedListener {
	Vector paramValueChanged(String paramName, String paramValue);

	Vector paramValueChanged(String paramName, String[] paramValues) throws InvalidParameterException;
}
