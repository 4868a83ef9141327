package com.hs.bf.web.xslt.resource;

import java.io.Serializable;

/**
 * This class manages the resource bundles.
 */
public class ResourceBag
    implements Serializable
{
  /**
   * The standard section name that contains string table items.
   */
  public static String STRINGTABLE_SECTION = "stringtable";


  /**
   * The standard section name that contains exception items.
   */
  public static String EXCEPTION_SECTION = "exception";


  /**
   * Retrieves a string item from a specfied section in current resource
   * bundle using a specified language.
   * @param sSectionId  the ID of the section that is to be used.
   * @param sItemId     the ID of the item that is to be retrieved.
   * @return            the specfied string item in the given language.
   * @param lang        a language code
   */
  public static String getResString( String lang, String sSectionId,
                                     String sItemId )
  {
    // The language code is passed through as given; no default is applied here.
    return com.hs.frmwk.web.resource.ResourceBag.getResourceString( lang,
        sSectionId, sItemId );

  }//getResString



  // instance data
  /**
   * Language code used by the instance lookups.
   */
  private String language = "en";

  /**
   * Retrieves a string item from a section using the given language.
   * @param lang        a language code
   * @param sSectionId  the ID of the section that is to be used.
   * @param sItemId     the ID of the item that is to be retrieved.
   * @return            the specified string item in the given language.
   */
  public String getString( String lang, String sSectionId, String sItemId )
  {
    // This overload ignores the instance language and uses only the lang argument.
    return com.hs.frmwk.web.resource.ResourceBag.getResourceString( lang,
        sSectionId, sItemId );
  }


  /**
   * @return Returns the language.
   */
  public String getLanguage()
  {
    return language;
  }


  /**
   * @param language The language to set.
   */
  public void setLanguage( String language )
  {
    // The value is not checked; a null set here is passed on to every later instance lookup.
    this.language = language;
  }


  /**
   * @param sItemId used to look up a text string in the string table section
   *                of the specified resource.
   * @return the text string for the specfied item in current resource bundle
   *
   */
  public String getString( String sItemId )
  {
    // Uses the instance language, which is "en" until setLanguage changes it.
    return getString( this.language, STRINGTABLE_SECTION, sItemId );
  }//getString


  /**
   * Retrieves the exception text for a code in the current language.
   * @param code  the exception code
   * @return      the text from the exception section for the code
   */
  public String getExceptionString( int code )
  {
    // The code becomes the item id in decimal form, so code 1001 looks up item "1001".
    return getString( this.language, EXCEPTION_SECTION, String.valueOf( code ) );
  }

}
