package com.bea.content.loader.bulk;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The purpose of this class is to be able to maintain a list of
 * File objects and return one if the File exists in cache already.
 * Mainly this class is used by FileBulkLoader.
 *
 */

public class FileCache {
  
  /**
   * Keys are the path strings, held weakly: an entry can be dropped once its key string is
   * otherwise unreachable, after which a new File is built. File is immutable, so one instance can
   * be shared by all callers.
   */
  private static final Map cache = new WeakHashMap();
  
  /**
   * Method returns the File object from the cache or
   * initializes a File if one does not exist and returns it.
   */
  public static File getFile(String path) {
    synchronized(cache) {
      WeakReference ref = (WeakReference) cache.get( path );
      File f = (ref == null) ? null : (File) ref.get();
      if (f != null) return f;
      f = new File(path);
      cache.put(path, new WeakReference(f));
      return f;
    }
  }
  
  public static File getFile(File dir, String path) {
    return getFile(dir.toString() + File.separator + path);
  }
  
  public static File getFile(String parentDir, String filename) {
    StringBuffer buf = new StringBuffer(parentDir).
                           append(File.separator).
                           append(filename);
                           
    File f = getFile(buf.toString());
    buf = null;
    return f;
  }
}
