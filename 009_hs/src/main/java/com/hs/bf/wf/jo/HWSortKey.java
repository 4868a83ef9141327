package com.hs.bf.wf.jo;

/** A sort key of a list query: column and order (implemented by HWSortKeyImpl). */
public interface HWSortKey {
	public void setSortKey(String sortKey);
	public void setSortOrder(String sortOrder);
	public String getSortKey();
	public String getSortOrder();
}
