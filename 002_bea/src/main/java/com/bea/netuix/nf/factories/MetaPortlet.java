/*
 * Metadata node for a portlet. Its init reads the instance label, builds a PrunedPortlet bound to
 * the parent page's control, and adds that control to the parent page's window list. The page's
 * recursive lookups can then find it. getLabel returns the instance label.
 */
package com.bea.netuix.nf.factories;

import com.bea.netuix.servlets.controls.portlet.PrunedPortlet;
import com.bea.netuix.servlets.controls.window.IWindow;

public class MetaPortlet extends MetaWindow {

	private static final String INSTANCE_LABEL_ATTRIBUTE = "instanceLabel";

	PrunedPortlet prunedPortlet;
	String instanceLabel;

	public MetaPortlet(Class controlClass) {
		super(controlClass);
	}

	@Override
	public void init() {
		// The instance label is read before super.init runs.
		instanceLabel = super.getPropertyValue(INSTANCE_LABEL_ATTRIBUTE);
		super.init();

		MetaPage parentPage = getParentPage();
		if (parentPage != null) {
			prunedPortlet = new PrunedPortlet(this, parentPage.getPageControl());
		} else {
			prunedPortlet = new PrunedPortlet(this, null);
		}

		// Without a parent page, the portlet stays unregistered and is not in any window list.
		if (parentPage != null) {
			parentPage.addWindow(this.getUIControl());
		}
	}

	public IWindow getUIControl() {
		return prunedPortlet;
	}

	@Override
	public String getUniqueIdPrefix() {
		return "t_";
	}

	@Override
	public String getLabel() {
		return instanceLabel;
	}

}
