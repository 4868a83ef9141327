package com.bea.p13n.management.quiescence;

import java.util.Collection;

/** The quiescence (maintenance) modes an application's resources can be put in. */
public interface QuiescenceManagementService {
    Collection<QuiescenceModeDescriptor> getModeDescriptors() throws QuiescenceException;

    Collection<QuiescenceModeDescriptor> getModeDescriptors(QuiescenceResource resource) throws QuiescenceException;

    /** The mode of that name, or null. */
    QuiescenceModeDescriptor getModeDescriptorByName(String modeName) throws QuiescenceException;

    QuiescenceModeDescriptor getDefaultModeDescriptor() throws QuiescenceException;

    QuiescenceManagementContext createManagementContext();
}
