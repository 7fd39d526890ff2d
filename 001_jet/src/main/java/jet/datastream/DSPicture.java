package jet.datastream;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A laid out picture: a picture object (type 128, its PictureName property names the picture)
 * or a picture field (type 129, the picture is a cell of the record it was laid out from).
 */
public class DSPicture extends JRVisiableResult {

	protected transient JRecord record;

	public DSPicture() {
	}

	/** The record the picture field was laid out from. */
	public JRecord getRecord() {
		return record;
	}
}
