/*
 * Sorts a Vector in place with the given comparator, using the stable Collections.sort.
 */
package jet.server.jrc.security;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorts vectors in place.
 */
public class Sorter {
    public static void sort(Vector v, Comparator comparator) {
        Collections.sort(v, comparator);
    }
}
