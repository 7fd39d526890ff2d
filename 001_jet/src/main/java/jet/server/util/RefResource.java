package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.lc.LCObject;
import jet.report.JReportUtil;
import jet.server.jrc.resource.nls.NLSUtil;

/**
 * The files a report, catalog or library component file refers to: the file names (relative to
 * the file's folder, as written in it) found in its text, sorted by their extension. What is read
 * of a file is kept until clear().
 */
public class RefResource {
    // a name's extension ends it: "jet.lc" in the class name jet.lc.impl.JetLCObject names no file
    private static final Pattern FILE_NAME = Pattern.compile(
        "[^\"'<>\\s=]+\\.(cls|wls|lc|cat|ttf|ttc|css|sty|gif|png|jpg|jpeg|bmp|hds|geo|shp)\\b(?!\\.\\w)", Pattern.CASE_INSENSITIVE);
    private static final String[][] SLOT_EXTENSIONS = {
        {"cls"}, {"cat"}, {"ttf", "ttc"}, {"css", "sty"}, {"gif", "png", "jpg", "jpeg", "bmp"}, {"hds"}, {"wls"}, {"geo", "shp"}};

    private static Hashtable cache = new Hashtable();

    /** forgets what was read of the files */
    public static void clear() {
        cache.clear();
    }

    /** the names the file refers to, by slot (JReportUtil.IRT_*); empty slots are null */
    private static Vector[] scan(String path) throws IOException {
        Vector[] slots = (Vector[]) cache.get(path);
        if (slots != null) return slots;
        slots = new Vector[JReportUtil.IRT_COUNT];
        String self = new File(path).getName();
        Matcher m = FILE_NAME.matcher(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1));
        while (m.find()) {
            String name = m.group();
            if (name.equals(self)) continue;
            String ext = m.group(1).toLowerCase();
            for (int i = 0; i < SLOT_EXTENSIONS.length; i++) {
                for (int j = 0; j < SLOT_EXTENSIONS[i].length; j++) {
                    if (!SLOT_EXTENSIONS[i][j].equals(ext)) continue;
                    if (slots[i] == null) slots[i] = new Vector();
                    if (!slots[i].contains(name)) slots[i].addElement(name);
                }
            }
        }
        cache.put(path, slots);
        return slots;
    }

    /**
     * the files the report refers to, by slot: 0 sub-reports, 1 catalogs, 2 fonts, 3 styles, 4
     * images, 5 hierarchical data sources, 6 linked web reports, 7 map files (JReportUtil.IRT_*)
     */
    public static Vector[] getRptFilesWithoutEnv(String reportPath, Map env) throws IOException {
        return scan(reportPath);
    }

    /** the files of a catalog: the catalog itself, then the data source and image files it refers to */
    public static Vector getCatRefFiles(String catalogPath) throws IOException {
        Vector[] slots = scan(catalogPath);
        Vector v = new Vector();
        v.addElement(new File(catalogPath).getName());
        if (slots[JReportUtil.IRT_HDS] != null) v.addAll(slots[JReportUtil.IRT_HDS]);
        if (slots[JReportUtil.IRT_IMAGE] != null) v.addAll(slots[JReportUtil.IRT_IMAGE]);
        return v;
    }

    /** whether the catalog declares a hierarchical data source */
    public static boolean hasHierDataSource(String catalogPath) throws IOException {
        return scan(catalogPath)[JReportUtil.IRT_HDS] != null;
    }

    /** the hierarchical data source files the report (in the catalog's folder) refers to */
    public static Vector<String> getHdsFiles(String catalogPath, String reportPath) throws IOException {
        Vector v = scan(reportPath)[JReportUtil.IRT_HDS];
        return v == null ? new Vector<String>() : v;
    }

    /**
     * the files a library component refers to: 0 reports, 1 web reports, 2 library components, 3
     * catalogs, 4 images, 5 hierarchical data sources, 6 fonts, 7 styles, 8 map files
     */
    public static List getLcRefFiles(LCObject lc, File file, Map env) throws IOException {
        Vector[] slots = scan(file.getPath());
        Vector lcs = new Vector();
        Matcher m = Pattern.compile("[^\"'<>\\s=]+\\.lc\\b(?!\\.\\w)", Pattern.CASE_INSENSITIVE)
            .matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
        while (m.find()) if (!m.group().equals(file.getName()) && !lcs.contains(m.group())) lcs.addElement(m.group());
        Vector list = new Vector();
        list.addElement(slots[JReportUtil.IRT_SUBREPORT]);
        list.addElement(slots[JReportUtil.IRT_LINKEDREPORT]);
        list.addElement(lcs.size() == 0 ? null : lcs);
        list.addElement(slots[JReportUtil.IRT_CATALOG]);
        list.addElement(slots[JReportUtil.IRT_IMAGE]);
        list.addElement(slots[JReportUtil.IRT_HDS]);
        list.addElement(slots[JReportUtil.IRT_FONT]);
        list.addElement(slots[JReportUtil.IRT_STYLE]);
        list.addElement(slots[JReportUtil.IRT_GMAPGEO]);
        return list;
    }

    /** the style files (.css, .sty) in the folder */
    public static Vector<String> getStyleFilesByExt(String folder) throws IOException {
        Vector<String> v = new Vector<String>();
        String[] names = new File(folder).list();
        if (names == null) throw new IOException("No folder " + folder);
        for (int i = 0; i < names.length; i++) {
            String n = names[i].toLowerCase();
            if (n.endsWith(".css") || n.endsWith(".sty")) v.addElement(names[i]);
        }
        return v;
    }

    /** the font files the report refers to that are in the font folder */
    public static List getFontFiles(String reportPath, String fontFolder) throws IOException {
        Vector v = new Vector();
        Vector fonts = scan(reportPath)[JReportUtil.IRT_FONT];
        for (int i = 0; fonts != null && i < fonts.size(); i++)
            if (fontFolder == null || new File(fontFolder, (String) fonts.elementAt(i)).exists()) v.addElement(fonts.elementAt(i));
        return v;
    }

    /** a live report: a web report (.wls), which needs a licence for live reports */
    public static boolean isLiveReport(String reportPath) {
        return reportPath != null && reportPath.toLowerCase().endsWith(".wls");
    }

    /** whether the report has translations (NLSUtil) */
    public static boolean isNationalLanguageSupport(String reportPath) {
        return NLSUtil.isReportNationalLanguageSupport(reportPath);
    }
}
