package com.bea.wsrp.bind;

/**
 * Portlet handles that an operation failed on.
 */
public interface IFailedPortlets extends IBaseFailure {
}
