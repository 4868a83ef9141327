/*
 * Keeps a per-user XML registry, stored as userID + ".XML" under xmlFilePath, whose PATH elements
 * carry FILENAME and ISDELDIR attributes, and writes, reads and deletes the files it names. parse
 * loads that XML into a DOM, first writing an empty root if the file is missing or empty, and
 * mirrors its PATH elements into pathRowVector. createFile and registerFile parse on first use,
 * append the current fileName once, save the XML, and createFile also writes the stream to disk.
 * Callers set userID and xmlFilePath before parsing and set fileName through setFilePath before
 * creating or registering; unbinding from an HttpSession deletes every registered file and the XML
 * file.
 */
package com.hs.bf.web.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *   HWSTORAGEFILE.XML을 담당하는 Java Class    
 * 
 *   HWSTORAGEFILE.XML은 사용자가 저장소에 저장한 File들의 명칭을
 *   담고 있다.
 */

public class HWStorageFile implements Serializable, HttpSessionBindingListener 
{
    /**
     * Charset used when writing the initial empty XML skeleton.
     */
    static final String encoding = "UTF-8";
    static final String xmlDir = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    static final String tagOpen = "<";

    // 전달인자처럼 사용할 TAG의 Attribute 명
    static final String INDEX = "INDEX";

    // HWSTORAGEFILE.XML의 TAG Name
    static final String SF_ROOT = "HWSTORAGEFILE";
    static final String SF_PATH = "PATH";

    // 저장소 All Files XML을 serialize하기 위한 Attribute Name
    static final String SFA_FILENAME = "FILENAME";
    static final String SFA_ISDELDIR = "ISDELDIR";

    // Exception Messages
    static final String EX_INVALID_USERID = "Invalid userID";
    static final String EX_INVALID_XMLFILEPATH = "Invalid xmlFilePath";
    static final String EX_INVALID_FILENAME = "Invalid fileName";


    protected Document document = null;
	
    // 관리대상 XML 정보
    protected String userID = "";
    protected String xmlFilePath = "";
    /**
     * Set by loadXmlFile during parse; being transient, it is null after deserialization until
     * parse runs again.
     */
    protected transient File xmlFile   = null;
    
    // 관리대상 Data      
    protected String fileName = "";
    protected String isDelDir = "N";
	 
    /**
     * One Hashtable per PATH element, in document order, holding INDEX (an Integer position),
     * FILENAME and ISDELDIR. Every parse rebuilds it and addPathToXml appends to it, so it stays
     * in step with the DOM.
     */
    protected Vector pathRowVector = null;
	 

    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    /**
     * 사용자별 XML 파일이 저장되는 물리적 경로를 세팅한다.
     */ 
    public void setXmlFilePath(String xmlFilePath)
    {
        this.xmlFilePath = xmlFilePath;
    }

	
    /**
     * document 객체를 구성하기 위한 parsing 명령어
     */     
    public void parse() throws Exception
    {
        // Both identifiers are needed to locate the per-user XML file.
        if (userID==null || "".equals(userID)) 
            throw new IllegalArgumentException(EX_INVALID_USERID);
        
        if (xmlFilePath==null || "".equals(xmlFilePath))    
            throw new IllegalArgumentException(EX_INVALID_XMLFILEPATH);
                            
        InputStream is = null;
        is = loadXmlFile();
        InputSource source = new InputSource( is );
        this.parse( source );
    }

	
    private void parse(InputSource source) throws Exception
    {
       DOMParser parser=null;
       parser = new DOMParser();
       // DOCTYPE 선언을 허용하지 않아 외부 Entity 참조를 막는다.
       parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

       parser.parse( source );
       document = parser.getDocument();
       // Rebuilds the row list from the freshly parsed document so getPathRow searches current
       // data.
       makeIndexRow();
    }

    /**
     * 관리대상 file의 pathName과 directory 삭제 여부를 세팅한다.
     *
     * @param        fileName 지정한 file의 pathName
     * @param        isDelDir directory 삭제 여부
     */
    public void setFilePath(String fileName, String isDelDir)
    { 
        this.fileName = fileName;
        this.isDelDir = isDelDir;
    }
    
    
    /**
     * The XML is saved before the content is written, so if makeFile fails, the name is already
     * registered on disk.
     */
    public void createFile(InputStream is) throws Exception
    {        
        if (fileName==null || "".equals(fileName))
            throw new IllegalArgumentException(EX_INVALID_FILENAME);
        
        if (document == null)
            this.parse();
        
        // A name already present is not appended again, but the XML is still rewritten.
        if ( this.getPathRow() < 0 )  
            this.addPathToXml();
        
        saveXmlFile();
        makeFile(is);
    }
    
    
    public void registerFile() throws Exception
    {
        // inputStream을 받아서 새로운 파일을 저장하지 않는다.                
        // xml에 fileName만 등록한다.
        
        if (fileName==null || "".equals(fileName))
            throw new IllegalArgumentException(EX_INVALID_FILENAME);
         
        if (document == null)
            this.parse();
        
        if ( this.getPathRow() < 0 )
            this.addPathToXml();
        
        saveXmlFile();
    }
	

    /**
     * Opens fileName directly, without checking the registry; the caller must close the returned
     * stream.
     */
    public InputStream readFile() throws Exception
    {
        InputStream is = null;

        String filePath = "";
        filePath = fileName;

        try
        {
            is = new FileInputStream(filePath);
            return is;
        }
        catch (java.io.IOException ei)
        {
            throw ei;
        }
        catch (Exception e)
        {
            throw e;
        }

    }

		
	
    /**
     * Parses again from disk so the deletion list matches the saved XML rather than in-memory
     * state. ISDELDIR values are not consulted, and any exception silently ends the loop, leaving
     * later files in place.
     */
    public void removeAllFile()
    {
        try
        {
            // xml을 다시 load해야 하는 한계가 존재
            this.parse();
            for (int i = 0;i < pathRowVector.size();i++)
            {
                Hashtable ht = new Hashtable();
                ht = (Hashtable)pathRowVector.elementAt(i);
                deleteFile((String)ht.get(SFA_FILENAME));
            }
            if(xmlFile.exists())
                if(!xmlFile.delete()) ;
        }
        catch (Exception e)
        {   
            // Exception은 무시한다.
        }
    }


    public void valueBound(HttpSessionBindingEvent event) 
    {     
    }  

    /**
     * Clearing the rows after deletion leaves no stale names in this instance.
     */
    public void valueUnbound(HttpSessionBindingEvent event) 
    {           
        removeAllFile();

        if ( null != this.pathRowVector )
            this.pathRowVector.clear();
    }





    // Private Method
    
    private int getPathRow()
    {
        // fileName을 비교해서 이미 동일한 이름이 등록되어 있는 지의 여부를 파악한다.        
        for (int i = 0; i < this.pathRowVector.size();i++)
        {
            Hashtable ht = new Hashtable();
            ht = (Hashtable)pathRowVector.elementAt(i);

            // Exact, case-sensitive match; the result is the vector position. With rows a and b
            // and fileName b, it returns 1.
            if ( this.fileName.equals((String)ht.get(SFA_FILENAME) )) 
            {
                return i;
            }
        }
        return -1;
    }


    /**
     * Inputstream으로부터 fileName 경로에 File을 생성한다.
     *
     * @param        is 생성할 file의 내용
     */
    private void makeFile(InputStream is) throws Exception
    {
        // Parent directory is everything before the last separator, so "/data/u1/x.doc" gives
        // "/data/u1". A name with no separator makes lastIndexOf return -1, and substring then
        // throws StringIndexOutOfBoundsException.
        String storageDirPath = fileName.substring(0,fileName.lastIndexOf(File.separator));
        String storageFilePath = fileName;

        File tempDirectory = new File(storageDirPath);
        File tempFile = null;

        boolean existsTempDir = true;
        if(!tempDirectory.exists())
            existsTempDir = tempDirectory.mkdirs();

        if(existsTempDir)
            tempFile = new File(storageFilePath);

        FileOutputStream fos = new FileOutputStream(tempFile);

        try
        {
            int b;
            // Copies one byte at a time until read returns -1; the input stream is left open for
            // the caller.
            while(-1 != (b=is.read()))
            {
                fos.write(b);
            }
        }
        finally
        {
            fos.close();
        }
    }

    
    /**
     * A file that does not exist is skipped, and the result of delete is ignored.
     */
    private void deleteFile(String fileName) throws Exception
    {
        String filePath = fileName;

        File tempFile = new File(filePath);
        if(null != tempFile)
            if(tempFile.exists())
                if(!tempFile.delete()) ;

    }
	

    private InputStream loadXmlFile() throws Exception, java.io.IOException
    {             
        boolean existsDir = true;		
        InputStream is = null;
		
        try
        {
            File directory = new File(xmlFilePath);
            if(!directory.exists())
                existsDir = directory.mkdirs();

            // If the directory cannot be created, the method returns null instead of a stream.
            if(existsDir)
            {
                xmlFile = getXmlFile();

                // 이미 file이 존재하면 생성하지 않는다.
                if (!xmlFile.exists() || xmlFile.length() <= 0)
                {
                    FileOutputStream fos = new FileOutputStream (xmlFile);
                    OutputStreamWriter writer = new OutputStreamWriter( fos, encoding );
		
                    String xmlHeader = "";
                    // Builds the XML declaration followed by an empty HWSTORAGEFILE root, so a
                    // zero-length or missing file still parses.
                    xmlHeader = xmlDir+tagOpen+SF_ROOT+">"+"</"+SF_ROOT+">";

                    writer.write(xmlHeader);
                    writer.flush();

                    fos.close();
                }

                is = new FileInputStream(xmlFile);
            }
            return is;
        }
        catch (java.io.IOException ei)
        {
            throw ei;
        }
        catch (Exception e)
        {
            throw e;
        }
    }


    private void makeIndexRow()
    {
        pathRowVector = new Vector();
        
        NodeList pathNodeList = document.getElementsByTagName(SF_PATH);		  

        for(int i = 0; i < pathNodeList.getLength(); i++)
        {
            Node pathNode = pathNodeList.item(i);
		    NamedNodeMap pathAttr = pathNode.getAttributes();              

            // Each PATH element must carry both attributes; otherwise getNamedItem returns null
            // and getNodeValue throws NullPointerException.
            addPathRowVector(i, pathAttr.getNamedItem(SFA_FILENAME).getNodeValue(),
                                pathAttr.getNamedItem(SFA_ISDELDIR).getNodeValue());
        }
    }
	
	
    private void addPathRowVector(int idx, String fileName, String isDelDir)
    {		
        Hashtable hashContents = new Hashtable();        
        hashContents.put(INDEX, new Integer(idx));
        hashContents.put(SFA_FILENAME, fileName);
    	hashContents.put(SFA_ISDELDIR, isDelDir);			

        pathRowVector.addElement(hashContents);
    }
	
	
    private void addPathToXml()
    {
        Element elemRoot = document.getDocumentElement();
		
        Node pathNode = document.createElement(SF_PATH);
        Element elemPath = (Element)pathNode;		
        elemPath.setAttribute(SFA_FILENAME, fileName);
        elemPath.setAttribute(SFA_ISDELDIR, isDelDir);
			
        elemRoot.appendChild(pathNode);
        // The new row's INDEX is the current vector size, so INDEX keeps matching the row's
        // position.
        addPathRowVector(pathRowVector.size(), fileName, isDelDir);
    }

    private void saveXmlFile() throws Exception, java.io.IOException
    {
        try
        {
            File filePath = getXmlFile();
            
            // Overwrites the whole XML file with the serialized current DOM.
            java.io.FileOutputStream fos = new java.io.FileOutputStream (filePath);
            
            try
            {
                XMLSerializer serializer = new XMLSerializer(fos, new OutputFormat(document));
                serializer.serialize( document );
            }
            finally
            {
                fos.close();
            }

            return ;
        }
        catch (java.io.IOException ei)
        {
            throw ei;
        }
        catch (Exception e)
        {   
            throw e;
        }
    }




    /**
     * Resolves canonical paths and rejects a userID that would place the file outside xmlFilePath;
     * "../other", for example, throws IllegalArgumentException. The trailing separator is added so
     * that a base of "/data/u" does not accept "/data/user2".
     */
    private File getXmlFile() throws IOException
    {
        File baseDir = new File(xmlFilePath);
        File file = new File(baseDir, userID + ".XML");
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath))
            throw new IllegalArgumentException(EX_INVALID_USERID);
        return file;
    }


    protected void finalize()
    {
    }		 


}
