/*
 * Walks a fixed list of node IDs forward and backward, loading Node objects on demand in batches
 * through the manager's NodeOps. nodes runs parallel to nodeIds and, when built from IDs, starts
 * all null. next fills a range of slots when it reaches an empty one, while previous only reads
 * what next has stored. nextPage gathers up to pageSize nodes by calling next repeatedly.
 */
package com.bea.content.manager.internal;

import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.manager.NodeIterator;
import com.bea.content.manager.NodeOps;
import com.bea.content.manager.RepositoryManager;
import com.bea.p13n.util.debug.Debug;

import java.util.Collection;
import java.util.Vector;

public class NodeIteratorImpl implements NodeIterator
{
	private static final Debug DEBUG = Debug.getInstance(NodeIterator.class);
  private static final long serialVersionUID = 69821342301L;

  RepositoryManager manager = null;
  ID[] nodeIds = new ID[]{};
  /**
   * Parallel to nodeIds; a null slot means the node is not loaded yet.
   */
  Node[] nodes = null;
  int pageSize = 0;

  protected int nextIndex = 0;
  int numNodes;


  // Create from an array of node ids and a page size, using manager to load nodes.
  public NodeIteratorImpl(ID[] nodeIds, int pageSize, RepositoryManager manager)
  {
    this.manager = manager;
    numNodes = nodeIds.length;
    this.nodeIds = nodeIds;
    this.nodes = new Node[numNodes];
    // Clamped so a batch never exceeds the list; a pageSize of 0 or an empty list makes every load
    // request zero IDs.
    this.pageSize = Math.min(numNodes, pageSize);
  }

  // Create from an array of already loaded nodes and a page size.
  // This kind of NodeIterator can go forward and backward but without a manager, it
  // cannot load further nodes in batches of size pageSize.
  public NodeIteratorImpl(Node[] nodes, int pageSize)
  {
    numNodes = nodes.length;
    nodeIds = new ID[numNodes];
    for(int i = 0; i < nodes.length; i++) {
      nodeIds[i] = nodes[i].getId();
    }

    // The array is used as given, and manager stays null, so meeting a null slot in next fails
    // with NullPointerException at manager.getNodeOps(), which is outside the try.
    this.nodes = nodes;
    this.pageSize = Math.min(numNodes, pageSize);
  }

  public boolean hasNext()
  {
    if ( DEBUG.ON )
    	DEBUG.out("nextIndex: " + nextIndex + ", numNodes: " + numNodes);

    return (nextIndex < numNodes);
  }

  public Object next()
  {
    Node node;

    if ( DEBUG.ON )
    	DEBUG.out("nextIndex: "+ nextIndex + ", pageSize: " + pageSize);

    // if index >= numNodes
    if(nextIndex >= numNodes )  {
      return null;
    }

    node = nodes[nextIndex];
    DEBUG.out("node at nextIndex: ", node);
    // Example: 10 IDs, pageSize 4, nextIndex 8 asks for IDs 8 and 9 and stores the results in
    // slots 8 and 9 in the order getNodes returns them. If fewer nodes come back, the slot stays
    // null, this call returns null, and a later visit loads it again.
    if (node == null ){
      // get nodes from the page size starting with nextIndex
      NodeOps ops = manager.getNodeOps();
      try {
        int tempNextIndex = nextIndex;
        ID[] nodesToLoad = getNextSearchIds();
        Node[] nextNodes = ops.getNodes(nodesToLoad);
        DEBUG.out(" nextNodes.length: ", nextNodes.length);
        for(int i=0; i<nextNodes.length; i++) {
        	if ( DEBUG.ON )
        		DEBUG.out("tempNextIndex: " + tempNextIndex + " i: " + i);

          nodes[tempNextIndex] = nextNodes[i];
          tempNextIndex++;
        }
        node = nodes[nextIndex];
        DEBUG.out("first node from getNodes: ", node);
      }
      catch(Exception e) {
        DEBUG.out("error in next: ", e);
        throw new RepositoryRuntimeException(e.getMessage(), e);
      }
    }

    nextIndex++;

    return node;

  }

  public boolean hasPrevious()
  {
	  DEBUG.out("nextIndex: ", nextIndex);
	  return (nextIndex > 0);
  }

  public Object previous()
  {
    Node node = null;


    if ( DEBUG.ON )
    	DEBUG.out("nextIndex: "+ nextIndex + ", previousIndex: " + (nextIndex - 1));

    // only if there is a previous element
    if(nextIndex > 0) {
      try {
        // Pre-decrement so nextIndex again points at the node returned, letting next return it
        // once more; nothing is loaded here.
        node = nodes[--nextIndex];
      }
      catch(Exception e) {
    	DEBUG.out(e.getMessage(), e);
        throw new RepositoryRuntimeException(e.getMessage(), e);
      }
    }

    DEBUG.out("nextIndex: ", nextIndex);
    return node;

  }

  public int nextIndex()
  {
    return nextIndex;
  }

  public int previousIndex()
  {
    return nextIndex - 1;
  }

  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  public void set(Object o)
  {
    throw new UnsupportedOperationException();
  }

  public void add(Object o)
  {
    throw new UnsupportedOperationException();
  }

  private ID[] getNextSearchIds() {
    int searchIndex = 0;

    // debug code
    DEBUG.out("nextIndex: ", nextIndex);

    // get lastIndex (min of nextIndex + pageSize - 1 and numNodes - 1)
    int lastIndex = nextIndex + pageSize - 1;
    // lastIndex = min(nextIndex + pageSize - 1, numNodes - 1); nextIndex 8, pageSize 4, numNodes
    // 10 gives 9, so two IDs.
    if(lastIndex > (this.numNodes - 1)) {
      lastIndex = this.numNodes-1;
    }

    ID[] searchIds = new ID[(lastIndex - nextIndex) + 1];
    DEBUG.out(" lastIndex: ", lastIndex);
    for(int i=nextIndex; i<=lastIndex; i++){
    	if ( DEBUG.ON )
    		DEBUG.out(" searchIndex: " + searchIndex + " i: " + i + " nodeId at i: " + nodeIds[i]);

      searchIds[searchIndex] = nodeIds[i];
      searchIndex++;
    }

    return searchIds;
  }

public Collection nextPage() {

    // This local Vector hides the nodes field.
    Vector nodes = new Vector();

    // return pageSize # of nodes or until next fails
    int i = 0;
    // Stops at pageSize items or at the end of the list; with pageSize 0 it returns an empty
    // collection.
    while(hasNext() && i < pageSize) {
      Node node = (Node)next();
      nodes.add(node);
      i++;
    }

    return nodes;
  }

public Collection previousPage()
{
  return null;
}

public Collection currentPage()
{
  return null;
}

}
