package com.bea.p13n.security;

/**
 * Policies can be attached to target objects, such as Http referenced resources.
 * Policies are set at leaf-most attachment points.
 */
public interface SecurityPolicy {
  /**
   * Returns immediately to indicate whether calling subject
   * should be allowed access to target resource.
   * 
   * @return true if access is allowed, false otherwise
   */
  public boolean checkAccess();
}
