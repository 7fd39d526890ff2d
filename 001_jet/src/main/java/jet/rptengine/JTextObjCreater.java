package jet.rptengine;

import jet.rptengine.creator.AbstractCreator;

/**
 * The creator of a text object; the communicator keeps it per text object so that a text laid out
 * over several pages goes on where it stopped.
 */
public class JTextObjCreater extends AbstractCreator {
}
