package jet.server.service;

/**
 * What a service reached on another server tells about itself; a local service has none (null).
 */
public interface ServiceSummary {
}
