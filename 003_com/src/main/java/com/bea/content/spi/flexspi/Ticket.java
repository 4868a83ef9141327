/*
 * Serializable ticket whose operations are reached only through the inherited IExtensible lookups.
 */
package com.bea.content.spi.flexspi;

import java.io.Serializable;

public interface Ticket extends Serializable, IExtensible
{
}
