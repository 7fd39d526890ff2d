/*
 * Holds access-control entries in six tables keyed by principal name, split by principal kind
 * (user, role, group) and by grant or denial, and works out which permissions a principal
 * effectively holds. It first walks group membership and role inheritance through SecurityData,
 * gathering inherited grants and denials into shared vectors, where a grant and a matching denial
 * cancel each other. It then drops inherited grants named by the principal's own denial entry and
 * appends the rest to its own direct grants. checkPermission and getPolicyPermission both build on
 * that list, and the latter also merges policies per permission key. Owner checks on changes apply
 * only when an owner was given at construction.
 */
package jet.cs.jacl;

import guitools.toolkit.JDebug;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JAclImpl implements JAcl {
  /**
   * Each table maps a principal name to at most one AclEntry. tableFor chooses the table from the
   * entry's principal kind and its negative flag.
   */
  private Hashtable userGrants;
  private Hashtable roleGrants;
  private Hashtable groupGrants;

  private Hashtable userDenials;
  private Hashtable roleDenials;
  private Hashtable groupDenials;

  private String name;
  private JOwnerImpl owner;
  /**
   * False when built without an owner; then setName, addEntry and removeEntry skip the caller
   * check, and isOwner answers false.
   */
  private boolean ownerEnforced;

  /**
   * Lookup source for users, roles and groups by name. A principal missing here gets neither
   * direct nor inherited permissions, even if the tables hold entries under its name.
   */
  private SecurityData securityData;

  private boolean roleBased = false; //when set, direct entries are evaluated for roles only

  public JAclImpl(Principal own, String name, SecurityData data) {
    owner = new JOwnerImpl(own);
    ownerEnforced = true;
    initTables();
    try{
      // If the owner check throws, the exception is only logged and the name stays null.
      setName(own, name);
    }
    catch(Exception excp){
      JDebug.WARNING(excp);
    }
    securityData = data;
  }

  public JAclImpl(String name, SecurityData data) {
    ownerEnforced = false;
    initTables();
    this.name = name;
    securityData = data;
  }

  private void initTables(){
    userGrants = new Hashtable(23);
    roleGrants = new Hashtable(23);
    groupGrants = new Hashtable(23);

    userDenials = new Hashtable(23);
    roleDenials = new Hashtable(23);
    groupDenials = new Hashtable(23);
  }

  public void setName(Principal caller, String name) throws NotOwnerException {
    if ((ownerEnforced) && ((!owner.isOwner(caller))||(caller==null)))
      throw new NotOwnerException();
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public synchronized boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException {
    // A null entry returns false before the owner check, so it never throws.
    if (entry==null) return false;

    if ((ownerEnforced) && ((!owner.isOwner(caller)) || (caller==null)))
      throw new NotOwnerException();
    Hashtable table = tableFor(entry);
    String name = entry.getPrincipal().getName();
    // Keys are principal names only, so a second entry for the same principal in the same table is
    // refused and the first one is kept. A grant and a denial for one principal sit side by side
    // in different tables.
    if (table.get(name) != null) return false;
    else{
      table.put(name, entry);
      return true;
    }
  }

  public boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException {
    if (entry==null) return false;

    if ((ownerEnforced) && ((!owner.isOwner(caller)) || (caller==null)))
      throw new NotOwnerException();
    Hashtable table = tableFor(entry);
    // Removes whatever entry is stored under the principal's name in the matching table, which
    // need not be the same entry object.
    return(table.remove(entry.getPrincipal().getName()) != null);
  }

  public synchronized Enumeration getPermissions(Principal user) {
    if (user == null) return null;
    // Principals of any other type get null rather than an empty enumeration.
    if ((!(user instanceof BaseGroup)) && (!(user instanceof BaseUser)) && (!(user instanceof BaseRole))) return null;

    Vector tmpGrants = new Vector();
    Vector tmpDenial = new Vector();

    // Both collectors share tmpGrants and tmpDenial, so the cancellation inside the role walk also
    // sees what the group walk gathered.
    collectGroupGrants(user, tmpGrants, tmpDenial);
    collectRoleGrants(user, tmpGrants, tmpDenial);


    Vector grants = new Vector();
    Vector denial = new Vector();

    // Direct grants and denials go to their own vectors. A direct denial never removes a direct
    // grant; it only removes inherited grants.
    collectDirectEntries(user, grants, denial);

    //Remove if temporarily permitted permission is in denial vector

    for (int r=0;r<denial.size();r++){
      Object permission = denial.elementAt(r);
      if (tmpGrants.contains(permission)) tmpGrants.removeElement(permission);
    }

    // Inherited grants are appended after direct ones without a duplicate check, so a permission
    // granted both ways appears twice.
    for (int r=0;r<tmpGrants.size();r++){
      grants.addElement(tmpGrants.elementAt(r));
    }
    return(grants.elements());
  }

  /**
   * Walks role inheritance: a role's parent roles, a user's parent roles, or the roles assigned to
   * a group. Each role is visited recursively, so the whole ancestor chain is gathered.
   */
  private void collectRoleGrants(Principal user,  Vector grantVector, Vector denyVector){
    Vector iterVec = new Vector();
    if (user instanceof BaseRole){
      BaseRole role = securityData.getRole(user.getName());
      if (role == null) return;
      iterVec = role.getParentRoleNames();
      if ((iterVec == null)||(iterVec.size()==0)) return;
    }
    else if (user instanceof BaseUser){
      BaseUser usr = securityData.getUser(user.getName());
      if (usr == null) return;
      iterVec = usr.getParentRoleNames();
      if ((iterVec == null)||(iterVec.size()==0)) return;
    }
    else if (user instanceof BaseGroup){
      BaseGroup grp = securityData.getGroup(user.getName());
      if (grp == null) return;
      Vector roleNames = grp.getRoleNames();
      if ((roleNames == null)||(roleNames.size()==0)) return;
      iterVec = roleNames;
    }

    Vector grants = new Vector();
    Vector denials = new Vector();
    for (int r=0;r<iterVec.size();r++){
      BaseRole role = securityData.getRole((String)iterVec.get(r));
      if (role == null) continue;
      // Ancestors are gathered before the role's own entries, so the final cancellation sees the
      // whole chain. The grants and denials vectors are reused for every role;
      // collectDirectEntries clears them first.
      collectRoleGrants(role, grantVector, denyVector);
      collectDirectEntries(role, grants, denials);
      for (int s=0;s<grants.size();s++){
        Object obj =  grants.elementAt(s);
        if (!grantVector.contains(obj))  //avoid duplicates in permission vector
        grantVector.addElement( obj);
      }

      for (int s=0;s<denials.size();s++){
        Object obj =  denials.elementAt(s);
        if (!denyVector.contains(obj))  //avoid duplicates in permission vector
        denyVector.addElement(obj);
      }
    }

     //Remove if temporarily permitted permission is in denial vector
    for (int r=grantVector.size()-1;r>=0;r--){
      Object permission = grantVector.elementAt(r);
      if (denyVector.contains(permission)){
        grantVector.removeElement(permission);
        denyVector.removeElement(permission); //remove denial complement perm vector
      }
    }
  }

  /**
   * Walks group membership: a user's groups or a group's parent groups, while roles return at
   * once. Each known group is handled in order: its parent groups first, then its roles, then its
   * own entries, all into the shared vectors.
   */
  private void collectGroupGrants(Principal user, Vector grantVector, Vector denyVector){
    Vector iterVec = new Vector();
    if (user instanceof BaseRole) return;
    else if (user instanceof BaseUser){
      BaseUser usr = securityData.getUser(user.getName());
      if (usr == null) return;
      iterVec = usr.getGroupNames();
      if ((iterVec == null)||(iterVec.size()==0)) return;
    }
    else if (user instanceof BaseGroup){
      BaseGroup grp = securityData.getGroup(user.getName());
      if (grp == null) return;
      iterVec = grp.getParentGroupNames();
      if ((iterVec == null)||(iterVec.size()==0)) return;
    }
    Vector grants = new Vector();
    Vector denial = new Vector();
    for (int r=0;r<iterVec.size();r++){
      String groupName = (String) iterVec.get(r);
      BaseGroup grp = securityData.getGroup(groupName);
      // Group names not found in SecurityData are skipped silently.
      if (grp != null){
        collectGroupGrants(grp, grantVector, denyVector);
        collectRoleGrants(grp, grantVector, denyVector);
        collectDirectEntries(grp, grants, denial);
        for (int s=0;s<grants.size();s++){
          Object obj =  grants.elementAt(s);
          if (!grantVector.contains(obj))  //avoid duplicates in permission vector
            grantVector.addElement( obj);
        }
        for (int s=0;s<denial.size();s++){
          Object obj =  denial.elementAt(s);
          if (!denyVector.contains(obj))  //avoid duplicates in permission vector
            denyVector.addElement( obj);
        }
      }
    }

    //Remove if temporarily permitted permission is in denial vector
    for (int r=grantVector.size()-1;r>=0;r--){
      Object permission =  grantVector.elementAt(r);
      if (denyVector.contains(permission)) {
        grantVector.removeElement(permission);
        denyVector.removeElement(permission); //remove denial complement perm vector
      }
    }
  }

  /**
   * Reads the principal's own grant and denial entries into the given vectors, replacing their
   * previous contents.
   */
  private void collectDirectEntries(Principal user, Vector grants, Vector denials){
    // Clearing here is what lets the collectors reuse one pair of vectors across loop iterations.
    grants.removeAllElements();
    denials.removeAllElements();
    String userSubject = null;
    Hashtable tmpTable = null;
    Hashtable detTable = null;
    // With roleBased set, users and groups fall through every branch, leave tmpTable null and get
    // no direct entries, while roles keep theirs. Any principal that is neither a user nor a role
    // is looked up as a group.
    if ((user instanceof BaseUser)&&(!roleBased)) {
      userSubject=user.getName();
      BaseUser userObj = securityData.getUser(userSubject);
      if (userObj == null) return;
      tmpTable = userGrants;
      detTable = userDenials;
    }
    else if (user instanceof BaseRole){
      userSubject=user.getName();
      BaseRole roleObj = securityData.getRole(userSubject);
      if (roleObj == null) return;
      tmpTable = roleGrants;
      detTable = roleDenials;
    }
    else if (!roleBased){
      userSubject=user.getName();
      BaseGroup grpObj = securityData.getGroup(userSubject);
      if (grpObj == null) return;
      tmpTable = groupGrants;
      detTable = groupDenials;
    }
    if (tmpTable == null) return;
    JAclEntry entry = (JAclEntry) tmpTable.get(userSubject);
    if (entry != null){
      Enumeration enumeration = entry.permissions();
      while (enumeration.hasMoreElements()){
        grants.addElement(enumeration.nextElement());
      }
    }
    entry = (JAclEntry) detTable.get(userSubject);
    if (entry != null){
      Enumeration enumeration = entry.permissions();
      while (enumeration.hasMoreElements()){
        denials.addElement(enumeration.nextElement());
      }
    }
  }

  /** fetches all Acl-Entries */
  public Enumeration entries() {
    return(new JAclEnumerator(this, userGrants, roleGrants,  groupGrants,
            userDenials, roleDenials, groupDenials));
  }

  /** returns true, if Permission is contained */
  public boolean checkPermission(Principal caller, Permission permission) {
    if (caller==null || permission==null) return false;
    Enumeration permissions = getPermissions(caller);
    if (permissions == null) return false;

    while (permissions.hasMoreElements()){
      Permission aktPerm = (Permission) permissions.nextElement();

      // GRANT in the resolved list satisfies any request. EXECUTE or SCHEDULE satisfy a READ
      // request. Otherwise the requested permission must equal one in the list.
      if (aktPerm.equals(JPermissionImpl.GRANT)) return true;
      if (((aktPerm.equals(JPermissionImpl.EXECUTE))||(aktPerm.equals(JPermissionImpl.SCHEDULE)))&&(permission.equals(JPermissionImpl.READ)))
        return true;
      if (permission.equals(aktPerm)) return true;
    }
    return false;
  }

  //set Role based direct Acl entry evaluation
  public void setRoleBased(boolean boolVal){
    roleBased=boolVal;
  }

  /** fetches resulting permission */
  public JPermission getPolicyPermission(Principal caller, String privilege, int methodCode) throws JPermissionLinkException, JPolicyLinkException{

    //if caller or privilege is null, return null

    if(caller == null || privilege == null){
      // The caller's type is not checked here, unlike in getPermissions. An unknown kind of
      // principal gets no inherited entries and is looked up as a group for direct entries.
      return null;
    }
    Vector tmpGrants = new Vector();
    Vector tmpDenial = new Vector();

    collectGroupGrants( caller, tmpGrants, tmpDenial);
    collectRoleGrants(caller, tmpGrants, tmpDenial);

    Vector grants = new Vector();
    Vector denial = new Vector();
    //collect the direct entries, separating grant from deny entries

    collectDirectEntries( caller, grants, denial );

    //Remove if temporarily permitted permission is in denial vector

    for (int r=0;r<denial.size();r++){
      Object permission = denial.elementAt(r);
      if (tmpGrants.contains(permission)) tmpGrants.removeElement(permission);
    }
    //The direct grants are marked as individual grants

    Enumeration myEnum = grants.elements();

    JPermissionImpl permission;
    while (myEnum.hasMoreElements()){
      // Each direct grant is cast to JPermissionImpl and flagged as an individual policy grant.
      // The flag is set before inherited grants are appended, so only direct grants receive it.
      permission = (JPermissionImpl)myEnum.nextElement();
      permission.setPolicyIndividual(true);
    }

    //Add the temporary grants

    for (int r=0;r<tmpGrants.size();r++){
      grants.addElement(tmpGrants.elementAt(r));
    }

    //returns the matching permission

    Enumeration permEnum = grants.elements();

    if (permEnum == null || !permEnum.hasMoreElements()){
      return null;
    }

    Object o;

    Hashtable alphaPermTable = new Hashtable();
    Hashtable alphaPolicTable = new Hashtable();

    int type;
    String namePrivilege, key;
    Vector policies;
    Enumeration e;
    Vector l;
    JPolicy policy;
    Object j;
    //Watch all permissions of table
    while (permEnum.hasMoreElements()){
      o = permEnum.nextElement();
      if (o instanceof JPermission){
        type = ((JPermission)o).getType();
        namePrivilege = ((JPermission)o).getName();
          //key permission/priv
        key = namePrivilege+type;

        //add one element table with key
        if (!alphaPermTable.containsKey(key)){
          // Only the first permission per key is kept. Direct grants come first, so they win over
          // inherited ones with the same key.
          alphaPermTable.put(key, o);
        }

        // With methodCode -1 no policies are gathered, the merge loop below sets none, and each
        // permission keeps the policy it already had.
        if (methodCode!=-1){
          if (!alphaPolicTable.containsKey(key)){
            policies = new Vector();
            policies.add(( (JPermission)o).getPolicy());
            alphaPolicTable.put(key, policies);
          }
          else{
            ( (Vector)alphaPolicTable.get(key)).add(( (JPermission)o).
                getPolicy());
          }
        }
      }
    }

    e = alphaPolicTable.keys();
    while (e.hasMoreElements()){
      key = (String)e.nextElement();

      l = (Vector)alphaPolicTable.get(key);
      policy = null;

      if (!l.isEmpty()){
        // Leading null policies are discarded, and the first non-null one is unioned with all the
        // rest. If every policy is null, the kept permission's policy is set to null.
        while (policy == null && l.size() >=1 ){
          policy = (JPolicy)l.get(0);
          l.remove(0);
        }

        Enumeration myEnumt = l.elements();

        if (policy!=null && myEnumt.hasMoreElements()){
          policy = policy.unionJPolicies(myEnumt);
        }

      }
      ((JPermission)alphaPermTable.get(key)).setPolicy(policy);
    }
    // The result is the permission whose key is privilege followed by methodCode; privilege read
    // with methodCode 1 finds key read1, a permission named read of type 1.
    j = alphaPermTable.get(privilege+methodCode);
    if (j == null || !(j instanceof JPermission)) {
      return null;
    }
    else {
      return (JPermission)j;
    }
  }

  /** fetches the contained Entry for this user */
  public JAclEntry getJAclEntry(Principal user, boolean isGranted){
    // A null user fails here. Principals that are not a user, role or group return null.
    String name = user.getName();
    if (user instanceof BaseUser){
      if (isGranted) return lookupEntry(name, userGrants);
      return lookupEntry(name, userDenials);
    }
    else if (user instanceof BaseRole){
      if (isGranted) return lookupEntry(name, roleGrants);
      return lookupEntry(name, roleDenials);
    }
    else if (user instanceof BaseGroup){
      if (isGranted) return lookupEntry(name, groupGrants);
      return lookupEntry(name, groupDenials);
    }
    return null;
  }

  /** fetches Entry for this name */
  private JAclEntry lookupEntry(String name, Hashtable table){
    return (JAclEntry) table.get(name);
  }

  /** removes the contained Entry for this user */
  public void removeJAclEntry(Principal user, boolean isGranted){
    // Removes by name from the one table chosen by kind and flag. Other principal kinds change
    // nothing.
    String name = user.getName();
    if (user instanceof BaseUser){
      if (isGranted) userGrants.remove(name);
      else userDenials.remove(name);
    }
    else if (user instanceof BaseRole){
      if (isGranted) roleGrants.remove(name);
      else roleDenials.remove(name);
    }
    else if (user instanceof BaseGroup){
      if (isGranted) groupGrants.remove(name);
      else groupDenials.remove(name);
    }
  }

  /** removes the contained principal entries of the given type */
  public void removeJAclEntry( String name, int type){

    // 1 = user, 2 = role, 3 = group
    if(type==1) {
      // Both the grant and the denial entry for the name are removed. Type values other than 1, 2
      // or 3 change nothing.
      userGrants.remove(name);
      userDenials.remove(name);
    }
    else if (type==2){
      roleGrants.remove(name);
      roleDenials.remove(name);
    }
    else if (type==3){
      groupGrants.remove(name);
      groupDenials.remove(name);
    }
  }

  /**
   * Clears both tables of one principal kind, using the same type codes as the method above.
   */
  public void removeJAclEntry( int type){

    // 1 = user, 2 = role, 3 = group
    if(type==1) {
      userGrants.clear();
      userDenials.clear();
    }
    else if (type==2){
      roleGrants.clear();
      roleDenials.clear();
    }
    else if (type==3){
      groupGrants.clear();
      groupDenials.clear();
    }
  }


  /** fetches the result permission */
  public JPermission getPolicyPermission(Principal caller, SecurityData data, String privilege, int methodCode) throws JPermissionLinkException, JPolicyLinkException{
    if(data!=null){
      // A non-null data replaces the stored SecurityData for this call and for every later call on
      // this ACL.
      securityData = data;
    }
    return getPolicyPermission(caller, privilege, methodCode);
  }

  /** returns true, if Permission is contained */
  public boolean checkPermission(Principal caller, SecurityData data, JPermission permission){
    // As with getPolicyPermission, a non-null data stays in place for later calls.
    if (data!=null)securityData = data;
    return checkPermission(caller, permission);
  }

  /** selects right Table for Entry */
  private Hashtable tableFor(AclEntry entry){
    Principal member = entry.getPrincipal();
    Hashtable tmpTable;
    // Anything that is neither a role nor a user goes to the group tables, so entries for other
    // principal kinds are stored as group entries.
    if (member instanceof BaseRole){
      if (entry.isNegative()){
        tmpTable = roleDenials;
      }
      else{
        tmpTable = roleGrants;
      }
    }
    else if (member instanceof BaseUser){
      if (entry.isNegative()){
        tmpTable = userDenials;
      }
      else{
        tmpTable = userGrants;
      }
    }
    else{
      if (entry.isNegative()){
        tmpTable = groupDenials;
      }
      else{
        tmpTable = groupGrants;
      }
    }
    return(tmpTable);
  }

  public void removeAllEntries(){
    userGrants.clear();
    roleGrants.clear();
    groupGrants.clear();
    userDenials.clear();
    roleDenials.clear();
    groupDenials.clear();
  }

  public boolean isOwner(Principal caller) {
    // Without an enforced owner, no principal counts as an owner.
    if (!ownerEnforced) return false;
    return(owner.isOwner(caller));
  }

  public boolean addOwner(Principal caller, Principal owner) throws NotOwnerException {
    // Owner changes are handled by the owner object created in the owner-taking constructor.
    return(this.owner.addOwner(caller,owner));
  }

  public boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException{
    return(this.owner.deleteOwner(caller,owner));
  }
}
