package com.bea.content.spi.flexspi.ticket;

import com.bea.content.ID;
import com.bea.content.RepositoryException;
import com.bea.content.expression.Search;
import com.bea.content.spi.flexspi.common.ISPITicketMarker;

import java.io.Serializable;

/**
 * SearchOps operations are based on the ability to perform standard search operations required
 * by the core Content API.
 * 
 *  
 */
public interface SearchOpsV1 extends Serializable, ISPITicketMarker {

    /**
     * Search the repository with a Search expression. A Search object is created by specifying
     * rules. The following Search snippet shows how to search for all nodes that have a node
     * name containing "MyNodeName" and the string "MyPropertyValue" exists in a property called
     * "MyPropertyName". The search is limited to all nodes under the /default/en-US location.
     * 
     * Search search = new Search(null, "/default/en-US");<br>
     * search.add(new STContainsRule("name", "MyNodeName") );<br>
     * search.add(new STContainsRule("MyPropertyName", "MyPropertyValue") );<br>
     * 
     * @param search
     * @return the ids of the nodes matching the query
     * @throws RepositoryException
     */
    public ID[] search(Search search) throws RepositoryException;
    
    /**
     * Force re-indexing on content identified by the specified path
     * 
     * @param contentPath
     */
    public void indexContentByPath(String contentPath) throws RepositoryException;
    
    /**
     * Force re-indexing on content identified by the specified type
     * 
     * @param nodeTypeId
     */
    public void indexContentByType(ID nodeTypeId) throws RepositoryException; 
    
    /**
     * Constants match the method names. search here yields id "Method:" + interface name +
     * ":search".
     */
    public enum MethodName {
        indexContentByPath,
        indexContentByType,
        search
    }    
    

}
