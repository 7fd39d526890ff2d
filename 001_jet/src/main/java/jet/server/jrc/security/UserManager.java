/*
 * Checks user-account requests and passes them to a UserDataManager, which holds the stored users
 * and is set once in the constructor. addNewUser and changePassword test the name, text fields and
 * password length first, and call the delegate only when no error string was produced. removeUser
 * will not delete built-in accounts, or users still bound to groups or to roles other than a
 * single "everyone" parent role. Most methods return a String: a non-null value from local
 * validation is an error key or message, and otherwise the delegate's result is handed back
 * unchanged.
 */
package jet.server.jrc.security;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.intf.security.User;
import jet.server.log.ServiceLogger;
import jet.util.MiscTools;

public class UserManager {

  /**
   * Sole store behind every lookup and change; each public method delegates here.
   */
  private UserDataManager userDataManager;

  public UserManager(UserDataManager udm) {
    userDataManager = udm;
  }

  public User getUser(String userName) throws NoSuchUserException {
    return userDataManager.getUser(userName);
  }

  /**
   * Returns an unresolved resource key such as "SVR_23" on the first failed check, not a formatted
   * message. Null fullName, description, email and password are turned into "" first, so the ':'
   * and length checks below never see null.
   */
  public String addNewUser(String userName, String fullName, String description, String email,
      Date createTime, String userPassword, boolean nullPasswordEnabled, int minPSLength,
      Date lastModifyTime, boolean neverExpire, int expireTime, boolean accountDisable, boolean noAudit)
      throws UserExistsException {

    String lastError = null;
    if (userPassword == null) {
      userPassword = "";
    }
    if (fullName == null) {
      fullName = "";
    }
    if (description == null) {
      description = "";
    }
    if (email == null) {
      email = "";
    }
    // A blank name such as "   " fails here with SVR_21 before isValidName runs.
    if ((userName == null) || (userName.trim().length() == 0)) {
      lastError = "SVR_21";
    } else {
      if (!isValidName(userName)) {
        lastError = "SECURITY_ERR_USER_NAME_INVALID";
      } else if (MiscTools.containChar(fullName, ":")) {
        lastError = "SVR_23";
      } else if (MiscTools.containChar(description, ":")) {
        lastError = "SVR_24";
      } else if (MiscTools.containChar(email, ":")) {
        lastError = "SVR_73";
      } else if (!neverExpire && (expireTime < 0)) {
        lastError = "SVR_29";
      } else if (!nullPasswordEnabled) {
        if (minPSLength < 0) {
          lastError = "SVR_31";
        }
        if (userPassword.length() < minPSLength) {
          lastError = "SVR_32";
        }
      }

    }
    if (null != lastError) {
      return lastError;
    }
    return userDataManager.addNewUser(userName, fullName, description, email, createTime,
        userPassword, nullPasswordEnabled, minPSLength, lastModifyTime, neverExpire, expireTime,
        accountDisable, noAudit);
  }

  /**
   * Verifies if the user name is valid or not. Valid name can contain only '_0-9a-zA-Z , . $
   * blankspace'
   * 
   * @param userName
   * @return true if the name is valid
   */
  public static boolean isValidName(String userName) {
    // Rejects leading or trailing whitespace: " bob" has length 4 but trims to 3, so it returns
    // false.
    if (userName.length() != userName.trim().length()) {
      return false;
    }
    // Each character must be a digit, an ASCII letter, '_', ',', '.', ' ' or '$'. An empty name
    // passes the loop, so callers reject blank names themselves.
    for (int i = 0; i < userName.length(); i++) {
      char c = userName.charAt(i);
      if ((c >= '0') && (c <= '9')) {/* continue */
      } else if ((c >= 'a') && (c <= 'z')) {/* continue */
      } else if ((c >= 'A') && (c <= 'Z')) {/* continue */
      } else if (c == '_') {/* continue */
      } else if (c == ',') {/* continue */
      } else if (c == '.') {/* continue */
      } else if (c == ' ') {/* continue */
      } else if (c == '$') {/* continue */
      } else {
        return false;
      }
    }
    return true;
  }

  public String removeUser(String userName) throws InUseException, NoSuchUserException {
    // Built-in accounts are refused with a localized message rather than an exception. The
    // comparison is case-sensitive.
    if (userName.equals("admin")) {
      return JSvrResource.getMessage("SECURITY_ERR_52_REMOVE_ADMIN_USER");
    }
    if (userName.equals("guest")) {
      return JSvrResource.getMessage("SECURITY_ERR_51_REMOVE_GUSET_USER");
    }
    // An unknown name ends here with NoSuchUserException from the delegate.
    User u = getUser(userName);
    // Any group membership blocks removal, and the user name is given to the exception as its
    // argument.
    if (u.getGroupNames().size() > 0) {
      throw new InUseException(630039, new String[]{userName}, null);
    }
    // More than one parent role blocks removal. A single role is allowed only if it is "everyone",
    // which is detached first so the delete can proceed.
    int num = u.getParentRoleNames().size();
    if (num > 1) {
      throw new InUseException(630038, new String[]{userName}, null);
    } else if (num == 1) {
      if (((String) u.getParentRoleNames().elementAt(0))
          .equals("everyone")) {
        String ret = null;
        try {
          // A missing "everyone" role is only logged and removal continues. A non-null result from
          // the detach is returned as is, and the user is then not removed.
          ret = userDataManager.removeUserFromParentRole(userName, "everyone");
        } catch (NoSuchRoleException nsre) {
          ServiceLogger.logError(nsre);
        }
        if (ret != null) {
          return ret;
        }
      } else {
        throw new InUseException(630038, new String[]{userName}, null);
      }
    }
    return userDataManager.removeUser(userName);
  }

  public Vector getParentRoleNames(String userName) throws NoSuchUserException {
    User u = getUser(userName);
    return u.getParentRoleNames();
  }

  /**
   * No validation is done here; all attributes go straight to the delegate.
   */
  public String updataAttributes(String userName, String fullName, String description,
      String email, boolean nullPasswordEnabled, int minPSLength, Date lastModifyTime,
      boolean neverExpire, int expireTime, boolean accountDisable) throws NoSuchUserException {
    return userDataManager.updataAttributes(userName, fullName, description, email,
        nullPasswordEnabled, minPSLength, lastModifyTime, neverExpire, expireTime, accountDisable);
  }

  public String updataEvent(String userName, boolean saccessEvent, boolean faccessEvent,
      boolean smanagementEvent, boolean fmanagementEvent, boolean bNoAudit) throws NoSuchUserException {
    return userDataManager.updataEvent(userName, saccessEvent, faccessEvent, smanagementEvent,
        fmanagementEvent, bNoAudit);
  }

  public String changePassword(String callerName, String userName, String newPassword)
      throws NoSuchUserException {
    User u = getUser(userName);

    String msg = null;
    // The message names space and ':' as the forbidden characters in a new password.
    if (MiscTools.containChar(newPassword, " :")) {
      return JSvrResource.getMessage("SVR_26", "space and ':'");
    }
    // Only users who disallow empty passwords get the length rules. A whitespace-only password
    // gives SVR_27. With minimum 8, "secret1" (7 chars) gives SVR_32 formatted with "8".
    if (!u.isEnableNullPS()) {
      if ((newPassword == null) || (newPassword.trim().length() == 0)) {
        msg = JSvrResource.getMessage("SVR_27");
      } else {
        int minNum = u.getMinPSLength();
        if (newPassword.length() < minNum) {
          msg = JSvrResource.getMessage("SVR_32", minNum + "");
        }
      }
    }
    // The delegate is reached only when local validation left msg null.
    if (msg == null) {
      msg = userDataManager.changePassword(callerName, userName, newPassword);
    }
    return msg;
  }

  public String getPassword(String userName) throws NoSuchUserException {
    return userDataManager.getPassword(userName);
  }

  public String addUserToParentRole(String userName, String roleName)
      throws NoSuchUserException, NoSuchRoleException {
    return userDataManager.addUserToParentRole(userName, roleName);
  }

  public String removeUserFromParentRole(String userName, String roleName)
      throws NoSuchUserException, NoSuchRoleException {
    return userDataManager.removeUserFromParentRole(userName, roleName);
  }

  public String addUserToGroup(String userName, String groupName)
      throws NoSuchUserException, NoSuchGroupException {
    return userDataManager.addUserToGroup(userName, groupName);
  }

  public String removeUserFromGroup(String userName, String groupName)
      throws NoSuchUserException, NoSuchGroupException {
    return userDataManager.removeUserFromGroup(userName, groupName);
  }

  public Enumeration getAllUsers() {
    return userDataManager.getAllUsers();
  }

  public Enumeration getAllUserNames() {
    return userDataManager.getAllUserNames();
  }
  public int getParentRolesCount(String name) throws NoSuchUserException{
    return userDataManager.getParentRolesCount(name);
  }
}
