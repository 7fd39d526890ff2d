package jet.rptservice.api;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

/**
 * What a host outside the engine (a web report engine, a component library set) adds to the data
 * containers of the reports it runs: the filter of the links to other components and the filters
 * of its sliders. The engine asks by its engine key and the data container's instance name.
 */
public interface ExternalEnv {

	/** The link filter of the data container, or null. */
	public IExpression getLinkExpression(Object references, String exprKey);

	/** The qualified names of the business logic nodes the sliders filter the container by, or null. */
	public List getSliderBLQualifyNames(Object references, String dcInstName);

	/** The slider filter of the data container, or null. */
	public IExpression getSliderExpression(Object references, String dcInstName);
}
