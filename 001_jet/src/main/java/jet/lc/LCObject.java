package jet.lc;

/**
 * A library component: a set of report objects kept in a .lc file, with its author and
 * description.
 */
public interface LCObject {
    public String getAuthor();

    public String getAuthorEMail();

    public String getDescription();
}
