package jet.rptservice.design;

import jet.rptservice.api.exception.JRInteractionException;

/**
 * A run stopped for the user's input: the interaction to answer and the break point to resume
 * from.
 */
public class Interaction {
	private BreakPoint breakPoint;
	private JRInteractionException interactionException;

	public Interaction(BreakPoint breakPoint, JRInteractionException interactionException) {
		this.breakPoint = breakPoint;
		this.interactionException = interactionException;
	}

	public BreakPoint getBreakPoint() {
		return breakPoint;
	}

	public JRInteractionException getInteractionException() {
		return interactionException;
	}
}
