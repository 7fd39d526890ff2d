package jet.rptservice.api.infocenter;

/**
 * The run-time information of one report of a report set.
 */
public interface IReportCenter {
}
