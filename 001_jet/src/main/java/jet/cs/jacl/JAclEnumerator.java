package jet.cs.jacl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * Enumerates the entries of all six tables of a JAcl, grants and denials mixed, draining one table
 * before starting the next.
 */
final class JAclEnumerator implements Enumeration{
  JAcl acl;
  Enumeration[] elements;

  /** initiating method */
  JAclEnumerator(JAcl acl, Hashtable ue, Hashtable re,  Hashtable ge,
                 Hashtable uf, Hashtable rf, Hashtable gf){
    this.acl = acl;
    elements = new Enumeration[6];

    // Return order is user grants, group grants, role denials, role grants, user denials and group
    // denials.
    elements[0] = ue.elements();
    elements[1] = ge.elements();
    elements[2] = rf.elements();
    elements[3] = re.elements();
    elements[4] = uf.elements();
    elements[5] = gf.elements();
  }

  /** returns true if Enumeration has more elements */
  public boolean hasMoreElements() {
    for (Enumeration element:elements){
      if (element.hasMoreElements()) return true;
    }
    return false;
  }

  /** returns Object representing Entry */
  public Object nextElement() {
    // Locks on the acl so the step and the read happen under the same lock as the acl's
    // synchronized methods.
    synchronized(acl){
      for (Enumeration element:elements){
        if (element.hasMoreElements()) return element.nextElement();
      }
    }
    throw new NoSuchElementException("Acl Enumerator");
  }
}
