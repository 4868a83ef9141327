/*
 * Declares what a book adds to a page: its count of pages, lookups of a page by instance id,
 * unique id or definition label, its default page, and the backing contexts of its pages.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.servlets.controls.window.IWindow;

import java.util.List;

/**
 * A book of a portal, running or pruned: a page holding pages.
 */
public interface IBook extends IPage
{
    IPage getFirstDisplayedPage();

    int getPageCount();

    boolean isContained();

    boolean isDesktopBook();

    boolean isLikePage();

    IPage getPageByInstanceId(String instanceId);

    IPage getPageByUnqiueId(String uniqueId);

    String getDefaultPage();

    IPage getPageByDefinitionLabel(String definitionLabel);

    List<PageBackingContext> getEntitledPageBackingContexts();

    List<PageBackingContext> getPageBackingContexts();

    IWindow getContainerParent();
}
