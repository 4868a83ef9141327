package com.bea.p13n.management.quiescence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

/** A mode in force: its descriptor, the user who set it and the resources it affects. */
public class QuiescenceMode implements Serializable {
    private static final long serialVersionUID = 1L;
    private QuiescenceModeDescriptor modeDescriptor;
    private String owner;
    private final Collection<QuiescenceResource> resources = new LinkedHashSet<QuiescenceResource>();

    public QuiescenceModeDescriptor getModeDescriptor() {
        return modeDescriptor;
    }

    public void setModeDescriptor(QuiescenceModeDescriptor modeDescriptor) {
        this.modeDescriptor = modeDescriptor;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /** Adds the resource; one already affected stays once. */
    public void addResource(QuiescenceResource resource) {
        resources.add(resource);
    }

    public Collection<QuiescenceResource> getAffectedResources() {
        return Collections.unmodifiableCollection(new ArrayList<QuiescenceResource>(resources));
    }
}
