package com.hs.bf.web.beans;

import java.io.Serializable;

/**
 * The handle of a query kept open by the workflow server between the pages of a paged list call.
 * A handle that holds no query yet is 0.
 */
public class HWQueryHandle implements Serializable {

    /** Set by the session implementation on the first page. */
    int handle;
}
