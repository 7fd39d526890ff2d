package jet.universe.exception;

/**
 * Thrown when a catalog's formula file can't be read or written.
 */
public class FMLFileException extends Exception {
    public FMLFileException() {
    }

    public FMLFileException(String msg) {
        super(msg);
    }
}
