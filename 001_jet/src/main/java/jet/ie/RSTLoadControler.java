package jet.ie;

/**
 * The loading of saved results; its name is that of the saved result readers' log.
 */
public class RSTLoadControler {
}
