package com.hs.bf.web.beans;

import java.io.Serializable;

/**
 * The handle of a query kept open by the workflow server between the pages of a paged list call:
 * the callers hand the same one in for each page of a list and a new one for a new list. The
 * session implementation here keeps no query open, so the handle holds nothing.
 */
public class HWQueryHandle implements Serializable {
}
