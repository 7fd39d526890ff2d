package jet.bean;

/**
 * What a mail of a report's result is sent with: sender, receivers, subject and text.
 */
public class MailInformation {
}
