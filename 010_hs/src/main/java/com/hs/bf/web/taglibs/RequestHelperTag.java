package com.hs.bf.web.taglibs;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class RequestHelperTag extends TagSupport {
	public static final String REQUEST_ATTR_NAME = "BIZFLOW_REQUEST_HELPER_TAG_BUFFER";

	private boolean useBuffer = false;

	private String id = "";

	private Hashtable params = null;

	private HttpServletRequest req = null;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean getUseBuffer() {
		return this.useBuffer;
	}

	public void setUseBuffer(boolean useBuffer) {
		this.useBuffer = useBuffer;
	}

	public int doStartTag() throws JspException {
		req = (HttpServletRequest) pageContext.getRequest();
		try {
			if (useBuffer) {
				try {
					params = (Hashtable) req.getAttribute(REQUEST_ATTR_NAME);
				}
				catch (ClassCastException cce) {
					cce.printStackTrace();
				}
				if (null == params) {
					params = new Hashtable();
					req.removeAttribute(REQUEST_ATTR_NAME); // 같은 이름이 있으면
															// 지운다.
					req.setAttribute(REQUEST_ATTR_NAME, params); // 해당 request
																	// 범위에서
																	// 사용할
																	// 테이블을
																	// 저장한다.
				}
				Enumeration enumParams = req.getParameterNames();
				while (enumParams.hasMoreElements()) {
					String name = (String) enumParams.nextElement();
					String values[] = req.getParameterValues(name);
					if (null != values) {
						if (1 == values.length) {
							params.remove(name);
							params.put(name, values[0]);
						}
						else if (0 == values.length) {
							;
						}
						else {
							params.remove(name);
							params.put(name, values);
						}
					}
					else {
						String value = req.getParameter(name);
						if (null != value) {
							params.remove(name);
							params.put(name, value);
						}
					}
				}
			}
		}
		catch (Exception e) {
		}
		pageContext.setAttribute(id, this);
		return SKIP_BODY;
	}

	/*
	 * 주어진 이름의 파라미터가 해석되지 않은 경우라면, request 객체로부터 다시
	 * 가져온다. 해석된 경우 해석 결과값은 request 객체로부터 새로 가져오는 과정을 생략하기
	 * 위해 만들어진 구조체에 저장되어 있다.
	 */
	public String getParameter(String name) {
		if (false == useBuffer)
			return req.getParameter(name);
		String value = null;
		try {
			value = (String) params.get(name);
		}
		catch (ClassCastException cce1) {
			try {
				String values[] = (String[]) params.get(name);
				if (null != values)
					value = values[0];
			}
			catch (ClassCastException cce2) {
			}
		}
		return value;
	}

	/*
	 * 주어진 이름의 파라미터가 해석되지 않은 경우라면, request 객체로부터 다시
	 * 가져온다. 해석된 경우 해석 결과값은 request 객체로부터 새로 가져오는 과정을 생략하기
	 * 위해 만들어진 구조체에 저장되어 있다.
	 */
	public String[] getParameterValues(String name) {
		if (false == useBuffer)
			return req.getParameterValues(name);
		String values[] = null;
		try {
			values = (String[]) params.get(name);
		}
		catch (ClassCastException cce1) {
			try {
				String value = (String) params.get(name);
				if (null != value)
					values = new String[] { value };
			}
			catch (ClassCastException cce2) {
			}
		}
		return values;
	}

	public void release() {
		super.release();
		id = null;
	}
}
