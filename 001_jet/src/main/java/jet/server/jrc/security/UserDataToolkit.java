package jet.server.jrc.security;

import java.util.Enumeration;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.server.intf.security.User;

/**
 * The server's user data as the engine and the services need it: the users, roles and groups of
 * the realm (from the UserManager the server sets) as SecurityData, and each realm's resource
 * tree and security service.
 */
public class UserDataToolkit {
    private static UserManager userManager;
    private static java.util.Hashtable resourceManagers = new java.util.Hashtable();
    private static java.util.Hashtable securityServices = new java.util.Hashtable();

    public static void setUserManager(UserManager manager) {
        userManager = manager;
    }

    /** the resource tree and security service of a realm */
    public static void setRealm(String realmName, jet.server.jrc.resource.ResourceTreeManagerImpl tree,
                                jet.server.intf.security.SecurityService securityService) {
        resourceManagers.put(realmName, tree);
        securityServices.put(realmName, securityService);
    }

    public static jet.server.jrc.resource.ResourceTreeManagerImpl getResourceManager(String realmName) {
        return (jet.server.jrc.resource.ResourceTreeManagerImpl) resourceManagers.get(realmName);
    }

    public static jet.server.intf.security.SecurityService getSecurityService(String realmName) {
        return (jet.server.intf.security.SecurityService) securityServices.get(realmName);
    }

    /** the realm's users with their roles and groups (empty while no UserManager is set) */
    public static SecurityData getSecurityData() {
        SecurityData data = new SecurityData();
        if (userManager == null) return data;
        for (Enumeration e = userManager.getAllUsers(); e.hasMoreElements();) {
            User u = (User) e.nextElement();
            BaseUser user = new BaseUser(u.getName());
            user.getParentRoleNames().addAll(u.getParentRoleNames());
            user.getGroupNames().addAll(u.getGroupNames());
            data.addUser(user);
            for (int i = 0; i < u.getParentRoleNames().size(); i++) {
                String role = (String) u.getParentRoleNames().elementAt(i);
                if (data.getRole(role) == null) data.addRole(new BaseRole(role));
            }
            for (int i = 0; i < u.getGroupNames().size(); i++) {
                String group = (String) u.getGroupNames().elementAt(i);
                if (data.getGroup(group) == null) data.addGroup(new BaseGroup(group));
            }
        }
        return data;
    }

    /** the server's data service: the first local JDataService its service manager lists, or null */
    public static jet.dataservice.api.JDataService getJDataService() {
        jet.server.api.http.HttpRptServer server = jet.server.api.http.HttpUtil.getHttpRptServer();
        if (!(server instanceof jet.server.jrserver.JRRptServer)) return null;
        java.util.List list = ((jet.server.jrserver.JRRptServer) server).getServiceManager()
            .listServices(jet.dataservice.api.JDataService.class.getName());
        for (int i = 0; i < list.size(); i++) {
            jet.server.service.ManagedService ms = (jet.server.service.ManagedService) list.get(i);
            if (ms.getSummary() == null) return (jet.dataservice.api.JDataService) ms;
        }
        return null;
    }

    private static jet.server.intf.resource.AdhocResourceManager adhocResourceManager
        = new jet.server.jrc.resource.AdhocResourceManagerImpl();

    /** the manager of the ad hoc tools' files (images, support files) on the server's disk */
    public static jet.server.intf.resource.AdhocResourceManager getAdhocResourceManager() {
        return adhocResourceManager;
    }

    /** the server's manager of the ad hoc tools' files */
    public static jet.server.intf.resource.AdhocResourceManager getAdhocResourceManager(jet.server.jrserver.JRRptServer server) {
        return adhocResourceManager;
    }
}
