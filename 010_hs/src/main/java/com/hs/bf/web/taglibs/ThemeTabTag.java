/*
 * Writes a tab bar as a div holding an unordered list, both given the class name from
 * getClassname(), with one list item per caption in tabsOrder. tabsOrder decides which tabs appear
 * and in what order, while tabLinks only supplies the href for each caption. The caption equal to
 * selectedTab gets selectedTabLinkStyleClass and every other caption gets tabLinkStyleClass. All
 * output is written in doStartTag and the body is skipped; valueUnbound resets every field to
 * null.
 */
package com.hs.bf.web.taglibs;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

/**
 * Renders a tab bar with multi-theme support.
 *
 */

public class ThemeTabTag extends ThemeTag {

    private String tabLinkStyleClass="";
    
    private String selectedTabLinkStyleClass = "";
    
    private String selectedTab="";
    
    /**
     * Maps a tab caption to its link target and is looked up with the captions from tabsOrder. A
     * caption with no entry gets the text "null" as its href, because StringBuffer appends a null
     * String that way.
     */
    private Map tabLinks = null;
    
    /**
     * Captions as String elements in display order; it is read only when tabLinks is not null.
     */
    private List tabsOrder = null;
    
    /**
     * Returns the tabLinkStyleClass.
     * @return String
     */
    public String getTabLinkStyleClass() {
        return tabLinkStyleClass;
    }

    /**
     * Sets the tabLinkStyleClass.
     * @param tabLinkStyleClass The tabLinkStyleClass to set
     */
    public void setTabLinkStyleClass(String tabLinkStyleClass) {
        this.tabLinkStyleClass = tabLinkStyleClass;
    }

    /**
     * Returns the selectedTabLinkStyleClass.
     * @return String
     */
    public String getSelectedTabLinkStyleClass() {
        return selectedTabLinkStyleClass;
    }

    /**
     * Sets the selectedTabLinkStyleClass.
     * @param selectedTabLinkStyleClass The selectedTabLinkStyleClass to set
     */
    public void setSelectedTabLinkStyleClass(String selectedTabLinkStyleClass) {
        this.selectedTabLinkStyleClass = selectedTabLinkStyleClass;
    }

    /**
     * Returns the selectedTab.
     * @return String
     */
    public String getSelectedTab() {
        return selectedTab;
    }

    /**
     * Sets the selectedTab.
     * @param selectedTab The selectedTab to set
     */
    public void setSelectedTab(String selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * Returns the tabLinks.
     * @return Map
     */
    public Map getTabLinks() {
        return tabLinks;
    }

    /**
     * Sets the tabLinks.
     * @param tabLinks The tabLinks to set
     */
    public void setTabLinks(Map tabLinks) {
        this.tabLinks = tabLinks;
    }
    
    public List getTabsOrder(){
        return tabsOrder;
    }
    
    public void setTabsOrder(List tabsOrder){
        this.tabsOrder = tabsOrder;
    }
        
    /**
     * Constructor
     */
    public ThemeTabTag() {
        super();
    }
    
    public int doStartTag() throws JspException{
        try{
            pageContext.getRequest();
            JspWriter out = pageContext.getOut();
            
            out.print("<div class=\"");
            out.print(getClassname());
            out.println("\">");
            out.println("<ul class=\"" );
            out.println(getClassname());
            out.println("\">");
            // When tabLinks is null the div and ul are still written, just with no items.
            if(null != tabLinks){
                int tabCount = tabsOrder.size();
                for(int i=0;i != tabCount; i++){
                    String tabCaption = (String)tabsOrder.get(i);
                    String tabHref = (String)tabLinks.get(tabCaption);
                    // Exact, case-sensitive match: with tabsOrder [General, Access] and
                    // selectedTab "Access", only the second item gets the selected class. A null
                    // selectedTab selects no tab.
                    boolean isSelectedTab = tabCaption.equals(selectedTab);
                    StringBuffer buf = new StringBuffer();
                    buf.append("<li class=\"");
                    if(isSelectedTab) 
                        buf.append(selectedTabLinkStyleClass);
                    else
                        buf.append(tabLinkStyleClass);
                    buf.append("\">");
                    buf.append("<a href=\"").append(tabHref).append("\">");
                    buf.append("<span>").append(tabCaption).append("</span>");
                    buf.append("</a>");
                    buf.append("</li>");
                    out.println(buf.toString());
                }//end for
            }
            out.println("</ul></div>");
        }catch(Exception ex){
            // Any failure, including an IOException from the writer, is rethrown as a
            // JspTagException that carries only the message text of the original exception.
            throw new JspTagException(ex.getMessage());
        }
        return SKIP_BODY;
    }

    /**
     * Clears all tab settings when the object is removed from a session; rendering after this
     * writes an empty list because tabLinks is null.
     */
    public void valueUnbound(HttpSessionBindingEvent e){
        tabLinkStyleClass = null;
        selectedTabLinkStyleClass = null;
        selectedTab = null;
        tabLinks = null;
        tabsOrder = null;
    }  

    
}
