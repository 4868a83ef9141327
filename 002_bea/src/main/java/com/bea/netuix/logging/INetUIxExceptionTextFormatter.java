package com.bea.netuix.logging;

/**
 * Texts of the framework's exceptions and of the answers it writes.
 */
public interface INetUIxExceptionTextFormatter
{
    String invalidPortalFrameworkLicense();

    String noParentForCharacterData();

    String preferenceHasNoChild();

    String windowListArrayOutOfBounds(int index, int size);

    String canNotStorePreferencesDuringRender();

    String urlTemplateDoesNotExist(String name);

    String connectionResetByPeer();
}
