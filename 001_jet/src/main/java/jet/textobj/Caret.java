package jet.textobj;

/**
 * The place where the user types; I moves it to another place.
 */
class Caret extends Crack {

	Caret(Crack c) {
		super(c);
	}

	void I(Crack c) {
		J = c.J;
		index = c.index;
	}
}
