package com.bea.content.expression;

import java.util.Calendar;

/**
 * Each condition has two builders: one naming a user property by string and one taking a
 * SystemProperty constant. Every builder may throw InvalidQueryException. The comparison builders
 * take a Number, buildBefore, buildAfter and buildRange take Calendar values, and the matching
 * builders take a String or a String array. Results are joined through and, or and not on
 * IMetadataQueryParameter.
 */
public interface IMetadataQuery {

    /**
     * Passed to IMetadataQueryParameter.setMultiplicity. Its constants match
     * FullTextSearch.Multiplicity, but the two types cannot be used in place of each other.
     */
    public enum Multiplicity {
        singleValued,
        multiValued,
        any,
    };
    
    /**
     * These are the same constants, in the same order, as FullTextSearch.Parameter after text and
     * userProperty, so a constant maps across by name while its ordinal differs by two. For
     * example, cm_nodeId is 4 here and 6 in Parameter. Adding or reordering constants in only one
     * of the two enums breaks this match.
     */
    public enum SystemProperty {
        /**
         * FullTextSearch.propertyTypeMap types this as a String.
         */
        cm_path,
        cm_objectClass,
        /**
         * Has no entry in FullTextSearch.propertyColumnMap or propertyTypeMap.
         */
        cm_typePath,
        cm_nodeName,
        /**
         * Typed as a Number in FullTextSearch.propertyTypeMap.
         */
        cm_nodeId,
        cm_binaryName,
        /**
         * Typed as a Number in FullTextSearch.propertyTypeMap.
         */
        cm_binarySize,
        /**
         * Has no entry in FullTextSearch.propertyColumnMap or propertyTypeMap.
         */
        cm_mimeType,
        cm_createdBy,
        /**
         * Typed as a Timestamp in FullTextSearch.propertyTypeMap, as is cm_modifiedDate.
         */
        cm_createdDate,
        cm_modifiedBy,
        cm_modifiedDate,
        /**
         * Has no entry in FullTextSearch.propertyColumnMap or propertyTypeMap.
         */
        cm_applicationName,
        cm_objectClassInstance,
    };
    
    /**
     * Builds an query parameter that represents the search condition 
     * <em>propertyName &lt; value</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param value
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildLessThan(String propertyName, Number value) throws InvalidQueryException;
    
    /**
     * Builds an query parameter that represents the search condition
     * <em>sysProperty &lt; value</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @param value 
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildLessThan(final SystemProperty property, Number value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition
     * <em>propertyName &gt; value</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param value
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildGreaterThan(String propertyName, Number value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition
     * <em>sysProperty &gt; value</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @param value 
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildGreaterThan(final SystemProperty property, Number value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition
     * <em>propertyName &lt; value</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param value
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildBefore(String propertyName, Calendar value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition
     * <em>sysProperty &lt; value</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @param value 
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildBefore(final SystemProperty property, Calendar value) throws InvalidQueryException;
    
    /**
     * Builds an query parameter that represents the search condition
     * <em>propertyName &gt; value</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param value
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildAfter(String propertyName, Calendar value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition
     * <em>sysProperty &gt; value</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @param value 
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildAfter(final SystemProperty property, Calendar value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <em>propertyName &gt; value1 AND propertyName &lt; value2</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param value1
     * @param value2
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildRange(String propertyName, Calendar value1, Calendar value2) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition
     * <em>sysProperty &gt; value1 AND sysProperty &lt; value2</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @param value1
     * @param value2
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildRange(final SystemProperty property, Calendar value1, Calendar value2) throws InvalidQueryException;
    
    /**
     * Builds an query parameter that represents the search condition 
     * <em>propertyName IS NULL</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildIsNull(String propertyName) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition
     * <em>sysProperty IS NULL</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildIsNull(final SystemProperty property) throws InvalidQueryException;

    
    /**
     * Builds an query parameter that represents the search condition 
     * <em>propertyName IS NOT NULL</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildNotNull(String propertyName) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition
     * <em>sysProperty IS NOT NULL</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildNotNull(final SystemProperty property) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <em>propertyName CONTAINS field1 OR propertyName CONTAINS field CONTAINS...</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param values
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildContains(String propertyName, String[] values) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <em>sysProperty CONTAINS field1 OR sysProperty CONTAINS field CONTAINS...</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildContains(final SystemProperty property, String[] values) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <em>propertyName CONTAINS field1 AND propertyName CONTAINS field CONTAINS...</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param values
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildContainsAll(String propertyName, String[] values) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <em>sysProperty CONTAINS field1 AND sysProperty CONTAINS field CONTAINS...</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildContainsAll(final SystemProperty property, String[] values) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <em>any value in propertyName = value</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param value
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildEquals(String propertyName, String value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <em>any value in sysProperty = value</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildEquals(final SystemProperty property, String value) throws InvalidQueryException;


    /**
     * Builds an query parameter that represents the search condition 
     * <code>value IN (any value in propertyName)</code>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param value
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildEquals(String propertyName, String[] value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <code>value IN (any value in sysProperty)</code>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildEquals(final SystemProperty property, String value[]) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <em>no value in propertyName =value</em>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param value
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildNotEquals(String propertyName, String value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <em>no value in sysProperty =value</em>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildNotEquals(final SystemProperty property, String value) throws InvalidQueryException;


    /**
     * Builds an query parameter that represents the search condition 
     * <code>value NOT IN (value in ([values])</code>
     * @param propertyName User defined property name, supports String, Int, Float, Timestamp
     * @param value
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildNotEquals(String propertyName, String[] value) throws InvalidQueryException;

    /**
     * Builds an query parameter that represents the search condition 
     * <code>value NOT IN (value in [value])</code>
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @return
     * @throws InvalidQueryException
     */
    public IMetadataQueryParameter buildNotEquals(final SystemProperty property, String value[]) throws InvalidQueryException;

    /**
     * Searches string metadata properties. 
     * * is a wildcard
     * ? is a wildcard
     * 
     * @param propertyName
     * @param value
     * @return
     * @throws InvalidQueryException
     * 
     * @see buildLike
     * @see buildLikeIgnoreCase
     */
    public IMetadataQueryParameter buildWildcard(String propertyName, String value) throws InvalidQueryException;

    /**
     * Searches string metadata properties. 
     * * is a wildcard
     * ? is a wildcard
     * 
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @param value
     * @return
     * @throws InvalidQueryException
     * 
     * @see buildLike
     * @see buildLikeIgnoreCase
     */
    public IMetadataQueryParameter buildWildcard(final SystemProperty property, String value) throws InvalidQueryException;

    /**
     * Performs a SQL <em>like</em> comparison. Depends on the treatment of '%' and '?' from the underlying RDBMS system. 
     * 
     * @param propertyName
     * @param value
     * @return
     * @throws InvalidQueryException
     * 
     * @see buildWildcard
     * @see buildLikeIgnoreCase
     */
    public IMetadataQueryParameter buildLike(String propertyName, String value) throws InvalidQueryException;

    /**
     * Performs a SQL <em>like</em> comparison. Depends on the treatment of '%' and '?' from the underlying RDBMS system. 
     * 
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @param value
     * @return
     * @throws InvalidQueryException
     * 
     * @see buildWildcard
     * @see buildLikeIgnoreCase
     */
    public IMetadataQueryParameter buildLike(final SystemProperty property, String value) throws InvalidQueryException;

    /**
     * Performs a SQL <em>like</em> comparison. Depends on the treatment of '%' and '?' from the underlying RDBMS system. 
     * Ignores the case of the search tuple and metadata property value.
     * 
     * @param propertyName
     * @param value
     * @return
     * @throws InvalidQueryException
     * 
     * @see buildWildcard
     * @see buildLike
     */
    public IMetadataQueryParameter buildLikeIgnoreCase(String propertyName, String value) throws InvalidQueryException;

    /**
     * Performs a SQL <em>like</em> comparison. Depends on the treatment of '%' and '?' from the underlying RDBMS system. 
     * Ignores the case of the search tuple and metadata property value.
     * 
     * @param property a defined user property name eg <em>cm_createdDate</em>
     * @param value
     * @return
     * @throws InvalidQueryException
     * 
     * @see buildWildcard
     * @see buildLike
     */
    public IMetadataQueryParameter buildLikeIgnoreCase(final SystemProperty property, String value) throws InvalidQueryException;

    /**
     * Similar To performs a search on metadata fields of <em>FullText</em> type.
     * See interMedia literature for additional information
     * 
     * @param propertyName
     * @param value
     * @return
     * @throws InvalidQueryException
     * 
     */
    public IMetadataQueryParameter buildSimilarTo(String propertyName, String value) throws InvalidQueryException;

    /**
     * Similar To performs a search on metadata fields of <em>FullText</em> type.
     * See interMedia literature for additional information
     * 
     * @param property
     * @param value
     * @return
     * @throws InvalidQueryException
     * 
     */
    public IMetadataQueryParameter buildSimilarTo(final SystemProperty property, String value) throws InvalidQueryException;

}
