/*
 * Binds the end user's key and categories to and from a DOM element. Each category is its own
 * userCategories child: categories are read in document order and written back in list order.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.IUserContext;
import com.bea.wsrp.util.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * User context: userContextKey and one userCategories child per category.
 */
public class UserContextImpl implements IUserContext, IMarshallable {
    private String userContextKey;
    /**
     * Final and never null: a no-arg instance starts with an empty list, and callers add
     * categories through getUserCategories.
     */
    private final List<String> userCategories = new ArrayList<String>();

    public UserContextImpl() {
    }

    /**
     * Each repeated userCategories child becomes one list entry; with none, the list stays empty.
     */
    public UserContextImpl(Element root) {
        userContextKey = DomUtils.getTextContent(DomUtils.getChildElement(root, "userContextKey"));
        for (Element category : DomUtils.findAllChildElements(root, "userCategories")) {
            userCategories.add(DomUtils.getTextContent(category));
        }
    }

    public String getUserContextKey() {
        return userContextKey;
    }

    public void setUserContextKey(String userContextKey) {
        this.userContextKey = userContextKey;
    }

    /** The live list: categories added to it are written. */
    public List<String> getUserCategories() {
        return userCategories;
    }

    public void writeTo(Element root) {
        // Unlike the optional children of other bindings, the key is written without a null check.
        DomUtils.addChildElementWithTextValue(root, "userContextKey", userContextKey);
        // An empty list writes no userCategories child.
        for (String category : userCategories) {
            DomUtils.addChildElementWithTextValue(root, "userCategories", category);
        }
    }
}
