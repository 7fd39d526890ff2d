package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.util.Vector;

/**
 * Holds the owner principals in a list compared by equals. The same principal can be added more
 * than once.
 */
public class JOwnerImpl implements JOwner{
    private Vector owners;

    public JOwnerImpl(Principal owner){
        owners = new Vector();
        owners.add(owner);
    }

    public synchronized boolean addOwner(Principal caller, Principal owner) throws NotOwnerException {
        if (!(isOwner(caller))){
            throw new NotOwnerException();
        }
        owners.add(owner);
        return false;
    }

    public synchronized boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException {
        if (!(isOwner(caller))){
            throw new NotOwnerException();
        }
        // The last remaining owner can never be removed, even when the owner given is not in the
        // list.
        if (owners.size() > 1){
            return owners.remove(owner);
        }
        else throw new LastOwnerException();
    }

    public synchronized boolean isOwner(Principal caller) {
        if (owners.contains(caller)) return true;
        return false;
    }
}
