package jet.dataservice.api.adapter;

import java.io.Serializable;

/**
 * The data of a multi-value container (list or drop-down control): its values.
 */
public interface MVContainerDataModel extends Serializable {
}
