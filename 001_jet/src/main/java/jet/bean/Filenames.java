package jet.bean;

import java.util.Vector;

/**
 * The files an export wrote, in the order written.
 */
public class Filenames {

	private Vector names = new Vector();

	public Filenames() {
	}

	public Filenames(java.util.List files) {
		if (files != null)
			names.addAll(files);
	}
}
