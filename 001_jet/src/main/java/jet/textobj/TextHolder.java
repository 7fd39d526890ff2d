package jet.textobj;

/**
 * The view of one part's characters (from startPos, chrSize of them) with its selected span: selected
 * tells whether some are selected, selectionStart where the span starts and selectionLength how long it is.
 */
class TextHolder {

	private final Obj obj;
	int startPos;
	int chrSize;
	boolean selected;
	int selectionStart;
	int selectionLength;

	TextHolder(Obj obj) {
		this.obj = obj;
	}

	int getEndPos() {
		return startPos + chrSize;
	}

	/** The view of the next part. */
	TextHolder getNextHolder() {
		Obj next = obj.getNextLeaf();
		return next == null ? null : next.getHolder();
	}
}
