/*
 * Caches per-template export state for one export run: reusable Render objects, text-field
 * decisions, and temporary files created in a chosen directory. Renders and text-field answers are
 * keyed by the field's template, so fields that share a template share one entry. clear() deletes
 * the temp files it created and nulls all three stores, so it must be the last call on an
 * instance.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.Env;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.util.Propertiable;

public class ExportCache implements Cache {

  /**
   * Maps a template to the Render reused for its fields; it grows up to maxRenderCacheSize and
   * nothing is removed before clear().
   */
  private Map renderCache = new HashMap();
  private static final int MIN_RENDER_CACHE_SIZE = 20;
  /**
   * Defaults to 110, and setMaxCacheSizeOfRender never lets it drop below 20.
   */
  private int maxRenderCacheSize = MIN_RENDER_CACHE_SIZE + 90;

  private String tempFilePrefix;

  private File temporaryDir;
  private List tempFiles = new ArrayList();

  /**
   * Maps a template to the Boolean answer of isTextField, so each template's renderType is read
   * only once.
   */
  private Hashtable textFieldCache = new Hashtable();

  public ExportCache(File tempDir, String prefix) {

    // A non-blank Env.temporaryPath wins over the tempDir argument; the system temp directory is
    // the last fallback, and if that lookup throws, temporaryDir stays null.
    String s = Env.temporaryPath;
    if (s == null || s.trim().length() == 0) {
      if (tempDir != null) {
        temporaryDir = tempDir;
      } else {
        try {
          s = System.getProperty("java.io.tmpdir");
          temporaryDir = new File(s);
        } catch (Throwable anError) {
          if (JRLog.isError(2)) {
            JRLog.error(2, anError.getMessage());
          }
        }
      }
    } else {
      temporaryDir = new File(s);
    }

    // The prefix is passed to File.createTempFile, which rejects prefixes shorter than three
    // characters, so a short non-blank prefix makes getNextTemporaryFile throw.
    if (prefix == null || prefix.trim().length() == 0) {
      tempFilePrefix = "export";
    } else {
      tempFilePrefix = prefix;
    }

  }

  public void setMaxCacheSizeOfRender(int size) {

    // A request for 5 becomes 20; lowering the limit below the current size evicts nothing and
    // only stops new entries.
    if (size < MIN_RENDER_CACHE_SIZE) {
      maxRenderCacheSize = MIN_RENDER_CACHE_SIZE;
    } else {
      maxRenderCacheSize = size;
    }
  }

  public int getCachedRenderNumber() {

    return renderCache.size();
  }

  public Render getRender(DSField field) {

    DSTemplatible key = field.getTemplate();
    // A hit returns the same Render instance that earlier fields of this template received,
    // refreshed by updateRender, so a render obtained earlier changes too.
    Render render = (Render) renderCache.get(key);
    if (render == null) {
      render = field.getRender();
      // Once the cache is full, or when the render refuses caching, each miss returns a fresh
      // field.getRender() that is not stored.
      if (renderCache.size() < maxRenderCacheSize) {
        if (render.canBeCatch()) {
          renderCache.put(key, render);
        }
      }
    } else {
      render.updateRender(field);
    }

    return render;
  }

  public void clear() {

    if (renderCache != null) {
      renderCache.clear();
      renderCache = null;
    }

    if (tempFiles != null) {
      File afile;
      for (int index = 0; index < tempFiles.size(); index++) {
        afile = (File) tempFiles.get(index);
        if (afile.exists()) {
          afile.delete();
        }
      }
      tempFiles.clear();
      tempFiles = null;
    }

    if (textFieldCache != null) {
      textFieldCache.clear();
      textFieldCache = null;
    }

  }

  /* (non-Javadoc)
  * @see jet.export.util.Cache#getTemporaryPath()
  */
  public File getTemporaryPath() {

    return temporaryDir;
  }

  /* (non-Javadoc)
   * @see jet.export.util.Cache#getNextTemporaryFile()
   */
  public File getNextTemporaryFile() throws IOException {

    File aFile = File.createTempFile(tempFilePrefix, "", temporaryDir);
    // Recorded so that clear() can delete it.
    tempFiles.add(aFile);

    return aFile;
  }

  /* (non-Javadoc)
   * @see jet.export.util.Cache#hasContainer(jet.datastream.DSParagraph)
   */
  public boolean hasContainer(DSParagraph paraData) {

    java.util.List children = paraData.getChildren();
    JRObjectResult aResult;
    // Returns true on the first child of either container object type; an empty child list yields
    // false.
    for (int i = 0; i < children.size(); i++) {
      aResult = (JRObjectResult) children.get(i);
      switch (aResult.getObjectType()) {
        case 262185:
        case 262184:
          return true;
      }
    }

    return false;
  }

  /* (non-Javadoc)
   * @see jet.export.util.Cache#isTextField(jet.datastream.DSField)
   */
  public boolean isTextField(DSField field) {

    DSTemplatible key = field.getTemplate();

    Object cachedObject = textFieldCache.get(key);
    if (cachedObject != null) {
      boolean ret = ((Boolean) cachedObject).booleanValue();
      return ret;
    }

    Propertiable property = field.getPropertyByName("renderType");
    if (property != null) {
      // For example, renderType 4 stores TRUE and renderType 2 stores FALSE, and a field with no
      // renderType property counts as text; later fields with the same template skip this lookup.
      int type = ((Integer) property.getObject()).intValue();
      if (type == 0 || type == 4) {
        textFieldCache.put(key, Boolean.TRUE);
        return true;
      } else {
        textFieldCache.put(key, Boolean.FALSE);
        return false;
      }
    } else {
      textFieldCache.put(key, Boolean.TRUE);
      return true;
    }
  }


}
