/*
 * Lazily creates one instance of each editing logic and caches it in a static field. Each getter
 * is synchronized on the class, so concurrent first calls still produce only one instance. Other
 * logics, such as EventActionLogicImpl, reach their peers through these getters, so every caller
 * shares the same instance. No method here resets a field, so an instance lasts as long as the
 * class is loaded.
 */
package jet.reportLogic.objectLogic;

/**
 * Hands out the logic objects that edit report templates, one shared instance of each. The
 * implementations of the bigger logics (tables, modes) are looked up by class name.
 */
public class ObjectLogicFactory {

	/**
	 * Each field stays null until its getter first runs and then holds that one instance. The
	 * fields are read and written only inside the synchronized getters.
	 */
	private static BasicComponentLogic basicComponentLogic;
	private static DataContainerLogic dataContainerLogic;
	private static SectionObjectLogic sectionObjectLogic;
	private static TableLogic tableLogic;
	private static ModeRendererLogic modeRendererLogic;
	private static EventActionLogic eventActionLogic;
	private static NLSLogic nlsLogic;
	private static ReportSetLogic reportSetLogic;
	private static DataSetLogic dataSetLogic;
	private static ReportLogic reportLogic;
	private static ViewLogic viewLogic;
	private static ControlObjectLogic controlObjectLogic;
	private static MapLogic mapLogic;
	private static CrosstabLogic crosstabLogic;
	private static OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic;
	private static PageLogic pageLogic;

	/**
	 * The private constructor means the class is used only through its static members.
	 */
	private ObjectLogicFactory() {
	}

	/**
	 * These fields follow the same rules as the ones above, even though they are declared after
	 * the constructor.
	 */
	private static TabularLogic tabularLogic;
	private static OleObjectLogic oleObjectLogic;
	private static ConditionalFormattingLogic conditionalFormattingLogic;

	/**
	 * Every getter follows this pattern: check for null, construct, cache, return. Being static
	 * synchronized, each getter locks ObjectLogicFactory.class, so it waits while another thread
	 * is inside any other getter, including one with a slow constructor. An implementation
	 * constructor that calls another getter does not deadlock, because the same thread may
	 * re-enter the monitor.
	 */
	public static synchronized TabularLogic getTabularLogic() {
		if (tabularLogic == null)
			tabularLogic = new TabularLogicImpl();
		return tabularLogic;
	}

	public static synchronized OleObjectLogic getOleObjectLogic() {
		if (oleObjectLogic == null)
			oleObjectLogic = new OleObjectLogicImpl();
		return oleObjectLogic;
	}

	public static synchronized BasicComponentLogic getBasicComponentLogic() {
		if (basicComponentLogic == null)
			basicComponentLogic = new BasicComponentLogicImpl();
		return basicComponentLogic;
	}

	public static synchronized DataContainerLogic getDataContainerLogic() {
		if (dataContainerLogic == null)
			dataContainerLogic = new DataContainerLogicImpl();
		return dataContainerLogic;
	}

	public static synchronized SectionObjectLogic getSectionObjectLogic() {
		if (sectionObjectLogic == null)
			sectionObjectLogic = new SectionObjectLogicImpl();
		return sectionObjectLogic;
	}

	public static synchronized TableLogic getTableLogic() {
		if (tableLogic == null)
			tableLogic = new TableLogicImpl();
		return tableLogic;
	}

	public static synchronized ModeRendererLogic getModeRendererLogic() {
		if (modeRendererLogic == null)
			modeRendererLogic = new ModeRendererLogicImpl();
		return modeRendererLogic;
	}

	public static synchronized EventActionLogic getEventActionLogic() {
		if (eventActionLogic == null)
			eventActionLogic = new EventActionLogicImpl();
		return eventActionLogic;
	}

	public static synchronized NLSLogic getNLSLogic() {
		if (nlsLogic == null)
			nlsLogic = new NLSLogicImpl();
		return nlsLogic;
	}

	public static synchronized ReportSetLogic getReportSetLogic() {
		if (reportSetLogic == null)
			reportSetLogic = new ReportSetLogicImpl();
		return reportSetLogic;
	}

	public static synchronized CrosstabLogic getCrosstabLogic() {
		if (crosstabLogic == null)
			crosstabLogic = new CrosstabLogicImpl();
		return crosstabLogic;
	}

	public static synchronized MapLogic getMapLogic() {
		if (mapLogic == null)
			mapLogic = new MapLogicImpl();
		return mapLogic;
	}

	public static synchronized ControlObjectLogic getControlObjectLogic() {
		if (controlObjectLogic == null)
			controlObjectLogic = new ControlObjectLogicImpl();
		return controlObjectLogic;
	}

	/**
	 * getDeclaredConstructor with no arguments, plus setAccessible, can build a class whose
	 * no-argument constructor is not public. Any failure is rethrown as IllegalStateException: a
	 * missing class, no such constructor, or a constructor that throws. The message carries the
	 * class name and the failure's text, but the exception is not chained as the cause.
	 */
	private static Object create(String className) {
		try {
			java.lang.reflect.Constructor c = Class.forName(className).getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + className + ": " + e);
		}
	}

	public static synchronized DataSetLogic getDataSetLogic() {
		if (dataSetLogic == null)
			dataSetLogic = new DataSetLogicImpl();
		return dataSetLogic;
	}

	public static synchronized ReportLogic getReportLogic() {
		if (reportLogic == null)
			reportLogic = new ReportLogicImpl();
		return reportLogic;
	}

	public static synchronized ViewLogic getViewLogic() {
		if (viewLogic == null)
			viewLogic = new ViewLogicImpl();
		return viewLogic;
	}

	public static synchronized OnTheFlyFormulaMeasureLogic getOnTheFlyFormulaMeasureLogic() {
		if (onTheFlyFormulaMeasureLogic == null)
			onTheFlyFormulaMeasureLogic = new OnTheFlyFormulaMeasureLogicImpl();
		return onTheFlyFormulaMeasureLogic;
	}

	public static synchronized PageLogic getPageLogic() {
		if (pageLogic == null)
			pageLogic = new PageLogicImpl();
		return pageLogic;
	}

	private static SimpleComponentLogic simpleComponentLogic;
	private static ParagraphLogic paragraphLogic;
	private static ChartComponentLogic chartComponentLogic;

	public static synchronized SimpleComponentLogic getSimpleComponentLogic() {
		if (simpleComponentLogic == null)
			simpleComponentLogic = new SimpleComponentLogicImpl();
		return simpleComponentLogic;
	}

	public static synchronized ParagraphLogic getParagraphLogic() {
		if (paragraphLogic == null)
			paragraphLogic = new ParagraphLogicImpl();
		return paragraphLogic;
	}

	public static synchronized ChartComponentLogic getChartComponentLogic() {
		if (chartComponentLogic == null)
			chartComponentLogic = new ChartComponentLogicImpl();
		return chartComponentLogic;
	}

	public static synchronized ConditionalFormattingLogic getConditionalFormattingLogic() {
		if (conditionalFormattingLogic == null)
			conditionalFormattingLogic = new ConditionalFormattingLogicImpl();
		return conditionalFormattingLogic;
	}
}
