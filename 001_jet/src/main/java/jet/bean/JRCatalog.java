package jet.bean;

/**
 * A catalog as the bean API holds it.
 */
public class JRCatalog {
}
