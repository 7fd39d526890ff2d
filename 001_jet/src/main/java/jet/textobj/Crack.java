package jet.textobj;

/**
 * A place between two characters of a rich text (holder), kept as the number of characters before
 * it. relationTo tells how two places lie: 0 when this one comes first, 2 when they are the same, else 1.
 */
class Crack {

	TextobjHolder holder;
	int index;

	Crack(TextobjHolder holder, int index) {
		this.holder = holder;
		this.index = index;
	}

	Crack(Crack c) {
		this(c.holder, c.index);
	}

	int relationTo(Crack c) {
		return index < c.index ? 0 : index == c.index ? 2 : 1;
	}

	PageHolder getPage() {
		return holder.getPage();
	}

	/** The character before the place; null at the start. */
	CharPoint getLeftCharPointTemp() {
		return holder.story.charAt(index - 1);
	}

	/** The character after the place; null at the end. */
	CharPoint getRightCharPointTemp() {
		return holder.story.charAt(index);
	}

	TextHolder getRightHolder() {
		CharPoint cp = getRightCharPointTemp();
		return cp == null ? null : cp.getObj().getHolder();
	}

	ParObj getParObj() {
		CharPoint cp = getRightCharPointTemp();
		if (cp == null) {
			cp = getLeftCharPointTemp();
		}
		return cp == null ? null : (ParObj) cp.getObj().getOwner();
	}

	Crack getPrevChar() {
		return new Crack(holder, Math.max(0, index - 1));
	}

	/** Whether the place lies between two characters of one field. */
	boolean insideField() {
		CharPoint l = getLeftCharPointTemp(), r = getRightCharPointTemp();
		return l != null && r != null && l.getObj().getFldOwner() != null
				&& l.getObj().getFldOwner() == r.getObj().getFldOwner();
	}

	private Obj fieldRun() {
		CharPoint r = getRightCharPointTemp();
		return r == null ? null : r.getObj();
	}

	/** Moves the place to the start of the field it is in. */
	void moveToFieldStart() {
		if (insideField()) {
			index = holder.story.indexOf(fieldRun());
		}
	}

	/** Moves the place to the end of the field it is in. */
	void moveToFieldEnd() {
		if (insideField()) {
			Obj run = fieldRun();
			index = holder.story.indexOf(run) + run.size();
		}
	}

	/** Keeps the place within the text. */
	void clampToText() {
		index = Math.max(0, Math.min(index, holder.story.charCount()));
	}

	public String toString() {
		return "Crack[" + index + "]";
	}
}
