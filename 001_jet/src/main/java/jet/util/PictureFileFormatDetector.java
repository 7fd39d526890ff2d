package jet.util;

/**
 * Tells the format of a picture from its first bytes, as the media type codes of pictures number
 * them: 0 JPEG, 1 BMP, 3 PNG, 4 GIF, -1 unknown.
 */
public class PictureFileFormatDetector {

	public static final int JPEG = 0, BMP = 1, PNG = 3, GIF = 4, UNKNOWN = -1;

	public static int getPictureFileType(byte[] b) {
		if (b == null || b.length < 4) {
			return UNKNOWN;
		}
		if ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
			return JPEG;
		}
		if (b[0] == 'B' && b[1] == 'M') {
			return BMP;
		}
		if ((b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return PNG;
		}
		if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return GIF;
		}
		return UNKNOWN;
	}
}
