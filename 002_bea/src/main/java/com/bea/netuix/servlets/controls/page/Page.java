package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.events.internal.GenericEventImpl;
import com.bea.netuix.nf.state.ControlState;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.BackingContext;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.page.events.PageChangeEvent;
import com.bea.netuix.servlets.controls.page.events.PageChangeListener;
import com.bea.netuix.servlets.controls.portlet.IPortlet;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.IWindow;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.controls.window.WindowCapabilities;
import com.bea.netuix.servlets.controls.window.WindowList;
import com.bea.netuix.servlets.controls.window.WindowState;

import java.util.List;

/**
 * A page: a window holding windows (portlets, books) in its layout. A page in a book is the
 * book's active page or not; a postback naming the page ({@code _pageLabel}) makes it the active
 * one, and which page is active is kept in the page's state. The portlets of a page are told when
 * the page stops or starts being shown (events "onDeactivation" and "onActivation").
 */
public class Page extends Window implements IPage, PageChangeListener
{
    private static final long serialVersionUID = 1L;

    public static final String UNIQUEID_PREFIX = "e_";
    public static final String TAG_NAME = "page:page";
    public static final String ACTIVATION_EVENT = "onActivation";
    public static final String DEACTIVATION_EVENT = "onDeactivation";
    private static final String DEFAULT_SKELETON_URL = "page.jsp";

    private boolean active;
    private boolean hidden;
    private Book book;
    private final WindowList windowList = new WindowList(4);
    private String activeImage;
    private String inactiveImage;
    private String rolloverImage;

    public Page()
    {
        this(DEFAULT_SKELETON_URL, TAG_NAME);
    }

    public Page(String skeletonUri, String tagName)
    {
        super(skeletonUri, tagName);
    }

    protected void init()
    {
        super.init();
        Page parent = getParentPage();
        if (parent instanceof Book) {
            setBook((Book) parent);
            ((Book) parent).addPage(this);
            PageChangeEvent.addGlobalListener(getContext(), this);
        } else if (parent != null) {
            parent.addWindow(this);
        } else {
            setActive(true);
        }
    }

    protected void postInit()
    {
        super.postInit();
        saveInitialState();
    }

    /**
     * A page of a book that is not the book's active page does not show; a page with a maximized
     * window shows that window alone.
     */
    protected void preRender()
    {
        if (book != null && !active)
            setVisible(false);
        super.preRender();
        IWindow[] windows = windowList.getWindows();
        for (int i = 0; i < windowList.size(); i++) {
            if (((Window) windows[i]).getWindowState().isMaximized()) {
                for (int j = 0; j < windowList.size(); j++) {
                    if (j != i)
                        ((Window) windows[j]).setVisible(false);
                }
                break;
            }
        }
    }

    public String getLabel()
    {
        return getDefinitionLabel();
    }

    public String getUniqueIdPrefix()
    {
        return UNIQUEID_PREFIX;
    }

    //
    // state
    //

    protected void saveInitialState()
    {
        super.saveInitialState();
        getInitialState().addStateElement(Boolean.valueOf(active));
    }

    public void saveCurrentState(ControlState controlState)
    {
        super.saveCurrentState(controlState);
        controlState.addStateElement(Boolean.valueOf(active));
    }

    public void saveState(ControlStateWriter writer)
    {
        super.saveState(writer);
        writer.writeString(String.valueOf(active));
    }

    protected void loadState(ControlStateReader reader)
    {
        super.loadState(reader);
        try {
            setActive(Boolean.valueOf(reader.readString()).booleanValue());
        } catch (IllegalStateException e) {
            // saved without the active flag: keep the page as initialized
        }
    }

    /**
     * A postback naming this page makes it the active page of its book.
     */
    protected boolean handlePostbackData(String newValue)
    {
        boolean changed = super.handlePostbackData(newValue);
        String pageLabel = getContext().getRequestParameters().getParameter("_pageLabel");
        if (pageLabel != null && pageLabel.equals(getLabel())) {
            setupPageChangeEvent(pageLabel);
            changed = true;
        }
        return changed;
    }

    public void handleEvent(Object source, PageChangeEvent event)
    {
        if (getLabel() != null && getLabel().equals(event.getPageLabel())
                && isCapable(WindowCapabilities.NORMAL)) {
            if (book != null)
                fireActivationDeactivationEvents(this);
            setActive(true);
            setParentBookActive();
        }
    }

    //
    // book and windows
    //

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public Book getBook()
    {
        return book;
    }

    void setBook(Book book)
    {
        this.book = book;
    }

    /**
     * Makes this page the active page of its book, and the book active in its own book.
     */
    void setParentBookActive()
    {
        if (book != null)
            book.setBookActive(this);
    }

    public void addWindow(IWindow window)
    {
        windowList.addWindow(window);
    }

    public WindowList getWindowList()
    {
        return windowList;
    }

    public List<IWindow> getEntitledChildWindows()
    {
        return windowList.getEntitledWindows();
    }

    public IPage getPageRecursive(String label)
    {
        return label == null ? null : windowList.getPageRecursive(label);
    }

    public IBook getBookRecursive(String label)
    {
        return label == null ? null : windowList.getBookRecursive(label);
    }

    public IPortlet getPortletRecursive(String label)
    {
        return label == null ? null : windowList.getPortletRecursive(label);
    }

    public List<IPortlet> getPortletsRecursive(String definitionLabel)
    {
        return windowList.getPortletsRecursive(definitionLabel);
    }

    /**
     * Whether the page shows: it is active and visible, and so is every page it is in.
     */
    public boolean isDisplayed()
    {
        if (!active || !isVisible())
            return false;
        Page parent = getParentPage();
        return parent == null || parent.isDisplayed();
    }

    //
    // activation events
    //

    /**
     * The active page of this page's book is about to change to the given page: the portlets of
     * the page shown now are told they stop showing, and those of the new page that they start.
     */
    public void fireActivationDeactivationEvents(Page pageToChangeTo)
    {
        if (book != null)
            book.fireActivationDeactivationEvents(pageToChangeTo);
    }

    /**
     * A window of this page changes state: maximizing it hides the page's other windows, and
     * leaving the maximized state shows them again.
     */
    public void fireActivationDeactivationEventsFromStateChange(Window window, WindowState newState)
    {
        boolean wasMaximized = window.getWindowState() != null && window.getWindowState().isMaximized();
        if (newState.isMaximized() && !wasMaximized)
            notifyChildPortletsOfDeactivation(window);
        else if (wasMaximized && !newState.isMaximized())
            notifyChildPortletsOfActivation(window, false);
    }

    public void notifyChildPortletsOfDeactivation(Window skipMe)
    {
        notify(skipMe, DEACTIVATION_EVENT, false);
    }

    public void notifyChildPortletsOfActivation(Window skipMe, boolean oldStateWasMinimized)
    {
        notify(skipMe, ACTIVATION_EVENT, oldStateWasMinimized);
    }

    private void notify(Window skipMe, String eventName, boolean oldStateWasMinimized)
    {
        IWindow[] windows = windowList.getWindows();
        for (int i = 0; i < windowList.size(); i++) {
            IWindow window = windows[i];
            if (window == skipMe)
                continue;
            if (window instanceof Page) {
                if (ACTIVATION_EVENT.equals(eventName))
                    ((Page) window).notifyChildPortletsOfActivation(null, oldStateWasMinimized);
                else
                    ((Page) window).notifyChildPortletsOfDeactivation(null);
            } else if (window instanceof Portlet) {
                Portlet portlet = (Portlet) window;
                GenericEventImpl event = new GenericEventImpl();
                event.setName(eventName);
                event.setSourcePortletDefinition(portlet.getDefinitionLabel());
                event.setSourcePortletInstance(portlet.getLabel());
                getContext().getEventManager().fireEvent(event);
            }
        }
    }

    //
    // images of the page's tab
    //

    public String getActiveImage()
    {
        return activeImage;
    }

    public void setActiveImage(String activeImage)
    {
        this.activeImage = activeImage;
    }

    public String getInactiveImage()
    {
        return inactiveImage;
    }

    public void setInactiveImage(String inactiveImage)
    {
        this.inactiveImage = inactiveImage;
    }

    public String getRolloverImage()
    {
        return rolloverImage;
    }

    public void setRolloverImage(String rolloverImage)
    {
        this.rolloverImage = rolloverImage;
    }

    public PresentationContext getPresentationContext()
    {
        return new PagePresentationContext(this);
    }

    public BackingContext getBackingContext()
    {
        return new PageBackingContext(this);
    }

    protected boolean isAjaxSupported()
    {
        return true;
    }
}
