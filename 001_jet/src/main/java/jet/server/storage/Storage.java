package jet.server.storage;

import java.io.File;
import java.io.IOException;

import jet.server.ServerEnv;

/**
 * The storage of the server's files (history, cache, fonts, styles, GIS files) under the report
 * home. The files of a server that runs alone are on its own disk: adding one registers a file
 * already in place, getting one checks that it is there, deleting one removes it.
 */
public class Storage {
    /** the roots of the storage, each a folder of the report home */
    public static enum StorageRoot {
        HISTORY, CRD_CACHE, FONT, STYLE, GISINFO;

        /** the root's folder, without a trailing separator */
        public String getRootPath() {
            String p;
            switch (this) {
                case HISTORY: p = ServerEnv.historyPath; break;
                case CRD_CACHE: p = ServerEnv.cachePath; break;
                case FONT: p = ServerEnv.getFontPath(); break;
                case STYLE: p = ServerEnv.stylePath; break;
                default: p = ServerEnv.getGisinfoPath();
            }
            return p.endsWith(File.separator) ? p.substring(0, p.length() - 1) : p;
        }
    }

    /** a key of the root ("/crd/x.rst", relative to the root's folder, or a path already in it) */
    private static File file(StorageRoot root, String path) {
        return path.startsWith(root.getRootPath()) ? new File(path) : new File(root.getRootPath(), path);
    }

    public void add(StorageRoot root, String path, Object info) throws StorageException {
        add(file(root, path).getPath(), info);
    }

    public void add(String path, Object info) throws StorageException {
        if (!new File(path).exists()) throw new StorageException("No file " + path);
    }

    public File get(StorageRoot root, String path) throws StorageException, IOException {
        return get(file(root, path).getPath());
    }

    public File get(String path) throws StorageException, IOException {
        File f = new File(path);
        if (!f.exists()) throw new StorageException("No file " + path);
        return f;
    }

    public void delete(StorageRoot root, String path) throws StorageException {
        delete(file(root, path).getPath());
    }

    public void delete(String path) throws StorageException {
        File f = new File(path);
        if (f.exists() && !f.delete()) throw new StorageException("Can't delete " + path);
    }
}
