/*
 * Carries one JRS_USER row. Its fields are package-private, so UserTable.getUserRecordbyUN fills
 * them directly. Outside the package, the getters are the only access, and no setters exist.
 */
package jet.server.db.security2;

import java.util.Date;

/**
 * One row of the user table.
 */
public class UserRecord implements java.io.Serializable {
  /**
   * Each field is read from the column of the matching name, for example userName from USER_NAME.
   */
  String userName, fullName, description, email, password;
  Date createTime, lastModifyTime;
  boolean builtin, enableNullPS, neverExpire, accountDisable;
  /**
   * These audit flags read the columns ACCESS_EVENT_SUC, ACCESS_EVENT_FAIL, MANAGEMENT_EVENT_SUC,
   * MANAGEMENT_EVENT_FAIL and NO_AUDIT. Their names differ slightly from the fields.
   */
  boolean accessedEventSuc, accessedEventFail, managementEventSuc, managementEventFail, noAudit;
  /**
   * MIN_PS_LENGTH, EXPIRE_TIME, LDAP_TYPE and AUTH_TYPE are read with getInt, so a SQL NULL
   * arrives as 0.
   */
  int minPSLength, expireTime, ldapType, authType;

  public String getUserName() { return userName; }
  public String getFullName() { return fullName; }
  public String getDescription() { return description; }
  public String getEmail() { return email; }
  public String getPassword() { return password; }
  public Date getCreateTime() { return createTime; }
  public Date getLastModifyTime() { return lastModifyTime; }
  public boolean isBuiltin() { return builtin; }
  public boolean isEnableNullPS() { return enableNullPS; }
  public boolean isNeverExpire() { return neverExpire; }
  public boolean isAccountDisable() { return accountDisable; }
  public boolean isAccessedEventSuc() { return accessedEventSuc; }
  public boolean isAccessedEventFail() { return accessedEventFail; }
  public boolean isManagementEventSuc() { return managementEventSuc; }
  public boolean isManagementEventFail() { return managementEventFail; }
  public boolean isNoAudit() { return noAudit; }
  public int getMinPSLength() { return minPSLength; }
  public int getExpireTime() { return expireTime; }
  public int getLdapType() { return ldapType; }
  public int getAuthType() { return authType; }
}
