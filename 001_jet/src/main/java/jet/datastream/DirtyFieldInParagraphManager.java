package jet.datastream;

/**
 * Keeps the fields in paragraphs whose values change after layout (page totals).
 */
public class DirtyFieldInParagraphManager
{
}
