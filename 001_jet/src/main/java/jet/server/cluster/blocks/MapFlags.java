package jet.server.cluster.blocks;

/**
 * How a change of a shared map came about: made here (local) or by another member.
 */
public class MapFlags implements java.io.Serializable {
    private boolean local;

    public MapFlags(boolean local) {
        this.local = local;
    }

    public boolean isLocal() {
        return local;
    }
}
