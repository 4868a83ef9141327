package com.bea.p13n.entitlements.resource;

import weblogic.security.spi.Resource;

/** A resource that security policies (a capability on a resource) are written for. */
public interface SecurityResource extends Resource {
}
