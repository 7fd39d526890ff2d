package jet.server.db.nls;

/**
 * A global translation of a label: at a display level, the old label and its new text.
 */
public class TextNLSRecord extends NLSRecord {
    private int playLevel;
    private String oldLabel;
    private String newLabel;

    public TextNLSRecord(int playLevel, String oldLabel, String newLabel) {
        this.playLevel = playLevel;
        this.oldLabel = oldLabel;
        this.newLabel = newLabel;
    }

    public static String keyOf(int playLevel, String oldLabel) {
        return "T" + playLevel + ":" + oldLabel;
    }

    public String getKey() { return keyOf(playLevel, oldLabel); }
}
