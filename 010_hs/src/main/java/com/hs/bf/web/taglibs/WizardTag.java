/*
 * Renders a wizard frame around the JSP body, with the work split between the start and end tags.
 * doStartTag opens the outer div and table, writes the title bar and a header with the page title
 * and step, then opens the body cell and lets the body render into it. doEndTag closes that cell,
 * writes one row of action buttons when actions is set, and finishes with a bottom bar holding a
 * themed blank image. All visible text passes through res, which looks the value up in resourceBag
 * for language and falls back to the value itself. resourceBag must therefore be set before either
 * tag method runs.
 */
package com.hs.bf.web.taglibs;

import com.hs.bf.web.xslt.resource.ResourceBag;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A custom tag that renders a wizard frame with header, body and action buttons. 
 *
 *  
 */
public class WizardTag extends TagSupport implements HttpSessionBindingListener{

	/**
	 * Resource IDs for the five button labels, looked up in the "stringtable" section; if a lookup
	 * yields nothing, the button shows the ID text itself.
	 */
	private static String RES_ACTION_CANCEL = "LBL_CMM_CANCEL";
	private static String RES_ACTION_BACK = "LBL_BC_BACK";
	private static String RES_ACTION_NEXT = "LBL_BC_NEXT";
	private static String RES_ACTION_FINISH = "LBL_BC_FINISH";
	private static String RES_ACTION_PREVIEW = "LBL_LAUNCH_PREVIEW";
	
	private ResourceBag resourceBag = null;
	private String language = null;	
	private String title = null;						//wizard title
	private String pageTitle = null;				//page title
	/**
	 * Like title and pageTitle, this may be a resource ID or literal text, since res returns
	 * unknown IDs unchanged.
	 */
	private String step = null;							//Step X of Y
	/**
	 * Buttons are written left to right in array order; null omits the whole button row.
	 */
	private WizardActionButton[] actions = null;
	/**
	 * When null, the outer table gets no width attribute.
	 */
	private String width = null;
	
	/**
	 * Returns the resourceBag.
	 * @return ResourceBag
	 */
	public ResourceBag getResourceBag() {
		return resourceBag;
	}

	/**
	 * Sets the resourceBag.
	 * @param resourceBag The resourceBag to set
	 */
	public void setResourceBag(ResourceBag resourceBag) {
		this.resourceBag = resourceBag;
	}

	/**
	 * Returns the language.
	 * @return String
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Sets the language.
	 * @param language The language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Returns the title.
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title.
	 * @param title The title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the pageTitle.
	 * @return String
	 */
	public String getPageTitle() {
		return pageTitle;
	}

	/**
	 * Sets the pageTitle.
	 * @param pageTitle The pageTitle to set
	 */
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	/**
	 * Returns the step.
	 * @return String
	 */
	public String getStep() {
		return step;
	}

	/**
	 * Sets the step.
	 * @param step The step to set
	 */
	public void setStep(String step) {
		this.step = step;
	}

	/**
	 * Returns the actions.
	 * @return WizardActionButton[]
	 */
	public WizardActionButton[] getActions() {
		return actions;
	}

	/**
	 * Sets the actions.
	 * @param actions The actions to set
	 */
	public void setActions(WizardActionButton[] actions) {
		this.actions = actions;
	}

	/**
	 * Returns the width.
	 * @return String
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * Sets the width.
	 * @param width The width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	public int doStartTag() throws JspException {    
		try{        	
            JspWriter out = pageContext.getOut();
            
            out.println("<div class='wizard'><center>");
            out.print("<table class='wizard' ");
            if(null != width){
        		out.print(" width=\"");
        		out.print(width);
        		out.println("\"");
        	}
        	out.println(">");
        	
        	//header 
            out.println("  <tr><td>");
            out.println("   <table class=\"tableNoTab\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
            out.println("       <tr>");
            out.println("       <th class=\"left\" nowrap>&nbsp;</th>");
            out.println("       <th class=\"heading\" align=\"left\" nowrap>"+res(title)+"</th>");
	        out.println("       <th class=\"right\" nowrap>&nbsp;</th>");
	        out.println("       </tr>");
	        out.println("   </table>");
	        out.println("   </td></tr>");
	        out.println("    <tr><td class=\"header\">");
	        out.println("        <span class=\"title\">"+res(pageTitle)+"</span>");        
	        out.println("        <span class=\"step\">"+res(step)+"</span>");
	        out.println("    </td></tr>");
	        // This cell is left open on purpose; doEndTag closes it first, so the two methods must
	        // run as a pair.
	        out.println("   <tr><td class='body'>");
        }catch(Exception ex){
            throw new JspTagException(ex.getMessage());
        }
        // Includes the tag body without buffering, so the page content lands inside the open body
        // cell.
        return (EVAL_BODY_INCLUDE);
    }
	
	/**
	 * Returns the localized string, or the ID itself when the lookup gives null or "". For
	 * example, res("LBL_BC_NEXT") returns the translated label if stringtable has it; otherwise
	 * the button simply reads LBL_BC_NEXT.
	 */
	private String res(String ID){
		String str = resourceBag.getString(language,"stringtable",ID);
		if(null == str || "".equals(str) ) str = ID;
		return str;
	}
	
	/**
	 * Writes one table cell per button, choosing the branch by comparing the action ID with the
	 * WizardActionButton constants. An enabled button uses its own function as onclick, or a
	 * default handler such as next_onClick() when function is null. A disabled button gets the
	 * disabled attribute and no handler. For example, new WizardActionButton('N', true) gives a
	 * 25% left-aligned cell with onclick='next_onClick()'. An ID matching none of the five
	 * constants writes nothing.
	 */
	private void printActionButton(WizardActionButton action,Writer out) throws IOException{
		if(WizardActionButton.CANCEL == action.getActionID()){
			out.write("                <td width=\"25%\" align=\"left\">");
    		out.write("<input type='button' value='");
    		out.write(res(RES_ACTION_CANCEL));
    		
    		if(action.isEnabled()){
    			String function = action.getFunction();
    			if(null != function){
    				// The function text is written verbatim between single quotes, so it must not
    				// itself contain a single quote.
    				out.write("' onclick='");
    				out.write(function);
    				out.write("'>");
    			}else{
    				out.write("' onclick='cancel_onClick()'>");
    			}
    		}else{
    			out.write("' disabled>");
    		}
    		out.write("</td>");
		}else if(WizardActionButton.BACK == action.getActionID()){
			out.write("                <td width=\"25%\" align=\"right\">");
    		out.write("<input type='button' value='");
    		out.write(res(RES_ACTION_BACK));
    		
    		if(action.isEnabled()){
    			String function = action.getFunction();
    			if(null != function){
    				out.write("' onclick='");
    				out.write(function);
    				out.write("'>");
    			}else{
    				out.write("' onclick='back_onClick()'>");
    			}
    		}else{
    			out.write("' disabled>");
    		}
    		out.write("</td>");	
		}else if(WizardActionButton.NEXT == action.getActionID()){
			out.write("                <td width=\"25%\" align=\"left\">");
    		out.write("<input type='button' value='");
    		out.write(res(RES_ACTION_NEXT));
    		
    		if(action.isEnabled()){
    			String function = action.getFunction();
    			if(null != function){
    				out.write("' onclick='");
    				out.write(function);
    				out.write("'>");
    			}else{
    				out.write("' onclick='next_onClick()'>");
    			}
    		}else{
    			out.write("' disabled>");
    		}
    		out.write("</td>");	
		}else if(WizardActionButton.FINISH == action.getActionID()){
			out.write("                <td width=\"25%\" align=\"right\">");
    		out.write("<input type='button' value='");
    		out.write(res(RES_ACTION_FINISH));
    		
    		if(action.isEnabled()){
    			String function = action.getFunction();
    			if(null != function){
    				out.write("' onclick='");
    				out.write(function);
    				out.write("'>");
    			}else{
    				out.write("' onclick='finish_onClick()'>");
    			}
    		}else{
    			out.write("' disabled>");
    		}
    		out.write("</td>");	
		}else if(WizardActionButton.PREVIEW == action.getActionID()){
			// Unlike the other four buttons, this cell gets no width or alignment.
			out.write("<td>");
			out.write("<input type='button' value='");
    		out.write(res(RES_ACTION_PREVIEW));
    		
    		if(action.isEnabled()){
    			String function = action.getFunction();
    			if(null != function){
    				out.write("' onclick='");
    				out.write(function);
    				out.write("'>");
    			}else{
    				out.write("' onclick='preview_onClick()'>");
    			}
    		}else{
    			out.write("' disabled>");
    		}
    		out.write("</td>");	
		}
	}
	
	public int doEndTag() throws JspTagException {
    	
        try {
        	JspWriter out = pageContext.getOut();
        	
        	// Closes the body cell that doStartTag left open.
        	out.println("</td></tr>");
        	
        	// With null actions only the bottom bar follows; an empty array still writes an empty
        	// button table.
        	if(actions != null){
        		out.println("<tr><td class='buttons'>");
	            out.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"4\">");
	            out.println("<tr>");
	            
	            for(int i=0;i < actions.length;i++){
	            	printActionButton(actions[i],out);
	            }
	            
	            out.println("</tr>");
	            out.println("</table>");
	            
                out.println("</td><tr>");
        	}
        	
            out.println("	<td><table class=\"tableBottomSmall\" border=\"0\">");
            out.println("	<tr>");
            out.println("		<td class=\"left\"></td>");
            out.println("		<td class=\"center\">");
            
            // A fresh image tag is given this tag's page context, so its doStartTag writes into
            // the same output, placing the image inside the center cell.
            ThemeImageTag imageTag = new ThemeImageTag();
			imageTag.setPageContext(pageContext);
			imageTag.setBorder("0");
			imageTag.setAlt("");
			imageTag.setSrc("blank.gif");
			// Any exception from the image tag is ignored, so the rest of the closing markup is
			// still written.
			try {
				imageTag.doStartTag();
			}catch(Exception ex) {
				
			}
			out.println("</td>");
			
            out.println("		<td class=\"right\"></td>");
            out.println("	</tr>");
            out.println("	</table>");
            out.println("</td></tr></table></center></div>");
            
        } catch(IOException e) {
            // Only IOExceptions are converted here; the message is kept with an "IO Error: "
            // prefix.
            throw new JspTagException("IO Error: " + e.getMessage());
        }
        // Lets the rest of the JSP page continue to be evaluated after the wizard frame.
        return EVAL_PAGE;
    }
	
	/**
	 * Both session-binding callbacks are empty, so binding this tag into a session or removing it
	 * has no effect on its fields.
	 */
	public void valueBound(HttpSessionBindingEvent e){
		
	}
	
	public void valueUnbound(HttpSessionBindingEvent e){
		
	}
}
