package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;

/**
 * Reads the group model and the group data of a saved result's data set. The model names the
 * data sets grouped side by side (parallelModels); the data is the tree of leaf groups, row by
 * row, read once (hasRead).
 */
public class GroupReader {

	/** The leaf groups of the group tree, row by row. */
	public static class GroupTree {
		public DSLeafGroup[][] leafGroups = new DSLeafGroup[0][];
	}

	public GroupTree groupTree = new GroupTree();
	public Vector parallelModels = new Vector();
	private JDbBufferCursor[] parallelBuffers;
	private JDbBufferCursor buffer;
	private boolean read;

	public GroupReader() {
	}

	public void readModel(PJFDataInput in) throws IOException {
		int n = in.readInt();
		for (int i = 0; i < n; i++)
			parallelModels.addElement(in.readUTF());
	}

	/** Reads the leaf groups of the data set whose records the cursor gives. */
	public void readData(PJFDataInput in, JDbBufferCursor cursor) throws IOException {
		buffer = cursor;
		int rows = in.readInt();
		DSLeafGroup[][] groups = new DSLeafGroup[rows][];
		for (int i = 0; i < rows; i++) {
			groups[i] = new DSLeafGroup[in.readInt()];
			for (int j = 0; j < groups[i].length; j++)
				groups[i][j] = new DSLeafGroup();
		}
		groupTree.leafGroups = groups;
		read = true;
	}

	public boolean hasRead() {
		return read;
	}

	public void setParallelBuffers(JDbBufferCursor[] bufs) {
		parallelBuffers = bufs;
	}
}
