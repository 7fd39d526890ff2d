/*
 * Presents the six entry tables of one ACL as a single enumeration, draining each table before
 * moving on to the next. The enumeration reads the tables it is given rather than copies of them.
 */
package jet.cs.jacl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

final class JAclEnumerator implements Enumeration{
  JAcl acl;
  Enumeration[] elements;

  /** initiating method */
  JAclEnumerator(JAcl acl, Hashtable userGrants, Hashtable roleGrants,  Hashtable groupGrants,
                 Hashtable userDenials, Hashtable roleDenials, Hashtable groupDenials){
    this.acl = acl;
    elements = new Enumeration[6];

    // Traversal order is user grants, group grants, role denials, role grants, user denials, group
    // denials, which differs from the parameter order.
    elements[0] = userGrants.elements();
    elements[1] = groupGrants.elements();
    elements[2] = roleDenials.elements();
    elements[3] = roleGrants.elements();
    elements[4] = userDenials.elements();
    elements[5] = groupDenials.elements();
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
    // Only nextElement holds the ACL's lock while it picks an element. When every table is
    // exhausted, the loop falls through and NoSuchElementException is thrown after the lock is
    // released.
    synchronized(acl){
      for (Enumeration element:elements){
        if (element.hasMoreElements()) return element.nextElement();
      }
    }
    throw new NoSuchElementException("Acl Enumerator");
  }
}
