package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A random access file that can be read from any position as a stored result is
 * (RandomInputable) and copied whole to another file.
 */
public class RAFile extends java.io.RandomAccessFile implements RandomInputable {

	public RAFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	public long getPosition() throws IOException {
		return getFilePointer();
	}

	public void saveTo(String fileName) throws IOException {
		long pos = getFilePointer();
		OutputStream out = new FileOutputStream(fileName);
		try {
			seek(0);
			byte[] b = new byte[8192];
			for (int n; (n = read(b)) > 0;) {
				out.write(b, 0, n);
			}
		} finally {
			out.close();
			seek(pos);
		}
	}
}
