/*
 * Loads properties from a named file and closes the stream in a finally block, so it is released
 * even when reading fails.
 */
package jet.cs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties that load from a file name.
 */
public class ExProperties extends Properties {
    private static final long serialVersionUID = 1L;

    public void load(String fileName) throws IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            load(in);
        }
        finally {
            in.close();
        }
    }
}
