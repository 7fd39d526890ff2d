package jet.textobj;

/**
 * A rich text object: its content (I) and the page it is shown on.
 */
class TextobjHolder {

	final Story I;
	private final PageHolder page;

	TextobjHolder(Story story, PageHolder page) {
		this.I = story;
		this.page = page;
	}

	PageHolder getPage() {
		return page;
	}
}
