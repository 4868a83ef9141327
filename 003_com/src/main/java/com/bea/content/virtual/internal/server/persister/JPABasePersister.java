package com.bea.content.virtual.internal.server.persister;

import com.bea.content.internal.server.common.EntityColumnMap;
import com.bea.content.spi.FilterCriteria;
import com.bea.content.spi.QueryCriteria;
import com.bea.content.spi.SortCriteria;
import com.bea.p13n.pagination.FilterMethod;

import java.sql.Timestamp;

import javax.persistence.Query;

/** 
 * Base JPA Persister
 */
public abstract class JPABasePersister {
	
    protected static final int MAX_BATCH_SIZE = 50; 	
	
	protected static final int BOOLEAN = 0;
	protected static final int LONG = 1;
	protected static final int DOUBLE = 2;
	protected static final int STRING = 3;
	protected static final int CALENDAR = 4;	
	protected static final int BINARY = 5;
	protected static final int NESTED = 6;
	protected static final int LINK = 7;
	
	/**
	 * JPA QueryData 
	 * 
	 * Holds the resulting QueryCriteria together with the JPQL from, where and order by clause strings.
	 */
	public static final class QueryData {

        public QueryCriteria queryCriteria;
		public String fromJPQL;
        public String whereJPQL;
        public String orderByJPQL;

		/**
		 * The criteria passed in here can differ from the caller's. A filter or sort on an
		 * unmapped property arrives already replaced by UNFILTERED or UNSORTED, and
		 * bindFilterParams reads this copy.
		 */
		public QueryData(QueryCriteria queryCriteria, String fromJPQL, String whereJPQL, String orderByJPQL) {
            this.queryCriteria = queryCriteria;
			this.fromJPQL = fromJPQL;
            this.whereJPQL = whereJPQL;
            this.orderByJPQL = orderByJPQL;
		}
		
	}//end of QueryData class
	
	
	
	/**
	 * getQueryData
	 * 
	 * Used by the JPA Code to obtain the filter criteria and sort criteria associated with the query 
	 */
	protected QueryData getQueryData(QueryCriteria queryCriteria, String entityAlias, EntityColumnMap entityColumnMap){
		
		// Asserts run only with -ea. Without them, a null argument fails with a
		// NullPointerException at its first dereference.
		assert(entityColumnMap != null);
		assert(queryCriteria != null);

		final String ORDER_BY = " ORDER BY ";
		final String DESC = " DESC";

		FilterCriteria filterCriteria = queryCriteria.getFilterCriteria();
		assert(filterCriteria != null);

		FilterCriteria resultsFilterCriteria = filterCriteria;

		SortCriteria sortCriteria = queryCriteria.getSortCriteria();
		assert(sortCriteria != null);

		SortCriteria resultsSortCriteria = sortCriteria;

		// The join is built from both property names before filterResults or sortResults is
		// checked.
		String from = getFromClause(sortCriteria.getProperty(),filterCriteria.getProperty(),entityAlias,entityColumnMap);
		StringBuffer where, orderBy;
		where = new StringBuffer();
		orderBy = new StringBuffer();

		if (filterCriteria.filterResults()) {

			String filterPropertyName = filterCriteria.getProperty();
			String entityProperty = entityColumnMap.getEntityProperty(filterPropertyName);

			// Dropping the filter here also keeps bindFilterParams from binding :filter, because
			// it reads the criteria stored in QueryData.
			if (entityProperty == null) {

				// don't filter if the filter property is null.
				resultsFilterCriteria =  FilterCriteria.UNFILTERED;

			} else {

				if ( where.length() > 0 ) {
					where.append(" AND ");
				}            
				where.append(getFilterWhereClause(filterCriteria,entityAlias,entityColumnMap));
			}
		}

		if (sortCriteria.sortResults()) {            
			String sortPropertyName = sortCriteria.getProperty();
			String entityProperty = entityColumnMap.getEntityProperty(sortPropertyName);


			if (entityProperty == null) {

				// don't sort if the sort property is null.
				resultsSortCriteria = SortCriteria.UNSORTED;

			} else {

				// The clause carries its own leading keyword, so callers append it as is. It stays
				// empty when unsorted. Example: alias "n", property "name", descending gives "
				// ORDER BY n.name DESC".
				orderBy.append(ORDER_BY);

				// A joined property is qualified with the alias that the from clause gives the
				// joined entity.
				if (entityColumnMap.isJoinProperty(sortPropertyName)) {
					orderBy.append(entityColumnMap.getJoinEntity2Alias(sortPropertyName)).append(".").append(entityColumnMap.getJoinEntity2Property(sortPropertyName));
				} else {
					orderBy.append(entityAlias).append(".").append(entityProperty);
				}					

				if (!sortCriteria.sortAscending()) {
					orderBy.append(DESC);
				}
			}
		}

		// Holds the criteria actually applied, which may be weaker than the ones requested.
		QueryCriteria resultsQueryCriteria = new QueryCriteria(resultsSortCriteria, resultsFilterCriteria);

		return new QueryData (resultsQueryCriteria,from,where.toString(), orderBy.toString());
		
	} // End of getQueryData
	
	/**
	 * getFilterWhereClause
	 * 
	 * Used by our code to get the filter data in the where clause associated with the filter criteria set on the query
	 */
	private String getFilterWhereClause(FilterCriteria filterCriteria, String entityAlias , EntityColumnMap entityColumnMap){
		
		StringBuffer filterBy = new StringBuffer();

		String propertyName  = filterCriteria.getProperty();        
		if (entityColumnMap.isJoinProperty(propertyName)) {
			filterBy.append(entityColumnMap.getJoinEntity2Alias(propertyName)).append(".").append(entityColumnMap.getJoinEntity2Property(propertyName));
		} else {
			filterBy.append(entityAlias).append(".").append(entityColumnMap.getEntityProperty(propertyName));
		}	
		
		// Example: alias "n", property "title", EQUALS gives "n.title = :filter".
		filterBy.append(" ");

		FilterMethod filterMethod = filterCriteria.getFilterMethod();
		String filterValue = filterCriteria.getFilterValue();
		switch(filterMethod) {

		case EQUALS:
			// A null value yields IS NULL with no :filter placeholder, so nothing may be bound for
			// it.
			if (filterValue != null) {
				filterBy.append("= :filter");
			} else {
				// isnull            
				filterBy.append("IS NULL");
			}
			break;

		case NOT_EQUALS:
			if (filterValue != null) {
				filterBy.append("<> :filter");
			} else {
				// isnotnull
				filterBy.append("IS NOT NULL");
			}
			break;

		// the LIKE patterns are bound as parameters in bindFilterParams
		case CONTAINS:
			filterBy.append("LIKE :filter");
			break; 

		case NOT_CONTAINS:
			filterBy.append("NOT LIKE :filter");
			break; 

		case BEGINS_WITH:
			filterBy.append("LIKE :filter");
			break;
            
		case ENDS_WITH:
			filterBy.append("LIKE :filter");
			break;          

		case LESS_THAN:
			filterBy.append("< :filter");
			break;            

		case GREATER_THAN:
			filterBy.append("> :filter");
			break;
		}
		return filterBy.toString();
	}     

	/**
	 * getFromClause
	 * 
	 * Used by our persister code to get the from clause to be set in the JPA Query for our JPA Persister code
	 */
	private String getFromClause(String sortPropertyName, String filterPropertyName, String entityAlias, EntityColumnMap entityColumnMap){
		
		// Joined sort and filter properties need a join in the from clause.
		// If we have both sort and filter on the same join table, just pick the filter one, otherwise include both.
		
		if (entityColumnMap.isJoinProperty(filterPropertyName) && entityColumnMap.isJoinProperty(sortPropertyName)) {
			
			if (filterPropertyName.equals(sortPropertyName)) {
				// we can just join on filter
				return getFromString(filterPropertyName, entityAlias, entityColumnMap);
			} else {
			
				// includes join on the same root table (like a header table), just return one of the joins. 
				if (entityColumnMap.getJoinEntity1Property(filterPropertyName).equals(entityColumnMap.getJoinEntity1Property(sortPropertyName))) {
					return getFromString(filterPropertyName, entityAlias, entityColumnMap);
				} else {
					// We have to do a separate join for each. (i.e. 'state.Province' and 'Country')			
					// We have to do the INNER ones first
					if (entityColumnMap.getJoinType(filterPropertyName).equals(EntityColumnMap.JoinType.INNER)) {
						// Only the filter's join type is checked. An OUTER filter join puts the
						// sort join first, whatever the sort join's type.
						return getFromString(filterPropertyName, entityAlias, entityColumnMap) + " " + getFromString(sortPropertyName, entityAlias, entityColumnMap);
					} else {
						return getFromString(sortPropertyName, entityAlias, entityColumnMap) + " " + getFromString(filterPropertyName, entityAlias, entityColumnMap);
					}
					
				}
				
			}
			
		} else if (entityColumnMap.isJoinProperty(filterPropertyName)) {
			// just filter
			return getFromString(filterPropertyName, entityAlias, entityColumnMap);
		} else if (entityColumnMap.isJoinProperty(sortPropertyName)) {
			// just sort
			return getFromString(sortPropertyName, entityAlias, entityColumnMap);
		} 
	
		// Empty when neither property is joined, so callers can append the result without a check.
		return "";
	} 

	/**
	 * getFromString
	 * 
	 * Used by our persister code to get the from string to be setin  the JPA Query for our JPA Persister code
	 */
	private String getFromString(String propertyName, String entityAlias, EntityColumnMap entityColumnMap){
		
		// Example: alias "n", entity1 property "header", entity2 alias "h", INNER gives " INNER
		// JOIN n.header h". The leading space lets it follow the entity directly.
		StringBuffer sb = new StringBuffer();

		if (entityColumnMap.getJoinType(propertyName).equals(EntityColumnMap.JoinType.INNER)) {
			sb.append(" INNER JOIN ");
		} else if (entityColumnMap.getJoinType(propertyName).equals(EntityColumnMap.JoinType.OUTER)) {
			sb.append(" LEFT OUTER JOIN ");
		}

		sb.append(entityAlias).append(".").append(entityColumnMap.getJoinEntity1Property(propertyName)).append(" ").append(entityColumnMap.getJoinEntity2Alias(propertyName));

		return sb.toString();
	}                 

	/**
	 * bindFilterParams
	 * 
	 * Binding the query parameters for the filter criteria set on the Query with JPA data
	 */
	protected static void bindFilterParams(Query query, QueryData queryData, EntityColumnMap ecm){
		
		FilterCriteria fc = queryData.queryCriteria.getFilterCriteria();
		FilterMethod filterMethod = fc.getFilterMethod();

		if (fc.filterResults()) {
			// Example: value "abc" binds "%abc%" for CONTAINS and NOT_CONTAINS, "abc%" for
			// BEGINS_WITH and "%abc" for ENDS_WITH.
			if (filterMethod == FilterMethod.CONTAINS || filterMethod == FilterMethod.NOT_CONTAINS) {
				query.setParameter("filter", "%" + fc.getFilterValue() + "%");
			} else if (filterMethod == FilterMethod.BEGINS_WITH) {
				query.setParameter("filter", fc.getFilterValue() + "%");
			} else if (filterMethod == FilterMethod.ENDS_WITH) {
				query.setParameter("filter", "%" + fc.getFilterValue());
			} else if (fc.getFilterValue() == null && (filterMethod == FilterMethod.EQUALS || filterMethod == FilterMethod.NOT_EQUALS)) {
				// IS NULL or IS NOT NULL clause, nothing to bind
			} else {

				String filter = fc.getFilterValue();

				// The value arrives as a string and is converted by column type. A non-numeric
				// value for a numeric column throws NumberFormatException.
				switch(ecm.getColumnType( fc.getProperty() )) {
				case VARCHAR:
					// A null value is left unbound, matching the IS NULL or IS NOT NULL clause
					// built for it.
					if (filter != null) {
						query.setParameter("filter", filter );
					}
					break;
				case INTEGER:
					query.setParameter("filter", new Integer(filter));
					break;
				case TIMESTAMP:
					// The value is read as milliseconds since the epoch.
					query.setParameter("filter", new Timestamp( new Long(filter) ) );
					break;
				case SMALLINT:
					query.setParameter("filter", new Short(filter));
					break;
				case BOOLEAN:
					// Any value other than "true", ignoring case, and including null, binds false.
					query.setParameter("filter", Boolean.parseBoolean(filter));
					break;
					// other column types are not bound
				}
			}
		}    		

	}//end of bindFilterParams	

	
}//end of Class JPABasePersister
