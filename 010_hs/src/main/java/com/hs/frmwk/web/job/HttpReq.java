package com.hs.frmwk.web.job;

/** One nested &lt;httpReq path="..."/&gt; of the HttpReqs task: the path to request. */
public class HttpReq {

	private String path = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
