package jet.report;

/**
 * Helpers of report files: the slots of the lists of files a report refers to
 * (jet.server.util.RefResource.getRptFilesWithoutEnv).
 */
public class JReportUtil {
    /** sub-reports */
    public static final int IRT_SUBREPORT = 0;
    /** catalogs */
    public static final int IRT_CATALOG = 1;
    /** fonts */
    public static final int IRT_FONT = 2;
    /** style sheets */
    public static final int IRT_STYLE = 3;
    /** images */
    public static final int IRT_IMAGE = 4;
    /** hierarchical data sources */
    public static final int IRT_HDS = 5;
    /** linked web reports */
    public static final int IRT_LINKEDREPORT = 6;
    /** map and geocoding files */
    public static final int IRT_GMAPGEO = 7;
    /** the number of slots */
    public static final int IRT_COUNT = 8;

    /**
     * The image each picture of the report sets shows, keyed "set index/picture instance name", so
     * a restored run (RSD) shows the same images.
     */
    public static java.util.Hashtable getImgMappingTable(jet.reportset.JetRptReportSet[] sets) {
        java.util.Hashtable h = new java.util.Hashtable();
        for (int i = 0; sets != null && i < sets.length; i++) {
            java.util.Vector pics = new java.util.Vector();
            if (sets[i] != null)
                collectPictures(sets[i], pics);
            for (int j = 0; j < pics.size(); j++) {
                JetRptPicture p = (JetRptPicture) pics.elementAt(j);
                if (p.getInstName() != null && p.image.get() != null)
                    h.put(i + "/" + p.getInstName(), p.image.get());
            }
        }
        return h;
    }

    /** Gives the pictures of the report sets the images the table (of getImgMappingTable) holds. */
    public static void setImgMappingtable(jet.reportset.JetRptReportSet[] sets, java.util.Hashtable table) {
        for (int i = 0; sets != null && i < sets.length; i++) {
            java.util.Vector pics = new java.util.Vector();
            if (sets[i] != null)
                collectPictures(sets[i], pics);
            for (int j = 0; j < pics.size(); j++) {
                JetRptPicture p = (JetRptPicture) pics.elementAt(j);
                Object img = table.get(i + "/" + p.getInstName());
                if (img != null)
                    p.image.set(img.toString());
            }
        }
    }

    private static void collectPictures(jet.controls.JetObject o, java.util.Vector pics) {
        java.util.Vector children = o.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object c = children.elementAt(i);
            if (c instanceof JetRptPicture)
                pics.addElement(c);
            if (c instanceof jet.controls.JetObject)
                collectPictures((jet.controls.JetObject) c, pics);
        }
    }
}
