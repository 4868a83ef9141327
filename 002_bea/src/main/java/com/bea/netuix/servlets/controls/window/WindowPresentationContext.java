package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.servlets.controls.Capability;
import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.application.Meta;
import com.bea.netuix.servlets.controls.application.MetaData;
import com.bea.netuix.servlets.controls.application.Theme;
import com.bea.netuix.servlets.controls.application.ThemePresentationContext;
import com.bea.netuix.servlets.controls.page.BookPresentationContext;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.page.PagePresentationContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * Presentation context for IWindow objects.
 *
 */
public abstract class WindowPresentationContext extends PresentationContext
{
    /**
     * Class Name
     */
    protected static final String CLASS_NAME = WindowPresentationContext.class.getName();
    /**
     * Created lazily by getContentAttributeRenderer and then reused for the life of this context.
     */
    private ContentAttributeRenderer contentAttributeRenderer;

    /**
     * Default Constructor.
     */
    protected WindowPresentationContext()
    {
    }

    /**
     * Creates a WindowPresentationContext wrapping the Window
     * that is passed in.
     *
     * @param window the Window
     */
    protected WindowPresentationContext(Window window)
    {
        super(window);
    }


    /**
     * @return the window mode
     */
    public WindowMode getWindowMode()
    {
        // Every accessor casts getControl() to Window, so the wrapped control must be a Window, or
        // these calls throw ClassCastException.
        return ((Window) getControl()).getWindowMode();
    }

    /**
     * @return the previous window mode
     */
    public WindowMode getPreviousWindowMode()
    {
        return ((Window) getControl()).getPreviousWindowMode();
    }

    /**
     * @return the window state
     */
    public WindowState getWindowState()
    {
        return ((Window) getControl()).getWindowState();
    }

    /**
     * @return the title of the window (escaped)
     */
    public String getTitle()
    {
        return ((Window) getControl()).getEscapedTitle();
    }

    /**
     * @return the instance id
     */
    public String getInstanceId()
    {
        return ((Window) getControl()).getInstanceId();
    }

    /**
     * @return the definition id
     */
    public String getDefinitionId()
    {
        return ((Window) getControl()).getDefinitionId();
    }

    /**
     * @return the window orientation
     */
    public String getOrientation()
    {
        return ((Window) getControl()).getOrientation();
    }

    /**
     * @return true if this window is packed
     */
    public boolean isPacked()
    {
        return ((Window) getControl()).isPacked();
    }

    /**
     * @return the definition label
     */
    public String getDefinitionLabel()
    {
        return ((Window) getControl()).getDefinitionLabel();
    }

    /**
     * Returns the content attribute renderer, creating it on first use.
     *
     * @return The content attribute renderer for this Window PresentationContext
     */
    public ContentAttributeRenderer getContentAttributeRenderer()
    {
        if (contentAttributeRenderer == null)  {
            // Subclasses supply a different renderer by overriding createContentAttributeRenderer.
            // It is called again only if it returned null.
            contentAttributeRenderer = createContentAttributeRenderer();
        }
        return contentAttributeRenderer;
    }

    /**
     * Creates a ContentAttributeRenderer for this Window PresentationContext
     *
     * @return Content attribute renderer for this Window PresentationContext
     */
    protected ContentAttributeRenderer createContentAttributeRenderer()
    {
        return new ContentAttributeRenderer<WindowPresentationContext>(this);
    }

    /**
     * @return The label to be rendered for the window.
     */
    public abstract String getLabel();

    /**
     * Get the children of the window's content that are presentation contexts
     * @return the list
     */
    public List getContentPresentationContextChildren()
    {
        // Builds a fresh list on each call. It is empty when the window has no content, and
        // content children that are not presentation contexts are dropped.
        List list = new LinkedList();
        Content content = ((Window) getControl()).getContent();
        if (content != null)
        {
            Iterator contentChildren = content.getChildren();
            while (contentChildren.hasNext())
            {
                Object next = contentChildren.next();
                if (next instanceof PresentationContext)
                {
                    list.add(next);
                }
            }
        }
        return list;
    }

    /**
     * @return The cached presentation context of the page or null if the window is not in a page
     */
    public PagePresentationContext getParentPagePresentationContext()
    {
        Page page = ((Window) getControl()).getParentPage();
        if (page != null)
        {
            return (PagePresentationContext) page.getCachedPresentationContext();
        }
        else
        {
            return null;
        }
    }

    /**
     * Get through the content child and get it's presentation class just so the user does not need to do it
     * for drilldowns, etc.
     * @return the presentation class attached to the Content.
     */
    public String getContentPresentationClass()
    {
        Content content = ((Window) getControl()).getContent();
        if (content != null)
        {
            return content.getPresentationClass();
        }
        else
        {
            return null;
        }
    }

    /**
     * Get through the content child and get it's presentation style just so the user does not need to do it
     * for drilldowns, etc.
     * @return the presentation style attached to the Content.
     */
    public String getContentPresentationStyle()
    {
        Content content = ((Window) getControl()).getContent();
        if (content != null)
        {
            return content.getPresentationStyle();
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns true if this Window contains a particular capability,
     * false otherwise.
     *
     * @param capability is the capability to be checked for
     * @return true if this Window contains a particular capability, false otherwise
     */
    public boolean isCapable(Capability capability)
    {
        return ((Window) getControl()).isCapable(capability);
    }

    /**
     * Returns the capability corresponding to the state stored in a button.
     *
     * @param capability is the capability to be checked for
     * @throws java.lang.NullPointerException if the window has no control
     * @return the button's state equivalent of the capability, or null if capability is null or not found
     */
    public Capability getCapability(Capability capability) throws NullPointerException
    {
        if (capability != null)
        {
            // The button is looked up by capability name before the capability check. The result
            // is null unless the window is capable and the button is a state or mode button.
            AbstractButton button = ((Window) getControl()).getButton(capability.getName());

            if (isCapable(capability))
            {
                if (button instanceof IStateButton)
                {
                    IStateButton stateButton = (IStateButton) button;
                    return stateButton.getWindowState();
                }
                else if (button instanceof IModeButton)
                {
                    IModeButton modeButton = (IModeButton) button;
                    return modeButton.getWindowMode();
                }
            }
        }

        return null;
    }

    /**
     * Theme getter
     * @return ThemePresentationContext
     */
    public ThemePresentationContext getThemePresentationContext()
    {
        Theme theme = ((Window) getControl()).getTheme();
        if (theme != null)
        {
            return (ThemePresentationContext) theme.getCachedPresentationContext();
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets the titlebar
     * @return TitlebarPresentationContext
     */
    public TitlebarPresentationContext getTitlebarPresentationContext()
    {
        Titlebar bar = ((Window) getControl()).getTitlebar();
        if (bar != null)
        {
            return (TitlebarPresentationContext) bar.getCachedPresentationContext();
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets an array of MetaData objects on the Window
     * @return MetaData[]
     */
    public MetaData[] getMetaDatas()
    {
        List metas = ((Window) getControl()).getMetas();
        // Sized to zero when the window has no metas, so callers always get an array, never null.
        MetaData[] metaDatas = new MetaData[metas == null ? 0 : metas.size()];
        if (metas != null)
        {
            for (int i = 0; i < metas.size(); i++)
            {
                Meta meta = (Meta) metas.get(i);
                // Each entry is a new MetaData holding the meta's name and contents.
                metaDatas[i] = new MetaData(meta.getName(), meta.getContents());
            }
        }
        return metaDatas;
    }

    /**
     * Gets a single MetaData from the Window
     * @param name name of the metadata
     * @return MetaData
     */
    public MetaData getMetaData(String name)
    {
        List metas = ((Window) getControl()).getMetas();
        if (metas != null)
        {
            for (int i = 0; i < metas.size(); i++)
            {
                Meta meta = (Meta) metas.get(i);
                // The first meta whose name matches wins, and a null name argument never matches.
                if (meta.getName().equals(name))
                {
                    return new MetaData(meta.getName(), meta.getContents());
                }
            }
        }
        return null;
    }

    /**
     * Gets the WindowPresentationContext from the request, falling back to the BookPresentationContext.
     * @param request the request
     * @return WindowPresentationContext
     */
    public static WindowPresentationContext getWindowPresentationContext(HttpServletRequest request)
    {
        // Looks up the context stored in the request under this class's name. When none is there,
        // the book presentation context is used instead and cast to this type.
        ControlContext controlContext = ControlContext.getContextFromRequest(CLASS_NAME, request);

        if (controlContext == null)
        {
            controlContext = BookPresentationContext.getBookPresentationContext(request);
        }
        return (WindowPresentationContext) controlContext;
    }
};
