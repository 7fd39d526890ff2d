package jet.server.db.nls;

/**
 * A global font mapping: the original font face and size (0: any size) and the target face and
 * size, the size relative or not.
 */
public class FontNLSRecord extends NLSRecord {
    private String originalFontFace;
    private int originalSize;
    private String targetFontFace;
    private int targetSize;
    private boolean relative;

    public FontNLSRecord(String originalFontFace, int originalSize, String targetFontFace, int targetSize, boolean relative) {
        this.originalFontFace = originalFontFace;
        this.originalSize = originalSize;
        this.targetFontFace = targetFontFace;
        this.targetSize = targetSize;
        this.relative = relative;
    }

    public static String keyOf(String fontFace, int size) {
        return "F" + size + ":" + fontFace;
    }

    public String getKey() { return keyOf(originalFontFace, originalSize); }
}
