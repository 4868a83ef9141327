/*
 * Book is a page control that owns an ordered PageList of child pages, tracks which one is active,
 * and passes activation, lifecycle and Ajax run-until settings up and down the control tree. init
 * decides the book's role from its parent page. If the parent is a Book, this book joins it as a
 * like-page; otherwise it becomes a standalone book, and the desktop book when it has no parent
 * page. init then builds the page list, and postInit activates the default or first visible page.
 * The lookup methods delegate to pageList, which exists only after init, so most of them return
 * null or 0 before that.
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.nf.LifecycleStage;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.Backable;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.LocalizationControlHelper;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.ajax.Ajaxable;
import com.bea.netuix.servlets.controls.application.Shell;
import com.bea.netuix.servlets.controls.page.events.PageChangeEvent;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.window.Content;
import com.bea.netuix.servlets.controls.window.IWindow;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.controls.window.events.ModeChangeEvent;
import com.bea.netuix.servlets.controls.window.events.StateChangeEvent;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Book extends Page implements IBook {

    private static final Debug debug = Debug.getInstance(Book.class);
    public static final String UNIQUEID_PREFIX = "k_";
    /**
     * Skeleton used by the no-argument and one-argument constructors; the three-argument form lets
     * callers supply their own.
     */
    private static final String DEFAULT_SKELETON_URL = "book.jsp";
    public static final String TAG_NAME = "page:book";
    /**
     * Created by initializePageList during init and null before it; most accessors below guard
     * against that.
     */
    private PageList pageList;
    private java.lang.String defaultPage;
    /**
     * When true, setActive resets the selection to defaultPage during the RAISE_EVENTS stage.
     */
    private boolean returnToDefaultPage;
    private boolean isLikePage;
    private boolean isDesktopBook;
    /**
     * Set through the package-private setMenu and may stay null, which is why the menu users check
     * it.
     */
    private Menu menu;

    public Book() {
        this(TAG_NAME);
    }

    public Book(String tagName) {
        this(DEFAULT_SKELETON_URL, tagName);
    }

    public Book(String skeletonUri, String tagIdentifier) {
        super(skeletonUri, tagIdentifier);
    }

    public String getUniqueIdPrefix() {
        return UNIQUEID_PREFIX;
    }

    public void init() {

        if (debug.ON) {
            debug.out("-> " + getLabel());
        }

        Backable.Impl.initializeBackingFile(this);
        // The parent page decides the mode: a Book parent makes this a like-page, any other parent
        // or none makes it a standalone book.
        Page parentPageBook = getParentPage();

        //if its like like page add listeners to top level book and chain
        //book to page's parent book
        if (parentPageBook != null && parentPageBook instanceof Book) {
            //if were like page, register for page change events
            isLikePage = true;
            // A like-page listens only for page changes and registers itself as a page of the
            // parent book instead of being set active here.
            PageChangeEvent.addGlobalListener(getContext(), this);
            setBook((Book)parentPageBook);
            ((Book)parentPageBook).addPage(this);
        }
        else {
            //if were a book, listen for state change and page change events.
            setActive(true);
            // A standalone book is active from the start and also listens for state changes.
            StateChangeEvent.addGlobalListener(getContext(), this);
            PageChangeEvent.addGlobalListener(getContext(), this);
            //if we have no parent, we must be the desktop book.
            if (parentPageBook == null) {
                isDesktopBook = true;
                // getShell returns null when no Shell ancestor exists, so a desktop book must sit
                // under a Shell.
                getShell().setBook(this);
            }

            if (debug.ON)
                debug.out("I am the Top Level Book");

            // A book nested in a non-book page is added to that page as one of its windows.
            if (parentPageBook != null)
                parentPageBook.addWindow(this);
        }

        // Mode change listening applies in both branches.
        ModeChangeEvent.addGlobalListener(getContext(), this);

        // The page list is built before localization and before any addPage call that child
        // like-pages make in their own init.
        initializePageList();

        LocalizationControlHelper.localize(this);
    }

    protected void postInit() {

        if (debug.ON)
            debug.out("set default page for book ---> " + getLabel());

        Backable.Impl.removeContextFromRequest(this);

        //set the default page to active for this page book.
        Page page = (Page) getPageByDefinitionLabel(getDefaultPage());
        // Falls back when the default label is unset, unmatched or hidden; for example, a null
        // defaultPage makes getPageByDefinitionLabel return null, so the first non-hidden page is
        // chosen.
        if ((page == null) || (page.isHidden())) {
            if (debug.ON) {
                debug.out("Default page was not set, defaulting " +
                    "to first non hidden page");
            }
            page = (Page) getFirstNonHiddenPage();
        }
        if (page != null) {
            if (debug.ON) {
                debug.out(
                    "Book [" + getLabel() + "] defaulting to [" + page.getLabel() +
                    "] page");
            }
            page.setActive(true);
            // The page is activated before its initial state is saved, so the saved state has it
            // active.
            page.saveInitialState();
        }
        else {
            if (debug.ON)
                debug.out("Book: " + getLabel() + " Must have pages.");
        }

        // The book saves its own state only after its selected page has been settled.
        saveInitialState();

        if (debug.ON)
            debug.out("Looking for book extensions: " + getLabel());
    }

    public List<PageBackingContext> getPageBackingContexts() {
        return (pageList != null) ? pageList.getPageBackingContexts() : null;
    }

    public List<PageBackingContext> getEntitledPageBackingContexts() {
        return (pageList != null) ? pageList.getEntitledPageBackingContexts() : null;
    }

    /**
     * Unlike the sibling list accessors, this one returns an empty list rather than null before
     * init.
     */
    public ArrayList<PagePresentationContext> getPagePresentationContexts() {
        return (pageList != null) ?
                        pageList.getPagePresentationContexts()
                        : new ArrayList<PagePresentationContext>(0);
    }

    public List<PagePresentationContext> getEntitledPagePresentationContexts() {
        return (pageList != null) ? pageList.getEntitledPagePresentationContexts() : null;
    }

    private IPage getFirstNonHiddenPage() {
        // Dereferences pageList directly, so it needs init to have run.
        return pageList.getFirstNonHiddenPage();
    }

    public int getPageCount() {
        return (pageList != null) ? pageList.getSize() : 0;
    }

    public IPage getPageByUnqiueId(String uniqueId) {
        // Has no pageList guard, so it needs init to have run.
        return (pageList.getPageByUnqiueId(uniqueId));
    }

    public IPage getPageByInstanceId(String instanceId) {
        if (debug.ON) {
            debug.out("Book Def Label is: " + getDefinitionLabel());
            debug.out("Book Def Id is: " + getDefinitionId());
            debug.out("Looking for page with instance id: " + instanceId);
            debug.out("Current page list is: ");
            List list = pageList.getPagePresentationContexts();
            if (list != null) {
                Iterator it = list.iterator();
                PagePresentationContext pgPresCntx;
                while (it.hasNext()) {
                    pgPresCntx = (PagePresentationContext) it.next();
                    debug.out("Found PagePresentationContext with following properties:");
                    debug.out("DefinitionId: " + pgPresCntx.getDefinitionId());
                    debug.out("DefinitionLabel: " + pgPresCntx.getDefinitionLabel());
                    debug.out("InstanceId: " + pgPresCntx.getInstanceId());
                    debug.out("Label: " + pgPresCntx.getLabel());
                    debug.out("Title: " + pgPresCntx.getTitle());
                }
            }
        }

        // The null check comes after the debug dump, and that dump also reads pageList.
        if (instanceId == null)
            return null;

        return (pageList.getPageByInstanceId(instanceId));
    }

    public IPage getPageByDefinitionLabel(String label) {
        // A null label or a missing page list yields null instead of a failed lookup; the
        // recursive finders below follow the same rule.
        return ((label != null) && (pageList != null)) ? pageList.getPageByDefinitionLabel(label) : null;
    }

    public IPage getPageRecursive(String definitionLabel) {
        return ((definitionLabel != null) && (pageList != null)) ? pageList.getPageRecursive(definitionLabel) : null;
    }

    public IBook getBookRecursive(String definitionLabel) {
        return ((definitionLabel != null) && (pageList != null)) ? pageList.getBookRecursive(definitionLabel) : null;
    }

    public IPortlet getPortletRecursive(String instanceLabel) {
        return ((instanceLabel != null) && (pageList != null)) ? pageList.getPortletRecursive(instanceLabel) : null;
    }

    public List<IPortlet> getPortletsRecursive(String definitionLabel) {
        return ((definitionLabel != null) && (pageList != null)) ? pageList.getPortletsRecursive(definitionLabel) : null;
    }

    public IPage getActivePage() {
        return (pageList != null) ? pageList.getActivePage() : null;
    }

    public IPage getFirstDisplayedPage() {
        return (pageList != null) ? pageList.getFirstDisplayedPage() : null;
    }

    /**
     * Returns the instance id of the active page, not its label.
     */
    public String getCurrentPage() {
        IPage activePage = getActivePage();
        return (activePage != null) ? activePage.getInstanceId() : null;
    }

    /**
     * Both indexes go straight to PageList.move; before init this does nothing.
     */
    public void movePage(int from, int to) {
        if (pageList != null)
            pageList.move(from, to);
    }

    /**
     * Called by child like-page books from their init, and those calls rely on pageList already
     * existing.
     */
    public void addPage(Page page) {
        if (debug.ON) {
            debug.out("Adding Page: [" + page.getLabel() + "] title [" + page.getTitle() + "]");
            debug.out("InstanceId: [" + page.getInstanceId() + "]");
            debug.out("DefinitionId: [" + page.getDefinitionId() + "]");
            debug.out("DefinitionLabel: [" + page.getDefinitionLabel() + "]");
        }
        pageList.addPage(page);
    }

    public void removePage(String pageLabel) {
        if (debug.ON)
            debug.out("Removing Page: [" + pageLabel + "]");

        // The child's position is looked up by label in pageList before the page is taken out of
        // that list.
        this.getContent().removeChild(pageList.getPageLocation(pageLabel));
        pageList.removePage(pageLabel);

    }

    /**
     * Marks this book active, selects child in pageList, then walks upward. Example: page P in
     * like-page B1 inside B0 calls B1.setBookActive(P), which calls B0.setBookActive(B1); B0 has
     * no book, so its parent page is activated.
     */
    void setBookActive(Page child) {
        // Calls super directly so the return-to-default logic in this class's setActive cannot
        // undo the selection made next.
        super.setActive(true);
        pageList.setActive(child, defaultPage);

        Book parentBook = getBook();
        if (parentBook != null) {
            parentBook.setBookActive(this);
        }
        else {
            Page parentPage = getParentPage();
            if (parentPage != null) {
                parentPage.setActive(true);
                parentPage.setParentBookActive();
            }
        }
    }

    public void setRunBookMenuAndControlUntilComplete() {

        this.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_COMPLETE);

        if (menu != null)
            menu.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_COMPLETE);

        Content c = getContent();
        if (c != null)
            c.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_COMPLETE);
    }

    /**
     * Books reached before the first plain Page get full completion of book, menu and content.
     * That Page, every later ancestor and all non-page controls get RUN_UNTIL_RENDER. Example:
     * Content, Book A, Page P, Book D gives render, complete, render, render.
     */
    void setRunParentUntil() {

        boolean foundRootedBook = false;
        UIControl parent = getParent();

        while (parent != null) {

            if ((!foundRootedBook) && (parent instanceof Book)) {
                ((Book) parent).setRunBookMenuAndControlUntilComplete();
            }
            else if ((parent instanceof Page)) {
                parent.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_RENDER);
                // Book extends Page, so once this flag is set, higher books fall into this branch
                // and only render.
                foundRootedBook = true;
            }
            else {
                parent.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_RENDER);
            }
            parent = parent.getParent();
        }
    }

    public void setRunUntilComplete(Page child) {
        // Ancestors are set first, then this book, then the child and its whole subtree run to
        // completion.
        setRunParentUntil();
        setRunBookMenuAndControlUntilComplete();

        child.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_COMPLETE);
        child.setRunChildrenUntil(Ajaxable.RunUntil.RUN_UNTIL_COMPLETE);
    }

    public void setActive(boolean active) {
        // Captured before super.setActive changes it. The reset runs on deactivation or on
        // activation from inactive, so active=true with previous=true keeps the current page.
        boolean previousActive = isActive();
        super.setActive(active);
        if (this.isReturnToDefaultPage()
            && (getContext().getLifecycleStage() == LifecycleStage.RAISE_EVENTS)
            && (!active
            || !previousActive)) {
            if ((pageList != null) && (defaultPage != null)) {
                pageList.setActive(defaultPage);
            }
        }
    }


    public PresentationContext getPresentationContext() {
        return new BookPresentationContext(this);
    }

    public BackingContext getBackingContext() {
        return new BookBackingContext(this);
    }

    public java.lang.String getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(java.lang.String defaultPage) {
        this.defaultPage = defaultPage;
    }

    public boolean isReturnToDefaultPage() {
        return returnToDefaultPage;
    }

    public void setReturnToDefaultPage(boolean returnToDefaultPage) {
        this.returnToDefaultPage = returnToDefaultPage;
    }

    public boolean isDesktopBook() {
        return isDesktopBook;
    }

    public Shell getShell() {
        UIControl parent = getParent();
        while ((parent != null) && (!(parent instanceof Shell))) {
            parent = parent.getParent();
        }
        return (Shell) parent;
    }

    /**
     * Contained means the nearest Window ancestor is neither a Book nor a Page.
     */
    public boolean isContained() {
        IWindow containerParent = this.getContainerParent();
        return (containerParent != null) &&
            !(containerParent instanceof Book || containerParent instanceof Page)
            && (containerParent instanceof Window);
    }

    public boolean isLikePage() {
        return isLikePage;
    }

    public IWindow getContainerParent() {
        UIControl parent = getParent();
        while ((parent != null) && (!(parent instanceof Window))) {
            parent = parent.getParent();
        }
        return (IWindow) parent;
    }

    private void initializePageList() {
        // the last child holds the statically declared pages
        UIControl content = getChild(getChildCount() - 1);
        // Stays 0 when the last child is null, giving an empty initial list.
        int staticPageCount = 0;
        if (content != null)
            staticPageCount = content.getChildCount();
        pageList = new PageList(staticPageCount);
    }

    /**
     * Returns the title, which may be null.
     */
    public String toString() {
        return getTitle();
    }

    /**
     * Fire the activation/deactivation method for this object and all children below, then
     * pass the call on to the nearest parent page.
     *
     * @param pageToChangeTo the page being changed to
     */
    public void fireActivationDeactivationEvents(Page pageToChangeTo) {
        if (debug.ON) {
            debug.out("Book.fireActivationDeactivationEvents: " + this.getLabel());
        }

        // Deactivation goes out only while this book is active, fully displayed, and the target is
        // not its own active page.
        if (isActive() && isDisplayedFull()
            && (getActivePage() != null) && (getActivePage() != pageToChangeTo)) {
            ((Page) getActivePage()).notifyChildPortletsOfDeactivation(null);
        }
        // if we are inactive and the active page is not the one being changed to,
        // notify activation
        if (!isActive()
            && (getActivePage() != null) && (getActivePage() != pageToChangeTo)) {
            ((Page) getActivePage()).notifyChildPortletsOfActivation(null, false);
        }
        // Forwards to the nearest Page ancestor alone, passing this book as the target, and stops
        // there.
        UIControl parent = getParent();
        while (parent != null) {
            if (parent instanceof Page) {
                ((Page) parent).fireActivationDeactivationEvents(this);
                break;
            }
            parent = parent.getParent();
        }
    }

    public void notifyChildPortletsOfDeactivation(Window skipMe) {
        if (debug.ON) {
            debug.out("Book.notifyDeactivation: " + this.getLabel());
        }

        // A minimized book returns early without notifying its active page.
        if (getWindowState() != null && getWindowState().isMinimized()) {
            return;
        }

        if (getActivePage() != null
                && getActivePage() != skipMe) {
            ((Page)getActivePage()).notifyChildPortletsOfDeactivation(null);
        }
    }

    public void notifyChildPortletsOfActivation(Window skipMe, boolean oldStateWasMinimized) {
        if (debug.ON) {
            debug.out("Book.notifyActivation: " + this.getLabel());
        }

        // A currently minimized book is skipped unless the old state was also minimized; for
        // example, restoring from minimized passes true and proceeds.
        if (!oldStateWasMinimized && getWindowState() != null && getWindowState().isMinimized()) {
            return;
        }

        if (getActivePage() != null
                && getActivePage() != skipMe) {
            ((Page)getActivePage()).notifyChildPortletsOfActivation(null, false);
        }
    }

    /**
     * Package-private because the menu registers itself with its book.
     */
    void setMenu(Menu menu) {
        this.menu = menu;
    }

    public MenuBackingContext getMenuBackingContext() {
        return (menu == null) ? null : menu.getBackingContext();
    }

    protected boolean isAjaxSupported() {
        return true;
    }
}
