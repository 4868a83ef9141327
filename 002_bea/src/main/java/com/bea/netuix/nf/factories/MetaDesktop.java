package com.bea.netuix.nf.factories;

import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.IBook;
import com.bea.netuix.servlets.controls.page.IPage;
import com.bea.netuix.servlets.controls.portlet.IPortlet;

/**
 * Meta node of a desktop: it finds the desktop's book, and through it the desktop's pages, books
 * and portlets by label, without a control tree.
 */
public class MetaDesktop extends MetaUIControl
{
    private static final long serialVersionUID = 1L;

    public MetaDesktop()
    {
        super(Desktop.class);
    }

    /**
     * The desktop's top-level book, or null if it has none.
     */
    public MetaBook getDesktopBook()
    {
        MetaUIControl book = findSubclassedChildRecursive(Book.class);
        return book instanceof MetaBook ? (MetaBook) book : null;
    }

    public IPage getPageRecursive(String label)
    {
        MetaBook book = getDesktopBook();
        return book == null ? null : book.getPageRecursive(label);
    }

    public IBook getBookRecursive(String label)
    {
        MetaBook book = getDesktopBook();
        if (book == null)
            return null;
        if (label != null && label.equals(book.getDefinitionLabel()))
            return book.getBookControl();
        return book.getBookRecursive(label);
    }

    public IPortlet getPortletRecursive(String label)
    {
        MetaBook book = getDesktopBook();
        return book == null ? null : book.getPortletRecursive(label);
    }
}
