package gov.va.med.fw.persistent.hibernate;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.persistent.MaxRecordsExceededException;
import gov.va.med.fw.service.pagination.SearchQueryInfo;
import gov.va.med.fw.util.ObjectUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;

/**
 * Runs a count query and then a data query, given either as a pair of Query objects or a pair of
 * Criteria. It returns either one page or every matching row, and records which in searchQueryInfo
 * as "singlePage" or "readAll".
 */
public class PaginatedQueryExecutor extends AbstractEntity {

	private static final long serialVersionUID = 5245502870107943655L;

	private Query countQuery;

	private Query dataQuery;

	private Criteria countCriteria;

	private Criteria dataCriteria;

	private SearchQueryInfo searchQueryInfo;

	private boolean sortPerformed = false;

	public PaginatedQueryExecutor(Query countQuery, Query dataQuery, SearchQueryInfo searchQueryInfo) {
		this.countQuery = countQuery;
		this.dataQuery = dataQuery;
		this.searchQueryInfo = searchQueryInfo;
	}

	public PaginatedQueryExecutor(Criteria countCriteria, Criteria dataCriteria, SearchQueryInfo searchQueryInfo, boolean sortPerformed) {
		this.countCriteria = countCriteria;
		this.dataCriteria = dataCriteria;
		this.searchQueryInfo = searchQueryInfo;
		this.sortPerformed = sortPerformed;
	}

	/**
	 * Perform the pagination of the results. As this may cause an immediate
	 * execution of the data query, we will return the results.
	 */
	public List executeQuery()
	throws HibernateException, MaxRecordsExceededException {

		//We will return the List of search results that is generated here.
		List results = new ArrayList();

		Log logger = getLogger();

		//Calculate the total number of entries that match the criteria.
		int numResults = executeCountQuery();
		searchQueryInfo.setTotalNumberOfEntries(numResults);

		// With no matches, the max-record check and the data query are both skipped, and the empty
		// list is reported as "readAll".
		if (numResults == 0) {
			searchQueryInfo.setSearchTypePerformed("readAll");
			return results;
		}

		// Throws before any data is fetched if the count is above the configured maximum.
		checkMaxRecordsExceeded(numResults);

    	String action = searchQueryInfo.getSearchAction();
		if (logger.isDebugEnabled()) logger.debug("Action is \"" + action + "\".");

		/*
		 * Don't need to do any of the calculations if a paging, sorting, or resorting operation is being performed.
		 */
		boolean sortPerformed = getSortPerformed();
		if (logger.isDebugEnabled()) logger.debug("Data query is performing sort flag: \"" + sortPerformed + "\".");
		searchQueryInfo.setSortPerformed(sortPerformed);
		// A sort was requested that the data query does not perform, so every row is fetched and
		// the sort column is flagged as unsupported.
		if (searchQueryInfo.getSortElements() != null && !sortPerformed) {
			if (logger.isDebugEnabled()) logger.debug("A requested GUI sort column is not supported within the database.  SortColumnMap: " + searchQueryInfo.getSortElements());
			searchQueryInfo.setSortColumnNotSupported(true);
			return performFullSearch();
		}
		// Paging and sorting actions skip the size estimate and fetch only the requested page.
		if (action.equals("actionPage") || action.equals("actionSort")) {
			return performSinglePageSearch();
		}

    	String searchOptimizationType = searchQueryInfo.getSearchOptimizationType();
    	if (logger.isDebugEnabled()) logger.debug("Search Optimization Type is \"" + searchOptimizationType + "\".");

		if (searchOptimizationType.equals("singlePage")) {
    		return performSinglePageSearch();
    	}
		else if (searchOptimizationType.equals("readAll")) {
    		return performFullSearch();
    	}

		/*
		 * Calculate the total amount of memory occupied by the latest data list to calculate the total estimated
		 * memory occupied by the full list in-memory.
		 */
		/*
		 * Check to see if we have more than one page's worth of data to determine if we should just get the first page
		 * or a full search.
		 */
		if (logger.isDebugEnabled()) logger.debug("Retrieving the first pages worth of data.");
		// Page 1 is fetched as a sample for estimating how much memory the full list would take.
		results = executeSinglePageQuery(1);

    	//If the list is all of the data, we can find the size of the list and be finished right here.
    	if (results.size() < searchQueryInfo.getNumberPerPage() &&
    			searchQueryInfo.getPagingPage() == 1) {
    		if (logger.isDebugEnabled()) logger.debug("All " + searchQueryInfo.getTotalNumberOfEntries() + " records have been retrieved.");
    		searchQueryInfo.setSearchTypePerformed("readAll");
			return results;
    	}

		int firstPageSize = ObjectUtils.getObjectSize(results);
		/*
		 * Estimate the size of the full list from the size of the first page.
		 */
		int totalEstimatedSize = (firstPageSize / searchQueryInfo.getNumberPerPage()) * numResults;
		if (logger.isDebugEnabled()) logger.debug("The size of the first page is " + firstPageSize +
						" bytes and the total number of records is " + numResults +
						" so the total estimated size is " + totalEstimatedSize + " bytes.");
		if (totalEstimatedSize > searchQueryInfo.getMaxInMemoryEstimatedResultsSizeInBytes()) {
			if ( logger.isDebugEnabled() ) logger.debug("Since the estimated size of " + totalEstimatedSize + " bytes is > " +
					"the maximum allowed of " + searchQueryInfo.getMaxInMemoryEstimatedResultsSizeInBytes() + ", we will fetch only 1 pages worth of data.");
			/*
			 * Handle special case where we have requested a page of the dataset.
			 */
			if (searchQueryInfo.getPagingPage() != 1) {
				results = executeSinglePageQuery(searchQueryInfo.getPagingPage());
			}
			searchQueryInfo.setSearchTypePerformed("singlePage");
		}
		else {
			if ( logger.isDebugEnabled() ) logger.debug("Since the estimated size of " + totalEstimatedSize + " bytes is <= " +
				"the maximum allowed of " + searchQueryInfo.getMaxInMemoryEstimatedResultsSizeInBytes() + ", we will perform a full search.");
			 return performFullSearch();
		}
		return results;
	}

	private boolean getSortPerformed() {
		if (dataQuery != null) {
			// Only the exact uppercase text "ORDER BY", found anywhere in the query string, counts
			// as a sort.
			return (dataQuery.getQueryString().indexOf("ORDER BY") != -1);
		}
		else return sortPerformed;
	}
	/**
	 * Search for the user's requested page.
	 */
	protected List performSinglePageSearch() throws HibernateException {

		if (getLogger().isDebugEnabled()) getLogger().debug("Performing a single page search " +
				"of page " + searchQueryInfo.getPagingPage() +  ".");
	    List results = executeSinglePageQuery(searchQueryInfo.getPagingPage());
		searchQueryInfo.setSearchTypePerformed("singlePage");
		return results;
	}

	/**
	 * Perform a full search for all records within the search criteria with no limit on the size of the
	 * return list.
	 */
	protected List performFullSearch() throws HibernateException {

		if (getLogger().isDebugEnabled()) getLogger().debug("Performing a full search.");
	    List results = executeFullQuery();
		searchQueryInfo.setSearchTypePerformed("readAll");
		return results;
	}

    /**
     * Execute the query to get the total number of records for pagination.
     */
    protected int executeCountQuery() throws HibernateException
	{
    	if (getLogger().isDebugEnabled()) getLogger().debug("Retrieving the total number of records in the search.");
    	// Only the first row of the count result is read. An empty result gives a count of 0.
    	List results = countQuery != null ? countQuery.list() : countCriteria.list();
    	int count = 0;
    	if (results.size() > 0) {
    	    Object resultCount = results.get(0);
    	    if (BigDecimal.class.isAssignableFrom(resultCount.getClass())) {
    	    	count = ((BigDecimal)resultCount).intValue();
    	    }
    	    else {
    	    	count = ((Number)resultCount).intValue();
    	    }
    	}
    	if (getLogger().isDebugEnabled()) getLogger().debug("Total number of entries in search: " + count + ".");
    	return count;
    }

	protected List executeSinglePageQuery(int pageNumber) throws HibernateException
	{
		int numberPerPage = searchQueryInfo.getNumberPerPage();
		/**
		 * Note that pages are 1-based and row numbers are zero-based.
		 */
		int firstRowNum = (pageNumber - 1) * numberPerPage;
		if (dataQuery != null) {
			dataQuery.setFirstResult(firstRowNum);
	        dataQuery.setMaxResults(numberPerPage);
	        return dataQuery.list();
		}
		else {
			dataCriteria.setFirstResult(firstRowNum);
	        dataCriteria.setMaxResults(numberPerPage);
	        return dataCriteria.list();
		}
	}

	protected List executeFullQuery() throws HibernateException
	{
		if (dataQuery != null) {
			// The same query objects are reused, so offset 0 and an Integer.MAX_VALUE limit clear
			// any paging set by an earlier page fetch.
			dataQuery.setFirstResult(0);
	        dataQuery.setMaxResults(Integer.MAX_VALUE);
	        return dataQuery.list();
		}
		else {
			dataCriteria.setFirstResult(0);
	        dataCriteria.setMaxResults(Integer.MAX_VALUE);
	        return dataCriteria.list();
		}
	}

	protected void checkMaxRecordsExceeded(int totalResults)
			throws MaxRecordsExceededException {
		// A total equal to the maximum is still allowed.
		if (totalResults > searchQueryInfo.getMaxAllowedRecords()) {
			throw new MaxRecordsExceededException(totalResults,
					searchQueryInfo.getMaxAllowedRecords(), totalResults
							+ " records match the search criteria "
							+ "which exceeds the configured maximum of "
							+ searchQueryInfo.getMaxAllowedRecords() + ".");
		}
	}

    @Override
    protected void buildToString(ToStringBuilder builder) {
        builder.append("countQuery", countQuery);
        builder.append("dataQuery", dataQuery);
        builder.append("searchQueryInfo", searchQueryInfo);
        builder.append("countCriteria", countCriteria);
        builder.append("dataCriteria", dataCriteria);
    }
}
