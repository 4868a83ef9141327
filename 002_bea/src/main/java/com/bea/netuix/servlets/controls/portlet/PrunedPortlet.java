/*
 * Stands in for a portlet using only a MetaPortlet and a PrunedPage. The label and the instance
 * label both come from the MetaPortlet's label. It has no presentation context, and its category
 * entitlement check always passes.
 */
package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.nf.factories.MetaPortlet;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.page.PrunedPage;
import com.bea.netuix.servlets.controls.portlet.backing.PortletBackingContext;
import com.bea.netuix.servlets.controls.window.PrunedWindow;

public class PrunedPortlet extends PrunedWindow implements IPortlet {

	public PrunedPortlet(MetaPortlet metaPortlet, PrunedPage parentPage) {
		super(metaPortlet, parentPage, "portlet:portlet");
		this.metaPortlet = metaPortlet;
	}

	public BackingContext getBackingContext() {
		// A new PortletBackingContext is created on every call; none is cached.
		return new PortletBackingContext(this);
	}

	public String getLabel() {
		return metaPortlet.getLabel();
	}

	public PresentationContext getPresentationContext() {
		throw new UnsupportedOperationException();
	}

	public boolean checkPortletCategoryEntitlements() {
	  return true;
	}
	
	public String getInstanceLabel() {
		return metaPortlet.getLabel();
	}

	private MetaPortlet metaPortlet;
}
