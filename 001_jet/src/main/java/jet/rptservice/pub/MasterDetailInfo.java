package jet.rptservice.pub;

/** skeleton */
public class MasterDetailInfo {
}
