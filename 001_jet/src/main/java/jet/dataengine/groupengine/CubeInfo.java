package jet.dataengine.groupengine;

/**
 * The cube information of a group engine that refreshes records from a cursor (direct mode);
 * groups keep theirs in cubeInfos.
 */
public class CubeInfo {
}
