package jet.universe.exception;

/**
 * Thrown when a catalog file can't be read or written.
 */
public class UniverseFileException extends Exception {
}
