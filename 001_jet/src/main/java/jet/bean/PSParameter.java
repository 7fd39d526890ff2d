package jet.bean;

import java.io.Serializable;

/**
 * The settings of a PostScript export: whether pages are printed without their margins.
 */
public class PSParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean noMargin;

	public boolean isNoMargin() {
		return noMargin;
	}

	public void setNoMargin(boolean noMargin) {
		this.noMargin = noMargin;
	}
}
