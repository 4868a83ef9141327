/*
 * Metadata node for a book. Its init runs MetaPage.init first, then reads the default page
 * property and makes sure a PrunedBook exists, bound to the enclosing page's control when there is
 * one. It then takes one of three roles: nested in another book, the root desktop book when there
 * is no parent page, or a window of a plain parent page. Child pages add themselves through
 * addPage from their own MetaPage.init. The page lookups all go to that page list.
 */
package com.bea.netuix.nf.factories;

import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.IBook;
import com.bea.netuix.servlets.controls.page.IPage;
import com.bea.netuix.servlets.controls.page.PageBackingContext;
import com.bea.netuix.servlets.controls.page.PageList;
import com.bea.netuix.servlets.controls.page.PrunedBook;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.window.IWindow;

import java.util.List;

public class MetaBook extends MetaPage {

	private static final String DEFAULT_PAGE_ATTRIBUTE = "defaultPage";

	// set when the parent page is itself a book
	private boolean isLikePage;

	// is this the root book?
	private boolean isDesktopBook;

	private PageList pageList = new PageList(10);

	private String defaultPage;

	/**
	 * Built lazily by init or getUIControl, whichever runs first. The other method then reuses the
	 * same instance.
	 */
	PrunedBook prunedBook;

	// Stores parent pagebook. Only set when this is a like page.
	MetaBook parentBook;

	public MetaBook() {
		super(com.bea.netuix.servlets.controls.page.Book.class);
	}

	@Override
	public void init() {

		// MetaPage.init calls the overridden getUIControl when it finds an enclosing book. That
		// call can create prunedBook and register it as a page of the enclosing book before the
		// code below runs.
		super.init();
		defaultPage = getPropertyValue(DEFAULT_PAGE_ATTRIBUTE);
		MetaPage parentPageBook = getParentPage();

		// Keeps any PrunedBook that super.init already created, so the enclosing book and this
		// node hold the same control.
		if (prunedBook == null) {
			if (parentPageBook != null) {
				prunedBook = new PrunedBook(this, parentPageBook.getPageControl());
			} else {
				prunedBook = new PrunedBook(this, null);
			}
		}

		// A parent book makes this a like page. No parent page makes this the desktop book. A
		// plain parent page gets this book's control added as one of its windows, so the page's
		// window list can find it.
		if (parentPageBook != null && parentPageBook instanceof MetaBook) {
			isLikePage = true;
			parentBook = (MetaBook) parentPageBook;
		} else if (parentPageBook == null) {
			// If we have no parent we are the root book
			isDesktopBook = true;
		} else {
			parentPageBook.addWindow(getBookControl());
		}
	}

	public void addPage(IPage page) {
		pageList.addPage(page);
	}

	public IPage getFirstDisplayedPage() {
		if (pageList != null) {
			return pageList.getFirstDisplayedPage();
		}
		return null;
	}

	public int getPageCount() {
		if (pageList != null) {
			return pageList.getSize();
		}
		return 0;
	}

	public boolean isContained() {

		/*
		 * Containeds can be wrapped in pagebooks, but top level pagebooks
		 * should be consider full controls (not containeds).
		 */
		MetaWindow containerParent = getContainerParent();
		// True only when a window ancestor exists and it is neither a book nor a page. For
		// example, a book under a portlet window is contained, while a book directly under a page
		// is not.
		if (containerParent != null && !(containerParent instanceof MetaBook) && !(containerParent instanceof MetaPage) && containerParent instanceof MetaWindow) {
			return true;
		}
		return false;
	}

	/**
	 * Walks the parents upward and returns the first one that is a MetaWindow. It returns null
	 * when the walk reaches a node with no parent.
	 */
	public MetaWindow getContainerParent() {

		MetaUIControl parent = null;
		MetaUIControl child = this;
		while ((parent = child.getParent()) != null) {
			if (parent instanceof MetaWindow) {
				break;
			}
			child = parent;
		}
		return (MetaWindow) parent;
	}

	public boolean isDesktopBook() {
		return isDesktopBook;
	}

	public boolean isLikePage() {
		return isLikePage;
	}

	public IPage getPageByInstanceId(String instanceId) {
		return pageList.getPageByInstanceId(instanceId);
	}

	public IPage getPageByUnqiueId(String uniqueId) {
		return pageList.getPageByUnqiueId(uniqueId);
	}

	public String getDefaultPage() {
		return defaultPage;
	}

	public IPage getPageByDefinitionLabel(String definitionLabel) {
		return pageList.getPageByDefinitionLabel(definitionLabel);
	}

	public List<PageBackingContext> getPageBackingContexts() {
		return pageList.getPageBackingContexts();
	}

	public List<PageBackingContext> getEntitledPageBackingContexts() {
		return pageList.getEntitledPageBackingContexts();
	}

	public IPage getPageRecursive(String label) {
		if (label != null && pageList != null) {
			return pageList.getPageRecursive(label);
		}
		return null;
	}

	public IBook getBookRecursive(String label) {
		if (label != null && pageList != null) {
			return pageList.getBookRecursive(label);
		}
		return null;
	}

	public IPortlet getPortletRecursive(String label) {
		if (label != null && pageList != null) {
			return pageList.getPortletRecursive(label);
		}
		return null;
	}

	public List<IPortlet> getPortletsRecursive(String label) {
		if (label != null && pageList != null) {
			return pageList.getPortletsRecursive(label);
		}
		return null;
	}

	@Override
	public String getUniqueIdPrefix() {
		// Unique id prefix for books. Pages use "e_" and portlets use "t_".
		return "k_";
	}

	@Override
	public IWindow getUIControl() {

		// Uses the same lazy creation as init, so the first call from MetaPage.init already yields
		// a PrunedBook.
		if (prunedBook == null) {
			MetaPage parentPage = getParentPage();
			if (parentPage != null) {
				prunedBook = new PrunedBook(this, parentPage.getPageControl());
			} else {
				prunedBook = new PrunedBook(this, null);
			}
		}
		return prunedBook;
	}

	/**
	 * The cast holds because getUIControl here only ever returns prunedBook.
	 */
	public PrunedBook getBookControl() {
		return (PrunedBook) getUIControl();
	}

}
