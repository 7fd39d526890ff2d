package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;

/**
 * The record model of a buffer that is built from its columns alone (a value list, a filter's
 * result, the copy of another buffer's columns).
 */
public class RecordModelInfo extends JRecordModel implements Cloneable {

	public RecordModelInfo(DbColDesc[] colDescs) {
		super(colDescs);
	}

	/** A copy with copies of the column descriptions and the same group list. */
	public Object clone() {
		DbColDesc[] cols = getColDescs();
		DbColDesc[] copies = new DbColDesc[cols.length];
		for (int i = 0; i < cols.length; i++)
			copies[i] = (DbColDesc) cols[i].clone();
		RecordModelInfo copy = new RecordModelInfo(copies);
		copy.setGroupable(getGroupable());
		return copy;
	}
}
