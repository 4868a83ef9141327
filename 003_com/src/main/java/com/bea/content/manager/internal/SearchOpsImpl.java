/*
 * Runs searches across several content repositories and merges their results. search picks target
 * repositories from the search paths, connects, then for each enabled repository builds a
 * per-repository copy with createSearchForRepo, sends it to that repository's delegate, and
 * appends the returned IDs in repository order while keeping to maxReturn. Results can be read
 * from and stored in CacheHelper. postSearchSort runs search, loads the Node for each ID through
 * the manager's NodeOpsImpl, and sorts and pages the nodes in memory. The index methods send a
 * path or a type to its own repository's delegate.
 */
package com.bea.content.manager.internal;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.NoSuchObjectClassException;
import com.bea.content.Node;
import com.bea.content.PathHelper;
import com.bea.content.RepositoryException;
import com.bea.content.capability.SearchFeatureCapability;
import com.bea.content.expression.ExpressionHelper;
import com.bea.content.expression.FullTextQueryParameter;
import com.bea.content.expression.FullTextSearch;
import com.bea.content.expression.PropertyRef;
import com.bea.content.expression.Search;
import com.bea.content.expression.internal.MetadataQueryParameterImpl;
import com.bea.content.federated.ISearchManager;
import com.bea.content.federated.internal.ManagerImplCapabilityHelper;
import com.bea.content.manager.NoRepositoriesDefinedException;
import com.bea.content.manager.NodeIterator;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.RepositoryManager;
import com.bea.content.manager.SearchOps;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.content.manager.internal.delegate.DelegateFactory;
import com.bea.content.manager.internal.delegate.LatestSearchOpsDelegate;
import com.bea.content.manager.sort.NodeComparator;
import com.bea.content.spi.flexspi.common.FilterCriteria;
import com.bea.content.spi.flexspi.common.QueryCriteria;
import com.bea.content.spi.flexspi.common.QueryResult;
import com.bea.content.spi.flexspi.common.SortCriteria;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class SearchOpsImpl
  implements SearchOps
{
  private static final long serialVersionUID = 82713261541L;
  private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();
  private static final Debug DEBUG = Debug.getInstance(SearchOpsImpl.class);
  
  private RepositoryManagerImpl repositoryManager = null;
  
  /**
   * The manager is used only by postSearchSort, to reach its node operations.
   */
  public SearchOpsImpl(RepositoryManagerImpl repositoryManager) {
    this.repositoryManager = repositoryManager;
  }
  
  public ID[] search(Search search) throws RepositoryException {
    DEBUG.out("The search expression is : ", search.getExpression());
    // Unless the SharePointTranslator context parameter is set, a search without an expression of
    // its own kind (full-text or metadata) returns an empty array at once, before the cache is
    // read.
    if (search.getContextParam("SharePointTranslator") == null) {
      if (search.isFullTextSearch()) {
        if (search.getFullTextExpression() == null) {
          return new ID[0];
        }
      } else if (search.getExpression() == null) {
        return new ID[0];
      }
    }
    

    // A non-null cache entry is returned as is; null counts as a miss, and the search goes on.
    if (search.isUseCache())
    {
      ID[] cacheIds = CacheHelper.getSearchCacheEntry(search);
      DEBUG.out("We found this in the cache : ", cacheIds);
      if (cacheIds != null) {
        return cacheIds;
      }
    }
    
    int maxReturn = search.getMaxReturn();
    List<String> repositoryNames = getSearchRepositories(search);
    // The connection is made before any delegate is used; having no repositories defined is logged
    // and ignored.
    connectToAllRepositories();
    // When sorting by path across several repositories, visit the repositories in path order
    if ((repositoryNames.size() > 1) && (search.getSortCriteria() != null) && (search.getSortCriteria().length > 0) && ("cm_path".equals(search.getSortCriteria()[0].propertyName)))
    {
      // Only the first sort criterion is checked; for example names b, a, c are visited as a, b, c
      // when ascending and as c, b, a when descending.
      if (search.getSortCriteria()[0].isAscending) {
        Collections.sort(repositoryNames);
      } else {
        Collections.sort(repositoryNames, Collections.reverseOrder());
      }
    }
    ID[] resultArray = new ID[0];
    String repoName;
    // Path rewriting is needed only when there is a repository to search, the result limit is not
    // 0 and the expression compares cm_path; each per-repository copy then has its cm_path values
    // rewritten.
    boolean replacePath = (repositoryNames.size() > 0) && (maxReturn != 0) && (containsPathCompare(search.getExpression()));
    int numRepos = repositoryNames.size();
    int loopCount = 0;
    for (Iterator iterator = repositoryNames.iterator(); iterator.hasNext();) {
      repoName = (String)iterator.next();
      // -1 means no limit; otherwise the remaining budget is used, e.g. maxReturn 10 with 7 IDs
      // already found gives 3, and a budget of 0 ends the loop, so maxReturn 0 returns an empty
      // array without searching anything.
      int repoMaxReturn = -1;
      if (maxReturn > -1) {
        repoMaxReturn = Math.max(0, maxReturn - resultArray.length);
        if (repoMaxReturn == 0)
          break;
      }
      DEBUG.out("Searching repository ", repoName);
      // A repository with no config stops the whole search with an exception instead of being
      // skipped.
      RepositoryConfig config = RepositoryHelper.getRepositoryConfig(repoName);
      if (config == null) {
        throw new RepositoryException("Cannot get config for repository " + repoName);
      }
      
      // Repositories whose config turns this search kind off, or that lack the capability
      // (SearchKeyword for full text, SearchMetadata otherwise), are skipped and counted.
      if (search.isFullTextSearch())
      {
        if ((!config.getFulltextSearchIsEnabled()) || (!ManagerImplCapabilityHelper.checkCapability(new ContentContext(), ISearchManager.class.getName(), SearchFeatureCapability.SearchKeyword, repoName)))
        {
          loopCount++;
          continue;
        }
      }
      else if ((!config.getSearchIsEnabled()) || (!ManagerImplCapabilityHelper.checkCapability(new ContentContext(), ISearchManager.class.getName(), SearchFeatureCapability.SearchMetadata, repoName)))
      {
        loopCount++;
        continue;
      }
      
      ID[] repoResults = null;
      try {
        repoResults = searchRepository(repoName, search, repoMaxReturn, replacePath);
      } catch (NoSuchObjectClassException e) {
        loopCount++;
        if (loopCount == numRepos)
        {
          throw new NoSuchObjectClassException(textFormatter.getObjectClassForSearchError(), e);
        }
        
        continue;
      }
      // A null result means the repository was ruled out by its search paths or its delegate
      // returned null; it is skipped without being counted.
      if (repoResults == null) {
        continue;
      }
      // The first result array is reused as is; later ones are appended by copying into a new
      // array, e.g. 2 IDs then 3 IDs give one array of 5.
      if (resultArray.length == 0) {
        resultArray = repoResults;
      }
      else {
        ID[] temp = new ID[resultArray.length + repoResults.length];
        System.arraycopy(resultArray, 0, temp, 0, resultArray.length);
        System.arraycopy(repoResults, 0, temp, resultArray.length, repoResults.length);
        resultArray = temp;
      }
    }
    
    // Stored even when empty, so an identical cached search later gets the empty array back
    // directly.
    if (search.isUseCache()) {
      CacheHelper.addSearchCacheEntry(search, resultArray);
    }
    
    return resultArray;
  }
  
  /**
   * Returns null when createSearchForRepo rules the repository out or the delegate returns null;
   * otherwise the delegate's IDs for the per-repository copy.
   */
  private ID[] searchRepository(String repoName, Search search, int repoMaxReturn, boolean replacePath)
    throws RepositoryException
  {
    if (DEBUG.ON) DEBUG.out("Repository : " + repoName + ", isSearchEnabled : " + RepositoryHelper.getRepositoryConfig(repoName).getSearchIsEnabled());
    Search repoSearch = createSearchForRepo(repoName, search, replacePath);
    DEBUG.out("repoSearch is : ", repoSearch);
    if (repoSearch == null) {
      return null;
    }
    // The limit is set on the copy only, so the caller's search keeps its own maxReturn.
    repoSearch.setMaxReturn(repoMaxReturn);
    LatestSearchOpsDelegate sopsDel = DelegateFactory.getSearchOpsDelegate(repoName);
    ID[] ids = sopsDel.search(repoSearch);
    if (ids == null) {
      return null;
    }
    
    if (DEBUG.ON) {
      DEBUG.out("repoName=" + repoName + " returned " + ids.length + " ids:");
      for (int j = 0; j < ids.length; j++) {
        DEBUG.out("id[" + j + "]= " + ids[j]);
      }
    }
    return ids;
  }
  
  /**
   * Connects through the selected repository manager; NoRepositoriesDefinedException is logged and
   * dropped, but any other RepositoryException reaches the caller.
   */
  private void connectToAllRepositories() throws RepositoryException {
    try {
      RepositoryManager rm = RepositoryHelper.selectRepositoryManager();
      rm.connect();
    } catch (NoRepositoriesDefinedException e) {
      DEBUG.out("No repositories defined; nothing to connect to");
    }
  }
  
  public NodeIterator postSearchSort(Search search, int pageSize) throws RepositoryException {
    ID[] ids = search(search);
    if (DEBUG.ON) {
      DEBUG.out("Searching with search: " + search);
      DEBUG.out("Got IDs: " + (ids != null ? Integer.valueOf(ids.length) : " NONE"));
    }
    // All IDs are loaded in one unsorted, unfiltered query, because sorting happens below in
    // memory; null entries in the result are then dropped.
    QueryResult<Node> result = ((NodeOpsImpl)this.repositoryManager.getNodeOps()).getNodes(null, ids, new QueryCriteria(SortCriteria.UNSORTED, FilterCriteria.UNFILTERED), false);
    
    List<Node> results = new ArrayList();
    for (Node n : result.results()) {
      if (n != null) {
        results.add(n);
      }
    }
    if (DEBUG.ON) DEBUG.out("Node results: " + results.size());
    com.bea.content.expression.SortCriteria[] sc = search.getSortCriteria();
    if (DEBUG.ON) DEBUG.out("Sort criteria " + com.bea.content.expression.SortCriteria.toString(sc));
    // The comparator uses the search's own sort criteria, so the order follows the loaded node
    // values rather than what each repository returned.
    NodeComparator nc = new NodeComparator(sc);
    Collections.sort(results, nc);
    // A page size of 0 means one page holding every node, e.g. 12 nodes give one page of 12; with
    // no nodes it stays 0.
    if (pageSize == 0) {
      if (DEBUG.ON) DEBUG.out("Page size was 0, resetting to a single page " + results.size());
      pageSize = results.size();
    }
    
    Node[] nodes = new Node[results.size()];
    // The target array has exactly the list's size, so toArray fills and returns that same array.
    Node[] stored = results.toArray(nodes);
    if (DEBUG.ON) DEBUG.out("Stored results: " + stored.length);
    
    return new NodeIteratorImpl(stored, pageSize);
  }
  
  /**
   * Walks the expression tree: a logical NOT is unwrapped, a branch matches when any non-null
   * child matches, and a leaf matches when its left-hand property name reads cm_path. Null, an
   * empty branch, any other node kind, or an IllegalArgumentException from ExpressionHelper all
   * give false.
   */
  public boolean containsPathCompare(Expression expr)
  {
    if (expr == null) {
      return false;
    }
    try {
      Expression e = ExpressionHelper.isLogicalNot(expr);
      if (e != null) {
        return containsPathCompare(e);
      }
      if (ExpressionHelper.isValidBranchNode(expr)) {
        int numKids = expr.getSubExpressionCount();
        if (numKids <= 0) {
          return false;
        }
        for (int i = 0; i < numKids; i++) {
          Expression kid = ExpressionHelper.getSubExpression(expr, i);
          if ((kid != null) && (containsPathCompare(kid))) {
            return true;
          }
        }
        return false;
      }
      if (!ExpressionHelper.isValidLeafNode(expr)) {
        return false;
      }
      PropertyRef propRef = ExpressionHelper.getLeftHandSide(expr);
      Object o = propRef.getPropertyName();
      return (o != null) && ("cm_path".equals(o.toString()));
    }
    catch (IllegalArgumentException ex) {}
    return false;
  }
  

  // Rewrites cm_path comparisons so their values are relative to the repository
  public void updatePathCompare(String repoName, Expression expr)
  {
    if (expr == null)
      return;
    try {
      Expression e = ExpressionHelper.isLogicalNot(expr);
      if (e != null) {
        updatePathCompare(repoName, e);
        return;
      }
      if (ExpressionHelper.isValidBranchNode(expr)) {
        int numKids = expr.getSubExpressionCount();
        if (numKids <= 0) {
          return;
        }
        for (int i = 0; i < numKids; i++) {
          Expression kid = ExpressionHelper.getSubExpression(expr, i);
          if (kid != null) {
            updatePathCompare(repoName, kid);
          }
        }
        return;
      }
      

      if (!ExpressionHelper.isValidLeafNode(expr)) {
        return;
      }
      PropertyRef propRef = ExpressionHelper.getLeftHandSide(expr);
      Object o = propRef.getPropertyName();
      if ((o == null) || (!"cm_path".equals(o.toString()))) {
        return;
      }
      Object rhs = ExpressionHelper.getRightHandSide(expr);
      if ((rhs != null) && ((rhs instanceof String))) {
        String path = (String)rhs;
        if (path.startsWith("/*/"))
        {
          path = path.substring(1);
        }
        else if ((!path.startsWith("*")) && (!path.startsWith("/*")))
        {
          path = PathHelper.removeFirst(path);
        }
        // Index 1 holds the right-hand side, so the rewritten path replaces the compared value.
        expr.setSubExpression(1, path);
      } else if ((rhs != null) && ((rhs instanceof Collection))) {
        // ArrayList and LinkedList values are edited in place through the ListIterator and need no
        // write-back; any other collection is copied into a new ArrayList, which is written back
        // only if an element changed. Non-string elements stay untouched.
        boolean readdList = true;
        List l;
        if (((rhs instanceof ArrayList)) || ((rhs instanceof LinkedList))) {
          l = (List)rhs;
          readdList = false;
        } else {
          l = new ArrayList((Collection)rhs);
        }
        ListIterator it = l.listIterator();
        boolean changedSomething = false;
        while (it.hasNext()) {
          rhs = it.next();
          if ((rhs != null) && ((rhs instanceof String))) {
            String path = rhs.toString();
            
            if (path.startsWith("/*/"))
            {

              it.set(path.substring(1));
              changedSomething = true;
            }
            else if ((!path.startsWith("*")) && (!path.startsWith("/*")))
            {
              it.set(PathHelper.removeFirst(path));
              changedSomething = true;

            }
            
          }
        }
        if ((changedSomething) && (readdList))
        {
          expr.setSubExpression(1, l);
        }
      }
    }
    catch (IllegalArgumentException ex)
    {
      return;
    }
  }
  

  /**
   * Returns null when the search paths point only at other repositories; otherwise a clone of the
   * search adjusted for repoName.
   */
  public Search createSearchForRepo(String repoName, Search search, boolean updatePath)
  {
    Search searchCopy = (Search)search.clone();
    
    String[] searchPaths = searchCopy.getSearchPaths();
    
    if (searchPaths != null) {
      boolean foundMismatch = false;
      searchCopy.clearSearchPaths();
      for (int i = 0; i < searchPaths.length; i++) {
        if (searchPaths[i] != null) {
          if ((searchPaths[i].equals("")) || (searchPaths[i].equals("/")))
          {
            searchCopy.clearSearchPaths();
            foundMismatch = false;
            break;

          }
          

          if (searchPaths[i].startsWith("/*")) {
            searchPaths[i] = searchPaths[i].substring(2);
            if (!searchPaths[i].startsWith("/"))
            {
              searchPaths[i] = ("/" + searchPaths[i]);
            }
            searchCopy.addSearchPath(searchPaths[i]);
          }
          else if (searchPaths[i].startsWith("/")) {
            // The first path segment names the repository
            String foundName = null;
            int index = searchPaths[i].indexOf('/', 1);
            if (index > 1) {
              foundName = searchPaths[i].substring(1, index);
              searchPaths[i] = searchPaths[i].substring(index + 1);
              if (!searchPaths[i].startsWith("/"))
              {
                searchPaths[i] = ("/" + searchPaths[i]);
              }
            } else {
              foundName = searchPaths[i].substring(1);
              searchPaths[i] = "/";
            }
            if (!foundName.equals(repoName)) {
              foundMismatch = true;
            } else {
              searchCopy.addSearchPath(searchPaths[i]);
            }
          } else {
            searchCopy.addSearchPath(searchPaths[i]);
          }
        }
      }
      // A repository is ruled out only when some path named another repository and no path was
      // kept for it, e.g. paths "/a/x" and "/b/y" searched in repository b still keep "/y".
      if ((foundMismatch) && (searchCopy.getNumSearchPaths() == 0)) {
        return null;
      }
    }
    // Full-text searches can't use the search paths directly, so when they narrow the search (more
    // than one path, or one that is not "/") a cm_path metadata query is added that ORs wildcard
    // matches, e.g. repository docs and path "/a" give "/docs/a*".
    FullTextSearch ftSearch = (FullTextSearch)searchCopy.getFullTextExpression();
    if (ftSearch != null) {
      String[] paths = searchCopy.getSearchPaths();
      if ((paths.length > 0) && ((paths.length > 1) || (!paths[0].equals("/"))))
      {

        FullTextQueryParameter qp = FullTextQueryParameter.createMetadataCriteriaWrapper(FullTextSearch.Parameter.cm_path);
        FullTextQueryParameter[] params = new FullTextQueryParameter[paths.length];
        for (int i = 0; i < paths.length; i++) {
          String fullPath = "/" + repoName + paths[i] + "*";
          List<String> values = new ArrayList();
          values.add(fullPath);
          params[i] = new FullTextQueryParameter(FullTextSearch.Parameter.cm_path, FullTextSearch.Operator.wildcard, values);
        }
        

        qp.or(params);
        ftSearch.addMetadataQuery(new MetadataQueryParameterImpl(qp));
      }
    }
    
    // cm_path comparisons are rewritten only when the caller asks for it, which search does when
    // the expression compares cm_path.
    if (updatePath) {
      updatePathCompare(repoName, searchCopy.getExpression());
    }
    return searchCopy;
  }
  
  /**
   * The path's first segment picks the repository; the delegate gets the path with that segment
   * removed. The assert is checked only when assertions are enabled.
   */
  public void indexContentByPath(String path) throws RepositoryException {
    String repositoryName = PathHelper.getFirst(path);
    assert (repositoryName != null);
    // Repositories that don't offer SearchOps fail here, before any connection is made.
    if (!RepositoryHelper.interfaceAvailable(repositoryName, "SearchOps")) {
      throw new RepositoryException(textFormatter.indexByPathError(path));
    }
    connectToAllRepositories();
    LatestSearchOpsDelegate sopsDel = DelegateFactory.getSearchOpsDelegate(repositoryName);
    sopsDel.indexContentByPath(PathHelper.removeFirst(path));
  }
  
  /**
   * Routed by the repository name held in the type ID; the ID is passed to the delegate unchanged.
   */
  public void indexContentByType(ID typeId) throws RepositoryException
  {
    String repositoryName = typeId.getRepositoryName();
    if (!RepositoryHelper.interfaceAvailable(repositoryName, "SearchOps")) {
      throw new RepositoryException(textFormatter.indexByTypeError(typeId.getRepositoryName()));
    }
    connectToAllRepositories();
    LatestSearchOpsDelegate sopsDel = DelegateFactory.getSearchOpsDelegate(repositoryName);
    sopsDel.indexContentByType(typeId);
  }
  
  /**
   * Returns null for a null ID or a null or empty uid; "42" gives 42, and a non-numeric uid such
   * as "abc" throws NumberFormatException.
   */
  protected Integer getIntId(ID id) throws NumberFormatException
  {
    if ((id == null) || (id.getUid() == null) || (id.getUid().equals(""))) {
      return null;
    }
    return Integer.valueOf(id.getUid());
  }
  

  /**
   * Searches all repositories when there are no paths or when any path's first segment is null,
   * empty or "*"; otherwise returns the distinct first segments in first-seen order, e.g. segments
   * a, b, a give [a, b].
   */
  private List<String> getSearchRepositories(Search search)
    throws RepositoryException
  {
    String[] paths = search.getSearchPaths();
    if ((paths == null) || (paths.length == 0)) {
      DEBUG.out("Searching all repositories");
      return RepositoryHelper.getRepositoryNames();
    }
    List<String> repos = new ArrayList();
    for (String path : paths) {
      String repo = PathHelper.getFirst(path);
      if ((repo == null) || (repo.length() == 0) || (repo.equals("*")))
      {

        DEBUG.out("Searching all repositories");
        return RepositoryHelper.getRepositoryNames();
      }
      if (!repos.contains(repo)) {
        repos.add(repo);
      }
    }
    DEBUG.out("Searching these repositories: ", repos);
    return repos;
  }
}
