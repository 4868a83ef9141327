/*
 * Pages through query results from a workflow server session: getData runs the configured query
 * and keeps the result in a per-user temporary XML file, and getPageStream, getRow and
 * getAllPageStream cut records out of that file. setMethod sorts queries into plain calls
 * returning the whole list, Ex calls fetched one server page at a time through a reused query
 * handle, and ExFile calls whose result file the session supplies. Pages are cut by XSLT from the
 * PaginationXSL generator, or, for ExFile with raw files, by a parsed result set and the
 * PageExtractor. Factory, session info, method and filter must be set before getData, and getData
 * must run before pages are read.
 */
package com.hs.bf.web.pagination;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWQueryHandle;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.xmlrs.XMLRawResultSetImpl;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.frmwk.web.xslt.SimpleTransformBean;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * PaginationList is a class to realize the pagination function.<br>
 * It can raise some exceptions during the processes: IllegalArgumentException,<br>
 * IllegalStateException, HWException.<br>
 * They are thrown in following cases:<br>
 * 1. When the user set null value to parameters.<br>
 * 2. When the methods are called in wrong order.<br>
 * 3. When a Flowmark error occurs.
 */

public class PaginationList implements HttpSessionBindingListener, Serializable {

    /**
     * Used only to log a failed filter search; the other failure paths print stack traces or
     * swallow errors.
     */
    static Logger logger = Logger.getLogger(PaginationList.class);
    /**
     * Shared by setTempFile and clearTemporaryFiles, so the files one creates match the names the
     * other sweeps.
     */
    private static final String TEMP_FILE_PREFIX = "_hwr";

	// Pagination용 DOC의 이름.
    private String listName = "hwrecordset";

    // 현재 HWSessionInfo
    private HWSessionInfo sessionInfo = null;
    // 현재 HWSessionFactory
    private HWSessionFactory factory = null;

    /**
     * Created lazily from the factory on the first getData call and reused for every later server
     * query.
     */
    private HWSession hwSession = null;

    // The HWFilter object.
    private HWFilter filter = null;

    // 질의할 Flowmark method의 이름.
    private String method = null;

    // method의 ID 문자열.
    private String methodID = null;

    // 한 페이지에 보여줄 page의 size.
    private int pageSize = 10;

    // 현재 사용자가 보고 있는 페이지 번호.
    private int absolutePage = 1;

    // 전체적으로 pagination 된 리스트를 몇개로 나눌지를 저장하는 정보이다.
    private int pageCount = 0;
    /**
     * Stays -1 until a count is known. For plain methods it holds the whole list's count. For Ex
     * methods getData sets it to the rows of the loaded server page, and getPageStream may raise
     * it to include the records of earlier server pages.
     */
    private int recordCount = -1;
    /**
     * Highest server page fetched so far; getData adds that page's pages to pageCount only the
     * first time it reaches a new, higher server page.
     */
    private int currentLastServerPage = -1;

    // 임시 디렉토리.
    private String tempDir = null;

    // Flowmark method 수행 결과 DOC를 임시 저장하는 파일.
    private File tempFile = null;

    // XML DOC에서 XSL을 통해 pagination된 결과 페이지를 추출하기 위한 방법을 정의하는 인터페이스.
    // 기본으로 PaginationXSLImpl class를 이용하도록 한다.
    private PaginationXSL xslGenerator = new PaginationXSLImpl();

    /**
     * One transformer serves searchByFilter, getPageStream, getRow, getColumnValuesXMLStream and
     * requeryRecordCount, so each use resets its source, result and parameters first.
     */
    private SimpleTransformBean transformer = new SimpleTransformBean();
    /**
     * Used instead of the XSL generator when useRawFile is set; setMethod gives it the root and
     * record element names for the ExFile methods.
     */
    private PageExtractor extractor = new PageExtractorImpl();

    // 현재 pagination 정보가 HWRecordSet DOC에서 생성되었는지를 표기한다.
    private boolean cached = false;

    // 빠른 질의를 수행할 때 사용하는 method인지.
    private boolean isExMethodUsed = false;
    /**
     * Set by setMethod for the ExFile family. With this flag, getData stores the session-returned
     * File as tempFile instead of writing a stream to a file.
     */
    private boolean isExFileMethodUsed = false;

    // 파일 형태대로 Raw파일형태로 보관하는지 여부.
    private boolean useRawFile = false;

    // Pagination을 위해 RecordSet을 받는 단위.
    private int serverPageSize = 200;
    /**
     * 1-based number of the server page whose records are in tempFile; getPageStream moves it as
     * the requested page moves.
     */
    private int serverAbsolutePage = 1;
    /**
     * Kept across server page fetches so the server can continue the same query; replaced with a
     * new handle when a call fails with error number 1299.
     */
    private HWQueryHandle queryHandle = null;
    /**
     * Passed to every Ex and ExFile session call and read afterwards; -1 is treated as an unknown
     * total page count.
     */
    private HWInteger serverPageCount = null;
    private HWInteger curServerPageRecordCount = null;
    /**
     * Total record count across all server pages, filled in only when the last server page has
     * been fetched.
     */
    private int serverRecordCount = -1;
    /**
     * Stays false for plain methods; for Ex methods getData sets it from serverPageCount after
     * each fetch.
     */
    private boolean hasMoreServerPages = false;

    // Tag for sorting
    private String tag = "";

    /**
     * While true, the XSL page paths read searchTempFile instead of tempFile; the raw ExFile path
     * ignores it.
     */
    private boolean isSearchFilterUsed = false;
    private HWFilter searchFilter = null;
    private File searchTempFile = null;
    /**
     * pageCount saved by searchByFilter so removeSearchFilter can put back the unfiltered count.
     */
    private int originalPageCount = 0;

    /**
     * Passed on to XMLRawResultSetImpl each time a raw result file is parsed; the XSL paths do not
     * use these values.
     */
    private boolean isEncoding = false;
    private String fromCharset = "";
    private String toCharset = "";

    /**
     * -1 until setSortColumnCountLimit is called; the limit itself is applied by the extractor or
     * the XSL generator.
     */
    private int sortColumnCountLimit = -1;

    // 생성자와 초기화.

    public PaginationList() {
    }

    /**
     * 설정된 몇 개의 속성들에 관련하여 초기화를 수행한다.
     */
    public void initialize() {
        // Resets only the paging and server state; method, filter, page size and sort columns are
        // kept, so the same query can be rerun with getData.
        absolutePage = 1;
        pageCount = 0;
        recordCount = -1;
        cached = false;
        serverAbsolutePage = 1;
        serverPageCount = null;
        curServerPageRecordCount = null;
        serverRecordCount = -1;
        currentLastServerPage = -1;
        hasMoreServerPages = false;
        queryHandle = null;
        // Deletes the current temp and search files and drops their references, so getData
        // afterwards starts with no cached files.
        clearTemporaryFiles();
    }

    // need to get encoding information
    public void setEncodingInfo(boolean isEncoding, String fromCharset, String toCharset) {
        // Only raw-file parsing in getPageStream, getRow and getAllPageStream reads these values.
        this.isEncoding = isEncoding;
        this.fromCharset = fromCharset;
        this.toCharset = toCharset;
    }

    // Factory 정보를 설정한다.
    // null이 입력되면 IllegalArgumentException을 발생시킨다.
    public void setHWSessionFactory(HWSessionFactory aFactory) {
        if(null != aFactory){
            this.factory = aFactory;
        }else{
            throw new IllegalArgumentException("HWSessionFactory cannot be null.");
        }
    }

    // Factory 정보를 반환한다.
    public HWSessionFactory getHWSessionFactory() {
        return this.factory;
    }

    // 세션 정보를 설정한다.
    // null이 입력되면 IllegalArgumentException을 발생시킨다.
    public void setSessionInfo(HWSessionInfo sessionInfo) {
        if (null != sessionInfo) {
            this.sessionInfo = sessionInfo;
        } else {
            throw new IllegalArgumentException("HWSessionInfo cannot be null.");
        }
    }

    // 현재 설정된 세션 정보를 반환한다.
    public HWSessionInfo getSessionInfo() {
        return this.sessionInfo;
    }

    // Pagination을 위해 저장되는 Flowmark DOC의 이름을 설정한다.
    // null 또는 빈 문자열이 입력되면 IllegalArgumentException을 발생시킨다.
    public void setListName(String listName) {
        // The name is also passed to the generator present now, because its page and count
        // stylesheets must find the same record elements.
        if ((null != listName) && !"".equals(listName)) {
        this.listName = listName;
            xslGenerator.setRecordName(listName);
        } else {
            throw new IllegalArgumentException("List name cannot be "
                                                + "null or empty.");
        }
    }

    // 현재 설정된 listName을 반환한다.
    public String getListName() {
        return this.listName;
    }

    /**
     * This flag decides where every later sort call goes (extractor or XSL generator), each
     * keeping its own columns. It is also passed, negated, to the ExFile session calls in getData.
     * Changing it after adding sort columns sends later calls to the other object.
     */
    public void setUseRawFile(boolean useRawFile) {
        this.useRawFile = useRawFile;
    }

    public boolean getUseRawFile() {
        return this.useRawFile;
    }

    // Flowmark의 질의 method명을 설정한다.
    // null이나 빈 문자열이 입력되면 IllegalArgumentException을 발생시킨다.
    public void setMethod(String method) throws IllegalArgumentException {
        // Both flags are cleared first so a method switched from an Ex or ExFile name does not
        // keep a stale flag. Matching here is case-sensitive.
        if ((null != method) && !"".equals(method)) {
            this.isExMethodUsed = false;
            this.isExFileMethodUsed = false;
            // The ExFile names also configure the extractor with the root and record element names
            // used when the raw file is parsed.
            if (method.equals("getWorkitemsExFile")) {
                this.methodID = "wxf";
                this.isExFileMethodUsed = true;
                this.extractor.setName("HWWorkitems");
                this.extractor.setRecordName("HWWORKITEM");
            } else
            if (method.equals("getProcessDefinitionsExFile")) {
                this.methodID = "dxf";
                this.isExFileMethodUsed = true;
                this.extractor.setName("HWProcessDefinitions");
                this.extractor.setRecordName("HWPROCESSDEFINITION");
            } else
            if (method.equals("getProcessesExFile")) {
                this.methodID = "pxf";
                this.isExFileMethodUsed = true;
                this.extractor.setName("HWProcesses");
                this.extractor.setRecordName("HWPROCESS");
            } else
            if (method.equals("getGlobalRelevantDataCollectionExFile")) {
                this.methodID = "gvxf";
                this.isExFileMethodUsed = true;
                this.extractor.setName("HWGRelData");
                this.extractor.setRecordName("HWGRELDATUM");
            } else
            if (method.equals("getGlobalRelevantDataHistoryExFile")) {
                this.methodID = "ghxf";
                this.isExFileMethodUsed = true;
                this.extractor.setName("HWGRelAudits");
                this.extractor.setRecordName("HWGRELAUDIT");
            } else
            if (method.equals("getWorkitemsEx")) {
                this.methodID = "wx";
                this.isExMethodUsed = true;
            } else
            if (method.equals("getProcessDefinitionsEx")) {
                this.methodID = "dx";
                this.isExMethodUsed = true;
            } else
            if (method.equals("getProcessesEx")) {
                this.methodID = "px";
                this.isExMethodUsed = true;
            } else
            if (method.equals("getWorkitems")) {
                this.methodID = "w";
            } else
            if (method.equals("getProcessDefinitions")) {
                this.methodID = "d";
            } else
            if (method.equals("getProcesses")) {
                this.methodID = "p";
            } else if(method.equals("getDMDocumentLists")) {
                this.methodID = "dmdl";
            } else if(method.equals("getAppDefinitions")) {
                this.methodID = "ad";
            } else if(method.equals("getLDAPImportHistory")) {
                this.methodID = "lh";
            } else {
                // Unknown names are accepted here with ID "u", but getData rejects them with
                // IllegalArgumentException.
                this.methodID = "u";
            }
            this.method = method;
        } else {
            throw new IllegalArgumentException("method name cannot "
                                                +"be null or empty.");
        }
    }

    // 설정된 Flowmark method명을 반환한다.
    public String getMethod() {
        return this.method;
    }

    // HWRecordSetDoc를 임시 저장할 임시 파일 경로 정보를 설정한다.
    public void setTempDir(String tempDir) {
        if ((null != tempDir) && !"".equals(tempDir)) {
            this.tempDir = tempDir;
            // A trailing separator is added because getUserTempDirPath appends the user
            // subdirectory directly; "/tmp" becomes "/tmp/" on a system using "/".
            if (!tempDir.endsWith(File.separator)) {
                this.tempDir = this.tempDir + File.separator;
            }
        } else {
            throw new IllegalArgumentException("TempDir cannot be "
                                               + "null or empty.");
        }
    }

    // HWRecordSetDoc가 임시 저장된 파일 경로 정보를 반환한다.
    public String getTempDir() {
        return this.tempDir;
    }

    // Flowmark의 질의 메소드의 필터로 사용될 HWFilter를 설정한다.
    public void setFilter(HWFilter filter) {
        if (null != filter) {
            this.filter = filter;
        } else {
            throw new IllegalArgumentException("HWFilter cannot "
                                               + "be null.");
        }
    }

    // 질의 method 필터로 사용된 HWFilter 객체 정보를 반환한다.
    public HWFilter getFilter() {
        return this.filter;
    }

    public void setSortColumnCountLimit(int cnt)
    {
        // The limit is stored here and forwarded to the extractor or the XSL generator, whichever
        // useRawFile selects at the time of the call.
        if(useRawFile)
            this.extractor.setSortColumnCountLimit(this.sortColumnCountLimit = cnt);
        else
            this.xslGenerator.setSortColumnCountLimit(this.sortColumnCountLimit = cnt);
    }

    public int getSortColumnCountLimit()
    {
        return sortColumnCountLimit;
    }

    // Sort에 대한 정보를 설정한다.
    public void insertFirstSortColumn(String name, String order, String dataType) {
        // Each sort method below routes by the useRawFile value at the time of the call; columns
        // added to one target are not visible through the other.
        if(this.useRawFile)
            this.extractor.insertFirstSortColumn(name, order, dataType);
        else
            this.xslGenerator.insertFirstSortColumn(name, order, dataType);
    }

    public void addSortColumn(String name, String order, String dataType) {
        if(this.useRawFile)
            this.extractor.addSortColumn(name, order, dataType);
        else
            this.xslGenerator.addSortColumn(name, order, dataType);
    }

    public void removeSortColumn(String name) {
        if(this.useRawFile)
            this.extractor.removeSortColumn(name);
        else
            this.xslGenerator.removeSortColumn(name);
    }

    public void removeAllSortColumns() {
        if(this.useRawFile)
            this.extractor.removeAllSortColumns();
        else
            this.xslGenerator.removeAllSortColumns();
    }

    public int getSortColumnCount() {
        if(this.useRawFile)
            return this.extractor.getSortColumnCount();
        else
            return this.xslGenerator.getSortColumnCount();
    }

    public String getSortColumn(int index) {
        if(this.useRawFile)
            return this.extractor.getSortColumn(index);
        else
            return this.xslGenerator.getSortColumn(index);
    }

    public boolean getSortColumnDescending(int index) {
        if(this.useRawFile)
            return this.extractor.getSortColumnDescending(index);
        else
            return this.xslGenerator.getSortColumnDescending(index);
    }

    public boolean getSortColumnNumeric(int index) {
        if(this.useRawFile)
            return this.extractor.getSortColumnNumeric(index);
        else
            return this.xslGenerator.getSortColumnNumeric(index);
    }

    // Pagination 시에 한 페이지에서 출력할 레코드 개수를 설정한다.
    // 0 이하일 경우 IllegalArgumentException를 발생시킨다.
    public void setPageSize(int pageSize) {
        // Zero is rejected because the page arithmetic in this class divides by pageSize.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        } else {
            throw new IllegalArgumentException("Page size must be "
                                                + "greater than zero.");
        }
    }

    // 한 페이지에 출력할 레코드 개수.
    public int getPageSize() {
        return this.pageSize;
    }

    // 절대 페이지를 설정한다.
    public void setAbsolutePage(int absolutePage) {
        // No range check here; getPageStream rejects pages past pageCount for plain methods and
        // moves the server page for Ex methods.
        this.absolutePage = absolutePage;
    }

    // 현재 절대 페이지 번호를 반환한다.
    public int getAbsolutePage() {
        return this.absolutePage;
    }

    // pagination된 전체 페이지 개수를 반환한다.
    public int getPageCount() {
        return this.pageCount;
    }

    // 한번에 Flowmark 서버로부터 받아오는 페이지의 크기.
    public void setServerPageSize(int size) {
        // Not validated; a size of zero would make the server page arithmetic in getPageStream
        // divide by zero.
        this.serverPageSize = size;
    }

    // 한번에 Flowmark 서버로부터 받아오는 페이지의 크기를 반환.
    public int getServerPageSize() {
        return this.serverPageSize;
    }

    // 서버의 절대 페이지.
    public int getServerAbsolutePage() {
        // For Ex methods this changes as getPageStream moves to other server pages; plain methods
        // keep 1.
        return this.serverAbsolutePage;
    }

    // Pagination된 전체 레코드 개수.
    public int getRecordCount() {
        return this.recordCount;
    }

    // 서버로부터 pagination 정보를 읽었는지 여부를 반환한다.
    // 읽었으면 TRUE, 아니면 FALSE를 반환한다.
    public boolean getCached() {
        return this.cached;
    }

    public String getTempFilePath() {
        // Returns an empty string instead of null when no temp file is held.
        String result = "";
        if(null != this.tempFile)
            result = this.tempFile.getAbsolutePath();
        return result;
    }

    // 페이지 추출을 위한 XSL을 만드는 PaginationXSL 구현 클래스를 이름으로 설정한다.
    // 클래스를 생성할 수 없으면 기존 설정을 유지한다.
    public void setPaginationXSLClassName(String xslCLSName) {
        // Any failure (class not found, no public no-argument constructor, or not a PaginationXSL)
        // leaves the previous generator in place. A new generator does not receive the record name
        // or sort columns given to the old one.
        try {
            Class xslClass = Class.forName(xslCLSName);
            this.xslGenerator = (PaginationXSL)xslClass.newInstance();
        } catch (Exception e) {
        }
    }

    // 전체 결과 리스트로부터 사용자가 지정한 필터를 적용해서 재 검색하여 필터 결과 리스트 얻기.
    public void searchByFilter(HWFilter aFilter) {
        // Applies the generator's search stylesheet to the full result in tempFile, writes the
        // matches to a sibling ".flt" file, then counts them to recompute pageCount. It needs a
        // prior getData; without tempFile the exception is logged and searchFilter is cleared.
        InputStream xml = null;
        Reader xslR = null;
        FileOutputStream fos = null;
        BufferedReader br = null;
        try {
            // Saved before any work so removeSearchFilter can restore the unfiltered page count.
            this.originalPageCount = this.pageCount;
            this.searchFilter = aFilter;

            xml = new FileInputStream(this.tempFile);
            xslR = this.xslGenerator.getSearchXSL(this.searchFilter);
            this.searchTempFile = new File(this.tempFile.getAbsolutePath() + ".flt");
            fos = new FileOutputStream(this.searchTempFile);
            this.transformer.setXMLInputSource(xml);
            this.transformer.setXSLInputSource(xslR);
            this.transformer.setResult(fos);
            this.transformer.removeAllParameters();
            this.transformer.addParameter("name", "", this.listName);
            this.transformer.getTransformation();

            // The output must be closed before it is read back below, or the count could miss
            // records still buffered in memory.
            fos.close();
            xslR.close();
            xml.close();

            // Counts lines that contain a closing record tag, not tag occurrences, so two records
            // ending on one line count once.
            int recCount = 0;
            br = new BufferedReader(new FileReader(this.searchTempFile));
            String line = br.readLine();
            for (; null != line; line = br.readLine()) {
                if(-1 != line.indexOf("</bf:rec>")) {
                    recCount++;
                }
            }
            br.close();

            // Rounds up: 23 matching records with pageSize 10 give 2 full pages plus 1 partial
            // page, so 3 pages.
            this.pageCount = (recCount / this.pageSize);
            if(recCount % this.pageSize != 0)
                this.pageCount++;

            // Set only after the count succeeds; on failure the flag keeps its earlier value and
            // the page paths keep reading the unfiltered file.
            this.isSearchFilterUsed = true;
        } catch (Exception e) {
            logger.error("Filter search failed.", e);
            this.searchFilter = null;
        } finally {
            try { if (null != fos) fos.close(); } catch (IOException e) { }
            try { if (null != xslR) xslR.close(); } catch (IOException e) { }
            try { if (null != xml) xml.close(); } catch (IOException e) { }
            try { if (null != br) br.close(); } catch (IOException e) { }
        }

    }

    // 전체 리스트에서 필터 검색을 할 때 사용하는 필터를 반환한다.
    public HWFilter getSearchFilter() {
        return this.searchFilter;
    }

    // 전체 리스트로부터 필터 검색을 수행한 적이 있으면 이전 필터를 해제하고 해제된 필터가 걸리기전의
    // 전체 리스트로 복귀한다.
    public void removeSearchFilter() {
        // pageCount is restored only when a search file exists, so calling this without a prior
        // search leaves the count unchanged.
        this.searchFilter = null;
        this.isSearchFilterUsed = false;
        if(null != this.searchTempFile) {
            this.searchTempFile.delete();
            this.searchTempFile = null;
            this.pageCount = this.originalPageCount;
        }
    }

    // 현재 페이지 추출 정보를 InputStream types로 반환한다.
    // 사용자는 여기서 반환된 InputStream types을 결과에 이용할 수 있다.
    // absolutePage에 지정된 페이지를 결과로 반환한다.
    public InputStream getPageStream() throws HWException, Exception {
        // Returns null when getData has not cached a result. For Ex methods it first moves
        // serverAbsolutePage to the server page holding the requested page, fetching or
        // reselecting files as needed. It then extracts the page and may prefetch the next server
        // page.
        InputStream retSt = null;

        if(this.cached == true) {
            if( !this.isExFileMethodUsed && !this.isExMethodUsed ) {
                // For plain methods a page past pageCount is rejected unless pageCount is 0 or
                // page 1 is requested; with pageCount 3, page 4 throws and page 3 passes.
                if ((this.absolutePage > this.pageCount) && (0 != this.pageCount) && (1 != this.absolutePage)) {
                    throw new IllegalStateException("The absolute page "
                                                        + "cannot be greater than page count.");
                }
            } else {
                // Fires only when both the first and last record of the requested page lie beyond
                // the loaded server pages. With pageSize 10, serverPageSize 200 and server page 1,
                // page 21 spans records 201-210, so server page 2 is chosen.
                if ((this.absolutePage*this.pageSize > this.serverPageSize*this.serverAbsolutePage) &&
                    ((this.absolutePage-1)*this.pageSize+1 > this.serverPageSize*this.serverAbsolutePage) ) {
                    int requestRecordMaxIndex = this.absolutePage*this.pageSize;
                    // Rounds the last record index up to a server page: 210 / 200 = 1 with
                    // remainder 10, so page 2.
                    this.serverAbsolutePage = (requestRecordMaxIndex / this.serverPageSize);
                    if ( (requestRecordMaxIndex % this.serverPageSize) != 0 )
                        this.serverAbsolutePage ++;
                    if ( !this.isSearchFilterUsed ) {
                        // Fetches only when the server page exists or the total is unknown (-1);
                        // with the search filter active, no fetch is made and the current file is
                        // kept.
                        if(this.serverPageCount.getValue() >= this.serverAbsolutePage ||
                           -1 == this.serverPageCount.getValue())
                            getData();
                    }
                    // Steps back one page if the chosen server page is past the known total, so
                    // the indexes below stay within the last real server page.
                    if ( (this.serverPageCount.getValue() < this.serverAbsolutePage) &&
                         (-1 != this.serverPageCount.getValue()) )
                        this.serverAbsolutePage -- ;
                } else
                if ( (this.absolutePage-1)*this.pageSize < (this.serverAbsolutePage-1)*this.serverPageSize ) {
                    this.serverAbsolutePage -- ;
                    while ( (this.absolutePage-1)*this.pageSize <
                            (this.serverAbsolutePage-1)*this.serverPageSize )
                        this.serverAbsolutePage -- ;

                    // Ex methods reuse the earlier per-page file, whose name includes the server
                    // page number. ExFile methods fetch the page again, unless a search filter is
                    // active.
                    if ( !isExFileMethodUsed ) {
                        setTempFile();
                    } else if ( !isSearchFilterUsed )
                        getData();
                }
            }

            if (null == this.tempFile) {
                throw new IllegalStateException("The temporaray file is null.");
            } else if (!this.tempFile.exists()) {
                throw new IllegalStateException("The temporaray file does not exist. ("
                                                + this.tempFile.getAbsolutePath() + ")");
            }

            // Raw ExFile path: the file is parsed into a result set and the page is cut by row
            // numbers instead of XSLT.
            if ( isExFileMethodUsed && useRawFile ) {
                XMLResultSet resultSet = new XMLRawResultSetImpl();
                resultSet.setEncodingInfo(isEncoding, fromCharset, toCharset);

                InputStream parsedStream = new FileInputStream(this.tempFile);
                resultSet.parse(parsedStream, extractor.getName());
                try {
                    parsedStream.close();
                } catch (IOException e) {
                }

                int curRowCount = resultSet.getRowCount();

                // prevPageCount is the number of client pages covered by earlier server pages,
                // rounded up; with server page 3, serverPageSize 200 and pageSize 30, 400 / 30 =
                // 13 remainder 10, giving 14.
                int prevPageCount = ((this.serverAbsolutePage - 1) * this.serverPageSize) / this.pageSize;
                if ((this.serverAbsolutePage - 1) * this.serverPageSize % this.pageSize > 0) {
                    prevPageCount++;
                }

                // With an unknown server total, counts are recomputed from the current page:
                // server page 2, serverPageSize 200, 150 rows and pageSize 10 give pageCount 20 +
                // 15 = 35 and recordCount 350.
                if (serverPageCount.getValue() == -1) {
                    pageCount = prevPageCount + curRowCount / this.pageSize;
                    if ((curRowCount % this.pageSize) > 0) {
                        pageCount++;
                    }
                    recordCount = curRowCount + this.serverPageSize * (this.serverAbsolutePage - 1);

                } else {
                    // With a known total, a partial last page is counted when serverPageSize is a
                    // multiple of pageSize, or when the whole result is a single server page. The
                    // counts below only ever grow.
                    int tempPageCount = prevPageCount + curRowCount / this.pageSize;
                    if ((curRowCount % this.pageSize) > 0) {
                        if (this.serverPageSize % this.pageSize == 0) {
                            tempPageCount++;
                        }
                        else if (this.serverPageCount.getValue() == 1 && this.serverAbsolutePage == 1) {
                            tempPageCount++;
                        }
                    }
                    int tempRecordCount = curRowCount + this.serverPageSize * (this.serverAbsolutePage - 1);
                    if (tempPageCount > pageCount) {
                        pageCount = tempPageCount;
                    }
                    if (tempRecordCount > recordCount) {
                        recordCount = tempRecordCount;
                    }
                }

                extractor.setXMLResultSet(resultSet);
                // Start row is relative to the loaded server page: page 23 with pageSize 10 and
                // prevPageCount 20 starts at row 21, which is overall record 221.
                int start = this.pageSize * (this.absolutePage - prevPageCount - 1) + 1;
                extractor.setStartRow(start);
                extractor.setRowLength(this.pageSize);

                retSt = extractor.extract();
                // The parsed result set is dropped once the page has been extracted, so the
                // extractor does not keep the rows between calls.
                extractor.setXMLResultSet(null);
            } else {
                InputStream xml;

                if (!this.isSearchFilterUsed) {
                    // 필터 검색을 사용하지 않을 경우에는
                    xml = new FileInputStream(this.tempFile);
                } else {
                    // 필터 검색을 사용한 경우에는..
                    xml = new FileInputStream(this.searchTempFile);
                }

                this.transformer.setXMLInputSource(xml);
                this.transformer.setXSLInputSource(xslGenerator.getPaginationXSL());

                ByteArrayOutputStream boas = new ByteArrayOutputStream(2048);
                this.transformer.setResult(boas);
                this.transformer.removeAllParameters();

                int prevPageCount = ((this.serverAbsolutePage - 1) * this.serverPageSize) / this.pageSize;
                if ((this.serverAbsolutePage - 1) * this.serverPageSize % this.pageSize > 0) {
                    prevPageCount++;
                }
                // For Ex and ExFile methods recordCount becomes the current server page rows plus
                // all earlier server pages; for plain methods it keeps the value from
                // requeryRecordCount.
                if (this.isExMethodUsed || this.isExFileMethodUsed)
                    this.recordCount = this.curServerPageRecordCount.getValue()
                            + this.serverPageSize * (this.serverAbsolutePage - 1);
                int start = this.pageSize * (this.absolutePage - prevPageCount - 1) + 1;


                this.transformer.removeAllParameters();
                this.transformer.addParameter("name", "", this.listName);
                // Both start and end are 1-based and inclusive within the current file, so start
                // 21 with pageSize 10 asks for rows 21 to 30.
                this.transformer.addParameter("start", null, Integer.toString(start));
                this.transformer.addParameter("end", null,
                        Integer.toString(start + pageSize - 1));
                this.transformer.getTransformation();
                xml.close();

                byte[] boasbyte = boas.toByteArray();
                boas.close();

                // An empty transformation result is treated as an error rather than returned as an
                // empty page.
                if ((null == boasbyte) || (boasbyte.length == 0)) {
                    throw new IllegalStateException("The result stream is null or empty.");
                }

                retSt = new ByteArrayInputStream(boasbyte);
            }

            // Prefetch: when the requested page reaches the end of the loaded server page, the
            // next server page is fetched after this page's stream has been built. With pageSize
            // 10 and serverPageSize 200, page 20 covers records 191-200, so server page 2 is
            // loaded.
            if ( isExFileMethodUsed || isExMethodUsed ) {
                if ( (this.absolutePage*this.pageSize >= this.serverPageSize*this.serverAbsolutePage) &&
                     ((this.absolutePage-1)*this.pageSize <= this.serverPageSize*this.serverAbsolutePage) ) {
                    int requestRecordMaxIndex = this.absolutePage*this.pageSize;
                    this.serverAbsolutePage = (requestRecordMaxIndex / this.serverPageSize);
                    this.serverAbsolutePage ++;
                    if ( !this.isSearchFilterUsed ) {
                        if (this.serverPageCount.getValue() >= this.serverAbsolutePage ||
                            -1 == this.serverPageCount.getValue())
                            getData();
                    }
                    if ( (-1 != this.serverPageCount.getValue()) &&
                         (this.serverPageCount.getValue() < this.serverAbsolutePage) )
                        this.serverAbsolutePage -- ;
                }
            }
        }
        return retSt;
    }

    /**
     * The row argument is 0-based and converted to the 1-based row of the current file, which for
     * Ex methods holds only the loaded server page. Any failure, or a call before getData, returns
     * null.
     */
    public InputStream getRow(int row) {
        InputStream retSt = null;
        row++;
        try {
            if(this.cached == true) {
                if ( isExFileMethodUsed && useRawFile ) {
                    XMLResultSet resultSet = new XMLRawResultSetImpl();
                    resultSet.setEncodingInfo(isEncoding, fromCharset, toCharset);

                    InputStream parsedStream = new FileInputStream(this.tempFile);
                    resultSet.parse(parsedStream, extractor.getName());
                    parsedStream.close();

                    extractor.setXMLResultSet(resultSet);
                    extractor.setStartRow(row);
                    extractor.setRowLength(1);

                    retSt = extractor.extract();
                    extractor.setXMLResultSet(null);
                } else {
                    InputStream xml = null;
                    if (!this.isSearchFilterUsed) {
                        // 필터 검색을 사용하지 않을 경우에는
                        xml = new FileInputStream(this.tempFile);
                    } else {
                        // 필터 검색을 사용한 경우에는..
                        xml = new FileInputStream(this.searchTempFile);
                    }

                    this.transformer.setXMLInputSource(xml);
                    this.transformer.setXSLInputSource(xslGenerator.getPaginationXSL());

                    ByteArrayOutputStream boas = new ByteArrayOutputStream(2048);
                    this.transformer.setResult(boas);
                    this.transformer.removeAllParameters();

                    // The parameters are cleared again before this lookup's own values are added;
                    // start and end are equal, so exactly one record is selected.
                    this.transformer.removeAllParameters();
                    this.transformer.addParameter("name", "", this.listName);
                    this.transformer.addParameter("start", null, Integer.toString(row));
                    this.transformer.addParameter("end", null, Integer.toString(row));
                    this.transformer.getTransformation();
                    xml.close();

                    byte[] boasbyte = boas.toByteArray();
                    boas.close();

                    if ((null == boasbyte) || (boasbyte.length == 0)) {
                        throw new IllegalStateException("The result stream is null or empty.");
                    }

                    retSt = new ByteArrayInputStream(boasbyte);
                }
            }
        } catch (Exception e) {
        }
        return retSt;
    }

    /**
     * Runs the column-value stylesheet from Constants over the whole current file and returns the
     * bytes it produces. The listName parameter is used here instead of the field of the same
     * name. Any exception yields null.
     */
    public InputStream getColumnValuesXMLStream(String listName, String listItemName, String colName) {
        ByteArrayInputStream retSt = null;
        InputStream allSt = null;

        try {
            ByteArrayOutputStream boas = new ByteArrayOutputStream(2048);
            allSt = this.getAllPageStream();
            this.transformer.setXMLInputSource(allSt);
            this.transformer.setXSLInputSource(new StringReader(Constants.getColValuesExtractorXSL()));
            this.transformer.setResult(boas);
            this.transformer.removeAllParameters();
            this.transformer.addParameter("setname", "", listName);
            this.transformer.addParameter("itemname", "", listItemName);
            this.transformer.addParameter("colname", "", colName);
            this.transformer.getTransformation();
            byte[] boasbyte = boas.toByteArray();
            boas.close();

            retSt = new ByteArrayInputStream(boasbyte);
        } catch (Exception e) {
        } finally {
            // Closing here covers the stream opened by getAllPageStream, whichever branch produced
            // it.
            try { if (null != allSt) allSt.close(); } catch (IOException e) { }
        }
        return retSt;
    }

    // 전체 페이지 정보를 InputStream types로 반환한다.
    // 사용자는 여기서 반환된 InputStream types을 결과에 이용할 수 있다.
    public InputStream getAllPageStream() throws Exception
    {
        // Covers only the current temp file, which for Ex methods is the loaded server page alone.
        // Returns null when useRawFile is set but the method is not an ExFile one.
        InputStream retSt = null;

        if (null == this.tempFile) {
            throw new IllegalStateException("The temporaray file is null.");
        } else if (!this.tempFile.exists()) {
            throw new IllegalStateException("The temporaray file does not exist. ("
                                            + this.tempFile.getAbsolutePath() + ")");
        }

        if ( !useRawFile ) {
            // The caller receives an open stream on the temp file and must close it.
            retSt = new FileInputStream(this.tempFile);
        } else
        if ( isExFileMethodUsed && useRawFile ) {
            XMLResultSet resultSet = new XMLRawResultSetImpl();
            resultSet.setEncodingInfo(isEncoding, fromCharset, toCharset);

            InputStream parsedStream = new FileInputStream(this.tempFile);
            resultSet.parse(parsedStream, extractor.getName());
            try {
                parsedStream.close();
            } catch (IOException e) {
            }

            // The extractor's page window is saved and restored around the full extraction, so a
            // later getPageStream call does not inherit row 1 and the full length.
            int tempStartR = extractor.getStartRow();
            int tempRowLength = extractor.getRowLength();

            extractor.setXMLResultSet(resultSet);
            extractor.setStartRow(1);
            extractor.setRowLength(resultSet.getRowCount());
            retSt = extractor.extract();

            extractor.setStartRow(tempStartR);
            extractor.setRowLength(tempRowLength);
            extractor.setXMLResultSet(null);
        }
        return retSt;
    }


    // 서버로부터 pagination 정보를 읽어서 임시 파일에 저장해두어 차후 질의 시에 이용되도록 한다.
    public void getData()
           throws HWException, IllegalArgumentException, Exception
    {
        // Clears cached and recordCount first, so a failed query leaves the object reporting no
        // cached data and getPageStream returns null.
        boolean isFirstQueryForNext = false;

        this.cached = false;
        this.recordCount = -1;

        if(null == this.hwSession)
            this.hwSession = this.factory.newInstance();

        InputStream result = null;
        if(null == this.serverPageCount) this.serverPageCount = new HWInteger();
        // A server page above any fetched before marks this as the first fetch of that page; only
        // then are its pages added to pageCount below.
        if(this.currentLastServerPage < this.serverAbsolutePage) {
            this.currentLastServerPage = this.serverAbsolutePage;
            isFirstQueryForNext = true;
        }
        if(null == this.curServerPageRecordCount) this.curServerPageRecordCount = new HWInteger();

        // ExFile: the previous files are deleted first because the session returns a new file,
        // stored directly as tempFile.
        if ( this.isExFileMethodUsed ) {
            clearTemporaryFiles();
            if(null == this.queryHandle) this.queryHandle = new HWQueryHandle();

            try {
                if ("getWorkitemsExFile".equalsIgnoreCase(this.method)) {
                    this.tempFile = this.hwSession.getWorkitemsExFile(this.sessionInfo.toString()
                          , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                          , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);

                } else if ("getProcessDefinitionsExFile".equalsIgnoreCase(this.method)) {
                    this.tempFile = this.hwSession.getProcessDefinitionsExFile(this.sessionInfo.toString()
                          , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                          , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);

                } else if ("getProcessesExFile".equalsIgnoreCase(this.method)) {
                    this.tempFile = this.hwSession.getProcessesExFile(this.sessionInfo.toString()
                          , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                          , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);
                } else if ("getGlobalRelevantDataCollectionExFile".equalsIgnoreCase(this.method)) {
                    this.tempFile = this.hwSession.getGlobalRelevantDataCollectionExFile(this.sessionInfo.toString()
                          , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                          , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);
                } else if ("getGlobalRelevantDataHistoryExFile".equalsIgnoreCase(this.method)) {
                    this.tempFile = this.hwSession.getGlobalRelevantDataHistoryExFile(this.sessionInfo.toString()
                          , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                          , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);
                } else {
                    throw new IllegalArgumentException("There's no method: " + this.method);
                }
            } catch (HWException e) {
                // On error number 1299 the call is repeated once with a new query handle; any
                // other error, or a second failure, propagates to the caller.
                if(e.getNumber() == 1299) {
                    this.queryHandle = new HWQueryHandle();
                    if ("getWorkitemsExFile".equalsIgnoreCase(this.method)) {
                        this.tempFile = this.hwSession.getWorkitemsExFile(this.sessionInfo.toString()
                              , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                              , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);

                    } else if ("getProcessDefinitionsExFile".equalsIgnoreCase(this.method)) {
                        this.tempFile = this.hwSession.getProcessDefinitionsExFile(this.sessionInfo.toString()
                              , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                              , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);

                    } else if ("getProcessesExFile".equalsIgnoreCase(this.method)) {
                        this.tempFile = this.hwSession.getProcessesExFile(this.sessionInfo.toString()
                              , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                              , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);
                    } else if ("getGlobalRelevantDataCollectionExFile".equalsIgnoreCase(this.method)) {
                        this.tempFile = this.hwSession.getGlobalRelevantDataCollectionExFile(this.sessionInfo.toString()
                              , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                              , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);
                    } else if ("getGlobalRelevantDataHistoryExFile".equalsIgnoreCase(this.method)) {
                        this.tempFile = this.hwSession.getGlobalRelevantDataHistoryExFile(this.sessionInfo.toString()
                              , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                              , this.serverAbsolutePage, !this.useRawFile, this.serverPageCount,this.curServerPageRecordCount);
                    } else {
                        throw new IllegalArgumentException("There's no method: " + this.method);
                    }
                } else
                    throw e;
            }
            // No more server pages only when the total is known and the current page is at or past
            // it: a total of 3 and page 3 give false; a total of -1 always gives true.
            if(-1 != this.serverPageCount.getValue() && this.serverAbsolutePage >= this.serverPageCount.getValue())
                this.hasMoreServerPages = false;
            else
                this.hasMoreServerPages = true;
        } else if ( this.isExMethodUsed ) {
            // Ex methods keep the handle across server pages, so only the first fetch, or a 1299
            // retry, creates a new one.
            if(null == this.queryHandle) this.queryHandle = new HWQueryHandle();
            try {
                if ("getWorkitemsEx".equalsIgnoreCase(this.method)) {
                    result = this.hwSession.getWorkitemsEx(this.sessionInfo.toString()
                          , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                          , this.serverAbsolutePage, this.serverPageCount, this.curServerPageRecordCount);

                } else if ("getProcessDefinitionsEx".equalsIgnoreCase(this.method)) {
                    result = this.hwSession.getProcessDefinitionsEx(this.sessionInfo.toString()
                          , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                          , this.serverAbsolutePage, this.serverPageCount, this.curServerPageRecordCount);

                } else if ("getProcessesEx".equalsIgnoreCase(this.method)) {
                    result = this.hwSession.getProcessesEx(this.sessionInfo.toString()
                          , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                          , this.serverAbsolutePage, this.serverPageCount, this.curServerPageRecordCount);
                } else {
                    throw new IllegalArgumentException("There's no method: " + this.method);
                }
            } catch (HWException e) {
                if(e.getNumber() == 1299) {
                    this.queryHandle = new HWQueryHandle();
                    if ("getWorkitemsEx".equalsIgnoreCase(this.method)) {
                        result = this.hwSession.getWorkitemsEx(this.sessionInfo.toString()
                              , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                              , this.serverAbsolutePage, this.serverPageCount, this.curServerPageRecordCount);

                    } else if ("getProcessDefinitionsEx".equalsIgnoreCase(this.method)) {
                        result = this.hwSession.getProcessDefinitionsEx(this.sessionInfo.toString()
                              , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                              , this.serverAbsolutePage, this.serverPageCount, this.curServerPageRecordCount);

                    } else if ("getProcessesEx".equalsIgnoreCase(this.method)) {
                        result = this.hwSession.getProcessesEx(this.sessionInfo.toString()
                              , this.filter.toByteArray(), this.queryHandle, this.serverPageSize
                              , this.serverAbsolutePage, this.serverPageCount, this.curServerPageRecordCount);
                    } else {
                        throw new IllegalArgumentException("There's no method: " + this.method);
                    }
                } else
                    throw e;
            }
            if(-1 != this.serverPageCount.getValue() && this.serverAbsolutePage >= this.serverPageCount.getValue())
                this.hasMoreServerPages = false;
            else
                this.hasMoreServerPages = true;
        } else {
            // Plain methods make one call with the session info string and the filter bytes and
            // get the whole list back as a stream.
            if ("getWorkitems".equalsIgnoreCase(this.method)) {
                result = this.hwSession.getWorkitems(this.sessionInfo.toString()
                                                , this.filter.toByteArray());

            } else if ("getProcessDefinitions".equalsIgnoreCase(this.method)) {
                result = this.hwSession.getProcessDefinitions(this.sessionInfo.toString()
                                                        ,this.filter.toByteArray());

            } else if ("getProcesses".equalsIgnoreCase(this.method)) {
                result = this.hwSession.getProcesses(this.sessionInfo.toString()
                                                ,this.filter.toByteArray());

            } else if ("getDMDocumentLists".equalsIgnoreCase(this.method)) {
                result = this.hwSession.getDMDocumentLists(this.sessionInfo.toString()
                        , this.filter.toByteArray());

            } else if ("getAppDefinitions".equalsIgnoreCase(this.method)) {
                result = this.hwSession.getAppDefinitions(this.sessionInfo.toString()
                        , this.filter.toByteArray());

            } else if ("getLDAPImportHistory".equalsIgnoreCase(this.method)) {
                result = this.hwSession.getLDAPImportHistory(this.sessionInfo.toString()
                        , this.filter.toByteArray());

            } else {
                throw new IllegalArgumentException("There's no method: " +
                                               this.method);
            }
        }

        // Stream results are written to the per-user file from setTempFile. Its name includes the
        // method ID and the server page number, so each Ex server page gets its own file.
        if ( !this.isExFileMethodUsed && (null != result) ) {
            setTempFile();

            if (null == this.tempFile) {
                throw new IllegalStateException("Cannot make temporary file.");
            }

            FileOutputStream fos = new FileOutputStream(this.tempFile);

            try {
                int b = 0;
                while (-1 != (b = result.read())) {
                    fos.write(b);
                }
            } finally {
                try {
                    result.close();
                } catch (IOException e) {
                }
                fos.close();
            }
        }

        // Plain methods count the stored file with an XSL. Ex methods take the server's row count
        // for this page and grow pageCount only on a first fetch: 200 rows at pageSize 10 add 20
        // pages.
        if ( !this.isExFileMethodUsed && !this.isExMethodUsed )
            requeryRecordCount();
        else {
            this.recordCount = this.curServerPageRecordCount.getValue();
            if(isFirstQueryForNext)
            {
                this.pageCount += (this.recordCount / this.pageSize);
                if ( (this.recordCount % this.pageSize) != 0 )
                    this.pageCount += 1;
            }
        }

        // Set only when the last server page is loaded: a total of 3 pages of 200 with 57 rows on
        // the last gives 2 * 200 + 57 = 457.
        if(this.serverAbsolutePage == this.serverPageCount.getValue()) {
            this.serverRecordCount = (this.serverPageCount.getValue() - 1) *
                                    this.serverPageSize + this.recordCount;
        }
        this.cached = true;
        // Sort info on the extractor is reset after each successful fetch.
        this.extractor.setSortInfo(null);
    }

    // return the HWQueryHandle
    // if the extension method is not used this value is 'null'
    public HWQueryHandle getQueryHandle() {
        return this.queryHandle;
    }

    /**
     * Returns the object shared with the session calls, or null before the first getData.
     */
    public HWInteger getServerPageCount() {
        return this.serverPageCount;
    }

    public boolean getHasMoreServerPages() {
        return this.hasMoreServerPages;
    }

    // for sorting
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 클래스 내부에서 사용하는 메소드들.
    ///////////////////////////////////////////////////////////////////////////

    // 임시 파일들을 삭제한다.
    private void clearTemporaryFiles() {
        // Deletes the current result and search files, falling back to deletion at JVM exit, and
        // drops their references. For non-ExFile methods it also sweeps numbered leftover files.
        // Any exception, such as missing session info or a short USERID, ends the cleanup
        // silently.
        try {
            if(null != this.tempFile) {
                try {
                    if ( !this.tempFile.delete() ) {
                        this.tempFile.deleteOnExit();
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                this.tempFile = null;
            }

            if(null != this.searchTempFile) {
                try {
                    if ( !this.searchTempFile.delete() ) {
                        this.searchTempFile.deleteOnExit();
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                this.searchTempFile = null;
            }

            // Rebuilds the name that setTempFile uses without the page number, then deletes pages
            // 1 to 9 in order, stopping at the first missing number: with files 1, 2 and 3
            // present, it deletes those three and stops at 4.
            if ( !isExFileMethodUsed ) {

                String userID = sessionInfo.get("USERID");
                String userTempDirPath = this.getUserTempDirPath(userID);

                StringBuffer userTempFilePath = new StringBuffer(80);
                userTempFilePath.append(userTempDirPath);
                userTempFilePath.append(File.separatorChar);
                userTempFilePath.append(TEMP_FILE_PREFIX);//"_hwr"
                userTempFilePath.append(userID.substring(7,10));
                userTempFilePath.append('-');
                userTempFilePath.append(this.methodID);
                userTempFilePath.append('-');

                for (int i = 1; i < 10; i++) {
                    StringBuffer sb = new StringBuffer(80);
                    sb.append(userTempFilePath.toString());
                    sb.append(i);
                    sb.append(".xml");
                    File temp = new File(sb.toString());
                    try {
                        if (temp.exists()) {
                            temp.delete();
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (Exception e) {
        }
    }


    // tempFile 현재 사용자 기준으로 설정.
    private void setTempFile() {
        // Builds the File for the current user, method and server page, creating the user
        // directory if needed; the file itself is written later by getData. Any failure becomes a
        // RuntimeException without the original cause.
        try {
            if (null == this.tempDir) {
                // Without an explicit temp directory the JVM's java.io.tmpdir is used, through
                // setTempDir so it gets its trailing separator.
                String propValue = System.getProperty("java.io.tmpdir");
                this.setTempDir(propValue);
            }

                String userID = this.sessionInfo.get("USERID");
                String userTempDirPath = this.getUserTempDirPath(userID);
                String userTempFileName = this.getUserTempFileName(userID);

                File tempDirectory = new File(userTempDirPath);
                if (!tempDirectory.exists()) {
                    tempDirectory.mkdirs();
                }

                StringBuffer userTempFilePath = new StringBuffer(80);
                userTempFilePath.append(userTempDirPath);
                userTempFilePath.append(File.separatorChar);
                userTempFilePath.append(userTempFileName);

                this.tempFile = new File(userTempFilePath.toString());
        }  catch (Exception e) {
            throw new RuntimeException("Cannot create temporary file");
        }
    }

    // 사용자별로 구분하여 저장되는 임시 파일들이 저장되는 사용자 디렉토리 결로명을 반환.
    private String getUserTempDirPath(String userID) {
		// Splits the USERID into two directory levels: characters 0-3, then 4-6. For an ID
		// "ABCDEFGHIJ" the result is tempDir + "ABCD" + separator + "EFG". IDs shorter than 7
		// characters throw.
		StringBuffer sb = new StringBuffer(80);
        sb.append(this.tempDir);
        sb.append(userID.substring(0, 4));
        sb.append(File.separatorChar);
        sb.append(userID.substring(4, 7));

        return sb.toString();
    }

    // 사용자별로 구분되는 사용자 임시 파일 이름을 결정하여 돌려준다.
    private String getUserTempFileName(String userID) {
        // Uses characters 7-9 of the USERID, so IDs shorter than 10 characters throw. For
        // "ABCDEFGHIJ" with method ID "wx" on server page 2, the name is "_hwrHIJ-wx-2.xml".
        StringBuffer sb = new StringBuffer(17);

        sb.append(TEMP_FILE_PREFIX);
        sb.append(userID.substring(7,10));
        sb.append('-');
        sb.append(this.methodID);
        sb.append('-');
        sb.append(serverAbsolutePage);
        sb.append(".xml");

        return sb.toString();
    }

    // PaginationXSL의 레코드 개수 XSL로 레코드 개수와 페이지 개수를 다시 계산한다.
    // getData()에서 질의 결과를 임시 파일에 저장한 후 불려진다.
    private void requeryRecordCount() throws Exception {
        // Both counts are set to -1 first, so if the COUNT element is missing they stay -1.
        this.recordCount = -1;
        this.pageCount = -1;
        try {
            InputStream xml = new FileInputStream(this.tempFile);
            this.transformer.setXMLInputSource(xml);
            this.transformer.setXSLInputSource(this.xslGenerator.getRecordCountXSL());
            StringWriter writer = new StringWriter(512);
            this.transformer.setResult(writer);
            this.transformer.removeAllParameters();
            this.transformer.addParameter("name", "", listName);
            this.transformer.getTransformation();
            String countXML = writer.toString();
            // 7 is the length of "<COUNT>". If the tag is absent, offset1 becomes 6 and offset2 is
            // -1, so no value is read. Output "<COUNT>23</COUNT>" with pageSize 10 gives 23
            // records and 3 pages.
            int offset1 = countXML.indexOf("<COUNT>") + 7;
            int offset2 = countXML.indexOf("</COUNT>");
            if (offset2 > offset1) {
                String text = countXML.substring(offset1, offset2);
                try {
                    this.recordCount = Integer.parseInt(text);
                    this.pageCount = this.recordCount / this.pageSize;
                    if (this.recordCount % this.pageSize > 0) this.pageCount++;
                } catch (NumberFormatException e) {
                    // A non-numeric count propagates out of getData before cached is set, so the
                    // list stays uncached.
                    throw e;
                }
            }
            xml.close();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 객체가 HttpSession에 바인딩될 때 호출된다.
     */

    public void valueBound(HttpSessionBindingEvent e) {

    }

    /**
     * 객체가 HttpSession에서 언바인딩될 때 호출된다.
     * 임시 파일을 삭제한다.
     */
    public void valueUnbound(HttpSessionBindingEvent e) {
        // Files are cleared before dispose because clearTemporaryFiles needs sessionInfo, methodID
        // and tempDir, which dispose sets to null.
        clearTemporaryFiles();
        dispose();
    }

    /**
     * 객체가 더이상 사용되지 않을 때 관련 필드를 null로 가리킨다.
     */
    public void dispose() {
        // After this the object cannot be reused: getData would fail on the null factory, and the
        // page methods on the null transformer or extractor.
        this.listName = null;

        this.method = null;
        this.methodID = null;
        this.tempDir = null;
        this.tempFile = null;
        this.tag = null;
        this.searchTempFile = null;
        this.toCharset = null;

        this.sessionInfo = null; //HW session info
        this.factory = null; //HW session factory
        this.hwSession = null; //HW session
        this.filter = null;
        this.xslGenerator = null;
        this.transformer = null;
        this.extractor = null;
        this.queryHandle = null; //HW query handle
        this.serverPageCount = null; //HW integer
        this.curServerPageRecordCount = null; //HW integer
        this.searchFilter = null; //HW filter
    }

}
