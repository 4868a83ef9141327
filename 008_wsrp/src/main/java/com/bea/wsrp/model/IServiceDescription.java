package com.bea.wsrp.model;

/**
 * A producer's service description.
 */
public interface IServiceDescription {
    /**
     * Whether the producer needs initCookie before other calls: never, once per user, or once per
     * group of portlets.
     */
    enum CookieProtocol {
        none, perUser, perGroup
    }
}
