/*
 * Builds the texts of the paged result lists' exceptions: each method passes its own name and its
 * arguments to Messages.text and returns the result, so a text reads as the name, then ": " and
 * the arguments joined by ", ". The class holds no state and logs nothing, so any instance gives
 * the same texts, and throwing or logging them is up to the caller. Each method has a fixed
 * argument count, and the text shows the arguments in the order the caller passes them.
 */
package com.bea.content.manager.i18n;

import static com.bea.content.manager.i18n.Messages.text;

/**
 * Texts of the paged result lists' exceptions. The message catalogue's texts are lost: each method
 * gives a plain message made of its name and its arguments.
 */
public class PagingExceptionTextFormatter
{
    /**
     * With no arguments Messages.text appends nothing after the name, so this returns just
     * "addNotSupportError".
     */
    public String addNotSupportError() { return text("addNotSupportError"); }
    /**
     * Two arguments give "batchEmptyError: a, b": ": " goes before the first argument and ", "
     * before each later one, and each one is turned to text by StringBuilder.append, so a null
     * argument shows as "null".
     */
    public String batchEmptyError(Object a, Object b) { return text("batchEmptyError", a, b); }
    public String batchPastMaxError(Object a) { return text("batchPastMaxError", a); }
    public String batchSizeChangedError() { return text("batchSizeChangedError"); }
    public String charPropertyTypeFilterError() { return text("charPropertyTypeFilterError"); }
    public String contentContextChangeError(Object a, Object b) {
        return text("contentContextChangeError", a, b);
    }
    /**
     * The numbered variants differ only in their names and argument counts, and the number is part
     * of the text: elementNotExistError1("x") gives "elementNotExistError1: x".
     */
    public String elementNotExistError1(Object a) { return text("elementNotExistError1", a); }
    public String elementNotExistError2(Object a, Object b, Object c) {
        return text("elementNotExistError2", a, b, c);
    }
    public String elementNotExistError3(Object a, Object b) {
        return text("elementNotExistError3", a, b);
    }
    public String elementNotExistError4(Object a) { return text("elementNotExistError4", a); }
    public String emptyBatchError(Object a) { return text("emptyBatchError", a); }
    public String filterNotSupportError() { return text("filterNotSupportError"); }
    public String hasNextPageError(Object a) { return text("hasNextPageError", a); }
    public String hasPreviousError(Object a) { return text("hasPreviousError", a); }
    /**
     * Despite the word Exception in its name, this returns a string and throws nothing; the caller
     * builds and throws the exception.
     */
    public String invalidBatchStartPositionException(Object a) {
        return text("invalidBatchStartPositionException", a);
    }
    /**
     * Five arguments are joined in the order given, so (1, 2, 3, 4, 5) gives
     * "invalidFilterCombinationError: 1, 2, 3, 4, 5".
     */
    public String invalidFilterCombinationError(Object a, Object b, Object c, Object d, Object e) {
        return text("invalidFilterCombinationError", a, b, c, d, e);
    }
    public String invalidFilterCriteriaError(Object a, Object b) {
        return text("invalidFilterCriteriaError", a, b);
    }
    public String invalidFilterMethodError(Object a, Object b) {
        return text("invalidFilterMethodError", a, b);
    }
    public String invalidFilterPropertyError(Object a, Object b) {
        return text("invalidFilterPropertyError", a, b);
    }
    public String invalidMaxSizeError(Object a) { return text("invalidMaxSizeError", a); }
    public String invalidPageSizeError1(Object a, Object b) {
        return text("invalidPageSizeError1", a, b);
    }
    public String invalidPageSizeError2(Object a, Object b) {
        return text("invalidPageSizeError2", a, b);
    }
    public String invalidPageSizeError4(Object a, Object b, Object c) {
        return text("invalidPageSizeError4", a, b, c);
    }
    public String invalidPageSizeError5(Object a, Object b, Object c) {
        return text("invalidPageSizeError5", a, b, c);
    }
    /**
     * Four arguments: ("a", "b", "c", "d") gives "invalidSortCombinationError: a, b, c, d".
     */
    public String invalidSortCombinationError(Object a, Object b, Object c, Object d) {
        return text("invalidSortCombinationError", a, b, c, d);
    }
    public String invalidSortCriteriaError(Object a, Object b) {
        return text("invalidSortCriteriaError", a, b);
    }
    public String invalidSortOrderError() { return text("invalidSortOrderError"); }
    public String invalidSortPropertyError(Object a, Object b, Object c) {
        return text("invalidSortPropertyError", a, b, c);
    }
    public String invalidValueError(Object a, Object b) { return text("invalidValueError", a, b); }
    public String iteratorElementNotExistError(Object a) {
        return text("iteratorElementNotExistError", a);
    }
    public String iteratorElementNotExistError2(Object a) {
        return text("iteratorElementNotExistError2", a);
    }
    public String missingToStringError() { return text("missingToStringError"); }
    public String negativeBatchStartPosError(Object a) {
        return text("negativeBatchStartPosError", a);
    }
    public String negativeValueError(Object a, Object b) {
        return text("negativeValueError", a, b);
    }
    public String nextPageError(Object a) { return text("nextPageError", a); }
    /**
     * A null argument does not fail: nullAdapterError(null) returns "nullAdapterError: null", as
     * do the other null...Error methods below when given null.
     */
    public String nullAdapterError(Object a) { return text("nullAdapterError", a); }
    public String nullContextError(Object a) { return text("nullContextError", a); }
    public String nullObjectError(Object a) { return text("nullObjectError", a); }
    public String nullPagedListError(Object a) { return text("nullPagedListError", a); }
    public String nullQueryMetaError(Object a) { return text("nullQueryMetaError", a); }
    public String objectFilteringError() { return text("objectFilteringError"); }
    public String objectSortingError() { return text("objectSortingError"); }
    /**
     * The three arguments appear in the order passed, so swapping two of them changes the text
     * without any error.
     */
    public String passMaxSizeError(Object a, Object b, Object c) {
        return text("passMaxSizeError", a, b, c);
    }
    public String positionNegativeError() { return text("positionNegativeError"); }
    public String propertyFilterNotFoundError(Object a, Object b, Object c) {
        return text("propertyFilterNotFoundError", a, b, c);
    }
    public String propertyFilteringError(Object a, Object b) {
        return text("propertyFilteringError", a, b);
    }
    public String propertyNotAccessError(Object a, Object b) {
        return text("propertyNotAccessError", a, b);
    }
    public String propertySortingError(Object a) { return text("propertySortingError", a); }
    public String propertyValueCompareError() { return text("propertyValueCompareError"); }
    public String removeNotSupportError() { return text("removeNotSupportError"); }
    /**
     * rethrowRepoException1 through 7 each take one argument and differ only by the suffix in the
     * text; the argument is formatted through append, so an exception passed here shows its
     * toString.
     */
    public String rethrowRepoException1(Object a) { return text("rethrowRepoException1", a); }
    public String rethrowRepoException2(Object a) { return text("rethrowRepoException2", a); }
    public String rethrowRepoException3(Object a) { return text("rethrowRepoException3", a); }
    public String rethrowRepoException4(Object a) { return text("rethrowRepoException4", a); }
    public String rethrowRepoException5(Object a) { return text("rethrowRepoException5", a); }
    public String rethrowRepoException6(Object a) { return text("rethrowRepoException6", a); }
    public String rethrowRepoException7(Object a) { return text("rethrowRepoException7", a); }
    /**
     * The only rethrow variant with no argument, so its text is the bare name
     * "rethrowRepoException8".
     */
    public String rethrowRepoException8() { return text("rethrowRepoException8"); }
    public String retrievePropertyValueError() { return text("retrievePropertyValueError"); }
    public String setNotSupportError() { return text("setNotSupportError"); }
    public String sortNotSupportError() { return text("sortNotSupportError"); }
    public String tooManyItemsError1() { return text("tooManyItemsError1"); }
    public String tooManyItemsError2(Object a, Object b, Object c) {
        return text("tooManyItemsError2", a, b, c);
    }
    public String unexpectedIntrospectError(Object a) {
        return text("unexpectedIntrospectError", a);
    }
    /**
     * An Integer argument is formatted by its toString with no locale grouping, so
     * unsupportedPageAccessError(1000) gives "unsupportedPageAccessError: 1000".
     */
    public String unsupportedPageAccessError(Object a) {
        return text("unsupportedPageAccessError", a);
    }
}
