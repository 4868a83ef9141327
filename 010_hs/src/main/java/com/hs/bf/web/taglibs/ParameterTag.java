/*
 * Copies a request parameter into a page-scope attribute named by id, after optionally stripping
 * text that matches a configured pattern and re-decoding it between two charsets. doStartTag reads
 * the value from the request, or from the Hashtable that RequestHelperTag stores under
 * REQUEST_ATTR_NAME when one is present, and falls back to the value attribute when nothing is
 * found. It resolves curFromCharSet and curToCharSet before calling encode, which reads them. The
 * multiple attribute switches the result between one String and a String[].
 */
package com.hs.bf.web.taglibs;

import com.hs.bf.web.props.Properties;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ParameterTag extends TagSupport
{
	public static final String DEF_FROM_CHARSET_KEY = "FromCharSet";
	public static final String DEF_TO_CHARSET_KEY = "ToCharSet";
	

	/**
	 * Last-resort charsets, used when neither the tag attribute nor the session names one; as both
	 * default to ISO8859-1, the round trip in encode leaves text unchanged, and being static a
	 * change here reaches every instance.
	 */
	public static String defFromCharSet = "ISO8859-1";
	public static String defToCharSet = "ISO8859-1";

	
	protected String id = "";
	protected String multiple = null;
	protected String name = "";
	protected String value = "";
	protected String fromCharSet = null;
	protected String toCharSet = null;
	private String curFromCharSet = null;
	private String curToCharSet = null;

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getMultiple()
	{
		return this.multiple;
	}

	public void setMultiple(String multiple)
	{
		this.multiple = multiple;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return this.value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getFromCharSet()
	{
		return this.fromCharSet;
	}

	public void setFromCharSet(String fromCharSet)
	{
		this.fromCharSet = fromCharSet;
	}

	public String getToCharSet()
	{
		return this.toCharSet;
	}

	public void setToCharSet(String toCharSet)
	{
		this.toCharSet = toCharSet;
	}

	public int doStartTag()
		throws JspException
	{
		HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		HttpSession session = req.getSession();

		Hashtable bfReqParams = null;
		
		boolean bParamFilter = false;
		String defaultFilter = "";
		
		Properties bizflowProps = (Properties)pageContext.getAttribute("bizflowProps", pageContext.APPLICATION_SCOPE);
		if(bizflowProps != null)
		{
			// Filtering is off unless the application-scope bizflowProps property equals ON in any
			// letter case; while it is off defaultFilter stays empty and encode skips the
			// replaceAll.
			String paramFilter = bizflowProps.getProperty("com.hs.bf.web.parameterFilter", "OFF");
			if(paramFilter != null && paramFilter.equalsIgnoreCase("ON"))
			{
				bParamFilter = true;
				defaultFilter = bizflowProps.getProperty("com.hs.bf.web.parameterFilterString", "((<|%3c)(\\s)*[a-z](.)*(>|%3e))|(\"(\\s)*onmouseover(.)*\")");
			}
				
		}
		
		try
		{
			bfReqParams = (Hashtable)req.getAttribute(RequestHelperTag.REQUEST_ATTR_NAME);
		}
		catch(ClassCastException cce)
		{
		}
		// Charset precedence is the tag attribute, then the session attribute under FromCharSet or
		// ToCharSet, then the static default.
		curFromCharSet = fromCharSet;
		if(null == curFromCharSet)
		{
			curFromCharSet = (String)session.getAttribute(DEF_FROM_CHARSET_KEY);
			if(null == curFromCharSet)
				curFromCharSet = defFromCharSet;
		}
		curToCharSet = toCharSet;
		if(null == curToCharSet)
		{
			curToCharSet = (String)session.getAttribute(DEF_TO_CHARSET_KEY);
			if(null == curToCharSet)
				curToCharSet = defToCharSet;
		}
		if(multiple != null && !"".equals(multiple))
		{
			String[] values = null;
			if(null == bfReqParams)
			{
				values = req.getParameterValues(name);
			}
			else
			{
				try
				{
					// RequestHelperTag stores a parameter that has one value as a plain String, so
					// this cast fails, the exception is swallowed, and the value attribute or an
					// empty string is used instead.
					values = (String[])bfReqParams.get(name);
				}
				catch(ClassCastException cce)
				{
				}
			}
			if(values == null || values.length == 0)
			{
				if(value != null)
				{
					values = new String[1];
					values[0] = value;
				} else
				{
					values = new String[1];
					values[0] = "";
				}
			}
			if(values == null || values.length == 0)
				throw new JspException("The parameters are null!");
			for(int i = 0; i != values.length; i++)
				values[i] = encode(values[i], bParamFilter, defaultFilter);

			pageContext.setAttribute(id, values);
		} 
		else
		{
			String value = null;
			if(null == bfReqParams)
			{
				value = req.getParameter(name);
			}
			else
			{
				try
				{
					// A parameter with several values is held in the buffer as a String[], which
					// fails this cast and leaves value null.
					value = (String)bfReqParams.get(name);
				}
				catch(ClassCastException cce)
				{
				}
			}
			if(value == null && this.value != null)
			{
				value = this.value;
				if(null == value)
					throw new JspException("The parameter is null!");
			}
			// If both the parameter and the value attribute are null, encode catches the failure
			// on the null input and returns null.
			pageContext.setAttribute(id, encode(value, bParamFilter, defaultFilter));
		}
		return 0;
	}

	public void release()
	{
		super.release();
		id = null;
		multiple = null;
		name = null;
		value = null;
	}
	

	private String encode(String s, boolean filterParam, String defaultFilterString)
	{
		String encoded = "";
		try
		{
			byte[] bytes = null;
			// Example: with FromCharSet ISO8859-1 and ToCharSet UTF-8, the two chars Ã© become
			// bytes C3 A9 and then the single char é; on any exception, such as an unknown charset
			// name or a null s, s is returned as given.
			if(filterParam && !defaultFilterString.equals("")){
				String conv = s.replaceAll(defaultFilterString, ""); 
				bytes = conv.getBytes(curFromCharSet);
			}else{
				bytes = s.getBytes(curFromCharSet);
			}
			
			encoded = new String(bytes, curToCharSet);
		} catch(Exception e)
		{
			encoded = s;
		}
		return encoded;
	}
}
