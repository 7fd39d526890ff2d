package jet.datastream;

/**
 * The result of a map of places: its children are the DSMarker objects placed on it; the map's
 * own properties (MapType, Width, Height) come from its template.
 */
public class DSGMap extends DSContainer {

	public DSGMap() {
	}
}
