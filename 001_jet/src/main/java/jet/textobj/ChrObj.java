package jet.textobj;

/**
 * A run of characters of one paragraph; a run of a field carries the field.
 */
class ChrObj extends Obj {

	private final CharsObj head;

	ChrObj(String text, FieldDest field) {
		head = new CharsObj(text);
		fldOwner = field;
	}

	Object getHead() {
		return head;
	}

	int size() {
		return head.getTextSize();
	}

	/** Splits the run before pos: this keeps the characters before, a new run after it the rest. */
	void split(int pos) {
		if (pos <= 0 || pos >= size()) {
			return;
		}
		ChrObj rest = new ChrObj(head.text.substring(pos), fldOwner);
		head.text.setLength(pos);
		ParObj par = (ParObj) owner;
		par.insert(rest, getNext());
	}
}
