package jet.controls;

/**
 * A property naming several images.
 */
public class JetImgVector extends JetVector {

	public JetImgVector(JetObject owner, String name) {
		super(owner, name);
	}

	private boolean embed;

	/** Whether the images' data is embedded in the template (then they need no files). */
	public boolean isEmbed() {
		return embed;
	}

	public void setEmbed(boolean b) {
		embed = b;
	}

	/** The names (files) of the images. */
	public java.util.Vector getImgNameList() {
		java.util.Vector v = get();
		return v == null ? new java.util.Vector() : v;
	}
}
