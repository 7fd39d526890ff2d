package jet.web.dhtml;

/**
 * One step of a report set's undo and redo history: the op that made it, the page the sheet showed
 * and its page count, and the modified and saved flags of the set at that time.
 */
public class DHTMLUndoResult
{
	public int op;
	public int CurrPageNum = 1;
	public int TotalPageNum = 1;
	public boolean isModified;
	public boolean isSaved;
}
