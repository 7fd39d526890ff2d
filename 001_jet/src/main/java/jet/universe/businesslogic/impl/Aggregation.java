package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.MeasureInfo;

/**
 * A business-logic element that aggregates its resource (element type 5): the web services' name
 * of a measure, read for its aggregate function.
 */
public interface Aggregation extends MeasureInfo {
}
