package com.bea.content.expression;

import com.bea.content.ContentContext;
import com.bea.content.expression.internal.FullTextSearchHelper;
import com.bea.content.expression.internal.MetadataQueryParameterImpl;
import com.bea.content.expression.internal.TextQueryParameterImpl;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to represent a full text search object.
 * A search holds text criteria and metadata criteria, built from
 * FullTextQueryParameter objects, and an optional list of sort criteria
 * to sort the returned results by.
 */
public class FullTextSearch implements IFullTextSearch, Cloneable, Serializable {
    private static final Debug DEBUG = Debug.getInstance(FullTextSearch.class);
    
    /**
     * Supplies the message text for the IllegalArgumentException and the Error thrown by this
     * class.
     */
    protected static final SearchExceptionTextFormatter textFormatter = new SearchExceptionTextFormatter();

    /**
     * Fixed so that serialized searches stay readable while the serialized form is unchanged;
     * change it only when that form changes.
     */
    private static final long serialVersionUID = 132387613400L;
    /**
     * Keyed by system property name and filled once by the static block below. The map is public,
     * mutable and static, so a change made by any caller affects every search.
     */
    public static Map propertyColumnMap = new HashMap();
    /**
     * Has the same keys as propertyColumnMap. Each value is the Java type the property is compared
     * as: Number, Timestamp, String or Boolean.
     */
    public static Map propertyTypeMap = new HashMap();

    // ----------------------------------------------------------------------
    //                              MEMBER VARIABLES
    // ----------------------------------------------------------------------
    
    // text criteria
    private FullTextQueryParameter textCriteria = null;
    
    /**
     * Holds the first metadata criteria added. Later ones are ANDed into metadataWrapper instead
     * of replacing this field.
     */
    private FullTextQueryParameter metadataCriteria = null;
    
    /**
     * Null means no sort order. The caller's array is kept by reference, not copied.
     */
    private SortCriteria[] sortCriteria;
    
    /**
     * No constructor sets this, so it stays null until setContentContext is called.
     */
    private ContentContext contentContext;

    /**
     * Keyed by parameter name, so a second parameter with the same name replaces the first here
     * while queryParameterList keeps both.
     */
    private Map<Parameter, FullTextQueryParameter> queryParameters = null;
    /**
     * Holds every parameter added, duplicates included, in insertion order. getAllParameterValues
     * returns this list itself.
     */
    private List<FullTextQueryParameter> queryParameterList = null;
    
    /**
     * Changed only through setDelete.
     */
    private boolean delete = false;
    // whether to join the text and metadata criteria with AND or OR
    private boolean or = false;
    
    // parms for TEXT Wrapper 
    private FullTextQueryParameter textWrapper = null;
    
    // parms for METADATA Wrapper 
    private FullTextQueryParameter metadataWrapper = null;

    // maps system property names to their column names and value types
    static {
        // Most columns are the name of the matching Parameter constant, since an enum's toString
        // is its name. Renaming a constant therefore renames its column here.
        propertyColumnMap.put("cm_nodeId", Parameter.cm_nodeId.toString());
        propertyTypeMap.put("cm_nodeId", Number.class);
        propertyColumnMap.put("cm_createdDate", Parameter.cm_createdDate.toString());
        propertyTypeMap.put("cm_createdDate", Timestamp.class);
        propertyColumnMap.put("cm_createdBy", Parameter.cm_createdBy.toString());
        propertyTypeMap.put("cm_createdBy", String.class);
        propertyColumnMap.put("cm_modifiedDate", Parameter.cm_modifiedDate.toString());
        propertyTypeMap.put("cm_modifiedDate", Timestamp.class);
        propertyColumnMap.put("cm_modifiedBy", Parameter.cm_modifiedBy.toString());
        propertyTypeMap.put("cm_modifiedBy", String.class);
        propertyColumnMap.put("cm_nodeName", Parameter.cm_nodeName.toString());
        propertyTypeMap.put("cm_nodeName", String.class);
        propertyColumnMap.put("cm_path", Parameter.cm_path.toString());
        propertyTypeMap.put("cm_path", String.class);
        propertyColumnMap.put("cm_objectClass", Parameter.cm_objectClass.toString());
        propertyTypeMap.put("cm_objectClass", String.class);
        propertyColumnMap.put("cm_objectClassInstance", Parameter.cm_objectClassInstance.toString());
        propertyTypeMap.put("cm_objectClassInstance", String.class);
        propertyColumnMap.put("cm_binarySize", Parameter.cm_binarySize.toString());
        propertyTypeMap.put("cm_binarySize", Number.class);
        propertyColumnMap.put("cm_binaryName", Parameter.cm_binaryName.toString());
        propertyTypeMap.put("cm_binaryName", String.class);
        // This key has no Parameter constant, so its column is given literally.
        propertyColumnMap.put("cm_contentType", "BLOB_CONTENT_TYPE");
        propertyTypeMap.put("cm_contentType", String.class);
        // cm_isHierarchy and cm_isContent share the NODE_TYPE column and are both typed as
        // Boolean.
        propertyColumnMap.put("cm_isHierarchy", "NODE_TYPE");
        propertyTypeMap.put("cm_isHierarchy", Boolean.class);
        propertyColumnMap.put("cm_isContent", "NODE_TYPE");
        propertyTypeMap.put("cm_isContent", Boolean.class);
    }

    /**
     * Any name other than text is routed to the metadata side by addParameter and setParameter.
     */
    public static enum Parameter {
        // Special parameter for text, all others are metadata parms!
        text,
        /**
         * userProperty, cm_typePath, cm_mimeType and cm_applicationName have no entry in
         * propertyColumnMap or propertyTypeMap.
         */
        userProperty,
        cm_path,
        cm_objectClass,
        cm_typePath,
        cm_nodeName,
        cm_nodeId,
        cm_binaryName,
        cm_binarySize,
        cm_mimeType,
        cm_createdBy,
        cm_createdDate,
        cm_modifiedBy,
        cm_modifiedDate,
        cm_applicationName,
        cm_objectClassInstance,
    }
    
    public static enum BooleanOperator {
        AND,
        OR,
        NOT
    }
    
    /**
     * This enum has the same constants as IMetadataQuery.Multiplicity but is a separate type.
     * IMetadataQueryParameter.setMultiplicity accepts only the IMetadataQuery one.
     */
    public enum Multiplicity {
        singleValued,
        multiValued,
        any,
    };
    
    public static enum Operator {
        isNull,
        notNull,
        equals,
        notequals,
        like,
        likeignorecase,
        contains,
        containsall,
        wildcard,
        greaterthan,
        lessthan,
        before,
        after,
        range,
        similarTo,
        relatedTo,
        relatedToAll, 
        soundsLike
    }

    /**
     * Starts with no criteria. The collections are created here so the add methods can be called
     * at once.
     */
    public FullTextSearch() {
        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();
    }
    
    /**
     * Constructs a FullTextSearch with the given query parameter.
     * This parameter can be either a text query (type Parameter.text) or
     * a metadata query.
     * 
     * @param parameter the full text query parameter for this query
     * 
     * @deprecated
     */
    @Deprecated
    public FullTextSearch(FullTextQueryParameter parameter) {

        FullTextSearchHelper.validateQueryParameter(parameter);

        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();

        // The parameter's name decides whether it becomes the text or the metadata criteria.
        setParameter(parameter);
    }
    
    /**
     * Constructs a FullTextSearch for a text query parameter.
     * 
     * @param parameter the text query parameter you wish to set
     */
    public FullTextSearch(ITextQueryParameter parameter) {
        
        FullTextSearchHelper.validateQueryParameter(parameter);

        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();

        // The cast requires TextQueryParameterImpl, so any other ITextQueryParameter fails here
        // with ClassCastException.
        TextQueryParameterImpl tpi = (TextQueryParameterImpl) parameter;
        setParameter(tpi.getFullTextQueryParameter());
    }
    
    /**
     * Constructs a FullTextSearch for a text query parameter.
     * 
     * 
     * @param parameter The text query parameter to be used by this Full Text Search
     * @param sortKeys The sort keys to be applied to the search
     */
    public FullTextSearch(ITextQueryParameter parameter, SortCriteria [] sortKeys) {
        
        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();
        
        // Only null is rejected before the cast. sortKeys is stored as given and may be null.
        if (parameter == null) {
            throw new IllegalArgumentException(textFormatter.parameterEmptyError());
        }
        
        TextQueryParameterImpl tpi = (TextQueryParameterImpl) parameter;
        setParameter(tpi.getFullTextQueryParameter());
        
        sortCriteria = sortKeys;
    }
    
    /**
     * Constructs a FullTextSearch for a metadata query parameter.
     * 
     * @param parameter the metadata query parameter you wish to set
     */
    public FullTextSearch(IMetadataQueryParameter parameter) {
        
        FullTextSearchHelper.validateQueryParameter(parameter);
        
        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();
        
        // The cast requires MetadataQueryParameterImpl. Any other implementation fails with
        // ClassCastException.
        MetadataQueryParameterImpl tpi = (MetadataQueryParameterImpl) parameter;
        setParameter(tpi.getFullTextQueryParameter());
    }
    
    /**
     * Constructs a FullTextSearch for a metadata query parameter.
     * 
     * 
     * @param parameter The metadata query parameter to be used by this Full Text Search
     * @param sortKeys The sort keys to be applied to the search
     */
    public FullTextSearch(IMetadataQueryParameter parameter, SortCriteria [] sortKeys) {
        
        FullTextSearchHelper.validateQueryParameter(parameter);
        
        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();
        
        MetadataQueryParameterImpl tpi = (MetadataQueryParameterImpl) parameter;
        setParameter(tpi.getFullTextQueryParameter());
        
        sortCriteria = sortKeys;
    }

    /**
     * Constructs a FullTextSearch with the given query parameter.
     * This parameter can be either a text query (type Parameter.text) or
     * a metadata query.
     * 
     * @param parameter the full text query parameter for this query
     * @param sortKeys the sort keys to be applied to the search
     * 
     * @deprecated
     */
    @Deprecated
    public FullTextSearch(FullTextQueryParameter parameter, SortCriteria[] sortKeys) {
        FullTextSearchHelper.validateQueryParameter(parameter);
        // Sort keys are checked before any field is set, just like the query parameter.
        FullTextSearchHelper.validateSortKeys(sortKeys);
        
        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();

        setParameter(parameter);
        sortCriteria = sortKeys;
    }
    
    /**
     * Constructs a FullTextSearch with the specified boolean operator and
     * text and metadata criteria.
     * 
     * @param textParameter the text query parameter for this query
     * @param metadataParameter the metadata query parameter for this query
     * @param isOr if true, results must match at least one query.  Otherwise,
     * results must match both queries.
     */
    public FullTextSearch(ITextQueryParameter textParameter, IMetadataQueryParameter metadataParameter, boolean isOr) {
        // The delegated constructor leaves or false, and the flag is overwritten here once both
        // criteria are in place.
        this(textParameter, metadataParameter);
        or = isOr;
    }
    
    /**
     * Constructs a FullTextSearch with the given text and metadata
     * criteria joined by a logical AND.
     * 
     * @param textParameter the text query parameter for this query
     * @param metadataParameter the metadata query parameter for this query
     * 
     */
    public FullTextSearch(ITextQueryParameter textParameter, IMetadataQueryParameter metadataParameter) {
        
        FullTextSearchHelper.validateQueryParameter(textParameter);
        FullTextSearchHelper.validateQueryParameter(metadataParameter);
        
        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();
        
        // add the text parameter
        TextQueryParameterImpl tpi = (TextQueryParameterImpl) textParameter;
        // Text is added before metadata, so getAllParameterValues lists the text parameter first.
        addTextCriteria(tpi.getFullTextQueryParameter());
        
        // add the metadata parameter
        MetadataQueryParameterImpl mpi = (MetadataQueryParameterImpl) metadataParameter;
        addMetadataCriteria(mpi.getFullTextQueryParameter());
    }

    /**
     * Constructs a FullTextSearch with the given text and metadata
     * criteria joined by a logical AND.
     * 
     * @param textParameter the text query parameter for this query
     * @param metadataParameter the metadata query parameter for this query
     * @param sortKeys the sort keys to be applied to this search
     */
    public FullTextSearch(ITextQueryParameter textParameter, IMetadataQueryParameter metadataParameter, SortCriteria[] sortKeys) {
        
        FullTextSearchHelper.validateQueryParameter(textParameter);
        FullTextSearchHelper.validateQueryParameter(metadataParameter);
        FullTextSearchHelper.validateSortKeys(sortKeys);
        
        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();
        
        // add the text parameter
        TextQueryParameterImpl tpi = (TextQueryParameterImpl) textParameter;
        addTextCriteria(tpi.getFullTextQueryParameter());
        
        // add the metadata parameter
        MetadataQueryParameterImpl mpi = (MetadataQueryParameterImpl) metadataParameter;
        addMetadataCriteria(mpi.getFullTextQueryParameter());
        
        sortCriteria = sortKeys;
    }

    /**
     * Constructs a FullTextSearch with the given text and metadata
     * criteria.
     * These parameters can be either a text query (type Parameter.text) or
     * a metadata query.
     * 
     * @param textParameter the text query parameter for this query
     * @param metadataParameter the metadata query parameter for this query
     * 
     * @deprecated
     */
    @Deprecated
    public FullTextSearch(
            FullTextQueryParameter textParameter,
            FullTextQueryParameter metadataParameter)
    {
        // There is no validation here, so a null argument fails inside setParameter. If both
        // arguments are the same kind, the second replaces the first as that criteria, but both
        // stay in the list.
        queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
        queryParameterList = new ArrayList<FullTextQueryParameter>();

        setParameter(textParameter);
        setParameter(metadataParameter);
    }
    
    /**
     * Adds the given query parameter to this FullTextSearch. The parameter
     * can be either text or metadata. The query will be joined to the current
     * query (text or metadata) with a logical boolean AND operation.
     * 
     * @param queryParameter the text or metadata query parameter you wish
     * to add
     * 
     * @deprecated - Use addTextcriteria or addMetadataCriteria to add text or metadata criteria
     * 
     */
    @Deprecated
    public void addParameter(FullTextQueryParameter queryParameter) {
        
        // queryParameter must not be null. Its name alone decides the side it joins.
        if(queryParameter.getName().equals(Parameter.text)) {
            addTextCriteria(queryParameter);
        } else {
            addMetadataCriteria(queryParameter);
        }
    }
    
    /**
     * @deprecated
     * 
     * Do not use me.
     */
    @Deprecated
    public void addTextCriteria(FullTextQueryParameter criteria) {
        // Criteria take one of two shapes: a single textCriteria, or from the second call on a
        // wrapper ANDing all of them. Adding A, then B, then C leaves textCriteria as A and a
        // wrapper holding A, B and C; getTextCriteria then returns the wrapper.
        if (textCriteria == null) {
            // first text criteria
            textCriteria = criteria;
        } else {
            // keep the "text criteria" set to the wrapper
            if (textWrapper == null) {
                // The wrapper is created once, on the second call, and seeded with the first
                // criteria so that criteria is not lost.
                textWrapper = FullTextQueryParameter.createTextCriteriaWrapper();
                textWrapper.and(new FullTextQueryParameter[]{textCriteria});
            }
            
            // add text to the wrapper
            textWrapper.and(new FullTextQueryParameter[]{criteria});
        }

        // Both collections are updated whichever branch ran. The map keeps only the latest
        // criteria for each name.
        queryParameters.put(criteria.getName(), criteria);
        queryParameterList.add(criteria);
    }
    
    /**
     * Adds a text query parameter to this FullTextSearch. The text query
     * parameter will be joined to the existing text query with a logical
     * AND operation. If this is the first text query parameter added to
     * this search, it becomes the text criteria of this search.
     * 
     * @param textQuery the text query parameter to add
     */
    public void addTextQuery(ITextQueryParameter textQuery) {
        
        // Validation runs before the cast to TextQueryParameterImpl.
        FullTextSearchHelper.validateQueryParameter(textQuery);
        
        // add this query to the existing text criteria
        addTextCriteria(((TextQueryParameterImpl)textQuery).getFullTextQueryParameter());
    }
    
    /**
     * Adds a metadata query parameter to this FullTextSearch. The metadata query
     * parameter will be joined to the existing metadata query with a logical
     * AND operation. If this is the first metadata query parameter added to
     * this search, it becomes the metadata criteria of this search.
     * 
     * @param metadataQuery the metadata query parameter to add
     */
    public void addMetadataQuery(IMetadataQueryParameter metadataQuery) {
        
        FullTextSearchHelper.validateQueryParameter(metadataQuery);
        
        // add this query to the existing metadata criteria
        addMetadataCriteria(((MetadataQueryParameterImpl)metadataQuery).getFullTextQueryParameter());
    }
    
    /**
     * @deprecated do not use me.
     */
    @Deprecated
    public void addMetadataCriteria(FullTextQueryParameter criteria) {
        // This follows the same two-shape rule as addTextCriteria: the first criteria stands
        // alone, and later ones are ANDed into metadataWrapper, which is seeded with the first.
        if (metadataCriteria == null) {
            // first metadata criteria
            metadataCriteria = criteria;
        } else {
            // keep the "metadata criteria" set to the wrapper
            if (metadataWrapper == null) {
                metadataWrapper = FullTextQueryParameter.createMetadataCriteriaWrapper();
                metadataWrapper.and(new FullTextQueryParameter[]{metadataCriteria});
            }
            
            // add and metadata to the wrapper
            metadataWrapper.and(new FullTextQueryParameter[]{criteria});
        }
        
        queryParameters.put(criteria.getName(), criteria);
        queryParameterList.add(criteria);
    }
    
    /**
     * @deprecated use addTextCriteria, addMetadataCriteria or similar methods instead of this.
     */
    @Deprecated
    public void setParameter(FullTextQueryParameter queryParameter) {
        // The matching criteria field is overwritten rather than joined. A wrapper built earlier
        // is not touched, and the getters return the wrapper whenever one exists. Identity
        // comparison works because Parameter is an enum.
        if(queryParameter.getName() == Parameter.text) {
            textCriteria = queryParameter;
            queryParameters.put(queryParameter.getName(), queryParameter);
            queryParameterList.add(queryParameter);
        } else {
            metadataCriteria = queryParameter;
            queryParameters.put(queryParameter.getName(), queryParameter);
            queryParameterList.add(queryParameter);
        }
    }

    public void setContentContext(ContentContext contentContext) {
        this.contentContext = contentContext;
    }
    
    public ContentContext getContentContext() {
        return this.contentContext;
    }
    
    /**
     * Sets the sort criteria for this search.
     * 
     * @param sortKeys the sort criteria for this search
     */
    public void setSortCriteria(SortCriteria[] sortKeys) {
        // The array is kept by reference, and null is allowed, meaning no sort.
        sortCriteria = sortKeys;
    }

    /**
     * Get everything that was added
     * 
     * @return the text and metadata parameters for this search
     */
    public Collection<FullTextQueryParameter> getAllParameterValues() {
        // Callers get the live list, not a copy, so their changes show up in this search.
        return queryParameterList;
    }

    /**
     * Returns the wrapper once two or more text criteria were added, otherwise the single
     * criteria, otherwise null.
     */
    public FullTextQueryParameter getTextCriteria() {
        // return the wrapper
        if (textWrapper != null) {
            return textWrapper;
        }
        
        return textCriteria;
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public FullTextQueryParameter getMetadataCriteria() {
        // return the wrapper
        if (metadataWrapper != null) {
            return metadataWrapper;
        }
        
        return metadataCriteria;
    }
    
    public SortCriteria[] getSortCriteria() {
        return sortCriteria;
    }
    
    /**
     * Used in FTS delete operation.
     * 
     * @param delete whether this search is used for a delete
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
    }
    
    public boolean isDelete() {
        return this.delete;
    }
    
    /**
     * When both text and metadata parameters are set for this query,
     * should the results be joined with a OR operation?
     * 
     * @return true if results are joined with an OR, otherwise, false
     */
    public boolean isOr() {
        return or;
    }
    
    @Override
    public String toString() {
        // Only the fields that are set are printed, each on its own tab-indented line, so an empty
        // search gives an empty string. The or flag is not printed.
        StringBuffer buf = new StringBuffer();
        
        if (textCriteria != null) {
            buf.append("\n\tText criteria: ").append(textCriteria);
        }
        
        if(contentContext != null) {
            buf.append("\n\tContentContext: ").append(contentContext);
        }
        
        if (textWrapper != null) {
            buf.append("\n\tText wrapper: ").append(textWrapper);
        }
        
        if (metadataCriteria != null) {
            buf.append("\n\tMetadata criteria").append(metadataCriteria);
        }
        
        if (metadataWrapper != null) {
            buf.append("\n\tMetadata wrapper").append(metadataWrapper);
        }
        
        if (sortCriteria != null) {
            for (SortCriteria sortCriterion : sortCriteria) {
                buf.append("\n\t").append(sortCriterion);
            }
        }
        
        return buf.toString();
    }
    
    public Object clone() {
        try {
            // super.clone copies every field shallowly, including or, delete and contentContext.
            // The steps below replace the mutable fields with copies, while contentContext stays
            // shared.
            FullTextSearch s = (FullTextSearch) super.clone();
            
            // copy everything

            if (textCriteria != null)
                s.textCriteria = (FullTextQueryParameter) textCriteria.clone();
            
            if (metadataCriteria != null)
                s.metadataCriteria = (FullTextQueryParameter) metadataCriteria.clone();
            
            // Each key is cloned into a fresh array, so entries must not be null.
            if (sortCriteria != null) {
                int numSortCriteria = sortCriteria.length;
                s.sortCriteria = new SortCriteria[numSortCriteria];
                for (int i = 0; i < numSortCriteria; ++i) {
                    SortCriteria curSortCriteria = sortCriteria[i];
                    s.sortCriteria[i] = (SortCriteria) curSortCriteria.clone();
                }
            }
            
            // Map values and list entries are cloned separately. One parameter shared by the map,
            // the list and a criteria field therefore becomes several distinct copies in the
            // clone.
            if(queryParameters != null) {
                s.queryParameters = new HashMap<Parameter, FullTextQueryParameter>();
                for(Map.Entry<Parameter, FullTextQueryParameter> e: queryParameters.entrySet()) {
                    Parameter p = e.getKey();
                    FullTextQueryParameter v = e.getValue();
                    s.queryParameters.put(p, (FullTextQueryParameter)v.clone());
                }
            }
            
            if(queryParameterList != null) {
                s.queryParameterList = new ArrayList<FullTextQueryParameter>();
                for(FullTextQueryParameter ftqp : queryParameterList) {
                    s.queryParameterList.add((FullTextQueryParameter)ftqp.clone());
                }
            }
            
            s.delete = this.delete;
            
            if(textWrapper != null)
                s.textWrapper = (FullTextQueryParameter)textWrapper.clone();
            
            if(metadataWrapper != null)
                s.metadataWrapper = (FullTextQueryParameter)metadataWrapper.clone();
           
            return s;
        } catch (CloneNotSupportedException ex) {
            // this should never happen since we are Cloneable!!!
            throw new Error(textFormatter.unclonableError(ex.toString()));
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o == null) return false;
        // Each field pair counts as equal when both are null, or both are non-null and equal. The
        // or flag and contentContext are not compared.
        if(o instanceof FullTextSearch) {
            FullTextSearch s = (FullTextSearch) o;
            if(this.textCriteria != null && s.textCriteria != null) {
                if(!this.textCriteria.equals(s.textCriteria)) return false;
            }
            else if((this.textCriteria != null && s.textCriteria == null) || (this.textCriteria == null && !(s.textCriteria == null))) return false;
            if(this.metadataCriteria != null && s.metadataCriteria != null) {
                if(!this.metadataCriteria.equals(s.metadataCriteria)) return false;
            }
            else if((this.metadataCriteria != null && s.metadataCriteria == null) || (this.metadataCriteria == null && !(s.metadataCriteria == null))) return false;
            if(this.sortCriteria != null && s.sortCriteria != null) {

                // Sort keys must match in length and in order, position by position.
                if(this.sortCriteria.length != s.sortCriteria.length) return false;

                for(int i = 0; i<sortCriteria.length; i++) {
                    if(this.sortCriteria[i] != null && !this.sortCriteria[i].equals(s.sortCriteria[i])) return false;
                    if(this.sortCriteria[i] != null && s.sortCriteria[i] == null || this.sortCriteria[i] == null
                        && !(s.sortCriteria[i] == null)) return false;
                }
            }
            else if(this.sortCriteria != null && s.sortCriteria == null || this.sortCriteria == null && !(s.sortCriteria == null)) return false;
            
            if(this.queryParameters != null && s.queryParameters != null) {
                if(!this.queryParameters.equals(s.queryParameters)) return false;
            }
            else if(this.queryParameters != null && s.queryParameters == null || this.queryParameters == null && !(s.queryParameters == null)) return false;
            
            if(this.queryParameterList != null && s.queryParameterList != null) {
                // List equality depends on order, so the same parameters added in a different
                // order make two searches unequal.
                if(this.queryParameterList.size() != s.queryParameterList.size() || !this.queryParameterList.equals(s.queryParameterList)) return false;
            }
            else if(this.queryParameterList != null && s.queryParameterList == null || this.queryParameterList == null && !(s.queryParameterList == null)) return false;
            if(this.delete != s.delete) return false;
            if(this.textWrapper != null && s.textWrapper != null) {
                if(!this.textWrapper.equals(s.textWrapper)) return false;
            }
            else if((this.textWrapper != null && s.textWrapper == null) || (this.textWrapper == null && !(s.textWrapper == null))) return false;
            if(this.metadataWrapper != null && s.metadataWrapper != null) {
                if(!this.metadataWrapper.equals(s.metadataWrapper)) return false;
            }
            else if((this.metadataWrapper != null && s.metadataWrapper == null) || (this.metadataWrapper == null && !(s.metadataWrapper == null))) return false;
        }
        else
            return false;
        return true;
    }
    
    /**
     * Sums the hashes of the fields equals compares, so equal searches hash alike. Because a sum
     * ignores order, reordered sort keys or list entries also hash alike even though equals tells
     * them apart.
     */
    public int hashCode() {
        int result = 0;
        
        result += textCriteria != null ? textCriteria.hashCode() : 0;
        result += metadataCriteria != null ? metadataCriteria.hashCode() : 0;
        if(sortCriteria != null)
            for(SortCriteria sc:sortCriteria)
                result += sc.hashCode();
        result += queryParameters != null ? queryParameters.hashCode() : 0;
        for(FullTextQueryParameter ftqp : queryParameterList)
            result += ftqp.hashCode();
        result += delete ? 1 : 0;
        result += textWrapper != null ? textWrapper.hashCode() : 0;
        result += metadataWrapper != null ? metadataWrapper.hashCode() : 0;
        
        return result;
    }
}
