/*
 * Checks a Search before it runs. Every search path must start with "/", and every sort key's
 * property name must be well formed and known to the repositories the search targets. A property
 * is known when it is an IMetadataQuery.SystemProperty name, or when it is in a repository's
 * explicit list, which is the CM_NODE column names plus SEARCHABLE_EXPLICIT_PROPERTIES. A failed
 * check throws RepositoryException only when doValidate finds "searchValidation" enabled for a
 * targeted repository; otherwise it is only logged through SearchLogger. Repository names, system
 * property names, explicit property lists and validation flags are cached in static fields shared
 * by all callers and filled lazily under their own locks.
 */
package com.bea.content.expression.internal;

import com.bea.content.ContentContext;
import com.bea.content.PathHelper;
import com.bea.content.RepositoryException;
import com.bea.content.expression.ExpressionHelper;
import com.bea.content.expression.IFullTextSearch;
import com.bea.content.expression.IMetadataQuery;
import com.bea.content.expression.PropertyRef;
import com.bea.content.expression.Search;
import com.bea.content.expression.SortCriteria;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.repo.i18n.SearchExceptionTextFormatter;
import com.bea.content.repo.i18n.SearchLogger;
import com.bea.content.repo.internal.server.common.schema.TableSchemaHelper;
import com.bea.p13n.expression.Expression;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FullTextSearchHelper {

    protected static final SearchExceptionTextFormatter textFormatter = new SearchExceptionTextFormatter();

    private static final Debug debug =
            Debug.getInstance(FullTextSearchHelper.class);

    /**
     * Names of all repositories from the virtual repository manager, filled on first use under
     * repoLock and then returned directly by getAllRepositories.
     */
    private static Set<String> allRepositories = new HashSet<String>();
    private static Set<String> systemProps = new HashSet<String>();
    /**
     * Explicit searchable property names per repository, loaded on first lookup under
     * explicitPropsLock and dropped only by clearExplicitPropsMap.
     */
    private static Map<String, List<String>> explicitPropsMap = new ConcurrentHashMap<String, List<String>>();
    private static final ReentrantLock repoLock = new ReentrantLock();
    private static final ReentrantLock systemPropsLock = new ReentrantLock();
    private static final ReentrantLock explicitPropsLock = new ReentrantLock();
    
     /**
      * getExplicitProperties appends these names to each repository's CM_NODE column names, so
      * they count as explicit properties for every repository.
      */
     public static final String[] SEARCHABLE_EXPLICIT_PROPERTIES = {
        "cm_nodeName",
        "cm_value",
        "cm_lifeCycleStatus",
        "cm_isContent",
        "cm_isHierarchy",
        "cm_isHierarchy",
        "cm_objectClass",
        "cm_path",
        "cm_createdBy",
        "cm_createdDate",
        "cm_objectClassInstance",
        "cm_parent_uid",
        "cm_version",
        "cm_versionComment",
        "cm_checkedOut",
        "cm_assignedToUser",
        "cm_role",
        "cm_uid",
        "cm_modifiedBy",
        "cm_modifiedDate",
        "cm_contentType",
        "cm_binarySize",
        "cm_binaryName"
        };

    /**
     * validatePropertyName tests these with matches(), which requires the whole trimmed name to
     * fit. So ASC and DESC reject only a name that is exactly "ASC" or "DESC", and TO_PROPERTY
     * only one that is exactly "toProperty"; "ASCENDING_DATE" passes.
     */
    private static String ASC = "\\bASC\\b";
    private static String DESC = "\\bDESC\\b";
    private static String SPACE = ".\\s.";
    private static String TO_PROPERTY = "\\btoProperty";

    /**
     * Cached searchValidation flag per repository name, filled by doValidate; an entry is reused
     * until clearRepoConfigMap empties the map.
     */
    private static Map<String, Boolean> searchValidationMap = new ConcurrentHashMap<String, Boolean>();


    public static void clearRepoConfigMap() {
        // After this, the next doValidate call rereads each repository's public config.
        searchValidationMap.clear();
    }

    public static void clearExplicitPropsMap() {
        // After this, each repository's explicit properties are reloaded from the table schema on
        // next lookup.
        explicitPropsMap.clear();
    }

    public static void validateQueryParameter(Object parameter) {

        // Only null is rejected; the parameter's content is not examined here.
        if (parameter == null) {
            throw new IllegalArgumentException(textFormatter.parameterEmptyError());
        }
    }

    public static void validateSortKeys(SortCriteria[] sortKeys) {
        // A null array and a zero-length array fail with the same message.
        if (sortKeys == null || sortKeys.length == 0) {
            throw new IllegalArgumentException(textFormatter.sortKeyEmptyError());
        }
    }

    public static void validateSearch(ContentContext cc, Search search)
            throws RepositoryException {
        // Paths are checked before sort keys. Each check throws only when doValidate is true for
        // the search; otherwise the problem is logged and this returns normally.
        if (debug.ON) { debug.out("Search: ", search);}
        validateSearchPath(cc, search);
        validateSortCriteria(cc, search);
    }


    private static void validateSortCriteria(ContentContext cc, Search search)
            throws RepositoryException {

        SortCriteria[] sc = search.getSortCriteria();
        if (debug.ON) {
            if (sc != null) {
                debug.out("Sort critera: ");
                for (SortCriteria scc : sc) {
                    debug.out("\t " + scc);
                }
            }
            else {
                debug.out("No sort criteria in search");
            }
        }

        // Without sort keys there is nothing to check, and repository names are not looked up at
        // all.
        if (sc == null || sc.length <= 0) {
            return;
        }
        // The targeted repository set is computed once and reused for every sort key.
        Set<String> searchRepos = getSearchRepositories(cc, search);
        for (SortCriteria scc : sc) {
            String propName = scc.propertyName;
            validatePropertyName(cc, search, propName);
            // The name is trimmed here for lookup, so " cm_path " is checked as "cm_path";
            // validatePropertyName trims its own copy.
            validatePropertyForSort(cc, search, searchRepos, propName.trim(), scc);
        }
    }

    private static void validateFilterCriteria(ContentContext context, Search search)
            throws RepositoryException {

        // Property names come from the full-text expression or from the metadata expression,
        // depending on the search kind; each is then checked against the targeted repositories.
        boolean isFullText = search.isFullTextSearch();
        Set<String> qualifiers;
        if (isFullText) {
            qualifiers = getFTSProperties(search.getFullTextExpression());
        }
        else {
            qualifiers = getMetaProperties(search.getExpression());
        }

        for (String propName : qualifiers) {
            validatePropertyForFilter(context, search, propName);
        }
    }

    /**
     * Flattens the expression to its leaves and collects the property name on the left-hand side
     * of each. A null expression or one with no leaves gives an empty immutable set, and duplicate
     * names collapse in the set.
     */
    private static Set<String> getMetaProperties(Expression exp) {
        if (exp != null) {
            List<Expression> exprTree = new ArrayList<Expression>();
            breakExpression(exprTree, exp);
            if (!exprTree.isEmpty()) {
                Set<String> pnames = new HashSet<String>();
                for (Expression e : exprTree) {
                    if (debug.ON) {
                        String expStr = ExpressionHelper.toString(e);
                        debug.out(expStr);
                    }
                    PropertyRef prop = ExpressionHelper.getLeftHandSide(e);
                    String pname = (String) prop.getPropertyName();
                    pnames.add(pname);
                }
                return pnames;
            }
        }
        return Collections.emptySet();
    }
    /**
     * Depth-first walk: a valid leaf is appended to exprTree, and any other node has its
     * sub-expressions visited in index order. The same list is filled in place and returned.
     */
    private static List<Expression> breakExpression(List<Expression> exprTree,
                                                    Expression exp) {

        debug.out(" ==> Expression in: ", exp);
        if (ExpressionHelper.isValidLeafNode(exp)) {
            debug.out("Adding leaf node : " + exp);
            exprTree.add(exp);
        }
        else {
            int numSubs = exp.getSubExpressionCount();
            for (int i = 0; i < numSubs; i++) {
                Expression e = ExpressionHelper.getSubExpression(exp, i);
                breakExpression(exprTree, e);
            }
        }

        return exprTree;
    }

    private static Set<String> getFTSProperties(IFullTextSearch fts) {
        //TODO - implement
        return Collections.emptySet();
    }

    private static void validatePropertyName(ContentContext context,
                                             Search search,
                                             String propName)
            throws RepositoryException {

        try {
            // The comma test runs on the untrimmed name, so a comma anywhere, even at an end,
            // fails.
            if (propName.contains(",")) {
                throw new RepositoryException(textFormatter.invalidProperty(propName));
            }

            propName = propName.trim();

            // After trimming only inner spaces remain, so "cm_path DESC" is rejected here while "
            // cm_path " passes.
            if (propName.contains(" ")) {
                throw new RepositoryException(textFormatter.invalidProperty(propName));
            }

            Pattern p = Pattern.compile(ASC);
            Matcher m1 = p.matcher(propName);
            Matcher m2 = Pattern.compile(DESC).matcher(propName);
            Matcher m3 = Pattern.compile(TO_PROPERTY).matcher(propName);
            Matcher m4 = Pattern.compile(SPACE).matcher(propName);


            if (m1.matches() || m2.matches() || m3.matches() || m4.matches()) {
                throw new RepositoryException(textFormatter.invalidProperty(propName));
            }
        }
        catch (RepositoryException e) {
            // Every rejection above lands here: it is rethrown only when validation is on for the
            // targeted repositories, and otherwise only the name is logged.
            boolean doValidate = doValidate(context, search);
            if (doValidate) {
                throw e;
            }
            else {
                SearchLogger.invalidSearchProperty(propName);
            }
        }
    }

    private static void validateSearchPath(ContentContext context, Search search)
            throws RepositoryException {

        String[] paths = search.getSearchPaths();

        if (paths != null) {
            for (String path : paths) {
                // A path such as "repo/folder" fails, while "/repo/folder" passes; a null path
                // array means there is nothing to check.
                if (!path.startsWith("/")) {
                    boolean validate = doValidate(context, search);
                    if (validate) {
                        throw new RepositoryException(textFormatter.invalidSearchPath(path));
                    }
                    else {
                        SearchLogger.invalidSearchPath(path);
                    }
                }
            }
        }
        return;
    }
    // Utility
    private static Set<String> getSearchRepositories(ContentContext cc,
                                                     Search search)
            throws RepositoryException {
        String[] searchPaths = search.getSearchPaths();
        if (searchPaths == null || searchPaths.length == 0) {
            return getAllRepositories(cc);
        }

        Set<String> repos = new HashSet<String>();
        for (String sp : searchPaths) {
            if (sp.startsWith("/*")) {
                if (!repos.isEmpty()) {
                    repos.clear();
                    repos = null;
                }
                return getAllRepositories(cc);
            }
            repos.add(PathHelper.getFirst(sp));
        }

        return repos;
    }


    /**
     * Loads names only while the cached set is empty, holding repoLock so concurrent first calls
     * load once. Nothing in this class clears the set, so later calls return the same cached
     * names.
     */
    private static Set<String> getAllRepositories(ContentContext cc)
            throws RepositoryException {
        try {
            repoLock.lock();
            if (allRepositories.isEmpty()) {
                allRepositories.addAll(ContentManagerFactory.getVirtualRepositoryManager().getRepositoryNames(cc));
            }
            return allRepositories;
        } finally {
            repoLock.unlock();
        }
    }

    private static void validatePropertyForSort(ContentContext context,
                                                Search search,
                                                Set<String> repoNames,
                                                String propName,
                                                SortCriteria sc)
            throws RepositoryException {

        boolean isValid = validateProperty(repoNames, propName);

        // An unknown sort property matters only for non-full-text searches; for full-text searches
        // it passes with no log entry.
        if (!isValid && !search.isFullTextSearch()) {
            String scStr = sc != null ? sc.toString() : "NULL)";
            boolean doValidate = doValidate(context, search);
            if (doValidate) {
                throw new RepositoryException(textFormatter.invalidSortCriteria(scStr, propName));
            }
            else {
                SearchLogger.invalidSortCriteria(scStr, propName);
            }
        }
    }

    /**
     * Unlike sort validation, this recomputes the targeted repositories on each call and applies
     * to full-text searches too.
     */
    private static void validatePropertyForFilter(ContentContext context,
                                                  Search search,
                                                  String propName)
            throws RepositoryException {
        if (debug.ON) {debug.out("Validating for filter: ", propName);}
        boolean isValid = validateProperty(getSearchRepositories(context, search), propName);
        if (!isValid) {
            String exp = search.getExpression() != null ? search.getExpression().toString() : "NULL";
            boolean doValidate = doValidate(context, search);
            if (doValidate) {
                throw new RepositoryException(textFormatter.invalidFilterCriteria(exp, propName));
            }
            else {
                SearchLogger.invalidFilterCriteria(exp, propName);
            }
        }
    }

    /**
     * System property names are tried first. Repositories are then tried in set order, and the
     * first one listing the name gives true, so a property known to any one targeted repository is
     * accepted. Matching is exact and case sensitive.
     */
    private static boolean validateProperty(Set<String> repoNames, String propName)
            throws RepositoryException {
        if (debug.ON) {
            debug.out("Validating property: ", propName);
        }
        if (getSystemProperties().contains(propName)) {
            debug.out(propName + " is a system property");
            return true;
        }

        for (String repoName : repoNames) {
            List<String> explicitProps = getExplicitProperties(repoName);
            if (explicitProps.contains(propName)) {
                debug.out(propName + ", is an explicit property for repo " + repoName);
                return true;
            }
        }
        return false;
    }

    private static List<String> getExplicitProperties(String repoName) {
        try {
            // The presence check and the load run under one lock, so two threads never load the
            // same repository at once.
            explicitPropsLock.lock();
            
            if (!explicitPropsMap.containsKey(repoName)) {
                debug.out("Loading explicit properties for ", repoName);
                List<String> columns = TableSchemaHelper.getInstance().getColumnNames(repoName, "CM_NODE");
                // The loaded column list itself is extended and cached, so later lookups see
                // columns and built-in names together.
                columns.addAll(Arrays.asList(SEARCHABLE_EXPLICIT_PROPERTIES));
                explicitPropsMap.put(repoName, columns);
            }

            if (debug.ON) {
                debug.out("Explicit properties map for : ", repoName);
                List<String> props = explicitPropsMap.get(repoName);
                for (String s : props) {
                    debug.out(s);
                }
            }

            return explicitPropsMap.get(repoName);
        } finally {
            explicitPropsLock.unlock();
        }
    }

    private static Set<String> getSystemProperties() {

        try {
            systemPropsLock.lock();
            // Filled once from the enum constants' name() values, so a property must match a
            // constant's exact spelling to count as a system property.
            if (systemProps.isEmpty()) {
                IMetadataQuery.SystemProperty[] params = IMetadataQuery.SystemProperty.values();
                for (IMetadataQuery.SystemProperty param : params) {
                    systemProps.add(param.name());
                }
            }
        } finally {
            systemPropsLock.unlock();
        }
            


        return systemProps;
    }


    /**
     * Validation is on when any targeted repository's "searchValidation" property parses as true;
     * Boolean.parseBoolean ignores case, and a missing or other value means false. The first true
     * returns at once, so repositories after it are neither read nor cached. For example, with
     * repositories A (false) and B (true), both are read and true is returned.
     */
    private static boolean doValidate(ContentContext context, Search search) throws RepositoryException {
        Set<String> repoNames = getSearchRepositories(context, search);
        boolean doValidate = false;
        for (String repoName : repoNames) {
            if (searchValidationMap.containsKey(repoName)) {
                doValidate = searchValidationMap.get(repoName);
            }
            else {
                // A repository's config is fetched only the first time it is seen; its parsed flag
                // is cached for later calls.
                RepositoryConfig repoConfig = ContentManagerFactory.getVirtualRepositoryManager().
                        getPublicRepositoryConfig(context, repoName);
                Properties props = repoConfig.getProperties();
                String propVal = props.getProperty("searchValidation", "false");
                doValidate = Boolean.parseBoolean(propVal);
                searchValidationMap.put(repoName, doValidate);
            }
            if (doValidate) {
                return true;
            }
        }
        return false;

    }

}
