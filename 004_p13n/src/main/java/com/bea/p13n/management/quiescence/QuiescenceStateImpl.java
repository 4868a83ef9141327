/*
 * Holds a fixed snapshot of the modes in force in an application.
 */
package com.bea.p13n.management.quiescence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/** The modes in force, as read or to be saved. */
public class QuiescenceStateImpl implements QuiescenceState, Serializable {
    private static final long serialVersionUID = 1L;
    private final Collection<QuiescenceMode> modes;

    public QuiescenceStateImpl(Collection<QuiescenceMode> modes) {
        // Copies the given modes and wraps the copy read-only, so later changes to the caller's
        // collection do not show here and callers cannot change these; a null collection throws
        // NullPointerException.
        this.modes = Collections.unmodifiableList(new ArrayList<QuiescenceMode>(modes));
    }

    public Collection<QuiescenceMode> getCurrentModes() {
        return modes;
    }
}
