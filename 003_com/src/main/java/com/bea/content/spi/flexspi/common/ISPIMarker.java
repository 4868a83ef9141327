package com.bea.content.spi.flexspi.common;

import java.io.Serializable;

/**
 * Values from IExtensible.getAllInterfaces and getInterface must implement this.
 */
public interface ISPIMarker extends Serializable
{

    // nothing here because this interface is just a marker
}
