package jet.textobj;

import java.util.Vector;

/**
 * The content of a rich text: its paragraphs in order and the fields placed in it.
 */
class Story implements DLLBufable {

	final ObjBuf parts = new ObjBuf();
	final Vector fields = new Vector();

	/** Appends a paragraph of the given runs (String for text, FieldDest+String pairs as Object[]). */
	ParObj addParagraph(Object[] runs) {
		ParObj p = new ParObj();
		p.owner = this;
		for (int i = 0; i < runs.length; i++) {
			if (runs[i] instanceof Object[]) {
				Object[] f = (Object[]) runs[i];
				FieldDest field = (FieldDest) f[0];
				if (!fields.contains(field)) {
					fields.addElement(field);
				}
				p.insert(new ChrObj((String) f[1], field), null);
			} else {
				p.insert(new ChrObj((String) runs[i], null), null);
			}
		}
		p.insert(Obj.newParMark(), null);
		parts.add(p);
		return p;
	}

	public void remove(Obj o, boolean free) {
		if (parts.remove(o) && free) {
			o.owner = null;
		}
	}

	void removeFieldDest(FieldDest f) {
		fields.removeElement(f);
	}

	int charCount() {
		int n = 0;
		for (int i = 0; i < parts.size(); i++) {
			n += ((ParObj) parts.objAt(i)).charCount();
		}
		return n;
	}

	/** The character at a place of the story (from 0), or null past its end. */
	CharPoint charAt(int index) {
		if (index < 0) {
			return null;
		}
		int n = index;
		for (int i = 0; i < parts.size(); i++) {
			ParObj p = (ParObj) parts.objAt(i);
			for (int j = 0; j < p.parts.size(); j++) {
				Obj o = p.parts.objAt(j);
				if (n < o.size()) {
					return new CharPoint(o, n);
				}
				n -= o.size();
			}
		}
		return null;
	}

	/** The place in the story of a part's first character. */
	int indexOf(Obj leaf) {
		int n = 0;
		for (int i = 0; i < parts.size(); i++) {
			ParObj p = (ParObj) parts.objAt(i);
			for (int j = 0; j < p.parts.size(); j++) {
				Obj o = p.parts.objAt(j);
				if (o == leaf) {
					return n;
				}
				n += o.size();
			}
		}
		return -1;
	}

	/** The text between two places, paragraph marks as line ends. */
	String text(int from, int to) {
		StringBuffer sb = new StringBuffer();
		for (int i = from; i < to; i++) {
			CharPoint cp = charAt(i);
			if (cp == null) {
				break;
			}
			if (Obj.isPar(cp.getObj())) {
				sb.append('\n');
			} else {
				sb.append(((CharsObj) ((ChrObj) cp.getObj()).getHead()).getText().charAt(cp.getObjPos()));
			}
		}
		return sb.toString();
	}

	String text() {
		return text(0, charCount());
	}
}
