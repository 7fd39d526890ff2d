package jet.server.api;

import java.io.IOException;
import java.util.Properties;

/**
 * Keeps each user's preferences: named string values, read one by one (get / set) or all together
 * (getUserPreference / saveUserPreference).
 */
public interface UserPreferenceManager {

	/** The user's value of the preference, or null when it is not set. */
	public String get(String user, String key);

	public void set(String user, String key, String value) throws IOException;

	/** All of the user's preferences; empty when none is set. */
	public Properties getUserPreference(String user);

	/** Stores the given preferences of the user, over those already stored. */
	public void saveUserPreference(String user, Properties preferences) throws IOException;
}
