package jet.lc.impl;

import jet.controls.JetString;
import jet.lc.LCObject;
import jet.report.JetRptContainer;

/**
 * A library component as a template tree: a container of report objects with its title, author
 * and description.
 */
public class JetLCObject extends JetRptContainer implements LCObject {
    public JetString title = new JetString(this, "Title");
    public JetString author = new JetString(this, "Author");
    public JetString authorEMail = new JetString(this, "AuthorEMail");
    public JetString description = new JetString(this, "Description");

    public JetLCObject() {
    }

    public String getTitle() {
        return title.get();
    }

    public void setTitle(String s) {
        title.set(s);
    }

    public String getAuthor() {
        return author.get();
    }

    public String getAuthorEMail() {
        return authorEMail.get();
    }

    public String getDescription() {
        return description.get();
    }
}
