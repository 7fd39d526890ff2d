package jet.server.api;

/**
 * A version of a report resource.
 */
public interface ReportVersionRecord extends VersionRecord {
}
