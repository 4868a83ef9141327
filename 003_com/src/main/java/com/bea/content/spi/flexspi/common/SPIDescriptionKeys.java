/*
 * String keys for the vendor, version and description entries of a description map.
 */
package com.bea.content.spi.flexspi.common;

public final class SPIDescriptionKeys {

    // repository and ticket description keys
    public static final String VENDOR_KEY = "Vendor";
    public static final String VERSION_KEY = "Version";
    public static final String DESCRIPTION_KEY = "Description";

}
