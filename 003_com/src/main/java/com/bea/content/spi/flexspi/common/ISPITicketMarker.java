/*
 * Member-less marker extending ISPIMarker, separate from ISPIRepositoryMarker.
 */
package com.bea.content.spi.flexspi.common;

import java.io.Serializable;

public interface ISPITicketMarker extends Serializable, ISPIMarker
{
}
