package jet.bean;

/**
 * The fax server a report's result is sent to, and its receiver.
 */
public class JRFaxServerInfo {
}
