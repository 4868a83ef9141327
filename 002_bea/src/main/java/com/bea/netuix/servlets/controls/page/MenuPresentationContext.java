/*
 * Gives a menu's skeleton the presentation contexts of its book's entitled pages. A menu outside
 * any book gets an empty list instead of null, so skeletons can iterate it without a check.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.servlets.controls.PresentationContext;

import java.util.List;

/**
 * What a menu's skeleton sees: the pages of its book.
 */
public class MenuPresentationContext extends PresentationContext
{
    public MenuPresentationContext(Menu menu)
    {
        super(menu);
    }

    public List<PagePresentationContext> getEntitledPagePresentationContexts()
    {
        Book book = ((Menu) getControl()).getBook();
        return book == null ? java.util.Collections.<PagePresentationContext>emptyList()
                : book.getEntitledPagePresentationContexts();
    }
}
