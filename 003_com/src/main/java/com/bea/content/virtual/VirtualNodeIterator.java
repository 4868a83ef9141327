/*
 * Iterates VirtualNode results and also offers a size and access by index.
 */
package com.bea.content.virtual;

import java.io.Serializable;
import java.util.Iterator;

public interface VirtualNodeIterator extends Iterator, Serializable {

	public int size();

	public VirtualNode get(int i);

}
