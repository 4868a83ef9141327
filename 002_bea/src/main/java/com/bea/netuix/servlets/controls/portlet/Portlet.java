/*
 * Models one portlet window in the portal control tree, extending the generic window with instance
 * labels, client-classification filtering, category entitlement checks, default preferences and
 * asynchronous or content-only rendering. During init it checks service levels, hands fork
 * settings to an enclosing theme, registers with its page, subscribes its declared event handlers
 * and prepares the async script dependency, then records its initial state. During preRender it
 * decides visibility from the client classification, fires a refresh event when shown in full,
 * blanks the titlebar for content-only output and registers rendering dependencies and the async
 * content hook with the look-and-feel. Default preferences are collected as raw data and turned
 * into a map on first access.
 */
package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.client.classifier.ClientClassifier;
import com.bea.netuix.events.internal.RefreshEventImpl;
import com.bea.netuix.events.manager.EventManager;
import com.bea.netuix.events.manager.PortletBasedSubscription;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlData;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servicelevel.PortletServiceLevel;
import com.bea.netuix.servicelevel.ServiceLevelManager;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.ajax.AjaxHelper;
import com.bea.netuix.servlets.controls.ajax.Ajaxable;
import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.application.LookAndFeel;
import com.bea.netuix.servlets.controls.application.Theme;
import com.bea.netuix.servlets.controls.application.laf.DependenciesLocator;
import com.bea.netuix.servlets.controls.application.laf.NullControlRenderer;
import com.bea.netuix.servlets.controls.application.laf.TagDecorator;
import com.bea.netuix.servlets.controls.application.laf.TagImpl;
import com.bea.netuix.servlets.controls.application.laf.features.FeaturePathAttributeDecorator;
import com.bea.netuix.servlets.controls.application.laf.features.HookedFeature;
import com.bea.netuix.servlets.controls.content.AbstractJspContent;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.portlet.backing.PortletBackingContext;
import com.bea.netuix.servlets.controls.portlet.events.EventHandler;
import com.bea.netuix.servlets.controls.portlet.events.FireEvent;
import com.bea.netuix.servlets.controls.portlet.events.FireEventDecorator;
import com.bea.netuix.servlets.controls.portlet.userproperty.RequiredUserPropertiesControlData;
import com.bea.netuix.servlets.controls.window.Content;
import com.bea.netuix.servlets.controls.window.Delete;
import com.bea.netuix.servlets.controls.window.Titlebar;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.controls.window.WindowState;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.portlet.StandalonePortletURL;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* 
<p><b>Tag Syntax:</b></p>
 *         <pre>
 * [These attributes come from Window]
  &lt;<b>portlet:portlet</b>
    id="<i>String(com.bea.netuix.nf.UIControl)</i>"
    label="<i>String(com.bea.netuix.nf.UIControl)</i>"
    [1]
    windowState="<i>String(com.bea.netuix.nf.UIControl)</i>"
    windowMode="<i>String(com.bea.netuix.nf.UIControl)</i>"
    defaultWindowState="<i>String(com.bea.netuix.nf.UIControl)</i>"
    defaultWindowMode="<i>String(com.bea.netuix.nf.UIControl)</i>"
    specifiedPhase="<i>String(com.bea.netuix.nf.UIControl)</i>"
    controlTagWriterClass="<i>String(com.bea.netuix.nf.UIControl)</i>"
    renderTagWriterClass="<i>String(com.bea.netuix.nf.UIControl)</i>"
    windowLabel="<i>String(com.bea.netuix.servlets.controls.window.Window)</i>"
    [/1]
    style="<i>String(com.bea.netuix.servlets.controls.window.Window)</i>"
    styleClass="<i>String(com.bea.netuix.servlets.controls.window.Window)</i>"
    title="<i>String(com.bea.netuix.servlets.controls.window.Window)</i>"
    titleCSSStyle="<i>String(com.bea.netuix.servlets.controls.window.Window)</i>"
    titleCSSClass="<i>String(com.bea.netuix.servlets.controls.window.Window)</i>"
    summary="<i>String(com.bea.netuix.servlets.controls.window.Window)</i>"
    forkable="<i>boolean(com.bea.netuix.servlets.controls.window.Window)</i>"
    forkPreRender="<i>boolean(com.bea.netuix.servlets.controls.window.Window)</i>"
    forkPreRenderTimeout="<i>int(com.bea.netuix.servlets.controls.window.Window)</i>"
    forkRender="<i>boolean(com.bea.netuix.servlets.controls.window.Window)</i>"
    forkRenderTimeout="<i>int(com.bea.netuix.servlets.controls.window.Window)</i>"
    renderCacheable="<i>boolean(com.bea.netuix.servlets.controls.window.Window)</i>"
    getCacheRenderDependencies="<i>boolean(com.bea.netuix.servlets.controls.window.Window)</i>"
    renderedCacheExpires="<i>int(com.bea.netuix.servlets.controls.window.Window)</i>"
    skinStyle="<i>String(com.bea.netuix.servlets.controls.window.Window)</i>"
    hidden="<i>boolean(com.bea.netuix.servlets.controls.window.Window)</i>"
    disabledClassifications="<i>String(com.bea.netuix.servlets.controls.portlet.Portlet)</i>"
    enabledClassifications="<i>String(com.bea.netuix.servlets.controls.portlet.Portlet)</i>"
    categoryIds="<i>String(com.bea.netuix.servlets.controls.portlet.Portlet)</i>"
    instanceLabel="<i>String(com.bea.netuix.servlets.controls.portlet.Portlet)</i>"
    portletUri="<i>String(com.bea.netuix.servlets.controls.portlet.Portlet)</i>"
    defaultMinimized="<i>boolean(com.bea.netuix.servlets.controls.portlet.Portlet)</i>"
    lafDependenciesUri="<i>String(com.bea.netuix.servlets.controls.portlet.Portlet)</i>"
    asyncContent="<i>String(com.bea.netuix.servlets.controls.portlet.Portlet)</i>"
    contentOnly="<i>boolean(com.bea.netuix.servlets.controls.portlet.Portlet)</i>"
  /portlet:portlet&gt;
         * </pre>
         * [1] These attributes are define in UIControl in the NF package.
*/

 public class Portlet extends Window
   implements IPortlet
{

  /**
   *  Prefix for the unique-id.
   */
  public static final String UNIQUEID_PREFIX = "t_";
  
  /**
   *  taglib tag name
   */
  public static final String TAG_NAME = "portlet:portlet";
  /**
   * Null means no explicit instance label; getInstanceLabel then falls back to the definition
   * label.
   */
  private String instanceLabel;
  private String portletUri;
  private boolean defaultMinimized;
  /**
   * An empty string means no restriction; renderBasedOnClassification skips classifier work when
   * both lists are empty.
   */
  private String disabledClassifications = "";
  private String enabledClassifications = "";
  private boolean deleted;
  /**
   * Built lazily from defaultPreferencesData by getDefaultPreferences and stays null until then.
   */
  private Map defaultPreferences;
  private List defaultPreferencesData;
  /**
   * Parsed from the pipe-delimited categoryIds attribute; stays null if setCategoryIds is never
   * called, and is passed as-is to the entitlement check.
   */
  private int categoryIdsInts[];
  
  /**
   * Created on first call to getCategoryEntitlementCache.
   */
  private Map _categoryEntitlementCache;
  private String lafDependenciesUri;
  private boolean cacheRenderDependencies;
  private String asyncContent;
  private boolean contentOnly;
  
  
  
  /**
   * Set during init from a RequiredUserPropertiesControlData child; if there are several such
   * children, the last one iterated wins.
   */
  private RequiredUserPropertiesControlData requiredUserProperties;

  public RequiredUserPropertiesControlData getRequiredUserProperties()
  
  {
    return requiredUserProperties;
  }

  private void setRequiredUserProperties(RequiredUserPropertiesControlData requiredUserProperties)
  
  {
    
    this.requiredUserProperties = requiredUserProperties;
  }

  
   
  /**   
   * Create a Portlet instance.
   */
  public Portlet()
  
  {
    this("portlet:portlet");
  }

  public Portlet(String tagName)
  
  {
    super(tagName);
  }

  protected Portlet(String skeletonUri, String tagName)
  
  {
    super(skeletonUri, tagName);
  }

  protected void init()
  
  {
    // The service level is checked before super.init so that the suspended flag is already set
    // while the window initializes; a suspended portlet then returns early, skipping fork handoff,
    // page registration, event subscription and saveInitialState.
    boolean isServiceLevelEnabled = checkServiceLevel();
    if(!isServiceLevelEnabled)
    {
      setSuspended(true);
    }
    super.init();
    if(!isServiceLevelEnabled)
    {
      return;
    }
    // When forking is requested and a Theme is the grandparent (preferred) or the parent, the fork
    // settings are copied onto that theme and this portlet's own forkable flag is cleared.
    if(isForkPreRender() || isForkRender())
    {
      UIControl parent = getParent();
      if(parent != null)
      {
        Theme theme = null;
        UIControl grandParent = parent.getParent();
        if(grandParent instanceof Theme)
        {
          theme = (Theme)grandParent;
        } else
        if(parent instanceof Theme)
        {
          theme = (Theme)parent;
        }
        if(theme != null)
        {
          theme.setForkable(isForkable());
          theme.setForkPreRender(isForkPreRender());
          theme.setForkPreRenderTimeout(getForkPreRenderTimeout());
          theme.setForkRender(isForkRender());
          theme.setForkRenderTimeout(getForkRenderTimeout());
          setForkable(false);
        }
      }
    }
    // Registers this window with its enclosing page, if any.
    Page parentPage = getParentPage();
    if(parentPage != null)
    {
      parentPage.addWindow(this);
    }
    // This loop runs until the iterator is exhausted. It picks up required user properties and,
    // for each EventHandler that yields a subscription for this portlet's definition and instance
    // labels, subscribes one decorator per FireEvent child. Each decorator is parented to this
    // portlet and carries the handler's onlyIfDisplayed flag.
    Iterator itor = getControlDataChildrenIterator();
    do
    {
      if(!itor.hasNext())
      {
        break;
      }
      UIControlData child = (UIControlData)itor.next();
      if(child instanceof RequiredUserPropertiesControlData)
      {
        setRequiredUserProperties((RequiredUserPropertiesControlData)child);
        continue;
      }
      if(!(child instanceof EventHandler))
      {
        continue;
      }
      EventHandler handler = (EventHandler)child;
      PortletBasedSubscription sub = handler.getSubscription(getDefinitionLabel(), getLabel());
      if(sub == null)
      {
        continue;
      }
      for(Iterator itor2 = handler.getChildrenIterator(); itor2.hasNext();)
      {
        UIControlData handlerChild = (UIControlData)itor2.next();
        if(handlerChild instanceof FireEvent)
        {
          FireEvent firer = (FireEvent)handlerChild;
          FireEventDecorator decorator = firer.createDecorator();
          decorator.setParent(this);
          decorator.setOnlyIfDisplayed(handler.isOnlyIfDisplayed());
          getContext().getEventManager().subscribe(sub, decorator);
        }
      }

    } while(true);
    // When the request targets this portlet through _windowLabel and carries the client header,
    // every renderer in this subtree is replaced by a null renderer.
    if(isReturnContentToCaller())
    {
      setRendererToNull(this);
    }
    
    // For async content in a full (not content-only) render, the Content children are suspended so
    // they are not produced inline, and a script tag for js/async.js is added to the look-and-feel
    // as an external render dependency.
    if(isAsyncContent() && !isContentOnly()) {
      
      for (Iterator i = getChildren(); i.hasNext();) {
        UIControl child = (UIControl) i.next();
        if (child instanceof Content) {
          child.setSuspended(true);
        }
      }
      
      TagImpl scriptTag = new TagImpl("script");
      scriptTag.setAttribute("src", "js/async.js");
      scriptTag.setAttribute("type", "text/javascript");
      
      TagDecorator tagDecorator = new TagDecorator(scriptTag);
      tagDecorator.addAttributeDecorator(new FeaturePathAttributeDecorator(scriptTag));
      
      LookAndFeel.getLookAndFeel(getContext().getServletRequest()).addExternalRenderDependency(tagDecorator);
    }
    
    // Snapshots the fully initialized state; loadState does the same after restoring state.
    saveInitialState();
  }

  /**
   * @see com.bea.netuix.servlets.controls.window.Window#getLabel()
   */
  public String getLabel()
  
  {
    // The portlet's label is its instance label, so it also falls back to the definition label
    // when none is set.
    return getInstanceLabel();
  }

  /**
   * @see com.bea.netuix.servlets.controls.window.Window#getUniqueIdPrefix()
   */
  public String getUniqueIdPrefix()
  {
    return UNIQUEID_PREFIX;
  }

  /**
   * @see com.bea.netuix.servlets.controls.window.Window#getUniqueId()
   */
  public String getUniqueId()
  
  {
    // The unique id is computed once and cached in the inherited uniqueId field. An instance id
    // takes precedence: instance id 42 gives "t_42". Otherwise super.getUniqueId is called only
    // for its effect on that field, and its return value is discarded. If the field is still null,
    // the label is used, so label "news" gives "t_news".
    if(uniqueId == null)
    {
      if(getInstanceId() != null)
      {
        uniqueId = getUniqueIdPrefix() + getInstanceId();
      } else
      {
        super.getUniqueId();
        if(uniqueId == null)
        {
          uniqueId = getUniqueIdPrefix() + getLabel();
        }
      }
    }
    return uniqueId;
  }

  public String getInstanceLabel()
  {
    if(instanceLabel == null)
    {
      return getDefinitionLabel();
    } else
    {
      return instanceLabel;
    }
  }

  /**
	 * @tagatr required="false"
	 * @tagatr description="a unique token for a Portlet instance.  Since a portal page may have more
	 *              than one of the same type of Portlet, an instance label identifies a specific
	 *              instance.  Allows refer to other Portlet container components remotely such as in JavaScript."
	 * @tagatr fragment="false"
	*/ 
  public void setInstanceLabel(String instanceLabel)
  
  {
    this.instanceLabel = instanceLabel;
  }

  public String getPortletUri()
  
  {
    return portletUri;
  }

  public void setPortletUri(String portletUri)
  {
    this.portletUri = portletUri;
  }

  public boolean isDefaultMinimized()
  {
    return defaultMinimized;
  }

  /**
   * Also overwrites the current window state, so the last call to this setter decides between
   * minimized and normal.
   */
  public void setDefaultMinimized(boolean defaultMinimized)
  {
    this.defaultMinimized = defaultMinimized;
    if(this.defaultMinimized)
    {
      windowState = MINIMIZED_STATE;
    } else
    {
      windowState = NORMAL_STATE;
    }
  }

  public void setForkRender(boolean forkRender)
  {
    _forkRender = forkRender;
  }

  public void setForkPreRender(boolean forkPreRender)
  {
    _forkPreRender = forkPreRender;
  }

  public void setForkRenderTimeout(int timeout)
  {
    _forkRenderTimeout = timeout;
  }

  public void setForkPreRenderTimeout(int timeout)
  {
    _forkPreRenderTimeout = timeout;
  }

  public void setForkable(boolean forkable)
  {
    _forkable = forkable;
  }

  public void setRenderCacheable(boolean renderCacheable)
  {
    _renderCacheable = renderCacheable;
  }

  public void setCacheExpires(int cacheExpires)
  {
    _cacheExpires = cacheExpires;
  }

  /**
 * @tagatr required=false
 * @tagatr description="a comma-delimited list of client classifications to disable for this portlet"
 * @tagatr fragment="false"
*/
  public String getDisabledClassifications()
  {
    return disabledClassifications;
  }

  public void setDisabledClassifications(String disabledClassifications)
  {
    this.disabledClassifications = disabledClassifications;
  }

  /**
 * @tagatr required=false
 * @tagatr description="a comma-delimited list of client classifications to enable for this portlet"
 * @tagatr fragment="false"
*/
  public String getEnabledClassifications()
  {
    return enabledClassifications;
  }

  public void setEnabledClassifications(String enabledClassifications)
  {
    this.enabledClassifications = enabledClassifications;
  }

  /**
 * @tagatr required=false
 * @tagatr description="pipe ('|') delimited category ids for entitlement check"
 * @tagatr fragment="false"
*/
  public void setCategoryIds(String categoryIds)
  {
    // Splits on '|' into ints; "3|17" gives {3, 17}. Empty input gives an empty array, and a
    // non-numeric token throws NumberFormatException from Integer.valueOf.
    StringTokenizer st = new StringTokenizer(categoryIds, "|");
    int numTokens = st.countTokens();
    categoryIdsInts = new int[numTokens];
    for(int i = 0; st.hasMoreTokens();)
    {
      categoryIdsInts[i++] = Integer.valueOf(st.nextToken()).intValue();
    }

  }

  public void saveState(ControlStateWriter writer)
  {
    super.saveState(writer);
  }

  /**
   * Restoring state is followed by saveInitialState, so the initial-state snapshot reflects the
   * loaded values.
   */
  protected void loadState(ControlStateReader reader)
  {
    super.loadState(reader);
    saveInitialState();
  }

  protected void preRender()
  {
    super.preRender();
    // Runs the category entitlement check through container services; its returned boolean is not
    // consulted in this method.
    ContainerServicesFactory.getContainerServices().getNetUIxServices().checkPortletCategoryEntitlements(this, categoryIdsInts);
    // Only a currently visible portlet can be hidden here; classification never makes a hidden
    // portlet visible.
    if(isVisible() && !renderBasedOnClassification(getContext()))
    {
      setVisible(false);
    }
    // A full display on a page announces itself with a refresh event whose source is this
    // portlet's definition and instance labels.
    if(getParentPage() != null && isDisplayedFull())
    {
      RefreshEventImpl ev = new RefreshEventImpl();
      ev.setSourcePortletDefinition(getDefinitionLabel());
      ev.setSourcePortletInstance(getInstanceLabel());
      UIContext uiContext = getContext();
      EventManager em = uiContext.getEventManager();
      em.fireEvent(ev);
    }
    
    // In content-only mode the first Titlebar child and each of its direct children get one shared
    // null renderer, so no title or buttons are written. Only that first titlebar is handled.
    if(isContentOnly()) {
      NullControlRenderer nullRenderer = new NullControlRenderer();
      for(Iterator i = getChildren(); i.hasNext(); ) {
        UIControl child = (UIControl)i.next();
        if(child instanceof Titlebar) {
          child.setRenderer(nullRenderer);
          for(Iterator buttons = child.getChildren(); buttons.hasNext();) {
            UIControl button = (UIControl)buttons.next();
            button.setRenderer(nullRenderer);
          }
          break;
        }
      }
    }
    
    // A snapshot of this portlet's labels, dependencies URI and theme name is registered with the
    // request's look-and-feel as a rendering portlet.
    if (isDisplayedFull()) {
      
      LookAndFeel laf = LookAndFeel.getLookAndFeel(getContext().getServletRequest());
      PortletDependenciesLocator dependenciesLocator = new PortletDependenciesLocator(this);
      laf.addRenderingPortlet(dependenciesLocator);
      
      if (!isContentOnly() && isAsyncContent()) {
        // The feature name joins a fixed prefix with the lower-cased asyncContent value. For
        // example, "AJAX" gives "portletasynccontentajax", and a failure logs
        // "portletasynccontentajax.jsp".
        final String featureName = "portletasynccontent" + getAsyncContent();
        HookedFeature feature = new HookedFeature(featureName, 2);
      
        String id = getInstanceLabel() + "_async";
        feature.addVariable("id", id);
       
        HttpServletRequest request = getContext().getServletRequest();
        HttpServletResponse response = getContext().getServletResponse();
        
        // The URL fetches just this portlet's full content: it is content-only, targets the
        // portlet by instance label instead of _windowLabel, and is not forced into the ampersand
        // form.
        StandalonePortletURL standaloneUrl = StandalonePortletURL.createStandalonePortletURL(request, response);
        
        standaloneUrl.setContentOnly(true);
        standaloneUrl.setContentMode(StandalonePortletURL.ContentMode.FULL);
        standaloneUrl.setForcedAmpForm(false);
        standaloneUrl.removeParameter("_windowLabel");
        standaloneUrl.addParameter("_portlet.instanceLabel", getInstanceLabel());
        
        feature.addVariable("url", standaloneUrl);
        
        feature.setFailureHandler(new HookedFeature.FailureHandler() {
          public void handleFailure(Writer writer, int hook) {
            NetUIxLoggerFactory.getLogger().couldNotEnableAsyncRendering(Portlet.this.getDefinitionLabel(), Portlet.this.getAsyncContent(),
              featureName + ".jsp");
          }
        });
        
        addHookedFeature(feature);
      }
    }
  }
  
  /**
   * Ajax rendering is turned off for content-only and async-content portlets.
   */
  protected boolean isAjaxSupported() {
    return !isContentOnly() && !isAsyncContent();
  }

  /**
   * Returns false only when a classifier exists, recognizes the client, and the client's
   * classification is either missing from a non-empty enabled list or, when the enabled list is
   * empty, present in the disabled list. The enabled list takes precedence, so the disabled list
   * is ignored whenever an enabled list is set. A missing classifier or an unrecognized client
   * always renders.
   */
  public boolean renderBasedOnClassification(UIContext context)
  {
    if(!"".equals(getEnabledClassifications()) || !"".equals(getDisabledClassifications()))
    {
      ClientClassifier classifier = ContainerServicesFactory.getContainerServices().getNetUIxServices().getClientClassifier();
      if(classifier == null)
      {
        return true;
      }
      String classification = classifier.getClientClassification(context.getServletRequest());
      if(classifier.isRecognized(context.getServletRequest()))
      {
        if(!"".equals(getEnabledClassifications()))
        {
          if(!isClassificationInList(classification, getEnabledClassifications()))
          {
            return false;
          }
        } else
        if(isClassificationInList(classification, getDisabledClassifications()))
        {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Finds the classification as a whole comma-separated entry, with no spaces allowed. For "ie" in
   * "ie,firefox", the match at 0 is followed by ',' and so returns true. For "fire" in
   * "ie,firefox", the match at 3 is followed by 'f', the search resumes at 4 and finds nothing,
   * and the result is false.
   */
  private boolean isClassificationInList(String classification, String list)
  {
    int index;
    for(index = list.indexOf(classification); index != -1; index = list.indexOf(classification, index + 1))
    {
      if(index + classification.length() >= list.length())
      {
        // a match at the end of the list must still start at an entry boundary
        return index == 0 || list.charAt(index - 1) == ',';
      }
      if(list.charAt(index + classification.length()) != ',')
      {
        continue;
      }
      if(index == 0)
      {
        return true;
      }
      if(list.charAt(index - 1) == ',')
      {
        return true;
      }
    }

    return false;
  }

  public boolean isDeleted()
  {
    return deleted;
  }

  public void setDeleted(boolean deleted)
  {
    this.deleted = deleted;
  }

  public PresentationContext getPresentationContext()
  {
    return new PortletPresentationContext(this);
  }

  public BackingContext getBackingContext()
  {
    return new PortletBackingContext(this);
  }

  /**
   * For a multi-valued name already present, the value is appended to the existing preference's
   * array ({"a"} plus "b" gives {"a","b"}). Otherwise a new preference replaces any earlier one
   * with that name. getDefaultPreferences is called first so that the map is built from any
   * pending raw data.
   */
  protected void addPreference(String name, String description, String value, boolean isModifiable, boolean isMultiValued)
  {
    if(isMultiValued && getDefaultPreferences().containsKey(name))
    {
      com.bea.portlet.prefs.Preference pref = (com.bea.portlet.prefs.Preference)defaultPreferences.get(name);
      String values[] = pref.getArrayValue();
      String newValues[] = new String[values.length + 1];
      System.arraycopy(values, 0, newValues, 0, values.length);
      newValues[newValues.length - 1] = value;
      pref.setArrayValue(newValues);
    } else
    {
      getDefaultPreferences().put(name, com.bea.portlet.prefs.Preference.createPreference(name, description, value, isModifiable, isMultiValued));
    }
  }

  /**
   * Only queues the raw preference data; it is converted when getDefaultPreferences first builds
   * the map.
   */
  protected void addPreference(Preference preference)
  {
    
    if(defaultPreferencesData == null)
    {
      defaultPreferencesData = new ArrayList();
    }
    defaultPreferencesData.add(preference);
  }

  public String toString()
  {
    String str = "\r\n  Portlet Control: title [" + getTitle() + "] definition label: [" + getDefinitionLabel() + "] instance label : [" + getInstanceLabel() + "] definitionId: [" + getDefinitionId() + "] instanceId: [" + getInstanceId() + "] uniqueId: [" + getUniqueId() + "] \r\n" + "  class: [" + getClass().getName() + "] \r\n";
    str = str + "  Window State: " + getWindowState().getName();
    str = str + "\r\n";
    str = str + "  Window Mode: " + getWindowMode().getName();
    str = str + "\r\n  Orientation: " + getOrientation();
    return str;
  }

  /**
   * With no queued data, a shared immutable empty map is returned and nothing is cached. Otherwise
   * the HashMap is assigned before the loop, so any call back into this method from
   * Preference.addPreference gets the same map instead of rebuilding it. Data queued after the map
   * is built is not converted.
   */
  public Map getDefaultPreferences()
  {
    if(defaultPreferences == null)
    {
      if(defaultPreferencesData == null || defaultPreferencesData.isEmpty())
      {
        return Collections.EMPTY_MAP;
      }
      defaultPreferences = new HashMap();
      for(int i = 0; i < defaultPreferencesData.size(); i++)
      {
        Preference preference = (Preference)defaultPreferencesData.get(i);
        preference.addPreference(this);
      }

    }
    return defaultPreferences;
  }

  public void setResolvedLocaleString(String localeStr)
  {
    // Splits on '_': "en" gives Locale("en"), "en_US" gives Locale("en","US"), and "en_US_POSIX"
    // gives three parts. More parts are logged as invalid and leave the locale unchanged. Trailing
    // empty parts are dropped by split, so "en_" has one part and the whole string "en_" is used
    // as the language.
    String codes[] = localeStr.split("_");
    if(codes.length == 1)
    {
      setResolvedLocale(new Locale(localeStr));
    } else
    if(codes.length == 2)
    {
      setResolvedLocale(new Locale(codes[0], codes[1]));
    } else
    if(codes.length == 3)
    {
      setResolvedLocale(new Locale(codes[0], codes[1], codes[2]));
    } else
    {
      NetUIxLoggerFactory.getLogger().invalidLocaleString(localeStr);
    }
  }

  /**
 * @tagatr description="sets the windowState of the currently selected portlet.  Can be one of <i>NORMAL</i|, <i>MAXIMIZED</i> or <i>MINIMIZED</i>."
*/
  public void setWindowStateString(String windowStateString) 
  {
    setWindowState(new WindowState(windowStateString));
  }

  /**
   * Builds a standalone placeholder portlet, marked deleted and in normal state, with a titlebar
   * holding a Delete button and an empty Content child.
   */
  public static Portlet createDeletedPortletDisplay()
  {
    Portlet portlet = new Portlet();
    portlet.setDeleted(true);
    portlet.setWindowState(Window.NORMAL_STATE);
    Titlebar titlebar = new Titlebar();
    Delete delete = new Delete();
    titlebar.addChild(delete);
    portlet.addChild(titlebar);
    Content content = new Content();
    portlet.addChild(content);
    return portlet;
  }

  /**
   * Check entitlements for this portlet based on the category IDs
   * that have been specified.
   */
  public boolean checkPortletCategoryEntitlements()
  {
    return ContainerServicesFactory.getContainerServices().getNetUIxServices().checkPortletCategoryEntitlements(this, categoryIdsInts);
  }

  /**
   * Returns a cache for entitlement information.
   */
  public final Map getCategoryEntitlementCache()
  {
    if(_categoryEntitlementCache == null)
    {
      _categoryEntitlementCache = new HashMap();
    }
    return _categoryEntitlementCache;
  }

  public void setFailure(Throwable th)
  {
    // The Content's first child is cast to AbstractJspContent to record the processing error; a
    // portlet without content is left unchanged.
    Content content = getContent();
    if(content != null)
    {
      AbstractJspContent jspContent = (AbstractJspContent)content.getChild(0);
      if(jspContent != null)
      {
        jspContent.setErrorInProcessing(th);
      }
    }
  }

  public String getLafDependenciesUri()
  {
    return lafDependenciesUri;
  }

  /**
 * @tagatr required=false
 * @tagatr description="(internal) URI used for dependencies.  This should never be set."
 * @tagatr fragment="false"
*/
  public void setLafDependenciesUri(String lafDependenciesUri)
  {
    this.lafDependenciesUri = lafDependenciesUri;
  }

  public boolean isAsyncContent() {
    Desktop desktop = getDesktop();
    if (desktop != null) {
      if (desktop.isAsyncModeEnabled() || desktop.isAsyncModeDisabled()) {
        // an explicit desktop async mode overrides the portlet's async content
        return false;
      }
    }
    
    String asyncContent = getAsyncContent();
    // The value is lower-cased by getAsyncContent, so "NONE" and "none" both turn async off, as
    // does null.
    return asyncContent != null && !"none".equals(asyncContent);
  }
  
  public String getAsyncContent() {
    return asyncContent != null ? asyncContent.toLowerCase() : asyncContent;
  }

  public void setAsyncContent(String asyncContent) {
    this.asyncContent = asyncContent;
  }
  
  public boolean isContentOnly() {
    return contentOnly;
  }
  
  public void setContentOnly(boolean contentOnly) {
    this.contentOnly = contentOnly;
  }

  public void setProducerOfferedPortlet(boolean producerOfferedPortlet) {}

  public void setCacheRenderDependencies(boolean cacheDependencies) {
    cacheRenderDependencies = cacheDependencies;
  }
  
  public boolean isCacheRenderDependencies() {
    return cacheRenderDependencies;
  }
  
  public boolean isRenderCacheable() {
    // A portlet rendering async content can be render-cached only when this request is the
    // content-only fetch.
    return super.isRenderCacheable() && (!isAsyncContent() || contentOnly);
  }

  public boolean isReturnContentToCaller() {
    // Both the _windowLabel request parameter matching this portlet's label and the
    // x-bea-rt-client header equal to "true" are required.
    boolean returnToCaller = getLabel().equals(getRequest().getParameter("_windowLabel"));
    if (returnToCaller) {
      returnToCaller = returnToCaller && "true".equals(getRequest().getHeader("x-bea-rt-client"));
    }
    return returnToCaller;
  }
  
  protected boolean checkServiceLevel() {
    ServiceLevelManager slm = getContext().getServiceLevelManager();
    // Without a manager, or without defined levels, the portlet is enabled. Otherwise it is
    // checked by definition label, instance label, definition id and instance id in that order,
    // and the first lookup that reports suspended disables it.
    if(slm != null && slm.hasDefinedServiceLevels()) {
      PortletServiceLevel serviceLevel = slm.getServiceLevelForDefinitionLabel(getDefinitionLabel());
      if(serviceLevel.equals(PortletServiceLevel.suspended)) {
        return false;
      }
      serviceLevel = slm.getServiceLevelForInstanceLabel(getLabel());
      if(serviceLevel.equals(PortletServiceLevel.suspended)) {
        return false;
      }
      serviceLevel = slm.getServiceLevelForDefinitionId(getDefinitionId());
      if(serviceLevel.equals(PortletServiceLevel.suspended)) {
        return false;
      }
      serviceLevel = slm.getServiceLevelForInstanceId(getInstanceId());
      if(serviceLevel.equals(PortletServiceLevel.suspended)) {
        return false;
      }
    }
    return true;
  }
  
  public void invalidateCache() {
    // Marks this portlet for rendering on an Ajax request before the cache is invalidated.
    AjaxHelper.ensureRender(this);
    super.invalidateCache();
  }
  
  public void setRenderOnAjaxRequest(boolean render) {
    // This is a no-op outside Ajax requests. When rendering is not wanted and the portlet is not
    // part of a bigger request, it and its children are run only up to preRender.
    if(!getContext().isAjaxRequest()) {
      return;
    }
    
    if(render) {
      AjaxHelper.ensureRender(this);
    } else if(!AjaxHelper.isPartOfBiggerRequest(this)){
      setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_PRERENDER);
      setRunChildrenUntil(Ajaxable.RunUntil.RUN_UNTIL_PRERENDER);
    }
  }
  
  protected boolean canFixChildListSize() {
    return false;
  }
  
  /**
   * Holds the portlet's definition label, instance label, dependencies URI and theme name as
   * copied at construction, so the look-and-feel reads fixed values later. The theme name stays
   * null when the portlet has no theme.
   */
  private static class PortletDependenciesLocator implements DependenciesLocator {

    private String definitionLabel;
    private String instanceLabel;
    private String lafDependenciesUri;
    private String themeName;
  
    PortletDependenciesLocator(Portlet portlet) {
      definitionLabel = portlet.getDefinitionLabel();
      instanceLabel = portlet.getInstanceLabel();
      lafDependenciesUri = portlet.getLafDependenciesUri();
      
      Theme theme = portlet.getTheme();
      if (theme != null) {
        themeName = theme.getName();
      }
    }
    
    public String getDefinitionLabel() {
      return definitionLabel;
    }

    public String getInstanceLabel() {
      return instanceLabel;
    }

    public String getLafDependenciesUri() {
      return lafDependenciesUri;
    }

    public String getThemeName() {
      return themeName;
    }
  }
  
  /**
   * Replaces only renderers that are already set, but recurses into every child, so the whole
   * subtree is visited.
   */
  protected void setRendererToNull( UIControl control) {
    if (control.getRenderer() != null) {
      control.setRenderer(new NullControlRenderer());
    }

    Iterator i = control.getChildren();
    while (i.hasNext()) {
      UIControl child = (UIControl) i.next();
        
      setRendererToNull(child);
    }
    
  }
}
