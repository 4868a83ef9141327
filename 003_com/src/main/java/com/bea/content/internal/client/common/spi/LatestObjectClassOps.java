package com.bea.content.internal.client.common.spi;

import com.bea.content.spi.flexspi.ticket.ObjectClassOpsV1;

/**
 * The "LatestXxxOps" interfaces identify the most recent version of the given operation interface.
 */
public interface LatestObjectClassOps extends ObjectClassOpsV1 {

}
