package com.bea.p13n.management.data.repository;

import com.bea.p13n.common.Metadata;
import com.bea.p13n.xml.schema.TimeInstant;

/** A piece of data of a repository, named by its URI, with the checksum of its data. */
public interface DataItem extends Metadata, XmlMarshalable {
    String getUri();

    String getSchemaUri();

    Object getData();

    Checksum getChecksum();

    TimeInstant getCreationDate();

    TimeInstant getModificationDate();

    /** A copy, with the data or with its checksum only. */
    DataItem clone(boolean includeData);
}
