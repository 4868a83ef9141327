/*
 * Writes JavaScript that uses a localized string: assigning it to a variable, showing it in an
 * alert, or asking for a confirm whose answer goes into retvar. doStartTag resolves the language
 * from the session attribute named by languageSessionKey, falling back to en, looks up resid in
 * section, and hands the string to the JSUtils method chosen by task and by whether args is set.
 * An unknown task writes a marker line instead.
 */
package com.hs.bf.web.taglibs;

import com.hs.frmwk.web.resource.ResourceBag;
import com.hs.frmwk.web.util.JSUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ResourceJSExprTag extends TagSupport
{
		
	private String languageSessionKey = "Language";
	private String task = "setvar";
	private String name = "";
	private String resid = "";
	private Object[] args = null;
	/**
	 * Name of the JavaScript variable that receives the confirm result; the other tasks ignore it.
	 */
	private String retvar = "";
	private String section = "stringtable";
	/**
	 * Defaults to true here, so args go to the printf-style JSUtils methods unless this is set to
	 * false.
	 */
	private boolean usePrintfFormat = true;
	
	public void setLanguageSessionKey(String languageSessionKey)
	{
		this.languageSessionKey = languageSessionKey;
	}
	
	public void setTask(String task)
	{
		this.task = task;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setResid(String resid)
	{
		this.resid = resid;
	}	
	
	public void setArgs(Object[] args)
	{
		this.args = args;
	}
	
	public void setRetvar(String retvar)
	{
		this.retvar = retvar;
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

  	String lang = (String)session.getAttribute(languageSessionKey);
  	if(null == lang)
  		lang = "en";
  			
		JspWriter out = pageContext.getOut();

		// Each branch looks up the string itself, so an unknown task never touches the
		// ResourceBag.
		if ("setvar".equals(task)) {
			String value = ResourceBag.getResourceString(lang, section, resid);

			if (null == args)
				JSUtils.printVariable(out, name, value);
			else {
				if (usePrintfFormat)
					JSUtils.printfVariable(out, name, value, args);
				else
					JSUtils.printVariable(out, name, value, args);
			}
		}
		else if ("alert".equals(task)) {
			String value = ResourceBag.getResourceString(lang, section, resid);

			if (null == args)
				JSUtils.printAlert(out, value);
			else {
				if (usePrintfFormat)
					JSUtils.printfAlert(out, value, args);
				else
					JSUtils.printAlert(out, value, args);
			}
		}
		else if ("confirm".equals(task)) {
			String value = ResourceBag.getResourceString(lang, section, resid);

			if (null == args)
				JSUtils.printConfirm(out, value, retvar);
			else {
				if (usePrintfFormat)
					JSUtils.printfConfirm(out, value, args, retvar);
				else
					JSUtils.printConfirm(out, value, args, retvar);
			}
		}
		else {
			try {
				// An IOException from this line is ignored, so the tag does not fail on an unknown
				// task.
				out.println("// Cannot understand the task: [" + task + "]");
			}
			catch (IOException ioe) {			
			}
		}
		
		// 0 is SKIP_BODY, so the tag body is not evaluated.
		return 0;
	}
}
