package jet.web.dhtml;

import java.util.Stack;

/**
 * The undo and redo sides of a report set's history. DHTMLRptSet pushes onto them; the undo and
 * redo ops pop an entry from one side and push it onto the other. A pop of an empty side answers
 * with a new entry (page 1), as the design service answers an undo or redo with nothing to do.
 */
public class DHTMLUndoRedoStack
{
	private Stack undoStack = new Stack();
	private Stack redoStack = new Stack();

	public boolean isUndoEmpty()
	{
		return undoStack.isEmpty();
	}

	public DHTMLUndoResult peekFromUndoStack()
	{
		return (DHTMLUndoResult) undoStack.peek();
	}

	public DHTMLUndoResult popFromUndoStack()
	{
		return undoStack.isEmpty() ? new DHTMLUndoResult() : (DHTMLUndoResult) undoStack.pop();
	}

	public DHTMLUndoResult popFromRedoStack()
	{
		return redoStack.isEmpty() ? new DHTMLUndoResult() : (DHTMLUndoResult) redoStack.pop();
	}

	/** Pushes a step onto the undo side; the step already on top is not pushed twice. */
	public void pushToUndoStack(DHTMLUndoResult result)
	{
		if (undoStack.isEmpty() || undoStack.peek() != result)
			undoStack.push(result);
	}

	public void pushToRedoStack(DHTMLUndoResult result)
	{
		redoStack.push(result);
	}
}
