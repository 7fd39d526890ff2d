package jet.datastream;

/**
 * Where a text search in the result found the text: the page, the field on it (by its order in
 * the page's tree) and the offset of the text in the field's text.
 */
public class FindResult
{
	private int pageNum;
	private int objectIndex;
	private int offset;
	private DSField field;

	public FindResult() {
	}

	public FindResult(int pageNum, int objectIndex, DSField field, int offset) {
		this.pageNum = pageNum;
		this.objectIndex = objectIndex;
		this.field = field;
		this.offset = offset;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getObjectIndex() {
		return objectIndex;
	}

	public int getOffset() {
		return offset;
	}
}
