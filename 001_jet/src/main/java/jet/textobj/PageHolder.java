package jet.textobj;

/**
 * The page a rich text is shown on: it repaints the text between two places.
 */
interface PageHolder {

	void paintBetween(Crack from, Crack to);
}
