package jet.server.jrc.resource;

import java.util.Comparator;

import jet.server.intf.resource.Node;

/**
 * Orders nodes: folders before resources, then by name without case.
 */
public class NodeComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        Node n1 = (Node) o1;
        Node n2 = (Node) o2;
        if (n1.getNodeType() != n2.getNodeType()) return n1.getNodeType() - n2.getNodeType();
        return n1.getName().compareToIgnoreCase(n2.getName());
    }
}
