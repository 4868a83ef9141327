package com.bea.p13n.management.quiescence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A resource as the management tree shows it: a node with a category and display name, below
 * its parent (null for the application at the top).
 */
public class QuiescenceManageableResource extends QuiescenceResource {
    private static final long serialVersionUID = 1L;
    private final QuiescenceManageableResource parent;
    private final String category;
    private final String displayName;
    private final List<QuiescenceManageableResource> children = new ArrayList<QuiescenceManageableResource>();

    /** Makes the node and adds it below its parent. */
    public QuiescenceManageableResource(QuiescenceManageableResource parent, String category, String displayName,
            String entAppName, String webAppName, String resourceId, String capability) {
        super(entAppName, webAppName, resourceId, capability);
        this.parent = parent;
        this.category = category;
        this.displayName = displayName;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public QuiescenceManageableResource getParent() {
        return parent;
    }

    public String getCategory() {
        return category;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<QuiescenceManageableResource> getChildren() {
        return Collections.unmodifiableList(children);
    }
}
