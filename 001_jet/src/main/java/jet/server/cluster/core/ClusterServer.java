package jet.server.cluster.core;

/**
 * The cluster the server belongs to. This server runs alone: it is the only member, so it is the
 * coordinator.
 */
public class ClusterServer {
    /** the members of the cluster as this server sees them */
    public static class MemberService {
        public boolean isCoordinator() {
            return true;
        }
    }

    private static MemberService memberService = new MemberService();

    public static MemberService getMemberService() {
        return memberService;
    }
}
