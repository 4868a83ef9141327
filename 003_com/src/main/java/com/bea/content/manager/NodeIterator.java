package com.bea.content.manager;

import java.io.Serializable;
import java.util.Collection;
import java.util.ListIterator;

/**
  * A node iterator allows paging forwards and backwards through a collection of 
  * Nodes.
  *
  */
public interface NodeIterator extends ListIterator, Serializable
{
    /**
     * Return a collection of the next page of Nodes in the list.
     */
    Collection nextPage();
    
    
    /**
     * Return a collection of the previous page of Nodes in the list.
     */
    Collection previousPage();
    
    
    /**
     * Return a collection of the page of Nodes in the list that the iterator is currently on.
     */
    Collection currentPage();
}
