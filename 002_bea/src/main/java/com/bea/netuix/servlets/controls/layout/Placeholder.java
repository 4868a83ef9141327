package com.bea.netuix.servlets.controls.layout;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.AdministeredControl;
import com.bea.netuix.servlets.controls.PresentationContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Placeholder is a container that is used to position and render Portlets
 * inside a Layout.
 * <p>
 * When flows are enabled, a Placeholder can contain multiple Portlets; each
 * child is wrapped in an inner non-flow Placeholder inside an implicit
 * FlowLayout.
 */
public class Placeholder extends AdministeredControl
{
   /**
    * "Horizontal" flow
    * 
    * @see #setFlow
    */
   public static final String FLOW_HORIZONTAL = "horizontal";

   /**
    * "vertical" flow. <br>
    * Currently, the default flow is vertical
    * 
    * @see #setFlow
    */
   public static final String FLOW_VERTICAL = "vertical";

   /**
    * The default flow: <tt>{@link #FLOW_VERTICAL}</tt>
    */
   public static final String DEFAULT_FLOW = FLOW_VERTICAL;
   
   /**
    * Tag name for this Control used in the markup definition.
    */
   protected static final String TAG_NAME = "layout:placeholder";

   private static final String DEFAULT_SKELETON_URL = "placeholder.jsp";

   private String mTitle;

   private String mFlow = DEFAULT_FLOW;

   /**
    * Defaults to true, so children are wrapped in the implicit flow layout unless this is turned
    * off first.
    */
   private boolean mUsingFlow = true;

   private String mWidth;
   
   private String description;
   
   private FlowLayout flowLayout;

   /**
    * the placeholder definition id
    */
   private String placeholderDefinitionId;

   /**
    * Constructs a placeholder.
    */
   public Placeholder()
   {
      super(DEFAULT_SKELETON_URL, TAG_NAME);
   }

   /**
    * Retrieves the title of this placeholder, if it is set.
    * 
    * @see #setTitle
    */
   public String getTitle()
   {
      return mTitle;
   }

   /**
    * Sets the title of the placeholder.
    */
   public void setTitle(String title)
   {
      mTitle = title;
   }

   /**
    * Returns the orientation and behavior of the placeholder, e.g.
    * {@link #FLOW_HORIZONTAL} or {@link #FLOW_VERTICAL}.
    * 
    * @return the flow of the placeholder. The default is
    *         {@link #FLOW_VERTICAL}.
    */
   public String getFlow()
   {
      return mFlow;
   }

   /**
    * Sets the orientation and behavior of the placeholder. The default flow is
    * {@link #FLOW_VERTICAL}.
    */
   public void setFlow(String flow)
   {
      mFlow = flow;
   }

   /**
    * Determines whether the Placeholder will use flow or not.
    * <p>
    * Placeholders use flow by default. When this is false, children are
    * added directly to the Placeholder instead of being wrapped in a flow
    * layout.
    */
   public boolean isUsingFlow()
   {
      return mUsingFlow;
   }

   /**
    * Sets whether or not the Placeholder uses flow. Default is <code>true</code>.
    * See {@link #isUsingFlow()} for more info.
    */
   public void setUsingFlow(boolean usingFlow)
   {
      mUsingFlow = usingFlow;
   }

   /**
    * Retrieves the width of screen real estate allocated to this
    * placeholder.
    * 
    * @return a String value representing the width (e.g. "75%")
    */
   public String getWidth()
   {
      return mWidth;
   }

   /**
    * Sets the optional width for this placeholder.
    */
   public void setWidth(String width)
   {
      mWidth = width;
   }
   
   /**
    * Returns the description of this placeholder.
    */
   public String getDescription() {
      return description;
   }

	public void setDescription(String description) {
		this.description = description;
	}   

   public PresentationContext getPresentationContext()
   {
      return new PlaceholderPresentationContext(this);
   }

   /**
    * Hides the implicit flow layout when none of its placeholders has a
    * visible child; for a horizontal flow the visible placeholders share the
    * width equally.
    */
   protected void postPreRender()
   {
      super.postPreRender();
      if(flowLayout == null)
      {
         return;
      }
      
      List<Placeholder> visiblePlaceholders = new ArrayList<Placeholder>();

      // A placeholder counts once if any of its children is visible; the break stops it from being
      // added twice.
      for( int i=0; i < flowLayout.getChildCount(); i++ )
      {
         Placeholder ph = (Placeholder)flowLayout.getChild(i);
         Iterator it = ph.getChildren();
         while(it.hasNext())
         {
            UIControl ctl = (UIControl) it.next();
            if(ctl.isVisible())
            {
               visiblePlaceholders.add(ph);
               break;
            }
         }
      }
      
      if( visiblePlaceholders.size() == 0 )
      {
         flowLayout.setVisible(false);
      }
      else
      {
         flowLayout.setVisible(true);
         
         String orientation = flowLayout.getOrientation();
         // This local refers to the same object as the field.
         FlowLayout flowLayout = this.flowLayout;
         if( orientation.equals(Placeholder.FLOW_HORIZONTAL) )
         {
            // Visible placeholders share 100% equally. For example, 3 give "33.33%", 6 give
            // "16.67%" and 2 give "50%", because "#.##" drops trailing zeros. Hidden placeholders
            // keep their previous width, and a vertical flow sets no widths.
            double colWidth = 100.0/visiblePlaceholders.size();

            DecimalFormat formatter = new DecimalFormat("#.##");
            String colWidthString = formatter.format(colWidth) + "%";
            
            for( Iterator placeholderIter = visiblePlaceholders.iterator(); placeholderIter.hasNext(); )
            {
               Placeholder p = (Placeholder) placeholderIter.next();
               p.setWidth(colWidthString);
            }
         }
      }
   }
   
   @Override
   protected void init()
   {
      // null out the renderer for the layout and flow layout if necessary
      if ((flowLayout != null) && (flowLayout.getChildCount() == 1))
      {
         setNullRendererForSubTree(flowLayout);
      }
   }

   /**
    * Sets the renderer for the layout and flow layout controls to null.
    * @param flowLayout the Flow layout control.
    */
   private void setNullRendererForSubTree(FlowLayout flowLayout)
   {
      flowLayout.setRenderer(null);
      // These asserts run only when assertions are enabled; init already ensures the precondition.
      assert (flowLayout.getChildCount() == 1);
      UIControl placeholder = flowLayout.getChild(0);
      assert (placeholder != null);
      placeholder.setRenderer(null);
   }

   /**
    * When flow is used, each child is wrapped in a new non-flow Placeholder
    * that is added to this placeholder's implicit flow layout. Otherwise the
    * child is added directly.
    */
   public void addChild(UIControl child)
   {
      // Each added child gets its own new inner placeholder, so the flow layout holds one
      // placeholder per child. Flow is switched off on the inner placeholder before its addChild
      // call; otherwise that call would wrap again without end.
      if (mUsingFlow)
      {
         Placeholder ph = new Placeholder();
         ph.setUsingFlow(false);
         getFlowLayout().addChild(ph);
         ph.addChild(child);
      }
      else
      {
         super.addChild(child);
      }
   }

   /**
    * Returns the implicit flow layout, creating and adding it on first use.
    */
   private FlowLayout getFlowLayout()
   {
      // The orientation is copied from getFlow only when the flow layout is created, so setFlow
      // must be called before the first addChild to take effect.
      if (flowLayout == null)
      {
         flowLayout = new FlowLayout();
         flowLayout.setOrientation(getFlow());
         // mark the flow layout as implicit
         flowLayout.setImplicitFlow(true);
         // This calls super.addChild to bypass this class's wrapping override.
         super.addChild(flowLayout);
      }
      return flowLayout;
   }

    /**
     * @return placeholderDefinitionId
     */
    public String getPlaceholderDefinitionId() {
        return placeholderDefinitionId;
    }

    /**
     * @param placeholderDefinitionId the placeholder definition id
     */
    public void setPlaceholderDefinitionId(String placeholderDefinitionId) {
        this.placeholderDefinitionId = placeholderDefinitionId;
    }
}
