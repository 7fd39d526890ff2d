package jet.util;

/**
 * An input that knows the version of the stream it reads, so readers can take older layouts.
 * Version 0 means the current layout.
 */
public interface VersionControlable
{
  public int getVersion();
}
