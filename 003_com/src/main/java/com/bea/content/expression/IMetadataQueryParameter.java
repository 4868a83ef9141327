/*
 * Declares how metadata query parameters combine through AND, OR and NOT, each returning a
 * parameter, and take an IMetadataQuery multiplicity.
 */
package com.bea.content.expression;

public interface IMetadataQueryParameter {
    public IMetadataQueryParameter and(IMetadataQueryParameter queryParameter);
    public IMetadataQueryParameter or(IMetadataQueryParameter queryParameter);
    public IMetadataQueryParameter not(IMetadataQueryParameter queryParameter);
    public void setMultiplicity(IMetadataQuery.Multiplicity multiplicity);
}
