/*
 * Builds the message strings for the repository's exceptions. Every method hands text a key
 * identical to its own name, followed by its arguments in their order, and returns what text gives
 * back. The class holds no state, so instances are interchangeable.
 */
package com.bea.content.repo.i18n;

import static com.bea.content.manager.i18n.Messages.text;

/**
 * Texts of the repository's exceptions. The message catalogue's texts are lost: each method gives
 * a plain message made of its name and its arguments.
 */
public class RepoExceptionTextFormatter
{
    public String branchExpressionError(Object a) { return text("branchExpressionError", a); }
    /**
     * All three arguments are passed through in order, and text receives them after the key
     * exactly as given here.
     */
    public String classValueMismatchError(Object a, Object b, Object c) {
        return text("classValueMismatchError", a, b, c);
    }
    public String deadlockErrorWithCount(Object a, Object b) {
        return text("deadlockErrorWithCount", a, b);
    }
    public String expressionTypeError(Object a) { return text("expressionTypeError", a); }
    public String invalidExpressionForProperty(Object a, Object b) {
        return text("invalidExpressionForProperty", a, b);
    }
    public String invalidOperatorAgainstProperty(Object a, Object b, Object c) {
        return text("invalidOperatorAgainstProperty", a, b, c);
    }
    public String invalidSearchOperator(Object a, Object b) {
        return text("invalidSearchOperator", a, b);
    }
    /**
     * This method takes two arguments, while the search formatter's listNotAllowed takes one under
     * the same key. The two therefore build their messages from different argument lists.
     */
    public String listNotAllowed(Object a, Object b) { return text("listNotAllowed", a, b); }
    public String missingUidError(Object a) { return text("missingUidError", a); }
    public String nestedObjectClassError(Object a, Object b) {
        return text("nestedObjectClassError", a, b);
    }
    public String noSuchNodeError(Object a) { return text("noSuchNodeError", a); }
    public String nullExpressionError() { return text("nullExpressionError"); }
    public String nullNestedObjectClassId() { return text("nullNestedObjectClassId"); }
    public String nullPropertyTypeInExpression() { return text("nullPropertyTypeInExpression"); }
    public String nullRoleNameNotAllowed() { return text("nullRoleNameNotAllowed"); }
    public String parentObjectClassError(Object a, Object b) {
        return text("parentObjectClassError", a, b);
    }
    public String standardPropertiesInVirtualError(Object a) {
        return text("standardPropertiesInVirtualError", a);
    }
}
