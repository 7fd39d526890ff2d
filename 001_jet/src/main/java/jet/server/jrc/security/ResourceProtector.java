package jet.server.jrc.security;

/**
 * Protects the resource tree's paths of a realm (the realm's protector, handed out by the tree).
 */
public class ResourceProtector {
    private String realmName;

    public ResourceProtector(String realmName) {
        this.realmName = realmName;
    }

    public String getRealmName() {
        return realmName;
    }
}
