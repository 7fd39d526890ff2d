package jet.textobj;

/**
 * A paragraph: its character runs, ended by its paragraph mark.
 */
class ParObj extends Obj implements DLLBufable {

	final ObjBuf parts = new ObjBuf();

	Obj getHead() {
		return parts.size() == 0 ? null : parts.objAt(0);
	}

	boolean isEmpty() {
		return parts.size() == 0;
	}

	int size() {
		return parts.size();
	}

	/** The characters of the paragraph, its mark included. */
	int charCount() {
		int n = 0;
		for (int i = 0; i < parts.size(); i++) {
			n += parts.objAt(i).size();
		}
		return n;
	}

	/** Inserts the part before another (at the end when before is null), taking it from its container. */
	void insert(Obj o, Obj before) {
		if (o.owner instanceof ParObj && o.owner != this) {
			((ParObj) o.owner).parts.remove(o);
		} else if (o.owner == this) {
			parts.remove(o);
		}
		int i = before == null ? -1 : parts.indexOf(before);
		if (i < 0) {
			parts.add(o);
		} else {
			parts.insert(o, i);
		}
		o.owner = this;
	}

	public void remove(Obj o, boolean free) {
		if (parts.remove(o) && free) {
			o.owner = null;
		}
	}
}
