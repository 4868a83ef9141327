/*
 * Builds the message strings for the content search's exceptions. Each method passes text a key
 * spelled like its own name, then its arguments in the order received, and returns the resulting
 * string. Nothing is checked or stored, so null arguments go straight through to text, and any
 * instance gives the same output.
 */
package com.bea.content.repo.i18n;

import static com.bea.content.manager.i18n.Messages.text;

/**
 * Texts of the content search's exceptions. The message catalogue's texts are lost: each method
 * gives a plain message made of its name and its arguments.
 */
public class SearchExceptionTextFormatter
{
    /**
     * The keys are literal strings equal to the method names. It is the key that decides the
     * message, so renaming a method without its quoted key, or the key without the method, leaves
     * the two out of step.
     */
    public String connectionFailedGetPropertyError() {
        return text("connectionFailedGetPropertyError");
    }
    public String datetimeInvalidError(Object a) { return text("datetimeInvalidError", a); }
    public String datetimeInvalidFormatError(Object a) {
        return text("datetimeInvalidFormatError", a);
    }
    public String invalidBranch(Object a) { return text("invalidBranch", a); }
    public String invalidExpressionNode(Object a) { return text("invalidExpressionNode", a); }
    public String invalidFilterCriteria(Object a, Object b) {
        return text("invalidFilterCriteria", a, b);
    }
    public String invalidLeafNode(Object a) { return text("invalidLeafNode", a); }
    public String invalidLeafNodeInExpr() { return text("invalidLeafNodeInExpr"); }
    public String invalidProperty(Object a) { return text("invalidProperty", a); }
    public String invalidRHS(Object a, Object b) { return text("invalidRHS", a, b); }
    public String invalidRangeDatesError() { return text("invalidRangeDatesError"); }
    public String invalidSearchPath(Object a) { return text("invalidSearchPath", a); }
    public String invalidSortCriteria(Object a, Object b) {
        return text("invalidSortCriteria", a, b);
    }
    public String invalidTimeStringError(Object a, Object b) {
        return text("invalidTimeStringError", a, b);
    }
    /**
     * This uses the same key as listNotAllowed in the repository formatter, but takes one argument
     * here instead of two.
     */
    public String listNotAllowed(Object a) { return text("listNotAllowed", a); }
    public String loadSearchEngineManagerError() { return text("loadSearchEngineManagerError"); }
    /**
     * The three arguments reach text after the key, in the order shown.
     */
    public String nonExpressionChildError(Object a, Object b, Object c) {
        return text("nonExpressionChildError", a, b, c);
    }
    public String nonPropRefLHSFoundError(Object a, Object b) {
        return text("nonPropRefLHSFoundError", a, b);
    }
    public String parameterEmptyError() { return text("parameterEmptyError"); }
    public String parmOperatorEmptyError() { return text("parmOperatorEmptyError"); }
    public String parmTypeEmptyError() { return text("parmTypeEmptyError"); }
    /**
     * parmTypeNotCompatibleError1 and parmTypeNotCompatibleError2 are separate keys taking one
     * argument each, so they give different messages for the same argument.
     */
    public String parmTypeNotCompatibleError1(Object a) {
        return text("parmTypeNotCompatibleError1", a);
    }
    public String parmTypeNotCompatibleError2(Object a) {
        return text("parmTypeNotCompatibleError2", a);
    }
    public String propRefLHSNotFoundError(Object a) { return text("propRefLHSNotFoundError", a); }
    public String propRefRHSNotFoundError(Object a) { return text("propRefRHSNotFoundError", a); }
    public String propRefTypeError(Object a) { return text("propRefTypeError", a); }
    public String queryEmptyError() { return text("queryEmptyError"); }
    /**
     * queryNeedsSingleValueError and queryNeedsTwoValuesError take no arguments, so only the key
     * tells them apart.
     */
    public String queryNeedsSingleValueError() { return text("queryNeedsSingleValueError"); }
    public String queryNeedsTwoValuesError() { return text("queryNeedsTwoValuesError"); }
    public String rhsMissingError() { return text("rhsMissingError"); }
    public String searchCriteriaEmptyError() { return text("searchCriteriaEmptyError"); }
    public String sortKeyEmptyError() { return text("sortKeyEmptyError"); }
    public String unclonableError(Object a) { return text("unclonableError", a); }
    public String userPropertyEmptyError() { return text("userPropertyEmptyError"); }
}
