package jet.datastream;

/**
 * One place on a map (DSGMap): its latitude and longitude, kept as run time values so they travel
 * with the result's properties. Markers may hold further markers.
 */
public class DSMarker extends DSContainer {

	public DSMarker() {
	}

	public DSMarker(double lat, double lng) {
		setLat(lat);
		setLng(lng);
	}

	public double getLat() {
		return number(getRuntimeProperty("Lat"));
	}

	public void setLat(double lat) {
		setRuntimeProperty("Lat", String.valueOf(lat));
	}

	public double getLng() {
		return number(getRuntimeProperty("Lng"));
	}

	public void setLng(double lng) {
		setRuntimeProperty("Lng", String.valueOf(lng));
	}

	private static double number(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		return v == null ? 0d : Double.parseDouble(v.toString());
	}
}
