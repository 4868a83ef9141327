package com.bea.p13n.management.quiescence;

import java.util.Collection;

/** The modes in force in an application. */
public interface QuiescenceState {
    Collection<QuiescenceMode> getCurrentModes();
}
