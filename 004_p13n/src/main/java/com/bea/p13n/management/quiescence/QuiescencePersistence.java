package com.bea.p13n.management.quiescence;

import java.util.Collection;

/** Where the quiescence modes are defined and the application's modes in force are kept. */
public interface QuiescencePersistence {
    /** Replaces the application's state. */
    void saveState(QuiescenceState state) throws QuiescencePersistenceException;

    QuiescenceState getState() throws QuiescencePersistenceException;

    void deleteState() throws QuiescencePersistenceException;

    Collection<QuiescenceModeDescriptor> getModeDescriptors() throws QuiescencePersistenceException;

    Collection<QuiescenceModeDescriptor> getModeDescriptors(QuiescenceResource resource)
            throws QuiescencePersistenceException;

    /** The mode of that name, or null. */
    QuiescenceModeDescriptor getModeDescriptor(String modeName) throws QuiescencePersistenceException;
}
