package com.bea.p13n.management.quiescence;

import java.io.Serializable;
import java.util.Map;

/**
 * A quiescence mode: its name and whether it is the default. Its description, whether it
 * survives a redeployment, lets users reach the resource and its owner write, and its extra
 * data and messages are given for the reader; nothing here reads them. A mode can be set on any
 * resource.
 */
public class QuiescenceModeDescriptor implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String identifier;
    private final boolean isDefault;

    public QuiescenceModeDescriptor(String identifier, String description, boolean isDefault, boolean surviveRedeploy,
            boolean accessAllowed, boolean enableOwnerWrites, Map extraData, QuiescenceModeMessageCatalog catalog) {
        this.identifier = identifier;
        this.isDefault = isDefault;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isResourceAllowed(QuiescenceResource resource) {
        return resource != null;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
