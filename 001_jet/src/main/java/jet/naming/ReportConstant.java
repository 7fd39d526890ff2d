package jet.naming;

import guitools.toolkit.Unit;

/**
 * Default sizes of the objects the report logic lays out, in the units that setUnitValue takes:
 * the label and the parameter field of a parameter row (PF_*) and the space below each row.
 */
public class ReportConstant {

	/** Width of a parameter's label (the label starts at x 0). */
	public static final int PF_LBL_DEFWIDTH = Unit.convertPixelToUnit(120, 96);

	/** x of a parameter field: right of its label, with a small gap. */
	public static final int PF_PARAM_DEFXPOS = Unit.convertPixelToUnit(132, 96);

	/** Width of a parameter field. */
	public static final int PF_PARAM_DEFWIDTH = Unit.convertPixelToUnit(150, 96);

	/** Height of a parameter row's label and field. */
	public static final int PF_FIELD_DEFHEIGHT = Unit.convertPixelToUnit(22, 96);

	/** Space below each parameter row. */
	public static final int PF_BSPACE = Unit.convertPixelToUnit(6, 96);
}
