package com.bea.wsrp.model.markup;

/**
 * Markup or resource content returned by the producer, as text or binary, with its MIME type and
 * cache control.
 */
public interface IMimeResponse {

    boolean isUseCachedItem();

    void setUseCachedItem(boolean useCachedItem);

    String getMimeType();

    void setMimeType(String mimeType);

    String getItemString();

    void setItemString(String itemString);

    byte[] getItemBinary();

    void setItemBinary(byte[] itemBinary);

    String getLocale();

    void setLocale(String locale);

    boolean isRequiresRewriting();

    void setRequiresRewriting(boolean requiresRewriting);

    ICacheControl getCacheControl();

    ICacheControl addCacheControl();
}
