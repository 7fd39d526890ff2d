package jet.textobj;

/**
 * A rich text object: its content (story) and the page it is shown on.
 */
class TextobjHolder {

	final Story story;
	private final PageHolder page;

	TextobjHolder(Story story, PageHolder page) {
		this.story = story;
		this.page = page;
	}

	PageHolder getPage() {
		return page;
	}
}
