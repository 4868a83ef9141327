/*
 * Holds cache control for markup: an expiry in seconds, plus an optional user scope and validate
 * tag. These are read from and written to DOM children. Only classes in this package can create
 * instances, because both constructors are package-private.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.model.markup.ICacheControl;
import com.bea.wsrp.util.DomUtils;

import org.w3c.dom.Element;

/**
 * Cache control: expires (seconds), and userScope and validateTag when set.
 */
public class CacheControlImpl implements ICacheControl, IMarshallable {
    private int expires;
    private String userScope;
    private String validateTag;

    CacheControlImpl() {
    }

    CacheControlImpl(Element root) {
        String text = DomUtils.getTextContent(DomUtils.getChildElement(root, "expires"));
        // A missing expires child gives 0. Text that is not an integer makes Integer.parseInt
        // throw NumberFormatException; the text is trimmed first so that surrounding whitespace is
        // not a problem.
        expires = text == null ? 0 : Integer.parseInt(text.trim());
        userScope = DomUtils.getTextContent(DomUtils.getChildElement(root, "userScope"));
        validateTag = DomUtils.getTextContent(DomUtils.getChildElement(root, "validateTag"));
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public String getUserScope() {
        return userScope;
    }

    public void setUserScope(String userScope) {
        this.userScope = userScope;
    }

    public String getValidateTag() {
        return validateTag;
    }

    public void setValidateTag(String validateTag) {
        this.validateTag = validateTag;
    }

    public void writeTo(Element root) {
        // Expires is always written, so an unset value goes out as "0".
        DomUtils.addChildElementWithTextValue(root, "expires", Integer.toString(expires));
        if (userScope != null) {
            DomUtils.addChildElementWithTextValue(root, "userScope", userScope);
        }
        if (validateTag != null) {
            DomUtils.addChildElementWithTextValue(root, "validateTag", validateTag);
        }
    }
}
