package com.hs.bf.web.taglibs;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Renders a button either as a plain input element or, when useInputButton is false, as an inline
 * table with edge images, an optional icon and a link-styled caption. The tag body is never
 * evaluated.
 */
public class ThemeButtonTag extends ThemeTag {
	
	private boolean useInputButton = true;
	private String id="";
	private boolean disabled = false;
	private String classname = "button";
	private String disabledClassname="button_disabled";
	private String pressedClassname="button_pressed";
	private String mouseOverClassname="button_over";;
	private String value = "";
	private String title="";
	private String onclick = "";
	private String tabindex;
	private String width="";
	private String icon;
	
	public int doStartTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			if(useInputButton) {
				out.print("<input type=\"button\" ");
				printAttribute(out, "id", getId());
				printAttribute(out, "width", getWidth());
				printAttribute(out, "onclick", getOnclick());
				// tabindex is null by default, so the input element gets tabindex="" unless it is
				// set.
				printAttribute(out, "tabindex", getTabindex());
				printAttribute(out, "value",getValue());		
				printAttribute(out, "class", getClassname());
				// In the input branch, disabling only adds the DISABLED flag. The class stays
				// classname, and title and icon are not printed.
				if(isDisabled()) {
					out.print(" DISABLED ");
				} 
				out.print(">");
				
			}else {
				out.print("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style=\"display: inline;\" ");
				printAttribute(out, "id", getId());
				
				// A disabled table button gets only the disabled class and no onclick or mouse
				// handlers, so it neither reacts to clicks nor changes style.
				if(isDisabled()) {
					printAttribute(out, "class", getDisabledClassname());
				}else {
					printAttribute(out, "class", getClassname());
					printAttribute(out, "onclick", getOnclick());
					// The handlers swap class names directly: pressed on mousedown, back to
					// classname on mouseup and mouseout, and mouse-over on mouseover. Changing
					// classname therefore changes the resting style in all three places.
					printAttribute(out, "onmousedown", "this.className='" + getPressedClassname() + "'");
		            printAttribute(out, "onmouseup", "this.className='" + getClassname() + "'");
			        printAttribute(out, "onmouseout", "this.className='" + getClassname() + "'");
					printAttribute(out, "onmouseover", "this.className='" + getMouseOverClassname() + "'");
				}
				
				out.println("><tr>");
				//left_image
				out.println("<td nowrap class=\"leftImg\">" +
							"<img src=\""+getResourcePath("blank.gif")+"\" width=\"4px;\"/>" +
							"</td>");
				out.print("<td nowrap ");
				printAttribute(out, "class", "center");
				printAttribute(out, "align", "middle");
				printAttribute(out, "valign", "middle");
				// width defaults to "" and passes this check unless setWidth(null) is called, so
				// width="" is printed by default.
				if(getWidth() != null)printAttribute(out, "width", getWidth());
				
				out.print(">");
				//put icon
				if(getIcon() != null) {
					out.print("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" style=\"display: inline;\"><tr><td nowrap>");
					out.print("<img border=\"0\" ");
					printAttribute(out, "src", getResourcePath(getIcon()));
					out.print("/></td><td nowrap>&nbsp;");
				}
				//button value
				if(isDisabled()) {
					out.print(value);
				}else {
					out.print("<a ");
					if(getTabindex() != null) {
						printAttribute(out, "tabindex",getTabindex());
					}
					printAttribute(out, "href", "#");
					// The anchor makes the caption focusable and reachable by tabbing. "return
					// false" stops the browser following "#", and the click itself is handled by
					// the table's onclick.
					printAttribute(out, "onclick", "return false;");
					out.print(">");
					out.print(value);
					out.print("</a>");
				}
				
				if(getIcon() != null) {
					out.print("</td></tr></table>");
				}
				out.println("</td>");
				//right_image
				out.println("<td nowrap class=\"rightImg\">" +
						"<img src=\""+getResourcePath("blank.gif")+"\" width=\"4px;\"/>" +
						"</td>");
				out.println("</tr></table>");
				
			}
		}catch(IOException e) {
			throw new JspException(e);
		}
		
		return (SKIP_BODY);
		
	}
	
	/**
	 * Always writes name="value" with a trailing space, so the attribute appears even when unset.
	 * For example, ("id", null) gives id="".
	 */
	private void printAttribute(JspWriter out,String attributeName, String attributeValue) throws IOException {
		out.print(attributeName+"=\"");
		if (attributeValue != null) out.print(attributeValue);
		out.print("\" ");
	}
	
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * @return Returns the disabled.
	 */
	public boolean isDisabled() {
		return disabled;
	}
	/**
	 * @param disabled The disabled to set.
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	/**
	 * @return Returns the disabledClassname.
	 */
	public String getDisabledClassname() {
		return disabledClassname;
	}
	/**
	 * @param disabledClassname The disabledClassname to set.
	 */
	public void setDisabledClassname(String disabledClassname) {
		this.disabledClassname = disabledClassname;
	}
	
	/**
	 * @return Returns the classname.
	 */
	public String getClassname() {
		return classname;
	}
	/**
	 * @param className The classname to set.
	 */
	public void setClassname(String className) {
		this.classname = className;
	}
	
	/**
	 * @return Returns the pressedClassname.
	 */
	public String getPressedClassname() {
		return pressedClassname;
	}
	/**
	 * @param pressedClassname The pressedClassname to set.
	 */
	public void setPressedClassname(String pressedClassname) {
		this.pressedClassname = pressedClassname;
	}
	
	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * @return Returns the onclick call function.
	 */
	public String getOnclick() {
		return onclick;
	}
	/**
	 * @param onclick  call function.
	 */
	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}
	
	/**
	 * @return Returns the tabindex.
	 */
	public String getTabindex() {
		return tabindex;
	}
	/**
	 * @param tabindex The tabindex to set.
	 */
	public void setTabindex(String tabindex) {
		this.tabindex = tabindex;
	}
	
	/**
	 * @return Returns the width.
	 */
	public String getWidth() {
		return width;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	/**
	 * @return the mouseOverClassname
	 */
	public String getMouseOverClassname() {
		return mouseOverClassname;
	}
	/**
	 * @param mouseOverClassname the mouseOverClassname to set
	 */
	public void setMouseOverClassname(String mouseOverClassname) {
		this.mouseOverClassname = mouseOverClassname;
	}
	
	/**
	 * @return the useInputButton
	 */
	public boolean isUseInputButton() {
		return useInputButton;
	}
	/**
	 * @param useInputButton the useInputButton to set
	 */
	public void setUseInputButton(boolean useInputButton) {
		this.useInputButton = useInputButton;
	}
	
	
}
