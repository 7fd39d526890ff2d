package jet.controls;

/**
 * A property naming several images.
 */
public class JetImgVector extends JetVector {

	public JetImgVector(JetObject owner, String name) {
		super(owner, name);
	}
}
