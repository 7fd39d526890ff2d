package jet.bean;

import java.io.Serializable;

/**
 * The settings of a PDF export.
 */
public class PDFParameter implements Serializable {

	private static final long serialVersionUID = 1L;
}
