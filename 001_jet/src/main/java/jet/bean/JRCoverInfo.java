package jet.bean;

/**
 * The cover page of a fax of a report's result.
 */
public class JRCoverInfo {
}
