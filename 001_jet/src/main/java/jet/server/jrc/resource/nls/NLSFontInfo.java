package jet.server.jrc.resource.nls;

/**
 * One font mapping of a locale: the original face and size (or any size) to the target face and
 * size, relative or not.
 */
public class NLSFontInfo implements java.io.Serializable {
    private String originalFontFace;
    private float originalFontSize;
    private boolean ignoreSize;
    private String targetFontFace;
    private float targetFontSize;
    private boolean relative;

    public NLSFontInfo(String originalFontFace, float originalFontSize, boolean ignoreSize, String targetFontFace,
                       float targetFontSize, boolean relative) {
        this.originalFontFace = originalFontFace;
        this.originalFontSize = originalFontSize;
        this.ignoreSize = ignoreSize;
        this.targetFontFace = targetFontFace;
        this.targetFontSize = targetFontSize;
        this.relative = relative;
    }

    public String getOriginalFontFace() { return originalFontFace; }
    public float getOriginalFontSize() { return originalFontSize; }
    public boolean isIgnoreSize() { return ignoreSize; }
    public String getTargetFontFace() { return targetFontFace; }
    public float getTargetFontSize() { return targetFontSize; }
    public boolean isRelative() { return relative; }
}
