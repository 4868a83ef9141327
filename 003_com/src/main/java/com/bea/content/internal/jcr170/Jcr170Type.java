/*
 * Mutable model of a JCR 1.0 node type: its name, supertypes, mixin and orderable-children flags,
 * primary item name, and the property and child node definitions it declares itself. Supertypes
 * are held as further Jcr170Type objects, so a type heads a chain that TypeFactory walks upward
 * (folder, then hierarchy node, then base) when it registers types. Equality compares every field,
 * while hashing and toString use only the type name.
 */
package com.bea.content.internal.jcr170;

import java.util.Arrays;

/**
 * A representation of a JCR 1.0 node type definition.
 */
public class Jcr170Type {

    String nodeTypeName;
    /**
     * Holds direct supertypes only. Null means the type has none, and TypeFactory treats such a
     * type as a root that receives the base property definitions.
     */
    Jcr170Type[] supertypes;
    boolean isMixin;
    boolean hasOrderableChildNodes;
    String primaryItemName;
    /**
     * Holds only the definitions this type declares, not inherited ones. It may be null, as it is
     * for the folder type that TypeFactory builds.
     */
    Jcr170PropertyDefinition[] propertyDefinitions;
    ChildNodeDefinition[] childNodeDefinitions;


    public Jcr170Type() {
    }

    public Jcr170Type(String nodeTypeName, Jcr170Type[] supertypes,
                      boolean isMixin, boolean hasOrderableChildNodes,
                      String primaryItemName,
                      Jcr170PropertyDefinition[] propertyDefinitions,
                      ChildNodeDefinition[] childNodeDefinitions) {
        this.nodeTypeName = nodeTypeName;
        this.supertypes = supertypes;
        this.isMixin = isMixin;
        this.hasOrderableChildNodes = hasOrderableChildNodes;
        this.primaryItemName = primaryItemName;
        this.propertyDefinitions = propertyDefinitions;
        this.childNodeDefinitions = childNodeDefinitions;
    }


    public Jcr170Type(String name) {
        this.nodeTypeName = name;
    }

    public String getNodeTypeName() {
        return nodeTypeName;
    }

    public void setNodeTypeName(String nodeTypeName) {
        this.nodeTypeName = nodeTypeName;
    }

    public Jcr170Type[] getSupertypes() {
        return supertypes;
    }

    public void setSupertypes(Jcr170Type[] supertypes) {
        this.supertypes = supertypes;
    }

    public boolean isMixin() {
        return isMixin;
    }

    public void setMixin(boolean mixin) {
        isMixin = mixin;
    }

    public boolean isHasOrderableChildNodes() {
        return hasOrderableChildNodes;
    }

    public void setHasOrderableChildNodes(boolean hasOrderableChildNodes) {
        this.hasOrderableChildNodes = hasOrderableChildNodes;
    }

    public String getPrimaryItemName() {
        return primaryItemName;
    }

    public void setPrimaryItemName(String primaryItemName) {
        this.primaryItemName = primaryItemName;
    }

    public Jcr170PropertyDefinition[] getPropertyDefinitions() {
        return propertyDefinitions;
    }

    public void setPropertyDefinitions(Jcr170PropertyDefinition[] propertyDefinitions) {
        this.propertyDefinitions = propertyDefinitions;
    }

    public ChildNodeDefinition[] getChildNodeDefinitions() {
        return childNodeDefinitions;
    }

    public void setChildNodeDefinitions
        (ChildNodeDefinition[] childNodeDefinitions) {
        this.childNodeDefinitions = childNodeDefinitions;
    }

    /**
     * Compares arrays element by element with Arrays.equals. Supertypes recurse into this method,
     * but ChildNodeDefinition and Jcr170PropertyDefinition do not override equals, so their
     * elements match only when they are the same instances.
     */
    public boolean equals( Object o ) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        Jcr170Type type = ( Jcr170Type ) o;

        if ( hasOrderableChildNodes != type.hasOrderableChildNodes ) return false;
        if ( isMixin != type.isMixin ) return false;
        if ( !Arrays.equals( childNodeDefinitions, type.childNodeDefinitions ) ) return false;
        if ( nodeTypeName != null ? !nodeTypeName.equals( type.nodeTypeName ) : type.nodeTypeName != null )
            return false;
        if ( primaryItemName != null ? !primaryItemName.equals( type.primaryItemName ) : type.primaryItemName != null )
            return false;
        if ( !Arrays.equals( propertyDefinitions, type.propertyDefinitions ) ) return false;
        if ( !Arrays.equals( supertypes, type.supertypes ) ) return false;

        return true;
    }

    /**
     * Hashes only the name, which stays consistent with equals because equal types always have
     * equal names. A null name hashes to 0.
     */
    public int hashCode() {
        return nodeTypeName != null ? nodeTypeName.hashCode() : 0;
    }

    /**
     * Returns the type name itself, so the result is null when no name was set.
     */
    public String toString() {
        return nodeTypeName;
    }

}
