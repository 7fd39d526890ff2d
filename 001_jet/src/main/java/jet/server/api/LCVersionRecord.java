package jet.server.api;

/**
 * A version of a library component resource, with what its author said of it.
 */
public interface LCVersionRecord extends VersionRecord {
    public String getAuthor();

    public String getAuthorEmail();

    public String getBuildinDescription();
}
