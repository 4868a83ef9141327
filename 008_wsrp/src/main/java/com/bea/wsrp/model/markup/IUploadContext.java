package com.bea.wsrp.model.markup;

import java.util.List;
import java.util.Map;

/**
 * An uploaded file: its MIME type, data and MIME attributes.
 */
public interface IUploadContext {

    String getMimeType();

    void setMimeType(String mimeType);

    byte[] getUploadData();

    void setUploadData(byte[] uploadData);

    Map<String, List<String>> getMimeAttributes();

    void setMimeAttributes(Map<String, List<String>> mimeAttributes);
}
