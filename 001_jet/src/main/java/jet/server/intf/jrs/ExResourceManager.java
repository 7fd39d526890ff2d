package jet.server.intf.jrs;

/**
 * TODO
 */
public interface ExResourceManager extends jet.server.api.ResourceManager {
}
