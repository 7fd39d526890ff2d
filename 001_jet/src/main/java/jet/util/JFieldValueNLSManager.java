package jet.util;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jet.util.nls.NLSValue;

public class JFieldValueNLSManager
{
    private static final String MANAGER_ENTRY_NAME = "DataMappingNLSManager";
    public static final String CATEGORY_FIELD_VALUE = "FIELD_VALUE";

    private static Map instances = new Hashtable();
    private static int maxInstances = 1;

    /**
     * Prefixes of evicted managers, keyed like instances, kept until a manager with the same key
     * is created.
     */
    private static Map evictedPrefixes = new Hashtable();
    /**
     * The last time each cached key was obtained; kept in step with instances for eviction.
     */
    private static Map lastAccess = new Hashtable();
    

    /**
     * Gets an JFieldValueNLSManager instance, create one if not found. 
     * 
     * Managers are cached; when the cache is full the least recently used
     * manager is evicted and its managed prefixes are kept for re-use.
     * 
     * @param basePath The base path, if <code>basePath</code> point to a file, 
     * the parent's absolute path of the file is used as the base path.
     * @param locale The <code>Locale</code> object, refere to 
     * {@link java.util.Locale}
     * @return a JFieldValueNLSManager object for NLS translation.
     */
    public static JFieldValueNLSManager getFieldValueNLSManager(
            String basePath, Locale locale) 
    {
        //we set the default value of maxBundleCount to be 5 currentlly.
        return obtainManager(basePath, locale, 5);
    }
    
    private static JFieldValueNLSManager obtainManager(String basePath, Locale locale, int maxBundleCount) {
        //normalize the base path to a directory path
        basePath = normalizeDirectory(basePath);
        
        //try to re-use a evicted manager object
        ManagerKey key = createKey(basePath, locale);
        // A limit below 1 turns caching off: every call gets a new, unshared manager.
        if (maxInstances < 1) {
            return new JFieldValueNLSManager(basePath, locale, maxBundleCount);
        }
        
        synchronized (instances) {
            JFieldValueNLSManager manager = (JFieldValueNLSManager) instances.get(key);
            if (manager == null) {
                List prefixes = (List) evictedPrefixes.get(key);
                if (prefixes == null) {
                    //create new one
                    manager = new JFieldValueNLSManager(basePath, locale, maxBundleCount);
                }
                else {
                    //create from used unloaded List
                    manager = new JFieldValueNLSManager(basePath, locale, maxBundleCount);
                    // The new manager inherits the evicted one's prefixes as unloaded, so
                    // persisting it still writes every bundle the old one knew.
                    manager.unloadedPrefixes.addAll(prefixes);
                    evictedPrefixes.remove(key);
                }
     
                // Eviction runs before the new key is put, so the manager just created is never
                // the one evicted.
                if (instances.size() >= maxInstances) {
                    //evict oldest manager
                    ManagerKey oldestKey = findOldestKey();
                    
                    JFieldValueNLSManager olderst = 
                        (JFieldValueNLSManager) instances.remove(oldestKey);
                    evictedPrefixes.put(oldestKey, 
                            olderst.getManagedNLSFilePrefixes());
                    lastAccess.remove(oldestKey);
                }
                
                instances.put(key, manager);
            }
            
            // The access time is refreshed on hits as well as on creation, so eviction removes the
            // least recently obtained manager.
            lastAccess.put(key, new Long(System.currentTimeMillis()));
            
            return manager;
        }
    }
    
    private static ManagerKey findOldestKey() {
        long oldest = Long.MAX_VALUE;
        Iterator it = lastAccess.entrySet().iterator();
        
        Vector vOldest = new Vector();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry)it.next();
            
            long time = ((Long)me.getValue()).longValue();
            // Ties on time are broken in the second loop by the fewest managed prefixes. Among
            // equals the later key wins, because of <=.
            if (time < oldest) {
                vOldest.clear();
                vOldest.add(me.getKey());
            
                oldest = time;
            }
            else if (time == oldest) {
                //found more than equal oldest values, choose small one
                vOldest.add(me.getKey());
            }
        }
        
        int lenOldest = vOldest.size();
        ManagerKey key = null;
        long minSize = Long.MAX_VALUE;
        for (int k = 0; k < lenOldest; k++) {
            ManagerKey kOldest = (ManagerKey) vOldest.get(k);
            JFieldValueNLSManager m = 
                (JFieldValueNLSManager) instances.get(kOldest);
            
            if (m.getManagedNLSFilePrefixes().size() <= minSize) {
                //small one
                minSize = m.getManagedNLSFilePrefixes().size();
                key = kOldest;
            }
        }
            
        return key;
    }

    /**
     * Discard the manager but all data in the manager would not be removed
     * @param basePath
     * @param locale
     */
    public static void destoryFieldValueNLSManager(String basePath, Locale locale) {
        basePath = normalizeDirectory(basePath);
        // This only drops the cached entry. The prefixes are not kept in evictedPrefixes, so a
        // later call for the same key starts a manager with none.
        synchronized (instances) {
            ManagerKey key = createKey(basePath, locale);
            instances.remove(key);
            lastAccess.remove(key);
        }
    }
    
    //a pathLocale Object
    private static class ManagerKey {
        
        private final String path;
        private final Locale locale;
        
        public ManagerKey(String path, Locale loc) {
            this.path = path;
            this.locale = loc;
        }
        
        public boolean equals(Object o) {
            if (o instanceof ManagerKey) {
                // Locales match ignoring case. Paths match by File.equals, which ignores case only
                // where the platform's file names do.
                if (!((ManagerKey)o).locale.toString().equalsIgnoreCase(locale.toString())) {
                    return false;
                }
                return (new File(path)).equals(new File(((ManagerKey)o).path));
            }
            
            return false;        
        }
        
        public int hashCode() {
            // Both parts are lowercased so any two keys that equals treats as equal hash alike,
            // including paths that differ only in case.
            return path.toLowerCase()
                .concat(locale.toString().toLowerCase()).hashCode();
        }
    }
    
    private static ManagerKey createKey(String path, Locale locale) {
        return new ManagerKey(path, locale);
    }

    /***
     * Group the managers to different lists, the data in same basePath and locale 
     * would be moved to the same list.
     * @param managers
     * @return
     */
    private static List groupManagers(JFieldValueNLSManager[] managers) {
        // Managers are grouped by ManagerKey equality, so "same" follows its case rules. Each
        // group lists manager indices in ascending order. The order of the groups follows the
        // HashMap, not the input.
        Map map = new HashMap();
        
        for (int i = 0; i < managers.length; i++) {
            JFieldValueNLSManager item = managers[i];
            ManagerKey key = new ManagerKey(item.basePath, item.locale);
            
            List list = (List) map.get(key);
            if (list == null) {
                list = new Vector();
            }
            
            list.add(new Integer(i));
            map.put(key, list);
        }
        
        //help the gc
        List result = new LinkedList(map.values());
        map.clear();
        
        return result;
    }
    
    private static int mergeGroupPrefixes(List group, JFieldValueNLSManager[] managers) {
        int max = 0;
        int maxIndex = ((Integer)group.get(0)).intValue();
        for (int i = 0; i < group.size(); i++) {
            int size = ((Integer)group.get(i)).intValue();
            
            int count = managers[size].bundles.size()
                + managers[size].unloadedPrefixes.size();
            // The strict comparison keeps the first manager when counts tie, and the first index
            // when all counts are zero. Example: counts 2, 4, 4 pick the second manager.
            if (max < count) {
                max = count;
                maxIndex = size;
            }
        }
        
        //merge other prefix inot the maskIndex manager
        List prefixes = managers[maxIndex].getManagedNLSFilePrefixes();
        for (int i = 0; i < group.size(); i++) {
            int index = ((Integer)group.get(i)).intValue();
            if (index != maxIndex) {
                List nuPrefixes = managers[index].getManagedNLSFilePrefixes();
                for (int j = 0; j < nuPrefixes.size(); j++) {
                    if (!prefixes.contains(nuPrefixes.get(j))) {
                        //merge not existed prefix intro manager
                        managers[maxIndex].unloadedPrefixes
                            .add(nuPrefixes.get(j));
                        prefixes.add(nuPrefixes.get(j));
                    }
                }
            }
        }
        
        return maxIndex;
    }
    
    private static ObjectInputStream createEntryInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Only the types the writer emits can be resolved: Integer (with its superclass
                // Number) for the header counts, Locale and String for each manager entry, and
                // Hashtable and Properties for bundle entries. Any other class in an entry fails
                // with InvalidClassException.
                if (!(name.equals("java.lang.Integer")
                        || name.equals("java.lang.Number")
                        || name.equals("java.lang.String")
                        || name.equals("java.util.Locale")
                        || name.equals("java.util.Hashtable")
                        || name.equals("java.util.Properties"))) {
                    throw new InvalidClassException(name, "Unexpected class in stream");
                }
                return super.resolveClass(desc);
            }
        };
    }
    
    private static byte[] readEntryBytes(ZipInputStream zis) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        // This reads only to the end of the current zip entry.
        while ((len = zis.read(buf, 0, buf.length)) >= 0) {
            out.write(buf, 0, len);
        }
        
        out
            .flush();
        return out.toByteArray();
    }
    
    /**
     * Persistent a set of <code>JFieldValueNLSManager</code> into a 
     * <code>OutputStream</code>. 
     * @param managers An array of {@link JFieldValueNLSManager}
     * @param out The <code>OutputStream</code> object. 
     * @throws IOException Can not persistent the managers to outputstream.
     */
    public static void writeFieldValueNLSManager(JFieldValueNLSManager[] managers,
            OutputStream out) throws IOException {
        //re-create cache hashmap, group the managers
        int[] groupMarks = new int[managers.length];
        
        List groups = groupManagers(managers);
        int[] maskIndexes = new int[groups.size()];
        
        for (int i = 0; i < groups.size(); i++) {
            List group = (List) groups.get(i);
            // This mutates the chosen manager. Prefixes from the other managers in its group are
            // appended to its unloadedPrefixes, so it alone carries the whole group's data.
            int maskIndex = mergeGroupPrefixes(group, managers);
            maskIndexes[i] = maskIndex;
            
            for (int j = 0; j < group.size(); j++) {
                int index = ((Integer)group.get(j)).intValue();
                groupMarks[index] = i;
            }
        }
        
        //write header infomention into stream
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        
        // The header layout is the manager count, then the group index of each manager, then the
        // group count.
        oos.writeObject(new Integer(managers.length));
        for (int i = 0; i < managers.length; i++) {
            //block 0, [manager count]
            oos.writeObject(new Integer(groupMarks[i]));   //group the i-manager belong
        }
        oos.writeObject(new Integer(maskIndexes.length));  //group count
        oos.flush();
        oos.close();
        byte[] blockb = bos.toByteArray();
        
        ZipOutputStream zos = new ZipOutputStream(new FilterOutputStream(out) {
            public void write(byte[] b, int off, int len) throws IOException {
                this.out.write(b, off, len);
            }
            public void close() throws IOException {
                flush();
            }
        });
        zos.putNextEntry(new ZipEntry(MANAGER_ENTRY_NAME));
        zos.write(blockb);
        zos.flush();
        zos.closeEntry();
        
        //write data into stream
        for (int i = 0; i < maskIndexes.length; i++) {
            // Groups are written in index order with entry names "<index>/...". The reader relies
            // on this order to rebuild groupMarks.
            writeManagerEntries(managers[maskIndexes[i]], zos, String.valueOf(i));
        }
        zos.close();
        
        bos = null;
        oos = null;
    }
    
    private static void writeManagerEntries(JFieldValueNLSManager manager,
            ZipOutputStream zos, String groupName) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        // This captures only the object stream header written by the constructor. Every entry is
        // reset to start with these bytes, so each entry can be read on its own by a fresh
        // ObjectInputStream.
        byte[] headerBlock = bos.toByteArray();
        
        //prepare for block count
        
        int maxLoad = manager.unloadedPrefixes.size();
        // Each entry holds at most 5 bundles. An unlimited manager (MAX_VALUE or a negative
        // maxSize) also ends up at 5.
        int maxSize = Math.min(5, manager.maxSize);
        if (maxSize <= 0) {
            maxSize = 5;
        }
        
        // Entry 0 holds the loaded bundles, and entries 1 to blockCount-1 hold the unloaded
        // prefixes, maxSize per entry. For 12 unloaded prefixes and maxSize 5: 12/5+2 = 4 entries,
        // holding prefixes 0-4, 5-9 and 10-11. When the count is an exact multiple of maxSize, the
        // last entry is an empty table.
        int blockCount = (maxLoad / maxSize) + 1 + 1;
        
        //hash for normal entry
        Hashtable hash = new Hashtable(maxSize);
        
        //write manager locale info.
        oos.writeObject(manager.locale);
        oos.writeObject(manager.basePath);
        oos.flush();
        
        byte[] block = bos.toByteArray();
        
        zos.putNextEntry(new ZipEntry(groupName + "/JFieldValueNLSManager"));
        zos.write(block);
        zos.flush();
        zos.closeEntry();
        
        //write old entries
        Iterator it = manager.bundles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            
            hash.put(me.getKey(), ((NLSResourceBundle)me.getValue()).propResources);
        }
        
        // reset() drops back-references to objects written in earlier entries, because a separate
        // reader of this entry could not resolve them.
        oos.reset();        
        bos.reset();
        bos.write(headerBlock);
        //write entry
        oos.writeObject(hash);
        oos.flush();
        
        byte[] block1 = bos.toByteArray();
        zos.putNextEntry(new ZipEntry(groupName + "/" + 0));
        zos.write(block1);
        zos.flush();
        zos.closeEntry();
        hash.clear();
        
        //read unloaded entries into hash
        for (int i = 1; i < blockCount; i++) {
            int end = Math.min(i * maxSize, maxLoad);
            for (int j = (i - 1) * maxSize; j < end; j++) {
                String path = (String) manager.unloadedPrefixes.get(j);
                
                NLSResourceBundle bundle = 
                    NLSResourceBundleManager.newDataMappingNLSBundle(manager.locale);
                // A prefix whose file cannot be read is logged and still written, with whatever
                // the bundle holds.
                try {
                    NLSResourceBundleManager.resetDataMappingNLSBundle(
                            bundle, manager.basePath, path, manager.locale);
                } catch (IOException ex) {
                    JRLog.error(2, 2210600, ex.getMessage());
                }
                
                hash.put(path, bundle.propResources);
            }
            
            //write entry
            bos.reset();
            bos.write(headerBlock);
            
            oos.reset();
            oos.writeObject(hash);
            
            oos.flush();
            byte[] block2 = bos.toByteArray();
            
            zos.putNextEntry(new ZipEntry(groupName + "/" + i));
            zos.write(block2);
            zos.flush();
            zos.closeEntry();
            
            hash.clear();
        }
        
        //help gc here
        oos.close();
        oos = null;
        bos.close();
        bos = null;
    }
    
    /**
     * Reading a group of <code>JFieldValueNLSManager</code> persistented in
     * an <code>InputStream</code>
     * @param in
     */
    public static JFieldValueNLSManager[] readFieldValueNLSManager(
            InputStream in) throws IOException, ClassNotFoundException {
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry ze = zin.getNextEntry();
        
        // The header entry must come first. getNextEntry returns null for a stream with no
        // entries, which fails here.
        if (!ze.getName().equals(MANAGER_ENTRY_NAME)) {
            throw new UnsupportedOperationException(
                "This is build on inner-test version. Does not supported now");
        }
        
        byte[] block = readEntryBytes(zin);
        zin.closeEntry();
        
        ByteArrayInputStream bis = new ByteArrayInputStream(block);
        ObjectInputStream ois = createEntryInputStream(bis);
        
        // This mirrors the writer's header: the manager count, each manager's group index, then
        // the group count.
        int length = ((Integer)ois.readObject()).intValue();
        int[] groupMarks = new int[length];
        for (int i = 0; i < length; i++)
            groupMarks[i] = ((Integer)ois.readObject()).intValue();
        
        int maskLength = ((Integer)ois.readObject()).intValue();
        List managerList = new Vector(maskLength);
        readManagerEntries(zin, managerList);
        
        JFieldValueNLSManager[] managers = new JFieldValueNLSManager[length];
        for (int i = 0; i < length; i++) {
            // Managers that shared a base path and locale come back as one shared object. This
            // relies on group entries being read in the order the writer numbered them.
            managers[i] = (JFieldValueNLSManager) managerList.get(groupMarks[i]);
        }
        
        managerList.clear();
        
        return managers;
    }
    
    private static void readManagerEntries(ZipInputStream zin, List mlist) 
            throws IOException, ClassNotFoundException {
        ZipEntry ze = null;
        ByteArrayInputStream bin = null;
        ObjectInputStream oos = null;
        String group = "$DATAMAPPING$";
        int index = -1;
        JFieldValueNLSManager manager = null;
        
        while ((ze = zin.getNextEntry()) != null) {
            //read manager entry
            String zeName = ze.getName();
            
            // A name whose group differs from the current one must be that group's manager entry,
            // otherwise ClassNotFoundException is thrown. So each group's manager entry has to
            // come first, as the writer puts it. An entry name without '/' makes substring throw.
            if (!zeName.substring(0, zeName.indexOf("/")).equals(group)) {
                //block[0]: locale and basepath
                index = zeName.indexOf("/JFieldValueNLSManager");
                if (index <= 0) {
                    throw new ClassNotFoundException("Can not create JFieldVauleNLSManager");
                }
                
                group = zeName.substring(0, index);
                
                //create manager
                byte[] block = readEntryBytes(zin);
                zin.closeEntry();     //close entry, must block0 here
                //create manager info
                bin = new ByteArrayInputStream(block);
                oos = createEntryInputStream(bin);
                
                Locale locale = (Locale)oos.readObject();
                String basePath = (String) oos.readObject();
                
                // MAX_VALUE makes the restored manager unlimited, so every persisted bundle stays
                // loaded and none is evicted.
                manager = 
                    new JFieldValueNLSManager(basePath, locale, Integer.MAX_VALUE);
                mlist.add(manager);
                
                bin.close();
                bin = null;
                oos.close();
                oos = null;
                
                continue;
            }
            
            byte[] block = readEntryBytes(zin);
            zin.closeEntry();
            
            bin = new ByteArrayInputStream(block);
            oos = createEntryInputStream(bin);
            
            Hashtable hash = (Hashtable) oos.readObject();
            
            //read items
            Iterator it = hash.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry) it.next();
                NLSResourceBundle bundle = 
                    NLSResourceBundleManager.newDataMappingNLSBundle(null);
                Properties prop = (Properties) me.getValue();
                bundle.propResources = prop;
                bundle.strEncoding = prop.getProperty(NLSResourceBundle.KEY_ENCODING);
                bundle.isNewVersion = prop.getProperty("copyright") != null;
                
                manager.bundles.put(me.getKey(), bundle);
            }
            
            hash.clear();
            hash = null;
            
            bin.close();
            bin = null;
            
            oos.close();
            oos = null;
        }
    }

    /**
     * If <code>path</code> point to a file, its parent's absolute path would be return,
     * else, the absolute path of <code>path(folder)<code> would be return
     * @param path
     */
    private static String normalizeDirectory(String path) {
        File f = new File(path);
        try {
            // Canonical paths make different spellings of one folder map to the same key. If
            // canonicalization fails, the path is used as given.
            if (f.isFile()) {
                path = f.getParentFile().getCanonicalPath();
            }
            else {
                path = f.getCanonicalPath();
            }
        }
        catch (IOException ex) {
        }
        
        // The trailing separator lets toPrefix cut the base path off cleanly, so a prefix is the
        // file's path relative to the folder.
        return path.concat(File.separator);
    }

    //class members
    private final GetSetLock lock = new GetSetLock();
    private final String basePath;
    private final Locale locale;
    private int maxSize;
    
    private final boolean unlimited;
    private final Map bundles = Collections.synchronizedMap(new HashMap());
    private final Map accessTimes;          //store every element's last access value
    private final List unloadedPrefixes;    //an optimization for inspector call "getManagedNLSFilePrefixes"
    private static final String SELF_KEY = "-_SELF_-^-_BOUND_-"; //for self definey mapping

    /**
     * Creates a manager for the base path and locale, keeping at most
     * <code>maxSize</code> bundles loaded; a negative value or
     * <code>Integer.MAX_VALUE</code> means no limit.
     * @param basePath
     * @param locale
     * @param maxSize
     */
    private JFieldValueNLSManager(String basePath, Locale locale, int maxSize) {
        this.locale = locale;        
        this.basePath = basePath;
        accessTimes = new HashMap();
        
        this.maxSize = maxSize;
        unloadedPrefixes = new Vector();
        // A negative maxSize or MAX_VALUE disables eviction and access-time tracking. A maxSize of
        // 0 disables caching altogether in getFieldValueContentUsePrefixEx.
        unlimited = (maxSize < 0) || (maxSize >= Integer.MAX_VALUE);
    }  
    
    /**
     * Gets a field binding text value of a specific field 
     * @param strPrefix	The prefix of the field, use '_' for the field .
     * @param strFileID The unique indentification of the field text value.
     * which is used together with strPrefix to form a structure like 
     * strPrefix.strFileID
     * @return a String object represents the text
     */
    public String getFieldBindNLSValue(String strPrefix, 
            String strFileID) 
    {   
        //check if the desired resource bundle is created
        NLSResourceBundle bundle = getFieldValueContentUsePrefix(strPrefix);        
        if (bundle != null) {   
            NLSValue value = bundle.getText(3, strFileID);
            // An empty value is reported as null, the same as a missing one.
            if ((value != null) && (!value.isEmptyValue())) {
                return value.getStringValue();
            }
            
            return null;
        }
        
        return null;
    }  
    
    /** 
     * Gets the field text value resource 
     * @param strBundleName The name of the resource bundle. It should be in this form:
	 * basepath/filename_locale.properties.
     * @return the desired resource bundle
     * @throws IOException, if the bundle name does not match the base path and locale.
     */
    public NLSResourceBundle getFieldValueContent(String strBundleName) 
        throws IOException 
    {
        // make sure that the bundle reference to use is the proper simple prefix version
        // of the bundle prefix
        String strPrefix = toPrefix(strBundleName);
        return getFieldValueContentUsePrefix(strPrefix);
    }
    
    /** 
   	 * Gets the field text value resource by prefix with out basepath and locale
     * @param strPrefix The prefix of the resource bundle. It should be in this form:
     * /filename (eg:/data/mapping_en.properties should be /data/mapping).
     * @return the desired resource bundle
     */
    public NLSResourceBundle getFieldValueContentUsePrefix(String strPrefix) {
        return getFieldValueContentUsePrefixEx(strPrefix);
    }
    
    private String oldestKey() {
        long oldest = Long.MAX_VALUE;
        Iterator it = accessTimes.entrySet().iterator();
        
        List vOldest = new Vector();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry)it.next();
            
            long time = ((Long)me.getValue()).longValue();
            if (time < oldest) {
                vOldest.clear();
                vOldest.add(me.getKey());
            
                oldest = time;
            }
            else if (time == oldest) {
                //found more than equal oldest values, choose small one
                vOldest.add(me.getKey());
            }
        }
        
        int lenOldest = vOldest.size();
        String key = "";
        long minSize = Long.MAX_VALUE;
        for (int k = 0; k < lenOldest; k++) {
            String kOldest = (String)vOldest.get(k);
            NLSResourceBundle b = (NLSResourceBundle)bundles.get(kOldest);
            // Among entries with the same oldest time, the one with the fewest properties is
            // evicted. On ties the later one wins.
            if (b.propResources.size() <= minSize) {
                minSize = b.propResources.size();
                key = kOldest;
            }
        }
            
        return key;
    }
    
    /**
     * Sets the resource bundle for specified bundle name.
     * @param strBundleName The bundle name that the bundle resource should be set for.
     * @throws IOException, if the bundle name does not match the base path and locale.
     */
    
    public void setFieldValueContent(String strBundleName,
        NLSResourceBundle dmBundle) throws IOException
    {
        // make sure that the bundle reference to use is the proper simple prefix version
        // of the bundle prefix
        String strPrefix = toPrefix(strBundleName);
        setFieldValueContentUsePrefix(strPrefix, dmBundle);
    }
    
    /**
     * Sets the resource bundle for specified bundle name prefix.
     * @param strPrefix The prefix of the resource bundle. It should be in this form:
     * /filename (eg:/data/mapping_en.properties should be /data/mapping).
     */    
    public void setFieldValueContentUsePrefix(String strPrefix, NLSResourceBundle dmBundle) 
    {
        NLSResourceBundle bundle = getFieldValueContentUsePrefix(strPrefix);
        // The target bundle is filled in place, so everyone holding it sees the new content.
        // Obtaining it may evict another bundle first.
        synchronized (bundle.propResources) {
            bundle.propResources.clear();
            bundle.propResources.putAll(dmBundle.propResources);
            // The encoding comes from the source's KEY_ENCODING property, else from its
            // getEncoding(); if both are empty, the target keeps its own.
            String encoding = dmBundle.propResources.getProperty(NLSResourceBundle.KEY_ENCODING);
            if (encoding == null || encoding.length() == 0) {
                encoding = dmBundle.getEncoding();
            }
            if (encoding != null && encoding.length() > 0) {
                bundle.strEncoding = encoding;
            }
            //update encoding field
            bundle.setEncoding(bundle.strEncoding);
        }
    }

    /**
     * Synchronize the element identified by <code>strBundleName<code>
     * throws an IOException, if failed.
     * @param strBundleName
     * @throws IOException
     */
    public void refreshFileValueContent(String strBundleName) throws IOException {
        String strPrefix = toPrefix(strBundleName);
        refreshFileValueContentUsePrefix(strPrefix);
    }
    
    public void refreshFileValueContentUsePrefix(String prefix) {
        lock.acquireRead();
        try {
            NLSResourceBundle bundle = 
                (NLSResourceBundle) bundles.get(prefix);
            // Only loaded bundles are reloaded. Unloaded prefixes are read from disk on their next
            // access anyway.
            if (bundle != null) {
                try {
                    NLSResourceBundleManager.resetDataMappingNLSBundle(
                            bundle, basePath, prefix, locale);
                }
                catch (IOException ex) {
                    //here just log error but not throw the ex
                    JRLog.error(2, 2210600, ex.getMessage());
                }
            }
        }
        finally {
            lock.releaseRead();
        }
    }
    
    /**
     * Removes the resource bundle of specified name.
     * @param strBundleName The name of the bundle that is to be removed.
     * @throws IOException, thrown if the parameter strBundleName does not conform
     *         to the required pattern.
     */
    public void removeFileValueContent(String strBundleName) throws IOException {
        String strPrefix = toPrefix(strBundleName);
        removeFileValueContentUsePrefix(strPrefix);
    }
    
    /**
     * Removes the resource bundle of specified name.
     * @param strPrefix The prefix of the resource bundle. It should be in this form:
     * /filename (eg:/data/mapping_en.properties should be /data/mapping).
     */    
    public NLSResourceBundle removeFileValueContentUsePrefix(String strPrefix) {
        lock.acquireWrite();
        try {
            NLSResourceBundle bundle = (NLSResourceBundle) bundles.remove(strPrefix);
            return bundle;
        }
        finally {
            lock.releaseWrite();
        }
    }
    
	/**
	 * Gets the correct name prefix of the specified file name in the current
	 * locale mapping.
	 * @param strBundleName The name of the bundle file. This should be in the following 
	 * format.
	 * <basepath>/<filename>_<locale>.properties (eg:/data/mapping_en.properties)
	 */
    private String toPrefix(String strBundleName) throws IOException	
    {
		String strLowCase = strBundleName.toLowerCase();
		String strValidateExt = NLSResourceBundle.FILENAME_CONCAT_CHAR
		    + this.locale.toString().concat(NLSResourceBundle.PROPS_FILE_EXTENSION);
		
		// Matching ignores case, but the cut uses the original string. The prefix is what lies
		// between the base path and the suffix FILENAME_CONCAT_CHAR + locale +
		// PROPS_FILE_EXTENSION. With base path "/data/", the name "/data/sub/map" followed by that
		// suffix yields "sub/map".
		if (strLowCase.endsWith(strValidateExt.toLowerCase()) &&
		    strLowCase.startsWith(basePath.toLowerCase()))
		{
		    return strBundleName.substring(this.basePath.length(), 
		        strBundleName.length() - strValidateExt.length());
		}
		
		throw new IOException("Synchronize " + strBundleName + " failed");
    }
    
    /**
     * Gets all the prefixes that are managed in this manager, both the loaded
     * bundles and the unloaded ones.
     * @return a List object contains all the file resource's prefix names.
     */
    protected List getManagedNLSFilePrefixes() {
        lock.acquireRead();
        try {
            // A new list is built on each call, so callers may change it freely. It includes the
            // self-defined key when present.
            List l = new Vector(bundles.keySet());
            l.addAll(unloadedPrefixes);
            
            return l;
        }
        finally {
            lock.releaseRead();
        }
    }
    
    //private lock to optimize  
    private final class GetSetLock 
    {
        private LinkedList waiters = new LinkedList();
        private int writers = 0;
        private int pendingReaders = 0;
        private int readers = 0;
        private int wakeRounds = 0;
        
        private synchronized void acquireRead()
        {
            // A queued writer blocks new readers, so a steady stream of readers cannot starve
            // writers. The lock is not reentrant: a thread that holds the read lock and asks for
            // the write lock waits forever.
            if (writers == 0 && waiters.size() == 0)
            {
                readers += 1;
            }
            else
            {
                pendingReaders += 1;
                int round = wakeRounds;
                while (round == wakeRounds) {
                    try {
                        wait();
                    }
                    catch (InterruptedException ex) {
                    }
                }
            }
        }

        private void acquireWrite() 
        {
            boolean[] o = new boolean[1];
        
            // The writer's own monitor is taken before the lock's monitor and held until o.wait().
            // wakeNext must also synchronize on o, so it cannot notify before this thread is
            // waiting, and the wake-up is never lost.
            synchronized (o)
            {
                synchronized(this)
                {
                    if ((waiters.size() == 0) && (readers == 0) && (writers == 0))
                    {
                        writers += 1;
                        return;
                    }           
            
                    waiters.addLast(o);
                }
                
                while (!o[0]) {
                    try {
                        o.wait();
                    }
                    catch (InterruptedException ex) {
                    }
                }
            }
        }

        private synchronized void releaseRead()
        {
            readers -= 1;
            // Only the last reader out hands the lock on. It prefers readers that queued behind a
            // writer over the next writer.
            if (readers == 0)
            {
                if (pendingReaders > 0)
                {
                    wakeAll();
                }
                else
                {
                    wakeNext();
                }
            }
        }

        private synchronized void releaseWrite()
        {
            writers -= 1;
            // After a write, all queued readers are let in together before the next queued writer.
            if (pendingReaders > 0)
            {
                wakeAll();
            }
            else
            {
                wakeNext();
            }
        }

        private void wakeAll()
        {
            // Pending readers are counted as holders before they are woken, so they return from
            // wait() already owning the read lock.
            readers += pendingReaders;
            pendingReaders = 0;
            wakeRounds += 1;
            notifyAll();
        }

        private void wakeNext() 
        {
            if (waiters.size() > 0)
            {
                boolean[] o = (boolean[]) waiters.removeFirst();
                // Ownership passes to the woken writer here, before it runs, so no reader or other
                // writer can get in between the release and the wake-up.
                writers += 1;
            
                synchronized (o)
                {
                    o[0] = true;
                    o.notify();
                }
            }
        }
    }
    
    /**
     * Inserts a self defined mapping, the old value would be covered
     * @param key
     * @param value
     */
    public void putSelfDefinedMapping(String key, String value) {
        lock.acquireWrite();
        try {
            NLSResourceBundle bundle = 
                (NLSResourceBundle) bundles.get(SELF_KEY);
            if (bundle == null) {
                bundle = NLSResourceBundleManager.newDataMappingNLSBundle(null);
                bundle.isNewVersion = true;
                bundles.put(SELF_KEY, bundle);
                // The self-defined bundle sits in the same map, so the limit grows by one to keep
                // it from taking a loaded bundle's slot. unlimited is fixed at construction and is
                // not affected.
                maxSize++;
            }
            
            bundle.setText(3, key, value);
        }
        finally {
            lock.releaseWrite();
        }
    }
    
    /**
     * Return if the manager contains self defined mapping
     * @return
     */
    public boolean isContainSelfDefinedMapping() {
        lock.acquireRead();
        try {
            return bundles.containsKey(SELF_KEY);
        }
        finally {
            lock.releaseRead();
        }
    }
    
    /**
     * Clear the mapping in the manager
     */
    public void clearSelfDefinedMapping() {
        lock.acquireWrite();
        try {
            bundles.remove(SELF_KEY);
        }
        finally {
            lock.releaseWrite();
        }
    }
    
    /**
     * Gets a self-defiened boundle and a make sure bundle in manager.
     */
    protected NLSResourceBundle getFieldValueContentUsePrefixEx(String strPrefix) {
        // A blank prefix addresses the self-defined mapping. When none exists, a fresh bundle is
        // returned but not stored, so text set on it is lost.
        if (strPrefix.trim().length() == 0) {
            //self-defined bundle
            lock.acquireRead();
            
            NLSResourceBundle bundle = null;
            try {
                bundle = (NLSResourceBundle) bundles.get(SELF_KEY);
                if (bundle == null) {
                    bundle = NLSResourceBundleManager
                        .newDataMappingNLSBundle(this.locale);
                }
            }
            finally {
                lock.releaseRead();
            }
            
            return bundle;
        }

        lock.acquireRead();        
        NLSResourceBundle bundle = null;
        try {
            // With maxSize 0 nothing is cached. Each call reads the bundle from disk again and
            // only records the prefix as unloaded.
            if (maxSize == 0) {
                bundle = NLSResourceBundleManager
                    .newDataMappingNLSBundle(this.locale);
                try {
                    NLSResourceBundleManager.resetDataMappingNLSBundle(
                            bundle, basePath, strPrefix, locale);
                }
                catch (IOException ex) {
                    //just log, but not throw the error out
                    JRLog.error(2, 2210600, ex.getMessage());
                }
                
                if (!unloadedPrefixes.contains(strPrefix)) {
                    unloadedPrefixes.add(strPrefix);
                }
            }
            else {
                bundle = (NLSResourceBundle) bundles.get(strPrefix);
                if (bundle == null) {
                    // The read lock admits many readers at once, so loading is serialized on the
                    // map and the lookup repeated. This keeps two threads from loading the same
                    // prefix twice.
                    synchronized (bundles) {
                        bundle = (NLSResourceBundle) bundles.get(strPrefix);
                        if (bundle == null) {
                            // A bundle is evicted when the map already holds maxSize bundles; with
                            // maxSize 5, the sixth distinct prefix evicts one. The evicted bundle
                            // object is cleared and reused, so a caller still holding it sees the
                            // new prefix's data.
                            if (!unlimited && (bundles.size() > (maxSize - 1))) {
                                //find and remove the oldest key
                                String key = oldestKey();
                                bundle = (NLSResourceBundle) bundles.remove(key);
                                accessTimes.remove(key);
                                // The evicted prefix moves to unloadedPrefixes, so it is still
                                // persisted and can be reloaded later.
                                unloadedPrefixes.add(key);
                                //just clear and use the old bundles to prevent re-allocation
                                bundle.propResources.clear();
                            }
                            else {
                                bundle = 
                                    NLSResourceBundleManager.newDataMappingNLSBundle(
                                        this.locale);
                            }
                            
                            //reload bundle resource from file-system
                            try {
                                NLSResourceBundleManager.resetDataMappingNLSBundle(
                                        bundle, basePath, strPrefix, locale);
                            }
                            catch (IOException ex) {
                                //just log, but not throw the error out
                                JRLog.error(2, 2210600, ex.getMessage());
                            }
        
                            //put into bundles
                            bundles.put(strPrefix, bundle);
                            //remove if this prefix is unload prefix
                            unloadedPrefixes.remove(strPrefix);
                        }
        
                        // Access times are kept only when eviction can happen. The self-defined
                        // bundle never gets one, so oldestKey never picks it.
                        if (!unlimited) {
                            accessTimes.put(strPrefix, 
                                new Long(System.currentTimeMillis()));
                        }    
                    }
                }
                else if (!unlimited) {
                    synchronized (bundles) {
                        accessTimes.put(strPrefix, new Long(
                            System.currentTimeMillis()));
                    }
                }
            }
        }
        finally {
            lock.releaseRead();
        }

        return bundle;
    }
}
