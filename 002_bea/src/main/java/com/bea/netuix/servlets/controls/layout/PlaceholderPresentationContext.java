/*
 * Gives rendering code a Placeholder's title, flow, flow-usage flag and width by reading them from
 * the wrapped control, and reports whether the placeholder was made implicitly by a flow layout.
 * The static lookup fetches the context stored in the request under CLASS_NAME.
 */
package com.bea.netuix.servlets.controls.layout;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.PresentationContext;

import javax.servlet.http.HttpServletRequest;

public class PlaceholderPresentationContext extends PresentationContext
{
   /** Key under which this context is stored in the request */
   protected static final String CLASS_NAME = PlaceholderPresentationContext.class.getName();
   
   /**
    * Instantiate a presentation context associated with a Placeholder.
    *  
    * @param control the placeholder
    */
   protected PlaceholderPresentationContext(Placeholder control)
   {
      super(control);
   }

   public String getTitle()
   {
      return ((Placeholder)getControl()).getTitle();
   }
   
   public String getFlow()
   {
      return ((Placeholder)getControl()).getFlow();
   }
   
   public boolean isUsingFlow()
   {
      return ((Placeholder)getControl()).isUsingFlow();
   }
   
   public String getWidth()
   {
      return ((Placeholder)getControl()).getWidth();
   }
   
   /**
    * True only when the parent is a FlowLayout marked implicit, as Placeholder.addChild makes when
    * wrapping each child; any other parent, including null, gives false.
    */
   public boolean isImplicitPlaceholder()
   {
      UIControl control = getControl().getParent();
      if(control instanceof FlowLayout)
      {
         return ((FlowLayout)control).isImplicitFlow();
      }
      else
      {
         return false;
      }
   }
   
   public static PlaceholderPresentationContext getPlaceholderPresentationContext(HttpServletRequest request)
   {
      return (PlaceholderPresentationContext) ControlContext.getContextFromRequest(CLASS_NAME, request);
   }
   
   /**
    * This key matches the one the static request lookup uses.
    */
   protected String getContextKey()
   {
      return CLASS_NAME;
   }
}
