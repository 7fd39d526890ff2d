/*
 * Reads and changes user accounts, splitting the work between two stores. Account properties go
 * through the UserProvider. Parent roles and group memberships go through the user-profile and
 * group-profile tables of the SecurityDBBasic that params selects. Most change methods first read
 * the user's properties, so an unknown name throws NoSuchUserException before anything is written.
 * A provider failure becomes a returned message instead.
 */
package jet.server.jrc.security;

import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.intf.security.User;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

/**
 * The users' data: the users themselves through a UserProvider (params names its store), their
 * parent roles and groups in the security tables of the same database. A method that changes data
 * returns null when done, else the message of what went wrong.
 */
public class UserDataManager {
  private UserProvider provider;
  /**
   * Passed to every provider call and used to select the table set, so both stores see the same
   * database.
   */
  private String params;

  public UserDataManager(UserProvider provider, String params) {
    this.provider = provider;
    this.params = params;
  }

  /**
   * Looked up on every call; nothing is cached in this object.
   */
  private SecurityDBBasic basic() {
    return SecurityDBEnv.getSecurityDBBasic(params);
  }

  /**
   * Merges provider properties with role names from the user-profile table and group names from
   * the group-profile table. Provider failure becomes NoSuchUserException 630003 with the cause
   * kept.
   */
  public User getUser(String userName) throws NoSuchUserException {
    try {
      Properties props = provider.getUserProperties(params, userName);
      return new UserImpl(userName, props, basic().getUserProfileTable().getRoleNames(userName),
          basic().getGuProfileTable().getGroupNames(userName));
    }
    catch (JRCustomerException e) {
      throw new NoSuchUserException(630003, new String[] {userName}, e);
    }
  }

  /**
   * Dates are stored only when non-null, and booleans and ints are stored as strings. With
   * noAudit, all five event flags of the new user are set to true right after adding. A provider
   * failure returns its message and skips the role record. On success, the user is put in the role
   * "everyone".
   */
  public String addNewUser(String userName, String fullName, String description, String email,
      Date createTime, String userPassword, boolean nullPasswordEnabled, int minPSLength,
      Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable, boolean noAudit)
      throws UserExistsException {
    Properties props = new Properties();
    props.put("user_name", userName);
    props.put("user_fullname", fullName);
    props.put("user_description", description);
    props.put("user_email", email);
    if (createTime != null) props.put("user_create_time", createTime);
    props.put("user_password", userPassword);
    props.put("user_enable_null_pwd", String.valueOf(nullPasswordEnabled));
    props.put("user_min_pwd_length", String.valueOf(minPSLength));
    if (lastModifyTime != null) props.put("user_last_modify_time", lastModifyTime);
    props.put("user_never_expire", String.valueOf(neverExpire));
    props.put("user_expire_time", String.valueOf(expireTime));
    props.put("user_disabled_account", String.valueOf(accountDisable));
    props.put("user_db_ldapType", "0");
    try {
      provider.addUser(params, props);
      if (noAudit) basic().getUserTable().updataEvent(userName, true, true, true, true, true);
    }
    catch (JRCustomerException e) {
      return e.getMessage();
    }
    basic().getUserProfileTable().addRecord(userName, "everyone");
    return null;
  }

  /**
   * Removes the account from the provider only; role and group rows are not touched here.
   */
  public String removeUser(String userName) throws NoSuchUserException {
    try {
      provider.removeUser(params, userName);
    }
    catch (JRCustomerException e) {
      return e.getMessage();
    }
    return null;
  }

  public String updataAttributes(String userName, String fullName, String description, String email,
      boolean nullPasswordEnabled, int minPSLength, Date lastModifyTime, boolean neverExpire,
      int expireTime, boolean accountDisable) throws NoSuchUserException {
    // Starting from the stored properties keeps keys not set here, such as the password. It also
    // throws for an unknown user.
    Properties props = userProperties(userName);
    props.put("user_fullname", fullName);
    props.put("user_description", description);
    props.put("user_email", email);
    props.put("user_enable_null_pwd", String.valueOf(nullPasswordEnabled));
    props.put("user_min_pwd_length", String.valueOf(minPSLength));
    // A null modify time is replaced by the current time.
    props.put("user_last_modify_time", lastModifyTime == null ? new Date() : lastModifyTime);
    props.put("user_never_expire", String.valueOf(neverExpire));
    props.put("user_expire_time", String.valueOf(expireTime));
    props.put("user_disabled_account", String.valueOf(accountDisable));
    return setUser(props);
  }

  public String updataEvent(String userName, boolean saccessEvent, boolean faccessEvent,
      boolean smanagementEvent, boolean fmanagementEvent, boolean bNoAudit) throws NoSuchUserException {
    // Only an existence check; the properties read are discarded.
    userProperties(userName);
    if (!basic().getUserTable().updataEvent(userName, saccessEvent, faccessEvent, smanagementEvent,
        fmanagementEvent, bNoAudit))
      return new JRCustomerException(630053, new String[] {userName}, null).getMessage();
    return null;
  }

  public String changePassword(String callerName, String userName, String newPassword) throws NoSuchUserException {
    userProperties(userName);
    // A null or empty password is stored as the NULL_PASSWORD marker. Either way the value is
    // encoded with ServerUtil.encode before storing.
    String stored = ServerUtil.encode((newPassword == null || newPassword.length() == 0)
        ? jet.server.jrc.security.custom.db.user.UserProviderDBImpl.NULL_PASSWORD : newPassword);
    if (!basic().getUserTable().updatePassword(userName, stored))
      return new JRCustomerException(630052).getMessage();
    // Success is logged together with the caller's name.
    ServiceLogger.logEvent("password of", userName, "changed by", callerName);
    return null;
  }

  public String getPassword(String userName) throws NoSuchUserException {
    // Returns the value exactly as the provider stores it.
    return userProperties(userName).getProperty("user_password");
  }

  /**
   * Only the user is checked; the role name is added without a check, and the result is always
   * null.
   */
  public String addUserToParentRole(String userName, String roleName) throws NoSuchUserException, NoSuchRoleException {
    userProperties(userName);
    basic().getUserProfileTable().addRecord(userName, roleName);
    return null;
  }

  public String removeUserFromParentRole(String userName, String roleName) throws NoSuchUserException, NoSuchRoleException {
    userProperties(userName);
    // A missing membership is thrown as NoSuchRoleException 630004, not returned as a message.
    if (!basic().getUserProfileTable().deleteRecord(userName, roleName))
      throw new NoSuchRoleException(630004, new String[] {roleName}, null);
    return null;
  }

  public String addUserToGroup(String userName, String groupName) throws NoSuchUserException, NoSuchGroupException {
    userProperties(userName);
    // The group-profile table takes the group first and the user second, here and in the delete.
    basic().getGuProfileTable().addRecord(groupName, userName);
    return null;
  }

  public String removeUserFromGroup(String userName, String groupName) throws NoSuchUserException, NoSuchGroupException {
    userProperties(userName);
    if (!basic().getGuProfileTable().deleteRecord(groupName, userName))
      throw new NoSuchGroupException(630005, new String[] {groupName}, null);
    return null;
  }

  /**
   * Users whose lookup fails are logged and left out, so the result can be shorter than the name
   * list.
   */
  public Enumeration getAllUsers() {
    Vector users = new Vector();
    Enumeration names = getAllUserNames();
    while (names.hasMoreElements()) {
      try {
        users.addElement(getUser((String) names.nextElement()));
      }
      catch (NoSuchUserException e) {
        ServiceLogger.logError(e);
      }
    }
    return users.elements();
  }

  /**
   * If the provider fails partway, the error is logged and the names collected so far are
   * returned.
   */
  public Enumeration getAllUserNames() {
    Vector names = new Vector();
    try {
      for (Iterator it = provider.getAllUsers(params); it.hasNext();) names.addElement(it.next());
    }
    catch (JRCustomerException e) {
      ServiceLogger.logError(e);
    }
    return names.elements();
  }

  public int getParentRolesCount(String name) throws NoSuchUserException {
    return getUser(name).getParentRoleNames().size();
  }

  /**
   * The common existence check: it returns the provider's properties or throws NoSuchUserException
   * 630003.
   */
  private Properties userProperties(String userName) throws NoSuchUserException {
    try {
      return provider.getUserProperties(params, userName);
    }
    catch (JRCustomerException e) {
      throw new NoSuchUserException(630003, new String[] {userName}, e);
    }
  }

  /**
   * Returns null when the provider accepts the properties, else the provider's message.
   */
  private String setUser(Properties props) throws NoSuchUserException {
    try {
      provider.setUser(params, props);
    }
    catch (JRCustomerException e) {
      return e.getMessage();
    }
    return null;
  }
}
