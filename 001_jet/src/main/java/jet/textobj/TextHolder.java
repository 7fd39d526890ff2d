package jet.textobj;

/**
 * The view of one part's characters (from startPos, chrSize of them) with its selected span: B
 * tells whether some are selected, A where the span starts and E how long it is.
 */
class TextHolder {

	private final Obj obj;
	int startPos;
	int chrSize;
	boolean B;
	int A;
	int E;

	TextHolder(Obj obj) {
		this.obj = obj;
	}

	int getEndPos() {
		return startPos + chrSize;
	}

	/** The view of the next part. */
	TextHolder Z() {
		Obj next = obj.getNextLeaf();
		return next == null ? null : next.getHolder();
	}
}
