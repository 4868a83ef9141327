/*
 * Lets backing files reach the backing context of the book holding the menu, or null when the menu
 * sits in no book.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.servlets.controls.BackingContext;

/**
 * What backing files see of a book's menu.
 */
public class MenuBackingContext extends BackingContext
{
    public MenuBackingContext(Menu menu)
    {
        super(menu);
    }

    public BookBackingContext getBookBackingContext()
    {
        Book book = ((Menu) getControl()).getBook();
        return book == null ? null : (BookBackingContext) book.getCachedBackingContext();
    }
}
