package jet.textobj;

/**
 * The place where the user types; moveTo moves it to another place.
 */
class Caret extends Crack {

	Caret(Crack c) {
		super(c);
	}

	void moveTo(Crack c) {
		holder = c.holder;
		index = c.index;
	}
}
