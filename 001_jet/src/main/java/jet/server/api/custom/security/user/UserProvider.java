package jet.server.api.custom.security.user;

import java.util.Iterator;
import java.util.Properties;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;

/**
 * Where the server's users are kept. params names the store (for the built-in one, the security
 * database); a user is a Properties of "user_name", "user_password" and the other user_* keys.
 */
public interface UserProvider {
  public Iterator getAllUsers(String params) throws JRCustomerException;

  public Properties getUserProperties(String params, String userName) throws NoSuchUserException, JRCustomerException;

  public void addUser(String params, Properties props) throws UserExistsException, JRCustomerException;

  public void setUser(String params, Properties props) throws NoSuchUserException, JRCustomerException;

  public void removeUser(String params, String userName) throws NoSuchUserException, JRCustomerException;

  public boolean isEnableEdit();
}
