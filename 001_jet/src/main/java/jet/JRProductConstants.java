package jet;

/**
 * The product ids ReportEnv.productid may hold.
 */
public interface JRProductConstants {

	public static final int PRODUCTIDFORSERVER = 1;
}
