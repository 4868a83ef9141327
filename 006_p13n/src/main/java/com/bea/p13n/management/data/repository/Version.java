/*
 * Carries a major number, minor number, build number and free-text description, exposed through
 * the common Version interface. Each field makes an XML round trip under a fixed element name.
 */
package com.bea.p13n.management.data.repository;

public class Version
  implements com.bea.p13n.common.Version, XmlMarshalable {

    private int mMajorVersion;
    private int mMinorVersion;
    private int mBuildNumber;
    private String mDescription;

    /**
     * getMajor and getMinor satisfy the common Version interface by delegating to the bean-style
     * getters, so both pairs of names read the same fields.
     */
    public int getMajor() {
        return getMajorVersion();
    }

    public int getMinor() {
        return getMinorVersion();
    }

    public int getMajorVersion() {
        return mMajorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        mMajorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return mMinorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        mMinorVersion = minorVersion;
    }

    public int getBuildNumber() {
        return mBuildNumber;
    }

    public void setBuildNumber(int buildNumber) {
        mBuildNumber = buildNumber;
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
     * Element names and order here must match xmlUnmarshal. Fields never set are still written:
     * each number as its default 0 and the description as null.
     */
    public void xmlMarshal(XmlMarshallingContext ctx) throws XmlMarshalException {
        ctx.marshal("major-version", mMajorVersion);
        ctx.marshal("minor-version", mMinorVersion);
        ctx.marshal("build-number", mBuildNumber);
        ctx.marshal("description", mDescription);
    }

    public void xmlUnmarshal(XmlUnmarshallingContext ctx) throws XmlMarshalException {
        mMajorVersion = ctx.unmarshalInt("major-version");
        mMinorVersion = ctx.unmarshalInt("minor-version");
        mBuildNumber = ctx.unmarshalInt("build-number");
        mDescription = ctx.unmarshalString("description");
    }

    public static String getClassXmlName() {
        return "version";
    }
}
