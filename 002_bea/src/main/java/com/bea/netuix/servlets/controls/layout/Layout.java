package com.bea.netuix.servlets.controls.layout;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.AdministeredControl;
import com.bea.netuix.servlets.controls.ILocalizableControl;
import com.bea.netuix.servlets.controls.LocalizationControlHelper;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.application.Theme;
import com.bea.netuix.servlets.controls.content.PortletInstance;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.WindowCapabilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Layout is an administered container control that positions Placeholders in
 * one of several simple fixed layouts.
 * <p>
 * When specifying pre-defined layout types, you select from {grid, border,
 * and flow}. If you specify any other value, the system will try to load a
 * JSP whose name is derived from that value and the
 * {@link #getJspPattern() JspPattern} as a custom layout.
 */
public class Layout extends AdministeredControl implements ILocalizableControl
{
   /**
    * {@link #getJspPattern() JspPattern} default value.
    */
   private static final String DEFAULT_JSP_PATTERN = "{0}layout.jsp";

   /**
    * Default layout type.
    */
   private static final String DEFAULT_LAYOUT = "flow";

   /** Markup tag name */
   private static final String TAG_NAME = "layout:layout";

   private String mType;

   private String mJspPattern;

   private String mTitle;

   private String mDescription;

   private boolean mSkeletonUriOverridden;

   private ResourceBundle bundle;

   private String titleKey;

   private String descriptionKey;

   private String localizationBundle;

   /**
    * Creates a flow layout.
    */
   public Layout()
   {
      // Delegates with the type "flow", which resolves to "flowlayout.jsp".
      this(DEFAULT_LAYOUT);
   }

   /**
    * Create an administered layout container with the specified type
    * 
    * @param type the layout type. This parameter can be one of the built-in
    *           (flow, grid, or border) or any other type that loads a JSP
    *           with name derived from
    *           {@link #getJspPattern() getJspPattern()} and the type.
    */
   public Layout(String type)
   {
      this(type, TAG_NAME);
   }

   /**
    * Creates an layout container with the specified type
    * 
    * @param type (see {@link #Layout(String)}
    * @param tagName the markup tag name
    */
   public Layout(String type, String tagName)
   {
      // The skeleton is derived from the type before any field is set, so it uses the static
      // helper and the default pattern. Built-in types map to their fixed JSP, for example "grid"
      // to "gridlayout.jsp", and other types go through "{0}layout.jsp".
      super(getJspName(type, DEFAULT_JSP_PATTERN), tagName);
      setType(type);
      mJspPattern = DEFAULT_JSP_PATTERN;
   }

   public PresentationContext getPresentationContext()
   {
      LayoutPresentationContext context = null;
      // setType never stores null, so mType can be compared directly. An unrecognised type falls
      // back to the base LayoutPresentationContext.
      if (mType.equals("grid"))
         context = new GridLayoutPresentationContext(this);
      else if (mType.equals("border"))
         context = new BorderLayoutPresentationContext(this);
      else if (mType.equals("flow"))
         context = new FlowLayoutPresentationContext(this);
      else
         context = new LayoutPresentationContext(this);
      return context;
   }

   /**
    * Returns the type of this layout.
    */
   public String getType()
   {
      return mType;
   }

   /**
    * Set the type of this layout. A null type selects the flow layout.
    */
   public void setType(String type)
   {
      // Substituting the default keeps mType non-null for getPresentationContext and preRender.
      type = type == null ? DEFAULT_LAYOUT : type;
      mType = type;
   }

   /**
    * This returns the JspPattern that is used when a layout JSP is
    * referenced. The pattern's "{0}" is replaced with the
    * {@link #setType(String) layout type} to derive the layout JSP. E.g.
    * the pattern "{0}layout.jsp" with type "foo" results in a layout JSP of
    * foolayout.jsp.
    * 
    * @see com.bea.netuix.servlets.controls.layout.Layout#setJspPattern
    */
   public String getJspPattern()
   {
      return mJspPattern;
   }

   /**
    * The pattern used to determine the JSP file to be used when the layout
    * is referenced. The pattern is applied during pre-render. A null pattern
    * selects the default pattern.
    * <p>
    * For example, given the jspPattern "{0}mylayout.jsp" and a layout type of
    * "foo", the layout's JSP file will be "foomylayout.jsp".
    */
   public void setJspPattern(String jspPattern)
   {
      // A null pattern resets to the default, so getJspName always receives a non-null pattern.
      jspPattern = jspPattern == null ? DEFAULT_JSP_PATTERN : jspPattern;
      mJspPattern = jspPattern;
   }

   /**
    * Returns the title of the layout
    */
   public String getTitle()
   {
      return mTitle;
   }

   /**
    * Sets the title text for the layout
    */
   public void setTitle(String title)
   {
      mTitle = title;
   }

   /**
    * Returns the description of the layout
    */
   public String getDescription()
   {
      return mDescription;
   }

   /**
    * Sets the description text for the layout
    */
   public void setDescription(String description)
   {
      mDescription = description;
   }

   /**
    * This property does nothing.
    */
   public void setHtmlLayoutUri(String htmlLayoutUri)
   {
   };

   /**
    * This property does nothing.
    */
   public void setIconUri(String iconUri)
   {
   };

   /**
    * This property does nothing.
    */
   public void setThumbnailUri(String thumbnailUri)
   {
   };

   /**
    * Overrides the default skeleton of the container control. An empty or
    * null value is logged and ignored.
    * 
    * @see com.bea.netuix.servlets.controls.AdministeredControl#setSkeletonUri
    */
   public void setSkeletonUri(String skeletonUri)
   {
      // A blank or whitespace-only URI is rejected. Only an accepted URI sets the override flag,
      // which stops preRender from replacing the skeleton with one derived from the pattern.
      if (skeletonUri != null && skeletonUri.trim().length() > 0)
      {
         mSkeletonUriOverridden = true;
         super.setSkeletonUri(skeletonUri);
      }
      else
      {
         NetUIxLoggerFactory.getLogger().emptySkeletonUri(getMarkupName());
      }
   }

   /**
    * @see com.bea.netuix.servlets.controls.AdministeredControl#init
    */
   protected void init()
   {
      super.init();
      // Localization runs after the superclass has been initialized.
      LocalizationControlHelper.localize(this);
   }

   /**
    * 
    * @see com.bea.netuix.servlets.controls.AdministeredControl#preRender
    */
   protected void preRender()
   {
      super.preRender();
      // a layout without children is hidden
      if (getChildCount() <= 0 || mType == null)
      {
         setVisible(false);
         return;
      }

      // The skeleton is recomputed whenever no explicit skeleton was set. A type set after
      // construction takes effect here: type "foo" with pattern "{0}mylayout.jsp" gives
      // "foomylayout.jsp".
      if (mSkeletonUriOverridden == false)
      {
         String name = getJspName(mType, mJspPattern);
         super.setRelativeSkeletonUri(name);
      }
   }

   /**
    * Gets the layout JSP name.
    */
   private static String getJspName(String name, String jspPattern)
   {
      // Built-in types ignore the pattern, so "grid" always yields "gridlayout.jsp" whatever
      // pattern is set.
      if ("grid".equals(name))
      {
         return "gridlayout.jsp";
      }
      else if ("flow".equals(name))
      {
         return "flowlayout.jsp";
      }
      else if ("border".equals(name))
      {
         return "borderlayout.jsp";
      }
      else
      {
         // The pattern follows MessageFormat syntax, so single quotes and braces in it are not
         // copied literally.
         return MessageFormat.format(jspPattern, name);
      }
   }

   /**
    * Every direct child must be a Placeholder, or the cast fails. A PortletInstance contributes
    * its first child, which must be a Portlet; Books are added as they are; nested Layouts are
    * searched recursively; any other control is skipped. No capability or entitlement check is
    * made here. With no children the returned list is immutable, otherwise it is a new ArrayList.
    */
   public List<NetUIxControl> getChildWindows()
   {
      if (this.getChildCount() > 0)
      {
         ArrayList<NetUIxControl> list = new ArrayList<NetUIxControl>();
         Iterator placeholders = this.getChildren();

         while (placeholders.hasNext())
         {
            Placeholder placeholder = (Placeholder) placeholders.next();
            Iterator portlets = placeholder.getChildren();

            while (portlets.hasNext())
            {
               UIControl uiControl = (UIControl) portlets.next();
               if (uiControl instanceof PortletInstance)
               {
                  Portlet portlet = (Portlet) uiControl.getChild(0);
                  list.add(portlet);
               }
               else if (uiControl instanceof Book)
               {
                  list.add((NetUIxControl)uiControl);
               }
               // nested layouts contribute their own child windows
               else if (uiControl instanceof Layout)
               {
                  list.addAll(((Layout) uiControl).getChildWindows());
               }
            }
         }

         return list;
      }
      else
      {
         return Collections.emptyList();
      }
   }
   /**
    * Return the placeholder at the specific location. Defaults to index
    * boundaries.
    */
   public Placeholder getPlaceholder(int layoutLocation)
   {
      // The index is clamped to the valid range. With 3 placeholders, -2 gives index 0 and 7 gives
      // index 2; with no placeholders the result is null.
      if (layoutLocation < 0)
         layoutLocation = 0;

      if (layoutLocation >= this.getChildCount())
         layoutLocation = this.getChildCount() - 1;

      if (layoutLocation >= 0)
         return (Placeholder) this.getChild(layoutLocation);
      else
         return null;
   }
   
   /**
    * This method returns all Entitled Portlets and Books in this layout
    */
   public List<NetUIxControl> getEntitledChildWindows() 
   {
       // Portlets need the VIEW capability and a passing category entitlement check, while Books
       // need only VIEW. Unlike getChildWindows, a Portlet placed directly in a placeholder is
       // included here.
       if (this.getChildCount() > 0)
       {
           ArrayList<NetUIxControl> list = new ArrayList<NetUIxControl>();
           Iterator placeholders = this.getChildren();
           
           while (placeholders.hasNext())
           {
               // These are the Placeholders
               Placeholder placeholder = (Placeholder) placeholders.next();
               // These are the UIControls directly inside the place holders
               Iterator portlets = placeholder.getChildren();

               while (portlets.hasNext())
               {
                   UIControl uiControl = (UIControl) portlets.next();
                   // Instances of Portlet
                   if (uiControl instanceof Portlet)
                   {
                	   Portlet portlet = (Portlet) uiControl;
                	   if ( portlet.isCapable(WindowCapabilities.VIEW) ) {
                		   if( portlet.checkPortletCategoryEntitlements() ) {
                		       list.add(portlet);
                		   }
                	   }
                   }
                   // Instances of PortletInstance
                   else if (uiControl instanceof PortletInstance)
                   {
                	   // the portlet is the first child of the instance
                	   Portlet portlet = (Portlet) uiControl.getChild(0);
                	   if ( portlet.isCapable(WindowCapabilities.VIEW) ) {
                		   if( portlet.checkPortletCategoryEntitlements() ) {
                			   list.add(portlet);
                		   }
                	   }
                   }
                   // Instances of Book
                   else if (uiControl instanceof Book)
                   {
                	   Book book = (Book) uiControl;
                	   if ( book.isCapable(WindowCapabilities.VIEW) ) {
                		   list.add(book);
                	   }
                   }
                   // Instances of Layout
                   else if (uiControl instanceof Layout) 
                   {
                       // call getEntitledChildWindows recursively to get all of the portlets 
                	   list.addAll(((Layout) uiControl).getEntitledChildWindows());
                   }
                   // Instances of Theme: the wrapped control is checked
                   else if (uiControl instanceof Theme) 
                   {
                	   // Only including the first instance in the theme
                       uiControl = uiControl.getChild(0);
                       // Instances of Portlet
                       if (uiControl instanceof Portlet) 
                       {
                    	    Portlet portlet = (Portlet) uiControl;
                 		   if ( portlet.isCapable(WindowCapabilities.VIEW) ) {
                 			   if( portlet.checkPortletCategoryEntitlements() ) {
                 				  list.add(portlet);
                 			   }
                 		   }
                       }
                       // Instances of PortletInstance
                       else if (uiControl instanceof PortletInstance) 
                       {
                    	   // the portlet is the first child of the instance
                    	   Portlet portlet = (Portlet) uiControl.getChild(0);
                     	   if ( portlet.isCapable(WindowCapabilities.VIEW) ) {
                     		   if( portlet.checkPortletCategoryEntitlements() ) {
                     			   list.add(portlet);
                     		   }
                     	   }
                       }
                       // Instances of Book
                       else if (uiControl instanceof Book) 
                       {
                           Book book = (Book) uiControl;
                    	   if ( book.isCapable(WindowCapabilities.VIEW) ) {
                    		   list.add(book);
                    	   }
                       }
                       // Instances of Layout
                       else if (uiControl instanceof Layout) 
                       {
                           // call getEntitledChildWindows recursively to get all of the portlets 
                    	   list.addAll(((Layout) uiControl).getEntitledChildWindows());
                       }
                   }
               }
           }

           return list;
       }
       else
       {
          return Collections.emptyList();
       }
   }

	public String getTitleKey() {
		return titleKey;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public String getLocalizationBundle() {
		return localizationBundle;
	}

	public ResourceBundle getBundle() {
		return bundle;
	}

	public void setBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public void setTitleKey(String titleKey) {
		this.titleKey = titleKey;
	}

	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	public void setLocalizationBundle(String localizationBundle) {
		this.localizationBundle = localizationBundle;
	}

    protected boolean canFixChildListSize() {
        return false;
    }
}
