package jet.textobj;

/**
 * A container of a rich text that keeps its parts in order (a story of paragraphs, a paragraph
 * of character runs) and can remove one.
 */
interface DLLBufable {

	void remove(Obj o, boolean free);
}
