package jet.controls;

/**
 * A property naming an image (its file or URL).
 */
public class JetImgProperty extends JetString implements jet.util.ImagePropertiable {

	public JetImgProperty(JetObject owner, String name) {
		super(owner, name);
	}

	private String path;
	private String url;
	private String resourceID;
	private boolean imageEmbed;

	/** The image's file path, as the image was chosen. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	/** The id of the image as a resource of the report, when it is kept there. */
	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String id) {
		this.resourceID = id;
	}

	/** Whether the image's data is embedded in the template (then it needs no file). */
	public boolean isImageEmbed() {
		return imageEmbed;
	}

	public void setImageEmbed(boolean b) {
		imageEmbed = b;
	}
}
