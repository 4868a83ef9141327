package com.bea.content.manager;

import com.bea.content.AuthorizationException;
import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.Node;
import com.bea.content.NodeExistsException;
import com.bea.content.ObjectClass;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.internal.NodeValidator;
import com.bea.content.folder.Folder;
import com.bea.content.folder.FolderFactory;
import com.bea.content.folder.internal.BaseFolderFactory;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.p13n.util.StringUtils;
import com.bea.p13n.util.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helper class to fill in Content (i.e. CM Repository) specific details.
 *
 */
public class ContentHelper {
    /** Debug option for this class */
    private static final Debug debug = Debug.getInstance(ContentHelper.class);

    public static final String NODE_REQUEST_ATTRIBUTE_NAME = "bea_cm_node_request_attribute_name";

    /*===============================================================================
     *                              FOLDER API
     *==============================================================================*/

    /**
     * Returns a <code>FolderFactory</code> corresponding to the folder factory 
     * associated with the Repository, as provided by
     * {@link com.bea.content.folder.internal.BaseFolderFactory}.
     * 
     * @param context - content session which can also hold user credentials.
     * @param repoName The name of the repository.
     *
     * @return the folder factory from the <code>FolderFactory</code> interface
     * 
     * @throws RepositoryException 
     *
     */
    public static FolderFactory getFolderFactory(ContentContext context, String repoName) throws RepositoryException {
        return BaseFolderFactory.getFactory(context, repoName);
    }
    
    /**
     * add a folder to the CM repository
     * a default folder object class is looked up 
     * and is used to create the folder in the given path
     * @param context -the content session
     * @param relPath
     * @return
     * @throws AuthorizationException
     * @throws NodeExistsException
     * @throws NoSuchObjectClassException
     * @throws RepositoryException
     */
    public static Node addFolder(com.bea.content.ContentContext context, String relPath) 
        throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException {
        // The first path segment picks the repository, and so the folder factory that supplies the
        // folder class.
        String repoName = PathHelper.getFirst(relPath);
        FolderFactory factory = getFolderFactory(context, repoName);
        Folder defaultFolder = factory.getDefaultFolder(context);
        if (defaultFolder == null) {
            // No node is created when the repository has no default folder class; the
            // four-argument overload takes an explicit object class instead.
            throw new NoSuchObjectClassException("Default folder does not exist for repository");
        }
        return ContentManagerFactory.getNodeManager().addNode(context, relPath, defaultFolder.getName(), null);        
    }
    
    /**
     * Add a folder with the specified objectclass, name and properties to the CM repository.
     * 
     * @param context -the content session
     * @param objectClass The object class to use for the folder
     * @param relPath Relative path of the folder to add relative to the repository
     * @param properties Optional properties for the folder.
     * 
     * @return The node representing the folder
     *
     * @throws AuthorizationException
     * @throws NodeExistsException
     * @throws NoSuchObjectClassException
     * @throws RepositoryException
     */
    public static Node addFolder(com.bea.content.ContentContext context, ObjectClass objectClass, String relPath, Property[] properties) 
        throws AuthorizationException, NodeExistsException, NoSuchObjectClassException, RepositoryException {
        String repoName = PathHelper.getFirst(relPath);
        FolderFactory factory = getFolderFactory(context, repoName);
        // Rejects object classes that the repository's folder factory does not treat as folders,
        // before any node is created.
        if (!factory.isFolder(objectClass)) {
            throw new RepositoryException("Object Class " + objectClass.getPath() + " is not a folder");
        }
        return ContentManagerFactory.getNodeManager().addNode(context, relPath, objectClass.getName(), properties);        
    }

    /**
     * Gets the captionName of the folder thats configured as the view property of the folder
     * @param context -the content session
     * @param folderID ID of the folder whose view-property's value is to be retrieved
     * @return caption name
     */
    public static String getViewPropertyValueForFolder(ContentContext context, ID folderID) 
        throws RepositoryException {
        String value=null;
        // Runs outside the try, so an invalid ID is not swallowed by the catch below.
        NodeValidator.validateFullId(folderID);
        // Any RepositoryException from here on yields null instead of propagating.
        try {
            RepositoryManager mgr = RepositoryHelper.selectRepositoryManager();
            Node n = mgr.getNodeOps().getNode(folderID);
            // if the node is a folder and it has a objectclass defined for the view property
            // then fetch the value
            if (n.getObjectClass() == null)
                return value;
                
            // Null is also returned for nodes without an object class, for non-folder nodes, and
            // for folders whose view property is absent or has no value.
            FolderFactory ff = getFolderFactory(context, folderID.getRepositoryName());
            if (!ff.isFolder(n.getObjectClass()))
                return value;

            Folder folder=ff.getFolder(context, n.getObjectClass().getName());
            Property p = n.getProperty(folder.getViewPropertyName());
            if (p == null || p.getValue() == null) {
                return value;
            }
            value = p.getValue().getStringValue();
        }catch (RepositoryException e) {
            // swallow exception and return null.
        }
        return value;
    }

    /**
     * URL-encodes as UTF-8 but keeps '/' so the result is still a path; for example "a b/c"
     * becomes "a+b/c". Null stays null.
     */
    public static String pathInfoEncode(String pathInfo) {
        if (pathInfo == null) return null;
        
        try {
            pathInfo = URLEncoder.encode(pathInfo, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
            // UTF-8 is a charset every Java platform must support, so this fallback is not
            // expected to run.
            pathInfo = URLEncoder.encode(pathInfo);
        }
        // decode '/' back, as anyway container will handle '/' well
        pathInfo = StringUtils.replaceGlobal(pathInfo, "%2F", "/");
        // Covers a lowercase hex escape as well as the uppercase one.
        return StringUtils.replaceGlobal(pathInfo, "%2f", "/");
    }

    /**
     * Parallel arrays: SC_SUB_ARRAY[i] is written after an '&' that replaces SC_ARRAY[i]. '&' must
     * stay first, or the '&' of entities inserted by later passes would be escaped again.
     */
    private final static char[] SC_ARRAY = { '&', '\"', '<', '>' };
    private final static String[] SC_SUB_ARRAY = { "amp;", "quot;", "lt;", "gt;" };

    /**
     * Escapes the four characters as HTML entities; for example a<b&c becomes a&lt;b&amp;c. Null
     * or empty input returns an empty string.
     */
    public static String toHTML(String in) {
        if (in == null || in.length() == 0) {
            return "";
        }
        
        // Replace each special character with its HTML entity
        StringBuffer out = new StringBuffer(in);
        for (int i = 0; i < SC_ARRAY.length; i++) {
            int fromIndex = 0;
            while (true) {
                int chIndex = out.toString().indexOf( SC_ARRAY[i], fromIndex );
                if (chIndex == -1) {
                    break;
                }

                // Resumes after the '&' just written. The inserted suffix holds no character from
                // the current pass, so the loop ends.
                fromIndex = chIndex + 1;
                out.setCharAt(chIndex, '&');
                out.insert(chIndex + 1, SC_SUB_ARRAY[i]);
            }
        }
        return out.toString();
    }


    /**
     * Given a BLOB as an InputStream, convert into a byte array
     *
     * @param inputStream
     * @return
     * @exception RepositoryRuntimeException
     *
     */
    public static byte[] toByteArray(InputStream inputStream) {
        // Reads to end of stream without closing it, so the caller still owns inputStream.
        try {
            byte[] buf = new byte[4096];
            ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
            int count;

            while ((count = inputStream.read(buf)) != -1) {
                os.write(buf, 0, count);
            }

            byte[] bytes = os.toByteArray();

            os.close();
            return bytes;
        } catch (IOException e) {
            throw new RepositoryRuntimeException(e);
        }
    }

    /**
     * Given a BLOB as an InputStream, convert into a byte array;
     * if the BLOB is larger than the specified maximum, or the stream
     * does not support mark/reset, we will not convert it and return null.
     *
     * @param inputStream
     * @param maxSize
     * @return null if BLOB is too large or cannot be converted; otherwise the byte array
     * @exception RepositoryRuntimeException
     *
     */
    public static byte[] toByteArray(InputStream inputStream, int maxSize)
        throws
        RepositoryException
    {

       // First check if we can find the underlying blob size
       if (inputStream instanceof CM_InputStream) {
          CM_InputStream cis = (CM_InputStream) inputStream;
          // For a CM_InputStream the stored size decides before any byte is read. A size of -1,
          // meaning no data, passes this check.
          int blobSize = (int) cis.getBlobSize();

          if (debug.ON) { debug.out("CM_InputStream, BLOB is " + blobSize + " bytes"); }

          if (blobSize > maxSize) {
             debug.out("BLOB won't fit in cache -- returning BLOB's InputStream");

             return null;
          }
       }

       ByteArrayOutputStream baos = null;
       int BUF_SIZE = 8192;
       byte [] buf = new byte[BUF_SIZE];

       try {
          debug.out("maxSize: ", maxSize);

          int count, pos = 0;

          // Can we use mark/reset on the inputstream?  If we can then
          // chances are we've got the 'raw' stream - lets turn it into
          // a byte array that is parsable.
          // If we can't use mark/reset we won't try to convert stream to byte array
          // because we don't know enough about the inputstream.
          if (!inputStream.markSupported()) {
              debug.out("Mark not supported for input stream, cannot convert to byte array");

              // Returns before reading, so the stream position is unchanged.
              return null;
          }

          debug.out("Converting input stream to byte array");

          // Just in case, lets mark the inputstream so that we can reset to begin
          // later.
          int markPos = maxSize + BUF_SIZE;
          // The loop stops once pos exceeds maxSize, having read at most one buffer past it, so
          // the limit covers every byte read. For example, maxSize 10000 gives a limit of 18192.
          inputStream.mark(markPos);
          debug.out("Input stream mark position: ",markPos);
          baos = new ByteArrayOutputStream(BUF_SIZE);

          while ((count = inputStream.read(buf)) != -1) {
              debug.out("In loop, read bytes so far:", pos);
              debug.out("In loop, read now:", count);

              pos = pos + count;
              // Exactly maxSize bytes is still accepted.
              if (pos > maxSize) {
                  debug.out("Input Stream exceeds cache size -- not able to cache.");
                  // reset the stream so that downstream clients get the full stream.
                  inputStream.reset();
                  baos.flush();
                  baos.close();
                  baos = null;
                  // Too large: the stream is rewound to the mark and left open for the caller.
                  return null;
              }
              baos.write(buf, 0, count);
          }

          // we've read in the inputstream - close it.
          inputStream.close();

          // The input stream is closed only on this success path.
          baos.flush();
          baos.close();

          byte[] bytes = baos.toByteArray();
          // Set to null so the finally block does not close it a second time.
          baos = null;

          return bytes;

      } catch (IOException e) {
          throw new RepositoryRuntimeException(e);
      }
      finally {
         // Close the ByteArrayOutputStream (if necessary)
         // -- for good practice
         if (baos != null) {
             try {
                 baos.flush();
                 baos.close();
             }
             catch (IOException ignored) {
                // Don't let well-intentioned finally block trash
                // actual/real exception from try block.
             }
         }
      }
    }//toByteArray

    /**
     * Given a BLOB as an InputStream, convert into a byte array.
     * This method skips start bytes and then reads at most length + 1
     * buffer-sized chunks.
     *
     * @param inputStream
     * @param start
     * @param length
     * @return
     * @exception RepositoryRuntimeException
     *
     */
    public static byte[] toByteArray(InputStream inputStream, long start, long length) {
        try {
            byte[] buf = new byte[4096];
            ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
            int count;
            int lengthCount = 0;

            long remaining = start;
            while (remaining > 0) {
                long skipped = inputStream.skip(remaining);
                if (skipped <= 0) {
                    if (inputStream.read() == -1) {
                        break;
                    }
                    skipped = 1;
                }
                remaining -= skipped;
            }

            // lengthCount counts buffer reads, not bytes: length 2 allows three chunks of up to
            // 4096 bytes, 12288 bytes at most. The read is evaluated before the count check, so
            // the last pass consumes one more chunk that is not written.
            while (((count = inputStream.read(buf)) != -1) && ( lengthCount <= length)){
                os.write(buf, 0, count);
                lengthCount++;
            }

            byte[] bytes = os.toByteArray();

            os.close();
            return bytes;
        } catch (IOException e) {
            throw new RepositoryRuntimeException(e);
        }
    }//toByteArray

    /**
     * Given an ID object, return it as a long value
     * by parsing its uid.
     *
     * @param id
     * @return value of the uid, or 0 if the ID has no uid
     * @exception NumberFormatException
     *
     */
    public static long convertIdToLong(ID id) {

       // Without a uid the result is 0; a non-numeric uid throws NumberFormatException.
       if (id.hasUid()) {
          String uid = id.getUid();
          return Long.parseLong(uid);
       } else
          return 0;
    } //convertIdToLong


    /**
     * Given an ID object, return it as an integer value
     * by parsing its uid.
     *
     * @param id
     * @return value of the uid, or 0 if the ID has no uid
     * @exception NumberFormatException
     *
     */
    public static Integer convertIdToInteger(ID id) {
       if (id.hasUid()) {
          String uid = id.getUid();
          // The int result is autoboxed, so this method never returns null. A uid outside int
          // range throws NumberFormatException.
          return Integer.parseInt(uid);
       } else
          return 0;
    } //convertIdToInteger
}//ContentHelper
