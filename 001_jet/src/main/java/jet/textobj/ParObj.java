package jet.textobj;

/**
 * A paragraph: its character runs, ended by its paragraph mark.
 */
class ParObj extends Obj implements DLLBufable {

	final ObjBuf Z = new ObjBuf();

	Obj getHead() {
		return Z.size() == 0 ? null : Z.objAt(0);
	}

	boolean isEmpty() {
		return Z.size() == 0;
	}

	int size() {
		return Z.size();
	}

	/** The characters of the paragraph, its mark included. */
	int charCount() {
		int n = 0;
		for (int i = 0; i < Z.size(); i++) {
			n += Z.objAt(i).size();
		}
		return n;
	}

	/** Inserts the part before another (at the end when before is null), taking it from its container. */
	void insert(Obj o, Obj before) {
		if (o.owner instanceof ParObj && o.owner != this) {
			((ParObj) o.owner).Z.remove(o);
		} else if (o.owner == this) {
			Z.remove(o);
		}
		int i = before == null ? -1 : Z.indexOf(before);
		if (i < 0) {
			Z.add(o);
		} else {
			Z.insert(o, i);
		}
		o.owner = this;
	}

	public void remove(Obj o, boolean free) {
		if (Z.remove(o) && free) {
			o.owner = null;
		}
	}
}
