package com.hs.bf.web.taglibs.jo;

/**
 * Base of the tags that put a collection of workflow objects in a scope; the collection is built
 * by createHWObject from the session (see HWObjectTag). processid names the process whose
 * members are listed, where the collection needs one.
 */
public class HWCollectionTag extends HWObjectTag {

	protected String processid = null;

	public void setProcessid(String processid) {
		this.processid = processid;
	}

	public void clearProperties() {
		processid = null;
		super.clearProperties();
	}
}
