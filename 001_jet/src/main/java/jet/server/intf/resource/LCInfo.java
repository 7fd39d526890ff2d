package jet.server.intf.resource;

/**
 * A library component's version, with its author and its built-in description.
 */
public interface LCInfo extends ResourceInfo {
    public String getLc();

    public void setLc(String lc);

    public String getAuthor();

    public String getAuthorEmail();

    public String getBuildinDescription();
}
