package com.bea.netuix.nf;

import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.ajax.Ajaxable;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the control tree. The tree is built by the control tree factory from a .portal file
 * and run by the {@link Lifecycle}: each stage's visitor calls the hooks of this class on every
 * control that answers a visitor for that stage ({@link #getVisitor}).
 * <p>Children are controls (visited) or control data (held, not visited, see
 * {@link UIControlData}).
 */
public class UIControl implements IAddable, Ajaxable, Serializable
{
    private static final long serialVersionUID = 1L;

    private UIControl parent;
    private List<UIControl> children;
    private List<UIControlData> controlData;
    private transient UIContext context;
    private Renderer renderer;
    private String id;
    private boolean visible = true;
    private boolean suspended;
    private boolean viewStateEnabled;
    private Ajaxable.RunUntil runUntil;
    /** The last lifecycle stage this control ran in the request; set by the lifecycle. */
    transient LifecycleStage lifecycleStage;

    /** Set by getUniqueId; subclasses build it from their own prefix and label. */
    protected String uniqueId;

    // forking and render cache settings, read by the lifecycle and the render cache
    protected boolean _forkable;
    protected boolean _forkPreRender;
    protected int _forkPreRenderTimeout;
    protected boolean _forkRender;
    protected int _forkRenderTimeout;
    protected boolean _renderCacheable;
    protected int _cacheExpires;
    /** Set once the control's rendered content was dropped from the render cache in this request. */
    protected boolean _invalidateCache;
    private boolean postbackCancelled;

    public UIControl()
    {
    }

    //
    // tree
    //

    public UIControl getParent()
    {
        return parent;
    }

    public void setParent(UIControl parent)
    {
        this.parent = parent;
    }

    /**
     * Adds a child; a control added while the tree runs joins its context.
     */
    public void addChild(UIControl child)
    {
        if (children == null)
            children = new ArrayList<UIControl>(4);
        children.add(child);
        adopt(child);
    }

    public void addChild(int index, UIControl child)
    {
        if (children == null)
            children = new ArrayList<UIControl>(4);
        children.add(index, child);
        adopt(child);
    }

    public void setChild(int index, UIControl child)
    {
        children.set(index, child);
        adopt(child);
    }

    private void adopt(UIControl child)
    {
        child.setParent(this);
        if (context != null)
            child.setContext(context);
    }

    public UIControl removeChild(int index)
    {
        UIControl child = children.remove(index);
        child.setParent(null);
        return child;
    }

    public boolean removeChild(UIControl child)
    {
        boolean removed = children != null && children.remove(child);
        if (removed)
            child.setParent(null);
        return removed;
    }

    /**
     * Returns the child at the index, or null if there is no such child.
     */
    public UIControl getChild(int index)
    {
        if (children == null || index < 0 || index >= children.size())
            return null;
        return children.get(index);
    }

    public int getChildCount()
    {
        return children == null ? 0 : children.size();
    }

    public Iterator<UIControl> getChildren()
    {
        if (children == null)
            return Collections.<UIControl>emptyList().iterator();
        return children.iterator();
    }

    public void addControlData(UIControlData data)
    {
        if (controlData == null)
            controlData = new ArrayList<UIControlData>(2);
        controlData.add(data);
    }

    public Iterator<UIControlData> getControlDataChildrenIterator()
    {
        if (controlData == null)
            return Collections.<UIControlData>emptyList().iterator();
        return controlData.iterator();
    }

    /**
     * Adds this control to the parent as a child control.
     */
    public void addToParent(UIControl parent)
    {
        parent.addChild(this);
    }

    //
    // context
    //

    public UIContext getContext()
    {
        return context;
    }

    /**
     * Sets the context on this control and its whole subtree.
     */
    public void setContext(UIContext context)
    {
        this.context = context;
        if (children != null) {
            for (int i = 0; i < children.size(); i++)
                children.get(i).setContext(context);
        }
    }

    //
    // identity
    //

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * The unique id given by an id attribute or by a subclass; may be null.
     */
    public String getUniqueId()
    {
        if (uniqueId == null && id != null)
            uniqueId = id;
        return uniqueId;
    }

    public void setUniqueId(String uniqueId)
    {
        this.uniqueId = uniqueId;
    }

    /**
     * A key that names this control within its tree: the unique id, or else the path of child
     * indexes from the root (e.g. "0.2.1").
     */
    public String getUniqueKey()
    {
        String key = getUniqueId();
        if (key != null)
            return key;
        StringBuilder path = new StringBuilder();
        UIControl node = this;
        while (node.parent != null) {
            path.insert(0, '.').insert(1, node.parent.children.indexOf(node));
            node = node.parent;
        }
        return path.insert(0, '0').toString();
    }

    //
    // flags
    //

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * A suspended control and its subtree are skipped by the lifecycle stages that follow.
     */
    public boolean isSuspended()
    {
        return suspended;
    }

    public void setSuspended(boolean suspended)
    {
        this.suspended = suspended;
    }

    /**
     * A control whose postback is cancelled takes no postback data, nor do its children.
     */
    public void cancelPostback()
    {
        postbackCancelled = true;
    }

    public void reinstatePostback()
    {
        postbackCancelled = false;
    }

    public boolean isPostbackCancelled()
    {
        return postbackCancelled;
    }

    /**
     * Only controls with view state enabled have their state saved and loaded.
     */
    public boolean isViewStateEnabled()
    {
        return viewStateEnabled;
    }

    public void setViewStateEnabled(boolean viewStateEnabled)
    {
        this.viewStateEnabled = viewStateEnabled;
    }

    /**
     * How far this control runs in an AJAX request. Unless set, a control runs completely in a
     * full request and only until pre-render in an AJAX request.
     */
    public Ajaxable.RunUntil getRunUntil()
    {
        if (runUntil != null)
            return runUntil;
        return context != null && context.isAjaxRequest()
                ? Ajaxable.RunUntil.RUN_UNTIL_PRERENDER : Ajaxable.RunUntil.RUN_UNTIL_COMPLETE;
    }

    public void setRunUntil(Ajaxable.RunUntil runUntil)
    {
        this.runUntil = runUntil;
    }

    /**
     * Sets how far every descendant of this control runs.
     */
    public void setRunChildrenUntil(Ajaxable.RunUntil runUntil)
    {
        for (Iterator<UIControl> it = getChildren(); it.hasNext(); ) {
            UIControl child = it.next();
            child.setRunUntil(runUntil);
            child.setRunChildrenUntil(runUntil);
        }
    }

    public boolean isForkable()
    {
        return _forkable;
    }

    public void setForkable(boolean forkable)
    {
        _forkable = forkable;
    }

    public boolean isForkPreRender()
    {
        return _forkPreRender;
    }

    public void setForkPreRender(boolean forkPreRender)
    {
        _forkPreRender = forkPreRender;
    }

    public int getForkPreRenderTimeout()
    {
        return _forkPreRenderTimeout;
    }

    public void setForkPreRenderTimeout(int timeout)
    {
        _forkPreRenderTimeout = timeout;
    }

    public boolean isForkRender()
    {
        return _forkRender;
    }

    public void setForkRender(boolean forkRender)
    {
        _forkRender = forkRender;
    }

    public int getForkRenderTimeout()
    {
        return _forkRenderTimeout;
    }

    public void setForkRenderTimeout(int timeout)
    {
        _forkRenderTimeout = timeout;
    }

    public boolean isRenderCacheable()
    {
        return _renderCacheable;
    }

    public void setRenderCacheable(boolean renderCacheable)
    {
        _renderCacheable = renderCacheable;
    }

    public int getCacheExpires()
    {
        return _cacheExpires;
    }

    public void setCacheExpires(int cacheExpires)
    {
        _cacheExpires = cacheExpires;
    }

    /**
     * Drops this control's rendered content from the render cache.
     */
    public void invalidateCache()
    {
        _invalidateCache = true;
        if (context != null && context.getRenderCache() != null)
            context.getRenderCache().flush(this);
    }

    //
    // rendering
    //

    public Renderer getRenderer()
    {
        return renderer;
    }

    public void setRenderer(Renderer renderer)
    {
        this.renderer = renderer;
    }

    /**
     * Returns the visitor that runs this control in a stage of the given type, or null if the
     * control takes no part in that stage. Every control takes part in every stage by default.
     */
    public ControlVisitor getVisitor(VisitorType visitorType)
    {
        return visitorType.getControlVisitor();
    }

    //
    // lifecycle hooks, called by the stage visitors
    //

    protected void init()
    {
    }

    protected void postInit()
    {
    }

    protected void loadState(ControlStateReader reader)
    {
    }

    protected void postLoadState()
    {
    }

    /**
     * Takes the data posted back to this control; returns true if the control changed and its
     * change events must be raised.
     */
    protected boolean handlePostbackData(String newValue)
    {
        return false;
    }

    protected void raiseChangeEvents()
    {
    }

    protected void preRender()
    {
    }

    protected void postPreRender()
    {
    }

    public void saveState(ControlStateWriter writer)
    {
    }

    public void preBeginRender(Writer writer) throws IOException
    {
    }

    /**
     * Writes the start of this control; returns true if the children are to be rendered. The
     * renderer, if any, does the writing.
     */
    public boolean beginRender(Writer writer) throws IOException
    {
        if (renderer == null)
            return true;
        return renderer.beginRender(this, writer);
    }

    public void postBeginRender(Writer writer) throws IOException
    {
    }

    public void preEndRender(Writer writer) throws IOException
    {
    }

    public void endRender(Writer writer) throws IOException
    {
        if (renderer != null)
            renderer.endRender(this, writer);
    }

    public void postEndRender(Writer writer) throws IOException
    {
    }

    protected void dispose()
    {
    }

    protected void postDispose()
    {
    }

    public String toString()
    {
        return getClass().getName() + "[" + getUniqueKey() + "]";
    }
}
