/*
 * Works out the engine's home and temporary directories once, when the class loads, and returns
 * them through the JEnvironmentProperties getters. Home comes from Env.getReportHome(), or the
 * JVM's "user.dir" when that is null. The temporary path comes from Env.temporaryPath, or home
 * plus "/temp" (home "/opt/r" gives "/opt/r/temp"). Its directory is created if missing. The data
 * cache option places both of its paths in that temporary directory.
 */
package jet.dataengine8;

import java.io.File;
import java.util.Properties;

import jet.Env;
import jet.dataengine.api.DataCacheOption;
import jet.dataengine.api.JEnvironmentProperties;

/**
 * ClassName: EnvironmentProperties
 * <p/>
 * Function:System Environment (path etx.) in DataEngine8
 */
public class EnvironmentProperties implements JEnvironmentProperties {

    private static final Properties systemProperties = System.getProperties();
    private static String homePath;
    private static String temporaryPath;

    static {
        String home = Env.getReportHome();
        if (home == null) {
            homePath = (String) systemProperties.get("user.dir");
        } else {
            homePath = home;
        }
        // This must run after homePath is set, because the fallback path is built from it.
        if (Env.temporaryPath == null) {
            temporaryPath = EnvironmentProperties.homePath + "/temp";
        } else {
            temporaryPath = Env.temporaryPath;
        }
        File f = new File(temporaryPath);
        if (!f.exists()) {
            // mkdirs also creates any missing parent directories of the temporary path.
            f.mkdirs();
        }
    }
    /* (non-Javadoc)
     * @see jet.dataengine.api.JEnvironmentProperties#getHomePath()
     */
    @Override
    public String getHomePath() {
        return homePath;
    }

    /* (non-Javadoc)
     * @see jet.dataengine.api.JEnvironmentProperties#getTemporaryPath()
     */
    @Override
    public String getTemporaryPath() {
        return temporaryPath;
    }

    public String getRdbCapabilityResourcePath() {
        assert(false);
        return null;
    }

    /* (non-Javadoc)
     * @see jet.dataengine.api.JEnvironmentProperties#getDataCacheOption()
     */
    @Override
    public DataCacheOption getDataCacheOption() {
        // A new option object is built on every call. 2147483648 needs the L suffix because it is
        // one more than Integer.MAX_VALUE.
        return new DataCacheOption(temporaryPath, temporaryPath, 2048, 0, 1, 100, 2147483648L); // 2G
    }
}
