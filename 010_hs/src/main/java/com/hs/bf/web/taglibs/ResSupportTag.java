/*
 * Base tag giving subclasses localized strings from the ResourceBag held in the servlet context
 * attribute res, for the session's Language and the chosen section, which defaults to stringtable.
 */
package com.hs.bf.web.taglibs;

import com.hs.bf.web.xslt.resource.ResourceBag;

import javax.servlet.jsp.tagext.TagSupport;

public class ResSupportTag extends TagSupport
{
  
  private String resSection = "stringtable";
  
  public ResSupportTag()
  {
  }

  public String getResSection()
  {
    return this.resSection;
  }
  
  public void setResSection(String section)
  {
    this.resSection = section;
  }
  
  protected String getResourceString(String resEntry)
  {
    String language = "";
    String resString = null;
    ResourceBag resBag = this.getResourceBag();
    if(resBag != null)
    {
      language = this.getLanguage();
      resString = resBag.getString(language, this.getResSection(), resEntry);
    }
    // If resource bag is null, or language entry is null
    if(resString == null)
    {
      // Example: language ko, section stringtable and entry title give "?ko.stringtable. title?";
      // with no bag the language stays empty, giving "?.stringtable. title?".
      resString = "?" + language + "." + this.getResSection() + ". " + resEntry + "?";
    }
    return resString;
  }
  
  private String getLanguage()
  {
    return (String)this.pageContext.getSession().
                                  getAttribute("Language");
  }
  
  private ResourceBag getResourceBag()
  {
    return (ResourceBag)this.pageContext.getServletContext().
                                    getAttribute("res");
  }
}
