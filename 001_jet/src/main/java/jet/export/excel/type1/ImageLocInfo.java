package jet.export.excel.type1;

/**
 * Where an image sits along one direction of a sheet: the cells (indexes into the boundary list)
 * it starts and ends in and its offsets inside them.
 */
public class ImageLocInfo {

	private int startCell;
	private int startOffset;
	private int endCell;
	private int endOffset;

	public ImageLocInfo(int startOffset, int endOffset) {
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	public int getStartCell() {
		return startCell;
	}

	public void setStartCell(int startCell) {
		this.startCell = startCell;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getEndCell() {
		return endCell;
	}

	public void setEndCell(int endCell) {
		this.endCell = endCell;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}
}
