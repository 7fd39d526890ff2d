package jet.datastream;

/**
 * A result object that can be written to and read from a data stream (the page files the
 * engine writes and the exports read).
 */
public interface DSDataStreamable {
}
