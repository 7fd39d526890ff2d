/*
 * Keeps a font face name as text, defaulting to Arial unless another default is given.
 */
package jet.controls;

/**
 * A font face name property.
 */
public class JetFont extends JetString {

	public JetFont(JetObject owner, String name) {
		super(owner, name, "Arial");
	}

	public JetFont(JetObject owner, String name, String defaultValue) {
		super(owner, name, defaultValue);
	}
}
