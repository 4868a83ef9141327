package com.bea.wsrp.model.markup;

/**
 * The URL templates a consumer gives a producer, so that the producer writes URLs that lead back
 * to the portlet's window on the consumer.
 */
public interface IUrlTemplates {
    String getDefaultTemplate();

    String getBlockingActionTemplate();

    String getRenderTemplate();

    String getResourceTemplate();

    String getSecureDefaultTemplate();

    String getSecureBlockingActionTemplate();

    String getSecureRenderTemplate();

    String getSecureResourceTemplate();

    String getStandaloneTemplate();

    String getSecureStandaloneTemplate();
}
