package com.bea.content.expression;

import java.io.Serializable;

/**
 * Holds a set of optional language parameters. Each parameter records whether it
 * has been explicitly set, so that unset parameters can be told apart from
 * parameters set to <code>null</code>.
 */
public class AutonomyLanguageParameterSet implements Serializable {

    /** The method used to identify the query language. */
    private String languageType;                       
    /**
     * Each xxxSet flag becomes true on the first setter call and is never cleared. Passing null to
     * a setter still counts as set.
     */
    private boolean languageTypeSet = false;

    /** Whether all languages are treated as eligible. */
    private Boolean anyLanguage;           
    private boolean anyLanguageSet = false;

    /** Indicates how strict the query should be about the language type of the match. */
    private String matchLanguageType;            
    private boolean matchLanguageTypeSet = false;

    /** The encoding to match. **/
    private String matchEncoding;                       
    private boolean matchEncodingSet = false;

    /** The language to match. **/
    private String matchLanguage; 
    private boolean matchLanguageSet = false;

    /**
     * Creates an instance of <code>AutonomyLanguageParameterSet</code>.
     */
    public AutonomyLanguageParameterSet() {
    }

    /**
     * Creates an instance of <code>AutonomyLanguageParameterSet</code> with the language type set.
     * @param languageType the language type
     */
    public AutonomyLanguageParameterSet(String languageType) {
        // Goes through the setter so that languageTypeSet becomes true even when languageType is
        // null.
        setLanguageType(languageType);
    }

    public String getLanguageType() {
        return languageType;
    }

    public boolean isLanguageTypeSet() {
        return languageTypeSet;
    }

    /**
     * Sets the attribute value and marks it as set.
     * @param languageType the language type
     */
    public void setLanguageType(String languageType) {
        this.languageType = languageType;
        languageTypeSet = true;
    }

    public Boolean getAnyLanguage() {
        return anyLanguage;
    }

    public void setAnyLanguage(Boolean anyLanguage) {
        this.anyLanguage = anyLanguage;
        anyLanguageSet = true;
    }

    public boolean isAnyLanguageSet() {
        return anyLanguageSet;
    }

    public String getMatchLanguageType() {
        return matchLanguageType;
    }

    /**
     * Sets the attribute value and marks it as set.
     * @param matchLanguageType the match language type
     */
    public void setMatchLanguageType(String matchLanguageType) {
        this.matchLanguageType = matchLanguageType;
        matchLanguageTypeSet = true;
    }

    public boolean isMatchLanguageTypeSet() {
        return matchLanguageTypeSet;
    }

    public String getMatchEncoding() {
        return matchEncoding;
    }

    public void setMatchEncoding(String matchEncoding) {
        this.matchEncoding = matchEncoding;
        matchEncodingSet = true;
    }

    public boolean isMatchEncodingSet() {
        return matchEncodingSet;
    }

    public String getMatchLanguage() {
        return matchLanguage;
    }

    public void setMatchLanguage(String matchLanguage) {
        this.matchLanguage = matchLanguage;
        matchLanguageSet = true;
    }

    public boolean isMatchLanguageSet() {
        return matchLanguageSet;
    }

    /**
     * Lists only the parameters that are set, in a fixed order, each followed by a space. For
     * example, with only languageType set to "x" the result is
     * AutonomyLanguageParameterSet[languageType=x ]. A parameter set to null prints as
     * "languageType=null ".
     */
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("AutonomyLanguageParameterSet[");
        if (languageTypeSet)
            sb.append("languageType=").append(languageType).append(" ");
        if (anyLanguageSet)
            sb.append("anyLanguage=").append(anyLanguage).append(" ");
        if (matchLanguageTypeSet)
            sb.append("matchLanguageType=").append(matchLanguageType).append(" ");
        if (matchLanguageSet)
            sb.append("matchLanguage=").append(matchLanguage).append(" ");
        if (matchEncodingSet)
            sb.append("matchEncoding=").append(matchEncoding).append(" ");

        sb.append("]");           
        return sb.toString();
    }

    /**
     * Two parameter sets are equal if the same parameters are set and the set
     * parameters have equal values.
     * @param obj the object to compare with
     * @return <code>true</code> if the parameter sets are equal
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // An exact class match, not instanceof, so a subclass instance never equals a base
        // instance and equals stays symmetric.
        if (!obj.getClass().equals(this.getClass()))
            return false;

        AutonomyLanguageParameterSet objLT = (AutonomyLanguageParameterSet)obj;
        
        // Each block returns false when the set flags differ, or when both are set and the values
        // differ, where null equals only null. Values of unset parameters are never compared, so
        // two sets that differ only in unset fields are equal.
        if ( (!languageTypeSet && objLT.languageTypeSet) ||
             (languageTypeSet && !objLT.languageTypeSet) ||
             (languageTypeSet && objLT.languageTypeSet && 
               ((this.languageType == null && objLT.languageType != null) ||
                 (this.languageType != null && objLT.languageType == null) ||
                 (this.languageType != null && objLT.languageType != null &&
                   !this.languageType.equals(objLT.languageType))) ) )
            return false;
            
        if ( (!anyLanguageSet && objLT.anyLanguageSet) ||
             (anyLanguageSet && !objLT.anyLanguageSet) ||
             (anyLanguageSet && objLT.anyLanguageSet && 
               ((this.anyLanguage == null && objLT.anyLanguage != null) ||
                 (this.anyLanguage != null && objLT.anyLanguage == null) ||
                 (this.anyLanguage != null && objLT.anyLanguage != null &&
                  !this.anyLanguage.equals(objLT.anyLanguage))) ) )
            return false;

        if ( (!matchLanguageSet && objLT.matchLanguageSet) ||
             (matchLanguageSet && !objLT.matchLanguageSet) ||
             (matchLanguageSet && objLT.matchLanguageSet && 
               ((this.matchLanguage == null && objLT.matchLanguage != null) ||
                 (this.matchLanguage != null && objLT.matchLanguage == null) ||
                 (this.matchLanguage != null && objLT.matchLanguage != null &&
                   !this.matchLanguage.equals(objLT.matchLanguage))) ) )
            return false;

        if ( (!matchLanguageTypeSet && objLT.matchLanguageTypeSet) ||
             (matchLanguageTypeSet && !objLT.matchLanguageTypeSet) ||
             (matchLanguageTypeSet && objLT.matchLanguageTypeSet && 
               ((this.matchLanguageType == null && objLT.matchLanguageType != null) ||
                 (this.matchLanguageType != null && objLT.matchLanguageType == null) ||
                 (this.matchLanguageType != null && objLT.matchLanguageType != null &&
                   !this.matchLanguageType.equals(objLT.matchLanguageType))) ) )
            return false;

        if ( (!matchEncodingSet && objLT.matchEncodingSet) ||
             (matchEncodingSet && !objLT.matchEncodingSet) ||
             (matchEncodingSet && objLT.matchEncodingSet && 
               ((this.matchEncoding == null && objLT.matchEncoding != null) ||
                 (this.matchEncoding != null && objLT.matchEncoding == null) ||
                 (this.matchEncoding != null && objLT.matchEncoding != null &&
                   !this.matchEncoding.equals(objLT.matchEncoding))) ) )
            return false;

        return true;
    }

    /**
     * Consistent with {@link #equals(Object)}: only set parameters and their values contribute.
     * @return the hash code
     */
    public int hashCode() {
        int h = 17;
        h = 31 * h + partHash(languageTypeSet, languageType);
        h = 31 * h + partHash(anyLanguageSet, anyLanguage);
        h = 31 * h + partHash(matchLanguageSet, matchLanguage);
        h = 31 * h + partHash(matchLanguageTypeSet, matchLanguageType);
        h = 31 * h + partHash(matchEncodingSet, matchEncoding);
        return h;
    }

    private static int partHash(boolean set, Object value) {
        if (!set)
            return 0;
        return value == null ? 1 : value.hashCode();
    }
}
