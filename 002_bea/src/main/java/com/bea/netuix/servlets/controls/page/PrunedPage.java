/*
 * Represents a page in the control tree by forwarding its label, hidden flag, book, child windows
 * and recursive lookups to the MetaPage it was built from. It supplies a PageBackingContext, but
 * asking it for a presentation context throws, so rendering code must not request one from a
 * pruned page.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.nf.factories.MetaPage;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.window.IWindow;
import com.bea.netuix.servlets.controls.window.PrunedWindow;

import java.util.List;

public class PrunedPage extends PrunedWindow implements IPage {
    MetaPage metaPage;

    public PrunedPage(MetaPage metaPage, PrunedPage parentPage) {
        // The two-argument form uses the tag name "page:page"; PrunedBook passes its own tag
        // through the three-argument form.
        this(metaPage, parentPage, "page:page");
        this.metaPage = metaPage;
    }

    public PrunedPage(MetaPage metaPage, PrunedPage parentPage, String tagName) {
        super(metaPage, parentPage, tagName);
        this.metaPage = metaPage;
    }

    @Override
    public BackingContext getBackingContext() {
        return new PageBackingContext(this);
    }

    @Override
    public String getLabel() {
        return metaPage.getDefinitionLabel();
    }

    @Override
    public PresentationContext getPresentationContext() {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public boolean isHidden() {
        return metaPage.isHidden();
    }

    public IPage getPageRecursive(String label) {
        return metaPage.getPageRecursive(label);
    }

    public IBook getBookRecursive(String label) {
        return metaPage.getBookRecursive(label);
    }

    public IPortlet getPortletRecursive(String label) {
        return metaPage.getPortletRecursive(label);
    }

    public List<IPortlet> getPortletsRecursive(String definitionLabel) {
        return metaPage.getPortletsRecursive(definitionLabel);
    }

    public List<IWindow> getEntitledChildWindows() {
        return metaPage.getEntitledChildWindows();
    }

    public IBook getBook() {
        return metaPage.getBook();
    }

    @Override
    public String getId() {
        // Builds the id from the definition label with an "e_" prefix, so a definition label
        // "home" gives "e_home".
        return "e_" + getDefinitionLabel();
    }
}
