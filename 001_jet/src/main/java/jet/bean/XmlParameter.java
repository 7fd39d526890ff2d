package jet.bean;

import java.io.Serializable;

/**
 * The settings of an XML export.
 */
public class XmlParameter implements Serializable {

	private static final long serialVersionUID = 1L;
}
