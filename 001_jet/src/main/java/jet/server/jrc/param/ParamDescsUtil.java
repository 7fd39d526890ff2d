package jet.server.jrc.param;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * A set of parameters kept in the order they are asked in: a parameter after those whose values
 * it takes its own values from (ParamDesc.getImportParams), else as given.
 */
public class ParamDescsUtil {
    private List params = new ArrayList();

    public ParamDescsUtil(ParamDesc[] params) {
        setParams(params);
    }

    public ParamDescsUtil(List params) {
        setParams(params);
    }

    public void setParams(ParamDesc[] params) {
        setParams(params == null ? new ArrayList() : Arrays.asList(params));
    }

    /** keeps the parameters, each after the ones it refers to */
    public synchronized void setParams(List list) {
        List ordered = new ArrayList();
        for (int i = 0; list != null && i < list.size(); i++) add((ParamDesc) list.get(i), list, ordered, new ArrayList());
        params = ordered;
    }

    private static void add(ParamDesc p, List all, List ordered, List visiting) {
        if (ordered.contains(p) || visiting.contains(p)) return;
        visiting.add(p);
        for (int i = 0; i < all.size(); i++) {
            ParamDesc other = (ParamDesc) all.get(i);
            if (other != p && other.getReferedBy().contains(p)) add(other, all, ordered, visiting);
        }
        ordered.add(p);
    }

    public synchronized List getParams() {
        return params;
    }

    public synchronized int size() {
        return params.size();
    }

    /** copies of the parameters */
    public synchronized Vector getClonedParams() {
        Vector v = new Vector();
        for (int i = 0; i < params.size(); i++) v.addElement(((ParamDesc) params.get(i)).clone());
        return v;
    }

    /** the parameters in the order of the names given (the others after them, as kept) */
    public synchronized Vector getSortedParams(List names) {
        Vector v = new Vector();
        for (int i = 0; names != null && i < names.size(); i++) {
            for (int j = 0; j < params.size(); j++) {
                ParamDesc p = (ParamDesc) params.get(j);
                if (p.getName().equalsIgnoreCase(String.valueOf(names.get(i))) && !v.contains(p)) v.addElement(p);
            }
        }
        for (int j = 0; j < params.size(); j++) if (!v.contains(params.get(j))) v.addElement(params.get(j));
        return v;
    }

    /** the parameters that take their values from this one, directly or through others */
    public static List getReferedBy(ParamDesc p) {
        List result = new ArrayList();
        collect(p, result);
        return result;
    }

    private static void collect(ParamDesc p, List result) {
        Vector refs = p.getReferedBy();
        for (int i = 0; refs != null && i < refs.size(); i++) {
            Object r = refs.elementAt(i);
            if (!result.contains(r)) {
                result.add(r);
                collect((ParamDesc) r, result);
            }
        }
    }
}
