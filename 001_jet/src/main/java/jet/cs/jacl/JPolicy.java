package jet.cs.jacl;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The conditions that limit a permission (for example the columns or records a user may see).
 * A permission reached through several roles or groups carries the union of their policies.
 */
public class JPolicy {
  private Vector conditions = new Vector();

  public JPolicy() {
  }

  public void addCondition(Object condition) {
    if (!conditions.contains(condition)) conditions.addElement(condition);
  }

  public Vector getConditions() {
    return conditions;
  }

  public boolean equals(Object o) {
    return o instanceof JPolicy && conditions.size() == ((JPolicy) o).conditions.size()
      && conditions.containsAll(((JPolicy) o).conditions);
  }

  public int hashCode() {
    return conditions.size();
  }

  /** returns a new policy holding the conditions of this one and of each JPolicy enumerated */
  public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException {
    JPolicy union = new JPolicy();
    for (int i = 0; i < conditions.size(); i++) union.addCondition(conditions.elementAt(i));
    while (policies.hasMoreElements()) {
      Object o = policies.nextElement();
      if (o == null) continue;
      if (!(o instanceof JPolicy)) throw new JPolicyLinkException("Not a policy: " + o);
      Vector v = ((JPolicy) o).getConditions();
      for (int i = 0; i < v.size(); i++) union.addCondition(v.elementAt(i));
    }
    return union;
  }
}
