/*
 * Stands in for a book in the control tree by forwarding each book query, including page lookups,
 * backing-context lists and recursive searches, to the MetaBook it was built from. It inherits
 * page behaviour from PrunedPage under the tag name "page:book". Its backing context is a
 * BookBackingContext wrapped around this object, so backing-side code can treat it like other
 * books.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.nf.factories.MetaBook;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.window.IWindow;

import java.util.List;

public class PrunedBook extends PrunedPage implements IBook {
    /**
     * Refers to the same object the superclass stores as its MetaPage, since the constructor
     * passes metaBook up as well.
     */
    MetaBook metaBook;

    public PrunedBook(MetaBook metaBook, PrunedPage parentPage) {
        super(metaBook, parentPage, "page:book");
        this.metaBook = metaBook;
    }

    public IPage getFirstDisplayedPage() {
        return metaBook.getFirstDisplayedPage();
    }

    public int getPageCount() {
        return metaBook.getPageCount();
    }

    public boolean isContained() {
        return metaBook.isContained();
    }

    public boolean isDesktopBook() {
        return metaBook.isDesktopBook();
    }

    public boolean isLikePage() {
        return metaBook.isLikePage();
    }

    public IPage getPageByInstanceId(String instanceId) {
        return metaBook.getPageByInstanceId(instanceId);
    }

    public IPage getPageByUnqiueId(String uniqueId) {
        return metaBook.getPageByUnqiueId(uniqueId);
    }

    public String getDefaultPage() {
        return metaBook.getDefaultPage();
    }

    public IPage getPageByDefinitionLabel(String definitionLabel) {
        return metaBook.getPageByDefinitionLabel(definitionLabel);
    }

    public List<PageBackingContext> getEntitledPageBackingContexts() {
        return metaBook.getEntitledPageBackingContexts();
    }

    public List<PageBackingContext> getPageBackingContexts() {
        return metaBook.getPageBackingContexts();
    }

    public IWindow getContainerParent() {
        // The meta container parent is unwrapped through getUIControl, so the caller receives a
        // window control rather than meta data.
        return metaBook.getContainerParent().getUIControl();
    }

    @Override
    public IBook getBookRecursive(String label) {
        return metaBook.getBookRecursive(label);
    }

    @Override
    public IPage getPageRecursive(String label) {
        return metaBook.getPageRecursive(label);
    }

    @Override
    public List<IPortlet> getPortletsRecursive(String definitionLabel) {
        return metaBook.getPortletsRecursive(definitionLabel);
    }

    @Override
    public IPortlet getPortletRecursive(String label) {
        return metaBook.getPortletRecursive(label);
    }

    @Override
    public BackingContext getBackingContext() {
        // Each call creates a new BookBackingContext around this book rather than returning a
        // stored one.
        return new BookBackingContext(this);
    }

    @Override
    public String toString() {
        // Appends the MetaBook's own string form so the backing meta data shows in logs.
        return super.toString() + " - backed by " + metaBook;
    }
}
