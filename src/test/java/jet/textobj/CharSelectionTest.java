/*
 * Each test starts from a two-paragraph story with one field run, built fresh by text, and drives
 * a CharSelection over a TextobjHolder whose page records every repainted span in painted. A test
 * anchors the selection with select, stretches it with update from a Caret, and then checks the
 * moved caret, the marked text holders, the built block, or the story left after clear or cancel.
 */
package jet.textobj;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Selecting, marking and removing text of a rich text with a field, as the caret moves. */
public class CharSelectionTest {

	private Story story;
	private FieldDest name;
	private TextobjHolder holder;
	/**
	 * Each repaint the holder asks of its page is recorded as "from-to", so a test can tell which
	 * span an update redrew.
	 */
	private final List painted = new ArrayList();

	@Before
	public void text() {
		story = new Story();
		name = new FieldDest("Name");
		// "Dear Alice, hello\nSecond line\n": the field run "Alice" is 5..9, the marks 17 and 29
		story.addParagraph(new Object[] {"Dear ", new Object[] {name, "Alice"}, ", hello"});
		story.addParagraph(new Object[] {"Second line"});
		holder = new TextobjHolder(story, new PageHolder() {
			public void paintBetween(Crack from, Crack to) {
				painted.add(from.index + "-" + to.index);
			}
		});
	}

	/**
	 * Every position in the tests is a Crack of this holder at a character index of the story
	 * text.
	 */
	private Crack at(int i) {
		return new Crack(holder, i);
	}

	@Test
	public void aSelectionEndingInAFieldTakesTheWholeField() {
		CharSelection sel = new CharSelection(holder);
		sel.select(at(2));
		// The caret starts at 7, inside the field run 5..9; update moves it to 10, just past the
		// field, so the selection 2..10 holds "ar Alice" with the field taken whole.
		Caret caret = new Caret(at(7));
		sel.update(caret, false);
		assertEquals(10, caret.index);
		assertEquals("ar Alice", sel.buildBlock().getText());
		TextHolder dear = story.charAt(0).getObj().getHolder();
		assertTrue(dear.selected);
		// Only the part of the selection inside the first run "Dear " is marked there: from 2, for
		// 3 characters, which is "ar ".
		assertEquals(2, dear.selectionStart);
		assertEquals(3, dear.selectionLength);
		assertEquals("[2-10]", painted.toString());

		// moving back onto the anchor drops the selection and unmarks the text
		caret = new Caret(at(2));
		sel.update(caret, false);
		assertFalse(sel.isValid());
		assertFalse(dear.selected);
		assertFalse(story.charAt(5).getObj().getHolder().selected);
	}

	@Test
	public void removingAcrossParagraphsJoinsThem() {
		CharSelection sel = new CharSelection(holder);
		sel.select(at(3));
		// Indices 3..25 span the paragraph break at 17; "Second " is 18..24, so removing them
		// leaves "Dea" joined to "line\n", and the field inside the range goes with it.
		sel.update(new Caret(at(25)), false);
		sel.clear();
		assertEquals("Dealine\n", story.text());
		assertEquals(1, story.parts.size());
		assertFalse(story.fields.contains(name));
	}

	@Test
	public void removingInsideAParagraphKeepsItsFieldOutsideTheRange() {
		CharSelection sel = new CharSelection(holder);
		sel.select(at(12));
		// In the first paragraph "hell" lies at 12..15, so removing 12..16 leaves "Dear Alice, o",
		// while the field at 5..9 stays.
		sel.update(new Caret(at(16)), false);
		sel.clear();
		assertEquals("Dear Alice, o\nSecond line\n", story.text());
		assertTrue(story.fields.contains(name));
		assertEquals(2, story.parts.size());
	}

	@Test
	public void clearingACancelledSelectionRemovesNothing() {
		CharSelection sel = new CharSelection(holder);
		sel.select(at(12));
		sel.update(new Caret(at(16)), false);
		// After cancel, clear reports false and the story keeps every character.
		sel.cancel();
		assertFalse(sel.clear());
		assertEquals("Dear Alice, hello\nSecond line\n", story.text());
	}
}
