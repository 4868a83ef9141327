/*
 * A book's menu control. On init it finds the nearest Book above it and registers itself with that
 * book, and it hands out contexts for its skeleton and backing files.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.PresentationContext;

/**
 * The menu of a book: the tabs of its pages.
 */
public class Menu extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "page:menu";

    /**
     * This is transient and built lazily by getBackingContext, so after deserialization it is null
     * until the first call rebuilds it.
     */
    private transient MenuBackingContext backingContext;

    public Menu()
    {
        super("menu.jsp", TAG_NAME);
    }

    protected void init()
    {
        super.init();
        Book book = getBook();
        if (book != null)
            book.setMenu(this);
    }

    public Book getBook()
    {
        // Checks every ancestor, not just the direct parent, and returns null when none is a Book.
        for (UIControl parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof Book)
                return (Book) parent;
        }
        return null;
    }

    public PresentationContext getPresentationContext()
    {
        return new MenuPresentationContext(this);
    }

    public MenuBackingContext getBackingContext()
    {
        if (backingContext == null)
            backingContext = new MenuBackingContext(this);
        return backingContext;
    }
}
