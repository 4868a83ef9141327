package com.hs.bf.wf.jo;

/**
 * BF HWResponse interface
 */
public interface HWResponse {
    //method ---
    /**
     * Response 아이디를 반환한다.
     * @return Response 아이디
     */
    int getID();
    /**
     * Response 이름을 반환한다.
     * @return Response 이름
     */
    String getName();
    /**
     * Process 아이디를 반환한다.
     * @return Process 아이디
     */
    int getProcessID();
    /**
     * Server 아이디를 반환한다.
     * @return Server 아이디
     */
    String getServerID();
    /**
     * Response 순서를 반환한다.
     * @return Response 순서
     */
    int getSortOrder();

    /**
     * Response 그룹 아이디를 반환한다.
     * @return Response 그룹 아이디
     */
    int getResponseGroupID();



    /**
     * Declared here so that callers holding only the interface can get the text or byte form of a
     * response.
     */
    String toString();
    byte[] toByteArray();
}
