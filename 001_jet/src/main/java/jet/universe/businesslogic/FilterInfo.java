package jet.universe.businesslogic;

import java.util.Vector;

import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.universe.JetUResourceContainer;

/**
 * A predefined filter of a business view: a name, the title it is shown under, and its condition
 * (its filter-expression child).
 */
public class FilterInfo extends JetUResourceContainer {
	public JetString title = new JetString(this, "Title");

	public FilterInfo() {
	}

	public String getTitle() {
		String t = title.get();
		return t == null || t.length() == 0 ? getResourceName() : t;
	}

	/** The filter's condition; null when it holds none. */
	public IExpression getFilter() throws ConditionException {
		Vector c = getChildren();
		for (int i = 0; c != null && i < c.size(); i++)
			if (c.elementAt(i) instanceof JetFilterExpression)
				return new CvJetExpression().cvExpression((JetFilterExpression) c.elementAt(i));
		return null;
	}

	/** The filter's comment (its description). */
	public String getComment() {
		return getDesc();
	}

	/** The filter's name qualified by the categories it stands in below its business logic or view ("cat.sub.filter"). */
	public String getBLQualifyName() {
		String name = getResourceName();
		for (Object p = getParent(); p instanceof jet.universe.JetUResourceEntity && !(p instanceof JBusinessLogic)
				&& !(p instanceof JBusinessView); p = ((jet.universe.JetUResourceEntity) p).getParent())
			name = ((jet.universe.JetUResourceEntity) p).getResourceName() + "." + name;
		return name;
	}
}
