package jet.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * A data input that can be read from any position, as a stored result is.
 */
public interface RandomInputable extends DataInput
{
  public void seek(long pos) throws IOException;

  public long getPosition() throws IOException;

  public int read(byte[] b) throws IOException;

  public void close() throws IOException;

  /**
   * Copies the whole input to a file.
   */
  public void saveTo(String fileName) throws IOException;
}
