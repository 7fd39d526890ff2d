package jet.textobj;

/**
 * A part of a rich text: a run of characters, a paragraph mark (the one character that ends a
 * paragraph) or a paragraph. A part knows its container (owner) and, when it shows a field, the
 * field it belongs to.
 */
class Obj {

	Object owner;
	FieldDest fldOwner;
	private TextHolder holder;

	/** A paragraph mark: the character that ends a paragraph. */
	static Obj newParMark() {
		Obj o = new Obj();
		o.parMark = true;
		return o;
	}

	private boolean parMark;

	static boolean isPar(Obj o) {
		return o != null && o.parMark;
	}

	Object getOwner() {
		return owner;
	}

	FieldDest getFldOwner() {
		return fldOwner;
	}

	/** The characters the part takes: one for a mark. */
	int size() {
		return 1;
	}

	private ObjBuf siblings() {
		if (owner instanceof ParObj) {
			return ((ParObj) owner).parts;
		}
		if (owner instanceof Story) {
			return ((Story) owner).parts;
		}
		return null;
	}

	Obj getPrev() {
		ObjBuf b = siblings();
		int i = b == null ? -1 : b.indexOf(this);
		return i > 0 ? b.objAt(i - 1) : null;
	}

	Obj getNext() {
		ObjBuf b = siblings();
		int i = b == null ? -1 : b.indexOf(this);
		return i >= 0 && i + 1 < b.size() ? b.objAt(i + 1) : null;
	}

	/** The next character part, in the next paragraph after the last of this one. */
	Obj getNextLeaf() {
		Obj n = getNext();
		if (n != null) {
			return n;
		}
		if (owner instanceof ParObj) {
			for (ParObj p = (ParObj) ((ParObj) owner).getNext(); p != null; p = (ParObj) p.getNext()) {
				if (p.getHead() != null) {
					return p.getHead();
				}
			}
		}
		return null;
	}

	/** The view of the part's characters, with their selection. */
	TextHolder getHolder() {
		if (holder == null) {
			holder = new TextHolder(this);
		}
		holder.chrSize = size();
		return holder;
	}
}
