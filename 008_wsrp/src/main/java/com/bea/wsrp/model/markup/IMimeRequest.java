package com.bea.wsrp.model.markup;

import java.util.List;
import java.util.Locale;

/**
 * What a markup or resource request says about the client: locales, MIME types, mode, window
 * state, client data and navigational context.
 */
public interface IMimeRequest {

    boolean isSecureClientCommunication();

    void setSecureClientCommunication(boolean secureClientCommunication);

    List<Locale> getLocales();

    void addLocale(Locale locale);

    List<String> getMimeTypes();

    void addMimeType(String mimeType);

    String getMode();

    void setMode(String mode);

    String getWindowState();

    void setWindowState(String windowState);

    IClientData getClientData();

    IClientData addClientData();

    INavigationalContext getNavigationalContext();

    INavigationalContext addNavigationalContext();

    List<String> getMarkupCharacterSets();

    void addMarkupCharacterSet(String markupCharacterSet);

    String getValidateTag();

    List<String> getValidNewModes();

    List<String> getValidNewWindowStates();
}
