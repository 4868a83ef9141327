package com.bea.wsrp.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.XmlException;

/**
 * Checks of the descriptors that a web application ships.
 */
public final class DescriptorUtils {
    private DescriptorUtils() {
    }

    /** A descriptor that can tell what it lacks of its schema. */
    public interface Descriptor {
        /** Adds a message for each required part that is missing or wrong. */
        void validate(List<String> errors);
    }

    /**
     * Throws if the descriptor of the web application, at the given path, breaks its schema; the
     * message names the web application, the path and every fault.
     */
    public static void validate(String webAppName, String path, Descriptor descriptor) throws XmlException {
        List<String> errors = new ArrayList<String>();
        descriptor.validate(errors);
        if (!errors.isEmpty()) {
            throw new XmlException("Invalid descriptor " + path + " of web application " + webAppName + ": "
                    + String.join("; ", errors));
        }
    }
}
