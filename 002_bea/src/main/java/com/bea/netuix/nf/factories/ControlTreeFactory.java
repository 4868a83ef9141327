package com.bea.netuix.nf.factories;

import com.bea.netuix.nf.IAddable;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlData;
import com.bea.netuix.nf.UIControlException;

import java.io.Serializable;
import java.util.List;

/**
 * Makes control trees from the meta control tree of a portal file. The parsed meta tree may share
 * nodes with the trees of other files (the meta control cache), so the factory keeps a copy of its
 * own, which extensions may change and which is initialized
 * (its book, page and portlet nodes built) once, before the first tree is made. Control data nodes
 * are made once and shared by every tree; controls are made anew for each tree, their attributes
 * set through their setters (see {@link MetaFactoryHelper}) before their children are added.
 */
public class ControlTreeFactory implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final MetaUIControl metaRoot;
    private final String contentType;
    private boolean initialized;

    public ControlTreeFactory(MetaUIControl metaRoot, String contentType)
    {
        this.metaRoot = metaRoot.copy();
        this.contentType = contentType;
    }

    public MetaUIControl getMetaRoot()
    {
        return metaRoot;
    }

    /**
     * The content type of the file's page directive, or null.
     */
    public String getContentType()
    {
        return contentType;
    }

    /**
     * Initializes the meta tree, once. Changes to the meta tree (extensions) are made before.
     */
    public synchronized void init()
    {
        if (!initialized) {
            MetaUIControl.init(metaRoot);
            initialized = true;
        }
    }

    public UIControl createControlTree()
    {
        init();
        Object root = create(metaRoot);
        if (!(root instanceof UIControl))
            throw new UIControlException("The root of a control tree is no control: " + metaRoot.getControlClass());
        return (UIControl) root;
    }

    private Object create(MetaUIControl meta)
    {
        if (meta.isCacheEnabled() && meta.getCachedControl() != null)
            return meta.getCachedControl();
        Object node;
        try {
            node = meta.getControlClass().newInstance();
        } catch (InstantiationException e) {
            throw new UIControlException("Cannot make " + meta.getControlClass(), e);
        } catch (IllegalAccessException e) {
            throw new UIControlException("Cannot make " + meta.getControlClass(), e);
        }
        List<UIControlProperty> properties = meta.getProperties();
        for (int i = 0; i < properties.size(); i++)
            MetaFactoryHelper.setProperty(node, properties.get(i));
        List<MetaUIControl> children = meta.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = create(children.get(i));
            if (node instanceof UIControlData)
                ((UIControlData) node).addChild((UIControlData) child);
            else
                ((IAddable) child).addToParent((UIControl) node);
        }
        if (meta.isCacheEnabled() && node instanceof IAddable)
            meta.setCachedControl((IAddable) node);
        return node;
    }
}
