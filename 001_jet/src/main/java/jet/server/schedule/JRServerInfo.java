package jet.server.schedule;

import java.util.Properties;
import java.util.Vector;

/**
 * What a task's listener and its generated parameter values may know of the request: the task's
 * properties, the request's URL and remote address, and the parameters (ParamDescs) with their
 * values.
 */
public class JRServerInfo implements java.io.Serializable {
    private Properties properties;
    private String requestURL;
    private String remoteAddr;
    private Vector paramDescs = new Vector();

    public JRServerInfo(Properties properties) {
        this.properties = properties;
    }

    public void setRequestURL(String url) { requestURL = url; }
    public void setRemoteAddr(String addr) { remoteAddr = addr; }
    public void setParamDescs(Vector paramDescs) { this.paramDescs = paramDescs; }

    public Properties getProperties() { return properties; }
    public String getRequestURL() { return requestURL; }
    public String getRemoteAddr() { return remoteAddr; }
    public Vector getParamDescs() { return paramDescs; }
}
