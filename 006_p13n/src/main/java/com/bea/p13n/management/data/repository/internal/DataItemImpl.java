package com.bea.p13n.management.data.repository.internal;

import com.bea.p13n.i18n.DataSyncExceptionTextFormatter;
import com.bea.p13n.i18n.DataSyncLogger;
import com.bea.p13n.management.data.common.ChecksumToolkit;
import com.bea.p13n.management.data.doc.CommonDocumentAttributes;
import com.bea.p13n.management.data.doc.DefaultDocumentProcessor;
import com.bea.p13n.management.data.doc.Document;
import com.bea.p13n.management.data.doc.DocumentProcessingException;
import com.bea.p13n.management.data.repository.Checksum;
import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.Version;
import com.bea.p13n.management.data.repository.XmlMarshalException;
import com.bea.p13n.management.data.repository.XmlMarshalable;
import com.bea.p13n.management.data.repository.XmlMarshallingContext;
import com.bea.p13n.management.data.repository.XmlUnmarshallingContext;
import com.bea.p13n.xml.schema.TimeInstant;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Holds one repository item whose data is a String or null, with an Adler32 checksum kept in step
 * with that data by setData. Equality and hash code depend only on the URI.
 */
public class DataItemImpl implements XmlMarshalable, DataItem {

    private String mUri;
    private String schemaUri = null;
    // True while schemaUri holds a value getSchemaUri derived from the data, not one set.
    private boolean schemaUriDerived;
    private Object data;
    private Checksum mChecksum;
    private TimeInstant mCreationDate;
    private TimeInstant mModificationDate;
    private String mAuthor;
    private Version mVersion;
    private String mName;
    private String mDescription;

    /**
     * Leaves every field null until setters or xmlUnmarshal fill them, so getChecksum's assertion
     * fails on a bare instance.
     */
    public DataItemImpl() {
    }

    /**
     * Both dates are set to the current instant, and setData computes the checksum. A non-String
     * xmlData throws IllegalArgumentException.
     */
    public DataItemImpl(String uri, Object xmlData) {
        mUri = uri;
        mCreationDate = TimeInstant.createTimeInstant();
        mModificationDate = TimeInstant.createTimeInstant();
        setData(xmlData);
    }

    /**
     * Creates a clone of <code>DataItem</code> <code>item</code>.
     *
     * @param item        The <code>DataItem</code> to clone.
     * @param includeData If true, includes the data. Otherwise it does not
     *                    and sets the checksum.
     */
    public DataItemImpl(DataItem item, boolean includeData) {
        mUri = item.getUri();
        if (item.getCreationDate() != null) {
            // Dates are cloned so the copy holds its own TimeInstant objects. Null dates stay
            // null.
            mCreationDate = (TimeInstant) item.getCreationDate().clone();
        }
        if (item.getModificationDate() != null) {
            mModificationDate = (TimeInstant) item.getModificationDate().clone();
        }
        mAuthor = item.getAuthor();
        mDescription = item.getDescription();
        mName = item.getName();
        if (item.getVersion() != null) {
            // setVersion rewraps the version into a new Version, so the copy does not share the
            // source's instance.
            setVersion(item.getVersion());
        }
        if (includeData) {
            setData(item.getData());
        } else {
            // Without data, only the checksum value is carried over, so the copy can still be
            // compared by checksum. The algorithm is always set to "Adler32", whatever the source
            // used. The source must have a checksum, or this throws NullPointerException.
            Checksum checksum = new Checksum();
            checksum.setAlgorithm("Adler32");
            checksum.setValue(item.getChecksum().getValue());
            setChecksum(checksum);
        }
    }

    public DataItem clone(boolean includeData) {
        return new DataItemImpl(this, includeData);
    }

    public Object getData() {
        return data;
    }

    /**
     * Sets the data.
     *
     * @param object The data.
     * @exception IllegalArgumentException
     *                   If <code>object</code> is neither a <code>String</code> nor null.
     */
    public void setData(Object object) {
        // Only a String or null is accepted. Anything else is rejected before any field changes.
        if (object != null && !(object instanceof String)) {
            throw new IllegalArgumentException();
        }

        // The checksum is recomputed on every call, so setData never leaves data and checksum out
        // of step. Null data clears the checksum. A schema URI derived from the old data is
        // cleared so it is derived again from the new data; one set by setSchemaUri stays.
        data = object;
        if (schemaUriDerived) {
            schemaUri = null;
        }
        if (data != null) {
            long value = ChecksumToolkit.adler32(data.toString());
            Checksum checksum = new Checksum();
            checksum.setAlgorithm("Adler32");
            checksum.setValue(value);
            setChecksum(checksum);
        } else {
            setChecksum(null);
        } //end if-else
    }


    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    /**
     * The schema URI is derived from the data on first use and cached in the field. This throws
     * IllegalStateException when it is neither set nor derivable.
     */
    public String getSchemaUri() {
        if (schemaUri == null && getData() != null) {

            // Extract the schema URI using the default document processor.
            try {
                byte[] bytes = getData().toString().getBytes("UTF-8");
                List docs = new DefaultDocumentProcessor()
                    .process(new Document(mUri, bytes));
                // The data must parse into exactly one document. Zero or several documents is
                // treated as invalid state.
                if (docs.size() != 1) {
                    throw new IllegalStateException(DataSyncExceptionTextFormatter
                        .getInstance().repositoryInvalidDataItemCount());
                }
                schemaUri = (String) ((Document) docs.get(0)).getAttribute(CommonDocumentAttributes.SCHEMA_URI);
                schemaUriDerived = true;
            } catch (DocumentProcessingException dpe) {

                // log the exception, but suppress it
                DataSyncLogger.errorFetchingSchemaUri(mUri, dpe);
            } catch (UnsupportedEncodingException uee) {
                throw new IllegalStateException("UTF-8 encoding not suported.");
            }
        }

        //we can't do this in an else because we might fail to get the schemaUri in the "try" and we can't allow it to pass as a valid value
        if (schemaUri == null ) {
            throw new IllegalStateException(DataSyncExceptionTextFormatter
                .getInstance().repositoryNoSchemaUri(this));
        }
        return schemaUri;
    }

    public void setSchemaUri(String schemaUri) {
        // Null is rejected, so this setter can never clear the cached value.
        if (schemaUri == null) {
            throw new IllegalStateException(DataSyncExceptionTextFormatter.getInstance()
                .repositoryNullSchemaUri());
        }
        this.schemaUri = schemaUri;
        schemaUriDerived = false;
    }

    /**
     * Compares the <code>DataItem</code> object identified by the argument with
     * this <code>DataItem</code> object. Only objects of the same type, <code>DataItem</code>,
     * with the same URI are considered equal.
     * <p/>
     * This base implementation determines equality based on the URI.
     *
     * @param obj The <code>DataItem</code> object to be compared.
     * @return True if the current <code>DataItem</code> object is equal to the
     *         argument <code>DataItem</code> object.
     */
    public boolean equals(Object obj) {
        if (obj instanceof DataItem) {
            DataItem dataItem = (DataItem) obj;
            // Any DataItem implementation with an equal URI counts as equal. A null URI on this
            // side throws NullPointerException.
            return (mUri.equals(dataItem.getUri()));
        } else {
            return false;
        }
    }

    /**
     * Returns the hash code for this <code>DataItem</code> object. Based on the
     * URI.
     *
     * @return hash code based on the URI
     */
    public int hashCode() {
        if (mUri != null) {
            return mUri.hashCode();
        } else {
            // A null URI hashes to 0.
            return 0;
        }
    }

    /**
     * Returns a string representation of the data item.
     * <EM>The precise format of the string is subject to change.</EM>
     */
    public String toString() {
        StringBuffer dump = new StringBuffer();
        dump.append(super.toString());
        dump.append("\n");
        dump.append("URI: ");
        dump.append(mUri);
        dump.append("\n");
        dump.append("Schema URI: ");
        // This reads the field, not getSchemaUri, so toString never triggers parsing or throws for
        // a missing schema URI.
        if (schemaUri != null) {
            dump.append(schemaUri);
        }
        dump.append("\n");
        dump.append("Checksum: ");
        if (mChecksum != null) {
            dump.append(mChecksum);
        } else {
            dump.append("null");
        }
        dump.append("\n");
        dump.append("Data: ");
        if (getData() != null) {
            String dataString = getData().toString();
            // Long data is cut to keep the dump short. For example, 120 characters print as the
            // first 50 followed by "...".
            int maxLen = 50;
            if (dataString.length() > maxLen) {
                dataString = dataString.substring(0, maxLen);
                dataString += "...";
            }
            dump.append(dataString);
        }
        dump.append("\n");
        dump.append("Creation date: ");
        dump.append(getCreationDate());
        dump.append("\n");
        dump.append("Modification date: ");
        dump.append(getModificationDate());
        dump.append("\n");

        return dump.toString();
    }


    public Checksum getChecksum() {
        // This is checked only when assertions are enabled. Otherwise a null checksum is returned.
        assert mChecksum != null : "Checksum not assigned for item: " + this;
        return mChecksum;
    }

    public void setChecksum(Checksum checksum) {
        mChecksum = checksum;
    }


    public TimeInstant getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(TimeInstant creationDate) {
        mCreationDate = creationDate;
    }

    public TimeInstant getModificationDate() {
        return mModificationDate;
    }

    public void setModificationDate(TimeInstant modificationDate) {
        mModificationDate = modificationDate;
    }


    /**
     * The item serves as its own metadata.
     */
    public com.bea.p13n.common.Metadata getMetadata() {
        return this;
    }

    public Timestamp getTime(int index) {
        // Index 0 is the creation date and 1 the modification date. Any other index throws
        // IllegalArgumentException, and an unset date throws NullPointerException.
        switch (index) {
            case 0:
                return mCreationDate.toTimestamp();
            case 1:
                return mModificationDate.toTimestamp();
            default:
                throw new IllegalArgumentException();
        }
    }

    public void setTime(int index, Timestamp timestamp) {
        switch (index) {
            case 0:
                mCreationDate = TimeInstant.createTimeInstant(timestamp);
                break;
            case 1:
                mModificationDate = TimeInstant.createTimeInstant(timestamp);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }


    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }


    public com.bea.p13n.common.Version getVersion() {
        return mVersion;
    }

    /**
     * The version is copied field by field into the repository's own Version type. A null argument
     * throws NullPointerException.
     */
    public void setVersion(com.bea.p13n.common.Version version) {

        // The Version returned by Metadata here should be wrapped in the  Manageable Version
        mVersion = new Version();
        mVersion.setBuildNumber(version.getBuildNumber());
        mVersion.setDescription(version.getDescription());
        mVersion.setMajorVersion(version.getMajor());
        mVersion.setMinorVersion(version.getMinor());
    }


    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }


    public String getXmlName() {
        return getClassXmlName();
    }

    /**
     * The checksum, version and data are omitted when null. Data is written as UTF-8 bytes, and
     * the schema URI is not written.
     */
    public void xmlMarshal(XmlMarshallingContext ctx) throws XmlMarshalException {
        ctx.marshal("uri", mUri);
        if (mChecksum != null) {
            ctx.marshal(mChecksum.getXmlName(), mChecksum);
        }
        ctx.marshal("creation-date", mCreationDate);
        ctx.marshal("modification-date", mModificationDate);
        ctx.marshal("author", mAuthor);
        if (mVersion != null) {
            ctx.marshal(mVersion.getXmlName(), mVersion);
        }
        ctx.marshal("name", mName);
        ctx.marshal("description", mDescription);
        try {
            if (data != null) {
                ctx.marshal("data", data.toString().getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalStateException("UTF-8 encoding not supported.");
        }
    }

    /**
     * Elements that are absent leave the checksum, version and data fields unchanged. The data is
     * restored without recomputing the checksum, so the unmarshalled checksum is kept as-is.
     */
    public void xmlUnmarshal(XmlUnmarshallingContext ctx) throws XmlMarshalException {
        mUri = ctx.unmarshalString("uri");
        XmlMarshalable marshalable = ctx.unmarshal("Checksum");
        if (marshalable != null) {
            mChecksum = (Checksum) marshalable;
        }
        mCreationDate = ctx.unmarshalTimeInstant("creation-date");
        mModificationDate = ctx.unmarshalTimeInstant("modification-date");
        mAuthor = ctx.unmarshalString("author");
        marshalable = ctx.unmarshal("Version");
        if (marshalable != null) {
            mVersion = (Version) marshalable;
        }
        mName = ctx.unmarshalString("name");
        mDescription = ctx.unmarshalString("description");

        try {
            byte dataArray[] = ctx.unmarshalByteArray("data");
            if (dataArray != null) {
                data = new String(dataArray, "UTF-8");
            }
        } catch (UnsupportedEncodingException uee) {
            throw new IllegalStateException("UTF-8 encoding not supported.");
        }
    }

    /**
     * Every instance uses this element name.
     */
    public static String getClassXmlName() {
        return "data-info";
    }

}
