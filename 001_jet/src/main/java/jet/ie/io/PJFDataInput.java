package jet.ie.io;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * The data input of saved results: Java's data format, with the format version of the block
 * being read (0 for the current one).
 */
public class PJFDataInput extends DataInputStream implements jet.util.VersionControlable {

	private int version;

	public PJFDataInput(InputStream in) {
		super(in);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
