package jet.cs.jacl;

import java.security.Principal;

/**
 * A named principal of the security data: two principals of the same class and name are equal.
 */
public abstract class BasePrincipal implements Principal, java.io.Serializable {
  private String name;

  protected BasePrincipal(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && name.equals(((BasePrincipal) o).name);
  }

  public int hashCode() {
    return name.hashCode();
  }

  public String toString() {
    return name;
  }
}
