package jet.bean;

import java.io.Serializable;

/**
 * The settings of an RTF export: whether pages are written without their margins.
 */
public class RtfParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean noMargin;

	public boolean isNoMargin() {
		return noMargin;
	}

	public void setNoMargin(boolean noMargin) {
		this.noMargin = noMargin;
	}
}
