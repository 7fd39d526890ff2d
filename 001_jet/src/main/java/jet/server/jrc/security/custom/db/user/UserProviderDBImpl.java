/*
 * Keeps user accounts in a named security database for the UserProvider interface, exchanging each
 * user as a Properties map keyed by strings such as "user_name" and the TAG_ constants. Each
 * public operation except isEnableEdit, and getUserProperties when the built-in API is off, first
 * resolves the database named by params through getDbBasic and then works on its UserTable.
 * Removal also clears the profile, group-profile and ACL tables. addUser and setUser parse numeric
 * and boolean properties and run validateUser before writing anything. addUser stores the password
 * through ServerUtil.encode, with an empty password replaced by the NULL_PASSWORD sentinel, which
 * getUserProperties maps back to "".
 */
package jet.server.jrc.security.custom.db.user;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import jet.JSvrResource;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.db.security2.UserRecord;
import jet.server.db.security2.UserTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.util.MiscTools;

public class UserProviderDBImpl implements UserProvider {

  /**
   * Sentinel stored in encoded form in place of an empty password; it is never exposed to callers
   * as a password.
   */
  public static final String NULL_PASSWORD = "NullPassword.mirevo";

  /**
   * Keys for database-specific user attributes. Values are the strings "true"/"false", except the
   * LDAP type, which is a number.
   */
  public static final String TAG_USER_DB_BUILDIN = "user_db_buildin";
  public static final String TAG_USER_DB_ACCESSED_EVENT_SUC = "user_db_access_event_suc";
  public static final String TAG_USER_DB_ACCESSED_EVENT_FAIL = "user_db_access_event_fail";
  public static final String TAG_USER_DB_MANAGEMENT_EVENT_SUC = "user_db_management_event_suc";
  public static final String TAG_USER_DB_MANAGEMENT_EVNET_FAIL = "user_db_management_event_fail";
  public static final String TAG_USER_DB_NOAUDIT = "user_db_noAudit";
  public static final String TAG_USER_DB_AUTHTYPE = "user_db_authType";
  public static final String TAG_USER_DB_LDAPTYPE = "user_db_ldapType";
  
  public UserProviderDBImpl() {
  }

  @Override
  public Iterator getAllUsers(String params) throws JRCustomerException {
    // Listing needs no user name, so chkID is false.
    SecurityDBBasic dbBasic = getDbBasic(params, null, false);
    UserTable table = dbBasic.getUserTable();
    return table.getAllUsersName().iterator();
  }

  @Override
  public Properties getUserProperties(String params, String userName) throws
      NoSuchUserException, JRCustomerException {
    Properties props = new Properties();
    // When SecurityDBEnv.isBuiltinAPI is false, only the name is echoed back. params is not
    // checked and no database is touched.
    if (!SecurityDBEnv.isBuiltinAPI) {
      props.put("user_name", userName);
      return props;
    }
    SecurityDBBasic dbBasic = getDbBasic(params, userName, true);
    UserTable table = dbBasic.getUserTable();
    UserRecord record = table.getUserRecordbyUN(userName);
    if (record == null) {
      throw new NoSuchUserException(630003, new String[]{userName}, null);
    }
    props.put("user_name", userName);
    props.put("user_fullname", record.getFullName());
    props.put("user_description", record.getDescription());
    props.put("user_email", record.getEmail());

    // Dates are stored as Date objects, not strings. Properties.getProperty returns null for
    // non-String values, which is why addUser and setUser read these keys with get().
    props.put("user_create_time", record.getCreateTime());

    String psd = record.getPassword();
    psd = ServerUtil.decode(psd);
    // Reverses encodePassword: a stored sentinel comes back as "".
    if (psd.equals(NULL_PASSWORD)) {
      psd = "";
    }
    props.put("user_password", psd);
    props.put("user_enable_null_pwd", String.valueOf(record.isEnableNullPS()));
    props.put("user_last_modify_time", record.getLastModifyTime());
    props.put("user_never_expire", String.valueOf(record.isNeverExpire()));
    props.put("user_expire_time", String.valueOf(record.getExpireTime()));
    props.put("user_min_pwd_length", String.valueOf(record.getMinPSLength()));
    props.put("user_disabled_account", String.valueOf(record.isAccountDisable()));

    props.put(TAG_USER_DB_BUILDIN, String.valueOf(record.isBuiltin()));
    props.put(TAG_USER_DB_ACCESSED_EVENT_SUC, String.valueOf(record.isAccessedEventSuc()));
    props.put(TAG_USER_DB_ACCESSED_EVENT_FAIL, String.valueOf(record.isAccessedEventFail()));
    props.put(TAG_USER_DB_MANAGEMENT_EVENT_SUC, String.valueOf(record.isManagementEventSuc()));
    props.put(TAG_USER_DB_MANAGEMENT_EVNET_FAIL, String.valueOf(record.isManagementEventFail()));
    props.put(TAG_USER_DB_NOAUDIT, String.valueOf(record.isNoAudit()));
    // authType 1 becomes "true", anything else "false". addUser and setUser never read this key;
    // they derive authType from the LDAP type.
    String authType = "false";
    if (record.getAuthType() == 1) {
      authType = "true";
    }
    props.put(TAG_USER_DB_AUTHTYPE, authType);
    props.put(TAG_USER_DB_LDAPTYPE, String.valueOf(record.getLdapType()));
    return props;
  }

  @Override
  public void addUser(String params, Properties props) throws
      UserExistsException, JRCustomerException {
    // A null or empty map is rejected with 630048 before any database access.
    if ( (props == null) || (props.size() == 0)) {
      throw new JRCustomerException(630048);
    }
    String userName = props.getProperty("user_name");
    SecurityDBBasic dbBasic = getDbBasic(params, userName, true);
    UserTable table = dbBasic.getUserTable();
    UserRecord record = table.getUserRecordbyUN(userName);
    if (record != null) {
      throw new UserExistsException(630083, new String[]{userName}, null);
    }
    // A missing password becomes "", which validateUser accepts only when null passwords are
    // enabled, and which is stored as the sentinel.
    String userPassword = props.getProperty("user_password", "");
    int ldapType = getLdapType(props);
    // LDAP type 1 implies authType 1; every other LDAP type gives authType 0.
    int authType = 0;
    if(ldapType == 1){
      authType = 1;
    }
    String fullName = props.getProperty("user_fullname");
    String description = props.getProperty("user_description", "");
    String email = props.getProperty("user_email", "");
    // Missing creation and modification times default to the current time.
    Date createTime = (Date) props.get("user_create_time");
    if (createTime == null) {
      createTime = new Date(System.currentTimeMillis());
    }
    boolean nullPasswordEnabled = isEnableNullPassword(props);
    int minPSLength = getMinPasswordLength(props);
    Date lastModifyTime = (Date) props.get("user_last_modify_time");
    if (lastModifyTime == null) {
      lastModifyTime = new Date(System.currentTimeMillis());
    }
    boolean neverExpire = isNeverExpire(props);
    int expireTime = getExpireTime(props);
    boolean accountDisable = isDisabledAccount(props);

    // Validation runs before encoding and writing, so a rejected user leaves the table unchanged.
    validateUser(userName, fullName, description, email,
                 neverExpire, expireTime, nullPasswordEnabled,
                 minPSLength, userPassword);
    String encField = encodePassword(userPassword);

    // A null record id from the table is reported as 630051.
    String recid = table.addRecord(userName, fullName, description, email, createTime, encField,
                      false, nullPasswordEnabled, minPSLength, lastModifyTime, neverExpire,
                      expireTime, accountDisable,
                      true, true, true, true, false,ldapType, authType
      );
    if (recid==null) {
       throw new JRCustomerException(630051);
    }
  }

  @Override
  public void setUser(String params, Properties props) throws
      NoSuchUserException, JRCustomerException {
    if ( (props == null) || (props.size() == 0)) {
      throw new JRCustomerException(630048);
    }
    String userName = props.getProperty("user_name");
    SecurityDBBasic dbBasic = getDbBasic(params, userName, true);
    UserTable table = dbBasic.getUserTable();
    UserRecord record = table.getUserRecordbyUN(userName);
    if (record == null) {
      throw new NoSuchUserException(630003, new String[]{userName}, null);
    }

    // setUser takes no password from props. The stored one is decoded only so validateUser can
    // test it against the new settings. For example, stored "abc" with null passwords disabled and
    // minimum 6 fails with SVR_32.
    String userPassword = record.getPassword();
    if (userPassword == null) {
      userPassword = "";
    } else {
      userPassword = ServerUtil.decode(userPassword);
      if (NULL_PASSWORD.equals(userPassword)) {
        userPassword = "";
      }
    }
    int ldapType = getLdapType(props);
    int authType = 0;
    if(ldapType == 1){
      authType = 1;
    }
    String fullName = props.getProperty("user_fullname");
    // Unlike addUser, missing text fields stay null here, and a missing user_last_modify_time is
    // passed on as null.
    String description = props.getProperty("user_description");
    String email = props.getProperty("user_email");
    boolean nullPasswordEnabled = isEnableNullPassword(props);
    int minPSLength = getMinPasswordLength(props);
    Date lastModifyTime = (Date) props.get("user_last_modify_time");
    boolean neverExpire = isNeverExpire(props);
    int expireTime = getExpireTime(props);
    boolean accountDisable = isDisabledAccount(props);

    validateUser(userName, fullName, description, email,
               neverExpire, expireTime, nullPasswordEnabled,
               minPSLength, userPassword);
    String encField = encodePassword(userPassword);
    // Attributes are written before event flags. If the event update fails with 630053, the
    // attribute change has already been handed to the table.
    if (!table.updateAttibutes(userName, fullName, description, email,
                             nullPasswordEnabled, minPSLength, lastModifyTime,
                             neverExpire, expireTime, accountDisable,ldapType, authType)) {
      throw new JRCustomerException(630052);
    }
    // Any missing event or audit key counts as false.
    if (!table.updataEvent(userName,
                         getBooleanProperty(props, TAG_USER_DB_ACCESSED_EVENT_SUC, false),
                         getBooleanProperty(props, TAG_USER_DB_ACCESSED_EVENT_FAIL, false),
                         getBooleanProperty(props, TAG_USER_DB_MANAGEMENT_EVENT_SUC, false),
                         getBooleanProperty(props, TAG_USER_DB_MANAGEMENT_EVNET_FAIL, false),
                         getBooleanProperty(props, TAG_USER_DB_NOAUDIT, false))) {
      throw new JRCustomerException(630053,
                                      new String[] {userName}, null);
    }
  }

  /**
   * A missing or non-numeric value is logged and yields 0. For example, an absent key makes
   * Integer.parseInt(null) throw NumberFormatException, which is caught here.
   */
  private int getLdapType(Properties props){
    int ldaptype = 0;

    String ldaptypeStr = props.getProperty(TAG_USER_DB_LDAPTYPE);
    try {
      ldaptype = Integer.parseInt(ldaptypeStr);
    } catch (NumberFormatException ex) {
      ServiceLogger.logError(ex, 3);
    }
    return ldaptype;
  }
  private boolean isEnableNullPassword(Properties props) {
    return getBooleanProperty(props, "user_enable_null_pwd", false);
  }

  /**
   * There is no fallback: a missing or non-numeric "user_min_pwd_length" throws 630049, so callers
   * must supply it.
   */
  private int getMinPasswordLength(Properties props) throws JRCustomerException {
    int minPS = 6;

    String minLenStr = props.getProperty("user_min_pwd_length");
    try {
      minPS = Integer.parseInt(minLenStr);
    } catch (NumberFormatException ex) {
      throw new JRCustomerException(630049);
    }
    return minPS;
  }

  private boolean isNeverExpire(Properties props) {
    return getBooleanProperty(props, "user_never_expire", false);
  }

  /**
   * A missing or non-numeric "user_expire_time" throws 630050 in the same way.
   */
  private int getExpireTime(Properties props) throws JRCustomerException {
    int expireTime = 30;
    String exptStr = props.getProperty("user_expire_time");
    try {
      expireTime = Integer.parseInt(exptStr);
    } catch (NumberFormatException ex) {
      throw new JRCustomerException(630050);
    }
    return expireTime;
  }

  private boolean isDisabledAccount(Properties props) {
    return getBooleanProperty(props, "user_disabled_account", false);
  }

  /**
   * Applies the same ordered checks as UserManager.addNewUser, but resolves messages and throws a
   * JRCustomerException instead of returning them. neverPassword is the null-password-enabled
   * flag.
   */
  private void validateUser(String userName, String fullName, String description, String email,
                            boolean neverExpire, int expireTime, boolean neverPassword,
                            int minPSTime, String userPassword) throws
      JRCustomerException {
    String lastError = null;
    if ( (userName == null) || (userName.trim().length() == 0)) {
      lastError = JSvrResource.getMessage("SVR_21");
    } else {
      if (!isValidName(userName)) {
        lastError = "Invalid user name:" + userName + "\n" +
            "Valid name can contains only '_0-9a-zA-Z , . $ blankspace'";
      } else if (MiscTools.containChar(fullName, ":")) {
        lastError = JSvrResource.getMessage("SVR_23", "\":\"");
      } else if (MiscTools.containChar(description, ":")) {
        lastError = JSvrResource.getMessage("SVR_24", "\":\"");
      } else if (MiscTools.containChar(email, ":")) {
        lastError = JSvrResource.getMessage("SVR_73", "\":\"");
      } else if (!neverExpire && (expireTime < 0)) {
        lastError = JSvrResource.getMessage("SVR_29");
      } else if (!neverPassword) {
        if (userPassword == null || userPassword.length() == 0) {
          lastError = JSvrResource.getMessage("SVR_27");
        }
        if (minPSTime < 0) {
          lastError = JSvrResource.getMessage("SVR_31");
        }
        if (userPassword.length() < minPSTime) {
          lastError = JSvrResource.getMessage("SVR_32", minPSTime + "");
        }
      }
    }

    if (lastError != null) {
      throw new JRCustomerException(lastError);
    }
}

  /**
   * Null or empty passwords are stored as the encoded sentinel, so the stored field is never an
   * encoding of "".
   */
  private String encodePassword(String psd) {
    String ps = null;
    if ( (psd == null) || (psd.length() == 0)) {
      ps = ServerUtil.encode(NULL_PASSWORD);
    } else {
      ps = ServerUtil.encode(psd);
    }
    return ps;
  }

  /**
   * Only "true" or "false", ignoring case, change the result. Any other text, such as "yes", or a
   * missing key returns defValue.
   */
  private boolean getBooleanProperty(Properties props, String tag, boolean defValue) {
    boolean ret = defValue;
    String s = props.getProperty(tag);
    if (s != null) {
      if (s.equalsIgnoreCase("true")) {
        ret = true;
      } else if (s.equalsIgnoreCase("false")) {
        ret = false;
      }
    }
    return ret;
  }

  @Override
  public void removeUser(String params, String userName) throws
      NoSuchUserException, JRCustomerException {
    // Only a failure to delete the main user record is fatal (630054). Later deletions from the
    // profile, group-profile and ACL tables are logged, and removal continues.
    SecurityDBBasic basic = getDbBasic(params, userName, true);
    UserTable utable = basic.getUserTable();
    UserProfileTable uptable = basic.getUserProfileTable();
    GUProfileTable gtable = basic.getGuProfileTable();
    AclEntryTable atable = basic.getAclEntryTable();
    UserRecord urecord = utable.getUserRecordbyUN(userName);
    if (urecord == null) {
      throw new NoSuchUserException(630003,
                                    new String[] {userName}, null);
    }
    if (!utable.deleteRecord(userName)) {
      throw new JRCustomerException(630054,
                                    new String[] {userName}, null);
    }
    if (!uptable.deleteRecord(userName)) {
      ServiceLogger.logError(3630076,
                             userName, 3);
    }
    if (!gtable.deleteRecordByUserName(userName)) {
      ServiceLogger.logError(3630077,
                             userName, 3);
    }
    if (!atable.deleteRecord(userName, (byte) 1)) {
      ServiceLogger.logError(3630078,
                             userName, 3);
    }
  }


  /**
   * params is treated as the database name. It must be non-empty and registered with SecurityDBEnv
   * (errors 630043 and 630044). With chkID set, a non-empty user name is also required (630046).
   */
  private SecurityDBBasic getDbBasic(String dbName, String userName, boolean chkID) throws
      JRCustomerException {

    if ( (dbName == null) || (dbName.length() == 0)) {
      throw new JRCustomerException(630043);
    }
    SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(dbName);
    if (dbBasic == null) {
      throw new JRCustomerException(630044,
                                    new String[] {dbName}, null);
    }
    if (chkID && ( (userName == null) || (userName.length() == 0))) {
      throw new JRCustomerException(630046);
    }
    return dbBasic;
  }

  /**
   * Reports that users from this provider may be created, changed and removed.
   */
  @Override
  public boolean isEnableEdit() {
    return true;
  }


  /**
   * Same character set as UserManager.isValidName, but with no trim comparison, so " bob" passes
   * here. An empty name passes the loop, but validateUser rejects blank names before calling this.
   */
  private boolean isValidName(String userName) {
    for(int i=0; i<userName.length(); i++){
      char c = userName.charAt(i);
      if((c>='0')&&(c<='9')){/*continue*/}
      else if((c>='a')&&(c<='z')){/*continue*/}
      else if((c>='A')&&(c<='Z')){/*continue*/}
      else if(c=='_'){/*continue*/}
      else if(c==','){/*continue*/}
      else if(c=='.'){/*continue*/}
      else if(c==' '){/*continue*/}
      else if(c=='$'){/*continue*/}
      else{return false;}
    }
    return true;
  }
}
