/*
 * Metadata node for a page. Its init sets the hidden flag from a property and walks up to find the
 * nearest enclosing book, stopping at any page on the way. It builds a PrunedPage bound to the
 * parent page's control, then registers itself with that book. Child windows add themselves
 * through addWindow, and the recursive lookups go to that window list.
 */
package com.bea.netuix.nf.factories;

import com.bea.netuix.servlets.controls.page.IBook;
import com.bea.netuix.servlets.controls.page.IPage;
import com.bea.netuix.servlets.controls.page.PrunedPage;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.window.IWindow;
import com.bea.netuix.servlets.controls.window.WindowList;

import java.util.List;

public class MetaPage extends MetaWindow {

	private static final String HIDDEN_ATTRIBUTE = "hidden";

	private WindowList windowList = new WindowList(10);

	private PrunedPage prunedPage;

	private MetaBook parentBook;

	// Is this page hidden, ie not displayed in the header?
	boolean hidden = false;

	public MetaPage(Class controlClass) {
		super(controlClass);
	}

	@Override
	public void init() {
		super.init();
		String hiddenValue = getPropertyValue(HIDDEN_ATTRIBUTE);
		// The comparison ignores case, so "TRUE" hides the page. Any other value, or no value at
		// all, leaves it shown.
		if (hiddenValue != null && hiddenValue.toLowerCase().equals("true")) {
			hidden = true;
		}

		MetaUIControl parent = null;
		MetaUIControl node = this;
		// A page found before any book stops the walk, so parentBook stays null and this page
		// registers with no book.
		while ((parent = node.getParent()) != null) {
			if (parent instanceof MetaBook) {
				parentBook = (MetaBook) parent;
				break;
			} else if (parent instanceof MetaPage) {
				break;
			}
			node = parent;
		}
		if (getParentPage() != null) {
			prunedPage = new PrunedPage(this, getParentPage().getPageControl());
		} else {
			prunedPage = new PrunedPage(this, null);
		}
		if (parentBook != null) {
			// getUIControl is overridden in MetaBook, so for a nested book this registers its
			// PrunedBook as a page.
			parentBook.addPage((IPage) getUIControl());
		}
	}

	public void addWindow(IWindow window) {
		windowList.addWindow(window);
	}

	public String getLabel() {
		return getDefinitionLabel();
	}

	public boolean isHidden() {
		return hidden;
	}

	public IPage getPageRecursive(String label) {
		return windowList.getPageRecursive(label);
	}

	public IBook getBookRecursive(String label) {
		return windowList.getBookRecursive(label);
	}

	public IPortlet getPortletRecursive(String label) {
		if (label == null) {
			return null;
		}
		return windowList.getPortletRecursive(label);
	}

	public List<IPortlet> getPortletsRecursive(String definitionLabel) {
		return windowList.getPortletsRecursive(definitionLabel);
	}

	public List<IWindow> getEntitledChildWindows() {
		return windowList.getEntitledWindows();
	}

	/**
	 * Needs init to have found an enclosing book; parentBook is null otherwise.
	 */
	public IBook getBook() {
		return (IBook) parentBook.getUIControl();
	}

	public IWindow getUIControl() {
		return prunedPage;
	}

	public PrunedPage getPageControl() {
		return (PrunedPage) getUIControl();
	}

	@Override
	public String getUniqueIdPrefix() {
		return "e_";
	}
}
