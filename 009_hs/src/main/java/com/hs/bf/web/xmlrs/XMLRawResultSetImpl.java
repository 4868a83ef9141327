package com.hs.bf.web.xmlrs;

/**
 * A record set read as the server sent it, for listing and paging: every row is visible whatever
 * its dirty flag (filter 15).
 */
public class XMLRawResultSetImpl extends XMLResultSetImpl {

    public XMLRawResultSetImpl() {
        filter = 15;
    }
}
