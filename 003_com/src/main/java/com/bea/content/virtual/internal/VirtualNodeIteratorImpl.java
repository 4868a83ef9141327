/*
 * Wraps a list of VirtualNodes so that it can be walked with an iterator or read by index, and
 * keeps the QueryCriteria it was given for callers to read back.
 */
package com.bea.content.virtual.internal;

import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.virtual.VirtualNode;
import com.bea.content.virtual.VirtualNodeIterator;

import java.util.Iterator;
import java.util.List;

public class VirtualNodeIteratorImpl implements VirtualNodeIterator {

	private static final long serialVersionUID = 98236451L;

	List<VirtualNode> nodes = null ;
	Iterator<VirtualNode> iter = null;
	QueryCriteria queryCriteria = null;

	public VirtualNodeIteratorImpl(List<VirtualNode> nodes, QueryCriteria queryCriteria) {
		this.nodes = nodes;
		// The iterator is taken here, so a null list fails at construction.
		this.iter = nodes.iterator();
		this.queryCriteria = queryCriteria;
	}

	public boolean hasNext() {
		return iter.hasNext();
	}

	public VirtualNode next() {
		return iter.next();
	}

	/**
	 * Removal goes through to the wrapped list, which also shrinks size and shifts the indexes
	 * that get uses.
	 */
	public void remove() {
		iter.remove();
	}

    public int size(){
        if(nodes == null){
            return 0;
        }else{
            return nodes.size();
        }

    }

	public List<VirtualNode> getVirtualNodes(){
		return nodes;
	}

	public VirtualNode get(int index){
		return nodes.get(index);
	}

	public QueryCriteria getQueryCriteria() {
		return queryCriteria;
	}

}
