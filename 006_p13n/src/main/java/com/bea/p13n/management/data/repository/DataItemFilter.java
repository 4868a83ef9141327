/*
 * Decides for each data item whether it is chosen, and describes itself as XML.
 */
package com.bea.p13n.management.data.repository;

/** Chooses data items. */
public interface DataItemFilter extends XmlMarshalable {
    boolean filter(DataItem item);

    String getDescription();
}
