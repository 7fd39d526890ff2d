package jet.server.api;

/**
 * TODO
 */
public interface PathInfo extends java.io.Serializable {
}
