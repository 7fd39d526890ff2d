package jet.export.util;

import java.awt.Rectangle;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Helpers all exporters share: stopping when the engine is asked to stop, the object behind a
 * reference, and an image object's place.
 */
public class ExportUtil {

	/** The type code of a reference to another result object. */
	public static final int REFERENCE_TYPE = 8192;

	/** Throws when the engine of the result is being stopped. */
	public static void checkStop(Communicator comm) throws JRStopEngineException {
		if (comm != null && comm.isBeStopping()) {
			throw new JRStopEngineException();
		}
	}

	/**
	 * Follows chains of references to the object behind them; a reference to a chart platform is
	 * kept itself.
	 */
	public static JRObjectResult getRealObject(JRObjectResult ref) {
		JRObjectResult temp = ref;
		while (temp != null && temp.getObjectType() == REFERENCE_TYPE
				&& !(((DSReference) temp).getRefData() instanceof DSChartPlatform)) {
			temp = ((DSReference) temp).getRefData();
		}
		return temp;
	}

	/** The place and size of an image object, in the units of its result. */
	public static Rectangle getImagePos(JRObjectResult obj) {
		if (obj instanceof JRVisiableResult) {
			JRVisiableResult v = (JRVisiableResult) obj;
			return new Rectangle(v.getX(), v.getY(), v.getWidth(), v.getHeight());
		}
		return new Rectangle();
	}
}
