package jet.textobj;

/**
 * The text of a selection, taken when it is built.
 */
class CharBlock {

	private final CharSelection selection;
	private String text = "";

	CharBlock(CharSelection selection) {
		this.selection = selection;
	}

	void build(CharSelection s) {
		text = s.startCrack.holder.story.text(s.startCrack.index, s.endCrack.index);
	}

	String getText() {
		return text;
	}
}
