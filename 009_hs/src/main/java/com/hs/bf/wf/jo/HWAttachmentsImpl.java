package com.hs.bf.wf.jo;

import java.io.InputStream;
import java.util.ArrayList;

/** <p>Description: HWAttachments interface를 구현하는 class</p>
 */
public class HWAttachmentsImpl extends HWList implements HWAttachments
{
    protected int metaID = 0;

    /** 기본 생성자
     */
    public HWAttachmentsImpl()
    {
        // The first construction loads the element class by name and keeps it in
        // attachmentImplClass, and later instances reuse it. "ID" is the key field handed to
        // HWList.
        super(attachmentImplClass == null ? (attachmentImplClass = loadClass("com.hs.bf.wf.jo.HWAttachmentImpl")) : attachmentImplClass, "ID");
    }

    /** HWAttachmentsImpl 생성자
     *  @param sessionInfo session 문자열
     *  @param serverID server id
     *  @param processID process id
     *  @param isArchive 아카이브 여부
     *  @throws HWException
     */
    public HWAttachmentsImpl(String sessionInfo, String serverID, int processID, boolean isArchive) throws HWException
    {
        // This must run first so the list knows its element class before parse() fills it.
        this();

        // Both checks run before any server call. Zero and negative process IDs are rejected.
        if (!super.isValidValue(sessionInfo)) {
            throw new HWException(3101);
        }

        if (processID <= 0) {
            throw new HWException(19000);
        }

        super.setSessionInfo(sessionInfo);

        com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
        filter.setName("HWAttachment");

        // When serverID is not a valid value, the session's own SERVERID is used. This covers the
        // null that the shorter constructors pass.
        if (super.isValidValue(serverID)) {
            filter.addFilter("SERVERID", "E", serverID);
        } else {
            filter.addFilter("SERVERID", "E", super.getSessionString("SERVERID"));
        }

        filter.addFilter("PROCESSID", "E", Integer.toString(processID));
        // The archive flag goes to the server as the string "TRUE" or "FALSE".
        filter.addFilter("ISARCHIVE", "E", !isArchive ? "FALSE" : "TRUE");

        try {
            InputStream inputStream = super.getSession().getAttachments(sessionInfo, filter.toByteArray());
            super.parse(inputStream);
        } catch (com.hs.bf.web.beans.HWException ex) {
            // Server-side bean exceptions are rethrown wrapped in this package's HWException.
            throw new HWException(ex);
        }
    }

    /** HWAttachmentsImpl 생성자
     *  @param sessionInfo session 문자열
     *  @param processID process id
     *  @param isArchive 아카이브 여부
     *  @throws HWException
     */
    public HWAttachmentsImpl(String sessionInfo, int processID, boolean isArchive) throws HWException
    {
        this(sessionInfo, null, processID, isArchive);
    }

    /** HWAttachmentsImpl 생성자
     *  @param sessionInfo session 문자열
     *  @param serverID server id
     *  @param processID process id
     *  @throws HWException
     */
    public HWAttachmentsImpl(String sessionInfo, String serverID, int processID) throws HWException
    {
        // isArchive defaults to false.
        this(sessionInfo, serverID, processID, false);
    }

    /** HWAttachmentsImpl 생성자
     *  @param sessionInfo session 문자열
     *  @param processID process id
     *  @throws HWException
     */
    public HWAttachmentsImpl(String sessionInfo, int processID) throws HWException
    {
        this(sessionInfo, null, processID, false);
    }

    /** 첨부 파일 추가
     *  @return 첨부 파일
     */
    public HWAttachment add()
    {
        // The result set is created lazily on the first add, so a list made with the default
        // constructor gets its structure here.
        if (!super.isExistRecord()) {
            super.createResultSet("HWAttachments", "HWATTACHMENT");
        }

        // metaID starts at 0 and only add() advances it, skipping any ID already held by an
        // attachment in the list.
        do {
            ++metaID;
        } while (super.getListItem(Integer.toString(metaID)) != null);

        HWAttachmentImpl attachment = (HWAttachmentImpl)super.addNew();
        attachment.setID(metaID);
        // 새 첨부 파일의 기본값
        attachment.setMapID(0);
        attachment.setFieldValue("DIGITALSIGNATURE", 'N');
        attachment.setDMReferenceType('N');
        attachment.setInType('C');
        attachment.setOutType('B');
        attachment.setType('G');

        return attachment;
    }

    /** 첨부 파일 객체 얻기
     *  @param index 첨부 파일 index
     *  @return 첨부 파일
     */
    public HWAttachment getItem(int index)
    {
        return (HWAttachment)super.getListItem(index);
    }

    /** 첨부 파일 객체 얻기
     *  @param name 첨부 파일 ID
     *  @return 첨부 파일
     */
    public HWAttachment getItem(String name)
    {
        return (HWAttachment)super.getListItem(name);
    }

    /** 첨부 파일 객체 삭제
     *  @param index 첨부 파일 index
     *  @return boolean 성공 여부
     */
    public boolean remove(int index)
    {
        return super.removeItem(index);
    }

    /** 첨부 파일 객체 삭제
     *  @param name 첨부 파일 ID
     *  @return boolean 성공 여부
     */
    public boolean remove(String name)
    {
        return super.removeItem(name);
    }

    /** 첨부 파일 객체 개수 얻기
     *  @return 첨부 파일 객체 개수
     */
    public int getCount()
    {
        return super.getCount();
    }

    /** 저장할 XML 데이터 생성
     *  @return 저장할 XML 데이터
     */
    public String toString()
    {
        return super.toString();
    }

    /** 저장할 XML 데이터 생성
     *  @return 저장할 XML 데이터
     */
    public byte[] toByteArray()
    {
        return super.toByteArray();
    }

    /** add(추가) / modify(수정) case 의 첨부 파일 경로 얻기
     *  @return add/modify case의 첨부 파일 경로
     *  @throws HWException
     */
    public String[] getAttachmentFiles() throws HWException
    {
        // Returns null rather than an empty array when no attachment qualifies.
        String[] attachFiles = null;
        ArrayList attachFilePaths = null;

        int attachCount = getCount();
        char rowDirty;
        boolean fileChanged;
        for (int index = 0; index < attachCount; index++) {
            HWAttachmentImpl attachment = (HWAttachmentImpl)getItem(index);
            rowDirty = attachment.getRowDirty();
            fileChanged = attachment.isFileChanged();

            // This has a side effect: a row whose file changed is re-marked 'M' on the attachment
            // itself and stays so after this call. Rows already marked 'A' keep 'A'.
            if (fileChanged && (rowDirty != 'A')) {
                // 파일이 변경된 경우 수정으로 표시
                rowDirty = 'M';
                attachment.setRowDirty(rowDirty);
            }

            if (rowDirty == 'M' || rowDirty == 'A') {
                // 수정/신규인 경우는 첨부 파일의 경로(FILEPATH)가 있을 경우만 전달한다.
                String filePath = attachment.getFilePath();
                if (super.isValidValue(filePath)) {
                    if (attachFilePaths == null) {
                        attachFilePaths = new ArrayList();
                    }
                    attachFilePaths.add(filePath);
                }
            }
        }

        // Example: with four attachments, two of them 'A' or 'M' with a file path, the result has
        // length 2 in list order.
        if (attachFilePaths != null) {
            int size = attachFilePaths.size();
            attachFiles = new String[size];
            System.arraycopy(attachFilePaths.toArray(), 0, attachFiles, 0, size);
        }

        return attachFiles;
    }

    static Class attachmentImplClass;
    /**
     * ClassNotFoundException is turned into NoClassDefFoundError, an unchecked Error, so the
     * default constructor declares nothing.
     */
    static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
