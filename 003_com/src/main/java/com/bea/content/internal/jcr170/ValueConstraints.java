/*
 * Mutable holder for one JCR 1.0 value constraint: a ConstraintType plus separate fields for
 * string, path, name and reference patterns and for binary size, long and double limits. Nothing
 * in the class links constraintType to which field is filled, so callers decide which field
 * applies.
 */
package com.bea.content.internal.jcr170;

/**
 * A representation of a JCR 1.0 value constraint.
 */
public class ValueConstraints {

    /**
     * Stays null until it is set, since the class has only the implicit constructor.
     */
    ConstraintType constraintType;
    /**
     * The pattern arrays are stored and returned by reference, without copying.
     */
    String[] stringConstraints ;
    String[] pathConstraints ;
    String[] nameConstraints ;
    String[] referenceConstraints ;
    /**
     * The binary size, long and double limits are each held as a single string and are never
     * parsed here.
     */
    String binarySizeConstraints;
    String longLimitContstraints;
    String doubleLimitConstraints ;

    public String[] getStringConstraints() {
        return stringConstraints;
    }

    public void setStringConstraints(String[] stringConstraints) {
        this.stringConstraints = stringConstraints;
    }

    public String[] getPathConstraints() {
        return pathConstraints;
    }

    public void setPathConstraints(String[] pathConstraints) {
        this.pathConstraints = pathConstraints;
    }

    public String[] getNameConstraints() {
        return nameConstraints;
    }

    public void setNameConstraints(String[] nameConstraints) {
        this.nameConstraints = nameConstraints;
    }

    public String[] getReferenceConstraints() {
        return referenceConstraints;
    }

    public void setReferenceConstraints(String[] referenceConstraints) {
        this.referenceConstraints = referenceConstraints;
    }

    public String getBinarySizeConstraints() {
        return binarySizeConstraints;
    }

    public void setBinarySizeConstraints(String binarySizeConstraints) {
        this.binarySizeConstraints = binarySizeConstraints;
    }

    public String getLongLimitContstraints() {
        return longLimitContstraints;
    }

    public void setLongLimitContstraints(String longLimitContstraints) {
        this.longLimitContstraints = longLimitContstraints;
    }

    public String getDoubleLimitConstraints() {
        return doubleLimitConstraints;
    }

    public void setDoubleLimitConstraints(String doubleLimitConstraints) {
        this.doubleLimitConstraints = doubleLimitConstraints;
    }

    public ConstraintType getConstraintType() {
        return constraintType;
    }

    public void setConstraintType(ConstraintType constraintType) {
        this.constraintType = constraintType;
    }
}
