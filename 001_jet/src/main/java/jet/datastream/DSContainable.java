package jet.datastream;

/**
 * A result object that holds other result objects (pages, sections, containers): the page
 * exporter walks its children.
 */
public interface DSContainable extends jet.util.Containable {
}
