package jet.textobj;

/**
 * One character of a rich text: the part holding it and its place in that part.
 */
class CharPoint {

	private final Obj obj;
	private final int objPos;

	CharPoint(Obj obj, int objPos) {
		this.obj = obj;
		this.objPos = objPos;
	}

	Obj getObj() {
		return obj;
	}

	int getObjPos() {
		return objPos;
	}
}
