package jet.textobj;

/**
 * A field placed in a rich text (its characters are a run that carries it).
 */
class FieldDest {

	final String name;

	FieldDest(String name) {
		this.name = name;
	}
}
