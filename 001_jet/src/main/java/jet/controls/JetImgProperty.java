package jet.controls;

/**
 * A property naming an image (its file or URL).
 */
public class JetImgProperty extends JetString implements jet.util.ImagePropertiable {

	public JetImgProperty(JetObject owner, String name) {
		super(owner, name);
	}
}
