package jet.server.storage;

import java.io.File;

/**
 * The storage the server's threads use. A server that runs alone has one member and one storage.
 */
public class StorageEnv {
    private static Storage storage = new Storage();
    private static StorageEnv env = new StorageEnv();

    public static Storage getStorage() throws StorageException {
        return storage;
    }

    /** the member the current thread works for (the only one) */
    public static String getThreadMember() {
        return "local";
    }

    public static StorageEnv getStorageEnv(String member) {
        return env;
    }

    /** the path relative to the root's folder, or the path itself when it is not under it */
    public String relativeDiskPath(Storage.StorageRoot root, String path) {
        String rootPath = root.getRootPath() + File.separator;
        return path != null && path.startsWith(rootPath) ? path.substring(rootPath.length()) : path;
    }
}
