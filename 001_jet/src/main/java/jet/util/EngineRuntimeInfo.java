package jet.util;

/**
 * The run-time settings of a report view as the engine keeps them: its own copy of what the
 * caller gave, or the defaults.
 */
public class EngineRuntimeInfo extends RuntimeInfo {

	/** The defaults: the report's own style group for exports, normal precision. */
	public static EngineRuntimeInfo createDefaultRuntimeInfo() {
		EngineRuntimeInfo info = new EngineRuntimeInfo();
		info.setExportStyleGroup("");
		return info;
	}

	/** A copy of the given settings, so later changes by the caller don't reach the engine. */
	public static EngineRuntimeInfo createEngineRuntimeInfo(RuntimeInfo src) {
		if (src == null)
			return createDefaultRuntimeInfo();
		EngineRuntimeInfo info = new EngineRuntimeInfo();
		info.setExportStyleGroup(src.getExportStyleGroup());
		info.setHighPrecision(src.isHighPrecision());
		return info;
	}
}
