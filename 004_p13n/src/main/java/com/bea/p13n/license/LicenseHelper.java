package com.bea.p13n.license;

/**
 * Checks the product licence. The licence is issued and signed by the product's maker; this project
 * ships none and holds no key to verify one, so no component is licensed: every check refuses and
 * no licence property has a value.
 */
public final class LicenseHelper {
    private static final LicenseHelper INSTANCE = new LicenseHelper();

    private LicenseHelper() {}

    public static LicenseHelper getInstance() {
        return INSTANCE;
    }

    /** Throws LicenseError unless a licence covers every component for the application. */
    public void checkLicense(LicensedComponent[] components, String applicationName) throws LicenseError {
        StringBuilder names = new StringBuilder();
        for (LicensedComponent c : components) {
            names.append(names.length() == 0 ? "" : ", ").append(c.getName());
        }
        throw new LicenseError("No licence covers " + names + " for application " + applicationName);
    }

    /** The values of a licence property of the component: null, as there is no licence. */
    public String[] getLicensePropertyValues(LicensedComponent component, String key) {
        return null;
    }
}
