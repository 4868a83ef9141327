package com.bea.content.manager.internal;

import com.bea.content.BinaryValue;
import com.bea.content.ID;
import com.bea.content.NoSuchNodeException;
import com.bea.content.NoSuchPropertyException;
import com.bea.content.Node;
import com.bea.content.PathHelper;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryException;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.repo.i18n.FileRepoExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.util.Properties;

/**
 * Maps node paths to files under repoDir and does the file work of the filesystem repository. The
 * logger and formatter are static, so only repoDir and repositoryName are serialized.
 */
public class FileSystemHelper implements Serializable{
	
	/**
	 * Kept fixed so that instances serialized earlier still deserialize after changes to this
	 * class.
	 */
	private static final long serialVersionUID = 234987177162L;

	private static final Debug DEBUG = Debug.getInstance(FileSystemHelper.class);

	private static final FileRepoExceptionTextFormatter textFormatter = new FileRepoExceptionTextFormatter();
	
	/**
	 * Full path to Filesystem Repository directory
	 */
	protected File repoDir;
	
	/**
	 * Name of the repository
	 */
	protected String repositoryName;

	/**
	 * Creates an instance without a repository directory.
	 */
	protected FileSystemHelper () {
	}

	/**
	 * Create a FileSystemHelper instance using the repository directory given by the
	 * "cm_fileSystem_path" property.
	 * 
	 * @param props
	 * @throws RepositoryException
	 */
	public FileSystemHelper(String repoName, Properties props)
			throws RepositoryException {

		// This property is required. Without it, construction fails before any directory is
		// touched.
		String repoPath = (String) props.get("cm_fileSystem_path");
		if (repoPath == null) {
			throw new RepositoryException(textFormatter.repoPropertyError("cm_fileSystem_path"));
		}
		repoDir = new File (repoPath);
		//checks for existence of the repository directory in the passed path
		//and if not present this is a good sign to create the directory
		if(!repoDir.exists())
		{
			repoDir.mkdirs();
		}
		DEBUG.out("Repository FSR dir: "+ repoDir);
		this.repositoryName = repoName;
	}

	/**
	 * Unlike getRepoFolder, this fails at once when the no-argument constructor left repoDir
	 * unset.
	 */
	public File getFilePath () {
		if (repoDir == null) {
			throw new RepositoryRuntimeException("Repository Directory must be set in FileSystemHelper ctor");
		}
		return repoDir;
	}
	
	public void setRepoPath(String repoPath) throws RepositoryException{
		if(repoPath != null){
			// Logs the previous directory, because repoDir is replaced on the next line.
			// repositoryName is not changed.
			DEBUG.out("Resetting Repository FSR dir: "+ repoDir);
			this.repoDir = new File(repoPath);
			if(!repoDir.exists()){
				repoDir.mkdirs();
			}
		}else{
			throw new RepositoryException(textFormatter.repoPropertyError("cm_fileSystem_path"));
		}
	}
	
	public File getRepoFolder() {
		return repoDir;
	}

	/**
	 * Every name-based path built here goes through this check, so a name such as "../x" cannot
	 * point outside repoDir. When repoDir is null, no check is done.
	 */
	private File resolveInRepoDir(File parent, String name) {
		File file = new File(parent, name);
		if (repoDir == null) {
			return file;
		}
		try {
			// Canonical forms resolve ".", ".." and symbolic links before the comparison.
			String base = repoDir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops sibling directories from matching. Base "/data/repo"
			// gives prefix "/data/repo/", so "/data/repo2/f" is rejected and "/data/repo/f"
			// passes.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if (!target.equals(base) && !target.startsWith(prefix)) {
				throw new RepositoryRuntimeException("Path is outside the repository directory: " + file.getAbsolutePath());
			}
		} catch (IOException e) {
			// If canonicalization fails, the path is rejected rather than used unchecked.
			throw new RepositoryRuntimeException("Cannot resolve path: " + file.getAbsolutePath());
		}
		return file;
	}

	public String createFolder(Node parentNode, String folderName) throws NoSuchNodeException {
		// Creates the folder under the parent node's directory, or under the
		// repository directory when there is no parent
		File outputFile = null;
		// A null parent means the repository root.
		if(parentNode == null) {
			outputFile = resolveInRepoDir(repoDir, folderName);
		} else {
			// content nodes (type 1) cannot have children
			if (parentNode.getType() == Node.CONTENT) {
				throw new NoSuchNodeException(textFormatter.contentChildError());
			}
			outputFile = resolveInRepoDir(new File(getNodeFilePath(parentNode)),folderName);
			if(DEBUG.ON) DEBUG.out(" The parent Path is : "+parentNode.getPath() + ". The output file is : "+outputFile.getAbsolutePath());
		}

		// An existing file or folder is an error. mkdirs would only return false for it, which
		// gives a less specific message.
		if (outputFile.exists()) {
			throw new RepositoryRuntimeException(textFormatter.fileExistsError(outputFile.getAbsolutePath()));
		}
		// mkdirs also creates missing intermediate directories, so a name like "a/b" makes both
		// levels.
		if (!outputFile.mkdirs()) {
			throw new RepositoryRuntimeException(textFormatter.folderCreateError(outputFile.getAbsolutePath()));
		}
		return outputFile.getAbsolutePath();
	}

	public String createFile(Node parentNode, String fileName, InputStream is)
		throws NoSuchNodeException {

	// Writes the stream to a file under the parent node's directory, or under
	// the repository directory when there is no parent
	DEBUG.out("Creating a file with name : ", fileName);
	// Checked before any file is opened, so a null stream leaves nothing on disk.
	if (is == null) {
		throw new NoSuchNodeException(textFormatter.fileCreateErrorNullInputStream(fileName));
	}
	
	File outputFile = null;
	if(parentNode == null) {
		outputFile = resolveInRepoDir(repoDir, fileName);
	} else {
		// content nodes (type 1) cannot have children
		if (parentNode.getType() == Node.CONTENT) {
			throw new NoSuchNodeException(textFormatter.contentChildError());
		}
		outputFile = resolveInRepoDir(new File(getNodeFilePath(parentNode)),fileName);
	}
	
	DEBUG.out("Ok, the new file is : ", outputFile.getAbsolutePath());
	FileOutputStream fo = null;
	try {
		// An existing file with the same name is truncated and overwritten. The input stream is
		// read to its end but never closed here; the caller owns it.
		fo = new FileOutputStream(outputFile);
		byte []buf = new byte[4096];
		int r = 0;
		// read returns -1 at the end of the stream.
		while ((r = is.read(buf)) > 0) {
		    fo.write(buf,0,r);
		}
		return outputFile.getAbsolutePath();
	} catch (IOException e) {
		// I/O failures are reported as NoSuchNodeException with the cause attached. A partly
		// written file stays on disk.
		throw new NoSuchNodeException(textFormatter.fileCreateError(outputFile.getAbsolutePath()),e);
	} finally {
		if (fo != null) {
		    try {
			fo.close();
		    } catch (Exception ex) {
			if (DEBUG.ON) {
			    DEBUG.out(ex);
			}
		    }
		}
	}
	}

	public String getNewNodeFilePath(Node parentNode, String bvName){
		String nodePath = parentNode.getPath();  
		// Unlike getNodeFilePath, the first segment is dropped without checking that it is the
		// repository name.
		String path = PathHelper.removeFirst(nodePath);
		path = path+"/"+bvName;
		File nodeFile = resolveInRepoDir(repoDir, path);
		return nodeFile.getAbsolutePath();
	}
	
	public String getNodeFilePath(Node thisNode) {
		// Get the Node path
		String path = thisNode.getPath();
		
		// The node path may include the repository name as its first segment.
		if(thisNode.getPath().startsWith("/"+repositoryName))
		path = PathHelper.removeFirst(path);

		// Existence is not checked. The returned path may name a file that does not exist yet.
		File nodeFile = resolveInRepoDir(repoDir, path);
		return nodeFile.getAbsolutePath();
	}

	public boolean removeFile(Node thisNode) throws RepositoryException {
		if (thisNode == null) {
			return false;
		}
		String path = getNodeFilePath(thisNode);
		return removeFile(path);
	}

	/**
	 * Returns false for null or a missing file and true after deletion. A failed delete, such as
	 * on a non-empty directory, throws.
	 */
	public boolean removeFile(String filePath) throws RepositoryException {
		if (filePath == null) {
			return false;
		}
		File nodeFile = new File (filePath);
		if (!nodeFile.exists()) {
			// OK, it does not exist, just return
			return false;
		}
		if (!nodeFile.delete()) {
			throw new RepositoryException(textFormatter.deleteFileError(filePath));
		}
		return true;
	}

	
	public File renameFileIfExists (Node thisNode, String newName) throws RepositoryException {
		String path = getNodeFilePath(thisNode);
		File nodeFile = new File(path);
		if (!nodeFile.exists()) {
			return null;
		}
		// Rename within the same directory
		
		File dir = nodeFile.getParentFile();
		// The new name is resolved against the file's own directory, so only the name changes and
		// the location stays the same.
		File tmpFile = resolveInRepoDir(dir, newName);

		// The renameTo result is ignored. Success is judged by whether the target exists
		// afterwards.
		nodeFile.renameTo(tmpFile);
		if (!tmpFile.exists()) {
			throw new RepositoryException(textFormatter.
				fileRenameError(nodeFile.getAbsolutePath(), tmpFile.getAbsolutePath()));
		}
		return tmpFile;
	}



	//Rename the file with the newFilePath 
	public File renameFile(String filePath, String newFilePath)
	throws RepositoryException {

	File nodeFile = new File (filePath);
	File tmpFile = new File(newFilePath);
	if(DEBUG.ON){
		DEBUG.out("original file exists:  ", nodeFile.exists());
		DEBUG.out("Rename "+ filePath+ " to temp file "+ newFilePath);
	}
	// Unlike renameFileIfExists, a missing source is an error here rather than a null return.
	if (!nodeFile.exists()) {
		throw new RepositoryException(textFormatter.originalFileError(nodeFile.getAbsolutePath()));
	}

	// File.renameTo reports failure only through its return value, not through an exception.
	boolean renamed = nodeFile.renameTo(tmpFile);
	if (!renamed) {
				throw new RepositoryException(textFormatter.
					fileRenameError(nodeFile.getAbsolutePath(), tmpFile.getAbsolutePath()));
			}
	if (!tmpFile.exists()) {
		throw new RepositoryException(textFormatter.renameNotExistError(tmpFile.getAbsolutePath()));
	}
	DEBUG.out("Original file: "+ nodeFile.getAbsolutePath() + ", renamed file: "
			+tmpFile.getAbsolutePath());
	return tmpFile;
	}

	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory. A failed child
	 * deletion throws with the child's name; a failure on the folder itself returns false.
	 */
	public boolean recursiveRemoveFolder (String folderPath) throws RepositoryException {
		File nodeFile = new File(folderPath);
		
		if (nodeFile.isDirectory()) {
			String[] children = nodeFile.list();
			for (String s : children) {
				boolean success = recursiveRemoveFolder(new File(nodeFile, s).getAbsolutePath());
                if (!success) {
                	throw new RepositoryException(textFormatter.deleteFileError(s));
                }
			}
		}
		
		// Also handles plain files, and returns false for a path that does not exist.
		return nodeFile.delete();
	}
	
    /**
     * Method to move files locally from one folder to another.
     * @param srcPath
     * @param destPath
     */
    public File moveFile(String srcPath, String destPath) throws IOException{
    	// A missing source returns null instead of throwing.
    	File source = new File(srcPath);
    	if(!source.exists())
    	{
    		return null;    		
    	}
    	// The source keeps its name inside destPath. An existing entry there is never overwritten.
    	File dest = new File(destPath,source.getName());    
		if(dest.exists())  {		
			throw new IOException(textFormatter.moveExistsError(dest.getAbsolutePath()));
		}
	
			if(!source.renameTo(dest)){				
				throw new IOException(textFormatter.renameError(source.getAbsolutePath()));
			}
		
		return dest;
    }
 
	public File copyFile(String srcPath, String destPath) throws IOException{
    	if (DEBUG.ON)
    	{
    		DEBUG.out("copyFile() called : source:"+srcPath+",dest:"+destPath) ;    
		}	
		File source = new  File(srcPath);
		// A missing source returns null, and deepCopyFile then stops descending.
		if(!source.exists()) return null;		
		File dest = new File(destPath,source.getName());
		
    	// Only the directory itself is created; deepCopyFile copies its contents. mkdirs returns
    	// false when dest already exists, so copying onto an existing folder throws.
    	if(source.isDirectory())
    	{
    		//if the file is a folder then just create the folder in the destination path
    		if(!dest.mkdirs())    		
    		{
    			throw new IOException(textFormatter.fileCreateError(dest.getAbsolutePath()));    		
    		}
    		return dest;    		
    	}    	
		FileInputStream in = null;
		FileOutputStream out = null;
		try{
			in = new FileInputStream(source);
			// An existing destination file is overwritten.
			out = new FileOutputStream(dest);
			FileChannel fin = in.getChannel() ;
			FileChannel fout = out.getChannel() ;
			long pos = 0, size = fin.size();
			while (pos < size) {
				long n = fin.transferTo(pos, size - pos, fout);
				if (n <= 0) break;
				pos += n;
			}
		}
		finally
		{
			if(in != null) in.close();
			if(out != null) out.close();		
		}	
		return dest;
	}
	
	public File deepCopyFile(String srcPath, String destPath) throws IOException
    {
    	if (DEBUG.ON)
    	{
    		DEBUG.out("deepCopyFile() called : source:"+srcPath+",dest:"+destPath);    			
    	}
    	// Each level's copy becomes the destination for its children. Example: copying "/a" with
    	// child "b" into "/x" makes "/x/a", then "/x/a/b".
    	File source  = copyFile(srcPath,destPath);
    	if(source  != null)
    	{
    		File newHome = new File(srcPath);    		
    		if(newHome.isDirectory())
    		{
    			File[] contents = newHome.listFiles();
    			// listFiles returns null on an I/O error, and those children are skipped.
    			if(contents != null)
    			{
    				for(File fileToCopy:contents)
					{		
						deepCopyFile(fileToCopy.getPath(),source.getPath()) ;												
					}		    				    				
    			}    			
    		}
    	}
    	return source;    	    	    	   			   	
    }

	/**
	 * Holds the whole stream in memory and leaves the stream open; the caller closes it.
	 */
	public static byte[] convertInputStream (InputStream is) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte []buf = new byte[2048];
		int r = 0;
		while ((r = is.read(buf)) > 0) {
		    bo.write(buf,0,r);
		}
		return bo.toByteArray();
	}

	//To check if a file with the given name exists amongst the children
	public boolean checkFileExistence (Node parentNode, String fName) {
		
		File outputFile = null;
		//Obtain the parent Node File object
		if(parentNode == null) {
			//Handle ROOT node seperately
			outputFile = resolveInRepoDir(repoDir, fName);
		} else {
			// Unlike createFile, a content-node parent is not rejected here; the name is just
			// looked up under its path.
			String pathToParent = getNodeFilePath(parentNode);
			outputFile = resolveInRepoDir(new File(pathToParent), fName);
		}

		if(DEBUG.ON) DEBUG.out("Checking File Existence for : "+ outputFile.getAbsolutePath() + ", exists : " + outputFile.exists());
			return outputFile.exists();
	}	
	// Static method to get at a binary value of a node.
	// We required that only one binary value be set, so this runs
	// through the array of properties and returns the first binary
	// value it finds.
	public static BinaryValue getBinaryValue(Property[] props) throws RepositoryException {

		DEBUG.here();

		// bin counts binary properties. The loop stops at the first one, so bin is at most 1 when
		// the loop ends.
		int bin = 0;
		BinaryValue bv = null;

		// A null array is allowed and yields null.
		if (props == null) {
			if (DEBUG.ON) {
				DEBUG.out("No properties available");
			}
			return bv;
		}
		for (Property prop : props) {
			if (DEBUG.ON) {
				DEBUG.out(">> FSH.getBinaryValue() : " + prop.getName() +
					", type : " + prop.getType() +
					", value : " + prop.getValue());
			}

			// type 5 is the binary property type
			if (prop.getType() == Property.BINARY) {
				bin++;
				DEBUG.out(prop.getName() + " is binary");
				if(prop.getValue()!=null){
					bv = prop.getValue().getBinaryValue();
					DEBUG.out("Got binary value");
				}else{
					if (DEBUG.ON) {
					DEBUG.out("No binary value");
					}
				}
				
				// If a binary valued property is set, it needs to have a name.
				if (bv != null && (bv.getName() == null || bv.getName().trim().length() == 0)) {
					// Names that are empty or only whitespace both count as missing, because of
					// the trim.
					throw new RepositoryException(textFormatter.noBinaryNameError());
				}
				break; // We're all set.
			}
			else if (bin > 1) {
				throw new RepositoryException(textFormatter.multipleBinaryError());
			}
		}
		// bin is 0 only when no property has type 5. A binary property with a null value still
		// leads to a null return.
		if (bin == 0) {
			if (DEBUG.ON) {
				DEBUG.out("No binary properties");
			}
			return null;
		} else {
			if (DEBUG.ON) {
				DEBUG.out("Found binary property " + (bv != null ? bv.getName() : null));
			}
			return bv;
		}

	}

	// Static method to determine if a binary value of a node is dirty.
	// We required that only one binary value be set, so this runs
	// through the array of properties and returns a boolean based on
	// the 'dirty' state of the binary property
	public static boolean isBinaryDirty(Property[] props){
 
		boolean isDirty = false;

		// props must not be null. Returns false when no property is binary; only the first binary
		// property's dirty flag counts.
		for (Property prop : props) {
			if (prop.getType() == Property.BINARY) {
				isDirty = prop.isDirty();
				break;
			}
		}
		DEBUG.out(Boolean.valueOf(isDirty));
		return isDirty;
	}

	// Static method to get at a binary value of a node. 
	// We required that only one binary value be set, so this runs 
	// through the array of properties and returns the first binary 
	// value it finds. 
	public static BinaryValue getBinaryValueNoError(Property[] props){ 
		BinaryValue bv = null;
		for(Property p: props){
			if(DEBUG.ON)
				DEBUG.out(p.getName()+", isDirty: "+p.isDirty() +", type : " + p.getType() +
					", value : " + p.getValue());
			// Unlike getBinaryValue, a binary property with a null value is passed over, the
			// search continues, and nothing is thrown. props must not be null.
			if(p.getType() == Property.BINARY && p.getValue() != null){
				bv = p.getValue().getBinaryValue();
				break;
			} 
		}
		DEBUG.out("Returning Binary Value : ", bv);
		return bv;
	} 


	// Method to verify that only one property on an object class is of type binary
	public static boolean validateObjectClassPropDefs(PropertyDefinition[] propDefs) throws RepositoryException {

		int bin = 0;
		for (PropertyDefinition pd : propDefs) {
			if (pd.getType() == Property.BINARY) {
				bin++;
			}
		}
		// Exactly one binary definition is required. Zero and two both throw, so the method never
		// returns false.
		if (bin == 0 || bin > 1) {
			throw new RepositoryException (textFormatter.invalidOCError());
		}
		return true;

	}

	// Replaces the value of each binary type property with a one-byte placeholder stream.
        public void removeBinaryPropertyValue(Property[] props){
                if(props != null){
                        for(Property prop: props){
                                // Every binary property is handled, not just the first. Its
                                // content is replaced by a one-byte stream rather than cleared.
                                if(prop.getType()==Property.BINARY && prop.getValue() != null){
					if(DEBUG.ON)
						DEBUG.out("Removing binary value for property :"+prop.getName()+", binaryValue :" +prop.getValue().getBinaryValue());
                                        BinaryValue bv = prop.getValue().getBinaryValue();

                                        if(bv != null) {
                                        	
                                        	bv.setValue(new ByteArrayInputStream(new byte[1]));
                                        }
                                }
                        }
                }
        }

	// Set the binary value to a one-byte placeholder stream and set the length and checksum attributes.
	public void prepareBinaryValue(BinaryValue bv, String checksum, long binarySize) {
		if (bv == null) { return; }

		// Uses the same one-byte placeholder as removeBinaryPropertyValue. The recorded length
		// comes from binarySize, not from the stream.
		bv.setValue(new ByteArrayInputStream(new byte[1]));
		bv.setChecksum(checksum);
		// Narrowed to int, so binarySize must not exceed Integer.MAX_VALUE.
		bv.setSize((int)binarySize);
		bv.setBinaryFieldsConfigured(true);
	}
	
	
	public InputStream getPropertyBytes(Node node, ID propertyId) throws NoSuchPropertyException {
		// The bytes are read from the file at the node's path
		
		DEBUG.out("Property Id: ", propertyId);
		// propertyId is only logged; the bytes always come from the node's own file. The caller
		// must close the returned stream.
		String nodePath = getNodeFilePath(node);
		File file = new File(nodePath);
		DEBUG.out("Node path: ", nodePath);
        if(!file.exists()){
        	throw new NoSuchPropertyException(textFormatter.fileNotFoundError(file.getAbsolutePath()));
        }
        try {
            // The file can still vanish or become unreadable after the exists check. That case is
            // mapped to the same exception type.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
        	throw new NoSuchPropertyException(e.getMessage(), e);
        }
	}
}
