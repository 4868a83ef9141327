package gov.va.med.fw.model;

import java.io.Serializable;

/**
 * The identity of an entity, usable as an identifier and as a cache key.
 */
public interface EntityKey extends Serializable {
}
