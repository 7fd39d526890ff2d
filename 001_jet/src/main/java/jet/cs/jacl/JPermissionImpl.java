package jet.cs.jacl;

/**
 * A permission for one privilege, with the policy that limits it. Two permissions are equal when
 * name, code and policy (none, or the same conditions) are equal: the same privilege under other
 * policies is another permission, whose policy JAclImpl.getPolicyPermission unites.
 */
public class JPermissionImpl implements JPermission {
  public static final JPermissionImpl VISIBLE = new JPermissionImpl(JPrivilege.VISIBLE);
  public static final JPermissionImpl READ = new JPermissionImpl(JPrivilege.READ);
  public static final JPermissionImpl WRITE = new JPermissionImpl(JPrivilege.WRITE);
  public static final JPermissionImpl EXECUTE = new JPermissionImpl(JPrivilege.EXECUTE);
  public static final JPermissionImpl SCHEDULE = new JPermissionImpl(JPrivilege.SCHEDULE);
  public static final JPermissionImpl DELETE = new JPermissionImpl(JPrivilege.DELETE);
  public static final JPermissionImpl GRANT = new JPermissionImpl(JPrivilege.GRANT);

  private String name;
  private int type;
  private JPolicy policy;
  /** set on a permission granted to the principal itself, not inherited */
  private boolean policyIndividual = false;

  public JPermissionImpl(JPrivilege privilege) {
    this(privilege.getName(), privilege.getPermissionCode());
  }

  public JPermissionImpl(String name, int type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public JPolicy getPolicy() {
    return policy;
  }

  public void setPolicy(JPolicy policy) {
    this.policy = policy;
  }

  public boolean isPolicyIndividual() {
    return policyIndividual;
  }

  public void setPolicyIndividual(boolean individual) {
    policyIndividual = individual;
  }

  public boolean equals(Object o) {
    if (!(o instanceof JPermission)) return false;
    JPermission p = (JPermission) o;
    return type == p.getType() && name.equals(p.getName())
      && (policy == null ? p.getPolicy() == null : policy.equals(p.getPolicy()));
  }

  public int hashCode() {
    return name.hashCode() + type;
  }

  public String toString() {
    return name;
  }
}
