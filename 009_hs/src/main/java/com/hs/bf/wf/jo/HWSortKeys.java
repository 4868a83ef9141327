package com.hs.bf.wf.jo;

/** The sort keys of a list query (implemented by HWSortKeysImpl). */
public interface HWSortKeys {
	public HWSortKey add(String sortKey, String sortOrder);
	public void remove(HWSortKey sortKey);
	public void remove(String sortKey);
	public HWSortKey getItem(int index);
	public boolean containsKey(String sortKey);
}
