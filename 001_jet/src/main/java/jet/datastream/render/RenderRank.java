package jet.datastream.render;

import jet.datastream.DSField;
import jet.util.Propertiable;

/**
 * The render of a field shown as a rank picture (stars, bars...): the picture its value names,
 * with a title that tells the rank.
 */
public class RenderRank extends RenderImage {

	public RenderRank(DSField field) {
		super(field);
	}

	/** The title of the rank picture: the field's ImageRankTitle property, else its value. */
	public String getImageRankTitle() {
		Propertiable p = field.getPropertyByName("ImageRankTitle");
		Object v = p == null ? null : p.getObject();
		return v != null ? v.toString() : field.getText();
	}
}
