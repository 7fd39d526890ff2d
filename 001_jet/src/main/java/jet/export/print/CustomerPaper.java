package jet.export.print;

import jet.bean.CustomMediaPaper;

/**
 * A paper named by the user that is none of the standard sizes; it prints on the printer's
 * default paper.
 */
public class CustomerPaper extends CustomMediaPaper {

	private static final long serialVersionUID = 1L;

	public CustomerPaper() {
		super(null, null);
	}

	public void setPaperName(String name) {
		this.paperName = name;
	}
}
