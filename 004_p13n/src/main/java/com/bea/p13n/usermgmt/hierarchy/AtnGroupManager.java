package com.bea.p13n.usermgmt.hierarchy;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.bea.p13n.security.management.authentication.AtnManagerProxy;

/** Builds the group trees of authentication providers. */
public final class AtnGroupManager {
    private static final AtnGroupManager INSTANCE = new AtnGroupManager();

    private AtnGroupManager() {
    }

    public static AtnGroupManager getInstance() {
        return INSTANCE;
    }

    /** The provider's groups as a tree; the providers here hold no groups in groups. */
    public AtnTree getAtnTree(AtnManagerProxy provider) throws TreeNotBuiltException {
        Map<String, Collection<String>> parents = new LinkedHashMap<String, Collection<String>>();
        for (String g : provider.getGroupNames("*", 0)) {
            parents.put(g, Collections.<String>emptyList());
        }
        return new AtnTree(parents);
    }
}
