/*
 * An iterator over versions that can also be serialized; it adds no methods.
 */
package com.bea.content.virtual.version;

import java.io.Serializable;
import java.util.Iterator;

public interface VersionIterator extends Iterator, Serializable {
}
