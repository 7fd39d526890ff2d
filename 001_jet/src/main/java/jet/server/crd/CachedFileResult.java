package jet.server.crd;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import jet.cache.Cache;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * A result kept in a file under the report home (its persist file, relative to the home), read
 * through the server's file cache; until it is written its content is a stream. It counts the
 * clients it was handed to and can be marked expired.
 */
public abstract class CachedFileResult implements java.io.Serializable {
    private int type;
    private String persistFile;
    private transient InputStream stream;
    private transient Cache cache;
    private boolean expired = false;
    private int referenced = 0;

    protected CachedFileResult(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getPersistFile() {
        return persistFile;
    }

    public void setPersistFile(String file) {
        persistFile = file;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    /** the content: the stream set, else the persist file's (from the cache when it holds it) */
    public InputStream getStream() {
        if (stream != null || persistFile == null) return stream;
        try {
            byte[] content = cache == null ? null : cache.get(persistFile);
            if (content == null) {
                content = Files.readAllBytes(new File(ServerEnv.homePath, persistFile).toPath());
                if (cache != null) cache.put(persistFile, content);
            }
            return new ByteArrayInputStream(content);
        }
        catch (IOException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    public void setCRDCache(Cache cache) {
        this.cache = cache;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
        if (expired && cache != null && persistFile != null) cache.remove(persistFile);
    }

    public synchronized void increaseRefrenced() {
        referenced++;
    }

    /** a client is done with it */
    public synchronized void release() {
        if (referenced > 0) referenced--;
    }
}
