package jet;

/**
 * The checked exception of the viewer and export code: a message id (with its arguments) or the
 * exception that caused it.
 */
public class JDException extends Exception {

	private static final long serialVersionUID = 1L;

	private int messageId;
	private Object[] args;

	public JDException() {
		super();
	}

	public JDException(Throwable cause) {
		super(cause);
	}

	public JDException(int messageId) {
		this(messageId, null);
	}

	public JDException(int messageId, Object[] args) {
		super("JDException " + messageId + (args == null ? "" : " " + java.util.Arrays.toString(args)));
		this.messageId = messageId;
		this.args = args;
	}

	public int getMessageId() {
		return messageId;
	}
}
