package gov.va.med.fw.service.pagination;

import java.io.Serializable;
import java.util.List;

/**
 * The paging state of a search: what the user asked for and what the search did.
 */
public class SearchQueryInfo implements Serializable {

	private static final long serialVersionUID = -2170290963271620473L;

	/** the number of entries matching the search (set by the search) */
	private int totalNumberOfEntries;
	/** "singlePage" or "readAll" (set by the search) */
	private String searchTypePerformed;
	/** the user's action, for example "actionPage" or "actionSort" */
	private String searchAction;
	/** whether the query sorted the data (set by the search) */
	private boolean sortPerformed;
	/** the sort requested by the user, null for none */
	private List sortElements;
	/** whether a requested sort could not be done by the query (set by the search) */
	private boolean sortColumnNotSupported;
	/** "singlePage", "readAll", or anything else to choose by the memory estimate */
	private String searchOptimizationType;
	/** entries per page */
	private int numberPerPage;
	/** the requested page, from 1 */
	private int pagingPage;
	/** the largest estimated result size that is read in full */
	private int maxInMemoryEstimatedResultsSizeInBytes;
	/** the largest number of matching entries a search may have */
	private int maxAllowedRecords;

	public int getTotalNumberOfEntries() {
		return totalNumberOfEntries;
	}

	public void setTotalNumberOfEntries(int totalNumberOfEntries) {
		this.totalNumberOfEntries = totalNumberOfEntries;
	}

	public String getSearchTypePerformed() {
		return searchTypePerformed;
	}

	public void setSearchTypePerformed(String searchTypePerformed) {
		this.searchTypePerformed = searchTypePerformed;
	}

	public String getSearchAction() {
		return searchAction;
	}

	public void setSearchAction(String searchAction) {
		this.searchAction = searchAction;
	}

	public boolean isSortPerformed() {
		return sortPerformed;
	}

	public void setSortPerformed(boolean sortPerformed) {
		this.sortPerformed = sortPerformed;
	}

	public List getSortElements() {
		return sortElements;
	}

	public void setSortElements(List sortElements) {
		this.sortElements = sortElements;
	}

	public boolean isSortColumnNotSupported() {
		return sortColumnNotSupported;
	}

	public void setSortColumnNotSupported(boolean sortColumnNotSupported) {
		this.sortColumnNotSupported = sortColumnNotSupported;
	}

	public String getSearchOptimizationType() {
		return searchOptimizationType;
	}

	public void setSearchOptimizationType(String searchOptimizationType) {
		this.searchOptimizationType = searchOptimizationType;
	}

	public int getNumberPerPage() {
		return numberPerPage;
	}

	public void setNumberPerPage(int numberPerPage) {
		this.numberPerPage = numberPerPage;
	}

	public int getPagingPage() {
		return pagingPage;
	}

	public void setPagingPage(int pagingPage) {
		this.pagingPage = pagingPage;
	}

	public int getMaxInMemoryEstimatedResultsSizeInBytes() {
		return maxInMemoryEstimatedResultsSizeInBytes;
	}

	public void setMaxInMemoryEstimatedResultsSizeInBytes(int maxInMemoryEstimatedResultsSizeInBytes) {
		this.maxInMemoryEstimatedResultsSizeInBytes = maxInMemoryEstimatedResultsSizeInBytes;
	}

	public int getMaxAllowedRecords() {
		return maxAllowedRecords;
	}

	public void setMaxAllowedRecords(int maxAllowedRecords) {
		this.maxAllowedRecords = maxAllowedRecords;
	}
}
