package jet.textobj;

/**
 * A place between two characters of a rich text (J), kept as the number of characters before
 * it. Z compares two places: 0 when this one comes first, 2 when they are the same, else 1.
 */
class Crack {

	TextobjHolder J;
	int index;

	Crack(TextobjHolder holder, int index) {
		this.J = holder;
		this.index = index;
	}

	Crack(Crack c) {
		this(c.J, c.index);
	}

	int Z(Crack c) {
		return index < c.index ? 0 : index == c.index ? 2 : 1;
	}

	PageHolder getPage() {
		return J.getPage();
	}

	/** The character before the place; null at the start. */
	CharPoint getLeftCharPointTemp() {
		return J.I.charAt(index - 1);
	}

	/** The character after the place; null at the end. */
	CharPoint getRightCharPointTemp() {
		return J.I.charAt(index);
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
		return new Crack(J, Math.max(0, index - 1));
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
	void H() {
		if (insideField()) {
			index = J.I.indexOf(fieldRun());
		}
	}

	/** Moves the place to the end of the field it is in. */
	void K() {
		if (insideField()) {
			Obj run = fieldRun();
			index = J.I.indexOf(run) + run.size();
		}
	}

	/** Keeps the place within the text. */
	void E() {
		index = Math.max(0, Math.min(index, J.I.charCount()));
	}

	public String toString() {
		return "Crack[" + index + "]";
	}
}
