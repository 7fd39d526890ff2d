/*
 * Holds the author fields of a library component's version on top of the common version data. The
 * component's file lives in the inherited realPath, so getLc and getRealPath always return the
 * same value.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.LCInfo;

/**
 * A library component's version: its file (the real path), author and built-in description.
 */
public class LCInfoImpl extends ResourceInfoImpl implements LCInfo {
    private String author;
    private String authorEmail;
    private String buildinDescription;

    /**
     * Type code 4, the value PathInfoImpl.isLC tests for.
     */
    public int getResourceType() { return 4; }
    public String getLc() { return realPath; }
    public void setLc(String lc) { realPath = lc; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getAuthorEmail() { return authorEmail; }
    public void setAuthorEmail(String email) { authorEmail = email; }
    public String getBuildinDescription() { return buildinDescription; }
    public void setBuildinDescription(String d) { buildinDescription = d; }
}
