package jet.datastream;

/**
 * One laid out field: a value as shown on the page. A field whose text breaks over pages shows
 * the lines from its start line to its end line.
 */
public class DSField extends JRVisiableResult {

	protected String text;
	protected int startLine;
	protected int endLine = -1;
	protected int formIndex = -1;

	public DSField() {
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		text = s;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setStartLine(int i) {
		startLine = i;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int i) {
		endLine = i;
	}

	protected boolean textobjFieldable;
	protected int[][] lineBreakPos;

	/** Whether the field sits in the text of a text object (its lines flow with that text). */
	public boolean isTextobjFieldable() {
		return textobjFieldable;
	}

	public void setTextobjFieldable(boolean b) {
		textobjFieldable = b;
	}

	/** Where the layout broke the text into lines: {start, length} per line, or null. */
	public int[][] getLineBreakPos() {
		return lineBreakPos;
	}

	public void setLineBreakPos(int[][] pos) {
		lineBreakPos = pos;
	}

	/**
	 * Paints the field through its render (the graphics is at the field's bounds), in black, in
	 * SansSerif of its font size (10 pixels without one).
	 */
	public void paint(java.awt.Graphics g) {
		jet.util.Propertiable p = getPropertyByName("FontSize");
		Object v = p == null ? null : p.getObject();
		g.setColor(java.awt.Color.black);
		g.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN,
				v instanceof Number ? Math.max(1, guitools.toolkit.Unit.convertUnitToPixel(((Number) v).intValue(), getResolution())) : 10));
		getRender().paint(g);
	}

	/** The field's value as text (what the exporters write). */
	public String toString() {
		return text == null ? "" : text;
	}

	/** The render that shows the field: a RenderText for the text render types. */
	public jet.datastream.render.Render getRender() {
		jet.datastream.render.Render r = new jet.datastream.render.Render(this);
		int type = r.getRenderType();
		if (type == jet.datastream.render.Render.TEXT_RENDER || type == jet.datastream.render.Render.TEXT_FIELD_RENDER)
			return new jet.datastream.render.RenderText(this);
		return r;
	}

	public int getFormIndex() {
		return formIndex;
	}

	public void setFormIndex(int i) {
		formIndex = i;
	}

	public void writeProperties(java.io.DataOutput out) throws java.io.IOException {
		super.writeProperties(out);
		out.writeBoolean(text != null);
		if (text != null)
			out.writeUTF(text);
		out.writeInt(startLine);
		out.writeInt(endLine);
	}

	protected void readProperties(java.io.DataInput in, DSDataStreamable template) throws java.io.IOException, jet.JRStopEngineException {
		super.readProperties(in, template);
		text = in.readBoolean() ? in.readUTF() : null;
		startLine = in.readInt();
		endLine = in.readInt();
	}

	protected int propLength() {
		return super.propLength() + 1 + (text == null ? 0 : 2 + UTFLength(text)) + 8;
	}

	public JRObjectResult dup(JRObjectResult r) {
		super.dup(r);
		if (r instanceof DSField) {
			DSField f = (DSField) r;
			f.text = text;
			f.startLine = startLine;
			f.endLine = endLine;
			f.formIndex = formIndex;
		}
		return r;
	}

	/** The render that shows the field, reusing the given one (of the same template) if any. */
	public jet.datastream.render.Render getRender(jet.datastream.render.Render reuse) {
		if (reuse == null)
			return getRender();
		reuse.updateRender(this);
		return reuse;
	}
}
