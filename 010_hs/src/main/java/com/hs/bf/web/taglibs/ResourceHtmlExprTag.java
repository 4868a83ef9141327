/*
 * Writes a localized string into the page, either as text or inside an input element built by
 * HtmlUtils. doStartTag picks the language from the session attribute named by languageSessionKey,
 * falling back to en, looks up resid in section, and dispatches on task. The many attributes such
 * as name, size and onclick are passed through unchanged to the input case only.
 */
package com.hs.bf.web.taglibs;

import com.hs.frmwk.web.resource.ResourceBag;
import com.hs.frmwk.web.util.HtmlUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ResourceHtmlExprTag extends TagSupport
{
		
	private String languageSessionKey = "Language";
	private String task = "text";
	/**
	 * When args is null, the text case prints the string without any arguments; otherwise the
	 * arguments go to HtmlUtils together with it.
	 */
	private Object[] args = null;
	private String resid = "";
	private String name = "";
	private String type = "text";
	private String size = "";
	private String width = "";
	private String height = "";
	private String style = "";
	private String css = "";
	private String selected = "";
	private String disabled = "";
	private String onclick = "";
	private String onblur = "";
	private String onfocus = "";
	private String onchange = "";
	private String ondblclick = "";
	private String section= "stringtable";
	/**
	 * Chooses between HtmlUtils.printfText and printText when args are given; false by default
	 * here, unlike ResourceJSExprTag.
	 */
	private boolean usePrintfFormat = false;
	
	public void setLanguageSessionKey(String languageSessionKey)
	{
		this.languageSessionKey = languageSessionKey;
	}
	
	public void setTask(String task)
	{
		this.task = task;
	}
	
	public void setResid(String resid)
	{
		this.resid = resid;
	}	
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public void setSize(String size)
	{
		this.size = size;
	}

	public void setWidth(String width)
	{
		this.width = width;
	}
	
	public void setHeight(String height)
	{
		this.height = height;
	}
	
	public void setStyle(String style)
	{
		this.style = style;
	}	
	
	public void setCss(String css)
	{
		this.css = css;
	}		
	
	public void setSelected(String selected)
	{
		this.selected = selected;
	}

	public void setDisabled(String disabled)
	{
		this.disabled = disabled;
	}
	
	public void setOnclick(String onclick)
	{
		this.onclick = onclick;
	}
	
	public void setOnblur(String onblur)
	{
		this.onblur = onblur;
	}
	
	public void setOnfocus(String onfocus)
	{
		this.onfocus = onfocus;
	}
	
	public void setOnchange(String onchange)
	{
		this.onchange = onchange;
	}
	
	public void setOndblclick(String ondblclick)
	{
		this.ondblclick = ondblclick;
	}
	
	public void setArgs(Object[] args)
	{
		this.args = args;
	}
	
	public void setSection(String section)
	{
		this.section = section;
	}
	
	public void setUsePrintfFormat(boolean usePrintfFormat)
	{
		this.usePrintfFormat = usePrintfFormat;
	}
	
	public int doStartTag() throws JspException
	{
    HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
		HttpSession session = req.getSession();

  	// The session is fetched, or created, through the request, so a page with no session still
  	// gets one here.
  	String lang = (String)session.getAttribute(languageSessionKey);
  	if(null == lang)
  		lang = "en";
  			
		JspWriter out = pageContext.getOut();
		String value = ResourceBag.getResourceString(lang, section, resid);
		
		// task text prints the string, task input builds a form field, and any other value writes
		// a marker line into the output instead of failing.
		if ("text".equals(task)) {
			if (null == args)
				HtmlUtils.printText(out, value);
			else {
				if (false == usePrintfFormat)
					HtmlUtils.printText(out, value, args);
				else
					HtmlUtils.printfText(out, value, args);
			}
		}
		else if ("input".equals(task)) {
			// The localized string becomes the field's value; every other field attribute defaults
			// to an empty string except type, which defaults to text.
			HtmlUtils.printInput(out, name, type, value, size, width, height, style, css, selected, disabled, onclick, onblur, onfocus, onchange, ondblclick);
		}
		else {
			try {
				// An IOException from this marker line is ignored, so an unknown task never raises
				// an error.
				out.println("// Cannot understand the task: [" + task + "]");
			}
			catch (IOException ioe) {			
			}
		}
		
		// 0 is SKIP_BODY, so any body of this tag is not evaluated.
		return 0;
	}
}
