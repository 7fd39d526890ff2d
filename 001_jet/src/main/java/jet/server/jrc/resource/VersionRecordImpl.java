/*
 * Builds a snapshot of one version of a resource from its Version node. Values from the node's
 * entity fill in or override the node's own values. The constructor resolves every field once, and
 * the getters only return them. An LC entity also supplies author, author email and built-in
 * description; for other entities these stay null.
 */
package jet.server.jrc.resource;

import java.util.Date;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.LCVersionRecord;
import jet.server.api.ReportVersionRecord;
import jet.server.intf.resource.LCInfo;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;

/**
 * The record of a version of the tree handed out by the resource manager: taken from the version
 * node and its entity (an LC's entity also gives its author).
 */
public class VersionRecordImpl implements ReportVersionRecord, CatalogVersionRecord, LCVersionRecord {
    private String path;
    private int versionNumber;
    private String realPath;
    private Date createdTime;
    private String author;
    private String authorEmail;
    private String buildinDescription;

    public VersionRecordImpl(Version version) {
        Node parent = version.getParent();
        // The path recorded is the parent's absolute path when the version has a parent; a
        // parentless version uses its own.
        path = parent != null ? parent.getAbsolutePath() : version.getAbsolutePath();
        versionNumber = version.getVersionNumber();
        realPath = version.getRealPath();
        createdTime = version.getCreatedDate();
        ResourceInfo entity = version.getEntity();
        if (entity != null) {
            if (realPath == null) realPath = entity.getRealPath();
            // A nonzero entity creation time wins over the version node's date; zero counts as
            // unset.
            if (entity.getCreatedTime() != 0) createdTime = new Date(entity.getCreatedTime());
            if (entity instanceof LCInfo) {
                LCInfo lc = (LCInfo) entity;
                author = lc.getAuthor();
                authorEmail = lc.getAuthorEmail();
                buildinDescription = lc.getBuildinDescription();
            }
        }
        // Falls back to the file's last-modified time, which File.lastModified reports as 0 for a
        // missing file, or epoch 0 when there is no real path.
        if (createdTime == null) createdTime = new Date(realPath == null ? 0 : new java.io.File(realPath).lastModified());
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public String getRealPath() {
        return realPath;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public String getBuildinDescription() {
        return buildinDescription;
    }
}
