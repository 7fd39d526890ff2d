package jet.server.intf.security;

/**
 * Told when a user is removed, to remove the user's folder.
 */
public interface UserFolderListener {
    public void removeUserFolder(String userName, String userNameAdmin);
}
