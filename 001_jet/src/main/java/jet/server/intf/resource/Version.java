package jet.server.intf.resource;

import jet.server.api.ResultVersionRecord;
import jet.server.jrc.resource.ResourceTreeManagerImpl;

/**
 * One version of a resource, with the entity (the files) it holds.
 */
public interface Version extends Node {
    public int getResourceID();

    public int getVersionNumber();

    public ResourceInfo getEntity();

    public void setEntity(ResourceInfo entity);

    public String getRealPath();

    public ResultVersionRecord toVersionRecord(ResourceTreeManagerImpl manager, String userName);
}
