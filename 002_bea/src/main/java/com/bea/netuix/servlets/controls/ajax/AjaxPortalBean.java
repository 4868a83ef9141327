/*
 * Collects the asynchronous response data for one portal request and turns it into a single JSON
 * object. Book, page and portlet window beans are stored by label in three separate maps, and a
 * redirect bean can be set in place of them. The outer toJSONObject writes the redirect URL alone
 * when a redirect is set; otherwise it writes one array for each kind of window that has at least
 * one bean. AjaxWindowBean and AjaxRedirectBean are inner, non-static classes, so each instance is
 * tied to one AjaxPortalBean. AjaxWindowBean uses the outer UIContext when no content type has
 * been set on it.
 */
package com.bea.netuix.servlets.controls.ajax;

import com.bea.json.JSONArray;
import com.bea.json.JSONException;
import com.bea.json.JSONObject;
import com.bea.netuix.nf.UIContext;
import com.bea.portlet.PostbackURL;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Bean to represent the building blocks of Async Content <br>
 * 
 */

public class AjaxPortalBean
{
  private static final String CONTENT_TYPE_DEFAULT = "text/html";

  /**
   * Each map stays null until the first add for its kind. toJSONObject relies on this: a kind that
   * never had a bean added gets no key at all, rather than an empty array.
   */
  private HashMap<String, AjaxWindowBean> ajaxPortletBeans;
  private HashMap<String, AjaxWindowBean> ajaxBookBeans;
  private HashMap<String, AjaxWindowBean> ajaxPageBeans;
  private AjaxRedirectBean ajaxRedirectBean;
  private AjaxWindowBean headerCaptureScope;
  private UIContext context;

  /**
   * The context is kept only for AjaxWindowBean.getContentType. That method reads the servlet
   * response's content type from it when no explicit type was set.
   */
  public AjaxPortalBean(UIContext context)
  {
    this.context = context;
  }

  /**
   * Creates the map on first use. The initial capacities (5 here and for pages, 8 for portlets)
   * only size the table; they do not limit how many beans can be added.
   */
  private HashMap<String, AjaxWindowBean> getAjaxBookBeans()
  {
    if (ajaxBookBeans == null)
    {
      ajaxBookBeans = new HashMap<String, AjaxWindowBean>(5);
    }
    return ajaxBookBeans;
  }

  /**
   * Adding again under an existing label replaces the earlier bean for that label.
   */
  public void addAjaxBookBean(String label, AjaxWindowBean ajaxBookBean)
  {
    ajaxBookBeans = getAjaxBookBeans();
    ajaxBookBeans.put(label, ajaxBookBean);
  }

  /**
   * Returns null in two cases: when no book bean was ever added, and when the label is absent. The
   * map is not created here, so a lookup never makes the kind appear in the JSON.
   */
  public AjaxWindowBean getAjaxBookBean(String label)
  {
    if (ajaxBookBeans == null)
    {
      return null;
    }
    return ajaxBookBeans.get(label);
  }

  private HashMap<String, AjaxWindowBean> getAjaxPageBeans()
  {
    if (ajaxPageBeans == null)
    {
      ajaxPageBeans = new HashMap<String, AjaxWindowBean>(5);
    }
    return ajaxPageBeans;
  }

  public void addAjaxPageBean(String label, AjaxWindowBean ajaxPageBean)
  {
    ajaxPageBeans = getAjaxPageBeans();
    ajaxPageBeans.put(label, ajaxPageBean);
  }

  public AjaxWindowBean getAjaxPageBean(String label)
  {
    if (ajaxPageBeans == null)
    {
      return null;
    }
    return ajaxPageBeans.get(label);
  }

  private HashMap<String, AjaxWindowBean> getAjaxPortletBeans()
  {
    if (ajaxPortletBeans == null)
    {
      ajaxPortletBeans = new HashMap<String, AjaxWindowBean>(8);
    }
    return ajaxPortletBeans;
  }

  public void addAjaxPortletBean(String label, AjaxWindowBean ajaxPortletBean)
  {
    ajaxPortletBeans = getAjaxPortletBeans();
    ajaxPortletBeans.put(label, ajaxPortletBean);
  }

  public AjaxWindowBean getAjaxPortletBean(String label)
  {
    if (ajaxPortletBeans == null)
    {
      return null;
    }
    return ajaxPortletBeans.get(label);
  }

  public AjaxRedirectBean getAjaxRedirectBean()
  {
    return ajaxRedirectBean;
  }

  public void setAjaxRedirectBean(AjaxRedirectBean ajaxRedirectBean)
  {
    this.ajaxRedirectBean = ajaxRedirectBean;
  }

  /**
   * A redirect takes precedence over all window data. When one is set, the result is just
   * {"ajaxRedirect": url}, and every stored window bean is left out.
   */
  public JSONObject toJSONObject()
  {
    JSONObject json = new JSONObject();
    try
    {
      if (ajaxRedirectBean != null)
      {
        json.put("ajaxRedirect", ajaxRedirectBean.getUrl());
        return json;
      }
      // Serialized in the order of books, pages, portlets.
      if (ajaxBookBeans != null)
      {
        JSONArray jsonItems = new JSONArray();
        // The values come from a HashMap, so the elements within each array are not in the order
        // the beans were added.
        for (AjaxWindowBean ajaxBookBean : ajaxBookBeans.values())
        {
          jsonItems.put(ajaxBookBean.toJSONObject());
        }
        json.put("ajaxBooks", jsonItems);
      }
      if (ajaxPageBeans != null)
      {
        JSONArray jsonItems = new JSONArray();
        for (AjaxWindowBean ajaxPageBean : ajaxPageBeans.values())
        {
          jsonItems.put(ajaxPageBean.toJSONObject());
        }
        json.put("ajaxPages", jsonItems);
      }
      if (ajaxPortletBeans != null)
      {
        JSONArray jsonItems = new JSONArray();
        for (AjaxWindowBean ajaxPortletBean : ajaxPortletBeans.values())
        {
          jsonItems.put(ajaxPortletBean.toJSONObject());
        }
        json.put("ajaxPortlets", jsonItems);
      }
    }
    catch (JSONException e)
    {
      // JSON errors are rethrown unchecked, so callers of this method and toString do not have to
      // handle JSONException.
      throw new RuntimeException(e);
    }
    return json;
  }

  public String toString()
  {
    return toJSONObject().toString();
  }

  public AjaxWindowBean getHeaderCaptureScope()
  {
    return headerCaptureScope;
  }

  /**
   * Stores a reference to the given window bean until clearHeaderCapture resets it to null.
   * Nothing else in this class reads the field.
   */
  public void setHeaderCaptureScope(AjaxWindowBean ajaxPortletBean)
  {
    this.headerCaptureScope = ajaxPortletBean;
  }

  public void clearHeaderCapture()
  {
    this.headerCaptureScope = null;
  }

  /**
   * <p>
   * Response data for a single async window.
   * </p>
   * 
   */
  public class AjaxWindowBean
  {
    private String ajaxHookId;
    /**
     * contentTypeSet, not this initial value, decides what getContentType returns.
     */
    private String contentType = CONTENT_TYPE_DEFAULT;
    private boolean contentTypeSet;
    private String markup;
    private Map<String, JSONArray> headers;
    private boolean returnToCaller;

    public void setAjaxHookId(String ajaxHookId)
    {
      this.ajaxHookId = ajaxHookId;
    }

    /**
     * A null argument is ignored, so a type set earlier is kept and the flag is not cleared.
     */
    public void setContentType(String contentType)
    {
      if (contentType != null)
      {
        this.contentType = contentType;
        this.contentTypeSet = true;
      }
    }

    public String getContentType()
    {
      // Example: with no explicit type set and a response content type of "text/xml", this returns
      // "text/xml". The response is read at each call, so the result follows later changes to the
      // response until setContentType is called.
      return contentTypeSet ? contentType : context.getServletResponse().getContentType();
    }

    public boolean containsHeader(String header)
    {
      return headers != null && headers.containsKey(header);
    }

    /**
     * Appends to the value list for that header name. Example: addHeader("X","a") then
     * addHeader("X","b") gives X -> ["a","b"].
     */
    public void addHeader(String header, String value)
    {
      if (headers == null)
      {
        headers = new HashMap<String, JSONArray>();
      }
      JSONArray values = headers.get(header);
      if (values == null)
      {
        values = new JSONArray();
        headers.put(header, values);
      }
      values.put(value);
    }

    /**
     * Replaces all earlier values with a single value. Continuing the example above,
     * setHeader("X","c") leaves X -> ["c"].
     */
    public void setHeader(String header, String value)
    {
      if (headers == null)
      {
        headers = new HashMap<String, JSONArray>();
      }
      JSONArray values = new JSONArray();
      values.put(value);
      headers.put(header, values);
    }

    public void setMarkup(String markup)
    {
      this.markup = markup;
    }

    public void setReturnToCaller(boolean returnToCaller)
    {
      this.returnToCaller = returnToCaller;
    }

    public JSONObject toJSONObject()
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("ajaxHookId", ajaxHookId);
        json.put("contentType", getContentType());
        json.put("headers", headers);
        // Null markup is written as an empty string, so the client always receives a string.
        json.put("markup", markup == null ? "" : markup);
        json.put("returnToCaller", returnToCaller);
      }
      catch (JSONException e)
      {
        throw new RuntimeException(e);
      }
      return json;
    }
  }

  /**
   * <p>
   * Allows for processing during an Async request to become a synchronous request instead as a redirect 
   * </p>
   * 
   */
  public class AjaxRedirectBean
  {
    private String url;

    public AjaxRedirectBean()
    {
    }

    /**
     * Builds the redirect target as a postback URL for the current request. The async mode is
     * added as the _nfam parameter only when it is non-null.
     */
    public AjaxRedirectBean(HttpServletRequest request, HttpServletResponse response, String asyncMode)
    {
      PostbackURL postbackURL = PostbackURL.createPostbackURL(request, response);
      if (asyncMode != null)
      {
        postbackURL.addParameter("_nfam", asyncMode);
      }
      this.url = postbackURL.toString();
    }

    public String getUrl()
    {
      return url;
    }

    public void setUrl(String url)
    {
      this.url = url;
    }

    public JSONObject toJSONObject()
    {
      JSONObject json = new JSONObject();
      try
      {
        // The outer toJSONObject does not call this method. It writes the URL directly under
        // "ajaxRedirect".
        json.put("url", url);
      }
      catch (JSONException e)
      {
        throw new RuntimeException(e);
      }
      return json;
    }
  }

}
