package com.bea.netuix.nf.factories;

import com.bea.netuix.nf.IAddable;
import com.bea.netuix.nf.factories.visitor.Visitor;
import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.layout.Layout;
import com.bea.netuix.servlets.controls.layout.Placeholder;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.Menu;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.util.ArrayPair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is the Factory's internal representation of a UIControl object.
 * This class stores a UIControl's attributes and hierarchical position.
*/
public class MetaUIControl implements Serializable
{
    /**
     * used to create the correct type of MetaUIControl (ie. MetaDesktop).
     * @param controlClass - the class of Control
     * @return the MetaUIControl which corresponds to the type specified by controlClass.
     */
    public static MetaUIControl createMetaUIControl(Class controlClass)
    {
        if (controlClass == Desktop.class)
            return new MetaDesktop();
        else
            return new MetaUIControl(controlClass);
    }

    /**
     * The map of all property lists, in order to avoid duplication.
     * this should not be written too by multiple threads, but the real
     * bonus of ConcurrentHashMap is for multiple reads.
     */
    public static ConcurrentHashMap<ArrayPair<String,String>, List<UIControlProperty>> cachedPropertyLists = new ConcurrentHashMap<ArrayPair<String, String>, List<UIControlProperty>>();

    /**
     * -1 marks the hash code as not yet computed; hashCode() fills it in on first use.
     */
    protected MetaUIControl(Class controlClass)
    {
        _controlClass = controlClass;
        _hashCode = -1;
    }

    /**
     * Once the hierarchy is built, this method will be called on the root to
     * buid the tree of specific sub-types (if necessary), and then initialize
     * the tree.
     * If a sub-type is created, then the sub-type replaces the current node in
     * the tree both in the children and the parent links.
     * @param treeRoot - the node to replace in the tree
     */
    public static void init(MetaUIControl treeRoot)
    {
        // Subtypes are swapped in before any init() runs, so overrides such as MetaWindow.init see
        // subtype nodes when walking up the parent chain. The root itself is never replaced, only
        // its descendants.
        replaceWithStructuredNodes(treeRoot);
        initNode(treeRoot);
    }
    
    /**
     * Pre-order: a node's init() runs before its children's, so a child can rely on its ancestors
     * being initialized.
     */
    private static void initNode(MetaUIControl node)
    {
        node.init();
        List<MetaUIControl> children = node._children;
        if (children != null)
        {
            for (int i = 0, size = children.size(); i < size; i++)
            {
                MetaUIControl child = children.get(i);
                initNode(child);
            }
        }
    }
    
    private static void replaceWithStructuredNodes(MetaUIControl node)
    {
        List<MetaUIControl> children = node._children;
        if (children != null)
        {
            for (int i = 0, size = children.size(); i < size; i++)
            {
                MetaUIControl child = children.get(i);
                MetaUIControl revisedChild = createSpecificMetaControl(child);

                // createSpecificMetaControl returns the same object when no subtype applies, so
                // identity tells whether a swap happened.
                if (revisedChild != child) 
                {
                    // replace properly
                    children.set(i, revisedChild);

                    // copy children, _isCacheEnabled, _properties, and _parent
                    revisedChild._children = child._children;
                    // Replacement must happen before any control is cached, because the cached
                    // control is not carried over to the new node.
                    assert child._cachedControl == null;
                    revisedChild._isCacheEnabled = child._isCacheEnabled;
                    revisedChild._properties = child._properties;
                    // The subtype takes over the old node's children list, but those children
                    // still point at the old node until reset below; upward walks in init() need
                    // them re-pointed.
                    revisedChild._parent = child._parent;
                    
                    // replace the children's parents
                    List<MetaUIControl> grandchildren = revisedChild._children;
                    if (grandchildren != null) 
                    {
                        for (int j = 0, grandchildrenSize = grandchildren.size(); j < grandchildrenSize; j++) 
                        {
                            MetaUIControl grandchild = grandchildren.get(j);
                            grandchild.setParent(revisedChild);
                        }
                    }
                }
                // Recurse into the replacement, which now owns the moved children list.
                replaceWithStructuredNodes(revisedChild);
            }
        }
    }
    
    /**
     * Called on the parent's child to match the class to a corresponding
     * MetaUIControl subtype.
     */
    protected static MetaUIControl createSpecificMetaControl(MetaUIControl target) {
        // Page and Book must match exactly; any Portlet subclass gets a MetaPortlet.
        if (target._controlClass == Page.class)
            return new MetaPage(target._controlClass);
        else if (target._controlClass == Book.class)
            return new MetaBook();
        else if (Portlet.class.isAssignableFrom(target._controlClass))
            return new MetaPortlet(target._controlClass);
        
        // no specific subtype for this class
        return target;
    }
    
    /**
     * This method should be called once the MetaUIControl object is
     * created.  This method can be overridden, but the super.init() should
     * always be called.
     */
    protected void init() {
    }

    public Class getControlClass()
    {
        return _controlClass;
    }

    /* 
     * This method returns the MetaUIControl that matches the class provided
     * or null if none could be found.  It searches its children in a depth-
     * first search fashion.
     */
    public MetaUIControl findChildRecursive(Class cl)
    {
        // Exact class match only, checking this node before its children in depth-first order.
        if (cl == _controlClass)
            return this;
        else if (_children != null)
        {
            for (MetaUIControl child : _children)
            {
                MetaUIControl control = child.findChildRecursive(cl);
                if (control != null)
                    return control;
            }
        }
        return null;
    }

    /**
     * This method returns the MetaUIControl that is or subclasses the provided class
     * or null if none could be found.
     */
    public MetaUIControl findSubclassedChildRecursive(Class superclass)
    {
        // Includes this node itself; the first match in depth-first order wins.
        if (superclass.isAssignableFrom(_controlClass))
            return this;
        else if (_children != null)
        {
            for (MetaUIControl child : _children)
            {
                MetaUIControl control = child.findSubclassedChildRecursive(superclass);
                if (control != null)
                    return control;
            }
        }
        return null;
    }
    
    /**
     * This method returns the MetaUIControl that is or subclasses the provided class
     * having attribute 'attrName' on it with value = 'attrValue'
     * or null if none could be found.
     */
    public MetaUIControl findSubclassedChildRecursive(Class superclass, String attrName, String attrValue)
    {
         if (superclass.isAssignableFrom(_controlClass))
         {
             // A null attrValue matches nodes where the property is absent or null. Unlike the
             // one-argument overload, a class match with another value keeps searching below.
             if (attrValue != null && attrValue.equals(this.getPropertyValue(attrName)))
                 return this;
             else if (attrValue == null && this.getPropertyValue(attrName) == null)
                 return this;
         }
        if (_children != null)
        {
            for (MetaUIControl child : _children)
            {
                MetaUIControl control = child.findSubclassedChildRecursive(superclass, attrName, attrValue);
                if (control != null)
                    return control;
            }
        }
        return null;
    }

    public void addChild(MetaUIControl control)
    {
        // Lists start with capacity 5; trimLists shrinks them once the tree is built.
        if (_children == null)
            _children = new ArrayList<MetaUIControl>(5);
        _children.add(control);
        // Keeps the parent link in step with the children list.
        control.setParent(this);
    }

    public void addChild(int index, MetaUIControl control)
    {
        if (_children == null)
            _children = new ArrayList<MetaUIControl>(5);
        _children.add(index, control);
        control.setParent(this);
    }
    
    public void setChild(int index, MetaUIControl control)
    {
        if (_children == null)
            _children = new ArrayList<MetaUIControl>(5);
        _children.set(index, control);
        control.setParent(this);
    }

    public void addProperty(String name, String value)
    {
        // Cacheable lists may be shared with other nodes through cachedPropertyLists, so appending
        // is allowed only for non-cacheable classes.
        assert !canCacheProperties();

        if (_properties == null)
            _properties = new ArrayList<UIControlProperty>(5);
        _properties.add(new UIControlProperty(name, value));
    }
    
    public void addProperties(String[] names, String[] values) {
        // Each node's properties are set once, and the two arrays must pair up by index.
        assert _properties == null;
        assert names.length == values.length;
        
        // Empty arrays leave _properties null, which getProperties reports as an empty list.
        if (names.length == 0) {
            return;
        }
        if (canCacheProperties()) 
        {
            // cache
            ArrayPair<String,String> key = new ArrayPair(names, values);
            _properties = cachedPropertyLists.get(key);
            if (_properties == null) {
                buildProperties(names, values);

                // ensure can find setter
                for (int i = 0, size = _properties.size(); i < size; i++) {
                    UIControlProperty property = _properties.get(i);
                    MetaFactoryHelper.ensureSetterMethod(_controlClass, property);
                }
                
                // cache
                cachedPropertyLists.put(key, _properties);
            }
         } 
         else
         { 
            buildProperties(names, values);
        }
    }
    
    private void buildProperties(String[] names, String[] values) {
        _properties = new ArrayList<UIControlProperty>(names.length);
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            String value = values[i];
            _properties.add(new UIControlProperty(name, value));
        }
    }
    
    /**
     * Set property on the component.
     * @param name The name of the property to set.
     * @param value The value of the property to set; if < code>null</code> then the property will be nullified.
     */
    public void setProperty(String name, String value)
    {
        // Updates the first property with this name in place, otherwise appends; only Portlet
        // nodes may be changed this way.
        assert Portlet.class.isAssignableFrom(_controlClass);
        List properties = getProperties();
        for (int i = 0, listSize = properties.size(); i < listSize; i++) {
            UIControlProperty uiControlProperty = (UIControlProperty) properties.get(i);
            if (uiControlProperty.getPropertyName().equals(name)) {
                uiControlProperty.setPropertyValue(value);
                return;
            }
        }
        addProperty(name, value);
    }
    
    public boolean isCacheEnabled() {
        return _isCacheEnabled;
    }

    public void setCacheEnabled(boolean value) {
        _isCacheEnabled = value;
    }

    public IAddable getCachedControl() {
        return _cachedControl;
    }

    /**
     * Stores the cached control.  Any previous cached version is overwritten.
     * @param value - the cached control to be stored here for future use.
     */
    public void setCachedControl(IAddable value) {
        _cachedControl = value;
    }
    
    public void trimLists() {
        if (_children != null) {
            ((ArrayList)_children).trimToSize();
        }
        if (_properties != null) {
            ((ArrayList)_properties).trimToSize();
        }
    }

    public void removeProperty(String name)
    {
        for (int i = 0, listSize = getProperties().size(); i < listSize; i++) {
            UIControlProperty uiControlProperty = _properties.get(i);
            if (uiControlProperty.getPropertyName().equals(name)) {
                _properties.remove(i);
                return;
            }
        }
    }

    public List<MetaUIControl> getChildren()
    {
        // The empty list is immutable; children must be added through addChild.
        if (_children == null)
            return Collections.emptyList();
        else
            return _children;
    }

    public List<UIControlProperty> getProperties()
    {
        if (_properties == null)
            return Collections.emptyList();
        else
            return _properties;
    }

    /**
     * Returns the value of the specified property on the component, or null if the property is not found.
     * @param name
     * @return
     */
    public String getPropertyValue(String name)
    {
        List<UIControlProperty> properties = getProperties();
        if (!properties.isEmpty())
        {
            for (int i = 0, listSize = properties.size(); i < listSize; i++)
            {
                UIControlProperty uiControlProperty = properties.get(i);
                // The first property with the name wins; null means absent or a null value.
                if (uiControlProperty.getPropertyName().equals(name))
                    return uiControlProperty.getPropertyValue();
            }
        }
        return null;
    }

   /**
     * Creates a copy of the MetaUIControl tree, using parents, controlClass,
     * cache stuff, and properties and children
    */
    public MetaUIControl copy() {
        // The copy is a plain MetaUIControl (or MetaDesktop) even when this node is a subtype. It
        // gets no cached control, and its hash is recomputed.
        MetaUIControl newMetaUIControl = MetaUIControl.createMetaUIControl(this._controlClass);
        // The copy keeps this node's parent; addChild below re-parents each copied child onto the
        // copy.
        newMetaUIControl.setParent(this._parent);        
        newMetaUIControl.setCacheEnabled(this._isCacheEnabled);                
        
        List sourceProperties = this.getProperties();
        int size = sourceProperties.size();
        if (size > 0) {
            if (canCacheProperties()) {
                // Cacheable lists are shared rather than duplicated, matching how addProperties
                // shares them.
                newMetaUIControl._properties = this._properties;
            } else {
                newMetaUIControl._properties = new ArrayList<UIControlProperty>(size);
                for (int i = 0; i < size; i++) {
                    UIControlProperty controlProperty = (UIControlProperty) sourceProperties.get(i);
                    newMetaUIControl.addProperty(controlProperty.getPropertyName(), controlProperty.getPropertyValue());
                }
            }
        }
        
        List sourceChildren = this.getChildren();
        size = sourceChildren.size();
        if (size > 0) {
            newMetaUIControl._children = new ArrayList<MetaUIControl>(size);
            for (int i = 0; i < size; i++) {
                MetaUIControl metaUIControl = (MetaUIControl)sourceChildren.get(i);
                newMetaUIControl.addChild(metaUIControl.copy());
            }
        }
        
        return newMetaUIControl;        
    }  
    
    /**
     * Layout and Menu match subclasses too; Placeholder matches only its exact class.
     */
    private boolean canCacheProperties() {
        if (Layout.class.isAssignableFrom(_controlClass)) {
            return true;
        } else if (Menu.class.isAssignableFrom(_controlClass)) {
            return true;
        } else if (Placeholder.class == _controlClass) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a string description of a MetaUIControl.
    */
    public String toString()
    {
        String str = "printing MetaUIControl: " + _controlClass + "; " + getChildren().size() + " children.\n";
        List properties = getProperties();
        for (int i = 0; i < properties.size(); i++)
        {
           UIControlProperty controlProperty = (UIControlProperty)properties.get(i);
           str = str + "\t" + controlProperty.getPropertyName() +
                 " = " + controlProperty.getPropertyValue() + "\n";
        }
        return str;
    }

    /**
     * Returns a short description of a MetaUIControl.
     */
    public String toShortString()
    {
        String str = _controlClass + "";
        String defLabel = getPropertyValue("definitionLabel");
        if (defLabel != null)
        {
            str += " - label=" + defLabel;
        }
        return str;
    }

    public Object accept(Visitor visitor, Object dataObject)
    {
        // Only this node is visited; null is returned once the visitor reports done.
        if (!visitor.isDone())
            return visitor.visit(this,  dataObject);
        else
            return null;
    }

    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (o == null)
            return false;
        // Only plain MetaUIControl instances compare structurally; a subtype such as MetaPage or
        // MetaDesktop is equal only to itself. Property and child order matter; parent and cache
        // fields are ignored.
        if (o.getClass() != MetaUIControl.class)
            return false;
        MetaUIControl otherMetaUIControl = (MetaUIControl)o;
        if (_controlClass != otherMetaUIControl._controlClass)
            return false;
        if (getProperties().size() != otherMetaUIControl.getProperties().size())
            return false;
        if (getChildren().size() != otherMetaUIControl.getChildren().size())
            return false;
        List properties = getProperties();
        List otherProperties = otherMetaUIControl.getProperties();
        for (int i = 0; i < properties.size(); i++)
        {
            UIControlProperty uiControlProperty = (UIControlProperty) properties.get(i);
            UIControlProperty otherUiControlProperty = (UIControlProperty) otherProperties.get(i);
            if (!uiControlProperty.equals(otherUiControlProperty))
                return false;
        }
        List children = getChildren();
        List otherChildren = otherMetaUIControl.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            MetaUIControl childNode = (MetaUIControl) children.get(i);
            MetaUIControl otherChildNode = (MetaUIControl) otherChildren.get(i);
            if (!childNode.equals(otherChildNode))
                return false;
        }
        return true;
    }

    public int hashCode()
    {
        // Computed once and memoized, in every child as well, so the tree must not change after
        // the first call. A result of exactly -1 is recomputed on each call.
        if (_hashCode == -1)
        {
            int result = _controlClass.hashCode();
            List properties = getProperties();
            int size = properties.size();
            for (int i = 0; i < size; i++)
            {
                UIControlProperty uiControlProperty = (UIControlProperty) properties.get(i);
                // Order-sensitive: with class hash 7, one property hash 3 and one child hash 5,
                // the result is (7*29+3)*29+5 = 5979.
                result = 29 * result + uiControlProperty.hashCode();
            }
            List children = getChildren();
            for (int i = 0, size2 = children.size(); i < size2; i++)
            {
                MetaUIControl childNode = (MetaUIControl) children.get(i);
                result = 29 * result + childNode.hashCode();
            }
            _hashCode = result;
        }
        return _hashCode;
    }

    public MetaUIControl getParent()
    {
        return _parent;
    }

    public void setParent(MetaUIControl parent)
    {
        _parent = parent;
    }

    private List<MetaUIControl> _children;
    private MetaUIControl _parent;
    private List<UIControlProperty> _properties;
    private Class _controlClass;
    private boolean _isCacheEnabled;
    private IAddable _cachedControl;
    private int _hashCode;

}
