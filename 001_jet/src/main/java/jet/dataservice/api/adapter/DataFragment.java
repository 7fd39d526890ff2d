package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * A part of a data container's data that the data engine fetched for one request.
 */
public interface DataFragment extends Serializable {
}
