/*
 * JPA entity for one row of CMV_NODE_VERSION_PROPERTY, which links a property to one version of a
 * node. Its key is the node, version and property ids together, with VersionPropertyPk as the
 * matching identity class. Two named queries fetch a node's rows either for one property or for
 * one version. The version and property associations reuse the key columns, load lazily and
 * cascade nothing, so saving or removing a link never writes the version or the property itself.
 */
package com.bea.content.virtual.internal.server.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.openjpa.persistence.InverseLogical;

@Entity
@IdClass(VersionPropertyPk.class)
@Table(name = "CMV_NODE_VERSION_PROPERTY")
@NamedQueries(
        {
                @NamedQuery(name = "VersionPropertyEntity.retrieveVersionPropertiesForPropertyAndNode",
                        query = "SELECT v FROM VersionPropertyEntity v WHERE v.nodeId = :nodeId AND v.propertyId = :propertyId "),

                @NamedQuery(name = "VersionPropertyEntity.retrieveVersionPropertiesForVersionAndNode",
                        query = "SELECT v FROM VersionPropertyEntity v WHERE v.nodeId = :nodeId AND v.versionId = :versionId ")
        }
)
public class VersionPropertyEntity {

    @Id
    @Column(name = "NODE_ID")
    private String nodeId;

    @Id
    @Column(name = "NODE_VERSION_ID")
    private String versionId;

    @Id
    @Column(name = "PROPERTY_ID")
    private String propertyId;

    // Maps onto the same NODE_VERSION_ID column as the versionId key field, so the id and the
    // association must agree. The OpenJPA inverse-logical annotation names versionProperties as
    // the other side of this link.
    @ManyToOne(fetch = FetchType.LAZY, cascade = {})
    @JoinColumn(name = "NODE_VERSION_ID")
    @InverseLogical("versionProperties")
    private VersionEntity version;

    // Shares PROPERTY_ID with the propertyId key field in the same way, and names the property's
    // versionProperties as its inverse side.
    @ManyToOne(fetch = FetchType.LAZY, cascade = {})
    @JoinColumn(name = "PROPERTY_ID")
    @InverseLogical("versionProperties")
    private PropertyEntity property;

    public String getNodeId() { return nodeId; }

    public void setNodeId(String nodeId) { this.nodeId = nodeId; }

    public String getVersionId() { return versionId; }

    public void setVersionId(String versionId) { this.versionId = versionId; }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public VersionEntity getVersion() {
        return version;
    }

    public void setVersion(VersionEntity version) {
        this.version = version;
    }

    public PropertyEntity getProperty() {
        return property;
    }

    public void setProperty(PropertyEntity property) {
        this.property = property;
    }

    // Compares only the property id and the version id, so links from two nodes with the same two
    // ids count as equal. This is the equality VirtualOpsLogic relies on when pairing old and new
    // links.
    public boolean equals(Object vpe) {
        return (vpe instanceof VersionPropertyEntity &&
                getPropertyId().equals(((VersionPropertyEntity) vpe).getPropertyId()) &&
                getVersionId().equals(((VersionPropertyEntity) vpe).getVersionId()));
    }

    // Hashes the same two fields equals compares, so equal objects get equal hashes; a null id
    // counts as zero.
    public int hashCode() {
        return (versionId != null ? versionId.hashCode() : 0) +
                (propertyId != null ? propertyId.hashCode() : 0);
    }

    // Produces text like "[Node: n1 Version: 3 Property: p7" followed directly by the default
    // Object string of this instance.
    public String toString() {
        StringBuffer buf = new StringBuffer("[Node: " + getNodeId() + " Version: " + getVersionId());
        buf.append(" Property: ");
        buf.append(getPropertyId());
        buf.append(super.toString());
        return buf.toString();
    }

}
