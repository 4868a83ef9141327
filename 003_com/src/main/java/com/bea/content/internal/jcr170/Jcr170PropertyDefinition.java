/*
 * Mutable bean for one JCR 1.0 property definition: a name, a numeric required type, value
 * constraints, default values, the auto-created, mandatory, protected and multiple flags, and the
 * on-parent-version action. TypeFactory builds repository property definitions from the name, the
 * required type and the isMandatory and isMultiple fields, which it reads directly because they
 * are package-private. The remaining fields are stored and returned but play no part in that
 * conversion.
 */
package com.bea.content.internal.jcr170;

/**
 * A representation of a JCR 1.0 property definition.
 */
public class Jcr170PropertyDefinition {

    String name;
    /**
     * Numeric JCR property type code. TypeFactory passes 7 for NAME and 5 for DATE, and its
     * conversion treats 0 as UNDEFINED.
     */
    int requiredType;
    ValueConstraints[] valueConstraints;
    Jcr170Value[] defaultValues;
    boolean autoCreated;
    boolean isMandatory;
    OnParentVersion onParentVersion;
    boolean isProtected;
    boolean isMultiple;


    public Jcr170PropertyDefinition() {
    }

    public Jcr170PropertyDefinition(String name) {
        this.name = name;
    }

    /**
     * Arguments map to fields by name, except aProtected, which sets isProtected. Arrays are
     * stored as given, and null is accepted for the constraints and the defaults, which is what
     * TypeFactory passes.
     */
    public Jcr170PropertyDefinition(String name, int requiredType,
                                    ValueConstraints[] valueConstraints,
                                    Jcr170Value[] defaultValues,
                                    boolean autoCreated, boolean isMandatory,
                                    OnParentVersion onParentVersion,
                                    boolean aProtected, boolean isMultiple) {
        this.name = name;
        this.requiredType = requiredType;
        this.valueConstraints = valueConstraints;
        this.defaultValues = defaultValues;
        this.autoCreated = autoCreated;
        this.onParentVersion = onParentVersion;
        this.isMandatory = isMandatory;
        isProtected = aProtected;
        this.isMultiple = isMultiple;
    }

    public int getRequiredType() {
        return requiredType;
    }

    public void setRequiredType(int requiredType) {
        this.requiredType = requiredType;
    }

    public String[] getValueConstraints() {
        return null;
    }

    public void setValueConstraints(ValueConstraints[] valueConstraints) {
        this.valueConstraints = valueConstraints;
    }

    public Jcr170Value[] getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(Jcr170Value[] defaultValues) {
        this.defaultValues = defaultValues;
    }

    public boolean isAutoCreated() {
        return autoCreated;
    }

    public void setAutoCreated(boolean autoCreated) {
        this.autoCreated = autoCreated;
    }


    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public OnParentVersion getOnParentVersion() {
        return onParentVersion;
    }

    public void setOnParentVersion(OnParentVersion onParentVersion) {
        this.onParentVersion = onParentVersion;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean aProtected) {
        isProtected = aProtected;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    /**
     * Setter for isMultiple. Of the definitions TypeFactory builds, only jcr:mixinTypes sets this
     * flag to true.
     */
    public void setIsMultiple(boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
