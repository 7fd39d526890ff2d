package jet.udo;

/**
 * A user defined object that can give its content as plain text.
 */
public interface TextGeneratable {

	public String toText();
}
