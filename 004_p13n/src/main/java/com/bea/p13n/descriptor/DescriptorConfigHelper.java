package com.bea.p13n.descriptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.enterprise.deploy.spi.exceptions.ConfigurationException;
import javax.enterprise.deploy.spi.exceptions.DeploymentManagerCreationException;
import javax.enterprise.deploy.spi.exceptions.InvalidModuleException;

import com.bea.wlp.services.Services;

/**
 * Edits the application's descriptors. Each descriptor is registered by the helper that loads it
 * (for example JobManagerConfigHelper) under its bean type; a type nothing registered is the
 * application's service of that type (META-INF/services), registered on first use. The application ships its descriptors as
 * resources and has no deployment plan to write to, so an edit takes effect at once, in memory,
 * and lasts until the application stops; saveAndUpdate ends the edit.
 */
public class DescriptorConfigHelper {
    private static final Map<Class<?>, Object> DESCRIPTORS = new ConcurrentHashMap<Class<?>, Object>();

    private DescriptorConfigHelper() {}

    public static DescriptorConfigHelper getInstance() {
        return new DescriptorConfigHelper();
    }

    /** Makes the descriptor the one edited for its bean type. */
    public static void register(Class<?> beanType, Object descriptor) {
        DESCRIPTORS.put(beanType, descriptor);
    }

    public Object getEditableDescriptor(Class<?> beanType) throws ConfigurationException {
        try {
            return DESCRIPTORS.computeIfAbsent(beanType, Services::getService);
        } catch (IllegalArgumentException e) {
            throw new ConfigurationException("No descriptor for " + beanType.getName());
        }
    }

    /** Whether the bean may be removed from its descriptor: with no deployment plan, any may. */
    public boolean isRemovable(Object bean) {
        return true;
    }

    public void saveAndUpdate() throws UpdateFailedException, ConfigurationException, IOException,
            DeploymentManagerCreationException, InvalidModuleException {
    }

    public void close() {
    }
}
