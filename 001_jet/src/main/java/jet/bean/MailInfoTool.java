package jet.bean;

/**
 * The mails of a report's result sent to several receivers.
 */
public class MailInfoTool {
}
