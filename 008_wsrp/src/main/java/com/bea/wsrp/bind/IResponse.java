package com.bea.wsrp.bind;

/**
 * Marks the response messages of the markup operations.
 */
public interface IResponse {
}
